// Stand-in for com.google.android.gms.location.places.ui.PlacePicker (Google Play services places,
// not served). There is no picker screen: the Intent that IntentBuilder.build makes already holds
// the picked place, the device's newest last known fix (android.location.LocationManager) with its
// address from android.location.Geocoder, and getPlace reads it back from the result Intent.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.text.TextUtils;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class PlacePicker {

    private static final String ACTION_PICK_PLACE = "com.google.android.gms.location.places.ui.PICK_PLACE";
    private static final String EXTRA_LATITUDE = "com.google.android.gms.location.places.ui.LATITUDE";
    private static final String EXTRA_LONGITUDE = "com.google.android.gms.location.places.ui.LONGITUDE";
    private static final String EXTRA_ADDRESS = "com.google.android.gms.location.places.ui.ADDRESS";

    private PlacePicker() {
    }

    /** The place held by the Intent, or null when it holds none. */
    public static Place getPlace(Context context, Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_LATITUDE)) {
            return null;
        }
        String address = intent.getStringExtra(EXTRA_ADDRESS);
        return new Place(new LatLng(intent.getDoubleExtra(EXTRA_LATITUDE, 0), intent.getDoubleExtra(EXTRA_LONGITUDE, 0)),
                address != null ? address : "");
    }

    public static class IntentBuilder {

        public IntentBuilder() {
        }

        public Intent build(Activity activity) {
            Intent intent = new Intent(ACTION_PICK_PLACE);
            Location location = LocationServices.FusedLocationApi.getLastLocation(
                    new GoogleApiClient.Builder(activity).addApi(LocationServices.API).build());
            if (location == null) {
                return intent;
            }
            intent.putExtra(EXTRA_LATITUDE, location.getLatitude());
            intent.putExtra(EXTRA_LONGITUDE, location.getLongitude());
            try {
                List<Address> addresses = new Geocoder(activity).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    List<String> lines = new ArrayList<>();
                    for (int i = 0; i <= addresses.get(0).getMaxAddressLineIndex(); i++) {
                        lines.add(addresses.get(0).getAddressLine(i));
                    }
                    intent.putExtra(EXTRA_ADDRESS, TextUtils.join(", ", lines));
                }
            } catch (IOException e) {
                // No address: the place keeps its position with an empty address.
            }
            return intent;
        }
    }
}
