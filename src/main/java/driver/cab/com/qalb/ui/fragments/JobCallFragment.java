/*
 * Shows an incoming rider call and carries the driver's answer through a fixed sequence. onCreate
 * reads the call from the arguments, hands it to MyApp, and subscribes to the socket reply and the
 * EventBus. onViewCreated fills in the rider's details and distance, then asks for location
 * permission. From there the code checks servicesOK, loads the map and, once the map is ready,
 * builds a location client whose fixes refresh the distance and ETA. Accepting emits the answer,
 * shows a spinner and starts a 13-second timer; a failure reply, the rider's decision or the timer
 * running out each end that wait. onDestroy undoes the subscriptions and the location updates.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import driver.cab.com.qalb.MyApp;
import driver.cab.com.qalb.R;
import driver.cab.com.qalb.communication.Events;
import driver.cab.com.qalb.communication.response.ClientCallResponse;
import driver.cab.com.qalb.communication.response.CommonResponse;
import driver.cab.com.qalb.communication.response.OnDriverResponse;
import driver.cab.com.qalb.sockets.FixBugListener;
import driver.cab.com.qalb.sockets.WebIO;
import driver.cab.com.qalb.ui.MainScreenActivity;
import driver.cab.com.qalb.utils.APIUtils;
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
 * A rider's call (callDriver): the rider, the pickup on a map, its distance and the ETA. The driver
 * accepts with that ETA or rejects; the answer goes out as driverCallResponse and the rider's
 * decision comes back as clientCallResponse, which GPSService posts here.
 */
public class JobCallFragment extends Fragment implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, OnMapReadyCallback {

    public static final String TAG = JobCallFragment.class.getName();
    private static final float DEFAULT_ZOOM = 15f;
    /**
     * Request code passed to the Play services error dialog in servicesOK.
     */
    private static final int DIALOG_REQUEST = 9001;
    /**
     * Request code that onRequestPermissionsResult matches before it continues into
     * servicesCalling.
     */
    private final int PERMISSIONS_REQUEST_LOCATION = 126;
    private TextView acceptBtn;
    private TextView rejectBtn;
    private TextView etaTime;
    private TextView name;
    private TextView pickup;
    private TextView distance;
    private ImageView pic;
    /**
     * The call being shown. It is null when the fragment has no arguments; then the views stay
     * unfilled, accept does nothing and reject only goes back.
     */
    private OnDriverResponse.Client client;
    private GoogleMap mMap;
    private GoogleApiClient mLocationClient;
    private LocationListener mListener;
    /**
     * The driver's current point, seeded from LocationUtils.checkLocationPoints and overwritten by
     * each fix; showDistance measures from these two fields.
     */
    private double currentLocationLatitude;
    private double currentLocationLongitude;
    /**
     * Timer for the rider's answer. It is null until the first accept and is cancelled by every
     * path that ends the wait and by onDestroy.
     */
    private CountDownTimer cdt = null;
    /**
     * Bound to the looper of the thread that builds the fragment; onEvent posts through it so the
     * view work runs on that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Spinner shown while the driver waits for the rider; it is null until the first accept.
     */
    private ProgressDialog loading = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The call comes as the "client" argument (the host's intent extras). Built without
        // arguments there is no call to show.
        if (getArguments() != null)
            client = getArguments().getParcelable("client");
        // This runs even when no call came, so in that case MyApp is handed null.
        MyApp.setClient(client);
        // Registered here and removed in onDestroy, so the listener outlives the view; the
        // listener checks getActivity before touching the UI.
        WebIO.getInstance().addEvent(Events.DRIVER_CALL_RESPONSE, onDriverCallResponse);
        // Registering requires a @Subscribe method, and onEvent is that method; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_job_call, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        acceptBtn = view.findViewById(R.id.accept_btn);
        rejectBtn = view.findViewById(R.id.reject_btn);
        etaTime = view.findViewById(R.id.eta_time);
        name = view.findViewById(R.id.name);
        pickup = view.findViewById(R.id.pickup_address);
        distance = view.findViewById(R.id.distance);
        pic = view.findViewById(R.id.client_pic);

        // Without a call, everything that needs one is skipped: the details, the distance, the
        // permission request and, through it, the map.
        if (client != null) {
            name.setText(client.getDisplayName());
            // substring(1) drops the first character of the image path before it is appended to
            // SERVER_IP; a failed load shows the default account icon.
            if (client.getProfileImageURL() != null)
                Picasso.with(getContext()).load(APIUtils.SERVER_IP + client.getProfileImageURL().substring(1))
                        .error(R.drawable.ic_account_circle_white_24dp).into(pic);
            // The pickup is where the rider called from.
            LocationUtils.getAddressByLatLng(getContext(), new LatLng(client.getLatitude(), client.getLongitude()), new LocationUtils.OnResponse() {
                @Override
                public void onResponse(String address) {
                    if (pickup != null) pickup.setText(address);
                }
            });
            // Seeds the driver's point before any fix arrives, so the distance and ETA appear at
            // once.
            Location current = LocationUtils.checkLocationPoints();
            currentLocationLatitude = current.getLatitude();
            currentLocationLongitude = current.getLongitude();
            // This must follow the two assignments above, because showDistance reads those fields.
            showDistance();
            requestLocationPermissions();
        }

        acceptBtn.setOnClickListener(this);
        rejectBtn.setOnClickListener(this);
    }

