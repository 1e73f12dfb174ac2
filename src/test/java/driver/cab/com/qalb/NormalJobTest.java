/*
 * End-to-end Robolectric tests of a normal ride job, using JobTestBase's helpers for server
 * requests, started screens and polling. riderCalls posts a call with fixed coordinates over a
 * chosen channel, and acceptedCall answers it with a one-minute ETA and returns the on-way intent.
 * onWay opens that screen and waits for the job to load, and payment moves a job server-side to
 * completed and opens its payment screen. Each test first calls online(), then makes a call, then
 * moves the status. Assertions read both the screens and the server's job record by id. The
 * offline tests drive the TRIP points with the network off, so the job stays on the device until
 * home or a later end syncs it.
 */
package driver.cab.com.qalb;

import android.app.*;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.*;

import com.google.gson.JsonObject;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import driver.cab.com.qalb.communication.database.*;
import driver.cab.com.qalb.communication.models.JobInfo;
import driver.cab.com.qalb.communication.response.OnDriverResponse;
import driver.cab.com.qalb.ui.*;
import driver.cab.com.qalb.ui.fragments.UpFrontPayment;
import driver.cab.com.qalb.utils.UserData;
import driver.cab.com.qalb.utils.Utils;

import static driver.cab.com.qalb.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: a rider's call, the normal job from the way to its end, payment, upfront fare, receipt, home job bar. */
@RunWith(AppTestRunner.class)
public class NormalJobTest extends JobTestBase {

    /** A rider asks the driver for a ride from Bryant Park (half a kilometre away); returns the new job's id. */
    private String riderCalls(String via, String more) {
        // The JSON is built by concatenation so that callers can append fields through more, which
        // must begin with a comma. via names the channel, "socket" or "notification". The job id
        // comes back from request.
        return request("call", via, "{\"jobOriginLatitude\":40.7536,\"jobOriginLongitude\":-73.9832,"
                + "\"jobOriginAddress\":\"Bryant Park\",\"jobDestinationLatitude\":40.7506,\"jobDestinationLongitude\":-73.9935,"
                + "\"jobDestinationAddress\":\"Penn Station\",\"passengerNumber\":\"2\"" + more + "}");
    }

    /**
     * A call the driver answered with an ETA and the rider accepted: with no call screen open,
     * GPSService opens the on-way screen. Returns that screen's intent.
     */
    private Intent acceptedCall() {
        String jobId = riderCalls("socket", "");
        // The driver answers through send without opening JobCallActivity, which is the case in
        // which the on-way screen is started directly.
        send("driverCallResponse", "{\"isAccept\":true,\"etaTime\":\"1\"}");
        Intent onWay = started(DriverOnWayActivity.class);
        // The on-way screen must carry the same job id in its "jobId" extra, and the server must
        // already show the job as accepted.
        assertEquals(jobId, onWay.getStringExtra("jobId"));
        assertEquals("accepted", status(jobId));
        return onWay;
    }

    private DriverOnWayActivity onWay(Intent intent) {
        DriverOnWayActivity screen = open(DriverOnWayActivity.class, intent);
        // Job details fill in after the screen opens. Waiting for the rider's name keeps later
        // reads from racing that load.
        idleUntil("the job", () -> "Riley Brooks".equals(text(screen, R.id.name)));
        assertEquals("", screen.getSupportActionBar().getTitle().toString().trim());   // the bar shows only the screen's title
        return screen;
    }

    /** A job driven to its end; its payment screen as the on-way screen opens it. */
    private NormalPaymentActivity payment() {
        String jobId = acceptedCall().getStringExtra("jobId");
        // The server status is stepped through all three stages so the payment screen finds a
        // completed job. The screen is then opened with "data1" holding the job id, as the on-way
        // screen passes it.
        moveJob(jobId, "arrived", "started", "completed");
        NormalPaymentActivity pay = open(NormalPaymentActivity.class,
                new Intent(app(), NormalPaymentActivity.class).putExtra("data1", jobId));
        // The button row becomes visible only once the fare has loaded, so anything tapped
        // afterwards acts on a priced job.
        idleUntil("the fare", () -> pay.findViewById(R.id.button_layout).getVisibility() == View.VISIBLE);
        return pay;
    }

