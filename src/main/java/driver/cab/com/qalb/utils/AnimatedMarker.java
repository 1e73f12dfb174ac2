/*
 * Moves one map marker smoothly through a stream of reported locations. addLocation puts a
 * location in a queue that holds at most two. When no animation is running, the marker turns to
 * face the next location and then slides to it over duration milliseconds. When a slide ends, its
 * listener takes the next queued location, so updates chain one after another and those arriving
 * during a slide wait their turn. destroy stops the current slide and removes the marker from the
 * map.
 */
package driver.cab.com.qalb.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import driver.cab.com.qalb.communication.models.CustomLocation;

import java.util.LinkedList;
import java.util.Queue;

public class AnimatedMarker {

    private ValueAnimator valueAnimator, rotateAnimator;
    private Marker myMarker;
    // keeps only the two most recent locations
    private Queue<Location> queue = new LinkedList<Location>() {
        private static final long serialVersionUID = -6707803882461262867L;

        @Override
        public boolean add(Location object) {
            if (size() < 2)
                return super.add(object);
            else {
                super.removeFirst();
                return super.add(object);
            }
        }
    };

    private LatLngInterpolator latLngInterpolator = new LatLngInterpolator.LinearFixed();

    /**
     * Slide length in milliseconds; setDuration changes only slides started afterwards.
     */
    private int duration = 3000;

    /**
     * Marks that a slide is in progress, so addLocation only queues and leaves the chaining to the
     * end listener.
     */
    private boolean isAnimationStarted = false;

    public AnimatedMarker(Marker marker) {
        this.myMarker = marker;
    }

    public AnimatedMarker(Marker marker, Location fromLocation) {
        this.myMarker = marker;
        rotateMarker(fromLocation);
    }


    private Animator.AnimatorListener mRotateListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            isAnimationStarted = true;
            System.out.println("rotate started");
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            rotateAnimator.removeListener(mRotateListener);
            animateMarker(queue.poll());
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            isAnimationStarted = false;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            isAnimationStarted = true;
        }
    };

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Initial great-circle bearing from the marker to the target, in radians from -π to π.
     * Example: from (0, 0) to (0, 1), sin Δλ is positive and the denominator is 0, so atan2 gives
     * π/2, which is due east.
     */
    private double bearing(LatLng startPoint, Location endPoint) {
        double long1 = startPoint.longitude;
        double lat1 = Math.toRadians(startPoint.latitude);
        double long2 = endPoint.getLongitude();
        double lat2 = Math.toRadians(endPoint.getLatitude());
        double delta_long = Math.toRadians(long2 - long1);
        double brng = Math.atan2(Math.sin(delta_long) * Math.cos(lat2),
                (Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(delta_long)));
        return brng;
    }

    private void rotateMarker(Location location) {
        double rotation = bearing(myMarker.getPosition(), location);
        System.out.println("bearing: " + rotation);

        // Google Maps rotation is in degrees clockwise from north, so the east example above turns
        // the icon to 90.
        myMarker.setRotation((float) Math.toDegrees(rotation));

        animateMarker(location);
    }

    private Animator.AnimatorListener mAnimationListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            isAnimationStarted = true;
            System.out.println("started");
        }

        // Chains to the next queued location, if any, and removes itself first so this animator
        // does not keep a reference to the listener.
        @Override
        public void onAnimationEnd(Animator animation) {
            valueAnimator.removeListener(mAnimationListener);
            isAnimationStarted = false;

            System.out.println("end");

            if (queue.size() > 0)
                rotateMarker(queue.poll());
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            isAnimationStarted = false;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            isAnimationStarted = true;
        }
    };

    private float whichWayToTurn(float currentRotation, float desiredRotation) {
        float angle = desiredRotation - currentRotation;
        if (Math.abs(angle) == 0) {
            return 0;
        } else {
            if (angle > 180) {
                return -1;
            } else {
                return 1;
            }
        }
    }

    private static float computeRotation(float fraction, float start, float end) {
        float normalizeEnd = end - start; // rotate start to 0
        float normalizedEndAbs = (normalizeEnd + 360) % 360;

        float direction = (normalizedEndAbs > 180) ? -1 : 1; // -1 = anticlockwise, 1 = clockwise
        float rotation;
        if (direction > 0) {
            rotation = normalizedEndAbs;
        } else {
            rotation = normalizedEndAbs - 360;
        }

        float result = fraction * rotation + start;
        return (result + 360) % 360;
    }

    /**
     * Does nothing for a null location, which is what poll returns on an empty queue. Each call
     * creates a new animator and overwrites valueAnimator, so destroy can cancel only the latest
     * slide.
     */
    private void animateMarker(Location location) {
        if (myMarker != null && location != null) {

            valueAnimator = new ValueAnimator();

            // Captured once so the whole slide runs from where the marker stood at the start,
            // whatever happens to it later.
            final LatLng startPosition = myMarker.getPosition();

            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    try {
                        if (myMarker != null) {
                            float v = animation.getAnimatedFraction();
                            // The animated fraction runs from 0 to 1 and is mapped onto the path
                            // from startPosition to the target.
                            LatLng newPosition = latLngInterpolator
                                    .interpolate(v, startPosition, PositionUtil.toLatLng(location));
                            myMarker.setPosition(newPosition);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            valueAnimator.addListener(mAnimationListener);
            valueAnimator.setFloatValues(0, 1); // Ignored.
            valueAnimator.setDuration(duration);
            valueAnimator.start();

        }
    }

    /**
     * Example: while idle, adding A polls A at once and starts turning and sliding. Adding B, C
     * and D during that slide leaves [C, D], and C follows when A's slide ends. Returns the
     * queue's add result, which is always true.
     */
    public boolean addLocation(Location location) throws IllegalStateException {
        boolean value = queue.add(location);
        if (!isAnimationStarted) {
            rotateMarker(queue.poll());
        }
        return value;
    }

    /**
     * Same flow as the Location overload, after converting the CustomLocation.
     */
    public boolean addLocation(CustomLocation location) throws IllegalStateException {
        boolean value = queue.add(LocationUtils.convertCustomLocationToLocation(location));
        if (!isAnimationStarted) {
            rotateMarker(queue.poll());
        }
        return value;
    }

    /**
     * Cancels only a slide that is started or running, then removes the marker from the map.
     */
    public void destroy() {
        if (valueAnimator != null)
            if (valueAnimator.isRunning() || valueAnimator.isStarted())
                valueAnimator.cancel();

        if (myMarker != null)
            myMarker.remove();
    }
}
