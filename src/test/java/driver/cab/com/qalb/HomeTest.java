/*
 * Robolectric tests drive the signed-in home screen against the stub server that the TestSupport
 * helpers talk to. They cover the drawer's profile and menu, the map's markers and camera, the
 * online switch, the job bar and connectivity message, version prompts, log-out and the ranking of
 * location fixes. Each test builds home through home() or signIn plus buildActivity. It then
 * advances the main looper with idle, idleFor or idleUntil, so that socket answers and posted work
 * have arrived before it asserts. Robolectric does not run the location service by itself, so
 * gps() must be called after home is set up and before a setLocation fix is expected to reach the
 * server. What the server stored is read back through stub("GET", "/stub/state").
 */
package driver.cab.com.qalb;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import driver.cab.com.qalb.communication.models.User;
import driver.cab.com.qalb.sockets.WebIO;
import driver.cab.com.qalb.ui.CompanyDriverOnWayActivity;
import driver.cab.com.qalb.ui.EarningMainActivity;
import driver.cab.com.qalb.ui.GoToStoreActivity;
import driver.cab.com.qalb.ui.MainScreenActivity;
import driver.cab.com.qalb.ui.PaymentActivity;
import driver.cab.com.qalb.ui.fragments.MainFragment;
import driver.cab.com.qalb.ui.fragments.SettingFragment;
import driver.cab.com.qalb.ui.fragments.SupportFragment;
import driver.cab.com.qalb.ui.fragments.TrackHistoryFragment;
import driver.cab.com.qalb.ui.fragments.VideosFragment;
import driver.cab.com.qalb.utils.AnimatedMarker;
import driver.cab.com.qalb.utils.GPSService;
import driver.cab.com.qalb.utils.LocationUtils;
import driver.cab.com.qalb.utils.UserData;

