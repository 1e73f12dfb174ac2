/*
 * Turns an Android Location fix into a Maps LatLng that holds only its latitude and longitude.
 */
package driver.cab.com.qalb.utils;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

public class PositionUtil {

    public static LatLng toLatLng(Location location) {
        return new LatLng(location.getLatitude(), location.getLongitude());
    }
}
