/*
 * Static location helpers. checkLocationPoints prefers the coordinates GPSService keeps in static
 * fields and falls back to the newest provider fix. getAddressByLatLng geocodes on a new thread
 * and answers on the main thread. isBetterLocation decides between two fixes first by age, then by
 * accuracy and provider.
 */
package driver.cab.com.qalb.utils;

import android.content.Context;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.Locale;

import driver.cab.com.qalb.MyApp;
import driver.cab.com.qalb.communication.models.CustomLocation;

/**
 * Device location helpers: the current point, reverse geocoding and the choice between two fixes.
 */
public class LocationUtils {

    private static final String TAG = "LocationUtils";
    /**
     * 120,000 ms. A fix more than this much newer or older is decided by age alone.
     */
    private static final int TWO_MINUTES = 1000 * 60 * 2;
    /**
     * In metres: a newer fix that is less accurate by more than this always loses, even from the
     * same provider.
     */
    private static final int SIGNIFICANT_ACCURACY_LOSS = 200;
    /**
     * Map padding in dp, so the map controls stay clear of the bars laid over the map.
     */
    private static final int MAP_PADDING_DP = 60;

    public interface OnResponse {
        void onResponse(String address);
    }

    /**
     * The current device point: the last fix GPSService received, or before its first fix the
     * newest last known location of the LocationManager providers. With neither, the point is
     * 0, 0.
     */
    public static Location checkLocationPoints() {
        // This fallback has time 0 and no accuracy, and is returned at 0, 0 when nothing else is
        // known.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // Both coordinates at zero are taken to mean that GPSService has no fix yet.
        if (GPSService.LATITUDE != 0 || GPSService.LONGITUDE != 0) {
            location.setLatitude(GPSService.LATITUDE);
            location.setLongitude(GPSService.LONGITUDE);
            return location;
        }
        Location lastKnown = getLastKnownLocation(MyApp.getApplication());
        // The fallback can be a fix of any age; only its time relative to the other providers is
        // compared.
        return lastKnown != null ? lastKnown : location;
    }

    private static Location getLastKnownLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            // Only enabled providers are queried, and the most recent fix wins, not the most
            // accurate. For example, a gps fix at 10:00 loses to a network fix at 10:05.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // No location permission yet.
            Log.w(TAG, "no location permission", e);
        }
        return best;
    }

    public static Location convertCustomLocationToLocation(CustomLocation customLocation) {
        // Only the coordinates are set, so the time is 0 and there is no accuracy.
        Location location = new Location("");
        location.setLatitude(customLocation.getLatitude());
        location.setLongitude(customLocation.getLongitude());
        return location;
    }

    public static void setPaddingToMap(GoogleMap map) {
        // Converts dp to pixels with the system display density. For example, 60 dp × 2.0 gives
        // 120 px of padding at the top and bottom.
        int padding = Math.round(MAP_PADDING_DP * Resources.getSystem().getDisplayMetrics().density);
        map.setPadding(0, padding, 0, padding);
    }

    /**
     * Looks up the address of the point off the main thread and answers on the main thread. No
     * address found (or a geocoder failure) answers "".
     */
    public static void getAddressByLatLng(final Context context, final LatLng latLng, final OnResponse onResponse) {
        // The handler is bound to the main looper, so the answer comes on the main thread
        // whichever thread calls.
        final Handler handler = new Handler(Looper.getMainLooper());
        // Geocoder lookups block, so each call runs on a fresh thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String address = "";
                try {
                    Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                    // At most one result is requested.
                    List<Address> addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        Address found = addresses.get(0);
                        StringBuilder builder = new StringBuilder();
                        // getMaxAddressLineIndex is -1 when there are no lines, so the loop is
                        // skipped and the answer is "". Two lines A and B give "A, B".
                        for (int i = 0; i <= found.getMaxAddressLineIndex(); i++) {
                            if (i > 0) {
                                builder.append(", ");
                            }
                            builder.append(found.getAddressLine(i));
                        }
                        address = builder.toString();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "reverse geocoding failed", e);
                }
                final String result = address;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onResponse.onResponse(result);
                    }
                });
            }
        }).start();
    }

    /**
     * Whether the new fix should replace the current best one: a fix more than two minutes newer
     * wins, one more than two minutes older loses; otherwise the more accurate wins, a newer one of
     * equal accuracy wins, and a newer, slightly less accurate one wins only from the same
     * provider.
     */
    public static boolean isBetterLocation(Location location, Location currentBestLocation) {
        if (currentBestLocation == null) {
            return true;
        }

        // Positive means the new fix is more recent. Example: a fix 90 s newer falls inside the
        // two-minute window, so the accuracy rules decide.
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
        boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
        boolean isNewer = timeDelta > 0;

        if (isSignificantlyNewer) {
            return true;
        } else if (isSignificantlyOlder) {
            return false;
        }

        // Accuracy is in metres, and the cast truncates toward zero, so a difference of 0.7 m
        // counts as equal. Example: 30 m against 10 m gives 20, which is less accurate but not
        // significantly; a newer fix then wins only from the same provider.
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > SIGNIFICANT_ACCURACY_LOSS;
        boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            return true;
        }
        return false;
    }

    private static boolean isSameProvider(String provider1, String provider2) {
        // Two null providers count as the same provider.
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }
}
