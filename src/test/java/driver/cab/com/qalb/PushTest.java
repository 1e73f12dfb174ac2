/*
 * Robolectric tests of push handling through GCM. In the first test, the home screen's
 * registration is answered by running GCMIntentService; the stored registration id must then
 * appear on the backend as the driver's device key after the screen resumes. In the second test, a
 * RECEIVE broadcast carrying a new-call JSON payload is handled like a driver notification and
 * starts JobCallActivity with the parcelled client. runGcmService stands in for Android by picking
 * the matching started-service intent and running the intent service synchronously on the test
 * thread.
 */
package driver.cab.com.qalb;

import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import driver.cab.com.qalb.communication.response.OnDriverResponse;
import driver.cab.com.qalb.sockets.WebIO;
import driver.cab.com.qalb.ui.JobCallActivity;
import driver.cab.com.qalb.ui.MainScreenActivity;

import static driver.cab.com.qalb.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class PushTest {

    /** Runs the GCM intent service on the next intent with this action started for it, as Android runs an IntentService. */
    private static void runGcmService(String action) {
        // The one-element array lets the lambda hand the matching intent out of idleUntil.
        Intent[] next = new Intent[1];
        // Each poll removes one started service, so services that are not GCMIntentService with
        // this action are dropped along the way.
        idleUntil(action, () -> (next[0] = shadowOf(app()).getNextStartedService()) != null
                && GCMIntentService.class.getName().equals(next[0].getComponent().getClassName()) && action.equals(next[0].getAction()));
        // The create, handleIntent, destroy sequence runs the service's intent handling once,
        // right here, instead of on a worker thread.
        Robolectric.buildIntentService(GCMIntentService.class, next[0]).create().handleIntent().destroy();
    }

    private static JsonObject driver() {
        // This reads the stub backend's current state and returns the record of the seeded driver
        // account.
        return stub("GET", "/stub/state", null).getAsJsonObject("users").getAsJsonObject("drv-sam");
    }

    @Test
    public void registrationIdIsStoredAndSentWithUpdateProfile() {
        ActivityController<MainScreenActivity> home = Robolectric.buildActivity(MainScreenActivity.class,
                signIn(DRIVER_EMAIL, DRIVER_PASSWORD)).setup();
        idleUntil("the socket", () -> WebIO.getInstance().connected());
        // the home screen asked GCM to register; the push service answers with a registration id
        runGcmService("com.google.android.c2dm.intent.REGISTRATION");
        String regId = GCMRegistrar.getRegistrationId(app());
        // A non-empty id proves the REGISTRATION intent was handled and its id was stored.
        assertFalse(regId.isEmpty());

        // Pausing and resuming the home screen is what sends the profile update, now carrying the
        // stored registration id.
        home.pause().resume();
        idleUntil("the device key on the server", () -> driver().has("deviceKey") && regId.equals(driver().get("deviceKey").getAsString()));
        assertEquals("android", driver().get("deviceType").getAsString());
        // Closing the controller's lifecycle keeps this home screen from outliving the test.
        home.pause().stop().destroy();
    }

    @Test
    public void pushMessageIsHandledLikeADriverNotification() {
        home();
        // the device's push service holds the permission the app's receiver demands of senders
        shadowOf(app()).grantPermissions("com.google.android.c2dm.permission.SEND");
        String data = "{\"success\":true,\"type\":\"newCall\",\"message\":\"New ride request\",\"jobId\":\"job-ride-1\","
                + "\"client\":{\"_id\":\"cli-riley\",\"displayName\":\"Riley Brooks\",\"jobId\":\"job-ride-1\","
                + "\"latitude\":40.7536,\"longitude\":-73.9832,\"jobOriginAddress\":\"Bryant Park, New York\"}}";
        // The category is the app's package name, as GCM addresses its broadcasts, and the payload
        // travels in the data extra.
        app().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app().getPackageName())
                .putExtra("data", data));
        // The receiver only starts the service; the service's handling runs here.
        runGcmService("com.google.android.c2dm.intent.RECEIVE");
        Intent[] call = new Intent[1];
        // Started activities are popped until the call screen appears, and others on the way are
        // discarded.
        idleUntil("the call screen", () -> (call[0] = shadowOf(app()).getNextStartedActivity()) != null
                && call[0].getComponent() != null && JobCallActivity.class.getName().equals(call[0].getComponent().getClassName()));
        // The client object from the payload must reach the call screen intact, as the parcelled
        // client's id shows.
        assertEquals("cli-riley", ((OnDriverResponse.Client) call[0].getParcelableExtra("client")).getId());
    }
}
