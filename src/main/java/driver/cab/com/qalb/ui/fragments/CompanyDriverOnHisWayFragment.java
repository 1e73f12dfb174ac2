/*
 * Runs the driver's screen for one company dispatch job: it loads the job, steps it through
 * arrival, trip start and trip end, and draws a map route to the current target. Job data comes
 * from the WebIO socket events "getDispatchInformation" and "dispatchInformation", from EventBus
 * SendMessage events, or, in offline mode, from the first row stored by SQLiteDatabaseHandler. The
 * company job flag in UserData chooses between the online and offline paths. Each status change
 * updates the shared jobInfo, saves a Gson snapshot and a status record locally, and in online
 * mode emits the status over the socket. Map setup runs as a chain: permission check, Play
 * services check, async map load, GoogleApiClient connection, then location fixes that keep
 * calling createRoute.
 */
package driver.cab.com.qalb.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.directions.route.AbstractRouting;
import com.directions.route.Route;
import com.directions.route.RouteException;
import com.directions.route.Routing;
import com.directions.route.RoutingListener;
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
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import de.hdodenhof.circleimageview.CircleImageView;

import driver.cab.com.qalb.MyApp;
import driver.cab.com.qalb.R;
import driver.cab.com.qalb.calculation.JobCalculation;
import driver.cab.com.qalb.communication.database.PessangerTipToll;
import driver.cab.com.qalb.communication.database.SQLiteDatabaseHandler;
import driver.cab.com.qalb.communication.models.JobInfo;
import driver.cab.com.qalb.communication.models.User;
import driver.cab.com.qalb.communication.response.CompanyJobResponse;
import driver.cab.com.qalb.dialog.AddTollFragment;
import driver.cab.com.qalb.dialog.JobCancelDialog;
import driver.cab.com.qalb.dialog.JobCancelMainDiaog;
import driver.cab.com.qalb.event.SendMessage;
import driver.cab.com.qalb.sockets.FixBugListener;
import driver.cab.com.qalb.sockets.WebIO;
import driver.cab.com.qalb.ui.CompanyPaymentActivity;
import driver.cab.com.qalb.ui.MainScreenActivity;
import driver.cab.com.qalb.utils.ActivityUtils;
import driver.cab.com.qalb.utils.LocationUtils;
import driver.cab.com.qalb.utils.UserData;
import driver.cab.com.qalb.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for its own clicks, the location client, route results, both cancel dialogs
 * and map loading, so each of those callbacks below is driven from outside and can arrive in any
 * order after onCreate.
 */
