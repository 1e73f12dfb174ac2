// Stand-in for com.google.android.gms.location.places.ui.PlacePicker (Google Play services places,
// not served). There is no picker screen; getPlace reads back a place (latitude, longitude and
// address extras) from a result Intent, and answers null for an Intent that holds none.
package com.google.android.gms.location.places.ui;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public final class PlacePicker {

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

    /**
     * Empty here: the library's builder has build(Activity), which makes the picker Intent.
     */
    public static class IntentBuilder {

        public IntentBuilder() {
        }
    }
}
