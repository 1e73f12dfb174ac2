/*
 * Lets the user pick a location on a map and returns it to the caller as a TargetLocation. The map
 * is first centred on the first UpdateLocation event posted after the map is ready. After that,
 * camera moves made by the user (flagged through the TouchableWrapper callback) are
 * reverse-geocoded into the address box, and choosing a Places autocomplete suggestion moves the
 * camera to that place. The current pick lives in target, which the Done menu item hands back
 * through setResult. EventBus registration in onCreate is paired with unregistration in onDestroy.
 */
package driver.cab.com.qalb.MapClasses;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;

import driver.cab.com.qalb.MyApp;
import driver.cab.com.qalb.R;
import driver.cab.com.qalb.communication.models.TargetLocation;
import driver.cab.com.qalb.event.UpdateLocation;
import driver.cab.com.qalb.ui.BaseActivity;
import driver.cab.com.qalb.utils.GPSService;
import driver.cab.com.qalb.utils.LocationUtils;
import driver.cab.com.qalb.utils.Utils;
import driver.cab.com.qalb.utils.PositionUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MapActivity extends BaseActivity implements
        TouchableWrapper.UpdateMapAfterUserInterection,
        OnMapReadyCallback,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Result extra that holds the chosen TargetLocation; KEY_HAS_DESTINATION echoes back the flag
     * the caller passed in, so the caller can tell which request the result answers.
     */
    public static final String KEY_ADDRESS = "kAddress";
    public static final String KEY_HAS_DESTINATION = "ddes";
    public static final int REQUEST_MAP_CODE_CURRENT = 3992;
    public static final int REQUEST_MAP_CODE = 3452;
    /**
     * Last reverse-geocoded address text. It is reset to null at the start of every
     * getAddressByLatLng call, and onEvent reads it when building the first target.
     */
    private String address;
    private GoogleMap map;
    private TargetLocation target;
    private Marker ownMarker;
    private ImageButton myLocation;
    /**
     * Ensures only the first UpdateLocation after the map is ready recentres the camera; later
     * fixes leave the camera where it is.
     */
    private boolean isFirstTime = true;
    /**
     * Set by the touch wrapper and consumed by cameraListener, so only user gestures trigger
     * geocoding and programmatic animateCamera calls do not.
     */
    private boolean isChangedByUser = false;
    private boolean isDestination = false;
    /**
     * Static, so it outlives this activity instance. The adapter reads it in onCreate, before
     * onEvent assigns it, so a value only reaches the adapter when the screen is opened again in
     * the same process. The bounds set in onEvent are a single point, with both corners equal.
     */
    private static LatLngBounds BOUNDS_GREATER_SYDNEY = null;
    private AutoCompleteTextView addressView;
    PlaceAutocompleteAdapter mAdapter;
    protected GoogleApiClient mGoogleApiClient;
    int PLACE_PICKER_REQUEST = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        setupToolBarForMap();

        myLocation = (ImageButton) findViewById(R.id.my_location);
        myLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMyLocation();
            }
        });

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.set_location));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Always null in a fresh instance. enableAutoManage with client id 0 ties the client's
        // connection to this activity's lifecycle and routes connection failures to
        // onConnectionFailed.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this, 0, this).addApi(Places.GEO_DATA_API).build();
        }

        addressView = (AutoCompleteTextView) findViewById(R.id.address);
        addressView.setOnItemClickListener(mAutocompleteClickListener);

        mAdapter = new PlaceAutocompleteAdapter(this, mGoogleApiClient, BOUNDS_GREATER_SYDNEY, null);
        addressView.setAdapter(mAdapter);

        MySupportMapFragment fragment = (MySupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        fragment.getMapAsync(this);

        // A missing extra defaults to false; the value is only echoed back in the Done result.
        if (getIntent() != null) {
            isDestination = getIntent().getBooleanExtra(KEY_HAS_DESTINATION, false);
        }

        // Registered before the service request below, so onEvent can receive UpdateLocation posts
        // from this point on.
        EventBus.getDefault().register(this);

        Intent intent = new Intent(this, GPSService.class);
        intent.putExtra(GPSService.KEY_ACTION, GPSService.COMMAND_IMIDIATE_LOCATION);
        startService(intent);
    }

    /**
     * Recentres on the map's own location layer at zoom 15. It does nothing before the map is
     * ready or while the layer has no fix, which is the case when location permission was not
     * granted and the layer stayed off.
     */
    private void getMyLocation() {
        Location myLocation = map != null ? map.getMyLocation() : null;
        if (myLocation != null) {
            LatLng userLocation = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
            map.getCameraPosition();
            CameraPosition.Builder bldr = new CameraPosition.Builder();
            bldr.zoom(15.0f);
            bldr.target(userLocation);
            map.animateCamera(CameraUpdateFactory.newCameraPosition(bldr.build()));
        }
    }

    /**
     * Only raises the flag; the geocoding happens in cameraListener when the resulting camera
     * change arrives.
     */
    @Override
    public void onUpdateMapAfterUserInterection() {
        isChangedByUser = true;
        Utils.print("onUserUpdate");
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // The camera listener is attached here because the map object only exists from this
        // callback on.
        map.setOnCameraChangeListener(cameraListener);

        map.getUiSettings().setMapToolbarEnabled(false);

        try {
            // Customise the styling of the base map using a JSON object defined
            // in a string resource.
            boolean success = googleMap.setMapStyle(
                    new MapStyleOptions(getResources()
                            .getString(R.string.style_json)));

            if (!success) {
                Log.e("map style", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Log.e("map style", "Can't find style. Error: ", e);
        }

        // Either fine or coarse permission turns on the location layer. The built-in my-location
        // button is hidden because the custom my_location button drives getMyLocation instead.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
            map.getUiSettings().setMapToolbarEnabled(false);
            map.getUiSettings().setMyLocationButtonEnabled(false);
        }
    }

    /**
     * Events that arrive before the map is ready are ignored without clearing isFirstTime, so the
     * first event after onMapReady is the one that centres the camera. The target built here uses
     * whatever address holds at that moment, which is null unless a geocode already ran, and Done
     * refuses a target that has no address.
     */
    @Subscribe
    public void onEvent(final UpdateLocation latLng) {
        if (map != null && isFirstTime) {
            isFirstTime = false;

            LatLng location = PositionUtil.toLatLng(latLng.getLocation());
            BOUNDS_GREATER_SYDNEY = new LatLngBounds(
                    new LatLng(location.latitude, location.longitude),
                    new LatLng(location.latitude, location.longitude)

            );
            pointToPosition(location, false);
            target = new TargetLocation(location.latitude, location.longitude, address);
        }

    }

    /**
     * Runs on every camera change but acts only after a user gesture. The flag is cleared at once,
     * so one gesture yields one lookup until the wrapper raises it again. getAddressByLatLng fills
     * the address field synchronously, while LocationUtils delivers a separate lookup to the
     * callback, and that callback is what builds target and updates the text box.
     */
    private GoogleMap.OnCameraChangeListener cameraListener = new GoogleMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(final CameraPosition cameraPosition) {
            if (isChangedByUser) {
                isChangedByUser = false;
                getAddressByLatLng(cameraPosition.target);

                LocationUtils.getAddressByLatLng(MyApp.getApplication(), cameraPosition.target, new LocationUtils.OnResponse() {
                    @Override
                    public void onResponse(String address) {
                        target = new TargetLocation(cameraPosition.target.latitude, cameraPosition.target.longitude, address);

                        addressView.setText(target.getAddress());

                    }
                });

                Utils.print("onCameraChanged= " + getAddressByLatLng(cameraPosition.target));
            }
        }
    };

    /**
     * Reverse-geocodes to at most one result and returns its address lines joined with commas,
     * with any literal "null" text removed. Whenever a result exists, the final join replaces
     * whatever the locality, admin-area and country checks stored. Example: the lines "12 Main St"
     * and "Springfield" give "12 Main St,Springfield". With no result, an IOException or an
     * invalid coordinate, the method returns null.
     */
    public String getAddressByLatLng(LatLng latLng) {
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        address = null;
        List<Address> addresses = null;

        try {
            addresses = geocoder.getFromLocation(
                    latLng.latitude,
                    latLng.longitude,
                    1);

        } catch (IOException ioException) {
            ioException.printStackTrace();
            Log.e("location", ioException.getMessage());
        } catch (IllegalArgumentException illegalArgumentException) {
            illegalArgumentException.printStackTrace();
        }
        if (addresses != null && addresses.size() != 0) {
            List<String> addressFragments = new ArrayList<>();
            Address address = addresses.get(0);
            if (address.getLocality() != null) {
                this.address = address.getLocality();
            }
            if (address.getAdminArea() != null) {
                this.address = "," + address.getAdminArea();
            }
            if (address.getCountryCode() != null) {
                this.address = "," + address.getCountryCode();
            }
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                addressFragments.add(address.getAddressLine(i));
            }
            this.address = TextUtils.join(",", addressFragments).replace("null", "");
        }
        return this.address;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.map_menu, menu);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            // Done succeeds only when the text box is non-empty and target carries an address.
            // Text alone is not enough: typing without choosing a suggestion or moving the map
            // leaves target unchanged.
            case R.id.done:

                Utils.print("Map: done");
                Utils.hideKeyboard(addressView.getRootView());
                if (addressView.getText().toString() == null || addressView.getText().toString().isEmpty()) {
                    Toast.makeText(this, R.string.address_error, Toast.LENGTH_SHORT).show();
                } else {
                    if (target != null && target.getAddress() != null) {
                        Intent intent = new Intent();
                        intent.putExtra(KEY_HAS_DESTINATION, isDestination);
                        intent.putExtra(KEY_ADDRESS, target);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Toast.makeText(this, "Select Correct Address", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; without it, this finished activity would keep
        // receiving location events.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Toast.makeText(this, "Could not connect to Google API Client: Error " + connectionResult.getErrorCode(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Animates to zoom 17, closer than the zoom 15 used by the my-location button.
     */
    private void pointToPosition(final LatLng latLng, final boolean showMarker) {
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(latLng)
                .zoom(17)
                .build();
        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * Receives the place-details lookup started by an autocomplete click. The buffer is released
     * on every path, including a failed status and any exception while reading the first place,
     * because a PlaceBuffer holds its data until it is released. target pairs the place's
     * coordinates with the text now shown in the box.
     */
    private ResultCallback<PlaceBuffer> mUpdatePlaceDetailsCallback
            = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(PlaceBuffer places) {
            if (!places.getStatus().isSuccess()) {
                places.release();
                return;
            }
            // Selecting the first object buffer.
            final Place place;
            try {
                place = places.get(0);
                target = new TargetLocation(place.getLatLng().latitude, place.getLatLng().longitude, addressView.getText().toString());
                pointToPosition(place.getLatLng(), true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            places.release();
        }


    };

    /**
     * Turns a clicked suggestion into its place ID and requests full details asynchronously; the
     * coordinates only become known when mUpdatePlaceDetailsCallback runs.
     */
    private AdapterView.OnItemClickListener mAutocompleteClickListener
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            /*
             Retrieve the place ID of the selected item from the Adapter.
             The adapter stores each Place suggestion in a AutocompletePrediction from which we
             read the place ID.
              */
            final AutocompletePrediction item = mAdapter.getItem(position);
            final String placeId = item.getPlaceId();
            item.getPrimaryText(null);

            // Issue a request to the Places Geo Data API to retrieve a Place object with additional details about the place.
            PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi.getPlaceById(mGoogleApiClient, placeId);
            placeResult.setResultCallback(mUpdatePlaceDetailsCallback);
        }
    };
}
