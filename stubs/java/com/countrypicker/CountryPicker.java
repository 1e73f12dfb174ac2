// Stand-in for com.countrypicker.CountryPicker (a CountryPicker fork with dial codes, not published on Maven).
// A dialog listing the countries java.util.Locale knows, by display name, with calling codes from
// libphonenumber (com.googlecode.libphonenumber); a tap reports the country to the listener.
package com.countrypicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class CountryPicker extends DialogFragment {

    private static final String ARG_TITLE = "dialogTitle";

    private CountryPickerListener listener;

    public static CountryPicker newInstance(String dialogTitle) {
        CountryPicker picker = new CountryPicker();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_TITLE, dialogTitle);
        picker.setArguments(bundle);
        return picker;
    }

    public void setListener(CountryPickerListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final List<String[]> countries = getCountries();
        String[] names = new String[countries.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = countries.get(i)[0] + " (+" + countries.get(i)[2] + ")";
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString(ARG_TITLE))
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String[] country = countries.get(which);
                        if (listener != null) {
                            listener.onSelectCountry(country[0], country[1], country[2]);
                        }
                    }
                })
                .create();
    }

    /**
     * Name, ISO code and calling code of every region that has a calling code, sorted by name.
     */
    private static List<String[]> getCountries() {
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        List<String[]> countries = new ArrayList<>();
        Set<String> regions = phoneNumberUtil.getSupportedRegions();
        for (String code : Locale.getISOCountries()) {
            if (regions.contains(code)) {
                String name = new Locale("", code).getDisplayCountry();
                int dialCode = phoneNumberUtil.getCountryCodeForRegion(code);
                countries.add(new String[]{name, code, String.valueOf(dialCode)});
            }
        }
        final Collator collator = Collator.getInstance();
        Collections.sort(countries, new Comparator<String[]>() {
            @Override
            public int compare(String[] a, String[] b) {
                return collator.compare(a[0], b[0]);
            }
        });
        return countries;
    }
}
