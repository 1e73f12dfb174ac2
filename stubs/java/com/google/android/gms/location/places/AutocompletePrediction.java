// Stand-in for com.google.android.gms.location.places.AutocompletePrediction (Google Play services
// places, not served): one suggestion for a typed query, with the id GeoDataApi.getPlaceById
// resolves. The texts are returned plain; the character style is not applied.
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

public final class AutocompletePrediction {

    private final String placeId;
    private final String primaryText;
    private final String secondaryText;

    AutocompletePrediction(String placeId, String primaryText, String secondaryText) {
        this.placeId = placeId;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }

    public String getPlaceId() {
        return placeId;
    }

    public CharSequence getPrimaryText(CharacterStyle matchStyle) {
        return primaryText;
    }

    public CharSequence getFullText(CharacterStyle matchStyle) {
        return secondaryText.isEmpty() ? primaryText : primaryText + ", " + secondaryText;
    }

    /** Already an immutable object, so it stays valid after its buffer is released. */
    public AutocompletePrediction freeze() {
        return this;
    }

    @Override
    public String toString() {
        return getFullText(null).toString();
    }
}
