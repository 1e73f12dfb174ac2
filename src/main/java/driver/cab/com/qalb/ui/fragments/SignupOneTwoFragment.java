/*
 * Collects the address part of the first sign-up step: street address, city, state, zip code,
 * mobile number, and a dial code chosen from a country picker. On creation it reads the shared
 * step map from MainActivity and refills the fields, showing "+1" as the dial code when none was
 * saved. Next checks that each text field is filled, then saves all six values to the activity and
 * asks it to show the following step.
 */
package driver.cab.com.qalb.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.countrypicker.CountryPicker;
import com.countrypicker.CountryPickerListener;

import driver.cab.com.qalb.MainActivity;
import driver.cab.com.qalb.R;

import java.util.HashMap;

public class SignupOneTwoFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    public static final String TAG = SignupOneTwoFragment.class.getName();

    private TextView btnNext;
    private EditText address, zipCode, city, state, etNumber;
    private TextView   etCountry;
    /**
     * Last dial code chosen in the picker; the text shown in etCountry, not this field, is what
     * gets saved.
     */
    private String strCountryCode = "";
    private HashMap<String, String> data;
    /**
     * Built with each view; its listener writes the chosen code into etCountry and closes the
     * picker.
     */
    private CountryPicker picker;
    private int index = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        data = ((MainActivity) getActivity()).getSignupOneData();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_register_step11, container, false);
        initializer(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initializer(View v) {

        btnNext = v.findViewById(R.id.sign_up);
        btnNext.setOnClickListener(this);

        etCountry = (TextView) v.findViewById(R.id.country_code);
        etCountry.setOnClickListener(this);

        address = v.findViewById(R.id.address);
        city = v.findViewById(R.id.city);
        state = v.findViewById(R.id.state);
        zipCode = v.findViewById(R.id.zip_code);
        etNumber = v.findViewById(R.id.mobile);

        picker = CountryPicker.newInstance("Select Country");
        picker.setListener(new CountryPickerListener() {
            @Override
            public void onSelectCountry(String name, String code, String dialCode) {
                // The picker's dialCode comes without a sign, so "+" is prepended; a code of "44"
                // shows "+44".
                strCountryCode = "+" + dialCode;
                etCountry.setText(strCountryCode);
                picker.dismiss();
            }
        });

        fillPreviousData();

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            // Shows the picker dialog through the fragment manager; the selection arrives in
            // onSelectCountry.
            case R.id.country_code:
                picker.show(getFragmentManager(), "COUNTRY_PICKER");
                break;

            // Fields are checked in order, and the first empty one gets the error while the rest
            // are left unmarked; the dial code is not checked. Example: address and city filled
            // but state empty marks only state.
            case R.id.sign_up:

                if (address.getText().length() == 0){
                    address.setError(getString(R.string.error_must_field));
                }else if(city.getText().length() == 0){
                    city.setError(getString(R.string.error_must_field));
                }else if (state.getText().length() == 0){
                    state.setError(getString(R.string.error_must_field));
                }else if (zipCode.getText().length() == 0){
                    zipCode.setError(getString(R.string.error_must_field));
                }else if (etNumber.getText().length() == 0){
                    etNumber.setError(getString(R.string.error_must_field));
                }else{
                    ((MainActivity) getActivity()).saveDataSignUp11(address.getText().toString(), city.getText().toString(), state.getText().toString(), zipCode.getText().toString(), etNumber.getText().toString(), etCountry.getText().toString());
                    ((MainActivity) getActivity()).replaceRegisterTwoFragment();
                }
                break;
        }
    }

    /**
     * Reads this step's values back from the activity map; a key with no value leaves its field
     * empty, except the dial code, which falls back to "+1".
     */
    public void fillPreviousData() {

        address.setText(data.get("address"));
        city.setText(data.get("city"));
        state.setText(data.get("state"));
        zipCode.setText(data.get("zipCode"));
        etNumber.setText(data.get("phone"));
        etCountry.setText(data.get("country_code")==null?"+1":data.get("country_code"));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        index = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
