/*
 * Runs one rider job on the driver's side. It loads the job, shows the rider and the addresses,
 * and moves a single status button through arrived, start trip and end of trip. Two socket
 * listeners, one for the job fetch and one for status replies, post their work to the main thread
 * through mHandler. EventBus delivers location fixes, which retry the fetch, and rider messages,
 * which open a dialog. Job id, status and the offline flag are shared through UserData, and the
 * job itself through the SQLite job tables. The listeners and the EventBus registration live from
 * onCreate to onDestroy.
 */
package driver.cab.com.qalb.ui.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.picasso.Picasso;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.calculation.JobCalculation;
import driver.cab.com.qalb.communication.Events;
import driver.cab.com.qalb.communication.database.PessangerTipToll;
import driver.cab.com.qalb.communication.database.SQLiteDatabaseHandler;
import driver.cab.com.qalb.communication.models.JobInfo;
import driver.cab.com.qalb.communication.response.JobResponse;
import driver.cab.com.qalb.event.SendMessage;
import driver.cab.com.qalb.event.UpdateLocation;
import driver.cab.com.qalb.sockets.FixBugListener;
import driver.cab.com.qalb.sockets.WebIO;
import driver.cab.com.qalb.utils.APIUtils;
import driver.cab.com.qalb.utils.ActivityUtils;
import driver.cab.com.qalb.utils.LocationUtils;
import driver.cab.com.qalb.utils.UserData;
import driver.cab.com.qalb.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Normal (rider) job screen from the way to the pickup until the trip ends. The job is fetched with
 * getJobInformation, and each status (arrived, started, completed) is sent with information. The
 * host is told the title of every status through OnTitleChange. Each status is also kept in the
 * local job row; with no network the offline job flag is latched and the statuses stay local
 * until the trip's fare is computed on the device and synced.
 */
