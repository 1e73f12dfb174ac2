// Stand-in for com.countrypicker.CountryPickerListener (a CountryPicker fork with dial codes, not published on Maven).
package com.countrypicker;

public interface CountryPickerListener {

    /**
     * @param name     the country's display name
     * @param code     its ISO 3166 two-letter code
     * @param dialCode its calling code, without "+"
     */
    void onSelectCountry(String name, String code, String dialCode);
}