    @Test
    public void riderCallAcceptedWithEtaOpensTheOnWayScreen() {
        online();
        String jobId = riderCalls("socket", "");
        Intent call = started(JobCallActivity.class);
        // The call intent carries the rider as a Parcelable under "client".
        OnDriverResponse.Client client = call.getParcelableExtra("client");
        assertEquals("cli-riley", client.getId());
        JobCallActivity screen = open(JobCallActivity.class, call);
        assertEquals("Riley Brooks", text(screen, R.id.name));
        assertEquals("ETA 1 mins", text(screen, R.id.eta_time));

        // Accepting on the call screen writes the driver's id and the ETA onto the server job.
        // Both are read back below.
        screen.findViewById(R.id.accept_btn).performClick();
        Intent onWay = started(DriverOnWayActivity.class);
        assertEquals(jobId, onWay.getStringExtra("jobId"));
        assertEquals("accepted", status(jobId));
        assertEquals("drv-sam", job(jobId).get("driver").getAsString());
        assertEquals("1", job(jobId).get("etaTime").getAsString());
    }

    @Test
    public void newCallNotificationDeclinedByTheRiderShowsTheMessageAndGoesHome() {
        online();
        // the rider waits half a minute at most, less than the one-minute ETA
        String jobId = riderCalls("notification", ",\"riderMaxEtaMinutes\":0.5");
        Intent call = started(JobCallActivity.class);
        JobCallActivity screen = open(JobCallActivity.class, call);
        screen.findViewById(R.id.accept_btn).performClick();
        // The rider's decline arrives asynchronously, so the test polls for the AlertDialog
        // instead of reading it right away.
        idleUntil("the decline", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.customer_declined_eta),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming the decline returns to home, and the job is never moved past pending.
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        started(MainScreenActivity.class);
        assertEquals("pending", status(jobId));
    }

    @Test
    public void onTheWayArrivedStartedEndedEachStatusIsStoredAndTheServerComputesTheFare() {
        online();
        DriverOnWayActivity onWay = onWay(acceptedCall());
        String jobId = jobId(onWay);
        assertEquals("Bryant Park", text(onWay, R.id.pickup_address));
        assertEquals("Penn Station", text(onWay, R.id.destination_address));
        // The one status button cycles from arrived to start trip to end trip. Each tap also
        // stores the status named by tap's second argument.
        assertEquals(onWay.getString(R.string.arrived), text(onWay, R.id.job_status_btn));
        tap(onWay, "arrived");
        assertEquals(onWay.getString(R.string.start_trip), text(onWay, R.id.job_status_btn));
        tap(onWay, "started");
        assertEquals(onWay.getString(R.string.end_trip), text(onWay, R.id.job_status_btn));
        setLocation(40.7521, -73.9885);   // the trip to Penn Station, fix by fix
        // The pause gives the app time to record each fix before the next one arrives.
        idleFor(300);
        setLocation(40.7506, -73.9935);
        idleFor(300);

        end(onWay);
        Intent payment = started(NormalPaymentActivity.class);
        assertEquals(jobId, payment.getStringExtra("data1"));
        JsonObject done = job(jobId);
        assertEquals("completed", done.get("jobStatus").getAsString());
        // The two endpoints are about half a kilometre apart, so a stored distance above 0.4 shows
        // that the fixes were counted.
        assertTrue(done.get("distance").getAsDouble() > 0.4);
        assertEquals(6.5, done.get("totalFare").getAsDouble(), 0.001);   // the company's minimum fare
        // The points stored under the "started" status are this trip's fixes. There are at least
        // the two sent above, tagged with the job's id.
        List<DataBaseJobPoints> trip = SQLiteDatabaseHandler.allPlayersStatus(app(), "started");
        assertTrue(trip.size() >= 2);
        assertEquals(jobId, trip.get(0).getJobId());
    }

    /** The trip of the offline tests: Bryant Park past the Empire State Building to Union Square. */
    private static final double[] TRIP = {40.7536, -73.9832, 40.7484, -73.9857, 40.7410, -73.9897, 40.7359, -73.9911};

