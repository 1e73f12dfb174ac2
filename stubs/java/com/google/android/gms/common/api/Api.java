// Stand-in for com.google.android.gms.common.api.Api (Google Play services base): the name of an
// API a GoogleApiClient is built with (LocationServices.API, Places.GEO_DATA_API).
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }
}
