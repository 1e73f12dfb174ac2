/*
 * Drives the signed-in driver through the NewMainActivity screens: the drawer, the advance-booking
 * list and its accept flow, and the hanging deliveries map. All of this runs against the server
 * the runner starts. Tests open screens through newMain, which records each controller in opened
 * so close can tear it down afterwards. The select, rowsOf and map helpers wait on the main looper
 * for asynchronous replies before they return. What the app sent is checked by reading server
 * state back through stub("GET", "/stub/state").
 */
package driver.cab.com.qalb;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import driver.cab.com.qalb.sockets.WebIO;
import driver.cab.com.qalb.ui.ChangePasswordActivity;
import driver.cab.com.qalb.ui.ChatActivity;
import driver.cab.com.qalb.ui.DriverOnWayActivity;
import driver.cab.com.qalb.ui.MainScreenActivity;
import driver.cab.com.qalb.ui.NewMainActivity;
import driver.cab.com.qalb.ui.PaymentActivity;
import driver.cab.com.qalb.ui.ProfileActivity;
import driver.cab.com.qalb.ui.fragments.AboutFragment;
import driver.cab.com.qalb.ui.fragments.AdvanceBookingFragment;
import driver.cab.com.qalb.ui.fragments.JobCallFragment;
import driver.cab.com.qalb.ui.fragments.MainScreenFragment;
import driver.cab.com.qalb.ui.fragments.MyAcceptedBookings;
import driver.cab.com.qalb.ui.fragments.TrackHistoryFragment;
import driver.cab.com.qalb.utils.ActivityUtils;
import driver.cab.com.qalb.utils.GPSService;

