/*
 * Drives the driver's home map screen. It shows the driver's own car marker, nearby hail markers,
 * hanging-delivery markers and a status bar for an active or offline job. Data arrives over three
 * channels: socket replies through WebIO listeners, location and refresh events through EventBus,
 * and connectivity changes through a broadcast receiver. onCreate registers all of them and
 * onDestroy removes them, so each registration must stay paired. onResume asks the server for the
 * job status and rechecks the locally stored offline job. The server's reply feeds showBar, and
 * taps on the bar route to receipt, on-the-way or sync screens.
 */
package driver.cab.com.qalb.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import driver.cab.com.qalb.EventBusDelivery;
import driver.cab.com.qalb.MyApp;
import driver.cab.com.qalb.R;
import driver.cab.com.qalb.adapter.DrawerAdapter;
import driver.cab.com.qalb.calculation.JobCalculation;
import driver.cab.com.qalb.communication.database.PessangerTipToll;
import driver.cab.com.qalb.communication.database.SQLiteDatabaseHandler;
import driver.cab.com.qalb.communication.models.JobInfo;
import driver.cab.com.qalb.communication.models.User;
import driver.cab.com.qalb.communication.response.CommonResponse;
import driver.cab.com.qalb.communication.response.HailStatusResponse;
import driver.cab.com.qalb.communication.response.JobStatusResponce;
import driver.cab.com.qalb.communication.response.NearDeliveryResponse;
import driver.cab.com.qalb.dialog.HangingDeliveryDialog;
import driver.cab.com.qalb.event.RefreshHail;
import driver.cab.com.qalb.event.UpdateLocation;
import driver.cab.com.qalb.sockets.FixBugListener;
import driver.cab.com.qalb.sockets.WebIO;
import driver.cab.com.qalb.ui.DriverFareCalculaterActivity;
import driver.cab.com.qalb.ui.MainScreenActivity;
import driver.cab.com.qalb.ui.PaymentActivity;
import driver.cab.com.qalb.ui.misc.CarAnimationHandler;
import driver.cab.com.qalb.utils.ActivityUtils;
import driver.cab.com.qalb.utils.AnimatedMarker;
import driver.cab.com.qalb.utils.DateUtils;
import driver.cab.com.qalb.utils.GPSService;
import driver.cab.com.qalb.utils.LocationUtils;
import driver.cab.com.qalb.utils.NetworkStateReceiver;
import driver.cab.com.qalb.utils.Notifications;
import driver.cab.com.qalb.utils.PositionUtil;
import driver.cab.com.qalb.utils.UserData;
import driver.cab.com.qalb.utils.Utils;
import driver.cab.com.qalb.widgets.FontButton;
import driver.cab.com.qalb.widgets.FontTextView;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own callback for the map, view clicks, drawer, marker taps, connectivity changes and
 * the navigation checkbox, so every listener registration in this class passes this.
 */
public class MainFragment extends Fragment implements OnMapReadyCallback, View.OnClickListener, DrawerAdapter.DrawerClickListener, GoogleMap.OnMarkerClickListener, NetworkStateReceiver.NetworkStateReceiverListener, CompoundButton.OnCheckedChangeListener {
    public static final String TAG = MainFragment.class.getName();
    /**
     * Request code matched in onRequestPermissionsResult to tell the location permission reply
     * apart from other requests.
     */
    private static final int REQUEST_CODE_LOCATION = 2;
    /**
     * Bound by ButterKnife in onCreateView, together with llScnakBar and tvMessage; they form the
     * payment-method bar driven by showAccountDetail.
     */
    @BindView(R.id.bt_enter_now)
    FontButton btEnterNow;
    /**
     * Indexed by the marker title set in addMarkers, and onMarkerClick reads it back by that
     * index, so the list must keep its order while its markers are on the map.
     */
    public List<NearDeliveryResponse.Delivery> hangingDeliveries;
    @BindView(R.id.ll_scnak_bar)
    LinearLayout llScnakBar;
    @BindView(R.id.tv_message)
    FontTextView tvMessage;
    /**
     * Hail markers keyed by hail id; hailListener removes every value from the map view and
     * refills this map on each successful reply.
     */
    private HashMap<String, Marker> hailMarkers = new HashMap<>();
    /**
     * Hanging-delivery markers keyed by the delivery's _id, filled by addMarkers.
     */
    private HashMap<String, Marker> hangingMarkers = new HashMap<>();
    /**
     * Created when the fragment instance is constructed, so it posts to that thread's looper;
     * socket callbacks use it before touching views or the map.
     */
    private Handler uiHandler = new Handler();
    private GoogleMap map;
    /**
     * Survives view recreation as long as the fragment instance does; onViewCreated then reuses it
     * by handing it the current map and activity.
     */
    private CarAnimationHandler drivers;
    /**
     * Last position from UpdateLocation. Both stay 0.0 until the first fix arrives, and
     * getMyLocation centres on them.
     */
    private double latitude, longitude;
    /**
     * Created on the first fix once the map exists, then fed each later fix so it can animate.
     */
    private AnimatedMarker ownMarker;
    private ImageButton myLocation;
    private TextView jobStatus;

