/*
 * Job tests share these steps. online() signs in, builds home and starts GPSService the way home
 * would. open() keeps track of each screen so that finished ones, and at the end all of them, get
 * destroyed. request() posts a rider or dispatcher request to the stub server and records the job
 * id. After each test, close() cancels any recorded job still in progress, destroys the screens
 * and the service, and deletes the job database. The other helpers send socket events spaced past
 * the repeat filter, wait for the server's status, and tap the on-way button and the confirmation
 * dialog.
 */
package driver.cab.com.qalb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import driver.cab.com.qalb.communication.database.SQLiteDatabaseHandler;
import driver.cab.com.qalb.communication.models.JobInfo;
import driver.cab.com.qalb.sockets.WebIO;
import driver.cab.com.qalb.ui.MainScreenActivity;
import driver.cab.com.qalb.ui.ReciptActivity;
import driver.cab.com.qalb.utils.GPSService;

import static driver.cab.com.qalb.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the job tests: the driver online with the location service, screens, the jobs on the stand-in. */
public abstract class JobTestBase {

    static final double LAT = 40.7580, LNG = -73.9855;
    /**
     * Every controller that is built, in order, so that closeFinished can destroy them.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Ids of the jobs requested in this test, so that close() can cancel any left in progress.
     */
    private final List<String> jobs = new ArrayList<>();
    private ServiceController<GPSService> service;
    /**
     * Kept so that syncedFromHomeBar can pause, resume and read the same home.
     */
    ActivityController<MainScreenActivity> home;

    @After
    public void close() {
        idleFor(300);   // answers still on their way reach the screens before they close
        // the driver cancels what a test left open, so the next test's job is the driver's only one
        for (String id : jobs) {
            // Only jobs still active get a cancel, since a finished or cancelled job cannot be
            // moved and a pending one is not the driver's yet.
            if (!status(id).matches("pending|finished|cancelled")) {
                send("information", "{\"jobId\":\"" + id + "\",\"jobStatus\":\"cancelled\"}");
            }
        }
        closeFinished(true);
        if (service != null) service.destroy();
        // the job database's handler is a singleton that outlives the test: the next test starts as a new install
        SQLiteDatabaseHandler.deleteDataBase(app());
    }

    /** The system destroys finished screens (all of them at the end of a test). */
    void closeFinished(boolean all) {
        // The loop runs over a copy, since removing from opened while iterating it directly would
        // throw.
        for (ActivityController<?> c : new ArrayList<>(opened)) {
            if (all || c.get().isFinishing()) {
                c.pause().stop().destroy();
                opened.remove(c);
            }
        }
    }

