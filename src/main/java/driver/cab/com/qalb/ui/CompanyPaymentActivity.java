/*
 * Shows the fare breakdown of a company dispatch job and lets the driver confirm a cash payment or
 * report that the passenger left. When the company job flag is clear, it asks the server for the
 * job over the WebIO socket event "getDispatchPaymentInformation" and fills the views with setData
 * from the reply. When the flag is set, it parses the JobInfo stored as JSON in the local SQLite
 * table and fills the views with setDataTwo. Three socket listeners are added in onCreate and
 * removed in onDestroy, and each runs its reply on the UI thread. The shared info field is set by
 * whichever load path ran, and both confirm flows read it.
 */
package driver.cab.com.qalb.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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
import driver.cab.com.qalb.communication.response.CommonResponse;
import driver.cab.com.qalb.communication.response.CompanyJobResponse;
import driver.cab.com.qalb.sockets.FixBugListener;
import driver.cab.com.qalb.sockets.WebIO;
import driver.cab.com.qalb.utils.ActivityUtils;
import driver.cab.com.qalb.utils.FontUtils;
import driver.cab.com.qalb.utils.Fonts;
import driver.cab.com.qalb.utils.LocationUtils;
import driver.cab.com.qalb.utils.UserData;
import driver.cab.com.qalb.utils.Utils;

import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Is the OnClickListener for both action buttons, so onClick checks connectivity once and then
 * switches on the view id.
 */
