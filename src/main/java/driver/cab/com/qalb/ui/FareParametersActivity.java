/*
 * Edits the driver's fare parameters (base fare, per minute and per mile) together with a current
 * location. onCreate seeds the location from the device position and looks up its address
 * asynchronously. Parameters already stored through UserData then replace the location and fill
 * the fields. Save validates the form, writes a new FareParameters through
 * UserData.addJobParameters and closes the screen whatever the outcome. Locations returned by the
 * place picker or map screen replace the current one in onActivityResult.
 */
package driver.cab.com.qalb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;

import driver.cab.com.qalb.MapClasses.MapActivity;
import driver.cab.com.qalb.R;
import driver.cab.com.qalb.communication.models.FareParameters;
import driver.cab.com.qalb.communication.models.TargetLocation;
import driver.cab.com.qalb.utils.ActivityUtils;
import driver.cab.com.qalb.utils.FontUtils;
import driver.cab.com.qalb.utils.Fonts;
import driver.cab.com.qalb.utils.LocationUtils;
import driver.cab.com.qalb.utils.PositionUtil;
import driver.cab.com.qalb.utils.UserData;
import driver.cab.com.qalb.utils.Utils;
import driver.cab.com.qalb.widgets.FontButton;
import driver.cab.com.qalb.widgets.FontEditText;
import driver.cab.com.qalb.widgets.FontTextView;

import java.util.ArrayList;
import java.util.List;

public class FareParametersActivity extends AutoConnectActivity {
    /**
     * Request code matched in onActivityResult for a place picker result.
     */
    private static final int PLACE_PICKER_REQUEST_CURRENT = 138;

