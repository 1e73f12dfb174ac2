package driver.cab.com.qalb;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import driver.cab.com.qalb.communication.database.SQLiteDatabaseHandler;
import driver.cab.com.qalb.communication.models.HistoryDataValues;
import driver.cab.com.qalb.communication.models.JobInfo;
import driver.cab.com.qalb.dialog.AddTollFragment;
import driver.cab.com.qalb.dialog.JobCancelResion;
import driver.cab.com.qalb.ui.CompanyDriverOnWayActivity;
import driver.cab.com.qalb.ui.CompanyJobCallActivity;
import driver.cab.com.qalb.ui.CompanyPaymentActivity;
import driver.cab.com.qalb.ui.CompanySignatureActivity;
import driver.cab.com.qalb.ui.MainScreenActivity;
import driver.cab.com.qalb.ui.ReciptActivity;
import driver.cab.com.qalb.ui.fragments.HandsOnAssistanceFragment;
import driver.cab.com.qalb.ui.fragments.TrackHistoryFragment;
import driver.cab.com.qalb.ui.fragments.UpFrontPayment;
import driver.cab.com.qalb.utils.UserData;

import static driver.cab.com.qalb.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: a dispatch call, the company job from the way to its end (online and offline), payment, signature, routing. */
@RunWith(AppTestRunner.class)
public class CompanyJobTest extends JobTestBase {

    /** The dispatcher sends this driver a job from Rockefeller Center (600 m away) to the Empire State Building. */
    private String dispatch(String type, String more) {
        return request("dispatch", "socket", "{\"jobType\":\"" + type + "\",\"passengerNumber\":\"3\",\"jobPaymentType\":\"cash\","
                + "\"priorityClient\":{\"displayName\":\"Morgan Ellis\",\"contactNumber\":\"+15550121\"},"
                + "\"jobOriginAddress\":\"Rockefeller Center\",\"jobOriginLatitude\":40.7587,\"jobOriginLongitude\":-73.9787,"
                + "\"jobDestinationAddress\":\"Empire State Building\",\"jobDestinationLatitude\":40.7484,"
                + "\"jobDestinationLongitude\":-73.9857" + more + "}");
    }

    /** The dispatch call screen GPSService opens. */
    private CompanyJobCallActivity callScreen(String jobId) {
        Intent call = started(CompanyJobCallActivity.class);
        assertEquals(jobId, ((JobInfo) call.getParcelableExtra("data1")).getId());
        return open(CompanyJobCallActivity.class, call);
    }

    /** A dispatched job the driver accepted on its call screen; returns the on-way screen's intent the call screen starts. */
    private Intent taken(String type, String more) {
        String jobId = dispatch(type, more);
        callScreen(jobId).findViewById(R.id.accept_btn).performClick();
        Intent onWay = started(CompanyDriverOnWayActivity.class);
        assertEquals(jobId, onWay.getStringExtra("jobId"));
        assertEquals(type, onWay.getStringExtra("TYE"));
        assertEquals("onway", job(jobId).get("jobStatus").getAsString());
        return onWay;
    }

    private CompanyDriverOnWayActivity onWay(String type, String more) {
        CompanyDriverOnWayActivity screen = open(CompanyDriverOnWayActivity.class, taken(type, more));
        idleUntil("the job", () -> "Morgan Ellis".equals(text(screen, R.id.name)));
        return screen;
    }

    private static String jobId(android.app.Activity screen) {
        return screen.getIntent().getStringExtra("jobId");
    }

    /** Taps the state button and waits until the server has the status (online) or the button moves on (offline). */
    private static void tap(android.app.Activity screen, String status) {
        TextView button = screen.findViewById(R.id.job_status_btn);
        String before = button.getText().toString();
        idleFor(150);
        button.performClick();
        if (status != null) waitStatus(jobId(screen), status);
        idleUntil("the button", () -> !before.equals(button.getText().toString()));
    }

