/*
 * Drives the earnings screen, opened from the home screen's drawer, and checks its daily, weekly
 * and monthly tabs against figures recomputed here from the stub server's job list. Each test
 * opens the screen with openEarnings and moves through it with tapAndWait. Every step ends in
 * waitForReply, which runs the main looper until the "please wait" dialog closes and the rows are
 * drawn. assertDay and assertRange check the date heading and the next arrow's visibility, then
 * call assertTotals, which reads "/stub/state" again and sums one driver's finished jobs in the
 * range. The next arrow is invisible while the range ends today.
 */
package driver.cab.com.qalb;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;
import java.util.Map;

import driver.cab.com.qalb.ui.DailyEarningActivity;
import driver.cab.com.qalb.ui.EarningMainActivity;
import driver.cab.com.qalb.ui.MainScreenActivity;
import driver.cab.com.qalb.ui.fragments.DailyFragment;
import driver.cab.com.qalb.ui.fragments.MonthlyFragment;
import driver.cab.com.qalb.ui.fragments.WeeklyFragment;

import static driver.cab.com.qalb.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Earnings (drawer → daily / weekly / monthly tabs): totals the server computes from the finished jobs of the range. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class EarningsTest {

    /**
     * Zero-padded year-month-day, so comparing these strings orders days by date and ignores the
     * time of day; assertTotals relies on this for its range test.
     */
    private static final String DAY = "yyyy-MM-dd";

    @Test
    public void dailyShowsTheDaysTotalsStepsToThePreviousDayAndARowOpensItsTrip() {
        EarningMainActivity earnings = openEarnings();
        DateTime day = DateTime.now();
        // The daily tab loads as the screen opens, so nothing is asserted before its reply; today
        // has nothing after it, so next is invisible.
        waitForReply();
        assertDay(earnings, day, View.INVISIBLE);
        // The stub job's own creation time sets the target day, so the walk back lands on its day
        // whatever the test clock says.
        DateTime trip = new DateTime(stub("GET", "/stub/state", null).getAsJsonObject("jobs").getAsJsonObject("job-done-2").get("created").getAsString());
        // Days are compared as formatted strings, so the loop stops on the job's calendar day
        // regardless of its hour.
        while (!day.toString(DAY).equals(trip.toString(DAY))) {
            tapAndWait(earnings, R.id.previous);
            day = day.minusDays(1);
        }
        assertDay(earnings, day, View.VISIBLE);

        // The test expects this first row of that day to be the stub job, so another of the
        // driver's finished jobs listed above it would break the id check below.
        View row = firstRow(earnings);
        row.performClick();
        // The trip screen is only recorded as a started intent, not built, and the job id travels
        // in the "data1" extra.
        Intent detail = shadowOf(earnings).getNextStartedActivity();
        assertEquals(TripDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("job-done-2", detail.getStringExtra("data1"));
    }

    @Test
    public void weeklyRunsFromMondayToTodayAndStepsByWeeks() {
        EarningMainActivity earnings = openEarnings();
        tapAndWait(earnings, R.id.weekly);
        assertTrue(earnings.getSupportFragmentManager().findFragmentById(R.id.container) instanceof WeeklyFragment);
        // Joda's day 1 is Monday, so on a Wednesday the range is Monday to Wednesday, and on a
        // Sunday it reaches six days back.
        DateTime today = DateTime.now(), monday = today.withDayOfWeek(1);
        assertRange(earnings, monday, today, View.INVISIBLE);
        tapAndWait(earnings, R.id.previous);
        // One tap back shows the whole previous week: monday minus 7 days through monday minus 1
        // day, which is Monday to Sunday.
        assertRange(earnings, monday.minusDays(7), monday.minusDays(1), View.VISIBLE);
        // The day screen is another activity; the earnings screen still shows last week, so next
        // moves one week forward, back to the current one.
        openDayOfFirstRow(earnings);
        tapAndWait(earnings, R.id.next);
        assertRange(earnings, monday, today, View.INVISIBLE);
    }

    @Test
    public void monthlyRunsFromTheFirstToTodayAndStepsByMonths() {
        EarningMainActivity earnings = openEarnings();
        tapAndWait(earnings, R.id.monthly);
        assertTrue(earnings.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MonthlyFragment);
        DateTime today = DateTime.now(), first = today.withDayOfMonth(1);
        assertRange(earnings, first, today, View.INVISIBLE);
        tapAndWait(earnings, R.id.previous);
        // On the first of a month, minusMonths(1) gives the first of the month before, and
        // minusDays(1) gives its last day, e.g. the 28th or 29th after February.
        assertRange(earnings, first.minusMonths(1), first.minusDays(1), View.VISIBLE);
        openDayOfFirstRow(earnings);
        tapAndWait(earnings, R.id.next);
        assertRange(earnings, first, today, View.INVISIBLE);
    }

    @Test
    public void weeklyAndMonthlyKeepTheirRangeWhenTheirViewIsMadeAgain() {
        EarningMainActivity earnings = openEarnings();
        DateTime today = DateTime.now();
        tapAndWait(earnings, R.id.weekly);
        // The rebuilt view must show the current week again, not a blank or reset heading.
        remakeView(earnings);
        assertRange(earnings, today.withDayOfWeek(1), today, View.INVISIBLE);
        tapAndWait(earnings, R.id.monthly);
        remakeView(earnings);
        assertRange(earnings, today.withDayOfMonth(1), today, View.INVISIBLE);
    }

    @Test
    public void weekStartAndMonthStartAreTodaysMondayAndFirst() {
        DateTime today = DateTime.now();
        // The fragments are never attached here, so the start days come from construction alone;
        // only the day is compared, not the time.
        assertEquals(today.withDayOfWeek(1).toString(DAY), new WeeklyFragment().currentStartDate().toString(DAY));
        assertEquals(today.withDayOfMonth(1).toString(DAY), new MonthlyFragment().currentStartDay().toString(DAY));
    }

    // ---------------------------------------------------------------- steps

    private static EarningMainActivity openEarnings() {
        MainScreenActivity home = home();
        // R.string.earings is the drawer label of the earnings item; next returns the activity the
        // home screen started.
        HistoryTest.openDrawerItem(home, R.string.earings);
        return next(home, EarningMainActivity.class);
    }

    /** A tab's fragment comes in on the looper and shows its "please wait", which closes when the reply comes. */
    private static void tapAndWait(Activity screen, int id) {
        screen.findViewById(id).performClick();
        waitForReply();
    }

    /** The tab's view is destroyed and made again while the fragment lives (as in a pager or back stack). */
    private static void remakeView(EarningMainActivity earnings) {
        FragmentManager manager = earnings.getSupportFragmentManager();
        Fragment tab = manager.findFragmentById(R.id.container);
        // Detach destroys the fragment's view but keeps the instance and its fields; attach then
        // builds a new view from the same instance.
        manager.beginTransaction().detach(tab).commitNow();
        manager.beginTransaction().attach(tab).commitNow();
        waitForReply();
    }

    private static void waitForReply() {
        // Queued tasks run first so the tab's fragment and its dialog exist before the wait
        // condition is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Polls until the latest dialog, the "please wait" one, is dismissed.
        idleUntil("the earnings reply", () -> !ShadowDialog.getLatestDialog().isShowing());
        // The extra 200 ms lets the reply's figures and list bind after the dialog closes.
        idleFor(200);
        HistoryTest.frames();
    }

    /** A weekly or monthly row opens that day's earnings; the day screen shows the day's totals and trips. */
    private static void openDayOfFirstRow(EarningMainActivity earnings) {
        View row = firstRow(earnings);
        // The row's date text is passed on verbatim as "data1" and later parsed by DateTime.parse,
        // so it has to be an ISO day string.
        String day = text(row, R.id.date);
        row.performClick();
        DailyEarningActivity daily = next(earnings, DailyEarningActivity.class);
        assertEquals(day, daily.getIntent().getStringExtra("data1"));
        assertTrue(daily.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DailyFragment);
        waitForReply();
        assertDay(daily, DateTime.parse(day), View.VISIBLE);
        // The trips figure has to match the number of trips listed on the day screen.
        assertEquals(text(daily, R.id.trip_completed), String.valueOf(((RecyclerView) daily.findViewById(R.id.list)).getAdapter().getItemCount()));
    }

    private static View firstRow(Activity screen) {
        RecyclerView rows = screen.findViewById(R.id.list);
        // Row 0 is scrolled into view and drawn first, so a view holder exists for position 0 when
        // it is looked up.
        rows.scrollToPosition(0);
        HistoryTest.frames();
        return rows.findViewHolderForAdapterPosition(0).itemView;
    }

    private static void assertDay(Activity screen, DateTime day, int next) {
        // Weekday, short month, two-digit day and year, formatted in the default locale like the
        // screen.
        assertEquals(day.toString("EEE, MMM dd, yyyy"), text(screen, R.id.date));
        assertTotals(screen, day, day);
        // next is the expected visibility of the next arrow, View.VISIBLE or View.INVISIBLE.
        assertEquals(next, screen.findViewById(R.id.next).getVisibility());
    }

    private static void assertRange(Activity screen, DateTime start, DateTime end, int next) {
        // Only the end of the range carries the year, as in "MMM dd - MMM dd, yyyy".
        assertEquals(start.toString("MMM dd") + " - " + end.toString("MMM dd, yyyy"), text(screen, R.id.date));
        assertTotals(screen, start, end);
        assertEquals(next, screen.findViewById(R.id.next).getVisibility());
    }

    /** The figures as the screen shows them, from the driver's finished jobs of the days: fare, − app fee, + tips, − tolls, trips, total. */
    private static void assertTotals(Activity screen, DateTime start, DateTime end) {
        // t holds, in order, fare, app fee, tips, tolls and the number of trips.
        double[] t = new double[5];
        // The stub state is read again on every call, so the expected figures follow whatever jobs
        // the stub holds at that moment.
        for (Map.Entry<String, JsonElement> e : stub("GET", "/stub/state", null).getAsJsonObject("jobs").entrySet()) {
            JsonObject j = e.getValue().getAsJsonObject();
            String day = new DateTime(j.get("created").getAsString()).toString(DAY);
            // Only jobs that have a driver, belong to "drv-sam" and are "finished" count; both
            // ends of the range are included.
            if (j.has("driver") && "drv-sam".equals(j.get("driver").getAsString()) && "finished".equals(j.get("jobStatus").getAsString())
                    && day.compareTo(start.toString(DAY)) >= 0 && day.compareTo(end.toString(DAY)) <= 0) {
                t[0] += j.get("totalFare").getAsDouble();
                // The app fee is the company charge plus the service charge of each job.
                t[1] += j.get("companyCharge").getAsDouble() + j.get("serviceCharge").getAsDouble();
                t[2] += j.get("jobTip").getAsDouble();
                t[3] += j.get("jobTollFee").getAsDouble();
                t[4] += 1;
            }
        }
        assertEquals("$" + money(t[0]), text(screen, R.id.fares));
        assertEquals("- $" + money(t[1]), text(screen, R.id.app_fee));
        assertEquals("+ $" + money(t[2]), text(screen, R.id.tip));
        assertEquals("- $" + money(t[3]), text(screen, R.id.tolls));
        assertEquals(String.valueOf((int) t[4]), text(screen, R.id.trip_completed));
        // Total is fare minus fee plus tips minus tolls: fare 20, fee 3, tips 2, tolls 1.5 gives
        // "$17.50".
        assertEquals("$" + money(t[0] - t[1] + t[2] - t[3]), text(screen, R.id.total_heading));
    }

    private static String money(double x) {
        // Rounds to cents with Math.round, then prints two decimals with a dot in the US locale:
        // 12.3456 becomes 1234.56, then 1235, then "12.35".
        return String.format(Locale.US, "%.2f", Math.round(x * 100) / 100.0);
    }
}