public class CompanyPaymentActivity extends AutoConnectActivity implements View.OnClickListener {
    private TextView total, tvleve;
    private TextView time, distance, timeAmount, baseFare, appService, totalTime, totalDistance;
    private TextView distanceAmount, surCharge, upforntLable;
    private TextView numberPassenger, roundOff;
    /**
     * Job whose fare is shown. It is null until the server reply or the local restore sets it, and
     * the confirm dialog checks for null before using it.
     */
    private JobInfo info;
    private View container;
    /**
     * One wait dialog shared by every emit call. The reply listeners close it through dismiss().
     */
    private ProgressDialog dialog;
    private LinearLayout lableLayout;
    private TextView tolls;
    private TextView yourEarning;
    /**
     * Job id read from the intent extra "data1" and sent as "jobId" in every emit.
     */
    private String jobId;
    private LinearLayout buttonLayout;
    private LinearLayout appserviceLayout;
    /**
     * Spinner created only by the passenger-leave confirm. jobDisputeListener closes it.
     */
    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_company_reciept);
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_toolbar_actionbar);
        toolbar.setTitle(FontUtils.getStyledTitle(this, getString(R.string.payment), Fonts.helviteca.getName()));
        setSupportActionBar(toolbar);
        jobId = getIntent().getStringExtra("data1");
        total = (TextView) findViewById(R.id.total);
        surCharge = (TextView) findViewById(R.id.surcharge);
        buttonLayout = (LinearLayout) findViewById(R.id.button_layout);
        appserviceLayout = (LinearLayout) findViewById(R.id.appservice_layout);
        findViewById(R.id.passenger_leve).setOnClickListener(this);
        time = (TextView) findViewById(R.id.time);
        distance = (TextView) findViewById(R.id.distance);
        timeAmount = (TextView) findViewById(R.id.timeamount);
        baseFare = (TextView) findViewById(R.id.basefare);
        appService = (TextView) findViewById(R.id.appservice);
        totalTime = (TextView) findViewById(R.id.totaltime);
        totalDistance = (TextView) findViewById(R.id.totaldistance);
        distanceAmount = (TextView) findViewById(R.id.distanceamount);
        upforntLable = (TextView) findViewById(R.id.upfornt_lable);
        lableLayout = (LinearLayout) findViewById(R.id.upfornt_lable_layout);
        numberPassenger = (TextView) findViewById(R.id.passenger);
        roundOff = (TextView) findViewById(R.id.round_off);
        container = findViewById(R.id.container);
        tolls = (TextView) findViewById(R.id.tolls);
        yourEarning = (TextView) findViewById(R.id.your_earning);
        findViewById(R.id.payment_received).setOnClickListener(this);
        appserviceLayout.setVisibility(View.GONE);
        // The listeners are added before getPaymentInfo emits, so the server's reply already has a
        // handler.
        WebIO.getInstance().addEvent("getDispatchPaymentInformation", cardListener);
        WebIO.getInstance().addEvent("dispatchInformation", receivePayment);
        WebIO.getInstance().addEvent("newJobDispute", jobDisputeListener);
        // The company job flag chooses the source: server when clear, local database when set.
        if (!UserData.isCompanyJobFlag(this)) {
            // Nothing in onCreate sets info before this point, so the server is asked here.
            if (info == null) {
                getPaymentInfo();
            }
        } else {
            // Offline job: restore the job stored locally
            SQLiteDatabaseHandler.getHandler(this);
            List<PessangerTipToll> tollTipPass = SQLiteDatabaseHandler.getTollTipPassenger(this);
            // Only the first stored row is read. With no stored row (the flag set by a tap while
            // offline, then cancelled) the job is asked from the server as online.
            if (tollTipPass.isEmpty()) {
                getPaymentInfo();
            } else {
                // The row holds a serialized JobInfo, which Gson parses back into the object the
                // confirm flow will update.
                JobInfo jobin = new Gson().fromJson(tollTipPass.get(0).getJobInfoData(), JobInfo.class);
                info = jobin;
                setDataTwo();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each removal matches one addEvent in onCreate, so the WebIO singleton stops calling into
        // this finished activity.
        WebIO.getInstance().remove("getDispatchPaymentInformation", cardListener);
        WebIO.getInstance().remove("dispatchInformation", receivePayment);
        WebIO.getInstance().remove("newJobDispute", jobDisputeListener);
    }

    /**
     * Online layout, filled from the server's fare object. The total uses the fare's price unit,
     * while the other amounts use a fixed "$". Earnings are total fare minus booking service
     * charge; for example, 25.00 - 2.50 shows 22.50. Does nothing when info or its fare is null.
     */
    private void setData() {
        if (info != null && info.getFare() != null) {
            buttonLayout.setVisibility(View.VISIBLE);
            total.setText(info.getFare().getPriceUnit() + Utils.roundTwoDigits(info.getFare().getTotalFare()));
            timeAmount.setText("$" + Utils.roundTwoDigits(info.getFare().getPerMinuteRate2()));
            distance.setText(Utils.roundTwoDigits(info.getFare().getTotalMile()));
            distanceAmount.setText("$" + Utils.roundTwoDigits(info.getFare().getPerMile()));
            baseFare.setText("$" + Utils.roundTwoDigits(info.getFare().getBaseFare()));
            appService.setText("$" + Utils.roundTwoDigits(info.getBookingServiceCharge()));
            totalTime.setText("$" + Utils.roundTwoDigits(info.getFare().getTotalMinuteRate()));
            yourEarning.setText("$" + Utils.roundTwoDigits(info.getTotalFare() - info.getBookingServiceCharge()));
            // A booking charge of zero hides the round-off row. Otherwise the row shows the
            // server's rounding message.
            if (info.getBookingCharge() == 0) {
                roundOff.setVisibility(View.GONE);
            } else {
                roundOff.setText(info.getRoundedOffMsg());
            }
            totalDistance.setText("$" + Utils.roundTwoDigits(info.getFare().getDistance()));
            tolls.setText("$" + Utils.roundTwoDigits(info.getJobTollFee()));
            // Shows the passenger count less one; for example, 3 passengers gives 2.
            numberPassenger.setText("$" + Utils.roundTwoDigits(info.getPassengers() - 1));
            // If reading the arrival cost throws, for example because there is no arrival object,
            // only the surcharge text is left unchanged and the rest stays filled.
            try {
                surCharge.setText("$" + Utils.roundTwoDigits(info.getJobArrived().getCost()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Offline layout, filled mostly from JobInfo's own fields instead of the fare object. The
     * service charge is shown as a deduction ("- $"), and an orange-style offline banner is shown
     * at the end.
     */
    private void setDataTwo() {
        if (info != null && info.getFare() != null) {
            buttonLayout.setVisibility(View.VISIBLE);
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
            // The distance charge is computed here as distance times per-mile rate; for example, 4
            // miles at 1.50 gives 6.00.
            totalDistance.setText("$" + Utils.roundTwoDigits(info.getDistance() * info.getFare().getPerMile()));
            tolls.setText("$" + Utils.roundTwoDigits(info.getJobTollFee()));
            numberPassenger.setText("$" + Utils.roundTwoDigits(info.getPassengers() - 1));
            // The trip minutes are recovered by dividing the time charge by the per-minute rate;
            // for example, 12.00 / 0.50 gives 24.
            time.setText(Utils.roundTwoDigits(info.getJobTotalTime() / info.getFare().getPerMinute()));
            try {
                surCharge.setText("$" + info.getArriveCost());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The banner tells the driver the fare was computed in offline mode.
            lableLayout.setVisibility(View.VISIBLE);
            upforntLable.setText(getString(R.string.offline_fare_mode));
            lableLayout.setBackgroundColor(getResources().getColor(R.color.offline_job_color));
            upforntLable.setBackgroundColor(getResources().getColor(R.color.offline_job_color));
            upforntLable.setTextColor(getResources().getColor(R.color.dark_grey));
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Keep the screen visible over the lock screen
        Window wind = this.getWindow();
        wind.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        wind.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        wind.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    /**
     * Shows the wait dialog and asks for the job by id. cardListener handles the reply and closes
     * the dialog. If building the JSON fails, the dialog is closed at once.
     */
    private void getPaymentInfo() {
        try {
            showDialog();
            JSONObject object = new JSONObject();
            object.put("jobId", jobId);
            WebIO.getInstance().emit("getDispatchPaymentInformation", object);
        } catch (JSONException e) {
            e.printStackTrace();
            dismiss();
        }
    }

    /**
     * Reports the job as finished and paid in cash, with jobFee set to info's total fare. The
     * caller has already checked that info and jobId are non-null. receivePayment handles the
     * reply.
     */
    private void paid() {
        try {
            showDialog();
            JSONObject object = new JSONObject();
            object.put("jobId", jobId);
            object.put("jobFee", info.getTotalFare());
            object.put("jobPaymentType", "cash");
            object.put("jobStatus", "finished");
            WebIO.getInstance().emit("dispatchInformation", object);
        } catch (JSONException e) {
            e.printStackTrace();
            dismiss();
        }
    }

    /**
     * Reuses a single ProgressDialog across calls. It is not cancelable, so the driver cannot
     * dismiss it before a reply arrives.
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
     * Does nothing if no wait dialog was ever created.
     */
    private void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Handles the reply to getSupport. It closes the passenger-leave spinner, toasts the server
     * message, and finishes the screen only on success. Parse errors are caught, and the shared
     * wait dialog is closed in every case.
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
                        progress.dismiss();
                        if (response.isSuccess()) {
                            Toast.makeText(CompanyPaymentActivity.this, "" + response.getMessage(), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(CompanyPaymentActivity.this, "" + response.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dismiss();

                }
            });

        }
    };
    /**
     * Handles the reply to getPaymentInfo. The dialog is closed first, so it goes away on success,
     * failure and parse error alike. On success the server's dispatch fills the screen through
     * setData. Otherwise an error is shown on the container view.
     */
    private FixBugListener cardListener = new FixBugListener() {
        @Override
        public void call(final String args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                    try {
                        Utils.print("getDispatchPaymentInformation: " + args);
                        CompanyJobResponse response = new Gson().fromJson(args, CompanyJobResponse.class);
                        info = response.getDispatch();
                        if (response.isSuccess()) {
                            info = response.getDispatch();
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
     * Handles the reply to paid(). Local job data and flags are cleared only after the server
     * confirms, so a failed reply leaves the stored job in place. On success it opens feedback
     * with "Cash" and the total fare, then finishes.
     */
    private FixBugListener receivePayment = new FixBugListener() {
        @Override
        public void call(final String result) {
            Utils.print("jobPaymentReceivedByDriver: " + result);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                    try {
                        CommonResponse response = new Gson().fromJson(result, CommonResponse.class);
                        if (response.isSuccess()) {
                            SQLiteDatabaseHandler.getHandler(CompanyPaymentActivity.this);
                            // Deletes the local job tables that the offline restore path reads.
                            SQLiteDatabaseHandler.deleteDataBase(CompanyPaymentActivity.this);
                            UserData.clearCompanyJobFlag(CompanyPaymentActivity.this);
                            UserData.clearHandsOnAssistFlag(CompanyPaymentActivity.this);
                            UserData.clearJob(CompanyPaymentActivity.this);
                            ActivityUtils.startFeedBackActivity(CompanyPaymentActivity.this, jobId, "Cash", String.valueOf(info.getTotalFare()), getResources().getString(R.string.despatch_phone_number), info.getJobType());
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

    /**
     * The offline check runs before the switch. The flag it sets therefore decides which branch
     * the confirm dialogs take. This method only sets the flag; receivePayment clears it.
     */
    @Override
    public void onClick(View v) {
        // Without a connection the job is continued in offline mode
        if (!Utils.isOnline(this)) {
            UserData.addCompanyJobFlag(this,true);
        }
        switch (v.getId()) {
            case R.id.passenger_leve:
                passengerLeave();
                break;
            case R.id.payment_received:
                chargeComfirmation(getString(R.string.coustomer_cash_message), getResources().getString(R.string.cash).toLowerCase());
                break;

        }
    }

    /**
     * Asks the driver to confirm that the passenger left. With the flag clear, OK shows a spinner
     * and sends a dispute. With the flag set, OK only shows a toast and the dialog stays open.
     */
    private void passengerLeave() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.end_trip_dialog_layout, null);
        builder.setView(dialogView);
        final TextView message = (TextView) dialogView.findViewById(R.id.message);
        final TextView title = (TextView) dialogView.findViewById(R.id.title);
        title.setText(getString(R.string.confirmation_required));
        message.setText(getString(R.string.passenger_trip_leaved_resion));
        final TextView btn = (TextView) dialogView.findViewById(R.id.ok_btn);
        final TextView btc = (TextView) dialogView.findViewById(R.id.cancel_btn);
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
                if (!UserData.isCompanyJobFlag(CompanyPaymentActivity.this)) {
                    progress = new ProgressDialog(CompanyPaymentActivity.this);
                    progress.setMessage("Please Wait");
                    progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progress.setCancelable(false);
                    progress.show();
                    alertDialog.dismiss();
                    getSupport(getResources().getString(R.string.passenger_leve_ride));
                } else {
                    Toast.makeText(CompanyPaymentActivity.this, getString(R.string.unable_to_complete_transaction), Toast.LENGTH_LONG).show();
                }
            }
        });

        alertDialog.show();
    }

    /**
     * Asks the driver to confirm the payment. On OK, info is marked finished with the current
     * location and time, and the job is stored locally before any network step. An online job then
     * goes through paid(); an offline job goes straight to feedback.
     */
    private void chargeComfirmation(String messageText, final String type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.end_trip_dialog_layout, null);
        builder.setView(dialogView);
        final TextView message = (TextView) dialogView.findViewById(R.id.message);
        final TextView title = (TextView) dialogView.findViewById(R.id.title);
        title.setText(getString(R.string.confirmation_required));
        message.setText(messageText);
        final TextView btn = (TextView) dialogView.findViewById(R.id.ok_btn);
        final TextView btc = (TextView) dialogView.findViewById(R.id.cancel_btn);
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
                // Checked before any setter runs, because every following step dereferences info.
                if (info == null) {
                    Toast.makeText(CompanyPaymentActivity.this, getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                    return;
                }
                info.setJobLastStatus("completed");
                info.setJobStatus("finished");
                info.setJobFinishedlat(LocationUtils.checkLocationPoints().getLatitude());
                info.setJobFinishedlon(LocationUtils.checkLocationPoints().getLongitude());
                info.setJobFinishedTime(DateTime.now().toString());
                // The finished status is saved in preferences and in the local tables. This
                // happens on both paths, so it is kept even if the server call never completes.
                UserData.persistJobStatus(CompanyPaymentActivity.this, "finished");
                SQLiteDatabaseHandler.getHandler(CompanyPaymentActivity.this);
                SQLiteDatabaseHandler.insertNoOFpassenger(CompanyPaymentActivity.this, new Gson().toJson(info,JobInfo.class), info.getId());
                SQLiteDatabaseHandler.getHandler(CompanyPaymentActivity.this);
                // The status row uses the job id kept in UserData, not the jobId field.
                SQLiteDatabaseHandler.addJobStatus(CompanyPaymentActivity.this, UserData.getJobId(CompanyPaymentActivity.this), "finished", String.valueOf(LocationUtils.checkLocationPoints().getLatitude()), String.valueOf(LocationUtils.checkLocationPoints().getLongitude()), DateTime.now().toString());
                if (!UserData.isCompanyJobFlag(CompanyPaymentActivity.this)) {
                    // On this early return the confirm dialog stays open behind the error toast.
                    if (jobId == null || info == null) {
                        Toast.makeText(CompanyPaymentActivity.this, getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    paid();
                } else {
                    // The payment type string is converted by chngeIntoCard, and the total is sent
                    // already rounded to two digits.
                    ActivityUtils.startFeedBackActivity(CompanyPaymentActivity.this, info.getId(), Utils.chngeIntoCard(CompanyPaymentActivity.this, type), Utils.roundTwoDigits(info.getTotalFare()), getResources().getString(R.string.despatch_phone_number), info.getJobType());
                    finish();
                }
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Sends a job dispute with the job id, the driver's company id from the stored user, and the
     * given description. jobDisputeListener handles the reply.
     */
    private void getSupport(String description) {
        try {
            JSONObject object = new JSONObject();
            object.put("jobId", jobId);
            object.put("companyId", UserData.getUser(CompanyPaymentActivity.this).getDriverCompany().getId());
            object.put("jobDisputeDescription", description);
            WebIO.getInstance().emit("newJobDispute", object);
        } catch (JSONException e) {
            e.printStackTrace();
            dismiss();
        }
    }


}
