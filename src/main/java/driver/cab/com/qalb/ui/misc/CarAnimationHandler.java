/*
 * Shows nearby drivers as animated car markers on a GoogleMap, fed by "updateLocation" socket
 * events that onCreate subscribes to and onDestroy unsubscribes from. Each event carries a
 * "drivers" array. The handler keeps markers for ids that appear again, destroys the rest and
 * creates markers for new ids. Parsing runs on the socket callback's thread, and marker changes
 * run on the UI thread, both under a lock on the cars map. While a current location is set, the
 * handler also keeps the smallest whole-kilometre distance to any driver it has seen.
 */
package driver.cab.com.qalb.ui.misc;

import android.app.Activity;
import android.location.Location;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import driver.cab.com.qalb.MyApp;
import driver.cab.com.qalb.communication.models.CustomLocation;
import driver.cab.com.qalb.sockets.FixBugListener;
import driver.cab.com.qalb.sockets.WebIO;
import driver.cab.com.qalb.utils.AnimatedMarker;
import driver.cab.com.qalb.utils.UserData;
import driver.cab.com.qalb.utils.Utils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarAnimationHandler {
    /**
     * Driver id to marker for every car now drawn; read and written on two threads, so every
     * access holds its monitor.
     */
    private HashMap<String, AnimatedMarker> cars = new HashMap<>();

    private Activity mActivity;
    private GoogleMap map;
    private Location currentLocation;

    /**
     * Smallest distance in whole kilometres seen across all events, never reset between events; 0
     * counts as not yet set.
     */
    private int nearestCar = 0;
    private OnNearestUpdate onUpdateListener;

    public CarAnimationHandler(Activity mActivity, GoogleMap map) {
        this.mActivity = mActivity;
        this.map = map;
    }

    // receives nearby driver locations from the socket
    private FixBugListener listener = new FixBugListener() {
        @Override
        public void call(String args) {
            // Markers whose driver id appears again in this payload; they are reused and animated
            // rather than recreated.
            HashMap<String, AnimatedMarker> lastCars = new HashMap<>();
            try {
                System.out.println("cars: " + args);
                JSONObject payload = new JSONObject(args);
                // Throws when the key is missing, and the outer catch then drops the whole event
                // without touching any marker.
                JSONArray array = payload.getJSONArray("drivers");

                // Moves the reused markers out of cars so that only the drivers absent from this
                // payload stay behind for destruction.
                synchronized (cars) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        AnimatedMarker marker = cars.get(object.getString("_id"));
                        if (marker != null) {
                            lastCars.put(object.getString("_id"), marker);
                            cars.remove(object.getString("_id"));
                        }
                    }
                }

                // Map markers are changed only on the main thread, so removal, reuse and creation
                // all happen inside this Runnable.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (cars) {
                            // Whatever is left in cars now belongs to drivers missing from the
                            // latest payload, so those markers are removed from the map.
                            for (AnimatedMarker marker : cars.values()) {
                                if (marker != null) {
                                    marker.destroy();
                                }
                            }
                            cars.clear();
                            // Restores the surviving markers; the new ones are added below, so
                            // cars ends up holding exactly this payload's drivers.
                            cars.putAll(lastCars);

                            for (int i = 0; i < array.length(); i++) {
                                try {
                                    Gson gson = new Gson();
                                    CustomLocation object = gson.fromJson(array.getJSONObject(i).toString(),
                                            CustomLocation.class);

                                    // Skips the signed-in user's own entry, so this device's
                                    // driver never gets a car marker.
                                    if (object.getId().equalsIgnoreCase(UserData.getUser(MyApp.getApplication()).getId()))
                                        continue;

                                    AnimatedMarker marker = lastCars.get(object.getId());

                                    LatLng current = new LatLng(object.getLatitude(), object.getLongitude());

                                    if (currentLocation != null) {
                                        Location location = new Location("test");
                                        location.setLongitude(current.longitude);
                                        location.setLatitude(current.latitude);
                                        // Metres are divided by 1000 and truncated, so 2,500 m
                                        // becomes 2 and anything under 1 km becomes 0.
                                        int distance = (int) (currentLocation.distanceTo(location) / 1000);

                                        // Example: with nearestCar at 0, a driver 3 km away sets
                                        // it to 3, and a later driver 2 km away lowers it to 2.
                                        if (nearestCar == 0 || nearestCar > distance) {
                                            nearestCar = distance;
                                        }
                                    }

                                    // A known driver is queued for a rotate-and-slide animation
                                    // instead of being redrawn.
                                    if (marker != null) {
                                        marker.addLocation(object);
                                    } else {
                                        // With no map, a new driver gets no entry in cars, so the
                                        // next event treats it as new again.
                                        if (map != null) {
                                            // The icon is chosen from the driver's type, and the
                                            // marker starts exactly at the reported position with
                                            // no animation.
                                            cars.put(object.getId(), new AnimatedMarker(map.addMarker(new MarkerOptions()
                                                    .position(current)
                                                    .icon(BitmapDescriptorFactory.fromResource(Utils.getCarDrawable(object.getType()))))));
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };


    /**
     * Registers the same listener instance that onDestroy removes, so the two calls must be paired
     * on one handler.
     */
    public void onCreate(){
        WebIO.getInstance().addEvent("updateLocation", listener);
    }

    public void onDestroy(){
        WebIO.getInstance().remove("updateLocation", listener);
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public GoogleMap getMap() {

        return map;
    }

    public void setMap(GoogleMap map) {
        this.map = map;
    }

    /**
     * Until this is set, the nearest-car distance is never updated.
     */
    public void setCurrentLocation(Location currentLocation) {
        this.currentLocation = currentLocation;
    }

    public void setOnUpdateListener(OnNearestUpdate onUpdateListener) {
        this.onUpdateListener = onUpdateListener;
    }

    public interface OnNearestUpdate {
        void onUpdate(String data);
    }
}