    /** Issue 14: the network drops on the way; arrived, started and the trip stay on the device. */
    private DriverOnWayActivity offlineTrip() {
        DriverOnWayActivity onWay = onWay(acceptedCall());
        // The first fix is taken while still online, and only then does the network drop.
        setLocation(TRIP[0], TRIP[1]);
        idleFor(300);
        connected(false);
        // Both taps pass null because nothing reaches the server. After the first tap the job
        // already counts as active on the device.
        tap(onWay, null);
        assertTrue(UserData.isJobeActive(app()));
        tap(onWay, null);
        // Replays all four points, the first one included, while offline.
        for (int i = 0; i < TRIP.length; i += 2) {
            setLocation(TRIP[i], TRIP[i + 1]);
            idleFor(300);
        }
        assertEquals("accepted", status(jobId(onWay)));   // nothing went to the server
        return onWay;
    }

    /**
     * The reopened screen goes on from the stored job; the fare is the device's (above the
     * minimum), paid in cash, and home syncs it once the network is back.
     */
    @Test
    public void jobDrivenOfflineIsPricedOnTheDevicePaidInCashAndSyncedFromHome() {
        online();
        DriverOnWayActivity onWay = offlineTrip();
        String jobId = jobId(onWay);
        // Resuming home refreshes its job bar from the job stored on the device.
        home.pause().resume();
        TextView bar = home.get().findViewById(R.id.job_status);
        assertEquals("An Offline Job In Progress", bar.getText().toString());
        bar.performClick();
        // Closing the old screen and opening the one the bar started shows that the screen is
        // rebuilt from the stored job, still at the end-trip stage.
        onWay.finish();
        DriverOnWayActivity again = open(DriverOnWayActivity.class, started(DriverOnWayActivity.class));
        assertEquals(again.getString(R.string.end_trip), text(again, R.id.job_status_btn));
        end(again);

        // paidInCashOffline comes from the base class; the test uses the JobInfo it returns as the
        // device's record of the finished job.
        JobInfo local = paidInCashOffline(NormalPaymentActivity.class);
        double driven = 0;
        // Sums the legs with the app's own distance method, so the expected value matches exactly.
        // Starting at i = 2 pairs each point with the one before it.
        for (int i = 2; i < TRIP.length; i += 2) {
            driven += Utils.calculateDistanceInKilometer(TRIP[i - 2], TRIP[i - 1], TRIP[i], TRIP[i + 1]);
        }
        assertEquals(driven, local.getDistance(), 0.001);
        // base 3 + 1 extra passenger + the kilometres at 1.5 (the trip took less than a minute)
        assertEquals(money(3 + 1 + Double.parseDouble(Utils.roundTwoDigits(driven)) * 1.5), money(local.getTotalFare()));
        syncedFromHomeBar(jobId, local.getTotalFare());
        // The local job is wiped asynchronously after the sync, so the test polls for it.
        idleUntil("the local job to be wiped", () -> !UserData.isJobeActive(app()));
    }

    @Test
    public void offlineTripEndedWithTheNetworkBackIsSyncedWithSyncEndJobAndPaidOnline() {
        online();
        DriverOnWayActivity onWay = offlineTrip();
        // The network returns before end is tapped, so ending takes the sync path. The server job
        // then has "synced" and is completed, and the shown total equals the fare stored on the
        // device.
        connected(true);
        end(onWay);
        NormalPaymentActivity pay = open(NormalPaymentActivity.class, started(NormalPaymentActivity.class));
        idleUntil("the fare", () -> pay.findViewById(R.id.button_layout).getVisibility() == View.VISIBLE);
        assertTrue(job(jobId(onWay)).has("synced"));
        assertEquals("completed", status(jobId(onWay)));
        assertEquals(money(stored().getTotalFare()), text(pay, R.id.total));
        assertFalse(UserData.isJobeActive(app()));
    }