    private static void connected(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connection == null) connection = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(online ? connection : null);
    }

    private static NetworkInfo connection;

    /** The job as the offline trip meter stored it. */
    private static JobInfo stored() {
        return new Gson().fromJson(SQLiteDatabaseHandler.getTollTipPassenger(app()).get(0).getJobInfoData(), JobInfo.class);
    }

    /** Drives the accepted job offline: arrived, started, a trip of about 1.5 km. */
    private CompanyDriverOnWayActivity offlineTrip(String type) {
        CompanyDriverOnWayActivity screen = onWay(type, "");
        setLocation(40.7587, -73.9787);   // at the pickup
        idleFor(300);
        connected(false);
        tap(screen, null);
        assertTrue(UserData.isCompanyJobFlag(app()));
        tap(screen, null);
        assertEquals(screen.getString(R.string.end_trip), text(screen, R.id.job_status_btn));
        setLocation(40.7587, -73.9787);   // the trip: pickup, Grand Central, Empire State Building
        idleFor(300);
        setLocation(40.7527, -73.9772);
        idleFor(300);
        setLocation(40.7484, -73.9857);
        idleFor(300);
        assertEquals("onway", job(jobId(screen)).get("jobStatus").getAsString());   // nothing went to the server
        return screen;
    }

    @Test
    public void dispatchCallShowsTheJobAndAcceptOpensTheCompanyOnWayScreen() {
        online();
        String jobId = dispatch("priority", "");
        CompanyJobCallActivity screen = callScreen(jobId);
        assertEquals("3", text(screen, R.id.numbers));
        setLocation(LAT, LNG);
        idleUntil("the ETA", () -> "ETA 1 mins".equals(text(screen, R.id.eta_time)));

        screen.findViewById(R.id.accept_btn).performClick();
        Intent onWay = started(CompanyDriverOnWayActivity.class);
        assertEquals(jobId, onWay.getStringExtra("jobId"));
        assertEquals("priority", onWay.getStringExtra("TYE"));
        assertEquals("onway", job(jobId).get("jobStatus").getAsString());
        assertEquals("drv-sam", job(jobId).get("driver").getAsString());
        assertEquals(jobId, UserData.getJobId(app()));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void dispatchCallClosesItselfAfterEightSecondsAndRejectGoesHome() {
        online();
        String jobId = dispatch("cooperate", "");
        Intent call = started(CompanyJobCallActivity.class);
        CompanyJobCallActivity unanswered = open(CompanyJobCallActivity.class, call);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertFalse(unanswered.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(unanswered.isFinishing());

        CompanyJobCallActivity rejected = open(CompanyJobCallActivity.class, call);
        rejected.findViewById(R.id.reject_btn).performClick();
        started(MainScreenActivity.class);
        assertTrue(rejected.isFinishing());
        assertEquals("pending", job(jobId).get("jobStatus").getAsString());
    }

    @Test
    public void acceptingAJobNoLongerAvailableShowsTheServersMessage() {
        online();
        String jobId = dispatch("priority", "");
        Intent call = started(CompanyJobCallActivity.class);
        send("acceptDispatchInformation", "{\"jobId\":\"" + jobId + "\",\"jobStatus\":\"onway\"}");
        waitStatus(jobId, "onway");
        idleFor(300);   // that answer has come back before the call screen opens
        CompanyJobCallActivity screen = open(CompanyJobCallActivity.class, call);
        screen.findViewById(R.id.accept_btn).performClick();
        idleUntil("the answer", screen::isFinishing);
        assertEquals("This job is no longer available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onTheWayArrivedStartedTollCompletedOpensTheCompanyPayment() {
        online();
        CompanyDriverOnWayActivity screen = onWay("priority", "");
        String jobId = jobId(screen);
        assertEquals("Rockefeller Center", text(screen, R.id.address));
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) screen.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        idleUntil("the route", () -> map[0] != null && !map[0].getPolylines().isEmpty());
        List<LatLng> route = map[0].getPolylines().get(0).getPoints();
        assertEquals(40.7587, route.get(route.size() - 1).latitude, 1e-9);

        tap(screen, "arrived");
        assertEquals(screen.getString(R.string.start_trip), text(screen, R.id.job_status_btn));
        tap(screen, "started");
        assertEquals("Empire State Building", text(screen, R.id.address));
        screen.findViewById(R.id.up_fornt).performClick();
        Intent upfront = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(jobId, upfront.getStringExtra(UpFrontPayment.JOB_ID));
        assertEquals("0", upfront.getStringExtra(UpFrontPayment.TOLL_FEE));

        screen.findViewById(R.id.add_toll).performClick();
        idleFor(100);
        DialogFragment toll = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(AddTollFragment.TAG);
        ((EditText) toll.getView().findViewById(R.id.name)).setText("5");
        toll.getView().findViewById(R.id.ok).performClick();
        assertEquals("$5", text(screen, R.id.toll_price));

        screen.findViewById(R.id.job_status_btn).performClick();
        confirm();
        Intent payment = started(CompanyPaymentActivity.class);
        assertEquals(jobId, payment.getStringExtra("data1"));
        assertEquals("priority", payment.getStringExtra("TYE"));
        JsonObject done = job(jobId);
        assertEquals("completed", done.get("jobStatus").getAsString());
        assertEquals(5, done.get("jobTollFee").getAsDouble(), 0.001);
    }

    @Test
    public void cancelWithAReasonCancelsOnTheServerAndGoesHome() {
        online();
        CompanyDriverOnWayActivity screen = onWay("priority", "");
        screen.findViewById(R.id.cancel_job_btn).performClick();
        idleFor(100);
        DialogFragment reasons = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("cancel_Job_dialog");
        reasons.getView().findViewById(R.id.reason6).performClick();   // "Don't Cancel Job"
        idleFor(100);
        assertEquals(null, screen.getSupportFragmentManager().findFragmentByTag("cancel_Job_dialog"));
        assertEquals("onway", job(jobId(screen)).get("jobStatus").getAsString());

        screen.findViewById(R.id.cancel_job_btn).performClick();
        idleFor(100);
        reasons = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("cancel_Job_dialog");
        reasons.getView().findViewById(R.id.reason5).performClick();   // other reason, typed
        idleFor(100);
        Fragment typed = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof JobCancelResion) typed = f;
        }
        ((EditText) typed.getView().findViewById(R.id.support_message)).setText("Road closed");
        typed.getView().findViewById(R.id.support_submit).performClick();
        started(MainScreenActivity.class);
        waitStatus(jobId(screen), "cancelled");
        assertEquals("Road closed", job(jobId(screen)).get("jobCancelReason").getAsString());
        assertEquals("driver", job(jobId(screen)).get("jobCancelBy").getAsString());
    }

    @Test
    public void offlineTripEndedBackOnlineIsComputedOnTheDeviceAndSyncedWithSyncEndJob() {
        online();
        CompanyDriverOnWayActivity screen = offlineTrip("priority");
        assertEquals(screen.getString(R.string.offline_fare_mode), text(screen, R.id.upfornt_lable));
        connected(true);
        screen.findViewById(R.id.job_status_btn).performClick();
        confirm();
        String jobId = jobId(screen);
        idleUntil("the sync", () -> job(jobId).has("synced"));
        JobInfo local = stored();
        JsonObject synced = job(jobId);
        assertEquals("completed", synced.get("jobStatus").getAsString());
        assertEquals(local.getTotalFare(), synced.get("totalFare").getAsDouble(), 0.01);
        assertEquals(local.getDistance(), synced.get("distance").getAsDouble(), 0.001);
        assertTrue(local.getDistance() > 1.3);   // about 1.5 km started -> completed
        assertFalse(UserData.isCompanyJobFlag(app()));
    }

    @Test
    public void offlineTripPaidInCashIsSyncedFromTheHomeJobBarWhenOnline() {
        online();
        CompanyDriverOnWayActivity screen = offlineTrip("priority");
        screen.findViewById(R.id.job_status_btn).performClick();
        confirm();
        CompanyPaymentActivity pay = open(CompanyPaymentActivity.class, started(CompanyPaymentActivity.class));
        JobInfo local = stored();
        assertEquals("$" + String.format(java.util.Locale.US, "%.2f", local.getTotalFare()), text(pay, R.id.total));
        assertEquals(pay.getString(R.string.offline_fare_mode), text(pay, R.id.upfornt_lable));
        pay.findViewById(R.id.payment_received).performClick();
        confirm();
        assertEquals("cash", started(ReciptActivity.class).getStringExtra(ReciptActivity.KEY_PAYMENT_TYPE));

        connected(true);
        home.pause().resume();
        TextView bar = home.get().findViewById(R.id.job_status);
        idleUntil("the offline job bar", () -> "An Offline Job In Progress".equals(bar.getText().toString()));
        bar.performClick();
        String jobId = jobId(screen);
        idleUntil("the sync", () -> job(jobId).has("synced"));
        assertEquals("finished", job(jobId).get("jobStatus").getAsString());
        assertEquals(local.getTotalFare(), job(jobId).get("totalFare").getAsDouble(), 0.01);
        idleUntil("the local job to be wiped", () -> !UserData.isCompanyJobFlag(app()));
    }

    @Test
    public void companyPaymentShowsTheBreakdownAndCashFinishesTheJob() {
        online();
        String jobId = taken("priority", "").getStringExtra("jobId");
        moveJob(jobId, "arrived", "started", "completed");
        CompanyPaymentActivity pay = open(CompanyPaymentActivity.class, new Intent(app(), CompanyPaymentActivity.class)
                .putExtra("data1", jobId).putExtra("TYE", "priority"));
        idleUntil("the fare", () -> pay.findViewById(R.id.button_layout).getVisibility() == View.VISIBLE);
        JsonObject fare = job(jobId);
        assertEquals("$6.50", text(pay, R.id.total));
        assertEquals("$2.00", text(pay, R.id.passenger));
        assertEquals("$" + String.format(java.util.Locale.US, "%.2f",
                fare.get("totalFare").getAsDouble() - fare.get("bookingServiceCharge").getAsDouble()), text(pay, R.id.your_earning));

        pay.findViewById(R.id.payment_received).performClick();
        confirm();
        Intent receipt = started(ReciptActivity.class);
        assertEquals("6.5", receipt.getStringExtra(ReciptActivity.KEY_TOTAL_FARE));
        assertEquals("priority", receipt.getStringExtra(ReciptActivity.KEY_JOB_TYPE));
        assertEquals("finished", job(jobId).get("jobStatus").getAsString());
    }

    @Test
    public void companyPaymentPassengerLeftFilesADispute() {
        online();
        String jobId = taken("priority", "").getStringExtra("jobId");
        moveJob(jobId, "arrived", "started", "completed");
        CompanyPaymentActivity pay = open(CompanyPaymentActivity.class, new Intent(app(), CompanyPaymentActivity.class)
                .putExtra("data1", jobId).putExtra("TYE", "priority"));
        idleUntil("the fare", () -> pay.findViewById(R.id.button_layout).getVisibility() == View.VISIBLE);
        pay.findViewById(R.id.passenger_leve).performClick();
        confirm();
        idleUntil("the dispute", pay::isFinishing);
        assertEquals(jobId, lastDispute().get("jobId").getAsString());
    }

    @Test
    public void corporateJobAsksForHandsOnAssistanceThenSignatureAndRatingFinishIt() {
        online();
        CompanyDriverOnWayActivity screen = onWay("cooperate", ",\"handsOnAssistance\":true");
        String jobId = jobId(screen);
        tap(screen, "arrived");
        DialogFragment assistance = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("handsOnAssistanceFragment");
        assertTrue(assistance instanceof HandsOnAssistanceFragment);
        assistance.dismiss();
        tap(screen, "started");
        screen.findViewById(R.id.job_status_btn).performClick();
        confirm();

        Intent sign = started(CompanySignatureActivity.class);
        assertEquals(jobId, sign.getStringExtra("data1"));
        CompanySignatureActivity signature = open(CompanySignatureActivity.class, sign);
        signAndRate(signature);
        idleUntil("the finish", signature::isFinishing);
        JsonObject done = job(jobId);
        assertEquals("finished", done.get("jobStatus").getAsString());
        assertEquals(4, done.get("rating").getAsDouble(), 0.001);
        assertTrue(done.get("signatureImage").getAsString().length() > 100);
    }

    /** The passenger rates the trip 4 and signs with a stroke on the pad, then submit. */
    private static void signAndRate(CompanySignatureActivity signature) {
        ((RatingBar) signature.findViewById(R.id.rating_bar)).setRating(4);
        View pad = signature.findViewById(R.id.signature);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        for (int i = 1; i <= 5; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 20 + 30 * i, 20 + 10 * i, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 170, 70, 0));
        signature.findViewById(R.id.submit).performClick();
    }

    @Test
    public void offlineCorporateTripIsSignedAndSyncedWithSyncOfflineJob() {
        online();
        CompanyDriverOnWayActivity screen = offlineTrip("cooperate");
        screen.findViewById(R.id.job_status_btn).performClick();
        confirm();
        CompanySignatureActivity signature = open(CompanySignatureActivity.class, started(CompanySignatureActivity.class));
        connected(true);
        signAndRate(signature);
        idleUntil("the sync", signature::isFinishing);
        JsonObject synced = job(jobId(screen));
        assertTrue(synced.has("synced"));
        assertEquals("finished", synced.get("jobStatus").getAsString());
        assertEquals(4, synced.get("rating").getAsDouble(), 0.001);
        assertTrue(synced.get("signatureImage").getAsString().length() > 100);
        assertFalse(UserData.isCompanyJobFlag(app()));
    }

    @Test
    public void homeJobBarAndTrackHistoryOpenTheCompanyScreenOfTheStatus() {
        online();
        String jobId = taken("priority", "").getStringExtra("jobId");
        TextView bar = home.get().findViewById(R.id.job_status);
        home.pause().resume();
        idleUntil("the job bar", () -> bar.getVisibility() == View.VISIBLE && bar.getText().toString().contains("priority"));
        bar.performClick();
        Intent onWay = started(CompanyDriverOnWayActivity.class);
        assertEquals(jobId, onWay.getStringExtra("jobId"));
        assertEquals("priority", onWay.getStringExtra("TYE"));

        moveJob(jobId, "arrived", "started", "completed");
        home.pause().resume();
        idleUntil("the job bar", () -> bar.getText().toString().contains("completed"));
        bar.performClick();
        assertEquals(jobId, started(CompanyPaymentActivity.class).getStringExtra("data1"));

        home.get().getSupportFragmentManager().beginTransaction().replace(R.id.container, new TrackHistoryFragment()).commitNow();
        ListView list = home.get().findViewById(R.id.cardList);
        int[] row = {-1};
        idleUntil("today's jobs", () -> {
            ListAdapter a = list.getAdapter();
            for (int i = 0; a != null && i < a.getCount(); i++) {
                if (jobId.equals(((HistoryDataValues) a.getItem(i)).get_id())) row[0] = i;
            }
            return row[0] >= 0;
        });
        list.getAdapter().getView(row[0], null, list).findViewById(R.id.it).performClick();
        Intent payment = started(CompanyPaymentActivity.class);
        assertEquals(jobId, payment.getStringExtra("data1"));
        assertNotNull(payment.getStringExtra("TYE"));
    }
}