public class DriverOnHisWayFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = DriverOnHisWayFragment.class.getName();

    private TextView name, pickup, destination;
    /**
     * upFornt opens the upfront fare screen. showStatus makes it visible only while a job not paid
     * up front is on trip.
     */
    private TextView jobStatusBtn, upFornt;
    private ImageView pic;
    /**
     * Starts as the "jobId" argument and is then replaced by the id from the server reply or from
     * the stored row.
     */
    private String jobId;
    /**
     * Null until the first fetch or the stored row fills it. While it is null, onClick ignores
     * taps and each location fix retries the fetch.
     */
    private JobInfo jobInfo;
    /**
     * Sent as jobTollFee with completed and passed to the upfront fare screen.
     */
    private String toll = "0";
    private OnTitleChange onTitleChange;
    /**
     * Created when completed is sent. Any information reply dismisses it.
     */
    private ProgressDialog loading = null;
    private Handler mHandler;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnTitleChange; any other host throws ClassCastException at
        // attach.
        onTitleChange = (OnTitleChange) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound to the looper of the thread that runs onCreate. Socket and EventBus callbacks post
        // here so they can touch views.
        mHandler = new Handler();
        // Both listeners are registered before the first fetch; onDestroy removes the same
        // instances.
        WebIO.getInstance().addEvent(Events.JOB_INFORMATION, information);
        WebIO.getInstance().addEvent(Events.GET_JOB_INFO, getJobInformation);
        // Needs arguments: with none, getArguments returns null and this line throws.
        jobId = getArguments().getString("jobId");
        // Registers the two onEvent subscribers, for location fixes and rider messages, until
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_driver_on_way, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        name = view.findViewById(R.id.name);
        pic = view.findViewById(R.id.driver_call_pic);
        pickup = view.findViewById(R.id.pickup_address);
        destination = view.findViewById(R.id.destination_address);
        jobStatusBtn = view.findViewById(R.id.job_status_btn);
        jobStatusBtn.setOnClickListener(this);
        upFornt = view.findViewById(R.id.up_fornt);
        upFornt.setOnClickListener(this);
        view.findViewById(R.id.navigation).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a change in the network while the screen was away is picked up
        // when it returns.
        setupOfflineOnline();
    }

    /**
     * Online with no offline flag, the job is fetched if none is loaded yet. Otherwise the flag is
     * set and the job is rebuilt from the stored row (while there is one).
     */
    private void setupOfflineOnline() {
        // The returned handler is ignored. This call comes before each static
        // SQLiteDatabaseHandler use in this class.
        SQLiteDatabaseHandler.getHandler(getContext());
        List<PessangerTipToll> stored = SQLiteDatabaseHandler.getTollTipPassenger(getContext());
        // Read as (online and no offline flag) or no stored row. Online, flag clear, row stored:
        // fetch. Offline with a stored row: rebuild from the row. Offline with no row: still
        // fetch, and each location fix retries it.
        if (Utils.isOnline(getContext()) && !UserData.isJobeActive(getContext()) || stored.isEmpty()) {
            // A job already on screen is not fetched again on resume.
            if (jobInfo == null)
                emitGetJob();
        } else {
            UserData.addJobFlag(getContext(), true);
            // Only the first stored row is read, and its JSON is the whole job.
            jobInfo = new Gson().fromJson(stored.get(0).getJobInfoData(), JobInfo.class);
            jobId = jobInfo.getId();
            showJob();
        }
    }

    /**
     * Until the job is loaded every fix asks for it again (a fetch sent while the socket was still
     * connecting is dropped).
     */
    @Subscribe
    public void onEvent(UpdateLocation location) {
        // Fires on each location fix. Once jobInfo is set, fixes no longer send requests.
        if (jobInfo == null)
            emitGetJob();
    }

    private void emitGetJob() {
        try {
            JSONObject object = new JSONObject();
            object.put("jobId", jobId);
            WebIO.getInstance().emit(Events.GET_JOB_INFO, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reply to getJobInformation: {success, message, job}. The job is kept and the screen is
     * drawn for its status. Its id and, on the first fetch or when it differs from the stored
     * one, its status are stored, so GPSService records the job points under them. Later fetches
     * keep the accept point and time of the stored row.
     */
    private final FixBugListener getJobInformation = new FixBugListener() {
        @Override
        public void call(final String args) {
            Utils.print("getJobInformation: " + args);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The reply can arrive after the fragment has left its activity, and it is
                    // then ignored.
                    if (getActivity() == null) return;
                    try {
                        JobResponse response = new Gson().fromJson(args, JobResponse.class);
                        if (response.isSuccess()) {
                            jobInfo = response.getJob();
                            jobId = jobInfo.getId();
                            UserData.persistJobId(getContext(), jobId);
                            List<PessangerTipToll> stored = SQLiteDatabaseHandler.getTollTipPassenger(getContext());
                            // Only the accept fields are copied. The arrived, started and
                            // completed stamps come from the server reply.
                            if (!stored.isEmpty()) {
                                JobInfo first = new Gson().fromJson(stored.get(0).getJobInfoData(), JobInfo.class);
                                jobInfo.setJobAceptedlat(first.getJobAceptedlat());
                                jobInfo.setJobAceptedlon(first.getJobAceptedlon());
                                jobInfo.setJobAceptedTime(first.getJobAceptedTime());
                            }
                            // Example: stored status "arrived" and reply "arrived": nothing is
                            // recorded. Reply "started": a started stamp and a status row are
                            // added. With no stored row, the first reply always records, which
                            // creates the row.
                            if (stored.isEmpty() || !jobInfo.getJobStatus().equalsIgnoreCase(UserData.getJobStatus(getContext()))) {
                                recordStatus(jobInfo.getJobStatus());
                            }
                            showJob();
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
     * Reply to a status sent with information: {success, message, job{jobStatus}}. "completed"
     * opens the payment screen; "finished" (an upfront job) opens the receipt. Other statuses only
     * close the loader.
     */
    private final FixBugListener information = new FixBugListener() {
        @Override
        public void call(final String args) {
            Utils.print("information: " + args);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) return;
                    // The loader is dismissed on every reply, whether it succeeded or not.
                    if (loading != null) loading.dismiss();
                    try {
                        JobResponse response = new Gson().fromJson(args, JobResponse.class);
                        if (!response.isSuccess()) {
                            Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_LONG).show();
                        } else if (response.getJob() != null) {
                            String jobStatus = response.getJob().getJobStatus();
                            if (jobStatus.equalsIgnoreCase("completed")) {
                                ActivityUtils.startReceiptActivity(getContext(), jobId);
                                // Finishing this screen means back from the receipt does not
                                // return to a completed job.
                                getActivity().finish();
                            } else if (jobStatus.equalsIgnoreCase("finished")) {
                                // Local data is dropped before the feedback screen opens. Its
                                // arguments still come from jobInfo, which stays in memory.
                                clearDataBaseAndFlags();
                                ActivityUtils.startFeedBackActivity(getActivity(), jobId, jobInfo.getJobPaymentType(), jobInfo.getJobFee(),
                                        jobInfo.getClient() != null ? jobInfo.getClient().getContactNumber() : " ", jobInfo.getJobType());
                                getActivity().finish();
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * Fills the rider, pickup and destination, then sets the button and the title for the job's
     * status: accepted/onway -> arrived, arrived -> start trip, started -> end trip (finish for a
     * job paid up front), completed -> payment, finished or cancelled -> home.
     */
    private void showJob() {
        if (jobInfo.getClient() != null) {
            name.setText(jobInfo.getClient().getDisplayName());
            // The first character of the image path is dropped before it is joined to SERVER_IP,
            // so "/img/a.png" becomes SERVER_IP + "img/a.png".
            if (jobInfo.getClient().getProfileImageURL() != null)
                Picasso.with(getContext()).load(APIUtils.SERVER_IP + jobInfo.getClient().getProfileImageURL().substring(1))
                        .error(R.drawable.ic_account_circle_white_24dp).into(pic);
        }
        pickup.setText(jobInfo.getJobOriginAddress());
        destination.setText(jobInfo.getJobDestinationAddress());
        showStatus(jobInfo.getJobStatus());
    }

    private void showStatus(String status) {
        // Several server statuses share one button state: arrived, wait and informed all show
        // start trip.
        if (status.equalsIgnoreCase("arrived") || status.equalsIgnoreCase("wait") || status.equalsIgnoreCase("informed")) {
            jobStatusBtn.setText(R.string.start_trip);
            upFornt.setVisibility(View.GONE);
            onTitleChange.onTitleChange(getString(R.string.arrived));
        } else if (status.equalsIgnoreCase("started") || status.equalsIgnoreCase("charged") || status.equalsIgnoreCase("startJob")) {
            onTitleChange.onTitleChange(getString(R.string.on_trip));
            // A job paid up front ends with the finish button and hides the upfront button. Other
            // jobs show end trip and keep the upfront button available.
            if (jobInfo.isUpFront()) {
                jobStatusBtn.setText(R.string.finish_only);
                upFornt.setVisibility(View.GONE);
            } else {
                jobStatusBtn.setText(R.string.end_trip);
                upFornt.setVisibility(View.VISIBLE);
            }
        } else if (status.equalsIgnoreCase("completed")) {
            // A completed job leaves this screen at once, whether the status came from a fetch, a
            // change or a stored row.
            ActivityUtils.startReceiptActivity(getContext(), jobId);
            getActivity().finish();
        } else if (status.equalsIgnoreCase("finished") || status.equalsIgnoreCase("cancelled")
                || status.equalsIgnoreCase("driverJobCancelled") || status.equalsIgnoreCase("clientJobCancelled")) {
            // Finished or cancelled jobs clear local data, return to the main screen and close
            // this one.
            clearDataBaseAndFlags();
            ActivityUtils.startMainScreen(getContext(), true);
            getActivity().finish();
        } else {
            // Any other status, including accepted, onway or an unknown value, falls back to the
            // arrived button and the en route title.
            jobStatusBtn.setText(R.string.arrived);
            upFornt.setVisibility(View.GONE);
            onTitleChange.onTitleChange(getString(R.string.en_route));
        }
    }

    /**
     * Stores the status for GPSService (its job points carry it), stamps the job with the current
     * point and time of that status, keeps the job row (the offline fare and the sync read it) and
     * adds a status row.
     */
    private void recordStatus(String status) {
        // The point and time are taken once and used for both the job stamp and the status row, so
        // the two always match.
        double lat = LocationUtils.checkLocationPoints().getLatitude();
        double lon = LocationUtils.checkLocationPoints().getLongitude();
        String time = DateTime.now().toString();
        // Only these four statuses set a stamp. Others, such as "wait" from a fetch, leave the
        // stamps unchanged but are still stored.
        if (status.equalsIgnoreCase("accepted")) {
            jobInfo.setJobAceptedlat(lat);
            jobInfo.setJobAceptedlon(lon);
            jobInfo.setJobAceptedTime(time);
        } else if (status.equalsIgnoreCase("arrived")) {
            jobInfo.setJobArrivedlat(lat);
            jobInfo.setJobArrivedlon(lon);
            jobInfo.setJobArrivedTime(time);
        } else if (status.equalsIgnoreCase("started")) {
            jobInfo.setJobStartedlat(lat);
            jobInfo.setJobStartlon(lon);
            jobInfo.setJobStartTime(time);
        } else if (status.equalsIgnoreCase("completed")) {
            jobInfo.setJobCompletedlat(lat);
            jobInfo.setJobCompletedlon(lon);
            jobInfo.setJobCompletedTime(time);
        }
        // The last status is saved before it is overwritten, so the stored job carries both the
        // previous and the new status.
        jobInfo.setJobLastStatus(jobInfo.getJobStatus());
        jobInfo.setJobStatus(status);
        UserData.persistJobStatus(getContext(), status);
        SQLiteDatabaseHandler.getHandler(getContext());
        // The whole job is stored as JSON under its id. setupOfflineOnline and the
        // getJobInformation reply read it back.
        SQLiteDatabaseHandler.insertNoOFpassenger(getContext(), new Gson().toJson(jobInfo, JobInfo.class), jobId);
        SQLiteDatabaseHandler.addJobStatus(getContext(), jobId, status, String.valueOf(lat), String.valueOf(lon), time);
    }

    @Override
    public void onClick(View view) {
        // Taps before the job loads are ignored, so the button text is never judged without a job.
        if (jobInfo == null) return;
        // Going offline latches the offline job flag: from then on statuses stay on the device.
        if (!Utils.isOnline(getContext()))
            UserData.addJobFlag(getContext(), true);
        switch (view.getId()) {
            case R.id.job_status_btn:
                // The button text is the state: arrived -> start trip -> end trip (or finish).
                if (jobStatusBtn.getText().toString().equalsIgnoreCase(getString(R.string.arrived))) {
                    changeStatus("arrived");
                } else if (jobStatusBtn.getText().toString().equalsIgnoreCase(getString(R.string.start_trip))) {
                    changeStatus("started");
                } else if (jobStatusBtn.getText().toString().equalsIgnoreCase(getString(R.string.end_trip))) {
                    endTripDialog("completed");
                } else if (jobStatusBtn.getText().toString().equalsIgnoreCase(getString(R.string.finish_only))) {
                    endTripDialog("upFrontJobFinish");
                }
                break;
            case R.id.up_fornt:
                // Started for a result, which onActivityResult handles.
                ActivityUtils.startUpFareResult(this, toll, false, jobId);
                break;
            case R.id.navigation:
                // Until the driver has arrived the pickup is the target, then the destination.
                boolean toPickup = jobStatusBtn.getText().toString().equalsIgnoreCase(getString(R.string.arrived));
                if (!Utils.startNavigation(getContext(), toPickup ? jobInfo.getJobOriginLatitude() : jobInfo.getJobDestinationLatitude(),
                        toPickup ? jobInfo.getJobOriginLongitude() : jobInfo.getJobDestinationLongitude())) {
                    Utils.showError(getView(), getString(R.string.error_no_map));
                }
                break;
        }
    }

    /**
     * Sends arrived or started (kept local in offline mode); the status is recorded and the screen
     * moves on.
     */
    private void changeStatus(String status) {
        // In offline mode nothing is sent and the status is only recorded. Online, a failed send
        // returns before anything is recorded, so local and server state stay in step.
        if (!UserData.isJobeActive(getContext()) && !emitStatus(status)) {
            Utils.showError(getView(), getString(R.string.unable_to_complete_transaction));
            return;
        }
        recordStatus(status);
        showStatus(status);
    }

    private boolean emitStatus(String status) {
        JSONObject object = new JSONObject();
        try {
            object.put("jobStatus", status);
            object.put("jobId", jobId);
            // The toll goes only with completed, and the comparison is case-sensitive.
            if (status.equals("completed"))
                object.put("jobTollFee", toll);
            object.put("latitude", LocationUtils.checkLocationPoints().getLatitude());
            object.put("longitude", LocationUtils.checkLocationPoints().getLongitude());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Callers use the boolean from emit to decide whether to record the status.
        return WebIO.getInstance().emit(Events.JOB_INFORMATION, object);
    }

    /**
     * Confirms the end of the trip, then sends "completed" (or "upFrontJobFinish" for a job paid up
     * front) and waits for the information reply. In offline mode the trip ends on the device: the
     * fare is computed from the stored points and the payment screen opens; if the network is back,
     * the flag is cleared and the job is sent as syncEndJob first.
     */
    private void endTripDialog(final String status) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Inflated without a parent because the AlertDialog attaches the view.
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.end_trip_dialog_layout, null);
        builder.setView(dialogView);
        TextView title = dialogView.findViewById(R.id.title);
        TextView message = dialogView.findViewById(R.id.message);
        title.setText(getString(R.string.confirmation_required));
        message.setText(getString(R.string.end_trip_resion));
        final AlertDialog alertDialog = builder.create();
        // Not cancelable, so only the two buttons close it.
        alertDialog.setCancelable(false);
        dialogView.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                // Offline path. recordStatus runs before getOfflineFare, so the job passed in
                // already carries the completed point and time. The receipt then opens without
                // waiting for any server reply.
                if (status.equals("completed") && UserData.isJobeActive(getContext())) {
                    recordStatus("completed");
                    JobCalculation.getOfflineFare(getActivity(), jobInfo);
                    if (Utils.isOnline(getContext())) {
                        // The flag is cleared before the sync is sent, so later status changes are
                        // sent to the server again.
                        UserData.clearJobFlag(getContext());
                        WebIO.getInstance().emit(Events.SYNC_JOB_END_CALL, JobCalculation.getSyncJobs(getActivity()));
                    }
                    ActivityUtils.startReceiptActivity(getContext(), jobId);
                    getActivity().finish();
                    return;
                }
                // Online path. A failed send changes nothing, so the driver can tap again.
                if (!emitStatus(status)) {
                    Utils.showError(getView(), getString(R.string.unable_to_complete_transaction));
                    return;
                }
                // Records completed even when upFrontJobFinish was sent. The information reply
                // then decides which screen comes next.
                recordStatus("completed");
                showLoader();
            }
        });
        alertDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fare was paid up front: the job is fetched again and shows the finish button.
        if (requestCode == UpFrontPayment.REQUEST_RESULT && resultCode == Activity.RESULT_OK) {
            // The fetch replaces jobInfo, and showStatus then shows finish for a job paid up
            // front.
            emitGetJob();
        }
    }

    /**
     * A message from the rider or the server (driverNotification). "wait" and "startJob" move the
     * button; "clientJobCancelled" can only be closed with OK, which drops the job and closes.
     */
    @Subscribe
    public void onEvent(final SendMessage msg) {
        // Posted to the main thread because EventBus by default calls subscribers on the thread
        // that posted the event.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null)
                    showDialog(msg.getMessage(), msg.getJobTag());
            }
        });
    }

    private void showDialog(String msg, final String tag) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_layout, null);
        builder.setView(dialogView);
        // Only the button and the title move here. Nothing is recorded or sent for wait or
        // startJob.
        if (jobInfo != null && tag.equalsIgnoreCase("wait")) {
            showStatus("arrived");
        } else if (jobInfo != null && tag.equalsIgnoreCase("startJob")) {
            showStatus("started");
        }
        TextView message = dialogView.findViewById(R.id.message);
        message.setText(msg);
        final AlertDialog alertDialog = builder.create();
        // Only the cancellation notice blocks back and taps outside the dialog.
        if (tag.equalsIgnoreCase("clientJobCancelled")) {
            alertDialog.setCancelable(false);
        }
        dialogView.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                // For a cancellation, OK drops local data and closes the screen. For any other tag
                // it only closes the dialog.
                if (tag.equalsIgnoreCase("clientJobCancelled")) {
                    clearDataBaseAndFlags();
                    getActivity().finish();
                }
            }
        });
        alertDialog.show();
    }

    private void showLoader() {
        loading = new ProgressDialog(getContext());
        // Back can dismiss it; otherwise the information reply does.
        loading.setCancelable(true);
        loading.setMessage("Loading...");
        loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loading.show();
    }

    /**
     * Drops the local job: flags, stored id and status, and the job database.
     */
    public void clearDataBaseAndFlags() {
        // Uses getActivity for the database and UserData calls, so it must run while the fragment
        // is attached.
        UserData.clearJobFlag(getContext());
        SQLiteDatabaseHandler.getHandler(getActivity());
        SQLiteDatabaseHandler.deleteDataBase(getActivity());
        UserData.clearJob(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the same listener instances that were added in onCreate, and unregister matches
        // the register there.
        WebIO.getInstance().remove(Events.JOB_INFORMATION, information);
        WebIO.getInstance().remove(Events.GET_JOB_INFO, getJobInformation);
        EventBus.getDefault().unregister(this);
    }

    /**
     * The host implements this, and showStatus calls it with the title for each status.
     */
    public interface OnTitleChange {
        void onTitleChange(String title);
    }
}