    /**
     * Distance and ETA from the driver's point to the pickup.
     */
    private void showDistance() {
        // The ETA is written into etaTime by Utils.getLocationDistance. getEtaMinutes later reads
        // it back from that view, so the TextView is the only place the offered ETA is held.
        distance.setText(Utils.roundTwoDigits(Utils.calculateDistanceInKilometer(currentLocationLatitude, currentLocationLongitude,
                client.getLatitude(), client.getLongitude())) + " km");
        Utils.getLocationDistance(etaTime, currentLocationLatitude, currentLocationLongitude, client.getLatitude(), client.getLongitude());
    }

    /**
     * If fine location is not yet granted, the request goes through the activity and map setup
     * waits for the result; if it is granted, setup continues at once.
     */
    private void requestLocationPermissions() {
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
                // An empty grantResults array counts as a denial, so the map is not set up.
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
        // MapFragment lives in the platform fragment manager; an existing one is reused.
        FragmentManager fm = getActivity().getFragmentManager();
        MapFragment mapFragment = (MapFragment) fm.findFragmentById(R.id.map);
        if (mapFragment == null) {
            mapFragment = MapFragment.newInstance();
            // The commit is queued, not run at once; initMap looks the map fragment up again by id
            // instead of keeping this reference.
            fm.beginTransaction().replace(R.id.map, mapFragment).commit();
        }
    }

    private void servicesCalling() {
        // The map, and with it the location updates, start only when Play services can be used.
        if (servicesOK()) {
            initMap();
        }
    }

    /**
     * Returns true only for SUCCESS. A recoverable error shows Play services' own dialog, any
     * other error shows a toast, and both return false.
     */
    public boolean servicesOK() {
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
        MapFragment mapFragment = (MapFragment) getActivity().getFragmentManager().findFragmentById(R.id.map);
        // The map is handed back in onMapReady, which is the step that builds the location client.
        mapFragment.getMapAsync(this);
    }

    /**
     * Fixes every 5 s keep the distance and the ETA to the pickup up to date.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Each fix overwrites the stored point and recomputes the distance and ETA, so the ETA
        // offered on accept comes from the latest fix.
        mListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                currentLocationLatitude = location.getLatitude();
                currentLocationLongitude = location.getLongitude();
                showDistance();
            }
        };
        LocationRequest request = LocationRequest.create();
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // With both intervals at 5000 ms, fixes come about every five seconds and never faster.
        request.setInterval(5000);
        request.setFastestInterval(5000);
        // Either permission is enough here; with neither, no updates are requested and the seeded
        // point stays.
        if ((ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                || ActivityCompat.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, request, mListener);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.accept_btn:
                if (client == null) return;
                // The offered ETA goes out; the rider's answer is awaited for 13 s.
                MyApp.setEta(getEtaMinutes());
                // MyApp keeps the ETA whether or not the emit succeeds. The spinner and timer
                // start only when emit reports success; otherwise an error is shown and accept can
                // be tapped again.
                if (answerCall(true)) {
                    showLoader();
                    RunCountDownTimer();
                } else {
                    Utils.showError(getView(), getString(R.string.unable_to_complete_transaction));
                }
                break;
            case R.id.reject_btn:
                // Reject always leaves through back, whether or not the answer went out.
                if (client != null) answerCall(false);
                getActivity().onBackPressed();
                break;
        }
    }

    /**
     * driverCallResponse: the rider's id, whether the driver takes the call, the offered ETA in
     * minutes and the driver's point.
     */
    private boolean answerCall(boolean isAccept) {
        JSONObject object = new JSONObject();
        try {
            object.put("clientId", client.getId());
            object.put("isAccept", isAccept);
            object.put("etaTime", getEtaMinutes());
            // The driver's point is read fresh from LocationUtils here, not from the fields that
            // the fixes update.
            object.put("latitude", LocationUtils.checkLocationPoints().getLatitude());
            object.put("longitude", LocationUtils.checkLocationPoints().getLongitude());
        } catch (JSONException e) {
            // A JSONException only prints, and the object is still sent with whatever keys were
            // put before the failure.
            e.printStackTrace();
        }
        // This returns emit's own result, which is what onClick branches on.
        return WebIO.getInstance().emit(Events.DRIVER_CALL_RESPONSE, object);
    }

    /**
     * The minutes of the ETA shown ("ETA 7 mins" gives "7").
     */
    private String getEtaMinutes() {
        // Every non-digit is dropped, so digits from separate numbers run together and a text with
        // no digits gives an empty string.
        return etaTime.getText().toString().replaceAll("[^0-9]", "");
    }

