/*
 * Shows the receipt for one job. onCreate reads the job ID from the launching intent, registers
 * cardListener for the getJobInvoice socket event and emits a getJobInvoice request while a
 * blocking progress dialog is shown. The reply is parsed with Gson into a JobResponse, and setData
 * copies its JobInfo into the views. The email button asks the server over Retrofit to send the
 * invoice, and the support button opens GetSupportFragment with the same job ID. The socket
 * listener added in onCreate is removed in onDestroy.
 */
package driver.cab.com.qalb;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import driver.cab.com.qalb.communication.models.JobInfo;
import driver.cab.com.qalb.communication.response.JobResponse;
import driver.cab.com.qalb.sockets.FixBugListener;
import driver.cab.com.qalb.sockets.WebIO;
import driver.cab.com.qalb.ui.BaseActivity;
import driver.cab.com.qalb.ui.GetSupportFragment;
import driver.cab.com.qalb.utils.APIUtils;
import driver.cab.com.qalb.utils.FontUtils;
import driver.cab.com.qalb.utils.Fonts;
import driver.cab.com.qalb.utils.UserData;
import driver.cab.com.qalb.utils.Utils;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class TripDetailActivity extends BaseActivity {


    /**
     * Set from every parsed reply, whether or not it reports success; setData renders only when it
     * and its fare are non-null.
     */
    private JobInfo info;
    private ProgressDialog dialog;
    private String jobId;
    private String cancelReason;


    private TextView surCharge;
    private TextView mDate, distanceAmount, reciptId, time, baseFare, totalDistance;
    private TextView mName, mPickup, mDestination, numberPassenger, tip, mTotalToll;
    private TextView distance, timeAmount, mCarNumber, mContectNumber, appService, totalTime;
    private TextView mTotalFare, jobStatus, jobReason;
    private Button mEmailInvoice, mContectSupport;
    private CircleImageView mDriverPic;
    private LinearLayout container;
    private TextView roundAboutMessage;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_trip_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        toolbar.setTitle(FontUtils.getStyledTitle(this, getString(R.string.receipt), Fonts.helviteca.getName()));
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The job ID under "data1" keys both the socket request and the email invoice URL; the
        // "email" extra is stored as cancelReason.
        jobId = getIntent().getStringExtra("data1");
        cancelReason = getIntent().getStringExtra("email");
        surCharge = (TextView) findViewById(R.id.surcharge);


        mTotalFare = (TextView) findViewById(R.id.my_trip_total);
        mName = (TextView) findViewById(R.id.my_trip_driver_name);
        mPickup = (TextView) findViewById(R.id.pick_address);
        mDate = (TextView) findViewById(R.id.my_trip_date);
        mDestination = (TextView) findViewById(R.id.des_address);
        mContectNumber = (TextView) findViewById(R.id.my_trip_driver_company_name);
        mEmailInvoice = (Button) findViewById(R.id.my_trip_email_invoice);
        mEmailInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmailInvoic();
            }
        });
        mContectSupport = (Button) findViewById(R.id.my_trip_conect_support);

        mContectSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetSupportFragment dialogFragment = new GetSupportFragment();

                Bundle bundle = new Bundle();
                // Passes the job ID to the support dialog under the "data" key.
                bundle.putString("data", jobId);
                dialogFragment.setArguments(bundle);

                dialogFragment.show(getSupportFragmentManager(), null);
            }
        });

        mDriverPic = (CircleImageView) findViewById(R.id.my_trip_driver_pic);
        container = (LinearLayout) findViewById(R.id.my_trip_container);


        time = (TextView) findViewById(R.id.time);
        roundAboutMessage = (TextView) findViewById(R.id.round_about_message);

        reciptId = (TextView) findViewById(R.id.recipt_id);

        numberPassenger = (TextView) findViewById(R.id.detail_passenger);
        tip = (TextView) findViewById(R.id.detail_tip);
        distance = (TextView) findViewById(R.id.distance);
        timeAmount = (TextView) findViewById(R.id.timeamount);
        baseFare = (TextView) findViewById(R.id.basefare);
        appService = (TextView) findViewById(R.id.appservice);
        totalTime = (TextView) findViewById(R.id.totaltime);
        totalDistance = (TextView) findViewById(R.id.totaldistance);
        mTotalToll = (TextView) findViewById(R.id.total_toll);

        distanceAmount = (TextView) findViewById(R.id.distanceamount);

        jobStatus = (TextView) findViewById(R.id.job_status);
        jobReason = (TextView) findViewById(R.id.job_reason);

        // The listener is added before the request is emitted so the reply cannot arrive
        // unhandled. info is always null in a fresh instance, so the request is always sent here.
        WebIO.getInstance().addEvent("getJobInvoice", cardListener);
        if (info == null)
            getPaymentInfo();
    }


    /**
     * Reuses a single dialog. It is non-cancelable, so the screen stays blocked until cardListener
     * or the JSON failure path dismisses it.
     */
    private void showDialog() {
        if (dialog == null) {
            dialog = new ProgressDialog(this);
        }
        dialog.setMessage(getString(R.string.please_wait));
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Sends an object holding jobId; the answer comes back only through cardListener. If building
     * the JSON fails, the dialog is closed here because no reply will come.
     */
    private void getPaymentInfo() {
        try {
            showDialog();
            JSONObject object = new JSONObject();
            object.put("jobId", jobId);
            WebIO.getInstance().emit("getJobInvoice", object);
        } catch (JSONException e) {
            e.printStackTrace();
            dialog.dismiss();
        }
    }

    /**
     * Fills the views only when both info and its fare are present; otherwise every view keeps its
     * layout text.
     */
    private void setData() {
        if (info != null) {
            if (info.getFare() != null) {
                mTotalFare.setText(info.getFare().getPriceUnit() + Utils.roundTwoDigits(info.getFare().getTotalFare()));
                // A failure while reading the arrived cost only skips the surcharge line and does
                // not stop the rest of the receipt.
                try {
                    surCharge.setText("$" + Utils.roundTwoDigits(info.getJobArrived().getCost()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The rounding message is set only when the job is flagged as rounded off;
                // otherwise the view keeps its layout text.
                if (info.isRoundedOff()) {
                    roundAboutMessage.setText(info.getRoundedOffMsg());
                }

                timeAmount.setText("$" + Utils.roundTwoDigits(info.getFare().getPerMinuteRate2()));
                tip.setText("$" + Utils.roundTwoDigits(info.getJobTip()));

                numberPassenger.setText("$" + Utils.roundTwoDigits(info.getPassengers() - 1));
                distance.setText(Utils.roundTwoDigits(info.getFare().getTotalMile()));
                distanceAmount.setText("$" + Utils.roundTwoDigits(info.getFare().getPerMile()));
                baseFare.setText("$" + Utils.roundTwoDigits(info.getFare().getBaseFare()));
                appService.setText("$" + Utils.roundTwoDigits(info.getBookingServiceCharge()));
                totalTime.setText("$" + Utils.roundTwoDigits(info.getFare().getTotalMinuteRate()));
                reciptId.setText(info.getTrackId());
                // Strips the unit from the duration text: "12 mins" becomes "12 " and "1 min"
                // becomes "1 ". Checking "mins" first stops a stray "s" from being left behind.
                if (info.getFare().getTimeDuration().contains("mins")) {
                    time.setText(info.getFare().getTimeDuration().replace("mins", ""));
                } else {
                    time.setText(info.getFare().getTimeDuration().replace("min", ""));
                }

                totalDistance.setText("$" + Utils.roundTwoDigits(info.getFare().getDistance()));
                mTotalToll.setText("$" + Utils.roundTwoDigits(info.getJobTollFee()));


                // Priority and cooperate jobs, matched case-insensitively, take the name from the
                // priority client; every other job type uses the regular client.
                if (info.getJobType().equalsIgnoreCase("priority") || info.getJobType().equalsIgnoreCase("cooperate")) {
                    mName.setText(info.getPriorityClient().getDisplayName());
                } else {
                    mName.setText(info.getClient().getDisplayName());
                }

                // The created time is formatted twice with Joda patterns: the date as abbreviated
                // weekday, month, two-digit day and year, and the time as 12-hour hours and
                // minutes with AM/PM. They are shown as "date (time)".
                DateTime dtSameTime = new DateTime(info.getCreated());
                String time = dtSameTime.toString("hh:mm aa");
                String date = dtSameTime.toString("EE, MMM dd, yyyy");

                mDate.setText(date + " (" + time + ")");
                mPickup.setText(info.getJobOriginAddress());
                mDestination.setText(info.getJobDestinationAddress());
                // Only a "cancelled" status, in any letter case, shows the orange label and the
                // reason line; every other status reads Completed and hides the reason.
                if (info.getJobStatus().equalsIgnoreCase("cancelled")) {
                    jobStatus.setText("Cancelled");
                    jobReason.setText(getResources().getString(R.string.cancel_resion) + info.getJobCancelReason());
                    jobStatus.setTextColor(ActivityCompat.getColor(this, R.color.orange));
                    jobReason.setVisibility(View.VISIBLE);
                } else {
                    jobStatus.setText("Completed");
                    jobReason.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the same listener instance added in onCreate, so socket replies no longer reach
        // this destroyed screen.
        WebIO.getInstance().remove("getJobInvoice", cardListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Moves the socket callback onto the UI thread before touching any views. The dialog is
     * non-null here because getPaymentInfo shows it before emitting. A reply with success false
     * shows the server's message, and any parse or rendering exception shows the generic error
     * instead.
     */
    private FixBugListener cardListener = new FixBugListener() {
        @Override
        public void call(final String args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                    try {
                        Utils.print("getJobInvoice: " + args);
                        JobResponse response = new Gson().fromJson(args, JobResponse.class);
                        info = response.getJob();
                        if (response.isSuccess()) {
                            info = response.getJob();
                            setData();
                        } else {
                            Utils.showError(container, response.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.showError(container, getString(R.string.error_occured));
                    }
                }
            });

        }
    };

    /**
     * Closes the progress dialog only if one was ever created.
     */
    private void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Asks the server to email the invoice for jobId. The URL is SERVER_URL plus "jobs/invoice/"
     * plus the ID, and the request is authorised with the stored token prefixed by "JWT ". Results
     * appear as toasts, and concatenating with "" turns a missing message into the text "null"
     * rather than throwing.
     */
    private void sendEmailInvoic() {

        String token = "JWT " + UserData.getToken(this);
        Retrofit mRetrofit = getRetrofit();
        EmailInvoice EmailInvoie = mRetrofit.create(EmailInvoice.class);
        Call<EmailResponce> call = EmailInvoie.onResponse(APIUtils.SERVER_URL + "jobs/invoice/" + jobId, token);
        call.enqueue(new Callback<EmailResponce>() {
            @Override

            public void onResponse(Call<EmailResponce> call, Response<EmailResponce> response) {
                System.out.print(response);

                if (response.isSuccessful()) {

                    Toast.makeText(TripDetailActivity.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    // an unsuccessful response carries no body
                    Toast.makeText(TripDetailActivity.this, "" + response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<EmailResponce> call, Throwable t) {

                t.printStackTrace();
                System.out.print(t);
                Toast.makeText(getApplication(), "HTTP Connection Fail  ", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
