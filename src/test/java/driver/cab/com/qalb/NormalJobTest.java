package driver.cab.com.qalb;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import driver.cab.com.qalb.communication.response.OnDriverResponse;
import driver.cab.com.qalb.ui.DriverOnWayActivity;
import driver.cab.com.qalb.ui.JobCallActivity;
import driver.cab.com.qalb.ui.MainScreenActivity;
import driver.cab.com.qalb.utils.GPSService;

import static driver.cab.com.qalb.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class NormalJobTest {

    private static final double LAT = 40.7580, LNG = -73.9855;
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private ServiceController<GPSService> service;

    @After
    public void close() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        if (service != null) service.destroy();
    }

    /** Signs in at the given point and starts the location service as the home screen does. */
    private void online() {
        setLocation(LAT, LNG);
        home();
        service = Robolectric.buildService(GPSService.class,
                new Intent().putExtra(GPSService.KEY_ACTION, GPSService.COMMAND_START_LOCATION)).create().startCommand(0, 0);
        setLocation(LAT, LNG);
        idleFor(200);
    }

    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** The next screen the app starts, from any context. */
    private Intent started(Class<?> type) {
        Intent[] next = new Intent[1];
        idleUntil(type.getSimpleName(), () -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null && next[0].getComponent() != null
                && type.getName().equals(next[0].getComponent().getClassName()));
        return next[0];
    }

    private static JsonObject job(String id) {
        return stub("GET", "/stub/state", null).getAsJsonObject("jobs").getAsJsonObject(id);
    }

    /** A rider asks for a ride from Bryant Park (half a kilometre from the driver); returns the new job's id. */
    private static String riderCalls(String via, String more) {
        JsonObject r = stub("POST", "/stub/request", "{\"type\":\"call\",\"via\":\"" + via + "\",\"job\":{"
                + "\"jobOriginLatitude\":40.7536,\"jobOriginLongitude\":-73.9832,\"jobOriginAddress\":\"Bryant Park\","
                + "\"jobDestinationLatitude\":40.7506,\"jobDestinationLongitude\":-73.9935,"
                + "\"jobDestinationAddress\":\"Penn Station\",\"passengerNumber\":\"2\"" + more + "}}");
        assertTrue(r.toString(), r.get("success").getAsBoolean());
        return r.get("jobId").getAsString();
    }

    @Test
    public void riderCallAcceptedWithEtaOpensTheOnWayScreen() {
        online();
        String jobId = riderCalls("socket", "");
        Intent call = started(JobCallActivity.class);
        OnDriverResponse.Client client = call.getParcelableExtra("client");
        assertEquals("cli-riley", client.getId());
        JobCallActivity screen = open(JobCallActivity.class, call);
        assertEquals("Riley Brooks", ((TextView) screen.findViewById(R.id.name)).getText().toString());
        assertEquals("ETA 1 mins", ((TextView) screen.findViewById(R.id.eta_time)).getText().toString());

        screen.findViewById(R.id.accept_btn).performClick();
        Intent onWay = started(DriverOnWayActivity.class);
        assertEquals(jobId, onWay.getStringExtra("jobId"));
        assertEquals("accepted", job(jobId).get("jobStatus").getAsString());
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
        idleUntil("the decline", () -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.customer_declined_eta),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((android.support.v7.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        started(MainScreenActivity.class);
        assertEquals("pending", job(jobId).get("jobStatus").getAsString());
    }
}