    /**
     * Reply to driverCallResponse ({success, message}): a failure (e.g. the call is gone) shows the
     * message and leaves for the main screen. On success the rider's answer is awaited.
     */
    private FixBugListener onDriverCallResponse = new FixBugListener() {
        @Override
        public void call(final String args) {
            // The reply can arrive after the fragment has detached; without an activity it is
            // ignored.
            if (getActivity() != null) {
                // Parsing and all view work are moved onto the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.print("driverCallResponse:" + args);
                        try {
                            CommonResponse response = new Gson().fromJson(args, CommonResponse.class);
                            // A successful reply changes nothing here; the wait goes on until
                            // onEvent or the timer ends it.
                            if (!response.isSuccess() && getActivity() != null) {
                                if (cdt != null) cdt.cancel();
                                if (loading != null) loading.dismiss();
                                Toast.makeText(MyApp.getApplication(), response.getMessage(), Toast.LENGTH_SHORT).show();
                                getActivity().onBackPressed();
                            }
                        } catch (Exception e) {
                            // A reply that cannot be parsed is only printed, and the wait
                            // continues.
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    };

    /**
     * The rider's decision (clientCallResponse, posted by GPSService): accepted opens the on-way
     * screen for the job; declined shows the message and goes home.
     */
    @Subscribe
    public void onEvent(final ClientCallResponse response) {
        // EventBus hands the event over on the thread that posted it, so the work is posted to
        // mHandler before it touches views.
        mHandler.post(new Runnable() {
            public void run() {
                // If the fragment has detached, the decision is dropped, including the job id.
                if (getActivity() == null) return;
                if (cdt != null) cdt.cancel();
                if (loading != null) loading.dismiss();
                if (response.isIsAccept()) {
                    // The job id is persisted and stored in MyApp before the on-way screen opens.
                    // The call activity then finishes, so back does not return to it.
                    UserData.persistJobId(getContext(), response.getJobId());
                    MyApp.setJobId(response.getJobId());
                    ActivityUtils.startDriverOnWayScreen(getContext(), response.getJobId());
                    getActivity().finish();
                } else {
                    // The alert cannot be cancelled; only its OK button leaves, and it goes to the
                    // main screen.
                    alert(getString(R.string.customer_declined_eta));
                }
            }
        });
    }

    private void showLoader() {
        loading = new ProgressDialog(getContext());
        // The spinner can be cancelled, so back closes it but leaves the timer and the listeners
        // running.
        loading.setCancelable(true);
        loading.setMessage("Getting response from client...");
        loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loading.show();
    }

    private void RunCountDownTimer() {
        // Runs 13000 ms with a tick every 1000 ms; onTick only logs.
        cdt = new CountDownTimer(13000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Gives the seconds within the current minute, zero-padded: 12400 ms left gives 12
                // - 0 = 12, printed as "12", and 9000 ms gives "09".
                String hms = String.format("%02d",
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                Log.i(TAG, "Countdown seconds remaining: " + hms);
            }

            @Override
            public void onFinish() {
                // No answer from the rider in time: back to the main screen.
                if (loading != null) loading.dismiss();
                if (getActivity() != null) {
                    Intent inten = new Intent(getActivity(), MainScreenActivity.class);
                    // NEW_TASK together with CLEAR_TASK replaces the whole task with a fresh main
                    // screen, so no earlier screen stays beneath it.
                    inten.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(inten);
                    getActivity().finish();
                }
            }
        };
        cdt.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a pending onFinish from opening the main screen after the fragment
        // is gone.
        if (cdt != null) cdt.cancel();
        EventBus.getDefault().unregister(this);
        WebIO.getInstance().remove(Events.DRIVER_CALL_RESPONSE, onDriverCallResponse);
        // Updates are removed only when the client was built, is connected and has a listener; the
        // client itself is left as it is.
        if (mLocationClient != null && mLocationClient.isConnected() && mListener != null)
            LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, mListener);
    }

    public void alert(String message) {
        if (getActivity() != null) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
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

    /**
     * The camera goes to the pickup with a marker on it; location fixes start once the map is
     * ready.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        try {
            // setMapStyle returns false when the style JSON fails to parse, and a resource that
            // cannot be found throws; either way the map keeps its default look.
            boolean success = googleMap.setMapStyle(
                    new MapStyleOptions(getResources().getString(R.string.style_json)));
            if (!success) {
                Log.e("map style", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Log.e("map style", "Can't find style. Error: ", e);
        }
        // client is set here, because servicesCalling is reached only from the client != null
        // branch of onViewCreated.
        LatLng latLng = new LatLng(client.getLatitude(), client.getLongitude());
        mMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_dashboard)));
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, DEFAULT_ZOOM));
        // The location client is built only here, so fixes never start before the map is ready;
        // connect() leads to onConnected.
        mLocationClient = new GoogleApiClient.Builder(getContext())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        mLocationClient.connect();
    }
}
