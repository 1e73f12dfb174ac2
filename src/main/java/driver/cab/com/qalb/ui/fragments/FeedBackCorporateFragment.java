/*
 * Collects a rating and a signature to close out a corporate job, saves the finished job locally,
 * then either sends it live or leaves it for an offline sync. onCreate registers two socket
 * listeners that stay attached until onDestroy. onClick builds the finished JobInfo from the first
 * stored row, writes it back, and picks a path from the company job flag and connectivity. The
 * live path runs through upload and the dispatchInformation reply, the sync path through
 * syncOfflineJob; on success both wipe the local database and clear the same three flags before
 * finishing the activity.
 */
package driver.cab.com.qalb.ui.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.Toast;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.google.gson.Gson;

import driver.cab.com.qalb.MyApp;
import driver.cab.com.qalb.R;
import driver.cab.com.qalb.calculation.JobCalculation;
import driver.cab.com.qalb.communication.database.PessangerTipToll;
import driver.cab.com.qalb.communication.database.SQLiteDatabaseHandler;
import driver.cab.com.qalb.communication.models.JobInfo;
import driver.cab.com.qalb.communication.response.CommonResponse;
import driver.cab.com.qalb.sockets.FixBugListener;
import driver.cab.com.qalb.sockets.WebIO;
import driver.cab.com.qalb.utils.LocationUtils;
import driver.cab.com.qalb.utils.UserData;
import driver.cab.com.qalb.utils.Utils;

import java.util.List;

import org.json.JSONObject;

public class FeedBackCorporateFragment extends Fragment implements SignaturePad.OnSignedListener, View.OnClickListener {


    public static final String TAG = FeedBackCorporateFragment.class.getName();
    private SignaturePad mPad;
    private RatingBar mRatingBar;
    private Button clear, submit;
    private ProgressDialog dialog;
    /**
     * Read from the arguments under key data1 and sent only by upload; the sync path takes the job
     * from the stored row instead.
     */
    private String jobId;
    /**
     * Bound to the looper of the thread that constructs the fragment, and used to move socket
     * replies onto that thread.
     */
    private Handler uiHandler = new Handler();

