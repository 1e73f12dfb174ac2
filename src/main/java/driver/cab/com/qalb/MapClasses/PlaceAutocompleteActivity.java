/*
 * Inflates the activity_place_autocomplete_fragment layout and adds no logic of its own; its
 * request code and extra key differ from MapActivity's values.
 */
package driver.cab.com.qalb.MapClasses;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import driver.cab.com.qalb.R;

public class PlaceAutocompleteActivity extends AppCompatActivity {

    public static final String KEY_HAS_DESTINATION = "dd";
    public static final int REQUEST_MAP_CODE = 3332;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_autocomplete_fragment);

    }
}
