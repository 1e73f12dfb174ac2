/*
 * Tests the company job flow, from a dispatch call through the on-way screen to payment, signature
 * and rating, both online and with the connection off. The private helpers build on one another:
 * dispatch asks the server to send a job and callScreen opens the call screen launched for it.
 * taken accepts the job and returns the on-way intent, onWay opens that screen, and offlineTrip
 * and payment carry the job further. Each test begins with online(), and after each step the job
 * is checked on the server through status and job.
 */
package driver.cab.com.qalb;

import android.app.Activity;
import android.content.*;
import android.location.LocationManager;
import android.net.*;
import android.os.*;
import android.support.v4.app.*;
import android.view.*;
import android.widget.*;

import com.google.android.gms.maps.*;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import driver.cab.com.qalb.communication.database.SQLiteDatabaseHandler;
import driver.cab.com.qalb.communication.models.*;
import driver.cab.com.qalb.dialog.*;
import driver.cab.com.qalb.ui.*;
import driver.cab.com.qalb.ui.fragments.*;
import driver.cab.com.qalb.utils.UserData;

import static driver.cab.com.qalb.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: a dispatch call, the company job from the way to its end (online and offline), payment, signature, routing. */
@RunWith(AppTestRunner.class)
public class CompanyJobTest extends JobTestBase {

    /** The dispatcher sends this driver a job for 3 from Rockefeller Center (600 m away) to the Empire State Building. */
    private String dispatch(String type) {
        // Callers use the returned string as the new job's id. The passengerNumber 3 is what the
        // call screen shows in its numbers field, and priorityClient's displayName is the name the
        // on-way screen waits for.
        return request("dispatch", "socket", "{\"jobType\":\"" + type + "\",\"passengerNumber\":\"3\",\"handsOnAssistance\":true,"
                + "\"priorityClient\":{\"displayName\":\"Morgan Ellis\"},\"jobOriginAddress\":\"Rockefeller Center\","
                + "\"jobOriginLatitude\":40.7587,\"jobOriginLongitude\":-73.9787,\"jobDestinationAddress\":\"Empire State Building\","
                + "\"jobDestinationLatitude\":40.7484,\"jobDestinationLongitude\":-73.9857}");
    }

    /** The dispatch call screen GPSService opens for the job. */
    private CompanyJobCallActivity callScreen(String jobId) {
        Intent call = started(CompanyJobCallActivity.class);
        assertEquals(jobId, ((JobInfo) call.getParcelableExtra("data1")).getId());
        return open(CompanyJobCallActivity.class, call);
    }

    /** A dispatch the driver accepted on its call screen; returns the on-way screen's intent that screen starts. */
    private Intent taken(String type) {
        String jobId = dispatch(type);
        CompanyJobCallActivity call = callScreen(jobId);
        assertEquals("3", text(call, R.id.numbers));
        // Setting the driver's position at LAT, LNG gives the call screen something to compute the
        // ETA from. The wait holds until it reads "ETA 1 mins".
        setLocation(LAT, LNG);
        idleUntil("the ETA", () -> "ETA 1 mins".equals(text(call, R.id.eta_time)));
        call.findViewById(R.id.accept_btn).performClick();
        Intent onWay = started(CompanyDriverOnWayActivity.class);
        // The on-way intent carries the job id as jobId and the job type under the key TYE. The
        // job id is also stored in UserData.
        assertTrue(call.isFinishing());
        assertEquals(jobId, onWay.getStringExtra("jobId"));
        assertEquals(type, onWay.getStringExtra("TYE"));
        assertEquals("onway", status(jobId));
        assertEquals(jobId, UserData.getJobId(app()));
        return onWay;
    }

    private CompanyDriverOnWayActivity onWay(String type) {
        CompanyDriverOnWayActivity screen = open(CompanyDriverOnWayActivity.class, taken(type));
        // The screen counts as loaded once the priority client's name appears in R.id.name.
        idleUntil("the job", () -> "Morgan Ellis".equals(text(screen, R.id.name)));
        return screen;
    }

