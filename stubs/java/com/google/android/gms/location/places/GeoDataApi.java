// Stand-in for com.google.android.gms.location.places.GeoDataApi (Google Play services places,
// not served). It hands on to android.location.Geocoder: an autocomplete query is a forward
// geocoding of the typed text, and each found address becomes a prediction whose place id
// getPlaceById resolves. An id this stand-in never handed out is not found.
package com.google.android.gms.location.places;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class GeoDataApi {

    private static final int MAX_PREDICTIONS = 5;
    /** The library's general error code. */
    private static final int ERROR = 13;

    private final Map<String, Place> places = new ConcurrentHashMap<>();

    GeoDataApi() {
    }

    /** Bounds and filter only bias the real service; they are not applied here. */
    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(
            final GoogleApiClient client, final String query, LatLngBounds bounds, AutocompleteFilter filter) {
        return new PendingResult<AutocompletePredictionBuffer>() {
            @Override
            protected AutocompletePredictionBuffer calculate() {
                List<AutocompletePrediction> predictions = new ArrayList<>();
                List<Address> addresses = geocode(client.getContext(), query);
                if (addresses == null) {
                    return new AutocompletePredictionBuffer(new Status(ERROR), predictions);
                }
                for (Address address : addresses) {
                    if (!address.hasLatitude() || !address.hasLongitude()) {
                        continue;
                    }
                    List<String> lines = new ArrayList<>();
                    for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                        lines.add(address.getAddressLine(i));
                    }
                    String primary = !lines.isEmpty() ? lines.remove(0)
                            : address.getFeatureName() != null ? address.getFeatureName() : "";
                    String secondary = android.text.TextUtils.join(", ", lines);
                    // The place id is the coordinates as text, known only to this process's map;
                    // the library's ids are opaque and resolved by the Places service.
                    String placeId = address.getLatitude() + "," + address.getLongitude();
                    places.put(placeId, new Place(new LatLng(address.getLatitude(), address.getLongitude()),
                            secondary.isEmpty() ? primary : primary + ", " + secondary));
                    predictions.add(new AutocompletePrediction(placeId, primary, secondary));
                }
                return new AutocompletePredictionBuffer(new Status(0), predictions);
            }
        };
    }

    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, final String... placeIds) {
        return new PendingResult<PlaceBuffer>() {
            @Override
            protected PlaceBuffer calculate() {
                List<Place> found = new ArrayList<>();
                for (String placeId : placeIds) {
                    Place place = placeId == null ? null : places.get(placeId);
                    if (place == null) {
                        return new PlaceBuffer(new Status(ERROR), new ArrayList<Place>());
                    }
                    found.add(place);
                }
                return new PlaceBuffer(new Status(0), found);
            }
        };
    }

    /** The addresses for the text, or null when the geocoder fails. */
    private static List<Address> geocode(Context context, String query) {
        Geocoder geocoder = new Geocoder(context);
        if (Build.VERSION.SDK_INT < 33) {
            try {
                return geocoder.getFromLocationName(query, MAX_PREDICTIONS);
            } catch (IOException e) {
                return null;
            }
        }
        final List<List<Address>> result = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        geocoder.getFromLocationName(query, MAX_PREDICTIONS, new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(List<Address> addresses) {
                result.add(addresses);
                done.countDown();
            }

            @Override
            public void onError(String errorMessage) {
                done.countDown();
            }
        });
        try {
            done.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return result.isEmpty() ? null : result.get(0);
    }
}