    private CheckBox checkBox;
    /**
     * Navigation mode: when true each location fix re-centres the camera. It is kept in the
     * fragment so onResume can restore the checkbox after the view is rebuilt.
     */
    private boolean isNavigaionCheck = false;

    /**
     * Called with the server's isDriverActiveJob reply. A locally flagged offline job takes
     * priority: the bar then describes the stored job, and the response is used only when neither
     * local flag is set.
     */
    public void showBar(final JobStatusResponce response) {
        if (UserData.isJobeActive(MyApp.getApplication()) || UserData.isCompanyJobFlag(MyApp.getApplication())) {
            jobStatus.setVisibility(View.VISIBLE);
            jobStatus.setText("An Offline Job In Progress");

            SQLiteDatabaseHandler.getHandler(getContext());
            // Expects at least one saved row while a job flag is set; get(0) on an empty list
            // throws IndexOutOfBoundsException. The job is parsed once here and captured by the
            // listener, so taps act on the status as it was when the bar was shown.
            List<PessangerTipToll> jobInfoData = SQLiteDatabaseHandler.getTollTipPassenger(getContext());

            final JobInfo jobin = new Gson().fromJson(jobInfoData.get(0).getJobInfoData(), JobInfo.class);

            jobStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Personal jobs: completed or ended opens the receipt, finished uploads the
                    // stored job through getSyncJobs, and any other status reopens the on-the-way
                    // screen.
                    if (UserData.isJobeActive(MyApp.getApplication())) {
                        if (jobin.getJobStatus().equalsIgnoreCase("completed") || jobin.getJobStatus().equalsIgnoreCase("ended")) {
                            ActivityUtils.startReceiptActivity(getContext(), jobin.getId());
                        } else if (jobin.getJobStatus().equalsIgnoreCase("finished")) {
                            getSyncJobs();
                        } else {
                            ActivityUtils.startDriverOnWayScreen(getContext(), jobin.getId());
                        }
                    } else if (UserData.isCompanyJobFlag(MyApp.getApplication())) {
                        // Company jobs end at a signature screen for the cooperate type and at the
                        // company receipt for every other type.
                        if (jobin.getJobStatus().equalsIgnoreCase("completed") || jobin.getJobStatus().equalsIgnoreCase("ended")) {

                            if (jobin.getJobType().equalsIgnoreCase("cooperate")) {
                                ActivityUtils.startCompanySignatureActivity(getContext(), jobin.getId());
                            } else {
                                ActivityUtils.startCompanyReceiptActivity(getContext(), jobin.getId(), jobin.getJobType());
                            }

                        } else if (jobin.getJobStatus().equalsIgnoreCase("finished")) {
                            getSyncJobs();
                        } else {
                            ActivityUtils.startCompanyDriverOnWayScreen(getContext(), jobin.getId(), jobin.getJobType());
                        }
                    }
                }
            });

        } else {
            // Server branch: the bar shows only when the reply marks a job active. Unlike the
            // offline branch, a completed priority job opens the company receipt and any other
            // non-cooperate type opens the personal receipt.
            if (response.isIsActive()) {
                jobStatus.setVisibility(View.VISIBLE);
                jobStatus.setText(response.getMessage());
                jobStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (response.getJobInfo().getJobStatus().equalsIgnoreCase("completed")) {
                            if (response.getJobInfo().getJobType().equalsIgnoreCase("cooperate")) {
                                ActivityUtils.startCompanySignatureActivity(getContext(), response.getJobInfo().getId());
                            } else if (response.getJobInfo().getJobType().equalsIgnoreCase("priority")) {
                                ActivityUtils.startCompanyReceiptActivity(getContext(), response.getJobInfo().getId(), response.getJobInfo().getJobType());
                            } else {
                                ActivityUtils.startReceiptActivity(getContext(), response.getJobInfo().getId());
                            }
                        } else {
                            // Non-completed priority and cooperate jobs go to the company
                            // on-the-way screen; every other type goes to the personal one.
                            if (response.getJobInfo().getJobType().equalsIgnoreCase("priority") || response.getJobInfo().getJobType().equalsIgnoreCase("cooperate")) {
                                ActivityUtils.startCompanyDriverOnWayScreen(getContext(), response.getJobInfo().getId(), response.getJobInfo().getJobType());
                            } else {
                                ActivityUtils.startDriverOnWayScreen(getContext(), response.getJobInfo().getId());
                            }
                        }
                    }
                });
            } else {
                jobStatus.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles hailStatus replies. The socket callback posts to uiHandler before touching the map,
     * and parsing happens inside the posted runnable, so a malformed reply ends in the catch
     * without changing markers.
     */
    private FixBugListener hailListener = new FixBugListener() {


        @Override
        public void call(final String result) {
            Utils.print("hailStatus: " + result);
            uiHandler.post(new Runnable() {
                @Override
                public void run() {

                    try {
                        HailStatusResponse response = new Gson().fromJson(result, HailStatusResponse.class);

                        if (map != null) {
                            // Every existing hail marker leaves the map, even when the reply is
                            // not successful; the keyed map is cleared and refilled only on
                            // success. Nothing changes while map is null.
                            for (Marker m : hailMarkers.values()) {
                                if (m != null) {
                                    m.remove();
                                }
                            }

                            if (response.isSuccess()) {
                                hailMarkers.clear();
                                List<HailStatusResponse.HailData> data = response.getHails();

                                for (int i = 0; i < data.size(); i++) {
                                    HailStatusResponse.HailData hailData = data.get(i);
                                    LatLng mLatLng = new LatLng(hailData.getLatitude(), hailData.getLongitude());

                                    // Hail markers get no title, which is what lets onMarkerClick
                                    // ignore taps on them.
                                    Marker marker = map.addMarker(new MarkerOptions()
                                            .position(mLatLng)
                                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_hailing_mapmarker)));

                                    hailMarkers.put(hailData.getId(), marker);

                                }

                            }

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            });


        }
    };
    /**
     * Handles isDriverActiveJob replies. Parsing runs on the calling socket thread, and only the
     * view update is moved to the UI thread.
     */
    private FixBugListener jobStatusListener = new FixBugListener() {
        @Override
        public void call(final String result) {
            Utils.print("isDriverActiveJob: " + result);
            final JobStatusResponce response = new Gson().fromJson(result, JobStatusResponce.class);

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (response.isSuccess()) {
                        showBar(response);
                    } else {
                        Utils.showError(getView(), response.getMessage());
                    }
                }
            });

        }
    };
    /**
     * Handles syncOfflineJob replies. On success the local job database and every job flag are
     * wiped, so later checkOfflineJob and showBar calls no longer see an offline job. The dialog's
     * OK button then asks the server for fresh status.
     */
    private FixBugListener syncListener = new FixBugListener() {
        @Override
        public void call(final String result) {
            Utils.print("syncOfflineJob:" + result);

            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    CommonResponse response = new Gson().fromJson(result, CommonResponse.class);
                    if (response.isSuccess()) {
                        showDialog(response.getMessage());
                        SQLiteDatabaseHandler.getHandler(getContext());
                        SQLiteDatabaseHandler.deleteDataBase(getContext());
                        UserData.clearJobFlag(getContext());
                        UserData.clearCompanyJobFlag(getContext());
                        UserData.clearJob(getContext());
                        UserData.clearHandsOnAssistFlag(getContext());
                    } else {
                        // On failure the stored job and flags stay, so a tap on the bar of a
                        // finished job calls getSyncJobs again.
                        Toast.makeText(MyApp.getApplication(), response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    };

    String statusDriver;
    User user;
    NetworkStateReceiver networkStateReceiver;
    /**
     * These two listeners only print socket connection errors and general errors to standard
     * output; nothing on screen changes.
     */
    private FixBugListener connectErrorListener = new FixBugListener() {
        @Override
        public void call(String args) {

            System.out.println("connect erro:" + args);
        }
    };
    private FixBugListener errorListener = new FixBugListener() {
        @Override
        public void call(String args) {

            System.out.println("erro:" + args);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver and every socket and EventBus registration made here are undone in
        // onDestroy. They therefore last for the fragment's whole life, not just its view, and
        // replies can arrive between onDestroyView and onDestroy.
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        getActivity().registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // user supplies the car icon in onEvent(UpdateLocation) and is refreshed by
        // showAccountDetail.
        user = UserData.getProfileInfo(getContext());

        setHasOptionsMenu(true);
        WebIO.getInstance().addEvent("connect_error", connectErrorListener);

        WebIO.getInstance().addEvent("error", errorListener);

        WebIO.getInstance().addEvent("hailStatus", hailListener);

        WebIO.getInstance().addEvent("isDriverActiveJob", jobStatusListener);
        WebIO.getInstance().addEvent("syncOfflineJob", syncListener);
        DrawerAdapter.newInstance(this);

        // EventBus delivers RefreshHail, EventBusDelivery and UpdateLocation to the three onEvent
        // methods.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_screen_fragment, container, false);

        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The map arrives asynchronously in onMapReady; until then map keeps its previous value.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);

        mapFragment.getMapAsync(this);

        // Apart from the three ButterKnife fields, views are looked up by hand here.
        myLocation = (ImageButton) view.findViewById(R.id.my_location);
        jobStatus = (TextView) view.findViewById(R.id.job_status);
        jobStatus.setVisibility(View.GONE);
        view.findViewById(R.id.bt_calculate).setOnClickListener(this);
        view.findViewById(R.id.drawer_button).setOnClickListener(this);

        checkBox = (CheckBox) view.findViewById(R.id.naviagtion_checkbox);
        checkBox.setOnCheckedChangeListener(this);


        // Without fine location, the permission dialog runs first and onRequestPermissionsResult
        // calls startLocation once it is granted.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_LOCATION);
        } else {
            startLocation();
        }
        // On first creation map is normally still null here because onMapReady has not run; the
        // handler receives the real map from onMapReady or onRequestPermissionsResult.
        if (drivers == null) {
            drivers = new CarAnimationHandler(getActivity(), map);
        } else {
            drivers.setMap(map);
            drivers.setActivity(getActivity());
        }

        // Paired with drivers.onDestroy in onDestroyView.
        drivers.onCreate();

        myLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    getMyLocation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // onResume repeats this check; both calls read only local flags and storage.
        checkOfflineJob();
    }

    /**
     * Shows the stored offline job without waiting for the server. It matches the offline branch
     * of showBar, except that the company path has no cooperate case and the two flag checks are
     * independent ifs, so with both flags set one tap runs both paths.
     */
    public void checkOfflineJob() {
        if (UserData.isJobeActive(getContext()) || UserData.isCompanyJobFlag(MyApp.getApplication())) {
            jobStatus.setVisibility(View.VISIBLE);
            jobStatus.setText("An Offline Job In Progress");

            SQLiteDatabaseHandler.getHandler(getContext());
            List<PessangerTipToll> jobInfoData = SQLiteDatabaseHandler.getTollTipPassenger(getContext());

            final JobInfo jobin = new Gson().fromJson(jobInfoData.get(0).getJobInfoData(), JobInfo.class);

            jobStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (UserData.isJobeActive(getContext())) {

                        if (jobin.getJobStatus().equalsIgnoreCase("completed") || jobin.getJobStatus().equalsIgnoreCase("ended")) {
                            ActivityUtils.startReceiptActivity(getContext(), jobin.getId());
                        } else if (jobin.getJobStatus().equalsIgnoreCase("finished")) {
                            getSyncJobs();
                        } else {
                            ActivityUtils.startDriverOnWayScreen(getContext(), jobin.getId());
                        }
                    }
                    if (UserData.isCompanyJobFlag(MyApp.getApplication())) {
                        if (jobin.getJobStatus().equalsIgnoreCase("completed") || jobin.getJobStatus().equalsIgnoreCase("ended")) {
                            ActivityUtils.startCompanyReceiptActivity(getContext(), jobin.getId(), jobin.getJobType());
                        } else if (jobin.getJobStatus().equalsIgnoreCase("finished")) {
                            getSyncJobs();
                        } else {
                            ActivityUtils.startCompanyDriverOnWayScreen(getContext(), jobin.getId(), jobin.getJobType());
                        }
                    }
                }
            });

        } else {
            jobStatus.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The server query goes out first, but its reply arrives later through jobStatusListener.
     * Until then checkOfflineJob's local result is shown, and showBar may replace it.
     */
    @Override
    public void onResume() {
        super.onResume();
        Notifications.hailDismiss(getContext());
        getJobStatus();
        checkOfflineJob();
        showAccountDetail();
        
        ((MainScreenActivity) getActivity()).tooleBarVisiblity(false);

        // Restores navigation mode after the view is rebuilt; setChecked fires onCheckedChanged
        // when the box was unchecked.
        if (isNavigaionCheck && checkBox != null) {
            checkBox.setChecked(true);
            myLocation.setVisibility(View.GONE);
        } else {
            myLocation.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts to the UI thread so it can be called from socket callbacks; the toast text carries a
     * fixed prefix.
     */
    private void showToast(final String msg) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                System.out.println(msg);
                Toast.makeText(getContext(), "masg:" + msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Checks only the GPS provider. With it off, a dialog points the driver to settings and no
     * service is started. With it on, GPSService starts with the start-location command in the
     * actions extra.
     */
    public void startLocation() {
        final LocationManager manager = (LocationManager) getContext().getSystemService( getContext().LOCATION_SERVICE );

        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showLocationDialog();
        }else{

            Intent gpsService = new Intent(getContext(), GPSService.class);
            gpsService.putExtra("actions", GPSService.COMMAND_START_LOCATION);
            getActivity().startService(gpsService);
        }
    }

    private void showLocationDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

        // set dialog message
        alertDialogBuilder
                .setMessage("GPS is disabled in your device. Enable it?")
                .setCancelable(false)
                .setPositiveButton("Enable GPS",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // if this button is clicked, launch settings
                                Intent callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(callGPSSettingIntent);
                                dialog.cancel();
                            }
                        });
        alertDialogBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        // create alert dialog
        AlertDialog alert = alertDialogBuilder.create();

        // show it
        alert.show();
    }

    /**
     * Any RefreshHail post triggers a new hail query, and the reply lands in hailListener.
     */
    @Subscribe
    public void onEvent(RefreshHail hail) {
        emitHailStatus();
    }

    @Subscribe
    public void onEvent(EventBusDelivery request) {
    }

    /**
     * The request carries an empty object, and the server's reply replaces all hail markers.
     */
    private void emitHailStatus() {
        WebIO.getInstance().emit("hailStatus", new JSONObject());
    }

    /**
     * Called on every location fix. Coordinates are stored even while map is null, so
     * getMyLocation can use them once the map is ready.
     */
    @Subscribe
    public void onEvent(UpdateLocation position) {
        System.out.println("lat:" + position.getLocation().getLatitude());
        System.out.println("lon:" + position.getLocation().getLongitude());

        latitude = position.getLocation().getLatitude();
        longitude = position.getLocation().getLongitude();

        if (map != null) {
            // The first fix after the map exists creates the car marker, with an icon chosen from
            // the driver's car, and zooms to 18. Later fixes are handed to AnimatedMarker to move
            // it.
            if (ownMarker == null) {
                ownMarker = new AnimatedMarker(map.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(Utils.getCarDrawable(user.getDriverCar())))
                        .position(PositionUtil.toLatLng(position.getLocation()))), position.getLocation());

                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(PositionUtil.toLatLng(position.getLocation()))      // Sets the center of the map to location user
                        .zoom(18)                   // Sets the zoom
                        .build();                   // Creates a CameraPosition from the builder
                map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            } else {
                ownMarker.addLocation(position.getLocation());

            }

            // In navigation mode every fix re-centres at zoom 18, so on the first fix the camera
            // is animated twice to the same target.
            if (isNavigaionCheck) {

                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(PositionUtil.toLatLng(position.getLocation()))
                        .zoom(18)// Sets the zoom
                        .build();// Creates a CameraPosition from the builder
                map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
            // Each fix received while a map exists also refreshes the hail markers, which ties the
            // hail query rate to the location rate.
            emitHailStatus();

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // The length check guards against an empty result array, which a cancelled permission
        // request returns. A map that became ready while the request was pending goes to the car
        // handler now.
        if (requestCode == REQUEST_CODE_LOCATION && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocation();
            drivers.setMap(map);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored for the car handler, marker code and getMyLocation, which all read map later.
        map = googleMap;

        LocationUtils.setPaddingToMap(map);

        try {
            // Customise the styling of the base map using a JSON object defined in a string resource
            boolean success = googleMap.setMapStyle(new MapStyleOptions(getResources().getString(R.string.style_json)));

            // A false result means the style could not be parsed; a missing string resource throws
            // instead and is only logged. Either way the map keeps its default style.
            if (!success) {
                Log.e("map style", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Log.e("map style", "Can't find style. Error: ", e);
        }

        // Taps on any marker, whether hail, delivery or car, reach onMarkerClick.
        map.setOnMarkerClickListener(this);

        // The screen's own my-location button replaces the built-in one, and rotation and tilt
        // gestures are locked.
        map.getUiSettings().setCompassEnabled(false);
        map.getUiSettings().setRotateGesturesEnabled(false);
        map.getUiSettings().setTiltGesturesEnabled(false);
        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setMyLocationButtonEnabled(false);

        // The car handler only gets the new map when some location permission is held; otherwise
        // onRequestPermissionsResult gives it the map once the permission is granted.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            drivers.setMap(map);
        }
    }

    @Override
    public void onClick(View v) {
        // Handles only the calculate and drawer buttons; any other view using this listener does
        // nothing.
        switch (v.getId()) {
            case R.id.bt_calculate:
                startActivity(new Intent(getActivity(), DriverFareCalculaterActivity.class));
                break;
            case R.id.drawer_button:
                ((MainScreenActivity) getActivity()).openDrawer();
                break;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the car handler together with the view; onViewCreated calls drivers.onCreate
        // again for the next view.
        drivers.onDestroy();
    }

    @Override
    public void onStop() {
        // Undoes the toolbar hiding done in onResume.
        super.onStop();
        ((MainScreenActivity) getActivity()).tooleBarVisiblity(true);

    }


    @Override
    public void onDestroy() {
        // Removes each of the five socket listeners, the connectivity receiver and the EventBus
        // registration made in onCreate.
        super.onDestroy();
        WebIO.getInstance().remove("isDriverActiveJob", jobStatusListener);
        WebIO.getInstance().remove("syncOfflineJob", syncListener);
        networkStateReceiver.removeListener(this);
        getActivity().unregisterReceiver(networkStateReceiver);

        WebIO.getInstance().remove("hailStatus", hailListener);
        WebIO.getInstance().remove("connect_error", connectErrorListener);
        WebIO.getInstance().remove("error", errorListener);
        EventBus.getDefault().unregister(this);


    }


    /**
     * Emits nearByDeliveries for the given point. JSONObject.put throws JSONException only for NaN
     * or infinite doubles, and then the request goes out with whichever key was set before the
     * failure.
     */
    public void getHangingDelivers(double latitude, double longitude) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("latitude", latitude);
            jsonObject.put("longitude", longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WebIO.getInstance().emit("nearByDeliveries", jsonObject);

    }

    /**
     * Sends an empty payload; the reply returns through jobStatusListener into showBar.
     */
    public void getJobStatus() {
        JSONObject jsonObject = new JSONObject();
        WebIO.getInstance().emit("isDriverActiveJob", jsonObject);
    }

    /**
     * Drawer callbacks required by DrawerAdapter.DrawerClickListener; neither has any effect here.
     */
    @Override
    public void onStatusClick(View whichButton, String status, TextView available) {

    }

    @Override
    public void onItemClick(View item, String tag) {

    }

    /**
     * Returning true in every case suppresses the map's default centring and info window. Hail and
     * car markers have no title and are ignored. Delivery markers carry their list index, so title
     * "2" opens hangingDeliveries.get(2).
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        marker.hideInfoWindow();
        if (marker.getTitle() == null) return true;
        int position = Integer.parseInt(marker.getTitle());
        showHangingDeliveryDialog(hangingDeliveries.get(position));
        return true;
    }
    /**
     * Setting this fragment as target sends the dialog's result to onActivityResult under
     * HANGING_DELIVERY.
     */
    public void showHangingDeliveryDialog(NearDeliveryResponse.Delivery delivery) {
        HangingDeliveryDialog dialogFragment = HangingDeliveryDialog.newInstance(delivery);
        dialogFragment.setTargetFragment(this, HangingDeliveryDialog.HANGING_DELIVERY);
        dialogFragment.show(getFragmentManager(), "hanging_dialog");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result carries the delivery id in the data1 extra, and that delivery is accepted
        // at once.
        if (requestCode == HangingDeliveryDialog.HANGING_DELIVERY && resultCode == Activity.RESULT_OK) {
            String id = data.getStringExtra("data1");
            acceptDelivery(id);
        }
    }

    /**
     * Draws one marker per hanging delivery, titled with its list index for onMarkerClick. Only
     * the id lookup is cleared first, and markers already on the map are not removed here. A
     * delivery that throws, for example on missing coordinates or a null map, is skipped and the
     * loop continues.
     */
    public void addMarkers() {
        hangingMarkers.clear();
        if (hangingDeliveries == null) return;
        for (int i = 0; i < hangingDeliveries.size(); i++) {
            try {
                // Origin coordinates are read with index 1 as latitude and index 0 as longitude,
                // and the icon depends on the value from checkHours.
                Marker marker = map.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromBitmap(Utils.deliveryCustomMarker(getContext(), checkHours(hangingDeliveries.get(i).getEndDate()))))
                        .title("" + i)
                        .position(new LatLng(hangingDeliveries.get(i).getOriginCoords().get(1),
                                hangingDeliveries.get(i).getOriginCoords().get(0))));

                hangingMarkers.put(hangingDeliveries.get(i).get_id(), marker);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Computes milliseconds from now until endDate, which is negative once the date has passed; an
     * unparsable date leaves diff at 0. For an end three hours ahead, diff is about 10,800,000
     * before Utils.getDurationBreakdownTwo converts it.
     */
    private int checkHours(String endDate) {
        long diff = 0l;
        try {
            diff = DateUtils.parseIso(endDate).getMillis() - DateTime.now().getMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }

        int hours = Utils.getDurationBreakdownTwo(diff);
        return hours;
    }

    /**
     * Sends deliveryInformation with the delivery id and the accept status code.
     */
    private void acceptDelivery(String id) {
        JSONObject object = new JSONObject();
        try {
            object.put("deliveryId", id);
            object.put("statusCode", "accept");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WebIO.getInstance().emit("deliveryInformation", object);
    }

    /**
     * Centres on the last stored fix at zoom 18, which is (0, 0) before any fix. A null map
     * throws, and the button's click handler catches and prints it.
     */
    private void getMyLocation() throws Exception {
        LatLng latLng = new LatLng(latitude, longitude);
        CameraPosition.Builder newPosition = new CameraPosition.Builder();
        newPosition.zoom(18);
        newPosition.target(latLng);
        map.animateCamera(CameraUpdateFactory.newCameraPosition(newPosition.build()));
    }

    /**
     * Sends the stored offline jobs, built by JobCalculation, only when online. The reply reaches
     * syncListener, which clears local data on success.
     */
    public void getSyncJobs() {

        if (Utils.isOnline(getContext())) {
            WebIO.getInstance().emit("syncOfflineJob", JobCalculation.getSyncJobs(getActivity()));
        } else {
            Toast.makeText(MyApp.getApplication(), getString(R.string.check_your_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Custom alert shown after a successful sync. OK dismisses it, clears hail notifications and
     * re-queries job status, so the bar reflects the cleared local data.
     */
    private void showDialog(String msg) {

        android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(getContext());
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_layout, null);
        dialogBuilder.setView(dialogView);

        TextView message, title;
        TextView btn;
        message = (TextView) dialogView.findViewById(R.id.message);
        title = (TextView) dialogView.findViewById(R.id.title);

        title.setText("Alert");

        message.setText(msg);

        btn = (TextView) dialogView.findViewById(R.id.ok_btn);

        final android.support.v7.app.AlertDialog alertDialog = dialogBuilder.create();

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Notifications.hailDismiss(getContext());
                getJobStatus();
            }
        });
        alertDialog.show();
    }

    /**
     * Reloads the profile into user. The bar stays visible unless both bank and card are present,
     * with the same message in every missing case.
     */
    public void showAccountDetail() {
        // The refreshed user also supplies the icon the next time the car marker is created.
        user = UserData.getProfileInfo(MyApp.getApplication());
        if (!user.getIsBank() && !user.getIsCard()) {
            llScnakBar.setVisibility(View.VISIBLE);
            tvMessage.setText(MyApp.getApplication().getString(R.string.payment_method_exist));
        } else if (!user.getIsBank()) {
            llScnakBar.setVisibility(View.VISIBLE);
            tvMessage.setText(MyApp.getApplication().getString(R.string.payment_method_exist));
        } else if (!user.getIsCard()) {
            llScnakBar.setVisibility(View.VISIBLE);
            tvMessage.setText(MyApp.getApplication().getString(R.string.payment_method_exist));
        } else {
            llScnakBar.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the payment screen from the button on the payment-method bar.
     */
    @OnClick(R.id.bt_enter_now)
    public void onViewClicked() {

        Intent intent = new Intent(getActivity(), PaymentActivity.class);
        startActivity(intent);
    }

    /**
     * Hides the bar whatever it was showing, including a job bar, until the next showBar or
     * checkOfflineJob call, such as the ones in onResume.
     */
    @Override
    public void networkAvailable() {

        Log.d(getString(R.string.internet_available_tag), getString(R.string.internet_available_message));
        jobStatus.setVisibility(View.GONE);
    }

    /**
     * Reuses the job bar for the offline notice. Only the text changes, so a click listener set
     * earlier by showBar or checkOfflineJob stays attached.
     */
    @Override
    public void networkUnavailable() {
        Log.d(getString(R.string.internet_available_tag), getString(R.string.internet_not_available_message));
        jobStatus.setVisibility(View.VISIBLE);
        jobStatus.setText(MyApp.getApplication().getString(R.string.please_enable_your_internet));
    }

    /**
     * Navigation mode hides the my-location button because the camera already follows each fix.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (isChecked) {
            isNavigaionCheck = true;
            myLocation.setVisibility(View.GONE);
        } else {
            isNavigaionCheck = false;
            myLocation.setVisibility(View.VISIBLE);
        }

    }
}