import static driver.cab.com.qalb.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class BookingTest {

    /**
     * Every activity controller a test builds. close pauses, stops and destroys each one, so no
     * screen from one test keeps running into the next.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private MainScreenActivity home;
    /**
     * Set only by the map test, which starts GPSService itself. Everywhere else it stays null,
     * which close checks.
     */
    private ServiceController<GPSService> service;

    @After
    public void close() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        if (service != null) service.destroy();
    }

    /** Signs in, then opens NewMainActivity the one way the code starts it. */
    private NewMainActivity newMain() {
        // The home screen is kept in the field so a test can read its state later, such as the
        // booking count.
        home = home();
        ActivityUtils.startNewMainScreen(home);
        // The intent that startNewMainScreen handed to the system is taken from the home shadow
        // and used to build the screen. The screen therefore opens with exactly the extras the app
        // sets.
        ActivityController<NewMainActivity> c = Robolectric.buildActivity(NewMainActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        opened.add(c);
        return c.get();
    }

    /** Taps a drawer item and returns the screen it put into the content area. */
    private static Fragment select(NewMainActivity main, int item) {
        NavigationView drawer = (NavigationView) main.findViewById(R.id.nvView);
        // Performing the menu item's action runs the same selection a tap would. The 50 ms idle
        // lets the fragment transaction commit before the container is read.
        drawer.getMenu().performIdentifierAction(item, 0);
        idleFor(50);
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static ListView rowsOf(Activity screen, int count) {
        ListView list = (ListView) screen.findViewById(R.id.adv_bookign_list);
        // Waits until the adapter holds exactly count rows and at least one row is laid out, so
        // callers can use getChildAt(0).
        idleUntil(count + " bookings", () -> list.getAdapter() != null && list.getAdapter().getCount() == count
                && list.getChildCount() > 0);
        return list;
    }

    /** The map the screen shows, as its map fragment hands it out. */
    private static GoogleMap map(Fragment screen) {
        // A one-element array lets the callback lambda hand the map out. After the 50 ms idle the
        // result is still null if the map has not been delivered yet.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        idleFor(50);
        return map[0];
    }

    private static boolean marked(GoogleMap map, double latitude, double longitude) {
        for (Marker marker : map.getMarkers()) {
            // LatLng equality compares coordinates exactly, so a marker must sit on precisely the
            // given latitude and longitude.
            if (marker.getPosition().equals(new LatLng(latitude, longitude))) return true;
        }
        return false;
    }

    private static String started(Activity from) {
        // Pops the next started intent off the shadow, so each call checks one newer launch. If
        // nothing was started, it fails with a NullPointerException.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void acceptedAdvanceBookingOpensTheOnWayScreen() throws Exception {
        NewMainActivity main = newMain();
        assertTrue(select(main, R.id.adv_booking_fragment) instanceof AdvanceBookingFragment);
        ListView open = rowsOf(main, 2);
        // the home drawer's booking count comes from the same getActiveBookings reply
        Field count = MainScreenActivity.class.getDeclaredField("bookingCount");
        count.setAccessible(true);
        // The private field is read by reflection. "2".equals holds only once the field contains
        // the String "2", which means the home screen has applied the same reply.
        idleUntil("the home's booking count", () -> {
            try {
                return "2".equals(count.get(home));
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });

        View first = open.getChildAt(0);
        assertEquals("Booking No. 1", text(first, R.id.name));
        assertTrue(text(first, R.id.pick_from), text(first, R.id.pick_from).startsWith("Museum of Modern Art, New York\n"));
        assertEquals("Accept", text(first, R.id.accept_button));

        // Accepting must switch the container to MyAcceptedBookings and remove the one-time
        // acceptBooking listener. The accepted list then has a single row whose button reads On
        // The Way.
        first.findViewById(R.id.accept_button).performClick();
        idleUntil("my bookings", () -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MyAcceptedBookings);
        assertFalse(WebIO.getInstance().getSocket().hasListeners("acceptBooking"));
        ListView mine = rowsOf(main, 1);
        Button onWay = (Button) mine.getChildAt(0).findViewById(R.id.accept_button);
        assertEquals("On The Way", onWay.getText().toString());
        // The server's record of job-book-1 shows the accept was applied for driver drv-sam.
        assertEquals("drv-sam", stub("GET", "/stub/state", null).getAsJsonObject("jobs").getAsJsonObject("job-book-1").get("driver").getAsString());

        onWay.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DriverOnWayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("job-book-1", next.getStringExtra("jobId"));
    }

    /** An accept reply reaching the booking list while it is detached without a view, as on the back stack. */
    @Test
    public void acceptReplyWhileTheBookingListHasNoViewShowsNothing() throws Exception {
        NewMainActivity main = newMain();
        Fragment bookings = select(main, R.id.adv_booking_fragment);
        // commitNow detaches at once, so the fragment loses its view but keeps its activity before
        // any reply arrives.
        main.getSupportFragmentManager().beginTransaction().detach(bookings).commitNow();
        boolean[] replied = new boolean[1];
        // The test's own one-time listener only signals that the reply came in. The check is that
        // the fragment's handling of the same event leaves it attached to its activity.
        WebIO.getInstance().addEventOnce("acceptBooking", args -> replied[0] = true);
        // The 150 ms idle clears the socket's 100 ms window for repeated event names before the
        // emit.
        idleFor(150);
        WebIO.getInstance().emit("acceptBooking", new JSONObject().put("jobId", "job-gone"));
        idleUntil("the reply", () -> replied[0]);
        assertTrue(bookings.getActivity() != null);
    }

    /** The hanging deliveries map shows the car and the seeded drivers nearby; fixes still reach it on a new view (as back from the back stack). */
    @Test
    public void hangingDeliveriesMapShowsTheCarsAndFollowsFixesOnARecreatedView() {
        NewMainActivity main = newMain();
        // Starts the location service the way the app starts it, with COMMAND_START_LOCATION.
        // Keeping it in the field lets close destroy it.
        service = Robolectric.buildService(GPSService.class,
                new Intent().putExtra(GPSService.KEY_ACTION, GPSService.COMMAND_START_LOCATION)).create().startCommand(0, 0);
        Fragment screen = main.getSupportFragmentManager().findFragmentById(R.id.container);
        GoogleMap map = map(screen);
        setLocation(40.7570, -73.9860);
        // The car must sit at the location just set, and two more markers at fixed coordinates,
        // which the test expects to be drivers the server reports nearby.
        idleUntil("the car and the drivers nearby", () -> marked(map, 40.7570, -73.9860)
                && marked(map, 40.7614, -73.9776) && marked(map, 40.7505, -73.9934));
        // Detaching and attaching rebuilds the fragment's view, as on return from the back stack.
        // A new map is fetched, and the next location must show on it.
        main.getSupportFragmentManager().beginTransaction().detach(screen).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(screen).commitNow();
        GoogleMap recreated = map(screen);
        idleFor(150);
        setLocation(40.7590, -73.9850);
        idleUntil("the car at the new fix", () -> marked(recreated, 40.7590, -73.9850));
    }

    @Test
    public void newMainDrawerOpensEveryScreen() {
        NewMainActivity main = newMain();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainScreenFragment);
        idleFor(300);   // the screen's updateProfile has reached the stand-in: the driver's profile is as it was
        assertEquals("Sam Carter", serverUser().get("displayName").getAsString());

        // Payments, help and account settings each start an activity from a button on their
        // screen. started pops that launch, so each assert sees only the one just made.
        select(main, R.id.payments_fragment).getView().findViewById(R.id.payment_id).performClick();
        assertEquals(PaymentActivity.class.getName(), started(main));

        Fragment about = select(main, R.id.about_fragment);
        assertTrue(about instanceof AboutFragment);
        assertEquals(main.getString(R.string.version) + " 1.0", text(about.getView(), R.id.version));

        select(main, R.id.help_fragment).getView().findViewById(R.id.contact_support).performClick();
        assertEquals(ChatActivity.class.getName(), started(main));

        select(main, R.id.acc_settings_fragment).getView().findViewById(R.id.change_password_id).performClick();
        assertEquals(ChangePasswordActivity.class.getName(), started(main));

        assertTrue(select(main, R.id.invt_frnds_fragment) instanceof JobCallFragment);
        assertTrue(select(main, R.id.track_fragment) instanceof TrackHistoryFragment);
        assertTrue(select(main, R.id.hanging_delivers_fragment) instanceof MainScreenFragment);

        NavigationView drawer = (NavigationView) main.findViewById(R.id.nvView);
        View header = drawer.getHeaderView(0);
        // The drawer header's company name must equal the displayName the server holds for company
        // co-citycab.
        assertEquals(stub("GET", "/stub/state", null).getAsJsonObject("companies").getAsJsonObject("co-citycab")
                .get("displayName").getAsString(), text(header, R.id.company));
        header.findViewById(R.id.edit_profile).performClick();
        assertEquals(ProfileActivity.class.getName(), started(main));

        select(main, R.id.logout_fragment);
        assertEquals(MainActivity.class.getName(), started(main));
        assertTrue(main.isFinishing());
    }
}
