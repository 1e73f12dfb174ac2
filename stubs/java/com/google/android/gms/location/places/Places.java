// Stand-in for com.google.android.gms.location.places.Places (Google Play services places, not
// served): the API name for GoogleApiClient.Builder.addApi and the GeoDataApi entry point.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;

public final class Places {

    public static final Api GEO_DATA_API = new Api("Places.GEO_DATA_API");

    public static final GeoDataApi GeoDataApi = new GeoDataApi();

    private Places() {
    }
}
