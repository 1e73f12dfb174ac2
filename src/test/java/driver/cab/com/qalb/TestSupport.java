/*
 * Shared test steps: waiting on the main looper, calling the test server named by the
 * driver.server property, setting up location, and signing in through the real sign-in screen.
 * home chains signIn, builds the home screen from the intent it returns and waits for the socket
 * to connect. The wait helpers pump the main looper and move both real time and the device clock
 * through tick, so network replies and timed views progress together. launch and signIn first
 * grant location and mark the tutorial as seen, so the launcher behaves as on a device that has
 * used the app.
 */
package driver.cab.com.qalb;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import driver.cab.com.qalb.ui.MainScreenActivity;
import driver.cab.com.qalb.utils.DataUpdateFlags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests: waiting for replies, the stand-in's test endpoint, signing in as a user does. */
public final class TestSupport {

    /**
     * Credentials of the seeded driver account, which the test server must already hold; home
     * signs in with them.
     */
    public static final String DRIVER_EMAIL = "sam.driver@example.com";
    public static final String DRIVER_PASSWORD = "Driver123";

    private TestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds; replies from the network arrive on other threads. */
    public static void idleUntil(String what, BooleanSupplier condition) {
        // The 15 s deadline is in real time; the condition is checked before each round, so one
        // that already holds returns after a single final idle.
        long deadline = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            tick();
        }
        // This last idle runs anything posted by the step that made the condition true before the
        // caller inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets pending work run for a while (for checking that something does not happen). */
    public static void idleFor(long millis) {
        // Each round takes at least 10 ms, so idleFor(50) runs about five rounds and moves the
        // device clock on by about 50 ms.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            tick();
        }
    }

    /**
     * Waits 10 ms and moves the device clock on by as much. Robolectric's SystemClock.sleep only moves
     * the clock, so a wait built on it alone runs the clock ahead of real time as fast as the machine
     * loops, and a timed view (a 2.75 s snackbar) comes and goes between two checks.
     */
    private static void tick() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // An interrupted wait is turned into a test failure instead of being ignored.
            throw new AssertionError(e);
        }
        SystemClock.sleep(10);
    }

    /** Calls the backend stand-in's own endpoints (/stub/request, /stub/state): the rider's or dispatcher's side. */
    public static JsonObject stub(String method, String path, String json) {
        try {
            // If the property is unset, the URL becomes "null" plus the path, which has no
            // protocol and fails as MalformedURLException, reported as an AssertionError.
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("driver.server") + path).openConnection();
            c.setRequestMethod(method);
            // A body is sent only when json is given, so state reads go out as plain requests with
            // no body.
            if (json != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream os = c.getOutputStream()) {
                    os.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Codes of 400 and up are read from the error stream, so a failing reply's body is
            // still parsed and returned.
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            // The \A delimiter makes the whole stream one token, and an empty body becomes {} and
            // so an empty object; a reply that is not a JSON object throws, which is wrapped
            // below.
            try (Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                return JsonParser.parseString(s.hasNext() ? s.next() : "{}").getAsJsonObject();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void grantLocation() {
        shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** A GPS fix as the device would report it. */
    public static Location setLocation(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Accuracy of 5 m and timestamps of now, in both clocks, make the fix look fresh and
        // precise to the code that receives it.
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = (LocationManager) app().getSystemService(android.content.Context.LOCATION_SERVICE);
        // The GPS provider is enabled before the fix is simulated so that listeners on it receive
        // it.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
        return location;
    }

    /** Starts the launcher activity as Android does. */
    public static MainActivity launch() {
        grantLocation();
        DataUpdateFlags.persistTutorial(app(), false);   // a device that has seen the tutorial
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        MainActivity activity = (MainActivity) Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs work that setup posted to the main looper before the activity is handed back.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Signs in through the sign-in screen and returns the intent of the screen it opens (the home screen). */
    public static Intent signIn(String email, String password) {
        grantLocation();
        DataUpdateFlags.persistTutorial(app(), false);
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        MainActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.mail)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login).performClick();
        // A one-element array lets the lambda store the intent it found for use after the wait.
        Intent[] next = new Intent[1];
        // Each poll consumes one started intent, so permission requests and other starts are
        // passed over until the home screen's intent appears.
        idleUntil("the home screen", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
                && next[0].getComponent() != null
                && MainScreenActivity.class.getName().equals(next[0].getComponent().getClassName()));
        // The sign-in screen is torn down only if it finished itself after starting the home
        // screen.
        if (activity.isFinishing()) {
            controller.pause().stop().destroy(); // as Android does with the finished sign-in screen
        }
        return next[0];
    }

    /** Signs in as the seeded driver and opens the home screen. */
    public static MainScreenActivity home() {
        Intent intent = signIn(DRIVER_EMAIL, DRIVER_PASSWORD);
        MainScreenActivity home = Robolectric.buildActivity(MainScreenActivity.class, intent).setup().get();
        // Waiting for the socket singleton to connect ensures tests that rely on server pushes do
        // not start before the connection exists.
        idleUntil("the socket", () -> driver.cab.com.qalb.sockets.WebIO.getInstance().connected());
        assertTrue(home.findViewById(R.id.container) != null);
        return home;
    }

    /**
     * Consumes started intents until one names the requested type, then builds and sets up that
     * activity from the intent.
     */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] next = new Intent[1];
        idleUntil(type.getSimpleName(), () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null
                && type.getName().equals(next[0].getComponent().getClassName()));
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Whether some view on the screen (a snackbar among them) shows exactly the text. */
    static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search that stops at the first exact match; unlike the visibility check in
     * StartApp's print, it also looks inside hidden views.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The seeded driver as the stand-in holds it. */
    static JsonObject serverUser() {
        // Reads the seeded driver's entry under users from a fresh fetch of the server state.
        return stub("GET", "/stub/state", null).getAsJsonObject("users").getAsJsonObject("drv-sam");
    }
}
