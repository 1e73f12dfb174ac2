/*
 * Shows an incoming dispatch job to the driver, waits for accept or reject, and tracks the driver
 * on a map meanwhile. onCreate reads the job from the launching intent, registers a socket
 * listener and an EventBus subscriber, and starts an 8-second offer timer. Once permission and
 * Play Services checks pass, the map loads, a location client connects and each fix recenters the
 * camera and refreshes the distance text. Accepting emits the job over the socket, shows a spinner
 * and starts a 13-second wait. A socket reply or a client event then moves on or returns to the
 * main screen.
 */
package driver.cab.com.qalb.ui.fragments;

import android.Manifest;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.gson.Gson;

import driver.cab.com.qalb.MyApp;
import driver.cab.com.qalb.R;
import driver.cab.com.qalb.communication.models.JobInfo;
import driver.cab.com.qalb.communication.response.ClientCallResponse;
import driver.cab.com.qalb.communication.response.CompanyJobResponse;
import driver.cab.com.qalb.sockets.FixBugListener;
import driver.cab.com.qalb.sockets.WebIO;
import driver.cab.com.qalb.ui.MainScreenActivity;
import driver.cab.com.qalb.utils.ActivityUtils;
import driver.cab.com.qalb.utils.LocationUtils;
import driver.cab.com.qalb.utils.UserData;
import driver.cab.com.qalb.utils.Utils;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click handler for both buttons, its own location client callbacks and its own
 * map-ready callback; these are wired in onViewCreated, onMapReady and initMap.
 */
public class JobCompanyCallFragment extends Fragment implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, OnMapReadyCallback {

    public static final String TAG = JobCompanyCallFragment.class.getName();
    private static final float DEFAULT_ZOOM = 15f;
    /**
     * Request code passed with the permission request and matched in onRequestPermissionsResult.
     */
    private final int PERMISSIONS_REQUEST_LOCATION = 126;
    private TextView acceptBtn;
    private TextView rejectBtn;
    private TextView etaTime;
    /**
     * Job pickup origin, copied in onViewCreated; the camera centers here and it is the target of
     * the distance text.
     */
    private double lat;
    private double lng;
    private JobInfo job;
    private TextView passengers;
    private MapFragment mapFragment;
    private boolean isAccepted;
    private GoogleMap mMap;
    private GoogleApiClient mLocationClient;
    private LocationListener mListener;
    /**
     * Latest driver fix from the location listener; zero until the first update arrives.
     */
    private double currentLocationLatitude;
    private double currentLocationLongitude;
    /**
     * Response-wait timer, created only after accept; it is null until then, which the event
     * handler checks.
     */
    private CountDownTimer cdt = null;
    /**
     * Request code for the Play Services error dialog shown in servicesOK.
     */
    private static final int DIALOG_REQUEST = 9001;
    /**
     * Bound to the looper of the thread that constructs the fragment; onEvent posts its work
     * there.
     */
    private Handler mHandler = new Handler();
    /**
     * Offer timeout: eight seconds after onCreate starts it, the hosting activity finishes unless
     * onClick cancels it first. onFinish checks getActivity because the fragment may already be
     * detached.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(8000, 1000) {
        public void onTick(long millisUntilFinished) {
        }

        public void onFinish() {
            if (getActivity() != null) getActivity().finish();
        }
    };
    /**
     * Spinner shown after accept; dismissed by the response handlers or by the response timer.
     */
    private ProgressDialog loading = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getActivity().getIntent();
        // The job arrives as a Parcelable extra under "data1"; an intent with no extras bundle
        // throws here.
        job = intent.getExtras().getParcelable("data1");
        // Registered before accept can be pressed, so the reply to the emit in acceptCall has a
        // listener; onDestroy removes it.
        WebIO.getInstance().addEvent("acceptDispatchInformation", onDriverCallResponse);
        EventBus.getDefault().register(this);

        countDownTimer.start();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dispatch_job_call, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        acceptBtn = view.findViewById(R.id.accept_btn);
        rejectBtn = view.findViewById(R.id.reject_btn);
        passengers = view.findViewById(R.id.numbers);
        etaTime = view.findViewById(R.id.eta_time);
        // A job type of "cooperate", in any case, gets the corporate accept button style and every
        // other type the company one; a null type throws.
        if (job.getJobType().equalsIgnoreCase("cooperate")) {
            acceptBtn.setBackground(ActivityCompat.getDrawable(MyApp.getApplication(), R.drawable.corporate_button));
        } else {
            acceptBtn.setBackground(ActivityCompat.getDrawable(MyApp.getApplication(), R.drawable.company_button));
        }
        lat = job.getJobOriginLatitude();
        lng = job.getJobOriginLongitude();

        if (job != null) {
            passengers.setText(job.getPassengerNumber() + "");
        }