    @Test
    public void paymentShowsTheServersBreakdownAndCashReceivedOpensTheReceipt() {
        online();
        NormalPaymentActivity pay = payment();
        String jobId = pay.getIntent().getStringExtra("data1");
        JsonObject fare = job(jobId);
        // The service charge is read from the server rather than fixed in the test. The shown
        // earning is the total minus that charge.
        double service = fare.get("bookingServiceCharge").getAsDouble();
        // The minimum fare of 6.50, the base of 3.00, and 1.00 for the second passenger sent by
        // riderCalls.
        assertEquals("$6.50", text(pay, R.id.total));
        assertEquals("$3.00", text(pay, R.id.basefare));
        assertEquals("$1.00", text(pay, R.id.recipt_pessanger));
        assertEquals("- " + money(service), text(pay, R.id.appservice));
        assertEquals(money(fare.get("totalFare").getAsDouble() - service), text(pay, R.id.your_earning));
        assertEquals(fare.get("roundedOffMsg").getAsString(), text(pay, R.id.round_off));

        pay.findViewById(R.id.payment_received).performClick();
        // confirm() accepts the confirmation dialog that the payment button opens. Only after that
        // does the receipt start.
        confirm();
        Intent receipt = started(ReciptActivity.class);
        assertEquals("cash", receipt.getStringExtra(ReciptActivity.KEY_PAYMENT_TYPE));
        assertEquals("6.50", receipt.getStringExtra(ReciptActivity.KEY_TOTAL_FARE));
        assertEquals("+15550111", receipt.getStringExtra(ReciptActivity.KEY_CUSTOMER_NUMBER));
        assertEquals("finished", status(jobId));
        assertEquals("cash", job(jobId).get("jobPaymentType").getAsString());
    }

    @Test
    public void cardPaymentOpensTheReceiptAsPaidByCard() {
        online();
        NormalPaymentActivity pay = payment();
        pay.findViewById(R.id.card_payment_received).performClick();
        confirm();
        // The card button hands the receipt the payment type "paynow" rather than "cash".
        assertEquals("paynow", started(ReciptActivity.class).getStringExtra(ReciptActivity.KEY_PAYMENT_TYPE));
    }

    @Test
    public void passengerLeftFilesADisputeAndClosesThePayment() {
        online();
        NormalPaymentActivity pay = payment();
        pay.findViewById(R.id.passenger_leve).performClick();
        confirm();
        // The dispute is filed asynchronously and the screen finishes after it, so the test waits
        // for finishing before reading lastDispute.
        idleUntil("the dispute", pay::isFinishing);
        assertEquals(pay.getString(R.string.passenger_leve_ride), lastDispute().get("description").getAsString());
        assertEquals(pay.getIntent().getStringExtra("data1"), lastDispute().get("jobId").getAsString());
    }

    @Test
    public void upfrontFarePaidInCashThenFinishOpensTheReceipt() {
        online();
        DriverOnWayActivity trip = onWay(acceptedCall());
        String jobId = jobId(trip);
        tap(trip, "arrived");
        tap(trip, "started");
        // The upfront button shows only once the trip has started.
        assertEquals(View.VISIBLE, trip.findViewById(R.id.up_fornt).getVisibility());
        trip.findViewById(R.id.up_fornt).performClick();
        // The upfront screen is started for a result, so its intent is taken from the for-result
        // queue.
        Intent upfront = shadowOf(trip).getNextStartedActivityForResult().intent;
        UpFrontPayment fare = open(UpFrontPayment.class, upfront);
        idleUntil("the upfront fare", () -> fare.findViewById(R.id.button_layout).getVisibility() == View.VISIBLE);
        assertEquals("$6.50", text(fare, R.id.total));
        fare.findViewById(R.id.payment_received).performClick();
        confirm();
        idleUntil("the payment", fare::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(fare).getResultCode());
        assertTrue(job(jobId).get("upFront").getAsBoolean());

        // Robolectric does not deliver results between activities. Handing back the same intent
        // with RESULT_OK runs the trip screen's result handling, which switches the button to
        // finish-only.
        shadowOf(trip).receiveResult(upfront, Activity.RESULT_OK, null);
        idleUntil("the finish button", () -> trip.getString(R.string.finish_only).equals(text(trip, R.id.job_status_btn)));
        end(trip);
        // After an upfront payment, ending goes straight to the receipt with the upfront total and
        // skips the payment screen.
        Intent receipt = started(ReciptActivity.class);
        assertEquals("6.50", receipt.getStringExtra(ReciptActivity.KEY_TOTAL_FARE));
        assertEquals("finished", status(jobId));
    }