public class CompanyDriverOnHisWayFragment extends BaseLocationFragment implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks,
        RoutingListener, GoogleApiClient.OnConnectionFailedListener, JobCancelDialog.JobCancelDialogClickListener, JobCancelMainDiaog.JobCancelMainDiaogClickListener, OnMapReadyCallback {


    private static final float DEFAULT_ZOOM = 17f;
    /**
     * Request code passed to the Play services error dialog in servicesOK.
     */
    private static final int DIALOG_REQUEST = 9001;
    public static final String TAG = CompanyDriverOnHisWayFragment.class.getName();
    /**
     * Request code for the permission prompt in requestLocationPermissions;
     * onRequestPermissionsResult matches on it to continue with servicesCalling.
     */
    private final int PERMISSIONS_REQUEST_LOCATION = 126;

    /**
     * target is the single job marker, placed at the origin or destination by createRoute and
     * moved after that; currentMarker is the car marker that addCab creates once and then moves.
     */
    private Marker target, currentMarker;
    /**
     * The latest fix from onLocationChanged. Both stay 0.0 until the first fix, and createRoute
     * uses them as the route's start point whenever it runs.
     */
    private double currentLocationLatitude, currentLocationLongitude;

    private Location current;
    private TextView upforntLable;
    /**
     * Created in onConnected and removed from the fused location API in onDestroy, so the same
     * instance must be kept for the removal to match.
     */
    private LocationListener mListener;
    private GoogleApiClient mLocationClient;
    private MapFragment mapFragment;
    /**
     * Polylines currently drawn; onRoutingSuccess removes them and replaces the list on each draw.
     */
    private List<Polyline> polylines;
    /**
     * Guard around the up-front finish emit: set before sending, reset when the send fails and
     * when any dispatchInformation reply is handled in online mode.
     */
    private boolean isCancel;
    User user;
    /**
     * Cleared in onDestroy so that a routing result arriving after the screen is gone draws
     * nothing.
     */
    private Boolean iscall = true;
    /**
     * Route colours, picked by route index modulo the array length; with five entries, route 0 and
     * route 5 get the same slot.
     */
    private static final int[] COLORS = new int[]{
            R.color.colorPrimary,
            R.color.colorPrimary,
            R.color.colorPrimary,
            R.color.colorPrimary,
            R.color.colorPrimary
    };
    /**
     * Permission request code whose granted result leads to enableLocation in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_LOCATION = 7644;
    private TextView name, tollAmount, etTime;
    private TextView upFornt, address;

    private View call, mainName, addToll;

    private CircleImageView pic;
    private TextView cancelJobBtn, jobStatusBtn;
    private LinearLayout buttonLayout, lableLayout;
    /**
     * Job id from the hosting activity's intent; used as the "jobId" in every socket emit, while
     * local storage is keyed by jobInfo.getId().
     */
    private String jobId;
    private GoogleMap mMap;
    /**
     * Null until getDispatchInformation or setJobInfo fills it. Most handlers below dereference it
     * directly, so onClick proceeds only when it is set or the offline flag is on.
     */
    private JobInfo jobInfo;
    /**
     * True once a route has been drawn. createRoute requests routing only while it is false, and
     * status changes reset it so the next call draws a route to the new target.
     */
    private boolean isRouteDraw;


    /**
     * Spinner from showLoader, dismissed when a dispatchInformation reply is handled.
     */
    private ProgressDialog loading = null;
    /**
     * Created in onCreate on the main thread, so posting socket and EventBus callbacks through it
     * moves all view updates onto the UI thread.
     */
    private Handler mHandler;

    /**
     * Registers the socket listeners and the EventBus subscriber before any request is sent, so
     * replies to emitGetJob cannot be missed. Expects the activity intent to carry a "jobId"
     * extra. onDestroy undoes each registration.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        WebIO.getInstance().addEvent("dispatchInformation", dispatchInformation);
        WebIO.getInstance().addEvent("getDispatchInformation", getDispatchInformation);
        Intent intent = getActivity().getIntent();
        jobId = intent.getExtras().getString("jobId");
        user = UserData.getProfileInfo(getContext());
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; views are bound in onViewCreated.
        View view = inflater.inflate(R.layout.fragment_driver_on_his_way, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created here, before any route can be drawn, because onRoutingSuccess reads its size.
        polylines = new ArrayList<>();
        etTime = view.findViewById(R.id.eta_time);
        upFornt = view.findViewById(R.id.up_fornt);
        upFornt.setOnClickListener(this);
        name = view.findViewById(R.id.name);
        call = view.findViewById(R.id.call);
        call.setOnClickListener(this);
        view.findViewById(R.id.navigation).setOnClickListener(this);
        addToll = view.findViewById(R.id.add_toll);
        upforntLable = view.findViewById(R.id.upfornt_lable);
        lableLayout = view.findViewById(R.id.upfornt_lable_layout);
        addToll.setOnClickListener(this);
        tollAmount = view.findViewById(R.id.toll_price);
        buttonLayout = view.findViewById(R.id.button_layout);
        // The button row stays hidden until actionOnCreate or actionOnCreateTwo shows a job.
        buttonLayout.setVisibility(View.GONE);
        pic = view.findViewById(R.id.driver_call_pic);
        cancelJobBtn = view.findViewById(R.id.cancel_job_btn);
        cancelJobBtn.setOnClickListener(this);
        jobStatusBtn = view.findViewById(R.id.job_status_btn);
        buttonLayout.setVisibility(View.GONE);
        jobStatusBtn.setOnClickListener(this);
        mainName = view.findViewById(R.id.main_driver);
        address = (TextView) view.findViewById(R.id.address);
        // Hands the view to the inherited myLocationHandler; enableLocation later gives it the
        // map.
        myLocationHandler.activeClickListener(view);

        // Starts the chain permission → servicesCalling → initMap → onMapReady → location client.
        requestLocationPermissions();

    }


    /**
     * Runs the online/offline choice on every resume, so a job cached earlier can be shown after
     * the device loses its connection.
     */
    @Override
    public void onResume() {
        super.onResume();
        setupOfflineOnline();

    }


    private void setupOfflineOnline() {
        // Online with no offline flag: the job is fetched from the server only if none is loaded
        // yet. Otherwise the offline flag is set and the job is rebuilt from the first stored row,
        // then shown through actionOnCreateTwo; with no stored row there is nothing to show.
        if (Utils.isOnline(getContext()) && !UserData.isCompanyJobFlag(getContext())) {
            if (jobInfo == null)
                emitGetJob();
        } else {
            UserData.addCompanyJobFlag(getContext(), true);
            setJobInfo();
            if (jobInfo != null)
                actionOnCreateTwo(jobInfo, "Offline",jobInfo.getJobStatus());
        }
    }

    /**
     * Rebuilds jobInfo from the JSON snapshot in the first stored row. With no rows it leaves
     * jobInfo unchanged and shows a toast, so the caller must check for null afterwards.
     */
    private void setJobInfo() {
        SQLiteDatabaseHandler.getHandler(getContext());
        List<PessangerTipToll> tollTipPassenger = SQLiteDatabaseHandler.getTollTipPassenger(getContext());
        if (tollTipPassenger.size() != 0) {
            jobInfo = new Gson().fromJson(tollTipPassenger.get(0).getJobInfoData(), JobInfo.class);
        }else {
            Toast.makeText(getContext(),"database empty",Toast.LENGTH_LONG).show();

        }

    }
    /**
     * Handles the reply to emitGetJob. The body runs on the main thread through mHandler. On
     * success, the server's dispatch replaces jobInfo, local acceptance data is created or
     * restored, and the screen is updated through actionOnCreate.
     */
    private final FixBugListener getDispatchInformation = new FixBugListener() {
        @Override
        public void call(final String args) {

            Utils.print("getJobInformation: " + args);

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Gson gson = new Gson();

                        // A JsonSyntaxException is caught below and only printed, so malformed
                        // input leaves the screen unchanged.
                        CompanyJobResponse response = gson.fromJson(args, CompanyJobResponse.class);

                        // On failure the server message is shown as a toast and jobInfo keeps its
                        // previous value.
                        if (response.isSuccess()) {
                            jobInfo = response.getDispatch();


                            SQLiteDatabaseHandler.getHandler(getContext());
                            List<PessangerTipToll> tollTipPassenger = SQLiteDatabaseHandler.getTollTipPassenger(getContext());
                            // No stored row means this is the first load of the job: the
                            // acceptance is recorded here once, with the current point from
                            // LocationUtils, the status "accepted" and the current time.
                            if (tollTipPassenger.size()==0){
                            jobInfo.setJobAceptedlat(LocationUtils.checkLocationPoints().getLatitude());
                            jobInfo.setJobAceptedlon(LocationUtils.checkLocationPoints().getLongitude());
                            UserData.persistJobStatus(getContext(), "accepted");

                            // The last status "call" and the status "accepted" are stored in the
                            // snapshot, and actionOnCreate below receives "accepted" as its tag.
                            jobInfo.setJobLastStatus("call");
                            jobInfo.setJobStatus("accepted");


                            jobInfo.setJobAceptedTime(DateTime.now().toString());
                            SQLiteDatabaseHandler.getHandler(getContext());
                            // Saves the whole jobInfo as JSON under the job id, so setJobInfo can
                            // rebuild it offline.
                            SQLiteDatabaseHandler.insertNoOFpassenger(getContext(), new Gson().toJson(jobInfo, JobInfo.class), jobInfo.getId());
                            SQLiteDatabaseHandler.getHandler(getContext());
                            // Also records a separate "accepted" status entry with coordinates and
                            // time, keyed by the id held in UserData.
                            SQLiteDatabaseHandler.addJobStatus(getContext(), UserData.getJobId(getContext()), "accepted", String.valueOf(LocationUtils.checkLocationPoints().getLatitude()), String.valueOf(LocationUtils.checkLocationPoints().getLongitude()), DateTime.now().toString());


                            }else {
                                // With a stored row, the server copy lacks the local acceptance
                                // data, so the accepted time and coordinates are copied back from
                                // the first stored snapshot.
                                SQLiteDatabaseHandler.getHandler(getContext());
                                List<PessangerTipToll> storedJobs = SQLiteDatabaseHandler.getTollTipPassenger(getContext());
                                if (storedJobs!=null) {
                                    JobInfo storedJob = new Gson().fromJson(storedJobs.get(0).getJobInfoData(), JobInfo.class);
                                    jobInfo.setJobAceptedTime(storedJob.getJobAceptedTime());
                                    jobInfo.setJobAceptedlat(storedJob.getJobAceptedlat());
                                    jobInfo.setJobAceptedlon(storedJob.getJobAceptedlon());
                                }
                            }
                            // Uses the server's status as the tag; a status that matches none of
                            // actionOnCreate's branches, such as "accepted", leaves the button
                            // text as it is.
                            actionOnCreate(jobInfo, response.getMessage(), jobInfo.getJobStatus());


                        } else {
                            Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_LONG).show();

                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }

                }
            });

        }
    };

    /**
     * Shows the job for the online-style tags and then requests a route. It reads the field
     * jobInfo rather than mJobInfo, so the field must be set before the call. For example, the tag
     * "started" hides the client name, shows the destination and toll controls, and sets the
     * button to end_trip.
     */
    private void actionOnCreate(JobInfo mJobInfo, String msg, String jobTag) {

        // Stored first because hasDestination and hasDestinationAddress read it when createRoute
        // runs at the end of this method.
        this.currentJobState= jobTag;
        name.setText(jobInfo.getPriorityClient().getDisplayName());
        address.setText(jobInfo.getJobOriginAddress());
        // "wait" and "informed" both mean the driver has arrived; informed is the offline form
        // used by onClick.
        if (jobTag.equalsIgnoreCase("wait") || jobTag.equalsIgnoreCase("informed")) {
            isJobToStart = true;
            jobStatusBtn.setText(R.string.start_trip);
            address.setText(jobInfo.getJobOriginAddress());
        } else if (jobTag.equalsIgnoreCase("started") || jobTag.equalsIgnoreCase("charged")) {
            mainName.setVisibility(View.GONE);
            isJobToStart = false;
            jobStatusBtn.setText(R.string.end_trip);
            address.setText(jobInfo.getJobDestinationAddress());
            addToll.setVisibility(View.VISIBLE);
            upFornt.setVisibility(View.VISIBLE);
        } else if (jobTag.equalsIgnoreCase("jobFinish")) {
            Intent inten = new Intent(getActivity(), MainScreenActivity.class);
            inten.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(inten);
            getActivity().finish();
        } else if (jobTag.equalsIgnoreCase("driverJobCancelled")) {
            Intent inten = new Intent(getActivity(), MainScreenActivity.class);
            inten.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(inten);
            getActivity().finish();
        }


        // Styling depends on job type: cooperate jobs get the green button and no fare label;
        // other types get the orange button, with the label used for offline or up-front notes.
        if (jobInfo.getJobType().equalsIgnoreCase("cooperate")) {
            jobStatusBtn.setBackground(ContextCompat.getDrawable(MyApp.getApplication(), R.drawable.greenbig));
            lableLayout.setVisibility(View.GONE);
            upFornt.setVisibility(View.GONE);
        } else {
            jobStatusBtn.setBackground(ContextCompat.getDrawable(MyApp.getApplication(), R.drawable.orangebig));
            // The offline label shows only when msg equals the offline_job string resource; any
            // other msg hides the label.
            if (msg.equalsIgnoreCase(getString(R.string.offline_job))) {
                lableLayout.setVisibility(View.VISIBLE);
                upforntLable.setText(getString(R.string.offline_fare_mode));
                lableLayout.setBackgroundColor(getResources().getColor(R.color.offline_job_color));
                upforntLable.setBackgroundColor(getResources().getColor(R.color.offline_job_color));
                upforntLable.setTextColor(getResources().getColor(R.color.dark_grey));
            } else {
                lableLayout.setVisibility(View.GONE);
            }
            // Up-front jobs override the status button with finish_only, so onClick sends them to
            // endUpfrontTripDialog instead of endTripDialog. The label shows the fee, for example
            // "$25.0" after the job_charged text.
            if (jobInfo.isUpFront()) {
                lableLayout.setVisibility(View.VISIBLE);
                upforntLable.setText(getString(R.string.job_charged) + " " + "$" + jobInfo.getJobFee());
                jobStatusBtn.setText(R.string.finish_only);
                upFornt.setVisibility(View.GONE);
                addToll.setVisibility(View.GONE);
            }
        }


        // Shown only here and in actionOnCreateTwo, so the buttons appear only after a job has
        // been loaded.
        buttonLayout.setVisibility(View.VISIBLE);
        createRoute();

    }
    /**
     * Variant used for the stored offline job, whose tags are the raw status values "arrived",
     * "started", "charged" and "finished". Unlike actionOnCreate, it applies the offline label
     * before the job type check, so the cooperate branch can hide it again.
     */
    private void actionOnCreateTwo(JobInfo mJobInfo, String msg, String jobTag) {

        this.currentJobState= jobTag;
        name.setText(jobInfo.getPriorityClient().getDisplayName());
        address.setText(jobInfo.getJobOriginAddress());
        // An arrived job resumes with start_trip and shows the destination address.
        if (jobTag.equalsIgnoreCase("arrived")) {
            isJobToStart = true;
            jobStatusBtn.setText(R.string.start_trip);
            address.setText(jobInfo.getJobDestinationAddress());
        } else if (jobTag.equalsIgnoreCase("started") || jobTag.equalsIgnoreCase("charged")) {
            mainName.setVisibility(View.GONE);
            isJobToStart = false;
            jobStatusBtn.setText(R.string.end_trip);
            address.setText(jobInfo.getJobDestinationAddress());
            addToll.setVisibility(View.VISIBLE);
            upFornt.setVisibility(View.VISIBLE);
        } else if (jobTag.equalsIgnoreCase("finished")) {
            Intent inten = new Intent(getActivity(), MainScreenActivity.class);
            inten.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(inten);
            getActivity().finish();
        } else if (jobTag.equalsIgnoreCase("driverJobCancelled")) {
            // Clears the stored job before leaving, so the next resume does not reload this
            // cancelled job.
            UserData.clearJob(getContext());
            Intent inten = new Intent(getActivity(), MainScreenActivity.class);
            inten.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(inten);
            getActivity().finish();
        }

            if (msg.equalsIgnoreCase(getString(R.string.offline_job))) {
                lableLayout.setVisibility(View.VISIBLE);
                upforntLable.setText(getString(R.string.offline_fare_mode));
                lableLayout.setBackgroundColor(getResources().getColor(R.color.offline_job_color));
                upforntLable.setBackgroundColor(getResources().getColor(R.color.offline_job_color));
                upforntLable.setTextColor(getResources().getColor(R.color.dark_grey));
            } else {
                lableLayout.setVisibility(View.GONE);
            }

        if (jobInfo.getJobType().equalsIgnoreCase("cooperate")) {
            jobStatusBtn.setBackground(ContextCompat.getDrawable(MyApp.getApplication(), R.drawable.greenbig));
            lableLayout.setVisibility(View.GONE);
            upFornt.setVisibility(View.GONE);
        } else {
            jobStatusBtn.setBackground(ContextCompat.getDrawable(MyApp.getApplication(), R.drawable.orangebig));
            if (jobInfo.isUpFront()) {
                lableLayout.setVisibility(View.VISIBLE);
                upforntLable.setText(getString(R.string.job_charged) + " " + "$" + jobInfo.getJobFee());
                jobStatusBtn.setText(R.string.finish_only);
                upFornt.setVisibility(View.GONE);
                addToll.setVisibility(View.GONE);
            }
        }


        buttonLayout.setVisibility(View.VISIBLE);
        createRoute();

    }

    /**
     * Asks the server for this job; the reply arrives in getDispatchInformation. A failure to
     * build or send is only printed.
     */
    private void emitGetJob() {
        try {
            JSONObject object = new JSONObject();
            object.put("jobId", jobId);
            WebIO.getInstance().emit("getDispatchInformation", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles status replies for this job. The reply is ignored while the company job flag is set,
     * because offline mode drives the screen locally. On a completed or finished status it clears
     * local job state and moves to the next screen.
     */
    private final FixBugListener dispatchInformation = new FixBugListener() {
        @Override
        public void call(final String args) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Utils.print("dispatchInformation:" + args);
                    if (!UserData.isCompanyJobFlag(getContext())) {
                        // Any reply in online mode re-enables the up-front finish guard.
                        isCancel = false;
                        // Skipped once the fragment is detached, since the branches below start
                        // activities and call getActivity().finish().
                        if (getActivity() != null) {
                            boolean success;
                            String message, jobTag, jobStatus;
                            try {
                                // Reads success, message and dispatch.jobStatus; a missing key or
                                // bad JSON returns early and leaves the loader open.
                                JSONObject data = new JSONObject(args);
                                success = data.getBoolean("success");
                                message = data.getString("message");
                                jobTag = data.optString("jobTag");

                                jobStatus = data.getJSONObject("dispatch").getString("jobStatus");
                            } catch (JSONException e) {
                                System.out.println(e + "------------Excption");
                                e.printStackTrace();
                                return;
                            }

                            System.out.println(success + "-------response-----" + message);
                            System.out.println(jobTag + "-------response-----" + jobStatus);


                            if (loading != null) {
                                loading.dismiss();
                            }
                            if (success) {


                                // Restores the start_trip text after an arrival reply, which
                                // matters when this reply arrives after other button changes.
                                if (isJobToStart) {
                                    jobStatusBtn.setText(getString(R.string.start_trip));

                                }
                                // "completed" clears the three job flags and opens a signature
                                // screen for cooperate jobs or a receipt screen for other types,
                                // then closes this screen.
                                if (jobStatus.equalsIgnoreCase("completed")) {

                                    UserData.clearCompanyJobFlag(getContext());
                                    UserData.clearJobFlag(getContext());
                                    UserData.clearHandsOnAssistFlag(getContext());


                                    if (jobInfo.getJobType().equalsIgnoreCase("cooperate")) {
                                        ActivityUtils.startCompanySignatureActivity(getContext(), jobId);

                                    } else {
                                        ActivityUtils.startCompanyReceiptActivity(getContext(), jobId, jobInfo.getJobType());
                                    }

                                    getActivity().finish();
                                } else if (jobStatus.equalsIgnoreCase("finished")) {

                                    // "finished" wipes the local database and flags first, then
                                    // opens feedback with the job's payment type, fee and type
                                    // taken from jobInfo, which must still be loaded here.
                                    clearDataBaseAndFlags();
                                    ActivityUtils.startFeedBackActivity(getActivity(), jobInfo.getId(), jobInfo.getJobPaymentType(), jobInfo.getJobFee(), " ",jobInfo.getJobType());
                                    getActivity().finish();
                                }
                            }


                            if (loading != null) {
                                loading.dismiss();
                            }


                        }

                    }
                }
            });

        }
    };


    /**
     * Receives SendMessage events on whatever thread EventBus posts them on and moves the dialog
     * to the main thread.
     */
    @Subscribe
    public void onEvent(final SendMessage msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showDialog(msg.getMessage(), msg.getJobTag());
            }
        });

    }


    /**
     * Shows a server message and updates the status button from its tag: "wait" gives start_trip,
     * "startJob" gives end_trip. Any other tag only shows the text.
     */
    private void showDialog(String msg, final String tag) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_layout, null);
        builder.setView(dialogView);

        if (tag.equalsIgnoreCase("wait")) {
            isJobToStart = true;
            jobStatusBtn.setText(getString(R.string.start_trip));
        } else if (tag.equalsIgnoreCase("startJob")) {
            isJobToStart = false;
            jobStatusBtn.setText(getString(R.string.end_trip));
        }
        TextView message = (TextView) dialogView.findViewById(R.id.message);

        message.setText(msg);
        TextView btn = (TextView) dialogView.findViewById(R.id.ok_btn);
        if (jobInfo.getJobType().equalsIgnoreCase("cooperate")) {
            btn.setBackground(ContextCompat.getDrawable(MyApp.getApplication(), R.drawable.corporate_button));
        } else {
            btn.setBackground(ContextCompat.getDrawable(MyApp.getApplication(), R.drawable.company_button));

        }
        // The tag is stored on the button, but the click handler below uses the captured tag
        // instead.
        btn.setTag(tag);

        final AlertDialog alertDialog = builder.create();
        // A client cancellation cannot be dismissed by tapping outside or going back; the OK
        // button is the only way out.
        if (tag.equalsIgnoreCase("clientJobCancelled")) {
            alertDialog.setCancelable(false);
        }
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                // Closing a client-cancelled job clears the flags and the database, then ends the
                // activity.
                if (tag.equalsIgnoreCase("clientJobCancelled")) {
                    UserData.clearCompanyJobFlag(getContext());
                    clearDataBaseAndFlags();
                    getActivity().finish();
                }
            }
        });

        alertDialog.show();
    }

    /**
     * Toll amount as text from the toll screen; "0" until onActivityResult stores a value. Sent
     * with jobFinish and passed to the up-front fare screen.
     */
    private String toll = "0";

    /**
     * If fine location is already granted, continues straight to map setup; otherwise the result
     * comes back through onRequestPermissionsResult.
     */
    private void requestLocationPermissions() {
        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                    PERMISSIONS_REQUEST_LOCATION);
        } else {
            servicesCalling();
        }
    }

    /**
     * Routes permission results by request code. For PERMISSIONS_REQUEST_LOCATION a denial shows a
     * toast and stops setup; a grant continues with servicesCalling.
     */
    @Override
    public void onRequestPermissionsResult (int requestCode, String[] permissions,
    int[] grantResults){
            switch (requestCode) {
                case PERMISSIONS_REQUEST_LOCATION:
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(getActivity(), "Location Access Denied.", Toast.LENGTH_SHORT).show();
                    } else {
                        servicesCalling();
                    }
                    break;

                case REQUEST_CODE_LOCATION:

                    // A granted REQUEST_CODE_LOCATION turns on the my-location layer. This case
                    // has no break, so it then runs the default branch and calls the base handler
                    // as well.
                    if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        enableLocation();
                    }

                default:
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }


        /**
         * Makes sure a MapFragment sits in the R.id.map container of the activity's framework
         * fragment manager, so initMap can find it later. It creates one only when none is there
         * yet.
         */
        @Override
        public void onActivityCreated (Bundle savedInstanceState){
            super.onActivityCreated(savedInstanceState);
            FragmentManager fm = getActivity().getFragmentManager();
            mapFragment = (MapFragment) fm.findFragmentById(R.id.map);
            if (mapFragment == null) {
                mapFragment = MapFragment.newInstance();
                fm.beginTransaction().replace(R.id.map, mapFragment).commit();
            }
        }

        /**
         * Loads the map only when Play services are usable.
         */
        private void servicesCalling() {
            if (servicesOK()) {
                initMap();
            }
        }

        /**
         * Returns true only for ConnectionResult.SUCCESS. A recoverable error shows Google's error
         * dialog and a non-recoverable one shows a toast; both return false, so the map is not
         * loaded.
         */
        public boolean servicesOK() {
            boolean isAvailable = false;
            int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getContext());
            if (result == ConnectionResult.SUCCESS) {
                isAvailable = true;
            } else if (GooglePlayServicesUtil.isUserRecoverableError(result)) {
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(result, getActivity(), DIALOG_REQUEST);
                dialog.show();
            } else {
                Toast.makeText(getContext(), "Unable to use map.",
                        Toast.LENGTH_SHORT).show();
            }
            return isAvailable;
        }

        /**
         * Looks the map fragment up again by id and loads it asynchronously; onMapReady receives
         * the result.
         */
        private void initMap() {
            MapFragment mapFragment = (MapFragment) getActivity().getFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        }

        /**
         * Called once the location client connects. It builds the listener and requests
         * high-accuracy fixes with no minimum interval, provided fine or coarse location is
         * granted.
         */
        @Override
        public void onConnected (Bundle bundle){
            mListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // Each fix updates the shared coordinates that createRoute uses as the route
                    // start.
                    currentLocationLatitude = location.getLatitude();
                    currentLocationLongitude = location.getLongitude();

                    current = location;
                    // Zooms to 18 on every fix, before any route fitting that onRoutingSuccess may
                    // do.
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 18));
                    // Route requests follow the fix only for the listed statuses; createRoute
                    // itself does nothing more once isRouteDraw is true.
                    if (jobInfo != null && (jobInfo.getJobStatus().equalsIgnoreCase("arrived") || jobInfo.getJobStatus().equalsIgnoreCase("started")
                            || jobInfo.getJobStatus().equalsIgnoreCase("accepted")))

                        createRoute();
                    // Retries the job fetch on each fix while online mode has no job yet, for
                    // example when the earlier emitGetJob got no reply.
                    if (!UserData.isCompanyJobFlag(MyApp.getApplication()) && jobInfo == null) {
                        emitGetJob();
                    }
                    // gotoLocation only leads to createRoute, so with a job loaded each fix can
                    // reach createRoute twice.
                    gotoLocation(currentLocationLatitude, currentLocationLongitude, DEFAULT_ZOOM);
                }
            };
            LocationRequest request = LocationRequest.create();
            request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Interval 0 with high accuracy asks for fixes as often as the provider delivers them.
            request.setInterval(0);
            request.setFastestInterval(0);

            if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {

                LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, request, mListener);
            }

        }

        /**
         * Passes the current fields on to addCurrentLocationMarker; the zoom argument is not read.
         */
        private void gotoLocation ( double lat, double lng, float zoom){
            addCurrentLocationMarker(currentLocationLatitude, currentLocationLongitude);


        }

        /**
         * Draws no marker itself; it only calls createRoute, which places or moves the job marker.
         */
        private void addCurrentLocationMarker ( double lat, double lng){

            createRoute();

        }


        @Override
        public void onConnectionSuspended ( int i){

        }

        @Override
        public void onConnectionFailed (ConnectionResult connectionResult){

        }

        /**
         * Handles every button. Offline state sets the company job flag first. The switch then
         * runs only if that flag is on, or, since && binds tighter than ||, if jobInfo is loaded
         * and the socket is connected.
         */
        @Override
        public void onClick (View view){
            if (!Utils.isOnline(getContext())) {
                UserData.addCompanyJobFlag(getContext(), true);
            }
            if (UserData.isCompanyJobFlag(getContext()) || jobInfo != null && WebIO.getInstance().connected()) {


                switch (view.getId()) {
                    case R.id.cancel_job_btn:
                        // Cancelling is offered only in online mode; offline it shows the
                        // unable-to-complete message.
                        if (!UserData.isCompanyJobFlag(getContext()))
                            showJobMainCancelDialog();
                        else
                            Toast.makeText(getContext(), getString(R.string.unable_to_complete_transaction), Toast.LENGTH_LONG).show();
                        break;
                    case R.id.job_status_btn:
                        // The button's current text selects the step: arrived → start_trip →
                        // end_trip, or finish_only for up-front jobs.
                        if (jobStatusBtn.getText().toString().equalsIgnoreCase(getString(R.string.arrived))) {

                            // The hands-on assistance dialog opens on top, while the arrival is
                            // still recorded below.
                            if (jobInfo.isHandsOnAssistance()) {
                                showHandsOnAssistanceDialog();
                            }
                            // Records the arrival in jobInfo, UserData, the JSON snapshot and a
                            // status entry before any network call, so offline mode keeps the same
                            // data.
                            jobInfo.setJobLastStatus("accepted");
                            jobInfo.setJobStatus("arrived");
                            UserData.persistJobStatus(getContext(), "arrived");

                            jobInfo.setJobArrivedlat(LocationUtils.checkLocationPoints().getLatitude());
                            jobInfo.setJobArrivedlon(LocationUtils.checkLocationPoints().getLongitude());
                            jobInfo.setJobArrivedTime(DateTime.now().toString());
                            SQLiteDatabaseHandler.getHandler(getContext());
                            SQLiteDatabaseHandler.insertNoOFpassenger(getContext(), new Gson().toJson(jobInfo, JobInfo.class), jobInfo.getId());
                            SQLiteDatabaseHandler.getHandler(getContext());
                            SQLiteDatabaseHandler.addJobStatus(getContext(), UserData.getJobId(getContext()), "arrived", String.valueOf(LocationUtils.checkLocationPoints().getLatitude()), String.valueOf(LocationUtils.checkLocationPoints().getLongitude()), DateTime.now().toString());

                            // Offline uses the "informed" tag with the "Offline" message; online
                            // notifies the server and uses "wait". Both show the loader, which
                            // only a dispatchInformation reply dismisses.
                            if (UserData.isCompanyJobFlag(getContext())) {
                                isJobToStart = true;
                                showLoader();
                                actionOnCreate(jobInfo, "Offline", "informed");

                                // Reset after actionOnCreate has already run createRoute, so the
                                // route to the new target is requested on a later createRoute
                                // call, such as the next location fix.
                                isRouteDraw = false;
                            } else {
                                // Sends the "arrived" status over the socket without checking
                                // whether the send succeeded.
                                notifyClient("arrived", jobId);
                                isJobToStart = true;
                                showLoader();
                                actionOnCreate(jobInfo, "", "wait");
                                isRouteDraw = false;

                            }

                        } else if (jobStatusBtn.getText().toString().equalsIgnoreCase(getString(R.string.start_trip))) {

                            // Starting the trip stores the start point and time the same way as
                            // the arrival step before the mode-specific part.
                            jobInfo.setJobLastStatus("arrived");
                            jobInfo.setJobStatus("started");
                            UserData.persistJobStatus(getContext(), "started");
                            jobInfo.setJobStartedlat(LocationUtils.checkLocationPoints().getLatitude());
                            jobInfo.setJobStartlon(LocationUtils.checkLocationPoints().getLongitude());
                            jobInfo.setJobStartTime(DateTime.now().toString());

                            SQLiteDatabaseHandler.getHandler(getContext());
                            SQLiteDatabaseHandler.insertNoOFpassenger(getContext(), new Gson().toJson(jobInfo, JobInfo.class), jobInfo.getId());
                            SQLiteDatabaseHandler.getHandler(getContext());
                            SQLiteDatabaseHandler.addJobStatus(getContext(), UserData.getJobId(getContext()), "started", String.valueOf(LocationUtils.checkLocationPoints().getLatitude()), String.valueOf(LocationUtils.checkLocationPoints().getLongitude()), DateTime.now().toString());


                            // In both modes, "started" makes hasDestination true, so the job
                            // marker and the route switch to the destination.
                            if (UserData.isCompanyJobFlag(getContext())) {
                                isJobToStart = false;
                                jobStatusBtn.setText(getString(R.string.end_trip));
                                actionOnCreate(jobInfo, "Offline", "started");
                                isRouteDraw = false;
                                addToll.setVisibility(View.VISIBLE);
                                upFornt.setVisibility(View.VISIBLE);
                            } else {
                                isJobToStart = false;
                                // The emit result is not checked here; the screen moves to the
                                // started state either way.
                                jobStartFinish("started", jobId);

                                jobStatusBtn.setText(getString(R.string.end_trip));
                                actionOnCreate(jobInfo, "", "started");
                                isRouteDraw = false;
                                addToll.setVisibility(View.VISIBLE);
                                upFornt.setVisibility(View.VISIBLE);

                            }
                        } else if (jobStatusBtn.getText().toString().equalsIgnoreCase(getString(R.string.end_trip))) {
                            // Ending a metered trip asks for confirmation first; endTripDialog
                            // then records completion.
                            endTripDialog();

                        } else if (jobStatusBtn.getText().toString().equalsIgnoreCase(getString(R.string.finish_only))) {

                            endUpfrontTripDialog();

                        }
                        break;
                    case R.id.add_toll:
                        // Opens the toll entry screen for this job type; onActivityResult handles
                        // AddTollFragment.REQUEST_CODE.
                        ActivityUtils.startAddToll(this, getFragmentManager(), jobInfo.getJobType());

                        break;
                    case R.id.call:
                        // Dials the priority client's contact number from jobInfo.
                        Utils.call(getContext(), jobInfo.getPriorityClient().getContactNumber());
                        break;
                    case R.id.navigation:
                        // Navigates to the destination once the driver has arrived or started
                        // ("informed", "wait", "started" or "charged"), and to the origin before
                        // that. A false result from Utils.startNavigation shows the no-map error.
                        if (!Utils.startNavigation(getContext(), hasDestinationAddress() ? jobInfo
                                .getJobDestinationLatitude() : jobInfo.getJobOriginLatitude(),
                                hasDestinationAddress() ? jobInfo.getJobDestinationLongitude()
                                        : jobInfo.getJobOriginLongitude())) {
                            Utils.showError(getView(), getString(R.string.error_no_map));
                        }
                        break;
                    case R.id.up_fornt:


                        // The up-front fare screen is online only; it gets the current toll text,
                        // false, and the job id, and its OK result refetches the job in
                        // onActivityResult.
                        if (!UserData.isCompanyJobFlag(getContext()))
                            ActivityUtils.startUpFareResult(this, toll, false, jobInfo.getId());
                        else
                            Toast.makeText(getContext(), getString(R.string.unable_to_complete_transaction), Toast.LENGTH_LONG).show();

                        break;
                }
            }
        }

        /**
         * Confirmation dialog for ending a metered trip; it cannot be dismissed by tapping
         * outside. OK records completion locally, then finishes offline through local fare
         * calculation or online through a socket emit.
         */
        private void endTripDialog () {

            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View dialogView = getActivity().getLayoutInflater().inflate(R.layout.end_trip_dialog_layout, null);
            builder.setView(dialogView);
            TextView message = dialogView.findViewById(R.id.message);
            TextView title = dialogView.findViewById(R.id.title);
            title.setText(getString(R.string.confirmation_required));
            message.setText(getString(R.string.end_trip_resion));

            TextView btn = (TextView) dialogView.findViewById(R.id.ok_btn);
            if (jobInfo.getJobType().equalsIgnoreCase("cooperate")) {
                btn.setBackground(ContextCompat.getDrawable(MyApp.getApplication(), R.drawable.corporate_button));
            } else {
                btn.setBackground(ContextCompat.getDrawable(MyApp.getApplication(), R.drawable.company_button));

            }
            TextView btc = (TextView) dialogView.findViewById(R.id.cancel_btn);

            final AlertDialog alertDialog = builder.create();
            alertDialog.setCancelable(false);
            btc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Runs only while isCancel is false.
                    if (!isCancel) {
                        isCancel = false;

                        jobInfo.setJobLastStatus("started");
                        jobInfo.setJobStatus("completed");
                        UserData.persistJobStatus(getContext(), "completed");
                        jobInfo.setJobCompletedlat(LocationUtils.checkLocationPoints().getLatitude());
                        jobInfo.setJobCompletedlon(LocationUtils.checkLocationPoints().getLongitude());
                        jobInfo.setJobCompletedTime(DateTime.now().toString());
                        // The toll is read back from the label after stripping "$", so "$12.5"
                        // becomes 12.5. Label text that does not parse as a number throws
                        // NumberFormatException.
                        jobInfo.setJobTollFee(Double.parseDouble(tollAmount.getText().toString().replace("$", "")));
                        SQLiteDatabaseHandler.getHandler(getContext());
                        SQLiteDatabaseHandler.insertNoOFpassenger(getContext(), new Gson().toJson(jobInfo, JobInfo.class), jobInfo.getId());
                        SQLiteDatabaseHandler.getHandler(getContext());
                        SQLiteDatabaseHandler.addJobStatus(getContext(), UserData.getJobId(getContext()), "completed", String.valueOf(LocationUtils.checkLocationPoints().getLatitude()), String.valueOf(LocationUtils.checkLocationPoints().getLongitude()), DateTime.now().toString());

                        // Offline completion. Priority jobs compute the fare locally; other types
                        // go straight to the signature screen.
                        if (UserData.isCompanyJobFlag(getContext()))

                        {
                            if (jobInfo.getJobType().equalsIgnoreCase("priority")) {
                                // Back online, the locally computed fare is synced through
                                // "syncEndJob" after the flag is cleared. The screen stays open,
                                // and with the flag cleared, dispatchInformation replies are
                                // handled again.
                                if (Utils.isOnline(getContext())) {
                                    JobCalculation.getOfflineFare(getActivity(), jobInfo);

                                    UserData.clearCompanyJobFlag(getContext());
                                    WebIO.getInstance().emit("syncEndJob", JobCalculation.getSyncJobs(getActivity()));


                                    alertDialog.dismiss();
                                } else {
                                    // Still offline, the fare is computed locally and the payment
                                    // screen replaces this one.
                                    JobCalculation.getOfflineFare(getActivity(), jobInfo);

                                    alertDialog.dismiss();

                                    Intent intent = new Intent(getContext(), CompanyPaymentActivity.class);
                                    getContext().startActivity(intent);
                                    getActivity().finish();

                                }
                            } else {


                                alertDialog.dismiss();

                                // Non-priority offline jobs go to the signature screen keyed by
                                // jobInfo's id.
                                ActivityUtils.startCompanySignatureActivity(getContext(), jobInfo.getId());

                                getActivity().finish();
                            }

                        } else

                        {
                            // Online completion sends the status with the toll text; only a false
                            // result from the emit shows an error. A successful "completed" reply
                            // is then handled in dispatchInformation.
                            if (!jobFinish("completed", jobId, toll)) {

                                isCancel = false;
                                Utils.showError(getView(), getString(R.string.unable_to_complete_transaction));
                            }
                            alertDialog.dismiss();

                        }

                    }


                }
            });


            alertDialog.show();
        }

        /**
         * Confirmation dialog for up-front jobs. OK always saves completion locally first, then
         * sends "upFrontJobFinish" once, with isCancel blocking repeats until the send fails or a
         * reply arrives.
         */
        private void endUpfrontTripDialog () {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View dialogView = getActivity().getLayoutInflater().inflate(R.layout.end_trip_dialog_layout, null);
            builder.setView(dialogView);
            TextView message = (TextView) dialogView.findViewById(R.id.message);
            TextView title = dialogView.findViewById(R.id.title);
            title.setText(getString(R.string.confirmation_required));

            message.setText(getString(R.string.end_trip_resion));

            TextView btn = (TextView) dialogView.findViewById(R.id.ok_btn);
            if (jobInfo.getJobType().equalsIgnoreCase("cooperate")) {
                btn.setBackground(ContextCompat.getDrawable(MyApp.getApplication(), R.drawable.corporate_button));
            } else {
                btn.setBackground(ContextCompat.getDrawable(MyApp.getApplication(), R.drawable.company_button));

            }
            TextView btc = (TextView) dialogView.findViewById(R.id.cancel_btn);

            final AlertDialog alertDialog = builder.create();
            alertDialog.setCancelable(false);
            btc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    jobInfo.setJobLastStatus("started");
                    jobInfo.setJobStatus("completed");
                    UserData.persistJobStatus(getContext(), "completed");
                    jobInfo.setJobCompletedlat(LocationUtils.checkLocationPoints().getLatitude());
                    jobInfo.setJobCompletedlon(LocationUtils.checkLocationPoints().getLongitude());
                    jobInfo.setJobCompletedTime(DateTime.now().toString());
                    // Same toll parsing as endTripDialog: the "$" prefix is removed before
                    // Double.parseDouble.
                    jobInfo.setJobTollFee(Double.parseDouble(tollAmount.getText().toString().replace("$", "")));
                    SQLiteDatabaseHandler.getHandler(getContext());
                    SQLiteDatabaseHandler.insertNoOFpassenger(getContext(), new Gson().toJson(jobInfo, JobInfo.class), jobInfo.getId());
                    SQLiteDatabaseHandler.getHandler(getContext());
                    SQLiteDatabaseHandler.addJobStatus(getContext(), UserData.getJobId(getContext()), "completed", String.valueOf(LocationUtils.checkLocationPoints().getLatitude()), String.valueOf(LocationUtils.checkLocationPoints().getLongitude()), DateTime.now().toString());


                    if (!isCancel) {
                        // Set before sending so that a second tap while the first send is pending
                        // does nothing.
                        isCancel = true;

                        if (!jobFinishUpFront("upFrontJobFinish", jobInfo.getId())) {
                            isCancel = false;
                            Utils.showError(getView(), getString(R.string.unable_to_complete_transaction));
                        }
                    }


                }
            });
            alertDialog.show();
        }

        /**
         * Emits a bare status with the job id and current coordinates; the result of the emit is
         * not returned.
         */
        private void notifyClient (String statusCode, String JobID){
            JSONObject object = new JSONObject();
            try {
                object.put("jobStatus", statusCode);
                object.put("jobId", JobID);
                object.put("latitude", LocationUtils.checkLocationPoints().getLatitude());
                object.put("longitude", LocationUtils.checkLocationPoints().getLongitude());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            WebIO.getInstance().emit("dispatchInformation", object);
        }

        /**
         * Handles the toll screen's result and the up-front payment result.
         */
        @Override
        public void onActivityResult ( int requestCode, int resultCode, Intent data){
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == AddTollFragment.REQUEST_CODE) {
                // Reads "data1" without checking resultCode, so data must be non-null for this
                // code.
                toll = data.getStringExtra("data1");
                // A missing extra becomes "0", so the label shows "$0" rather than "$null".
                toll = toll == null ? "0" : toll;
                tollAmount.setText("$" + toll);
            } else if (requestCode == UpFrontPayment.REQUEST_RESULT && resultCode == Activity.RESULT_OK) {
                if (jobInfo != null) {

                    emitGetJob();
                }
            }
        }

        /**
         * Same payload as notifyClient, but returns whether WebIO accepted the emit.
         */
        private boolean jobStartFinish (String statusCode, String JobID){
            JSONObject object = new JSONObject();
            try {
                object.put("jobStatus", statusCode);
                object.put("jobId", JobID);
                object.put("latitude", LocationUtils.checkLocationPoints().getLatitude());
                object.put("longitude", LocationUtils.checkLocationPoints().getLongitude());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return WebIO.getInstance().emit("dispatchInformation", object);
        }

        /**
         * Adds "jobTollFee" as the raw toll text, for example "12.5", next to the status and
         * coordinates.
         */
        private boolean jobFinish (String statusCode, String JobID, String toll){
            JSONObject object = new JSONObject();
            try {
                object.put("jobStatus", statusCode);
                object.put("jobId", JobID);
                object.put("jobTollFee", toll);
                object.put("latitude", LocationUtils.checkLocationPoints().getLatitude());
                object.put("longitude", LocationUtils.checkLocationPoints().getLongitude());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return WebIO.getInstance().emit("dispatchInformation", object);
        }


        /**
         * Cancellation payload with the reason and "driver" as the canceller. Callers leave the
         * screen right after, without checking the emit.
         */
        private void cancelJob (String statusCode, String reason, String JobID){
            JSONObject object = new JSONObject();
            try {
                object.put("jobStatus", statusCode);
                object.put("jobCancelReason", reason);
                object.put("jobCancelBy", "driver");
                object.put("jobId", JobID);
                object.put("latitude", LocationUtils.checkLocationPoints().getLatitude());
                object.put("longitude", LocationUtils.checkLocationPoints().getLongitude());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            WebIO.getInstance().emit("dispatchInformation", object);
        }

        /**
         * Payload for "upFrontJobFinish"; the boolean result lets endUpfrontTripDialog reset
         * isCancel when the send fails.
         */
        private boolean jobFinishUpFront (String statusCode, String JobID){
            JSONObject object = new JSONObject();
            try {
                object.put("jobStatus", statusCode);
                object.put("jobId", JobID);
                object.put("latitude", LocationUtils.checkLocationPoints().getLatitude());
                object.put("longitude", LocationUtils.checkLocationPoints().getLongitude());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return WebIO.getInstance().emit("dispatchInformation", object);
        }

        /**
         * Replaces the loading field with a new cancelable spinner; an earlier spinner still
         * showing is no longer referenced.
         */
        private void showLoader () {
            loading = new ProgressDialog(getContext());
            loading.setCancelable(true);
            loading.setMessage("Loading...");
            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loading.show();
        }

        //To show the main job cancel dialog, telling it whether the trip has started
        public void showJobMainCancelDialog () {
            // Uses an exact, case-sensitive equals on "started", unlike the equalsIgnoreCase
            // checks elsewhere.
            JobCancelMainDiaog jobCancelMainDialog = JobCancelMainDiaog.newInstance(this, jobInfo.getJobStatus().equals("started") ? true : false);
            jobCancelMainDialog.show(getActivity().getSupportFragmentManager(), "cancel_Job_dialog");
        }

        // To show the hands-on assistance dialog
        public void showHandsOnAssistanceDialog () {
            // Shown through the support fragment manager; nothing here waits for its result.
            HandsOnAssistanceFragment handsOnAssistanceFragment=new HandsOnAssistanceFragment();
            handsOnAssistanceFragment.show( getActivity().getSupportFragmentManager(), "handsOnAssistanceFragment");
        }


        //To show the job cancel dialog with reason
        public void showJobCancelDialog () {
            // Uses the framework fragment manager, matching JobCancelDialog's framework
            // DialogFragment callbacks below.
            JobCancelDialog jobCancelDialog = JobCancelDialog.newInstance(this);
            jobCancelDialog.show(getActivity().getFragmentManager(), "cancel_dialog");
        }

        /**
         * Cancel in the reason dialog only closes it; the job is unchanged.
         */
        @Override
        public void onCancelButtonClick (DialogFragment dialog, View whichButton){
            dialog.dismiss();

        }

        /**
         * Sends the cancellation with status "driverJobCancelled", then returns to
         * MainScreenActivity with the task cleared.
         */
        @Override
        public void onOkButtonClick (DialogFragment dialog, View whichButton, String reason){
            cancelJob("driverJobCancelled", reason, jobId);
            Intent inten = new Intent(getActivity(), MainScreenActivity.class);
            inten.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(inten);
            getActivity().finish();
        }

        @Override
        public void onDestroy () {
            super.onDestroy();
            // Mirrors onCreate: socket listeners and the EventBus registration are removed. iscall
            // is cleared so later routing results are ignored. Location updates stop and the
            // client disconnects.
            WebIO.getInstance().remove("dispatchInformation", dispatchInformation);
            WebIO.getInstance().remove("getDispatchInformation", getDispatchInformation);
            EventBus.getDefault().unregister(this);
            if (mLocationClient != null) {
                if (mLocationClient.isConnected())
                    LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, mListener);
                mLocationClient.disconnect();
            }

            iscall = false;
        }


        /**
         * Tag last passed to actionOnCreate or actionOnCreateTwo. It starts as "onway", so before
         * the first job load hasDestination is false and the origin is the target.
         */
        private String currentJobState = "onway";

        /**
         * Callback from JobCancelMainDiaog. The reason text "Don't Cancel Job" acts as the
         * dialog's keep option; any other reason is sent as a "cancelled" status and the screen is
         * left.
         */
        @Override
        public void onButtonClick ( android.support.v4.app.DialogFragment dialog,  View whichButton, String reason){
            if (reason.equalsIgnoreCase("Don't Cancel Job")) {
                dialog.dismiss();
            } else {
                dialog.dismiss();
                cancelJob("cancelled", reason, jobId);
                Intent inten = new Intent(getActivity(), MainScreenActivity.class);
                inten.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(inten);
                getActivity().finish();

            }
        }

        @Override
        public void onRoutingFailure (RouteException e){
            // The Routing request failed
        }

        @Override
        public void onRoutingStart () {
            // The Routing Request starts
        }

        /**
         * Draws the returned routes once per target. It needs the screen still alive, no route
         * drawn yet, and at least one route, and it assumes mMap is set, which holds whenever
         * createRoute ran.
         */
        @Override
        public void onRoutingSuccess (ArrayList < Route > route,int shortestRouteIndex){
            if (iscall && !isRouteDraw && route.size() > 0) {

                // Fits the camera to the first route's bounds with a 64 px value converted by
                // Utils.pxToDp as padding.
                CameraUpdate update = CameraUpdateFactory.newLatLngBounds(route.get(0).getLatLgnBounds(), Utils.pxToDp(getContext(), 64));

                mMap.animateCamera(update);
            /*Remove Old Lines */
                if (polylines.size() > 0) {
                    for (Polyline poly : polylines) {
                        poly.remove();
                    }

                }


                // A fresh list holds only the polylines drawn now, so the next draw removes
                // exactly these.
                polylines = new ArrayList<>();
                //add route(s) to the map.
                for (int i = 0; i < route.size(); i++) {

                    //In case of more than 5 alternative routes
                    int colorIndex = i % COLORS.length;

                    PolylineOptions polyOptions = new PolylineOptions();
                    polyOptions.color(getResources().getColor(COLORS[colorIndex]));
                    // Width grows by 3 per route index: route 0 is 20, route 2 is 26.
                    polyOptions.width(20 + i * 3);
                    polyOptions.addAll(route.get(i).getPoints());
                    Polyline polyline = mMap.addPolyline(polyOptions);
                    polylines.add(polyline);


                }
                // Blocks further routing until a status change resets the flag.
                isRouteDraw = true;

            }
        }

        @Override
        public void onRoutingCancelled () {
        }

        /**
         * Shows the car at the current fix: the marker is created once with the icon for the
         * profile's car and then only moved, and the camera zooms to 14.
         */
        private void addCab () {
            MarkerOptions options = new MarkerOptions();
            LatLng current = new LatLng(currentLocationLatitude,
                    currentLocationLongitude);

            if (currentMarker == null) {
                options.position(current);
                options.icon(BitmapDescriptorFactory
                        .fromResource(Utils.getCarDrawable(user.getDriverCar())));
                currentMarker = mMap.addMarker(options);

            } else {
                currentMarker.setPosition(current);
            }
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentLocationLatitude, currentLocationLongitude), 14));

        }


        /**
         * Target point for the job marker and the route: the destination while started or charged,
         * the origin otherwise.
         */
        @NonNull
        private LatLng getCurrentSource () {
            return new LatLng(hasDestination() ? jobInfo.getJobDestinationLatitude() : jobInfo.getJobOriginLatitude(),
                    hasDestination() ? jobInfo.getJobDestinationLongitude() : jobInfo.getJobOriginLongitude());

        }

        /**
         * Narrower than hasDestinationAddress: after arrival ("wait" or "informed") the route
         * still targets the origin while navigation already targets the destination.
         */
        private boolean hasDestination () {
            return currentJobState.equalsIgnoreCase("started") || currentJobState.equalsIgnoreCase("charged");
        }

        private boolean hasDestinationAddress () {
            return currentJobState.equalsIgnoreCase("informed") || currentJobState.equalsIgnoreCase("wait")
                    || currentJobState.equalsIgnoreCase("started") || currentJobState.equalsIgnoreCase("charged");
        }

        /**
         * True while the next step is starting the trip; set by actionOnCreate, showDialog and
         * onClick, and read in dispatchInformation to restore the start_trip text.
         */
        private boolean isJobToStart = true;


        // Create a route and set the route listener

        public void createRoute () {
            Log.d("currentlat", String.valueOf(currentLocationLatitude));
            // Needs both the job and the map. It always places or moves the job marker, but
            // requests a driving route only while isRouteDraw is false; the route runs from the
            // current fix to getCurrentSource and its result reaches onRoutingSuccess.
            if (jobInfo != null && mMap != null) {
                MarkerOptions options = new MarkerOptions();
                LatLng source = getCurrentSource();
                if (target == null) {
                    options.position(source);
                    options.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_dashboard));

                    target = mMap.addMarker(options);
                } else {
                    target.setPosition(source);
                }


                // Repeated calls while isRouteDraw is false can each start a request, since the
                // flag changes only when a result is drawn.
                if (jobInfo != null && !isRouteDraw) {
                    Log.d("deslat", String.valueOf(jobInfo.getJobDestinationLatitude()));
                    Routing routing = new Routing.Builder()
                            .travelMode(AbstractRouting.TravelMode.DRIVING)
                            .withListener(this)
                            .alternativeRoutes(false)
                            .key("YOUR_GOOGLE_MAPS_API_KEY")
                            .waypoints(new LatLng(currentLocationLatitude, currentLocationLongitude), getCurrentSource())
                            .build();

                    routing.execute();

                }
            }
        }

        /**
         * Stores the map and, with location permission, styles it, applies padding, connects the
         * location client that later calls onConnected, and enables the my-location layer.
         */
        @Override
        public void onMapReady (GoogleMap googleMap){

            mMap = googleMap;
            if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {

                try {

                    // Customise the styling of the base map using a JSON string
                    // defined in a string resource.
                    boolean success = googleMap.setMapStyle(
                            new MapStyleOptions(getResources()
                                    .getString(R.string.style_json)));

                    // setMapStyle returns false when the style JSON cannot be parsed; the map then
                    // keeps its default look.
                    if (!success) {
                        Log.e("map style", "Style parsing failed.");
                    }
                } catch (Resources.NotFoundException e) {
                    Log.e("map style", "Can't find style. Error: ", e);
                }

                // Applies LocationUtils' padding to mMap before any camera moves.
                LocationUtils.setPaddingToMap(mMap);

                mLocationClient = new GoogleApiClient.Builder(getContext())
                        .addApi(LocationServices.API)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .build();


                // connect() returns at once; onConnected starts location updates, while
                // onConnectionFailed and onConnectionSuspended do nothing.
                mLocationClient.connect();
                // Runs right after connect, so the my-location layer does not wait for the client
                // to connect.
                enableLocation();

            }
        }

        /**
         * Without fine or coarse permission it asks for fine location with request code 87.
         * Otherwise, once the map and the view both exist, it hands the map to myLocationHandler
         * and shows the my-location layer.
         */
        private void enableLocation () {
            if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 87);
            } else if (mMap != null && getView() != null) {

                myLocationHandler.setMap(mMap);
                myLocationHandler.showMyLocation(true);

            }

        }

        /**
         * Callback for title changes; nothing in this fragment calls it.
         */
        public interface OnTitleChange {
            void onTitleChange (String title);
        }

        /**
         * Clears the job and company job flags, deletes the local job database and clears the
         * stored job, so a later resume finds no cached job and setJobInfo only shows its empty
         * toast.
         */
        public void clearDataBaseAndFlags () {

            UserData.clearJobFlag(getContext());
            UserData.clearCompanyJobFlag(getContext());
            SQLiteDatabaseHandler.getHandler(getActivity());
            SQLiteDatabaseHandler.deleteDataBase(getActivity());
            UserData.clearJob(getActivity());
        }



    }
