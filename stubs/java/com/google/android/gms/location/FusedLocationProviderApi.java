// Stand-in for com.google.android.gms.location.FusedLocationProviderApi (Google Play services
// location). It hands on to android.location.LocationManager: updates come from the enabled
// providers (GPS, network), on the main looper at the request's interval, and each fix is
// forwarded to the Play services LocationListener.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderApi {

    private static final class Registration {
        final LocationManager manager;
        final android.location.LocationListener forward;

        Registration(LocationManager manager, android.location.LocationListener forward) {
            this.manager = manager;
            this.forward = forward;
        }
    }

    private final Map<LocationListener, Registration> registrations = new HashMap<>();

    FusedLocationProviderApi() {
    }

    /** The newest last known fix of all providers, or null when there is none. */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = locationManager(client);
        Location best = null;
        for (String provider : manager.getAllProviders()) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                                        final LocationListener listener) {
        // A listener holds one request at a time: a new request replaces the old one.
        removeLocationUpdates(client, listener);
        LocationManager manager = locationManager(client);
        List<String> providers = new ArrayList<>(manager.getProviders(true));
        providers.remove(LocationManager.PASSIVE_PROVIDER);
        if (providers.isEmpty()) {
            // None enabled yet: listen to all, so fixes arrive once one is switched on.
            providers.addAll(manager.getAllProviders());
            providers.remove(LocationManager.PASSIVE_PROVIDER);
        }
        // Fixes arrive on the main looper here, whichever thread calls; the library delivers them
        // on the calling thread's looper.
        android.location.LocationListener forward = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        for (String provider : providers) {
            // Only the interval and smallest displacement are passed on; priority and fastest
            // interval are ignored here, while the library uses them to choose sources and cap the
            // update rate.
            manager.requestLocationUpdates(provider, request.getInterval(),
                    request.getSmallestDisplacement(), forward, Looper.getMainLooper());
        }
        registrations.put(listener, new Registration(manager, forward));
        return success();
    }

    public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        Registration registration = registrations.remove(listener);
        if (registration != null) {
            registration.manager.removeUpdates(registration.forward);
        }
        return success();
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    private static PendingResult<Status> success() {
        return new PendingResult<Status>() {
            @Override
            protected Status calculate() {
                return new Status(0);
            }
        };
    }
}
