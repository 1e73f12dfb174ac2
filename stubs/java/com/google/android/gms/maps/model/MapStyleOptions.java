// Stand-in for com.google.android.gms.maps.model.MapStyleOptions (Google Play services maps): the
// style JSON given to GoogleMap.setMapStyle.
package com.google.android.gms.maps.model;

public final class MapStyleOptions {

    private final String json;

    public MapStyleOptions(String json) {
        this.json = json;
    }

    /** Stand-in only: read by GoogleMap.setMapStyle. */
    public String getJson() {
        return json;
    }
}