    @BindView(R.id.save)
    FontButton save;
    @BindView(R.id.current_address)
    FontTextView currentAddress;
    @BindView(R.id.base_fare)
    FontEditText baseFare;
    @BindView(R.id.per_min)
    FontEditText perMin;
    @BindView(R.id.per_miles)
    FontEditText perMiles;
    private FareParameters fareParameters;
    /**
     * Location written on save: latitude and longitude from here, address from the on-screen text.
     * Picker and map results replace it wholesale.
     */
    private TargetLocation current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fare_parameters);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        toolbar.setTitle(FontUtils.getStyledTitle(this, getString(R.string.fare_parameters), Fonts.helviteca.getName()));
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Binding must come before the geocoding callback or firstInitlization touches
        // currentAddress or save.
        ButterKnife.bind(this);
        if(current==null){
            // The address starts empty and is filled only when the geocoding response arrives.
            current  = new TargetLocation(LocationUtils.checkLocationPoints().getLatitude(), LocationUtils.checkLocationPoints().getLongitude(), "");
            LocationUtils.getAddressByLatLng(getApplicationContext(), PositionUtil.toLatLng(LocationUtils.checkLocationPoints()), new LocationUtils.OnResponse() {
                @Override
                public void onResponse(String response) {
                    // Fills only an address still empty, so a saved or picked address that came
                    // first is kept.
                    if (TextUtils.isEmpty(current.getAddress())) {
                        current.setAddress(response);
                        currentAddress.setText(current.getAddress());
                    }
                }
            });
        }
       // Stored parameters, or null when none are saved; firstInitlization leaves the form blank
       // for null.
       fareParameters =  UserData.getJobParameters(this);
        firstInitlization(fareParameters);
    }

    private void firstInitlization(FareParameters fareParameters) {
        if(fareParameters!=null){
            current.setAddress(fareParameters.getJobCurrentBean().getAddress());
            // Coordinates are a two-item list, latitude at index 0 and longitude at 1, the same
            // order save writes them in.
            current.setLatitude(fareParameters.getJobCurrentBean().getCoords().get(0));
            current.setLongitude(fareParameters.getJobCurrentBean().getCoords().get(1));
            currentAddress.setText(fareParameters.getJobCurrentBean().getAddress());
            setValue(fareParameters);
            // The button reads as an update only when stored parameters exist.
            save.setText(R.string.update);
        }
    }

    private void setValue(FareParameters fareParameters) {
        // Each value is shown rounded, and the resulting text is what isNumber checks again on
        // save.
        baseFare.setText(String.valueOf(Utils.roundTwoDigits(fareParameters.getBaseFare())));
        perMin.setText(String.valueOf(Utils.roundTwoDigits(fareParameters.getPerMin())));
        perMiles.setText(String.valueOf(Utils.roundTwoDigits(fareParameters.getPerMiles())));
    }

    @OnClick({R.id.save, R.id.current_address})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                // Checks run in order, and the first empty field, or fare that is not a number
                // (such as "."), gets the error. The final check catches an address that
                // geocoding has not filled in yet.
                if (currentAddress.getText().length() == 0) {
                    currentAddress.setError(getString(R.string.error_must_field));
                } else if (!isNumber(baseFare)) {
                    baseFare.setError("Please enter " + getString(R.string.base_fare));
                } else if (!isNumber(perMin)) {
                    perMin.setError("Please enter " + getString(R.string.per_minute));
                } else if (!isNumber(perMiles)) {
                    perMiles.setError("Please enter " + getString(R.string.per_mile));
                } else if (current.getAddress().equalsIgnoreCase("")) {
                    Utils.showToastOnLocationProblem();
                } else {
                    // Parsing here cannot fail, because isNumber already parsed the same text from
                    // each field.
                    FareParameters fare = new FareParameters();
                    fare.setBaseFare(Double.parseDouble(baseFare.getText().toString()));
                    fare.setPerMiles(Double.parseDouble(perMiles.getText().toString()));
                    fare.setPerMin(Double.parseDouble(perMin.getText().toString()));
                    FareParameters.JobCurrentBean jobCurrentBean = new FareParameters.JobCurrentBean();
                    // The address comes from the text view, while the coordinates come from
                    // current.
                    jobCurrentBean.setAddress(currentAddress.getText().toString());
                    List<Double> latlon = new ArrayList<>();
                    latlon.add(current.getLatitude());
                    latlon.add(current.getLongitude());
                    jobCurrentBean.setCoords(latlon);
                    fare.setJobCurrentBean(jobCurrentBean);
                    // Both outcomes close the screen; only the toast differs.
                    boolean check = UserData.addJobParameters(this,fare);
                   if(check){
                       Toast.makeText(getApplication(), getString(R.string.your_preferences_are_saved_successfully), Toast.LENGTH_SHORT).show();
                       finish();
                   }
                    else {
                       Toast.makeText(getApplication(), getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                       finish();
                   }
                }
                break;
            case R.id.current_address:
                // Location selection is handed to ActivityUtils; the place picker and map screen
                // results are read back in onActivityResult.
                ActivityUtils.startCrrentLocation(this, false);
                break;
        }
    }

    /**
     * Accepts any text Double.parseDouble accepts, such as "12.5", "1e2" or " 5 " (surrounding
     * spaces are trimmed). Empty text throws NumberFormatException, so it gives false.
     */
    private static boolean isNumber(FontEditText field) {
        try {
            Double.parseDouble(field.getText().toString());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result with request code 138 (place picker) or 3992 (map screen) replaces
        // current. A cancelled pick keeps the previous location.
        if (requestCode == PLACE_PICKER_REQUEST_CURRENT && resultCode == RESULT_OK) {

            Place place = PlacePicker.getPlace(this, data);
            // The picker's address replaces any geocoded one, so a late geocoding response cannot
            // overwrite it.
            current = new TargetLocation(place.getLatLng().latitude, place.getLatLng().longitude, place.getAddress().toString());
            currentAddress.setText(current.getAddress());
        } else if (requestCode == MapActivity.REQUEST_MAP_CODE_CURRENT && resultCode == RESULT_OK) {
            // The map screen returns a whole TargetLocation under KEY_ADDRESS, with coordinates
            // and address together.
            current = data.getParcelableExtra(MapActivity.KEY_ADDRESS);
            currentAddress.setText(current.getAddress());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Falls through to super after onBackPressed.
                onBackPressed();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
