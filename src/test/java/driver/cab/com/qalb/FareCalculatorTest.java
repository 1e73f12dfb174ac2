/*
 * Tests the fare calculator against the app's socket connection and a Robolectric Geocoder shadow,
 * Places, that knows three places through the parallel arrays NAMES and COORDS. Most tests go
 * home, then openCalculator, then fill, which stores the rates and picks place 1 as pickup and
 * place 2 as destination on the map with pick and dragTo. Then recalculate taps calculate and
 * waits until the container shows MainFareDisplayFragment. Saved estimates are read back from the
 * SQLite handler through saved(), and reminders through the shadow AlarmManager. Many steps end in
 * idleFor(50) because taps are debounced until the main looper runs, and results arrive through
 * posted tasks.
 */
package driver.cab.com.qalb;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import driver.cab.com.qalb.MapClasses.MapActivity;
import driver.cab.com.qalb.MapClasses.MySupportMapFragment;
import driver.cab.com.qalb.calculation.JobCalculation;
import driver.cab.com.qalb.communication.database.SQLiteDatabaseHandler;
import driver.cab.com.qalb.communication.models.FareParameters;
import driver.cab.com.qalb.communication.models.ServerFareCalculation;
import driver.cab.com.qalb.communication.models.TargetLocation;
import driver.cab.com.qalb.sockets.FixBugListener;
import driver.cab.com.qalb.sockets.WebIO;
import driver.cab.com.qalb.ui.DriverFareCalculaterActivity;
import driver.cab.com.qalb.ui.FareParametersActivity;
import driver.cab.com.qalb.ui.MainFareDisplayFragment;
import driver.cab.com.qalb.ui.MainFareDisplayNotificationActivity;
import driver.cab.com.qalb.ui.MainScreenActivity;
import driver.cab.com.qalb.ui.SaveTripFragment;
import driver.cab.com.qalb.ui.fragments.DriverFareEstimation;
import driver.cab.com.qalb.utils.DateUtils;
import driver.cab.com.qalb.utils.UserData;

import static driver.cab.com.qalb.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Fare calculator: fare parameters, a new estimate the server computes, saved estimates by day, the reminder alarm and
 * picking a place on the map. The device's geocoder knows three places (the shadow at the end).
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h800dp", shadows = FareCalculatorTest.Places.class)
public class FareCalculatorTest {

    /**
     * Index i of NAMES and COORDS is one place, with latitude then longitude; 0 is the current
     * location, 1 the pickup and 2 the destination.
     */
    static final String[] NAMES = {"Times Square, New York", "Grand Central Terminal, New York", "JFK Airport Terminal 4, Queens"};
    static final double[][] COORDS = {{40.7580, -73.9855}, {40.7527, -73.9772}, {40.6441, -73.7823}};

    @Test
    public void fareParametersAreStoredFromTheScreenAndEmptyFieldsAreRefused() {
        MainScreenActivity home = home();
        // The device sits on place 0, so reverse geocoding its position yields NAMES[0].
        setLocation(COORDS[0][0], COORDS[0][1]);
        DriverFareCalculaterActivity calc = openCalculator(home);
        // With no rates stored, a new estimate shows the missing-parameters background instead of
        // the form.
        calc.findViewById(R.id.new_nob_estimate).performClick();
        idleFor(50);
        assertEquals(View.VISIBLE, calc.findViewById(R.id.paramerter_miss_background).getVisibility());
        calc.getSettingButton().performClick();
        FareParametersActivity params = next(calc, FareParametersActivity.class);
        idleUntil("the reverse geocoded address", () -> NAMES[0].equals(text(params, R.id.current_address)));

        // Saving with empty fields sets an error on the base fare and stores nothing.
        tap(params.findViewById(R.id.save));
        assertNotNull(((EditText) params.findViewById(R.id.base_fare)).getError());
        assertNull(UserData.getJobParameters(app()));

        tap(params.findViewById(R.id.current_address));
        // Tapping the address started the map for a result; pick moves it to place 1 and delivers
        // that back.
        pick(params, 1);
        ((EditText) params.findViewById(R.id.per_min)).setText("0.5");
        ((EditText) params.findViewById(R.id.per_miles)).setText("2.25");
        ((EditText) params.findViewById(R.id.base_fare)).setText(".");
        // A base fare of "." is not a number, so it is refused and the screen stays open.
        tap(params.findViewById(R.id.save));
        assertNotNull(((EditText) params.findViewById(R.id.base_fare)).getError());
        assertFalse(params.isFinishing());
        ((EditText) params.findViewById(R.id.base_fare)).setText("3");
        tap(params.findViewById(R.id.save));
        assertTrue(params.isFinishing());
        FareParameters stored = UserData.getJobParameters(app());
        // The stored rates read back as doubles in the order base fare, per minute, per mile.
        assertEquals(Arrays.asList(3.0, 0.5, 2.25), Arrays.asList(stored.getBaseFare(), stored.getPerMin(), stored.getPerMiles()));
        assertEquals(NAMES[1], stored.getJobCurrentBean().getAddress());
        assertEquals(Arrays.asList(COORDS[1][0], COORDS[1][1]), stored.getJobCurrentBean().getCoords());

        // opened again: the device's address, arriving later, leaves the saved one in place
        FareParametersActivity again = Robolectric.buildActivity(FareParametersActivity.class).setup().get();
        idleFor(500);
        assertEquals(NAMES[1], text(again, R.id.current_address));
    }

