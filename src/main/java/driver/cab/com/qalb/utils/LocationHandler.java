/*
 * Wraps a GoogleApiClient for fused location updates. The constructor only builds the client.
 * startLocationUpdates sets a flag and either requests updates or connects, and onConnected
 * requests them if the flag is still set. onLocationChanged stores each fix for
 * getLastKnownLocation, and stopLocationUpdates clears the flag and removes the request.
 * createLocationRequest must have run before any request, because requestUpdates passes
 * mLocationRequest as it is.
 */
package driver.cab.com.qalb.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

/**
 * Fused location updates for one screen. Subclasses call createLocationRequest once; the screen
 * calls startLocationUpdates when it shows and stopLocationUpdates when it hides. The newest fix
 * is kept for getLastKnownLocation.
 */
public class LocationHandler implements LocationListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = LocationHandler.class.getName();
    /**
     * Milliseconds: the preferred update rate is every 10 s.
     */
    private static final long UPDATE_INTERVAL = 10 * 1000;
    /**
     * Updates are never delivered to this listener more often than every 5 s, even when other apps
     * request faster ones.
     */
    private static final long FASTEST_INTERVAL = 5 * 1000;

    protected Context mContext;
    protected GoogleApiClient mGoogleApiClient;
    protected LocationRequest mLocationRequest;
    private Location mLastLocation;
    /**
     * Set between startLocationUpdates and stopLocationUpdates, so that a connection made in
     * between starts the updates.
     */
    private boolean mRequestingUpdates;

    public LocationHandler(Context mContext) {
        this.mContext = mContext;
        // Building the client does not connect it; connecting happens in startLocationUpdates.
        mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * The newest fix: the last update received, or the fused provider's last location once
     * connected. Null when there is none yet.
     */
    public Location getLastKnownLocation() {
        // The permission check comes first because the fused call needs location permission. A
        // null from the provider keeps the cached fix rather than erasing it.
        if (mGoogleApiClient.isConnected() && hasLocationPermission()) {
            Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (location != null) {
                // The cache is refreshed here so it holds the newest fix, even while no updates
                // are being received.
                mLastLocation = location;
            }
        }
        return mLastLocation;
    }

    /**
     * Requests updates now when connected; otherwise connects, and onConnected requests them.
     */
    public void startLocationUpdates() {
        mRequestingUpdates = true;
        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        } else {
            requestUpdates();
        }
    }

    public void stopLocationUpdates() {
        mRequestingUpdates = false;
        // When not connected, nothing is removed, but the cleared flag stops onConnected from
        // requesting updates later.
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
    }

    private void requestUpdates() {
        // Without permission nothing is requested and no error is reported. Updates begin only
        // when startLocationUpdates or a reconnection runs after the permission is granted.
        if (hasLocationPermission()) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    private boolean hasLocationPermission() {
        // Either fine or coarse permission is enough.
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onLocationChanged(Location location) {
        mLastLocation = location;
    }

    @Override
    public void onConnected(Bundle bundle) {
        if (mRequestingUpdates) {
            requestUpdates();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Reconnects at once; onConnected then requests updates again if the flag is still set.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Only logs the failure. No retry happens, so updates stay off until startLocationUpdates
        // runs again.
        Log.i(TAG, "Connection failed: " + connectionResult.getErrorCode());
    }
}