    public FeedBackCorporateFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null here, so the fragment has to be created with an arguments
        // bundle.
        jobId = getArguments().getString("data1");
        // Registered in onCreate rather than with the view, so replies are still handled while the
        // view is gone; the same instances are removed in onDestroy.
        WebIO.getInstance().addEvent("dispatchInformation", informationListener);
        WebIO.getInstance().addEvent("syncOfflineJob", syncListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_feed_back_corporate, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        clear = (Button) view.findViewById(R.id.clear);
        submit = (Button) view.findViewById(R.id.submit);
        mRatingBar = (RatingBar) view.findViewById(R.id.rating_bar);
        mPad = (SignaturePad) view.findViewById(R.id.signature);
        mPad.setOnSignedListener(this);
        clear.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    /**
     * Signing callbacks are required by the interface but do nothing; the signature is only
     * checked on submit.
     */
    @Override
    public void onStartSigning() {

    }

    @Override
    public void onSigned() {

    }

    @Override
    public void onClear() {

    }

    @Override
    public void onClick(View view) {
        // Runs before the switch, so any click while offline, clear included, marks the job for
        // offline sync, and the flag is then read further down in the same click.
        if (!Utils.isOnline(getContext())) {
            UserData.addCompanyJobFlag(getContext(), true);
        }

        switch (view.getId()) {
            case R.id.clear:
                mPad.clear();
                break;
            case R.id.submit:
                if (mPad.isEmpty()) {
                    Utils.showError(getView(), getString(R.string.error_signature));
                } else {
                    SQLiteDatabaseHandler.getHandler(getContext());
                    // Expects at least one stored row; the job to finish is always the first one
                    // returned.
                    List<PessangerTipToll> tollpPass = SQLiteDatabaseHandler.getTollTipPassenger(getContext());
                    JobInfo job = new Gson().fromJson(tollpPass.get(0).getJobInfoData(), JobInfo.class);
                    job.setJobLastStatus("completed");
                    job.setJobStatus("finished");
                    job.setJobFinishedlat(LocationUtils.checkLocationPoints().getLatitude());
                    job.setJobFinishedlon(LocationUtils.checkLocationPoints().getLongitude());
                    job.setComment("");
                    job.setRating(mRatingBar.getRating());
                    // If the bitmap cannot be encoded, the exception is only printed, and the job
                    // is still saved and sent without a signature image.
                    try {
                        job.setSignatureImage(Utils.convertBitmapToBase64(mPad.getSignatureBitmap()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SQLiteDatabaseHandler.getHandler(getContext());
                    // Writes the finished job back as JSON under its id before any network step,
                    // so it is stored even on the path that just finishes the activity.
                    SQLiteDatabaseHandler.insertNoOFpassenger(getContext(), new Gson().toJson(job,
                            JobInfo.class), job.getId());
                    // With the flag set, as it always is after an offline click: when online, all
                    // sync jobs are emitted and syncListener finishes on success; when offline,
                    // the activity finishes at once with the job left stored. A clear flag means a
                    // live job, handled by upload.
                    if (UserData.isCompanyJobFlag(getContext())) {
                        if (Utils.isOnline(getContext())) {
                            WebIO.getInstance().emit("syncOfflineJob", JobCalculation.getSyncJobs(getActivity()));
                        } else {
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    } else {
                        upload();
                    }
                }
                break;
        }
    }

    private void upload() {
        // The dialog is built once and reused on later submits.
        if (dialog == null) {
            dialog = new ProgressDialog(getContext());
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.show();
        try {
            JSONObject object = new JSONObject();
            object.put("jobId", jobId);
            object.put("rating", mRatingBar.getRating());
            object.put("jobStatus", "finished");
            object.put("signatureImage", Utils.convertBitmapToBase64(mPad.getSignatureBitmap()));
            // A false emit means nothing was sent, so no reply will come to close the dialog; it
            // is closed here and an error shown. A true emit leaves the dialog for
            // informationListener to close.
            if (!WebIO.getInstance().emit("dispatchInformation", object)) {
                dialog.dismiss();
                Utils.showError(getView(), getString(R.string.error_occured));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Dismisses the dialog first, so it closes whatever the reply holds, including a reply that
     * fails to parse, which is only printed.
     */
    private FixBugListener informationListener = new FixBugListener() {
        @Override
        public void call(String result) {
            if (dialog != null) {
                dialog.dismiss();
            }
            try {
                CommonResponse response = new Gson().fromJson(result, CommonResponse.class);
                // Success wipes the local database and clears the job, company job and hands-on
                // assist flags, so the next job starts with no stored state.
                if (response.isSuccess()) {
                    SQLiteDatabaseHandler.getHandler(getContext());
                    SQLiteDatabaseHandler.deleteDataBase(getContext());
                    UserData.clearJobFlag(getContext());
                    UserData.clearCompanyJobFlag(getContext());
                    UserData.clearHandsOnAssistFlag(getContext());
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else {
                    // Uses the application context so the toast can still show if the fragment has
                    // lost its activity. Posted to uiHandler: the reply arrives on the socket's
                    // thread, which cannot show a toast.
                    final String message = response.getMessage();
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MyApp.getApplication(), message, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private FixBugListener syncListener = new FixBugListener() {
        @Override
        public void call(final String result) {
            Utils.print("syncOfflineJob:" + result);
            // Unlike informationListener, all of the handling, parsing included, is posted to
            // uiHandler, so the database, flag and activity calls run on the handler's thread.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    CommonResponse response = new Gson().fromJson(result, CommonResponse.class);
                    // Same cleanup as a successful dispatchInformation reply, so either path
                    // leaves the same state.
                    if (response.isSuccess()) {
                        SQLiteDatabaseHandler.getHandler(getContext());
                        SQLiteDatabaseHandler.deleteDataBase(getContext());
                        UserData.clearJobFlag(getContext());
                        UserData.clearCompanyJobFlag(getContext());
                        UserData.clearHandsOnAssistFlag(getContext());
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    } else {
                        Toast.makeText(MyApp.getApplication(), response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removal uses the same listener instances registered in onCreate, so these fields must
        // not be replaced between the two calls.
        WebIO.getInstance().remove("dispatchInformation", informationListener);
        WebIO.getInstance().remove("syncOfflineJob", syncListener);
    }
}
