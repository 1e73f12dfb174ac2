/*
 * Shows the fare receipt for a finished trip and records how the driver was paid. If the job is
 * not flagged active locally, it asks the socket server for the job's payment details and fills
 * the receipt from the reply. For an active offline job it reads the stored JobInfo from the local
 * database instead. Confirming cash or card marks the job finished locally, then either reports
 * the payment over the socket or goes straight to the feedback screen. The three socket listeners
 * and the EventBus subscription set up in onCreate are released in onDestroy, and the shared info
 * field must be filled before a payment is confirmed.
 */
package driver.cab.com.qalb.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.communication.database.PessangerTipToll;
import driver.cab.com.qalb.communication.database.SQLiteDatabaseHandler;
import driver.cab.com.qalb.communication.models.JobInfo;
import driver.cab.com.qalb.communication.response.JobResponse;
import driver.cab.com.qalb.communication.response.PaymentPaidResponse;
import driver.cab.com.qalb.event.Receipits;
import driver.cab.com.qalb.sockets.FixBugListener;
import driver.cab.com.qalb.sockets.WebIO;
import driver.cab.com.qalb.utils.ActivityUtils;
import driver.cab.com.qalb.utils.FontUtils;
import driver.cab.com.qalb.utils.Fonts;
import driver.cab.com.qalb.utils.LocationUtils;
import driver.cab.com.qalb.utils.UserData;
import driver.cab.com.qalb.utils.Utils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own button clicks through onClick, and every socket reply is moved onto the UI
 * thread before it touches views.
 */