        // Starts the permission, Play Services and map chain; the map and location updates begin
        // only once each step passes.
        requestLocationPermissions();

        acceptBtn.setOnClickListener(this);
        rejectBtn.setOnClickListener(this);
    }

    private void requestLocationPermissions() {
        // Without fine location granted, asks for it and waits for the result callback; otherwise
        // goes straight on to servicesCalling.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    PERMISSIONS_REQUEST_LOCATION);
        } else {
            servicesCalling();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_LOCATION: {
                // An empty results array means the request was interrupted, and it is handled like
                // a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    servicesCalling();
                } else {
                    Toast.makeText(getActivity(), "Location Access Denied.", Toast.LENGTH_SHORT).show();

                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentManager fm = getActivity().getFragmentManager();
        mapFragment = (MapFragment) fm.findFragmentById(R.id.map);
        // Reuses a map fragment already in the activity's fragment manager, for example after
        // recreation, and adds a new one only if none is found.
        if (mapFragment == null) {
            mapFragment = MapFragment.newInstance();
            fm.beginTransaction().replace(R.id.map, mapFragment).commit();
        }
    }

    private void servicesCalling() {
        if (servicesOK()) {
            initMap();
        }
    }

    public boolean servicesOK() {
        // Only SUCCESS returns true. A user-recoverable status shows the Play Services dialog
        // tagged with DIALOG_REQUEST, anything else a toast; both failure paths leave the map
        // uninitialized.
        int isAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getContext());
        if (isAvailable == ConnectionResult.SUCCESS)
            return true;
        if (GooglePlayServicesUtil.isUserRecoverableError(isAvailable)) {
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(isAvailable, getActivity(), DIALOG_REQUEST);
            dialog.show();
        } else {
            Toast.makeText(getContext(), "Unable to use map.", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    private void initMap() {
        FragmentManager fm = getActivity().getFragmentManager();
        // Looks the map up in the activity's fragment manager, where onActivityCreated places it;
        // the async callback lands in onMapReady.
        MapFragment mFrafMapFragment = (MapFragment) fm.findFragmentById(R.id.map);
        // Asynchronous
        mFrafMapFragment.getMapAsync(this);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Each fix stores the driver position and redraws through gotoLocation; mMap is set by
        // then because the client is only built inside onMapReady.
        mListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                currentLocationLatitude = location.getLatitude();
                currentLocationLongitude = location.getLongitude();
                gotoLocation(currentLocationLatitude, currentLocationLongitude, DEFAULT_ZOOM);
            }
        };
        LocationRequest request = LocationRequest.create();
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Asks for high-accuracy fixes every 5 seconds and no faster than that.
        request.setInterval(5000);
        request.setFastestInterval(5000);
        // Updates are requested if either fine or coarse location is granted; with neither, the
        // listener is created but never registered.
        if ((ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                || ActivityCompat.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, request, mListener);
        }
    }

    private void gotoLocation(double lat, double lng, float zoom) {
        // Centers on the job origin fields, not on the parameters; the driver's current position
        // enters only the distance calculation below.
        LatLng latLng = new LatLng(JobCompanyCallFragment.this.lat, JobCompanyCallFragment.this.lng);
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latLng, zoom);
        mMap.animateCamera(update);
        // Clears any markers or shapes on the map at each update.
        mMap.clear();
        // Writes the distance from the current fix to the job origin into the ETA view.
        Utils.getLocationDistance(etaTime, currentLocationLatitude, currentLocationLongitude, JobCompanyCallFragment.this.lat, JobCompanyCallFragment.this.lng);
    }

    private void addCurrentLocationMarker(double lat, double lng) {
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onClick(View view) {
        // Either button stops the 8-second offer timeout, so the screen does not close while an
        // accept is pending.
        countDownTimer.cancel();
        switch (view.getId()) {
            case R.id.accept_btn:
                isAccepted = true;
                // Order here: emit first, then show the spinner, then start the 13-second response
                // timer that onEvent cancels.
                acceptCall(job.getId());
                showLoader();
                RunCountDownTimer();
                break;
            case R.id.reject_btn:
                isAccepted = true;
                // Rejecting only navigates back; nothing is sent over the socket.
                getActivity().onBackPressed();
                break;
        }
    }

    private void acceptCall(String dispatchId) {
        JSONObject object = new JSONObject();
        try {
            // Payload is the job id, status "onway" and the driver's coordinates from
            // LocationUtils. JSONObject.put throws JSONException on a NaN or infinite coordinate,
            // in which case nothing is emitted and only the stack trace is printed.
            object.put("jobId", dispatchId);
            object.put("jobStatus", "onway");
            object.put("latitude", LocationUtils.checkLocationPoints().getLatitude());
            object.put("longitude", LocationUtils.checkLocationPoints().getLongitude());
            WebIO.getInstance().emit("acceptDispatchInformation", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private FixBugListener onDriverCallResponse = new FixBugListener() {
        @Override
        public void call(final String args) {
            // Socket callbacks can arrive off the main thread, so the work moves onto the UI
            // thread; a reply arriving while the fragment is detached is dropped.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.print("clientresponse:" + args);
                        try {
                            CompanyJobResponse response = new Gson().fromJson(args, CompanyJobResponse.class);
                            // On success the dispatch id is persisted before the on-way screen
                            // starts with the id and job type from the reply; on failure the
                            // server message is toasted. Both paths finish this screen, but a
                            // parse or other exception is only printed and leaves it open.
                            if (response.isSuccess()) {
                                UserData.persistJobId(getContext(), response.getDispatch().getId());
                                ActivityUtils.startCompanyDriverOnWayScreenWithFlag(MyApp.getApplication(), response.getDispatch().getId(), response.getDispatch().getJobType());
                            } else {
                                Toast.makeText(MyApp.getApplication(), response.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            getActivity().finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    };

    @Subscribe
    public void onEvent(final ClientCallResponse response) {
        // EventBus delivers on the poster's thread by default, so the reaction goes through
        // mHandler before touching dialogs or activities.
        mHandler.post(new Runnable() {
            public void run() {
                // Both branches stop the response timer and spinner first, so neither fires after
                // the outcome is known; acceptance opens the driver on-way screen and a decline
                // shows the blocking alert.
                if (response.isIsAccept()) {
                    if (cdt != null) cdt.cancel();
                    if (loading != null) loading.dismiss();
                    ActivityUtils.startDriverOnWayScreen(getContext(), response.getJobId());
                    getActivity().finish();
                } else {
                    if (loading != null) loading.dismiss();
                    if (cdt != null) cdt.cancel();
                    alert("CUSTOMER HAVE DECLINED YOUR OFFERED ETA, SORRY");
                }
            }
        });

    }

    private void showLoader() {
        loading = new ProgressDialog(getContext());
        // Cancelable, so the driver can dismiss the spinner; the response timer keeps running
        // regardless.
        loading.setCancelable(true);
        loading.setMessage("Getting response from client...");
        loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loading.show();
    }

    private void RunCountDownTimer() {
        // Gives the client 13 seconds to answer. onTick logs only the seconds part of the time
        // left: at 12400 ms, toSeconds gives 12 and toMinutes gives 0, so the log shows "12".
        cdt = new CountDownTimer(13000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long millis = millisUntilFinished;
                String hms = String.format("%02d",
                        TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
                Log.i(TAG, "Countdown seconds remaining: " + hms);
            }

            @Override
            public void onFinish() {
                // No answer in time: dismiss the spinner and restart the main screen as a fresh
                // task, clearing this one. Any exception thrown on the way, such as from a
                // detached fragment, is swallowed.
                Log.i(TAG, "Timer finished");
                try {
                    if (loading != null) loading.dismiss();
                    if (getActivity() != null) {
                        Intent inten = new Intent(getActivity(), MainScreenActivity.class);
                        inten.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(inten);
                        getActivity().finish();
                    }
                } catch (Exception xxx) {
                }
            }
        };
        cdt.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // These undo the registrations made in onCreate, so no callback reaches a destroyed
        // fragment; the location updates and client from onMapReady stop too.
        EventBus.getDefault().unregister(this);
        WebIO.getInstance().remove("acceptDispatchInformation", onDriverCallResponse);
        if (mLocationClient != null) {
            if (mLocationClient.isConnected())
                LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, mListener);
            mLocationClient.disconnect();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets the job screen show over the lock screen, dismiss a non-secure keyguard and wake
        // the display.
        Window wind = getActivity().getWindow();
        wind.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        wind.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        wind.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        Utils.hideKeyboard(getView());
    }

    public void alert(String message) {
        if (getActivity() != null) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            // The dialog cannot be cancelled, so OK is the only way out; it returns to the main
            // screen as a new task and finishes this one.
            alertDialogBuilder.setMessage(message).setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent inten = new Intent(getActivity(), MainScreenActivity.class);
                            inten.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(inten);
                            getActivity().finish();
                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        try {
            // Applies the JSON map style from string resources; a parse failure returns false and
            // a missing resource throws, and both are only logged so the map still works unstyled.
            boolean success = googleMap.setMapStyle(
                    new MapStyleOptions(getResources().getString(R.string.style_json)));

            if (!success) {
                Log.e("map style", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Log.e("map style", "Can't find style. Error: ", e);
        }
        // Builds and connects a new location client on each map-ready call; onConnected follows,
        // and onDestroy disconnects it.
        mLocationClient = new GoogleApiClient.Builder(getContext())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        mLocationClient.connect();
    }
}