    @Test
    public void receiptShowsTheFareAndSupportSendsADispute() {
        online();
        // The receipt intent is built by hand. "paynow" selects the credit card wording, and
        // "12.5" must show with two decimals.
        Intent intent = new Intent(app(), ReciptActivity.class).putExtra(ReciptActivity.KEY_PAYMENT_TYPE, "paynow")
                .putExtra("data1", "job-done-1").putExtra(ReciptActivity.KEY_TOTAL_FARE, "12.5")
                .putExtra(ReciptActivity.KEY_CUSTOMER_NUMBER, "+15550111").putExtra(ReciptActivity.KEY_JOB_TYPE, "normal");
        ReciptActivity receipt = open(ReciptActivity.class, intent);
        assertEquals("$12.50", text(receipt, R.id.total));
        assertEquals("Customer paid through CREDIT CARD", text(receipt, R.id.paywith));
        // Only the year is checked, so the test does not depend on the day it runs.
        assertTrue(text(receipt, R.id.date).contains(String.valueOf(DateTime.now().getYear())));

        receipt.findViewById(R.id.bCustomerSupport).performClick();
        idleFor(100);
        // The support dialog is taken as the first fragment in the manager, so it must be the only
        // fragment at this point.
        GetSupportFragment support = (GetSupportFragment) receipt.getSupportFragmentManager().getFragments().get(0);
        ((EditText) support.getView().findViewById(R.id.support_message)).setText("The rider left a bag");
        support.getView().findViewById(R.id.support_submit).performClick();
        idleUntil("the dispute", () -> lastDispute().toString().contains("The rider left a bag"));
        // The fragment list empties once the dialog dismisses itself after sending.
        idleUntil("the dialog to close", () -> receipt.getSupportFragmentManager().getFragments().isEmpty());
        assertEquals("job-done-1", lastDispute().get("jobId").getAsString());

        receipt.findViewById(R.id.bFinish).performClick();
        assertTrue(receipt.isFinishing());
    }

    @Test
    public void homeJobBarOpensTheScreenOfTheJobsStatus() {
        online();
        String jobId = acceptedCall().getStringExtra("jobId");
        TextView bar = home.get().findViewById(R.id.job_status);
        // Resuming home refreshes the bar. Its text carries the job type and later the status,
        // which is what the waits match on.
        home.pause().resume();
        idleUntil("the job bar", () -> bar.getVisibility() == View.VISIBLE && bar.getText().toString().contains("normal"));
        bar.performClick();
        assertEquals(jobId, started(DriverOnWayActivity.class).getStringExtra("jobId"));

        // Once the job is completed server-side, the same bar leads to the payment screen instead
        // of the on-way screen.
        moveJob(jobId, "arrived", "started", "completed");
        home.pause().resume();
        idleUntil("the job bar", () -> bar.getText().toString().contains("completed"));
        bar.performClick();
        assertEquals(jobId, started(NormalPaymentActivity.class).getStringExtra("data1"));
    }

    @Test
    public void onWayScreenOfAnEndedJobOpensItsPaymentAndOfACancelledOneGoesHome() {
        online();
        Intent intent = acceptedCall();
        String jobId = intent.getStringExtra("jobId");
        moveJob(jobId, "arrived", "started", "completed");
        // Opening the on-way screen for a completed job forwards it to payment and finishes the
        // screen. For a cancelled job it goes home.
        DriverOnWayActivity completed = onWay(intent);
        assertEquals(jobId, started(NormalPaymentActivity.class).getStringExtra("data1"));
        assertTrue(completed.isFinishing());
        moveJob(jobId, "cancelled");
        DriverOnWayActivity cancelled = onWay(intent);
        started(MainScreenActivity.class);
        assertTrue(cancelled.isFinishing());
    }
}
