/*
 * Computes a point between a and b for an animation fraction, taking the short way around the
 * 180th meridian.
 */
package driver.cab.com.qalb.utils;

import com.google.android.gms.maps.model.LatLng;

/**
 * A point between a and b for an animation fraction from 0 (a) to 1 (b).
 */
public interface LatLngInterpolator {

    LatLng interpolate(float fraction, LatLng a, LatLng b);

    /**
     * Straight-line interpolation that goes the short way across the 180th meridian.
     */
    class LinearFixed implements LatLngInterpolator {
        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {
            double lat = (b.latitude - a.latitude) * fraction + a.latitude;
            double lngDelta = b.longitude - a.longitude;
            // Example: a at 170 and b at -170 give a delta of -340, which becomes +20. At fraction
            // 0.5 the longitude is 180, and LatLng wraps that to -180.
            if (Math.abs(lngDelta) > 180) {
                lngDelta -= Math.signum(lngDelta) * 360;
            }
            double lng = lngDelta * fraction + a.longitude;
            return new LatLng(lat, lng);
        }
    }
}