    private static DialogFragment dialog(FragmentActivity screen, String tag) {
        // Waits 100 ms so a dialog shown through a fragment transaction has been committed. It
        // returns null when no fragment carries the tag, which callers use to check that a dialog
        // was dismissed.
        idleFor(100);
        return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The accepted job driven with no connection: arrived, started, pickup - Grand Central - Empire State (about 1.5 km). */
    private CompanyDriverOnWayActivity offlineTrip(String type) {
        CompanyDriverOnWayActivity screen = onWay(type);
        // Both taps pass null to tap, unlike the online tests, which pass the status the server
        // should reach. After the first tap the company job flag is set, and after the second the
        // button offers End Trip.
        connected(false);
        tap(screen, null);
        assertTrue(UserData.isCompanyJobFlag(app()));
        tap(screen, null);
        assertEquals(screen.getString(R.string.end_trip), text(screen, R.id.job_status_btn));
        // Latitude and longitude pairs, read two at a time. Indices 0 and 1 are the dispatched
        // pickup, 2 and 3 a midpoint, and 4 and 5 the dispatched destination. Each position gets
        // 300 ms for the screen to record it.
        double[] trip = {40.7587, -73.9787, 40.7527, -73.9772, 40.7484, -73.9857};
        for (int i = 0; i < trip.length; i += 2) {
            setLocation(trip[i], trip[i + 1]);
            idleFor(300);
        }
        assertEquals("onway", status(jobId(screen)));   // nothing went to the server
        return screen;
    }


    /** The company payment screen of a job that has ended, opened as the on-way screen opens it. */
    private CompanyPaymentActivity payment() {
        String jobId = taken("priority").getStringExtra("jobId");
        // The job is moved through arrived, started and completed without opening the on-way
        // screen. The payment screen is then built with the same extras the on-way screen sends,
        // data1 and TYE.
        moveJob(jobId, "arrived", "started", "completed");
        CompanyPaymentActivity pay = open(CompanyPaymentActivity.class, new Intent(app(), CompanyPaymentActivity.class)
                .putExtra("data1", jobId).putExtra("TYE", "priority"));
        // The wait ends when button_layout becomes visible, the same signal used later when the
        // screen is reopened.
        idleUntil("the fare", () -> pay.findViewById(R.id.button_layout).getVisibility() == View.VISIBLE);
        return pay;
    }

    /** The passenger rates the trip 4, signs with one stroke on the pad and submits. */
    private static void signAndRate(CompanySignatureActivity signature) {
        ((RatingBar) signature.findViewById(R.id.rating_bar)).setRating(4);
        View pad = signature.findViewById(R.id.signature);
        // One stroke with five moves starting from (20,20). The i-th move lands at (20+30i,
        // 20+10i), so the last one is (170,70) at 100 ms, and the lift comes there at 120 ms. All
        // events share downTime t.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        for (int i = 1; i <= 5; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 20 + 30 * i, 20 + 10 * i, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 170, 70, 0));
        idleFor(150);
        signature.findViewById(R.id.submit).performClick();
    }

    /** Location listeners on the GPS provider: the location service's and the open screens'. */
    private static int gpsListeners() {
        // Counts the listeners registered on the shadow LocationManager's GPS provider, so a test
        // can compare the count before and after screens open and close.
        return shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
                .getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size();
    }

    @Test
    public void closedCallAndOnWayScreensStopTheirLocationUpdates() {
        online();
        // The count taken before the screen opens is the baseline. The on-way screen must add
        // exactly two listeners and remove both once it is finished and closed.
        int service = gpsListeners();
        CompanyDriverOnWayActivity screen = onWay("priority");   // the call screen it came from is closed
        idleFor(200);
        assertEquals(service + 2, gpsListeners());   // the screen's own and its my-location updates
        screen.finish();
        closeFinished(false);
        assertEquals(service, gpsListeners());
    }

    @Test
    public void onWayScreenOpenedOfflineBeforeTheJobIsStoredStaysOpen() {
        online();
        Intent onWay = taken("priority");
        connected(false);
        CompanyDriverOnWayActivity screen = open(CompanyDriverOnWayActivity.class, onWay);
        assertEquals("database empty", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void corporateFinishRefusedByTheServerShowsItsMessage() {
        online();
        // The job row is stored locally under job-gone with jobType cooperate, so the signature
        // screen finds it. The server has no such job, so it answers Job not found, which the
        // screen must show while staying open.
        SQLiteDatabaseHandler.insertNoOFpassenger(app(), "{\"_id\":\"job-gone\",\"jobType\":\"cooperate\"}", "job-gone");
        CompanySignatureActivity signature = open(CompanySignatureActivity.class,
                new Intent(app(), CompanySignatureActivity.class).putExtra("data1", "job-gone"));
        signAndRate(signature);
        idleUntil("the server's message", () -> "Job not found".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(signature.isFinishing());
    }

    @Test
    public void dispatchCallClosesItselfAfterEightSecondsAndRejectGoesHome() {
        online();
        String jobId = dispatch("cooperate");
        Intent call = started(CompanyJobCallActivity.class);
        CompanyJobCallActivity unanswered = open(CompanyJobCallActivity.class, call);
        // Seven seconds is one short of the eight-second limit, so the screen is still open. Two
        // more seconds, nine in all, take it past the limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertFalse(unanswered.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(unanswered.isFinishing());

        // The same intent reopens the call screen. Rejecting must not change the job on the
        // server, which stays pending.
        CompanyJobCallActivity rejected = open(CompanyJobCallActivity.class, call);
        rejected.findViewById(R.id.reject_btn).performClick();
        started(MainScreenActivity.class);
        assertTrue(rejected.isFinishing());
        assertEquals("pending", status(jobId));
    }

    @Test
    public void acceptingAJobNoLongerAvailableShowsTheServersMessage() {
        online();
        String jobId = dispatch("priority");
        Intent call = started(CompanyJobCallActivity.class);
        // Another acceptance of the job reaches the server first, so by the time this driver
        // accepts, the job is already onway.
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
        CompanyDriverOnWayActivity screen = onWay("priority");
        String jobId = jobId(screen);
        assertEquals("Rockefeller Center", text(screen, R.id.address));
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) screen.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // Waits until the map has at least one polyline. The route's last point must lie at
        // latitude 40.7587, the dispatched jobOriginLatitude.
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
        // Before any toll is added, the upfront screen is started for a result with a toll fee of
        // "0".
        assertEquals("0", upfront.getStringExtra(UpFrontPayment.TOLL_FEE));

        screen.findViewById(R.id.add_toll).performClick();
        // Entering 5 in the toll dialog shows as "$5" on the screen. After the trip ends it
        // appears as jobTollFee 5 on the server.
        DialogFragment toll = dialog(screen, AddTollFragment.TAG);
        ((EditText) toll.getView().findViewById(R.id.name)).setText("5");
        toll.getView().findViewById(R.id.ok).performClick();
        assertEquals("$5", text(screen, R.id.toll_price));

        end(screen);
        Intent payment = started(CompanyPaymentActivity.class);
        assertEquals(jobId, payment.getStringExtra("data1"));
        assertEquals("priority", payment.getStringExtra("TYE"));
        assertEquals("completed", status(jobId));
        assertEquals(5, job(jobId).get("jobTollFee").getAsDouble(), 0.001);
    }

    @Test
    public void cancelWithAReasonCancelsOnTheServerAndGoesHome() {
        online();
        CompanyDriverOnWayActivity screen = onWay("priority");
        screen.findViewById(R.id.cancel_job_btn).performClick();
        dialog(screen, "cancel_Job_dialog").getView().findViewById(R.id.reason6).performClick();   // "Don't Cancel Job"
        // After the 100 ms wait no dialog is found under the tag, and the job stays onway.
        assertNull(dialog(screen, "cancel_Job_dialog"));
        assertEquals("onway", status(jobId(screen)));

        screen.findViewById(R.id.cancel_job_btn).performClick();
        dialog(screen, "cancel_Job_dialog").getView().findViewById(R.id.reason5).performClick();   // a reason of one's own
        idleFor(100);
        // The reason form is found by type among the screen's fragments. The text typed there
        // becomes the server's jobCancelReason.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof JobCancelResion) {
                ((EditText) f.getView().findViewById(R.id.support_message)).setText("Road closed");
                f.getView().findViewById(R.id.support_submit).performClick();
            }
        }
        started(MainScreenActivity.class);
        waitStatus(jobId(screen), "cancelled");
        assertEquals("Road closed", job(jobId(screen)).get("jobCancelReason").getAsString());
        assertEquals("driver", job(jobId(screen)).get("jobCancelBy").getAsString());
    }

    @Test
    public void offlineTripEndedBackOnlineIsComputedOnTheDeviceAndSyncedWithSyncEndJob() {
        online();
        CompanyDriverOnWayActivity screen = offlineTrip("priority");
        // While offline, the fare label reads the offline fare mode string. Ending the trip once
        // back online must push the device's fare and distance to the server, marked synced.
        assertEquals(screen.getString(R.string.offline_fare_mode), text(screen, R.id.upfornt_lable));
        connected(true);
        end(screen);
        String jobId = jobId(screen);
        idleUntil("the sync", () -> job(jobId).has("synced"));
        JobInfo local = stored();
        assertEquals("completed", status(jobId));
        // The locally stored fare and distance must match the server's within 0.01 and 0.001. The
        // cleared company job flag shows that the local job state was reset.
        assertEquals(local.getTotalFare(), job(jobId).get("totalFare").getAsDouble(), 0.01);
        assertEquals(local.getDistance(), job(jobId).get("distance").getAsDouble(), 0.001);
        assertTrue(local.getDistance() > 1.3);   // about 1.5 km from the start to the end of the trip
        assertFalse(UserData.isCompanyJobFlag(app()));
    }

    @Test
    public void offlineTripPaidInCashIsSyncedFromTheHomeJobBarWhenOnline() {
        online();
        CompanyDriverOnWayActivity screen = offlineTrip("priority");
        end(screen);
        // The trip ends and is paid in cash without a connection. It is later synced from the home
        // screen's job bar using the local fare.
        JobInfo local = paidInCashOffline(CompanyPaymentActivity.class);
        syncedFromHomeBar(jobId(screen), local.getTotalFare());
        idleUntil("the local job to be wiped", () -> !UserData.isCompanyJobFlag(app()));
    }

    @Test
    public void companyPaymentShowsTheBreakdownAndCashFinishesTheJob() {
        online();
        CompanyPaymentActivity pay = payment();
        JsonObject fare = job(pay.getIntent().getStringExtra("data1"));
        // The total reads $6.50 and the passenger line $2.00. The earning line must show totalFare
        // minus bookingServiceCharge from the server, formatted by money.
        assertEquals("$6.50", text(pay, R.id.total));
        assertEquals("$2.00", text(pay, R.id.passenger));
        assertEquals(money(fare.get("totalFare").getAsDouble() - fare.get("bookingServiceCharge").getAsDouble()),
                text(pay, R.id.your_earning));

        pay.findViewById(R.id.payment_received).performClick();
        confirm();
        Intent receipt = started(ReciptActivity.class);
        // The receipt gets the total as the plain number "6.5", not the formatted "$6.50".
        assertEquals("6.5", receipt.getStringExtra(ReciptActivity.KEY_TOTAL_FARE));
        assertEquals("priority", receipt.getStringExtra(ReciptActivity.KEY_JOB_TYPE));
        assertEquals("finished", status(pay.getIntent().getStringExtra("data1")));
    }

    @Test
    public void companyPaymentLeftOfflineWithoutPayingIsReopenedWithTheServersFare() {
        online();
        CompanyPaymentActivity pay = payment();
        connected(false);
        // Tapping payment received while offline asks for confirmation. Cancelling it means
        // nothing is paid, and reopening online must load the fare from the server again: $6.50.
        pay.findViewById(R.id.payment_received).performClick();
        idleUntil("the confirmation", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
        connected(true);
        idleFor(150); // WebIO drops an event sent again within 100 ms under the same name
        CompanyPaymentActivity again = open(CompanyPaymentActivity.class, pay.getIntent());
        idleUntil("the fare", () -> again.findViewById(R.id.button_layout).getVisibility() == View.VISIBLE);
        assertEquals("$6.50", text(again, R.id.total));
    }

    @Test
    public void companyPaymentPassengerLeftFilesADispute() {
        online();
        CompanyPaymentActivity pay = payment();
        // Once confirmed, the passenger-left button closes the screen and files a dispute carrying
        // this job's id.
        pay.findViewById(R.id.passenger_leve).performClick();
        confirm();
        idleUntil("the dispute", pay::isFinishing);
        assertEquals(pay.getIntent().getStringExtra("data1"), lastDispute().get("jobId").getAsString());
    }

    @Test
    public void corporateJobAsksForHandsOnAssistanceThenSignatureAndRatingFinishIt() {
        online();
        CompanyDriverOnWayActivity screen = onWay("cooperate");
        String jobId = jobId(screen);
        tap(screen, "arrived");
        // On a cooperate job, arrival brings up the hands-on assistance dialog under the tag
        // handsOnAssistanceFragment. Dismissing it lets the trip start.
        DialogFragment assistance = dialog(screen, "handsOnAssistanceFragment");
        assertTrue(assistance instanceof HandsOnAssistanceFragment);
        assistance.dismiss();
        tap(screen, "started");
        end(screen);

        Intent sign = started(CompanySignatureActivity.class);
        assertEquals(jobId, sign.getStringExtra("data1"));
        CompanySignatureActivity signature = open(CompanySignatureActivity.class, sign);
        signAndRate(signature);
        idleUntil("the finish", signature::isFinishing);
        assertEquals("finished", status(jobId));
        // The signature must reach the server as an image string longer than 100 characters,
        // together with the rating 4 set by signAndRate.
        assertEquals(4, job(jobId).get("rating").getAsDouble(), 0.001);
        assertTrue(job(jobId).get("signatureImage").getAsString().length() > 100);
    }

    @Test
    public void offlineCorporateTripIsSignedAndSyncedWithSyncOfflineJob() {
        online();
        CompanyDriverOnWayActivity screen = offlineTrip("cooperate");
        end(screen);
        CompanySignatureActivity signature = open(CompanySignatureActivity.class, started(CompanySignatureActivity.class));
        // The signature screen opens while still offline, and the connection returns just before
        // submitting. The finish therefore goes out as a sync of the offline job, marked synced.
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
    public void homeJobBarOpensTheCompanyPaymentOfACompletedJob() {
        online();
        String jobId = taken("priority").getStringExtra("jobId");
        moveJob(jobId, "arrived", "started", "completed");
        // Pausing and resuming the home screen is how the test gets the bar to pick up the
        // completed job. Its text must then name the job type and the completed status.
        TextView bar = home.get().findViewById(R.id.job_status);
        home.pause().resume();
        idleUntil("the job bar", () -> bar.getText().toString().contains("priority job (completed)"));
        bar.performClick();
        assertEquals(jobId, started(CompanyPaymentActivity.class).getStringExtra("data1"));
    }
}