    /** Signs in near Times Square, opens home and starts the location service as home does. */
    void online() {
        // The fix is set before home is built so it sees a position, and set again once the
        // service runs so the service gets one too.
        setLocation(LAT, LNG);
        home = Robolectric.buildActivity(MainScreenActivity.class, signIn(DRIVER_EMAIL, DRIVER_PASSWORD)).setup();
        opened.add(home);
        idleUntil("the socket", () -> WebIO.getInstance().connected());
        service = Robolectric.buildService(GPSService.class,
                new Intent().putExtra(GPSService.KEY_ACTION, GPSService.COMMAND_START_LOCATION)).create().startCommand(0, 0);
        setLocation(LAT, LNG);
        idleFor(200);
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        // Screens that finished are destroyed first, as the system would do before the new one
        // shows.
        closeFinished(false);
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** The next screen the app starts, from any context. */
    static Intent started(Class<?> type) {
        Intent[] next = new Intent[1];
        // Started intents are popped until one for this class turns up, and the ones passed over
        // are dropped.
        idleUntil(type.getSimpleName(), () -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null
                && next[0].getComponent() != null && type.getName().equals(next[0].getComponent().getClassName()));
        return next[0];
    }

    /** The rider's (call) or dispatcher's (dispatch) request for this driver, from the stand-in's endpoint; returns the new job's id. */
    String request(String type, String via, String jobJson) {
        JsonObject r = stub("POST", "/stub/request", "{\"type\":\"" + type + "\",\"via\":\"" + via + "\",\"email\":\""
                + DRIVER_EMAIL + "\",\"job\":" + jobJson + "}");
        // The whole reply is the failure message, so a refusal shows its reason.
        assertTrue(r.toString(), r.get("success").getAsBoolean());
        jobs.add(r.get("jobId").getAsString());
        return r.get("jobId").getAsString();
    }

    static JsonObject job(String id) {
        return stub("GET", "/stub/state", null).getAsJsonObject("jobs").getAsJsonObject(id);
    }

    static String status(String jobId) {
        return job(jobId).get("jobStatus").getAsString();
    }

    static JsonObject lastDispute() {
        JsonArray all = stub("GET", "/stub/state", null).getAsJsonArray("disputes");
        // An empty object is returned when there are none, so callers reading a field get null
        // instead of an index error.
        return all.size() == 0 ? new JsonObject() : all.get(all.size() - 1).getAsJsonObject();
    }

    /** What the app sends for a job, as its screens send it (spaced past WebIO's 100 ms repeat filter). */
    static void send(String event, String json) {
        idleFor(150);
        try {
            // emit returns whether the event was sent. A false, such as one dropped by the repeat
            // filter, fails with the event name.
            assertTrue(event, WebIO.getInstance().emit(event, new JSONObject(json)));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    static void waitStatus(String jobId, String status) {
        idleUntil(status, () -> status.equals(status(jobId)));
    }

    /** Moves the taken job on as its on-way screen does. */
    static void moveJob(String jobId, String... statuses) {
        for (String status : statuses) {
            send("information", "{\"jobId\":\"" + jobId + "\",\"jobStatus\":\"" + status + "\"}");
            waitStatus(jobId, status);
        }
    }

    static String jobId(Activity screen) {
        return screen.getIntent().getStringExtra("jobId");
    }

    /** Taps the on-way screen's state button; waits for the server to have the status (if online) and the button to move on. */
    static void tap(Activity screen, String status) {
        TextView button = screen.findViewById(R.id.job_status_btn);
        // The label before the tap, so the wait can tell when the button has moved to its next
        // state.
        String before = button.getText().toString();
        idleFor(150);
        button.performClick();
        // Null means the server is not expected to hear of it, as when the app is offline.
        if (status != null) waitStatus(jobId(screen), status);
        idleUntil("the button", () -> !before.equals(button.getText().toString()));
    }

    /** Taps the state button that ends the trip and confirms (spaced past WebIO's repeat filter like tap). */
    static void end(Activity screen) {
        idleFor(150);
        screen.findViewById(R.id.job_status_btn).performClick();
        confirm();
    }

    private static NetworkInfo connection;

    /** The network comes and goes (Robolectric's connectivity shadow); the socket stays up. */
    static void connected(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The first real NetworkInfo is cached, so going back online restores it after a null was
        // set.
        if (connection == null) connection = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(online ? connection : null);
    }

    /** The job as the offline trip meter stored it. */
    static JobInfo stored() {
        // The first stored row holds the job as JSON, written by the offline meter.
        return new Gson().fromJson(SQLiteDatabaseHandler.getTollTipPassenger(app()).get(0).getJobInfoData(), JobInfo.class);
    }

    /** The payment screen in offline fare mode shows the stored fare; cash opens the receipt. Returns the stored job. */
    JobInfo paidInCashOffline(Class<? extends Activity> type) {
        Activity pay = open(type, started(type));
        JobInfo local = stored();
        // The total shown is the stored fare formatted as money, and the label says offline fare
        // mode.
        assertEquals(money(local.getTotalFare()), text(pay, R.id.total));
        assertEquals(pay.getString(R.string.offline_fare_mode), text(pay, R.id.upfornt_lable));
        pay.findViewById(R.id.payment_received).performClick();
        confirm();
        assertEquals("cash", started(ReciptActivity.class).getStringExtra(ReciptActivity.KEY_PAYMENT_TYPE));
        return local;
    }

    /** The network is back: a tap on home's offline job bar syncs the job, which the stand-in then has finished with this fare. */
    void syncedFromHomeBar(String jobId, double fare) {
        connected(true);
        // Pausing and resuming makes home read the offline job again and show its bar.
        home.pause().resume();
        TextView bar = home.get().findViewById(R.id.job_status);
        assertEquals("An Offline Job In Progress", bar.getText().toString());
        bar.performClick();
        idleUntil("the sync", () -> job(jobId).has("synced"));
        assertEquals("finished", status(jobId));
        // A tolerance of 0.01 allows for the cent rounding of the fare.
        assertEquals(fare, job(jobId).get("totalFare").getAsDouble(), 0.01);
    }

    static String money(double amount) {
        // Locale.US fixes the dot as the decimal sign, so 12.3 gives "$12.30" on any machine.
        return String.format(Locale.US, "$%.2f", amount);
    }

    /** Taps the OK of the confirmation dialog the screen shows. */
    static void confirm() {
        // The test waits until the dialog is showing, since screens open it after posted work.
        idleUntil("the confirmation", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
    }
}