    @Test
    public void aNewEstimateShowsTheLegsAndTotalTheServerComputesFromTheCoordinatesAndParameters() {
        // Three passengers, of which two count as extra in the totals below.
        View v = estimate(openCalculator(home()), 3).getView();
        int[] legs = {R.id.mile_one, R.id.mile_two, R.id.mile_three};
        for (int leg = 0; leg < 3; leg++) {
            // Legs run current to pickup, pickup to destination, then destination back to current,
            // since (leg + 1) % 3 wraps to 0; each must match the great-circle miles computed here
            // to two decimals.
            assertEquals(String.format(Locale.US, "%.2f Miles", miles(COORDS[leg], COORDS[(leg + 1) % 3])), text(v, legs[leg]));
        }
        // the whole trip first: base fare + 2 extra passengers + miles and minutes of the three legs at the rates sent
        assertEquals(number(v, R.id.mile_one) + number(v, R.id.mile_two) + number(v, R.id.mile_three), number(v, R.id.miles), 0.02);
        // E.g. 20 miles and 40 minutes give 3 + 2 + 45 + 20 = 70; the 0.05 margin absorbs the
        // rounding of the shown figures.
        assertEquals(3 + 2 + 2.25 * number(v, R.id.miles) + 0.5 * number(v, R.id.minus), number(v, R.id.total), 0.05);

        // The tab switch prices only pickup to destination: leg one is hidden and the total uses
        // leg two's miles and minutes.
        tap(v.findViewById(R.id.tab_layout));
        assertEquals(View.GONE, v.findViewById(R.id.leg_one).getVisibility());
        assertEquals(3 + 2 + 2.25 * number(v, R.id.mile_two) + 0.5 * number(v, R.id.time_two), number(v, R.id.total), 0.05);
    }

    @Test
    public void aSavedEstimateIsListedOnItsPickupDayAndCanBeOpenedAndDeleted() {
        DriverFareCalculaterActivity calc = openCalculator(home());
        // One passenger, so no extra-passenger charge.
        View fare = estimate(calc, 1).getView();
        String total = text(fare, R.id.total);
        int before = saved().size();
        tap(fare.findViewById(R.id.save_job));
        // Cancel in the save dialog stores the estimate without a reminder, hence no alarm.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
        assertEquals(app().getString(R.string.data_successfully_inserted), ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, saved().size());
        assertNull(alarms().peekNextScheduledAlarm());
        // The new row is taken at index before, which assumes saved() lists rows in the order they
        // were inserted.
        ServerFareCalculation trip = saved().get(before);

        back(calc);
        assertTrue(shown(calc) instanceof SaveTripFragment);
        MaterialCalendarView calendar = calc.findViewById(R.id.calendarView);
        DateTime pickup = DateUtils.convertStringDateTimeToDateTime(trip.getPickUpTime());
        // The pickup's day must be among the calendar's marked days, and a click on it lists that
        // day's estimates.
        assertTrue(HistoryTest.markedDays(calendar).contains(CalendarDay.from(pickup.toDate())));
        HistoryTest.dayView(calendar, pickup).performClick();
        ListView list = calc.findViewById(R.id.cardList);
        View row = null;
        // Rows are built with no view to reuse; the one whose time reads like the pickup in "hh:mm
        // aa" is kept, and the last match wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View r = list.getAdapter().getView(i, null, list);
            row = pickup.toString("hh:mm aa").equals(text(r, R.id.date)) ? r : row;
        }
        assertEquals(NAMES[1], text(row, R.id.pick_address));
        assertEquals(app().getString(R.string.base_to_base), text(row, R.id.type));

