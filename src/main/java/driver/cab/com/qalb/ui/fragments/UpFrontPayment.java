/*
 * Shows a trip receipt to the driver and lets them record cash or card payment, or report that the
 * passenger left. When UserData says no job is active, onCreate asks the server for the fare over
 * the "upFrontFare" socket event and fareListener fills the views through setData. Otherwise the
 * first locally stored PessangerTipToll row is parsed into info and setDataTwo fills the views.
 * Confirmed payments go out as "upFrontPayment", and a successful reply returns RESULT_OK to the
 * caller. Socket listeners are added in onCreate and removed in onDestroy; the fields info and
 * jobId are shared by every flow.
 */
package driver.cab.com.qalb.ui.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import driver.cab.com.qalb.MyApp;
import driver.cab.com.qalb.R;
import driver.cab.com.qalb.communication.database.PessangerTipToll;
import driver.cab.com.qalb.communication.database.SQLiteDatabaseHandler;
import driver.cab.com.qalb.communication.models.JobInfo;
import driver.cab.com.qalb.communication.response.JobResponse;
import driver.cab.com.qalb.communication.response.PaymentPaidResponse;
import driver.cab.com.qalb.event.Receipits;
import driver.cab.com.qalb.sockets.FixBugListener;
import driver.cab.com.qalb.sockets.WebIO;
import driver.cab.com.qalb.ui.SupportResponse;
import driver.cab.com.qalb.utils.ActivityUtils;
import driver.cab.com.qalb.utils.FontUtils;
import driver.cab.com.qalb.utils.Fonts;
import driver.cab.com.qalb.utils.UserData;
import driver.cab.com.qalb.utils.Utils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class UpFrontPayment extends AppCompatActivity implements View.OnClickListener {

    public static int REQUEST_RESULT = 2234;
    /**
     * Intent extra key for the toll fee string, which is forwarded unchanged as jobTollFee in both
     * the fare request and the payment request.
     */
    public static String TOLL_FEE = "2234323";
    /**
     * Intent extra key for the job id sent in every request from this screen.
     */
    public static String JOB_ID = "22d3g34323";
    /**
     * Intent extra key for a boolean read into feedback, defaulting to false when absent.
     */
    public static String IS_FEED_BACK = "3809fj";


    private String jobId;
    /**
     * Job data shown on the receipt; stays null until a fare reply arrives or the local row is
     * parsed, and chargeComfirmation refuses to pay while it is null.
     */
    private JobInfo info;

    private TextView
            total,
            surCharge,
            time,
            distance,
            baseFare,
            tolls,
            roundOff,
            appService,
            totalTime,
            tvleve,
            timeAmount,
            totalDistance,
            distanceAmount,
            numberPessanger,
            yourEarning;

    private LinearLayout buttonLayout, main_block2, appServiceLayout;
    private View view;
    private View container;
    private TextView PaymentCash, cardPayment;
    private TextView passengerLeve;
    private boolean feedback = false;

    Toolbar toolbar;
    private ImageView mainBlock1;
    private LinearLayout mainBlock2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_reciept);
        toolbar=(Toolbar) findViewById(R.id.toolbar_actionbar);
        toolbar.setTitle(FontUtils.getStyledTitle(this, getString(R.string.receipt), Fonts.helviteca.getName()));
        setSupportActionBar(toolbar);

        // A missing extra leaves jobId null, which later makes payment confirmation show an error
        // instead of emitting.
        jobId = getIntent().getStringExtra(JOB_ID);
        feedback =getIntent().getBooleanExtra(IS_FEED_BACK, false);
        total = (TextView) findViewById(R.id.total);
        surCharge = (TextView) findViewById(R.id.surcharge);
        time = (TextView) findViewById(R.id.time);
        buttonLayout = (LinearLayout) findViewById(R.id.button_layout);
        main_block2 = (LinearLayout) findViewById(R.id.main_block2);
        passengerLeve = (TextView) findViewById(R.id.passenger_leve);
        view = findViewById(R.id.view);
        distance = (TextView) findViewById(R.id.distance);
        timeAmount = (TextView) findViewById(R.id.timeamount);
        baseFare = (TextView) findViewById(R.id.basefare);
        roundOff = (TextView) findViewById(R.id.round_off);
        appService = (TextView) findViewById(R.id.appservice);
        totalTime = (TextView) findViewById(R.id.totaltime);
        totalDistance = (TextView) findViewById(R.id.totaldistance);
        distanceAmount = (TextView) findViewById(R.id.distanceamount);
        numberPessanger = (TextView) findViewById(R.id.recipt_pessanger);
        findViewById(R.id.passenger_leve).setOnClickListener(this);
        container = findViewById(R.id.container);
        tolls = (TextView) findViewById(R.id.tolls);
        yourEarning = (TextView) findViewById(R.id.your_earning);
        appServiceLayout = (LinearLayout) findViewById(R.id.appservice_layout);
        PaymentCash = (TextView) findViewById(R.id.payment_received);
        PaymentCash.setOnClickListener(this);
        cardPayment = (TextView) findViewById(R.id.card_payment_received);
        cardPayment.setOnClickListener(this);
        // The passenger-left action and the app service row start hidden; no code in this class
        // makes them visible again.
        passengerLeve.setVisibility(View.GONE);
        appServiceLayout.setVisibility(View.GONE);
        // Listeners are added before getPaymentInfo emits its request, so the reply has a handler
        // when it arrives.
        WebIO.getInstance().addEvent("upFrontFare", fareListener);
        WebIO.getInstance().addEvent("upFrontPayment", receivePayment);
        WebIO.getInstance().addEvent("newJobDispute", jobDisputeListener);
        // Active job branch: the stored list must hold at least one row, since get(0) on an empty
        // list throws IndexOutOfBoundsException.
        if (!UserData.isJobeActive(this)) {
            if (info == null)
                getPaymentInfo();
        } else {
            SQLiteDatabaseHandler.getHandler(this);
            List<PessangerTipToll> tollTipPass = SQLiteDatabaseHandler.getTollTipPassenger(this);
            this.info = new Gson().fromJson(tollTipPass.get(0).getJobInfoData(), JobInfo.class);
            setDataTwo();
        }
        // Registered last and unregistered in onDestroy, so Receipits events only reach a created
        // activity.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(final Receipits receipits) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityUtils.startFeedBackActivity(UpFrontPayment.this, receipits.getJobId(), receipits.getPaymentType(), receipits.getTotalFare(), receipits.getContactNumber(), receipits.getJobtype());
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removal must pass the same listener instances that were added, or the socket keeps
        // calling into a destroyed activity.
        WebIO.getInstance().remove("upFrontFare", fareListener);
        WebIO.getInstance().remove("upFrontPayment", receivePayment);
        WebIO.getInstance().remove("newJobDispute", jobDisputeListener);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Fills the views from a server fare reply, using the per-fare figures as sent (fare total,
     * perMinuteRate2, totalMile) rather than computing them. Earnings are job total minus booking
     * service charge, e.g. 25.50 − 3.00 = 22.50 before rounding; the service charge is shown as a
     * negative line.
     */
    private void setData() {
        if (this.info != null && info.getFare() != null) {
            buttonLayout.setVisibility(View.VISIBLE);
            total.setText("$"+Utils.roundTwoDigits(info.getFare().getTotalFare()));
            timeAmount.setText("$"+Utils.roundTwoDigits(info.getFare().getPerMinuteRate2()));
            // Exact comparison: only a booking charge of exactly 0.0 hides the rounding message.
            if(info.getBookingCharge()==0.0){
                roundOff.setVisibility(View.GONE);
            }
            else{
                roundOff.setText(info.getRoundedOffMsg());
            }
            distance.setText(Utils.roundTwoDigits(info.getFare().getTotalMile()));
            distanceAmount.setText("$"+Utils.roundTwoDigits(info.getFare().getPerMile()));
            baseFare.setText("$"+Utils.roundTwoDigits(info.getFare().getBaseFare()));
            totalTime.setText("$"+(Utils.roundTwoDigits(info.getFare().getTotalMinuteRate())));
            yourEarning.setText("$"+Utils.roundTwoDigits(info.getTotalFare()-info.getBookingServiceCharge()));
            appService.setText("- $"+Utils.roundTwoDigits(info.getBookingServiceCharge()));
            totalDistance.setText("$"+Utils.roundTwoDigits(info.getFare().getDistance()));
            tolls.setText("$"+Utils.roundTwoDigits(info.getJobTollFee()));
            // Extra passengers beyond the first, e.g. 3 passengers shows 2; it is formatted with a
            // dollar sign like the amounts.
            numberPessanger.setText("$"+Utils.roundTwoDigits(info.getPassengers() - 1));

            // Surcharge and priority styling are applied only when the time duration string is
            // present; "12 mins" is shown as "12 " after removing "mins".
            if (info.getFare().getTimeDuration() != null) {
                time.setText(info.getFare().getTimeDuration().replace("mins", ""));
                // getJobArrived may yield nothing usable; the exception is caught so the rest of
                // the receipt still fills and the surcharge view keeps its layout text.
                try {
                    surCharge.setText("$"+Utils.roundTwoDigits(info.getJobArrived().getCost()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Case-insensitive match; priority jobs hide the card option and switch the
                // toolbar, header block and cash button to orange.
                if (info.getJobType().equalsIgnoreCase("priority")) {

                    cardPayment.setVisibility(View.GONE);
                    toolbar.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.orange));
                    main_block2.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.orange));
                    PaymentCash.setBackground(ContextCompat.getDrawable(MyApp.getApplication(), R.drawable.orangebig));


                }

            }

        }
    }

    // Fills the receipt from the job stored locally
    private void setDataTwo(){
        // Unlike setData, costs are derived here: time cost is jobTotalTime × perMinute (15 × 0.40
        // = 6.00) and distance cost is distance × perMile (8.5 × 1.20 = 10.20). The total comes
        // from the job rather than its fare, and surcharge and priority styling do not depend on a
        // time duration string.
        if (this.info != null && info.getFare() != null) {
            buttonLayout.setVisibility(View.VISIBLE);
            total.setText("$"+Utils.roundTwoDigits(info.getTotalFare()));
            timeAmount.setText("$"+Utils.roundTwoDigits(info.getFare().getPerMinute()));
            if(info.getBookingCharge()==0.0){
                roundOff.setVisibility(View.GONE);
            }
            else{
                roundOff.setText(info.getRoundedOffMsg());
            }
            distance.setText(Utils.roundTwoDigits(info.getDistance()));
            distanceAmount.setText("$"+Utils.roundTwoDigits(info.getFare().getPerMile()));
            baseFare.setText("$"+Utils.roundTwoDigits(info.getFare().getBaseFare()));
            totalTime.setText("$"+(Utils.roundTwoDigits(info.getJobTotalTime()*info.getFare().getPerMinute())));
            totalDistance.setText("$"+Utils.roundTwoDigits(info.getDistance()*info.getFare().getPerMile()));
            tolls.setText("$"+Utils.roundTwoDigits(info.getJobTollFee()));
            numberPessanger.setText("$"+Utils.roundTwoDigits(info.getPassengers() - 1));
            time.setText(Utils.roundTwoDigits(info.getJobTotalTime()));
            yourEarning.setText("$"+Utils.roundTwoDigits(info.getTotalFare()-info.getBookingServiceCharge()));
            appService.setText("- $"+Utils.roundTwoDigits(info.getBookingServiceCharge()));
            try {
                surCharge.setText("$"+Utils.roundTwoDigits(info.getJobArrived().getCost()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Same priority styling as setData, applied whenever the job type matches.
            if (info.getJobType().equalsIgnoreCase("priority")) {

                cardPayment.setVisibility(View.GONE);
                toolbar.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.orange));
                main_block2.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.orange));
                PaymentCash.setBackground(ContextCompat.getDrawable(MyApp.getApplication(), R.drawable.orangebig));


            }

        }
    }

    /**
     * Reply handler for "upFrontFare"; the socket calls it off the UI thread, so parsing and view
     * updates are posted to it. The progress dialog is closed first so every outcome, including a
     * parse failure, clears it.
     */
    private FixBugListener fareListener = new FixBugListener() {
        @Override
        public void call(final String args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                    try {
                        Utils.print("upFrontFare: " + args);
                        JobResponse response = new Gson().fromJson(args, JobResponse.class);
                        // info is replaced before the success check, so a failed reply also
                        // overwrites it with whatever job the reply carries.
                        UpFrontPayment.this.info = response.getJob();
                        if (response.isSuccess()) {
                            UpFrontPayment.this.info = response.getJob();
                            setData();
                        } else {
                            // Server-side failure shows the server's message; a parse exception
                            // below shows a generic error instead.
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
     * Reply handler for "upFrontPayment": success returns RESULT_OK to the caller and closes the
     * screen, a failure shows the server message, and a parse error is only logged after the
     * dialog is already closed.
     */
    private FixBugListener receivePayment = new FixBugListener() {
        @Override
        public void call(final String result) {
            Utils.print("upFrontPayment: " + result);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                    try {
                        PaymentPaidResponse response = new Gson().fromJson(result, PaymentPaidResponse.class);
                        if (response.isSuccess()) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Utils.showError(container, response.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        Window wind = this.getWindow();
        wind.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        wind.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        wind.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    /**
     * Shows the shared progress dialog and asks for the fare; the dialog is closed by
     * fareListener, or here if building the JSON fails.
     */
    private void getPaymentInfo() {
        try {
            showDialog();
            JSONObject object = new JSONObject();
            object.put("jobId", jobId);
            // A missing TOLL_FEE extra gives null, and JSONObject.put with a null value leaves the
            // key out of the request.
            object.put("jobTollFee", getIntent().getStringExtra(TOLL_FEE));
            WebIO.getInstance().emit("upFrontFare", object);
        } catch (JSONException e) {
            e.printStackTrace();
            dismiss();
        }

    }

    /**
     * type is the lowercased cash or paynow string chosen in onClick; the reply is handled by
     * receivePayment, which closes the dialog.
     */
    private void paid(String type) {
        try {
            showDialog();
            JSONObject object = new JSONObject();
            object.put("jobId", jobId);
            object.put("jobPaymentType", type);
            object.put("jobTollFee", getIntent().getStringExtra(TOLL_FEE));
            WebIO.getInstance().emit("upFrontPayment", object);
        } catch (JSONException e) {
            e.printStackTrace();
            dismiss();
        }
    }

    /**
     * One dialog shared by the fare and payment requests, created lazily and reused.
     */
    private ProgressDialog dialog;

    /**
     * Not cancelable, so the driver cannot act on the screen until a reply or a JSON failure
     * closes it.
     */
    private void showDialog() {
        if (dialog == null)
            dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.please_wait));
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Does nothing when showDialog has never run.
     */
    private void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.passenger_leve:
                passengerLeave();
                break;
            case R.id.payment_received:
                chargeComfirmation(getResources().getString(R.string.coustomer_cash_message),getResources().getString(R.string.cash).toLowerCase());
                break;
            case R.id.card_payment_received:
                chargeComfirmation(getResources().getString(R.string.coustomer_card_message),getResources().getString(R.string.paynow).toLowerCase());
                break;
        }

    }

    /**
     * Separate dialog for the passenger-left flow, created fresh on each confirmation in
     * passengerLeave.
     */
    ProgressDialog progress;
    /**
     * Reply handler for "newJobDispute": success toasts the message and closes the screen, failure
     * only toasts it.
     */
    private FixBugListener jobDisputeListener = new FixBugListener() {
        @Override
        public void call(final String args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The progress dialog is created by the leave confirmation before the dispute
                    // request is emitted. Dismissed before parsing, so a bad reply does not leave
                    // it up.
                    if (progress != null)
                        progress.dismiss();
                    try {
                        Utils.print("newJobDispute: " + args);
                        SupportResponse response = new Gson().fromJson(args, SupportResponse.class);

                        if (response.isSuccess()) {
                            Toast.makeText(UpFrontPayment.this, "" + response.getMessage(), Toast.LENGTH_SHORT).show();
                            finish();

                        }  else {
                            Toast.makeText(UpFrontPayment.this, "" + response.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Also closes the shared request dialog, in addition to the dispute dialog
                    // closed above.
                    dismiss();
                }
            });
        }
    };

    /**
     * Sends a dispute for this job with the driver's company id from the stored user and the given
     * description; jobDisputeListener handles the reply.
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
     * Confirmation for the passenger leaving; on OK it shows the dispute progress dialog, closes
     * the confirmation and sends a fixed description string.
     */
    private void passengerLeave() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.end_trip_dialog_layout, null);
        builder.setView(dialogView);
        final TextView message = (TextView) dialogView.findViewById(R.id.message);
        TextView title = (TextView) dialogView.findViewById(R.id.title);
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
                // Created before emitting so jobDisputeListener has a dialog to dismiss when the
                // reply arrives.
                progress = new ProgressDialog(UpFrontPayment.this);
                progress.setMessage("Please Wait");
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setCancelable(false);
                progress.show();
                alertDialog.dismiss();

                getSupport(getResources().getString(R.string.passenger_leve_ride));
            }
        });
        alertDialog.show();

    }

    /**
     * Payment confirmation using the shared dialog layout; messageText fills the body and type is
     * forwarded to paid.
     */
    private void chargeComfirmation(String messageText,final String type) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.end_trip_dialog_layout, null);
        builder.setView(dialogView);
        final TextView message = (TextView) dialogView.findViewById(R.id.message);
        TextView title = (TextView) dialogView.findViewById(R.id.title);
        title.setText(getString(R.string.confirmation_required));
        message.setText(messageText);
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
                // Both the job id and fare data are required; otherwise a generic error is shown
                // and the confirmation stays open for another try.
                if(jobId != null && info != null) {
                    paid(type);
                    alertDialog.dismiss();
                }else{
                    Toast.makeText(UpFrontPayment.this, getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                }
            }
        });
        alertDialog.show();

    }


}