import static driver.cab.com.qalb.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class HomeTest {

    /**
     * The expected texts are the stored profile of the driver that home() signs in.
     */
    @Test
    public void drawerShowsTheStoredDriverAndEachItemOpensItsScreen() {
        MainScreenActivity home = home();
        RecyclerView drawer = drawer(home);
        assertEquals("Sam Carter", text(drawer, R.id.name));
        assertEquals("Online", text(drawer, R.id.available));
        assertEquals("NYC 4821", text(drawer, R.id.number));
        assertEquals("Black Sedan", text(drawer, R.id.cab));
        assertEquals("Toyota Camry", text(drawer, R.id.company));
        ImageView picture = drawer.findViewById(R.id.user_pic);
        // The picture is set after an asynchronous load, so the test waits for a drawable instead
        // of checking it at once.
        idleUntil("the driver's picture", () -> picture.getDrawable() != null);

        // Each pair holds a drawer adapter position and the screen that row should show.
        // MainFragment comes last so that the container ends back on the home map.
        Object[][] items = {{2, TrackHistoryFragment.class}, {3, EarningMainActivity.class}, {4, VideosFragment.class},
                {5, SupportFragment.class}, {6, SettingFragment.class}, {7, PaymentActivity.class}, {1, MainFragment.class}};
        for (Object[] item : items) {
            row(drawer, (Integer) item[0]).performClick();
            // The idle lets a fragment transaction commit before the container is queried.
            shadowOf(Looper.getMainLooper()).idle();
            Class<?> screen = (Class<?>) item[1];
            // Fragments replace the content of R.id.container in place, while activities only show
            // up as a started intent.
            if (Fragment.class.isAssignableFrom(screen)) {
                assertEquals(screen, home.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
            } else {
                // getNextStartedActivity removes the intent it returns, so each pass sees only the
                // activity that its own click started.
                assertEquals(screen.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }

    @Test
    public void mapGetsTheCarFollowsItAndDrawsHailsAndOtherDrivers() throws InterruptedException {
        MainScreenActivity home = home();
        GoogleMap map = map(home);
        // The service has to be running before the fix is set, or no position would reach the
        // socket and no hails or drivers would be drawn.
        gps();
        setLocation(40.7570, -73.9860);
        // The four markers around the fix come from the server's answer to the position, so the
        // test waits until all of them are placed.
        idleUntil("hails and other drivers", () -> markerAt(map, 40.7562, -73.9868) != null
                && markerAt(map, 40.7599, -73.9810) != null && markerAt(map, 40.7614, -73.9776) != null
                && markerAt(map, 40.7505, -73.9934) != null);
        assertNotNull(markerAt(map, 40.7570, -73.9860));
        assertEquals(new LatLng(40.7570, -73.9860), map.getCameraPosition().target);
        // Five markers means the car plus the four from the server, so nothing is drawn twice.
        assertEquals(5, map.getMarkers().size());

        ((CheckBox) home.findViewById(R.id.naviagtion_checkbox)).setChecked(true);
        // Checking the navigation box hides the my-location button and leaves the camera following
        // the car.
        assertEquals(View.GONE, home.findViewById(R.id.my_location).getVisibility());
        // Thread.sleep lets wall-clock time pass before the next fix, which idling the looper's
        // clock does not do.
        Thread.sleep(150);
        setLocation(40.7590, -73.9850);
        shadowOf(Looper.getMainLooper()).idle();
        // With navigation on, the camera target moves to the new fix without any tap.
        assertEquals(new LatLng(40.7590, -73.9850), map.getCameraPosition().target);
    }

    /** First launch: the map is ready while the location request is still open, then the driver allows it. */
    @Test
    public void otherDriversShowOnceTheLocationAskedForIsAllowed() {
        Intent intent = signIn(DRIVER_EMAIL, DRIVER_PASSWORD);
        // Both location permissions start denied, so home has to ask for them and the map comes up
        // before any answer.
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainScreenActivity home = Robolectric.buildActivity(MainScreenActivity.class, intent).setup().get();
        idleUntil("the socket", () -> WebIO.getInstance().connected());
        GoogleMap map = map(home);
        grantLocation();   // the answer to the home fragment's request (its code 2)
        home.getSupportFragmentManager().findFragmentById(R.id.container).onRequestPermissionsResult(2,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        // gps() only finds the start intent that home issued once the grant was handled.
        gps();
        setLocation(40.7570, -73.9860);
        // Drivers nearby appear only after the grant, once the service has sent a fix for this
        // position.
        idleUntil("the drivers nearby", () -> markerAt(map, 40.7614, -73.9776) != null && markerAt(map, 40.7505, -73.9934) != null);
    }

    /** A car marker given a new place while it moves goes on to that place when it arrives, without moving to the first one again. */
    @Test
    public void aMovingCarMarkerGoesOnToThePlaceGivenOnTheWay() {
        ShadowChoreographer.setPaused(true); // frames wait for the clock, so a move takes its 3 s
        Marker marker = new Marker(new ArrayList<>(), new MarkerOptions().position(new LatLng(40.7570, -73.9860)));
        AnimatedMarker car = new AnimatedMarker(marker);
        Location first = new Location("gps"), second = new Location("gps");
        first.setLatitude(40.7580);
        first.setLongitude(-73.9860);
        second.setLatitude(40.7580);
        second.setLongitude(-73.9840);
        // Timeline: the first move runs from 0 to 3 s, and the second is added at 1 s and is
        // queued. It should run from 3 s to 6 s. After 7.5 s in total, the marker is exactly at
        // the second place only if the first move was not repeated.
        car.addLocation(first);
        frames(1000);
        car.addLocation(second);
        frames(6500); // 3 s a move: the second ends at 6 s, or at 9 s after the first once more
        // The 1e-9 tolerance requires the move to have finished, not to be partway along it.
        assertEquals(-73.9840, marker.getPosition().longitude, 1e-9);
    }

    @Test
    public void homeShowsTheActiveJobThePaymentMethodPromptAndTheOfflineMessage() throws Exception {
        ActivityController<MainScreenActivity> controller = Robolectric.buildActivity(MainScreenActivity.class,
                signIn(DRIVER_EMAIL, DRIVER_PASSWORD)).setup();
        MainScreenActivity home = controller.get();
        idleUntil("the socket", () -> WebIO.getInstance().connected());
        // The payment-method prompt is expected at once for this signed-in driver, and its
        // enter-now button opens the payment screen.
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_scnak_bar).getVisibility());
        assertEquals(home.getString(R.string.payment_method_exist), text(home.findViewById(R.id.ll_scnak_bar), R.id.tv_message));
        home.findViewById(R.id.bt_enter_now).performClick();
        assertEquals(PaymentActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // the dispatcher's job is taken on the driver's socket, as the job-call screen does
        WebIO.getInstance().emit("acceptDispatchInformation", new JSONObject().put("jobId", "job-disp-1"));
        // The job counts as taken once the server's record for it has a driver.
        idleUntil("the job taken", () -> stub("GET", "/stub/state", null).getAsJsonObject("jobs")
                .getAsJsonObject("job-disp-1").has("driver"));
        idleFor(150); // WebIO drops an event sent again within 100 ms under the same name
        // Pausing and resuming makes home check again for an active job, which is what shows the
        // job bar.
        controller.pause().resume();
        TextView bar = home.findViewById(R.id.job_status);
        idleUntil("the job bar", () -> bar.getVisibility() == View.VISIBLE);
        assertEquals("You have an active priority job (onway), tap to open it", bar.getText().toString());
        bar.performClick();
        Intent job = shadowOf(home).getNextStartedActivity();
        assertEquals(CompanyDriverOnWayActivity.class.getName(), job.getComponent().getClassName());
        // The bar's click passes the job id on to the on-way screen.
        assertEquals("job-disp-1", job.getStringExtra("jobId"));

        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A null active network together with the connectivity broadcast makes home treat the
        // device as offline, and the same bar then shows the internet message.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(home.getString(R.string.please_enable_your_internet), bar.getText().toString());
    }

    @Test
    public void drawerSwitchTakesTheDriverOfflineAndOnlineThroughTheServer() {
        MainScreenActivity home = home();
        RecyclerView drawer = drawer(home);
        // The driver starts online, so the first click takes them offline and the second brings
        // them back.
        for (String status : new String[]{"offline", "online"}) {
            idleFor(150); // WebIO drops an event sent again within 100 ms under the same name
            drawer.findViewById(R.id.active_status).performClick();
            // A second of looper time lets the switch's delayed work run and its event reach the
            // socket.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The server keeps the status as an array, and its first element is compared.
            idleUntil(status + " on the server", () -> status.equals(driverState().getAsJsonArray("status").get(0).getAsString()));
            String label = status.equals("offline") ? "Offline" : "Online";
            idleUntil("the label " + label, () -> label.equals(text(drawer, R.id.available)));
            // The answer also updates the locally stored profile, not only the label.
            assertEquals(status, UserData.getProfileInfo(app()).getStatus().get(0));
            // The progress bar shown while the request is pending has to be hidden once the answer
            // is in.
            assertEquals(View.GONE, drawer.findViewById(R.id.progressBar).getVisibility());
        }
    }

    /** With the socket down (no answer comes), a menu row tapped after the switch leaves the switch as the driver set it. */
    @Test
    public void aMenuRowTappedAfterTheSwitchWithNoAnswerLeavesTheSwitchOff() {
        RecyclerView drawer = drawer(home());
        // With the socket disconnected, the switch's request gets no answer, so only the local
        // state decides what the switch shows.
        WebIO.getInstance().getSocket().disconnect();
        drawer.findViewById(R.id.active_status).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Tapping a menu row re-renders the drawer, which is the moment the switch could snap
        // back.
        row(drawer, 2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ImageView status = drawer.findViewById(R.id.active_status);
        assertEquals(R.drawable.switch_off, shadowOf(status.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void drawerShowsOfflineBusyAndOnlineFromTheStoredStatus() {
        Intent intent = signIn(DRIVER_EMAIL, DRIVER_PASSWORD);
        // Each case gives a stored status, the expected label and whether the switch is enabled.
        // "buzy" is stored exactly as spelled and disables the switch. "on a break" is neither
        // state and shows Online.
        String[][] cases = {{"offline", "Offline", "true"}, {"buzy", "Busy", "false"}, {"on a break", "Online", "true"}};
        for (String[] c : cases) {
            User profile = UserData.getProfileInfo(app());
            profile.setStatus(Collections.singletonList(c[0]));
            UserData.persistProfileUpdate(app(), profile);
            // A fresh home per case reads the profile as it was persisted just before.
            ActivityController<MainScreenActivity> home = Robolectric.buildActivity(MainScreenActivity.class, intent).setup();
            RecyclerView drawer = drawer(home.get());
            assertEquals(c[1], text(drawer, R.id.available));
            assertEquals(Boolean.parseBoolean(c[2]), drawer.findViewById(R.id.active_status).isEnabled());
            // Each home is torn down before the next case builds another, so only one listens at a
            // time.
            home.pause().stop().destroy();
        }
    }

    @Test
    public void locationServiceSendsEachFixAndTheServerStoresIt() {
        home();
        gps();
        // Home registers these socket listeners, and each event name doubles as the failure
        // message.
        for (String event : new String[]{"callDriver", "newDispatchCall", "driverNotification", "clientCallResponse"}) {
            assertTrue(event, WebIO.getInstance().getSocket().hasListeners(event));
        }
        setLocation(40.7411, -73.9897);
        // The server must store exactly the fix's coordinates, since the check uses plain
        // equality.
        idleUntil("the position on the server", () -> driverState().get("latitude").getAsDouble() == 40.7411
                && driverState().get("longitude").getAsDouble() == -73.9897);
        // GPSService.LATITUDE is a static field that keeps the last latitude the service handled.
        assertEquals(40.7411, GPSService.LATITUDE, 0);
    }

    @Test
    public void aForcedNewerVersionOpensTheStorePrompt() {
        // A forced update to version 2 makes home start the store prompt.
        stub("POST", "/stub/request", "{\"type\":\"version\",\"version\":2,\"forceUpdate\":true}");
        try {
            GoToStoreActivity store = next(home(), GoToStoreActivity.class);
            store.findViewById(R.id.bt_update).performClick();
            Intent market = shadowOf(store).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, market.getAction());
            // The update button opens a view intent whose data ends with the app's own package id.
            assertTrue(market.getDataString().endsWith("id=" + app().getPackageName()));
        } finally {
            // The default unforced version-1 reply is restored even if an assert fails, so later
            // tests are not sent to the store.
            stub("POST", "/stub/request", "{\"type\":\"version\",\"version\":1,\"forceUpdate\":false}");
        }
    }

    @Test
    public void onlyAForcedVersionNewerThanTheAppOpensTheStore() {
        Intent intent = signIn(DRIVER_EMAIL, DRIVER_PASSWORD);
        // One reply is newer but not forced, the other is forced but not newer. Neither may open
        // the store, so both conditions are needed.
        String[] replies = {"{\"type\":\"version\",\"version\":3,\"forceUpdate\":false}",
                "{\"type\":\"version\",\"version\":1,\"forceUpdate\":true}"};
        try {
            for (String reply : replies) {
                stub("POST", "/stub/request", reply);
                MainScreenActivity home = Robolectric.buildActivity(MainScreenActivity.class, intent).setup().get();
                // 1.5 s of looper time gives the version request time to get its answer.
                idleFor(1500);
                Intent next;
                // Every activity home started is drained, so a store prompt anywhere in the queue
                // fails the test.
                while ((next = shadowOf(home).getNextStartedActivity()) != null) {
                    assertFalse(reply, next.getComponent() != null
                            && GoToStoreActivity.class.getName().equals(next.getComponent().getClassName()));
                }
            }
        } finally {
            stub("POST", "/stub/request", "{\"type\":\"version\",\"version\":1,\"forceUpdate\":false}");
        }
    }

    @Test
    public void logOutSignsOutStopsTrackingAndReturnsToSignIn() throws Exception {
        MainScreenActivity home = home();
        // The token is kept before log-out so the test can check afterwards that the server
        // rejects it.
        String token = UserData.getToken(app());
        gps();
        // Row 8 of the drawer is log-out, and it asks for confirmation in a dialog.
        row(drawer(home), 8).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
        // Log-out clears the token, the user id and the profile, and drops the socket.
        assertNull(UserData.getToken(app()));
        assertNull(UserData.getUser(app()).getId());
        assertNull(UserData.getProfileInfo(app()).getDisplayName());
        assertNull(WebIO.getInstance().getSocket());
        Intent stop = null;
        // All started services are drained, and the last GPSService intent wins. It must carry the
        // stop command.
        for (Intent started; (started = shadowOf(app()).getNextStartedService()) != null; ) {
            if (GPSService.class.getName().equals(started.getComponent().getClassName())) {
                stop = started;
            }
        }
        assertEquals(GPSService.COMMAND_STOP_LOCATION, stop.getIntExtra(GPSService.KEY_ACTION, -1));
        // signOut reached the server: the token no longer opens anything
        idleUntil("the token dropped", () -> invoiceStatus(token) == 401);
    }

    @Test
    public void isBetterLocationPrefersNewerAndMoreAccurateFixes() {
        // The reference fix is GPS with accuracy 20 at time 1,000,000 ms. Later fixes differ in
        // provider, age and accuracy.
        Location best = fix(LocationManager.GPS_PROVIDER, 1_000_000, 20);
        assertTrue(LocationUtils.isBetterLocation(best, null));
        // 121 000 ms newer is just past two minutes, so a much newer fix wins even from another
        // provider with accuracy 500.
        assertTrue(LocationUtils.isBetterLocation(fix(LocationManager.NETWORK_PROVIDER, 1_000_000 + 121_000, 500), best));
        // Just over two minutes older loses, even with better accuracy.
        assertFalse(LocationUtils.isBetterLocation(fix(LocationManager.GPS_PROVIDER, 1_000_000 - 121_000, 5), best));
        // One second older but more accurate (10 against 20) still wins.
        assertTrue(LocationUtils.isBetterLocation(fix(LocationManager.NETWORK_PROVIDER, 1_000_000 - 1_000, 10), best));
        assertTrue(LocationUtils.isBetterLocation(fix(LocationManager.GPS_PROVIDER, 1_000_000 + 1_000, 20), best));
        // A newer fix that is worse by 80 is accepted from the same provider but refused from
        // another one. A fix worse by 280 is refused even from the same provider.
        assertTrue(LocationUtils.isBetterLocation(fix(LocationManager.GPS_PROVIDER, 1_000_000 + 1_000, 100), best));
        assertFalse(LocationUtils.isBetterLocation(fix(LocationManager.NETWORK_PROVIDER, 1_000_000 + 1_000, 100), best));
        assertFalse(LocationUtils.isBetterLocation(fix(LocationManager.GPS_PROVIDER, 1_000_000 + 1_000, 300), best));
        // An older fix with equal accuracy does not replace the current one.
        assertFalse(LocationUtils.isBetterLocation(fix(LocationManager.GPS_PROVIDER, 1_000_000 - 1_000, 20), best));
    }

    @Test
    public void aClosedHomeScreenNoLongerTakesLocationEvents() {
        ActivityController<MainScreenActivity> controller = Robolectric.buildActivity(MainScreenActivity.class,
                signIn(DRIVER_EMAIL, DRIVER_PASSWORD)).setup();
        // Destroying home has to unregister it from the default EventBus, or later location events
        // would reach a dead screen.
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(controller.get()));
    }

    @Test
    public void locationGrantedInTheFirstPromptStartsTheLocationService() {
        Intent signedIn = signIn(DRIVER_EMAIL, DRIVER_PASSWORD);
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        setLocation(40.7580, -73.9855);
        MainScreenActivity home = Robolectric.buildActivity(MainScreenActivity.class, signedIn).setup().get();
        // Services started before the answer are drained, so the next started service can only
        // come from the grant.
        while (shadowOf(home).getNextStartedService() != null) {
            // services started before the prompt's answer
        }
        grantLocation();
        home.onRequestPermissionsResult(2, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},   // 2: onCreate's request
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent service = shadowOf(home).getNextStartedService();
        // A null service fails with a message naming GPSService instead of throwing.
        assertEquals(GPSService.class.getName(), service == null ? null : service.getComponent().getClassName());
    }

    /**
     * Builds a bare fix with only provider, time in milliseconds and accuracy in metres set, which
     * is all isBetterLocation compares.
     */
    private static Location fix(String provider, long time, float accuracy) {
        Location location = new Location(provider);
        location.setTime(time);
        location.setAccuracy(accuracy);
        return location;
    }

    /** Starts the location service from the intent the home screen started, as Android would. */
    private static GPSService gps() {
        Intent intent = null;
        for (Intent started; (started = shadowOf(app()).getNextStartedService()) != null; ) {
            if (GPSService.class.getName().equals(started.getComponent().getClassName())) {
                intent = started;
            }
        }
        assertEquals(GPSService.COMMAND_START_LOCATION, intent.getIntExtra(GPSService.KEY_ACTION, -1));
        GPSService service = Robolectric.buildService(GPSService.class, intent).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    /**
     * The drawer's rows are bound asynchronously, so the test waits until the row that holds the
     * name has been bound.
     */
    private static RecyclerView drawer(MainScreenActivity home) {
        RecyclerView drawer = home.findViewById(R.id.nav_view);
        idleUntil("the drawer", () -> drawer.getChildCount() > 0 && drawer.findViewById(R.id.name) != null);
        return drawer;
    }

    /**
     * Scrolling and idling bind the holder at that position, which
     * findViewHolderForAdapterPosition needs. The click target is the row's main_layout.
     */
    private static View row(RecyclerView drawer, int position) {
        drawer.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return drawer.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.main_layout);
    }

    /** Moves the clock on frame by frame, so an animation's frames come at their times. */
    private static void frames(int millis) {
        for (int t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * getMapAsync delivers the map through a main-looper callback. The one-element array carries
     * it out of the lambda, and the result is null if the map was not ready after the idle.
     */
    private static GoogleMap map(MainScreenActivity home) {
        Fragment main = home.getSupportFragmentManager().findFragmentById(R.id.container);
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) main.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /**
     * LatLng equality is exact, so a marker still moving between places is not found.
     */
    private static Marker markerAt(GoogleMap map, double latitude, double longitude) {
        for (Marker marker : map.getMarkers()) {
            if (marker.getPosition().equals(new LatLng(latitude, longitude))) {
                return marker;
            }
        }
        return null;
    }

    /**
     * The signed-in driver's record among the users in the server state.
     */
    private static JsonObject driverState() {
        return stub("GET", "/stub/state", null).getAsJsonObject("users").getAsJsonObject("drv-sam");
    }

    /**
     * driver.server is a system property that gives the server's base URL. Any connection error
     * becomes an AssertionError, so the test fails with the cause.
     */
    private static int invoiceStatus(String token) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("driver.server")
                    + "/api/jobs/invoice/job-done-1").openConnection();
            c.setRequestProperty("Authorization", "JWT " + token);
            return c.getResponseCode();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