public class NormalPaymentActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView total;
    private TextView surCharge;
    private TextView time;
    private TextView distance;
    private TextView timeAmount;
    private TextView roundOff;
    private TextView baseFare;
    private TextView appService;
    private TextView distanceAmount;
    private TextView totalTime;
    private TextView totalDistance;
    private TextView numberPessanger;
    private LinearLayout buttonLayout;
    private LinearLayout appserviceLayout;
    /**
     * Job id from the launching intent's "data1" extra, or null if the extra is absent. It is sent
     * with every socket request made here.
     */
    private String jobId;
    private TextView tvleve;
    /**
     * Single wait dialog reused by showDialog and closed by dismiss around the payment-info and
     * payment requests.
     */
    private ProgressDialog dialog;
    /**
     * Job being paid for. It is set from the server reply in cardListener or from the local
     * database in onCreate, then read by the payment confirmation and the payment reply handler.
     */
    private JobInfo info;
    private View container;
    private TextView upforntLable;
    private LinearLayout lableLayout;
    private TextView tolls;
    private TextView yourEarning;
    private TextView cardPayment;
    /**
     * Separate spinner shown only while a passenger-left dispute is pending. jobDisputeListener
     * dismisses it, so it must be created before getSupport sends the request.
     */
    ProgressDialog progress;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_reciept);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        toolbar.setTitle(FontUtils.getStyledTitle(this, getString(R.string.payment), Fonts.helviteca.getName()));
        setSupportActionBar(toolbar);
        jobId = getIntent().getStringExtra("data1");
        total = (TextView) findViewById(R.id.total);
        surCharge = (TextView) findViewById(R.id.surcharge);
        buttonLayout = (LinearLayout) findViewById(R.id.button_layout);
        appserviceLayout = (LinearLayout) findViewById(R.id.appservice_layout);
        roundOff = (TextView) findViewById(R.id.round_off);
        time = (TextView) findViewById(R.id.time);
        distance = (TextView) findViewById(R.id.distance);
        timeAmount = (TextView) findViewById(R.id.timeamount);
        baseFare = (TextView) findViewById(R.id.basefare);
        appService = (TextView) findViewById(R.id.appservice);
        totalTime = (TextView) findViewById(R.id.totaltime);
        totalDistance = (TextView) findViewById(R.id.totaldistance);
        distanceAmount = (TextView) findViewById(R.id.distanceamount);
        numberPessanger = (TextView) findViewById(R.id.recipt_pessanger);
        findViewById(R.id.passenger_leve).setOnClickListener(this);
        container = findViewById(R.id.container);
        upforntLable = (TextView) findViewById(R.id.upfornt_lable);
        lableLayout = (LinearLayout) findViewById(R.id.upfornt_lable_layout);
        tolls = (TextView) findViewById(R.id.tolls);
        yourEarning = (TextView) findViewById(R.id.your_earning);
        findViewById(R.id.payment_received).setOnClickListener(this);
        cardPayment = (TextView) findViewById(R.id.card_payment_received);
        cardPayment.setOnClickListener(this);
        appserviceLayout.setVisibility(View.GONE);
        // Listeners are registered before any request is emitted, so the reply to getPaymentInfo
        // has a handler waiting. onDestroy removes the same three.
        WebIO.getInstance().addEvent("getJobPaymentInformation", cardListener);
        WebIO.getInstance().addEvent("jobPaymentReceivedByDriver",
                receivePayment);

        WebIO.getInstance().addEvent("newJobDispute",
                jobDisputeListener);
        // Jobs not flagged active locally are fetched from the server. The reply lands in
        // cardListener, which calls setData.
        if (!UserData.isJobeActive(this)) {
            if (info == null) {
                getPaymentInfo();
            }
        } else {
            // Active offline job: fare data comes from the local database
            SQLiteDatabaseHandler.getHandler(this);
            // Only the first stored row is used, so at least one row must exist whenever a job is
            // flagged active.
            List<PessangerTipToll> tollTipPass = SQLiteDatabaseHandler.getTollTipPassenger(this);
            JobInfo jobin = new Gson().fromJson(tollTipPass.get(0).getJobInfoData(), JobInfo.class);
            this.info = jobin;
            setDataTwo();
        }

        // Registration comes last, so a Receipits event can only reach this screen once all views
        // are bound.
        EventBus.getDefault().register(this);
    }

    /**
     * Starting an activity and finishing must run on the UI thread, so the work is posted there.
     * The event's own fields, not info, feed the feedback screen.
     */
    @Subscribe
    public void onEvent(final Receipits receipits) {
        NormalPaymentActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityUtils.startFeedBackActivity(NormalPaymentActivity.this, receipits.getJobId(),
                        receipits.getPaymentType(), receipits.getTotalFare(), receipits.getContactNumber(),
                        receipits.getJobtype());

                NormalPaymentActivity.this.finish();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each remove passes the same listener instance that was added, which is why the listeners
        // are held in fields.
        WebIO.getInstance().remove("getJobPaymentInformation", cardListener);
        WebIO.getInstance().remove("jobPaymentReceivedByDriver",
                receivePayment);
        WebIO.getInstance().remove("newJobDispute",
                jobDisputeListener);

        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles the reply to the newJobDispute request sent by getSupport.
     */
    private FixBugListener jobDisputeListener = new FixBugListener() {
        @Override
        public void call(final String args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Utils.print("newJobDispute: " + args);
                        SupportResponse response = new Gson().fromJson(args, SupportResponse.class);
                        // progress is the spinner that passengerLeave created just before the
                        // request was sent.
                        progress.dismiss();
                        // On success the screen closes. On failure it stays open so the driver can
                        // still record a payment.
                        if (response.isSuccess()) {
                            Toast.makeText(NormalPaymentActivity.this, "" +
                                    response.getMessage(), Toast.LENGTH_SHORT).show();
                            NormalPaymentActivity.this.finish();
                        } else {
                            Toast.makeText(NormalPaymentActivity.this, "" +
                                    response.getMessage(), Toast.LENGTH_SHORT).show();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Also closes the shared wait dialog, whether or not parsing succeeded.
                    dismiss();
                }
            });
        }
    };

    /**
     * Handles the reply to the getJobPaymentInformation request from getPaymentInfo.
     */
    private FixBugListener cardListener = new FixBugListener() {

        @Override
        public void call(final String args) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The wait dialog is closed before parsing, so a malformed reply does not
                    // leave it showing.
                    dismiss();
                    try {
                        Utils.print("getJobPaymentInformation: " + args);
                        JobResponse response = new Gson().fromJson(args, JobResponse.class);
                        info = response.getJob();
                        // Only a successful reply fills the receipt. Otherwise the server message
                        // is shown through Utils.showError on the root container.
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
     * Handles the reply to the jobPaymentReceivedByDriver request sent by paid.
     */
    private FixBugListener receivePayment = new FixBugListener() {

        @Override
        public void call(final String result) {
            Utils.print("jobPaymentReceivedByDriver: " + result);
            NormalPaymentActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                    try {
                        PaymentPaidResponse response = new Gson().fromJson(result, PaymentPaidResponse.class);
                        // On confirmation, the local job database, the stored job flag and the
                        // stored job are cleared before moving to feedback.
                        if (response.isSuccess()) {
                            SQLiteDatabaseHandler.getHandler(NormalPaymentActivity.this);
                            SQLiteDatabaseHandler.deleteDataBase(NormalPaymentActivity.this);
                            UserData.clearJobFlag(NormalPaymentActivity.this);
                            UserData.clearJob(NormalPaymentActivity.this);
                            // The feedback screen is given the type paid() sent, converted as
                            // on the offline path.
                            ActivityUtils.startFeedBackActivity(NormalPaymentActivity.this, info.getId(),
                                    Utils.chngeIntoCard(NormalPaymentActivity.this, info.getJobPaymentType()),
                                    Utils.roundTwoDigits(info.getFare().getTotalFare()),
                                    String.valueOf(info.getClient().getContactNumber()), info.getJobType());
                            NormalPaymentActivity.this.finish();
                        } else {
                            // On failure the screen stays open so the driver can confirm the
                            // payment again.
                            Utils.showError(container, response.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };


    /**
     * Fills the receipt from a server-supplied JobInfo, taking rates, distance and totals from its
     * fare object. Nothing changes when info or its fare is missing, so the button layout keeps
     * its layout-defined visibility.
     */
    private void setData() {

        if (info != null && info.getFare() != null) {
            buttonLayout.setVisibility(View.VISIBLE);
            total.setText("$" + Utils.roundTwoDigits(info.getFare().getTotalFare()));
            timeAmount.setText("$" + Utils.roundTwoDigits(info.getFare().getPerMinuteRate2()));
            distance.setText(Utils.roundTwoDigits(info.getFare().getTotalMile()));
            distanceAmount.setText("$" + Utils.roundTwoDigits(info.getFare().getPerMile()));
            baseFare.setText("$" + Utils.roundTwoDigits(info.getFare().getBaseFare()));
            appService.setText("- $" + Utils.roundTwoDigits(info.getBookingServiceCharge()));
            totalTime.setText("$" + Utils.roundTwoDigits(info.getFare().getTotalMinuteRate()));
            // Earnings are the job total less the booking service charge, e.g. 25.00 - 2.50 shows
            // $22.50.
            yourEarning.setText("$" + Utils.roundTwoDigits(info.getTotalFare() - info.getBookingServiceCharge()));
            totalDistance.setText("$" + Utils.roundTwoDigits(info.getFare().getDistance()));
            // A zero booking charge hides the rounding note. Any other value shows the server's
            // rounded-off message.
            if (info.getBookingCharge() == 0) {
                roundOff.setVisibility(View.GONE);
            } else {
                roundOff.setText(info.getRoundedOffMsg());
            }
            tolls.setText("$" + Utils.roundTwoDigits(info.getJobTollFee()));
            // Shows the passenger count less one, so a job with 3 passengers shows 2 after the
            // dollar sign.
            numberPessanger.setText("$" + Utils.roundTwoDigits(info.getPassengers() - 1));
            // Time and surcharge are filled only when a duration string exists.
            if (info.getFare().getTimeDuration() != null) {
                // Only the word mins is removed, so "14 mins" displays as "14 " with the space
                // kept.
                time.setText(info.getFare().getTimeDuration().replace("mins", ""));
                // A failure reading the arrival cost is caught so the rest of the receipt still
                // shows.
                try {
                    surCharge.setText("$" + Utils.roundTwoDigits(info.getJobArrived().getCost()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fills the receipt for an active offline job from the locally stored JobInfo. It derives
     * distance cost and minutes from stored totals and rates, and switches the banner to offline
     * fare mode.
     */
    private void setDataTwo() {


        if (info != null && info.getFare() != null) {
            buttonLayout.setVisibility(View.VISIBLE);
            // Here the total comes from the job itself rather than its fare object, unlike
            // setData.
            total.setText("$" + Utils.roundTwoDigits(info.getTotalFare()));
            timeAmount.setText("$" + Utils.roundTwoDigits(info.getFare().getPerMinute()));

            if (info.getBookingCharge() == 0) {
                roundOff.setVisibility(View.GONE);
            } else {
                roundOff.setText(info.getRoundedOffMsg());
            }
            distance.setText(Utils.roundTwoDigits(info.getDistance()));
            distanceAmount.setText("$" + Utils.roundTwoDigits(info.getFare().getPerMile()));
            baseFare.setText("$" + Utils.roundTwoDigits(info.getFare().getBaseFare()));
            appService.setText("- $" + Utils.roundTwoDigits(info.getBookingServiceCharge()));
            totalTime.setText("$" + Utils.roundTwoDigits(info.getJobTotalTime()));
            yourEarning.setText("$" + Utils.roundTwoDigits(info.getTotalFare() - info.getBookingServiceCharge()));
            // Distance cost is computed on the device: 4 miles at 1.50 per mile shows $6.00.
            totalDistance.setText("$" + Utils.roundTwoDigits(info.getDistance() * info.getFare().getPerMile()));
            tolls.setText("$" + Utils.roundTwoDigits(info.getJobTollFee()));
            numberPessanger.setText("$" + Utils.roundTwoDigits(info.getPassengers() - 1));
            // Minutes are recovered from the time charge: a 9.00 time charge at 0.30 per minute
            // gives 30.
            time.setText(Utils.roundTwoDigits(info.getJobTotalTime() / info.getFare().getPerMinute()));
            try {
                surCharge.setText("$" + info.getArriveCost());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Shows the banner with offline text and colours to mark the fare as computed on the
            // device.
            lableLayout.setVisibility(View.VISIBLE);
            upforntLable.setText(getString(R.string.offline_fare_mode));
            lableLayout.setBackgroundColor(getResources().getColor(R.color.offline_job_color));
            upforntLable.setBackgroundColor(getResources().getColor(R.color.offline_job_color));
            upforntLable.setTextColor(getResources().getColor(R.color.dark_grey));
            // setDataTwo is called only from the active-job branch of onCreate, so this hides the
            // card button and leaves only the cash button.
            if (UserData.isJobeActive(this))
                cardPayment.setVisibility(View.GONE);

        }

    }

    /**
     * These flags let the receipt appear over the lock screen and wake the display each time the
     * screen resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        Window wind = this.getWindow();
        wind.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        wind.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        wind.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    /**
     * Shows the wait dialog and requests payment details for jobId. cardListener closes the dialog
     * when the reply comes.
     */
    private void getPaymentInfo() {
        try {
            showDialog();
            JSONObject object = new JSONObject();
            object.put("jobId", jobId);
            WebIO.getInstance().emit("getJobPaymentInformation", object);
        } catch (JSONException e) {
            e.printStackTrace();
            dismiss();
        }
    }

    /**
     * Reports the collected fare, payment type and service charge for jobId, and receivePayment
     * handles the reply. info must be non-null, which the caller checks first.
     */
    private void paid(String type) {
        try {
            showDialog();
            JSONObject object = new JSONObject();
            object.put("jobId", jobId);
            object.put("jobFee", info.getTotalFare());
            object.put("jobPaymentType", type);
            object.put("serviceCharge", info.getBookingServiceCharge());
            WebIO.getInstance().emit("jobPaymentReceivedByDriver", object);
        } catch (JSONException e) {
            e.printStackTrace();
            dismiss();
        }
    }

    /**
     * One dialog instance is reused across calls. It is not cancellable, so it stays up until a
     * reply handler or error path dismisses it.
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
     * Does nothing when no dialog was ever shown, so the reply handlers can call it
     * unconditionally.
     */
    private void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Both payment buttons go through the same confirmation. The payment type sent is the
        // lower-cased text of the cash or paynow string.
        switch (v.getId()) {
            case R.id.passenger_leve:
                passengerLeave();
                break;

            case R.id.payment_received:
                chargeComfirmation(getResources().getString(R.string.coustomer_cash_message),
                        getResources().getString(R.string.cash).toLowerCase());
                break;

            case R.id.card_payment_received:

                chargeComfirmation(getResources().getString(R.string.coustomer_card_message),
                        getResources().getString(R.string.paynow).toLowerCase());
                break;


        }
    }

    /**
     * Files a dispute for jobId under the stored driver's company. The reply goes to
     * jobDisputeListener, which closes the spinner shown by passengerLeave.
     */
    private void getSupport(String description) {
        try {
            JSONObject object = new JSONObject();
            object.put("jobId", jobId);
            object.put("companyId", UserData.getUser(this).getDriverCompany().getId());
            object.put("jobDisputeDescription", description);
            WebIO.getInstance().emit("newJobDispute", object);
        } catch (JSONException e) {
            e.printStackTrace();
            dismiss();
        }
    }

    /**
     * Asks the driver to confirm the passenger left. The dialog cannot be cancelled by back or an
     * outside tap, only closed by its two buttons.
     */
    private void passengerLeave() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.end_trip_dialog_layout, null);
        builder.setView(dialogView);
        TextView message = (TextView) dialogView.findViewById(R.id.message);
        final TextView title = (TextView) dialogView.findViewById(R.id.title);
        title.setText(getString(R.string.confirmation_required));
        message.setText(getString(R.string.passenger_trip_leaved_resion));
        TextView btn = (TextView) dialogView.findViewById(R.id.ok_btn);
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
                // Disputes are only sent for jobs not flagged active locally. An active offline
                // job gets a toast instead.
                if (!UserData.isJobeActive(NormalPaymentActivity.this)) {
                    progress = new ProgressDialog(NormalPaymentActivity.this);
                    progress.setMessage("Please Wait");
                    progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progress.setCancelable(false);
                    progress.show();
                    alertDialog.dismiss();
                    getSupport(getResources().getString(R.string.passenger_leve_ride));
                } else {
                    Toast.makeText(NormalPaymentActivity.this, getString(R.string.unable_to_complete_transaction), Toast.LENGTH_LONG).show();
                }
            }
        });

        alertDialog.show();
    }

    /**
     * Asks the driver to confirm the payment type. On confirmation it finishes the job locally,
     * then settles it online or offline.
     */
    private void chargeComfirmation(String string, final String type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.end_trip_dialog_layout, null);
        builder.setView(dialogView);
        TextView message = (TextView) dialogView.findViewById(R.id.message);
        final TextView title = (TextView) dialogView.findViewById(R.id.title);
        title.setText(getString(R.string.confirmation_required));
        message.setText(string);
        TextView btn = (TextView) dialogView.findViewById(R.id.ok_btn);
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
                // The job is marked finished with the current location, time and chosen type
                // before branching, so the local database holds the finished record on both paths.
                info.setJobLastStatus("completed");
                info.setJobStatus("finished");
                info.setJobFinishedlat(LocationUtils.checkLocationPoints().getLatitude());
                info.setJobFinishedlon(LocationUtils.checkLocationPoints().getLongitude());
                info.setJobFinishedTime(DateTime.now().toString());
                info.setJobPaymentType(type);
                UserData.persistJobStatus(NormalPaymentActivity.this, "finished");
                SQLiteDatabaseHandler.getHandler(NormalPaymentActivity.this);
                // Stores the updated JobInfo as JSON keyed by its id, then a separate status row
                // for the stored job id.
                SQLiteDatabaseHandler.insertNoOFpassenger(NormalPaymentActivity.this, new Gson().toJson(info, JobInfo.class), info.getId());
                SQLiteDatabaseHandler.getHandler(NormalPaymentActivity.this);
                SQLiteDatabaseHandler.addJobStatus(NormalPaymentActivity.this, UserData.getJobId(NormalPaymentActivity.this),
                        "finished", String.valueOf(LocationUtils.checkLocationPoints().getLatitude()), String.valueOf(LocationUtils.checkLocationPoints().getLongitude()),
                        DateTime.now().toString());
                if (!UserData.isJobeActive(NormalPaymentActivity.this)) {
                    // When this check fails, the toast shows and the early return leaves the
                    // confirmation dialog open.
                    if (jobId == null || info == null) {
                        Toast.makeText(NormalPaymentActivity.this, getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    paid(type);
                } else {
                    // Offline, no server call is made, and the feedback screen gets the job's own
                    // stored total.
                    ActivityUtils.startFeedBackActivity(NormalPaymentActivity.this, info.getId(),
                            Utils.chngeIntoCard(NormalPaymentActivity.this, type),
                            Utils.roundTwoDigits(info.getTotalFare()),
                            String.valueOf(info.getClient().getContactNumber()), info.getJobType());
                    NormalPaymentActivity.this.finish();
                }

                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }
}