        // Opening a saved estimate shows its stored total and pickup time, with saving hidden
        // because it is already saved.
        row.findViewById(R.id.main_layout).performClick();
        idleFor(50);
        View opened = shown(calc).getView();
        assertEquals(total, text(opened, R.id.total));
        assertEquals(DateUtils.changeDateFormateForTextView(trip.getPickUpTime()), text(opened, R.id.pickTime));
        assertEquals(View.GONE, opened.findViewById(R.id.save_job).getVisibility());

        back(calc);
        // After going back to the list, the row's delete removes the estimate from the database.
        row.findViewById(R.id.delete).performClick();
        assertEquals(before, saved().size());
    }

    @Test
    public void theReminderRingsAtPickupWhenLegTimeBeforeItHasPassedAndShowsTheNotificationAndTheEstimate() {
        View fare = estimate(openCalculator(home()), 1).getView();
        // Without a picked pickup time, the reminder falls at the pickup itself rather than
        // earlier.
        saveWithAlarm(fare);
        ServerFareCalculation trip = saved().get(saved().size() - 1);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(DateUtils.convertStringDateTimeToDateTime(trip.getPickUpTime()).getMillis(), alarm.triggerAtTime);

        // Firing the alarm must post a notification starting "Job due in" and start the
        // notification screen.
        alarms().fireAlarm(alarm);
        idleFor(50);
        Notification shown = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertTrue(shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("Job due in"));
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainFareDisplayNotificationActivity.class.getName(), opened.getComponent().getClassName());
        // The notification screen is built from the very intent that was started and must show the
        // same estimate, read-only.
        Activity screen = Robolectric.buildActivity(MainFareDisplayNotificationActivity.class, opened).setup().get();
        assertEquals(text(fare, R.id.total), text(screen, R.id.total));
        assertEquals(DateUtils.changeDateFormateForTextView(trip.getPickUpTime()), text(screen, R.id.pickTime));
        assertEquals(View.GONE, screen.findViewById(R.id.save_job).getVisibility());
    }

    @Test
    public void theReminderIsLegTimeBeforeAPickedPickupAndAPastPickupIsRefused() {
        DriverFareCalculaterActivity calc = openCalculator(home());
        View fare = estimate(calc, 1).getView();
        // number keeps only digits and dots, so a shown "12 Min" gives 12 and the reminder falls
        // 24 minutes before pickup.
        int legTime = (int) (2 * number(fare, R.id.time_one));
        // Seconds and milliseconds are zeroed because the pickers set only up to minutes, so the
        // alarm time can be compared exactly.
        DateTime later = DateTime.now().plusHours(3).withSecondOfMinute(0).withMillisOfSecond(0);
        pickPickupTime(calc, later);
        saveWithAlarm(fare);
        // getNextScheduledAlarm removes the alarm it returns, so the later null check sees only
        // alarms scheduled after this point.
        assertEquals(later.minusMinutes(legTime).getMillis(), alarms().getNextScheduledAlarm().triggerAtTime);

        View again = recalculate(calc);
        int count = saved().size();
        // By the time the save checks it, "now" is already past, so the save is refused with a
        // dialog, and no row or alarm is added.
        pickPickupTime(calc, DateTime.now());
        saveWithAlarm(again);
        assertEquals(app().getString(R.string.you_can_not_set_pass_date), text(ShadowDialog.getLatestDialog().findViewById(R.id.message), R.id.message));
        assertEquals(count, saved().size());
        assertNull(alarms().getNextScheduledAlarm());
    }

    @Test
    public void theMapReturnsTheCentreTheUserMovedToOrAPlaceTypedInTheSearch() {
        home();
        Intent intent = new Intent(app(), MapActivity.class).putExtra("ddes", true);
        // Tapping "my location" on a screen created but not yet resumed, before its map is ready,
        // must not crash.
        Robolectric.buildActivity(MapActivity.class, intent).create().get().findViewById(R.id.my_location).performClick();   // before the map is ready
        MapActivity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        // Done with no address shows address_error and keeps the map open.
        shadowOf(map).clickMenuItem(R.id.done);
        assertFalse(map.isFinishing());
        assertEquals(app().getString(R.string.address_error), ShadowToast.getTextOfLatestToast());
        ((AutoCompleteTextView) map.findViewById(R.id.address)).setText("Times Square");   // typed, no place picked yet
        shadowOf(map).clickMenuItem(R.id.done);
        assertFalse(map.isFinishing());
        assertEquals("Select Correct Address", ShadowToast.getTextOfLatestToast());

        dragTo(map, 1);
        assertEquals(NAMES[1], text(map, R.id.address));
        shadowOf(map).clickMenuItem(R.id.done);
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        // The "ddes" extra of the request comes back in the result, so the caller can tell a
        // destination from a pickup.
        assertTrue(shadowOf(map).getResultIntent().getBooleanExtra("ddes", false));
        TargetLocation picked = shadowOf(map).getResultIntent().getParcelableExtra("kAddress");
        assertEquals(NAMES[1], picked.getAddress());
        assertEquals(COORDS[1][0], picked.getLatitude(), 1e-9);

        MapActivity search = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        AutoCompleteTextView typed = search.findViewById(R.id.address);
        // Typing a part of the name brings suggestions; the first one's full text is set, and its
        // click is simulated so the place is resolved.
        typed.setText("JFK");
        idleUntil("the suggestions", () -> typed.getAdapter().getCount() > 0);
        typed.setText(((AutocompletePrediction) typed.getAdapter().getItem(0)).getFullText(null));
        typed.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // Gives the lookup of the chosen suggestion time to finish before done is tapped.
        idleFor(200);
        shadowOf(search).clickMenuItem(R.id.done);
        TargetLocation found = shadowOf(search).getResultIntent().getParcelableExtra("kAddress");
        assertEquals(NAMES[2], found.getAddress());
        assertEquals(COORDS[2][1], found.getLongitude(), 1e-9);
    }

    @Test
    public void theEstimateRequestCarriesTheThreePointsAsLatitudeLongitudeTheRatesAndThePassengers() {
        FareParameters p = parameters();
        p.setNumberOfPassenger("4");
        p.setPickUpBean(new FareParameters.JobPickUpBean());
        p.getPickUpBean().setCoords(Arrays.asList(COORDS[1][0], COORDS[1][1]));
        p.setDestinationBean(new FareParameters.JobDestinationBean());
        p.getDestinationBean().setCoords(Arrays.asList(COORDS[2][0], COORDS[2][1]));
        // The whole JSON string is compared, so key order, number formatting and the passenger
        // count as a string all matter; the pickup goes out as "source".
        assertEquals("{\"current\":{\"latitude\":40.758,\"longitude\":-73.9855},\"source\":{\"latitude\":40.7527,\"longitude\":-73.9772},"
                + "\"destination\":{\"latitude\":40.6441,\"longitude\":-73.7823},\"fare\":{\"baseFare\":3,\"perMinuteRate\":0.5,"
                + "\"perMile\":2.25},\"passengerNumber\":\"4\"}", JobCalculation.getFareJobObject(app(), p).toString());
    }

    @Test
    public void aCurrentLocationPickedForTheEstimateStaysWhenTheScreenResumes() {
        home();
        UserData.addJobParameters(app(), parameters());
        ActivityController<DriverFareCalculaterActivity> screen = Robolectric.buildActivity(DriverFareCalculaterActivity.class).setup();
        DriverFareCalculaterActivity calc = screen.get();
        calc.findViewById(R.id.new_nob_estimate).performClick();
        idleFor(50);
        tap(calc.findViewById(R.id.current_address));
        // The map's result arrives while the calculator is stopped; restarting and resuming must
        // keep place 1 rather than showing the device's address again.
        screen.pause().stop();
        pick(calc, 1);
        screen.restart().resume();
        idleFor(50);
        assertEquals(NAMES[1], text(calc, R.id.current_address));
    }

    @Test
    public void anEstimateThatIsNotSentOrGetsNoReplyDoesNotHoldTheScreen() {
        DriverFareCalculaterActivity calc = openCalculator(home());
        fill(calc, 1);
        // After the drop, calculate must not leave a waiting dialog up and must show the error
        // message instead.
        WebIO.getInstance().getSocket().disconnect();   // the connection drops
        idleUntil("the drop", () -> !WebIO.getInstance().connected());
        tap(calc.findViewById(R.id.calculate));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shows(calc, calc.getString(R.string.error_occured)));

        // The socket comes back on its own; 150 ms more lets the connection settle before the next
        // request.
        idleUntil("the socket again", () -> WebIO.getInstance().connected());
        idleFor(150);
        calc.findViewById(R.id.calculate).performClick();
        // Backing out of the waiting dialog before the reply has to close it.
        ShadowDialog.getLatestDialog().onBackPressed();   // before the reply comes
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        idleFor(50);   // the click debouncer re-enables itself through the looper
    }

    @Test
    public void theRouteLegOfTheSocketEstimateIsPricedInMilesAndMinutesPastAnHour() {
        DriverFareCalculaterActivity calc = openCalculator(home());
        DriverFareEstimation estimation = new DriverFareEstimation();
        // A fresh estimation fragment is committed at once so its view exists for the results fed
        // to it below.
        calc.getSupportFragmentManager().beginTransaction().replace(R.id.container, estimation).commitNow();
        String[] reply = new String[1];
        // Keeps the raw reply of the "driverFareEstimation" event; it is removed again once the
        // route is shown.
        FixBugListener hear = new FixBugListener() {
            @Override
            public void call(String response) {
                reply[0] = response;
            }
        };
        WebIO.getInstance().addEvent("driverFareEstimation", hear);
        double[] far = {40.7580, -73.3855};   // some 50 km east of Times Square, over an hour at the wheel
        // The map's results are fed straight to the fragment: place 0, then place 1, then the far
        // point with "ddes" true as the destination.
        estimation.onActivityResult(3992, Activity.RESULT_OK, new Intent().putExtra("kAddress", new TargetLocation(COORDS[0][0], COORDS[0][1], NAMES[0])));
        estimation.onActivityResult(3452, Activity.RESULT_OK, new Intent().putExtra("kAddress", new TargetLocation(COORDS[1][0], COORDS[1][1], NAMES[1])));
        estimation.onActivityResult(3452, Activity.RESULT_OK, new Intent().putExtra("ddes", true).putExtra("kAddress", new TargetLocation(far[0], far[1], "Far")));
        View v = estimation.getView();
        tap(v.findViewById(R.id.bt_calculate));
        // Leg three's time is the last figure to fill, so its text marks the reply as handled.
        idleUntil("the route", () -> text(v, R.id.time_three).length() > 0);
        WebIO.getInstance().remove("driverFareEstimation", hear);

        float[] meters = new float[1];
        Location.distanceBetween(COORDS[0][0], COORDS[0][1], far[0], far[1], meters);
        // Metres over 1609.344 give miles; within 0.01 of the shown third leg.
        assertEquals(meters[0] / 1609.344, number(v, R.id.mile_three), 0.01);
        assertTrue(text(v, R.id.mile_three).endsWith(" Miles"));
        String[] time = text(v, R.id.time_three).split(" ");   // "1 hour 16 Min"
        // "1 hour 16 Min" splits into 1, "hour", 16 and "Min", giving 60 × 1 + 16 = 76 minutes.
        int minutes = 60 * Integer.parseInt(time[0]) + Integer.parseInt(time[2]);
        JsonObject fare = JsonParser.parseString(reply[0]).getAsJsonObject().getAsJsonObject("fare");
        double perMinute = fare.getAsJsonObject("job").get("perMinuteRate").getAsDouble();
        // Expected is the reply's totalFare plus leg three's miles times perMile plus its minutes
        // times perMinuteRate; e.g. 40 + 31.5 × 2.25 + 76 × 0.5 = 148.875, within one minute's
        // rate.
        assertEquals(fare.get("totalFare").getAsDouble() + meters[0] / 1609.344 * fare.getAsJsonObject("job").get("perMile").getAsDouble()
                + minutes * perMinute, number(v, R.id.total), perMinute);
    }

    // ---------------------------------------------------------------- steps

    /** A tap on a view bound with ButterKnife, whose click handler ignores a second click until the looper has run. */
    static void tap(View view) {
        view.performClick();
        idleFor(50);
    }

    private static void back(DriverFareCalculaterActivity calc) {
        // Pending work is run before and after the back press, so the previous fragment is showing
        // when this returns.
        idleFor(50);
        calc.onBackPressed();
        idleFor(50);
    }

    static DriverFareCalculaterActivity openCalculator(MainScreenActivity home) {
        // The calculator opens on the saved-estimates list.
        home.findViewById(R.id.bt_calculate).performClick();
        DriverFareCalculaterActivity calc = next(home, DriverFareCalculaterActivity.class);
        assertTrue(shown(calc) instanceof SaveTripFragment);
        return calc;
    }

    private static Fragment shown(DriverFareCalculaterActivity calc) {
        return calc.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Base fare 3, 0.50 a minute, 2.25 a mile, at Times Square. */
    private static FareParameters parameters() {
        FareParameters p = new FareParameters();
        p.setBaseFare(3);
        p.setPerMin(0.5);
        p.setPerMiles(2.25);
        p.setJobCurrentBean(new FareParameters.JobCurrentBean());
        p.getJobCurrentBean().setAddress(NAMES[0]);
        p.getJobCurrentBean().setCoords(new ArrayList<>(Arrays.asList(COORDS[0][0], COORDS[0][1])));
        return p;
    }

    /** With the parameters stored: a new estimate from Grand Central to JFK, pickup and destination picked on the map. */
    static MainFareDisplayFragment estimate(DriverFareCalculaterActivity calc, int passengers) {
        fill(calc, passengers);
        recalculate(calc);
        return (MainFareDisplayFragment) shown(calc);
    }

    /** The new estimate's form filled in, not yet sent. */
    private static void fill(DriverFareCalculaterActivity calc, int passengers) {
        // The rates are stored first so that a new estimate opens the form, showing the current
        // address as place 0 and the base fare as "$ 3.00".
        UserData.addJobParameters(app(), parameters());
        calc.findViewById(R.id.new_nob_estimate).performClick();
        idleFor(50);
        assertEquals(NAMES[0], text(calc, R.id.current_address));
        assertEquals("$ 3.00", text(calc, R.id.base_fare));
        tap(calc.findViewById(R.id.pick_address));
        pick(calc, 1);
        tap(calc.findViewById(R.id.des_address));
        pick(calc, 2);
        // The passenger count starts at 0, so n taps on increase give n passengers.
        for (int i = 0; i < passengers; i++) {
            tap(calc.findViewById(R.id.increase));
        }
        assertEquals(String.valueOf(passengers), text(calc, R.id.number_of_passenger));
    }

    private static View recalculate(DriverFareCalculaterActivity calc) {
        // Lets the debouncer from the previous tap reset so this calculate tap is not ignored.
        idleFor(50);
        tap(calc.findViewById(R.id.calculate));
        // The form is replaced by MainFareDisplayFragment only when the server's estimate arrives.
        idleUntil("the estimate", () -> shown(calc) instanceof MainFareDisplayFragment);
        return shown(calc).getView();
    }

    private static void saveWithAlarm(View fare) {
        tap(fare.findViewById(R.id.save_job));
        // ok_btn saves with a reminder, unlike cancel_btn in the saved-estimate test.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /** The map screen the caller started for a result: the user moves the map to the place and taps done. */
    private static void pick(Activity caller, int place) {
        ShadowActivity.IntentForResult request;
        // Skips started intents that have no component or lead elsewhere, until the map request is
        // found.
        do {
            request = shadowOf(caller).getNextStartedActivityForResult();
        } while (request.intent.getComponent() == null || !MapActivity.class.getName().equals(request.intent.getComponent().getClassName()));
        // The map screen gets the same intent, so extras such as "ddes" reach it.
        MapActivity map = Robolectric.buildActivity(MapActivity.class, request.intent).setup().get();
        dragTo(map, place);
        shadowOf(map).clickMenuItem(R.id.done);
        // The map's result code and data go back to the caller as its activity result.
        shadowOf(caller).receiveResult(request.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        idleFor(50);
    }

    /** A drag on the map (a touch held longer than a tap) that leaves the camera over the place. */
    private static void dragTo(MapActivity map, int place) {
        MySupportMapFragment fragment = (MySupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map);
        GoogleMap[] googleMap = new GoogleMap[1];
        fragment.getMapAsync(m -> googleMap[0] = m);
        idleUntil("the map", () -> googleMap[0] != null);
        long down = SystemClock.uptimeMillis();
        // Down, a 400 ms hold on the looper clock, then up at a point offset from the down point:
        // a drag, not a tap.
        fragment.getView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        fragment.getView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 160, 220, 0));
        // Zoom 17 over the place; the map's centre is reverse geocoded by Places to fill the
        // address field.
        googleMap[0].moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(COORDS[place][0], COORDS[place][1]), 17));
        idleUntil("the address of the centre", () -> text(map, R.id.address).length() > 0);
        idleFor(50);
    }

    /** The pickup time through the picker: its date dialog, then its time dialog. */
    private static void pickPickupTime(DriverFareCalculaterActivity calc, DateTime time) {
        tap(calc.findViewById(R.id.pickupTimeLayout));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0 and Joda from 1, hence the minus one.
        date.updateDate(time.getYear(), time.getMonthOfYear() - 1, time.getDayOfMonth());
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(50);
        TimePickerDialog clock = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Joda's hour of day is 0 to 23.
        clock.updateTime(time.getHourOfDay(), time.getMinuteOfHour());
        clock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(50);
    }

    private static List<ServerFareCalculation> saved() {
        // Saved estimates are stored per driver company, so the company of the signed-in user
        // selects them.
        return SQLiteDatabaseHandler.getHandler(app()).getCalculationCardById(app(), UserData.getUser(app()).getDriverCompany().getId());
    }

    private static double number(View root, int id) {
        // Drops everything but digits and dots: "$ 12.50" gives 12.5, "2.31 Miles" gives 2.31.
        return Double.parseDouble(text(root, id).replaceAll("[^0-9.]", ""));
    }

    private static double miles(double[] a, double[] b) {
        // Haversine distance on a sphere of radius 3958.8 miles; two identical points give 0.
        double rad = Math.PI / 180, dLat = (b[0] - a[0]) * rad, dLng = (b[1] - a[1]) * rad;
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(a[0] * rad) * Math.cos(b[0] * rad) * Math.pow(Math.sin(dLng / 2), 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    /** The device's geocoder, knowing three places: a point within 0.2 miles of one gets its address; a name finds it. */
    @Implements(Geocoder.class)
    public static class Places {

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            List<Address> found = new ArrayList<>();
            for (int i = 0; i < NAMES.length; i++) {
                // The three places lie more than 0.4 miles apart, so at most one is within 0.2
                // miles; a map centred exactly on one matches it.
                if (miles(COORDS[i], new double[]{latitude, longitude}) < 0.2) {
                    found.add(address(i));
                }
            }
            return found;
        }

        @Implementation
        protected void getFromLocationName(String name, int maxResults, Geocoder.GeocodeListener listener) {
            List<Address> found = new ArrayList<>();
            for (int i = 0; i < NAMES.length; i++) {
                // Case-insensitive substring match in the US locale: "jfk" finds place 2, and an
                // empty name matches all three.
                if (NAMES[i].toLowerCase(Locale.US).contains(name.toLowerCase(Locale.US))) {
                    found.add(address(i));
                }
            }
            // The listener is called at once on the calling thread with what was found, possibly
            // an empty list.
            listener.onGeocode(found);
        }

        private static Address address(int i) {
            Address a = new Address(Locale.US);
            a.setAddressLine(0, NAMES[i]);
            a.setLatitude(COORDS[i][0]);
            a.setLongitude(COORDS[i][1]);
            return a;
        }
    }
}
