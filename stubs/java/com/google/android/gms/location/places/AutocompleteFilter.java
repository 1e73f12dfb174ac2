// Stand-in for com.google.android.gms.location.places.AutocompleteFilter (Google Play services
// places, not served). Only passed as null here: no filter, every kind of place is suggested.
package com.google.android.gms.location.places;

public final class AutocompleteFilter {

    private AutocompleteFilter() {
    }
}
