package driver.cab.com.qalb;

import android.content.Intent;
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

import driver.cab.com.qalb.ui.DailyEarningActivity;
import driver.cab.com.qalb.ui.EarningMainActivity;
import driver.cab.com.qalb.ui.MainScreenActivity;
import driver.cab.com.qalb.ui.fragments.DailyFragment;
import driver.cab.com.qalb.ui.fragments.MonthlyFragment;
import driver.cab.com.qalb.ui.fragments.WeeklyFragment;

import static driver.cab.com.qalb.HistoryTest.text;
import static driver.cab.com.qalb.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Earnings (drawer → daily / weekly / monthly tabs): totals the server computes from the finished jobs of the range. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class EarningsTest {

    private static final String DAY = "yyyy-MM-dd";

    @Test
    public void dailyShowsTheDaysTotalsStepsToThePreviousDayAndARowOpensItsTrip() {
        EarningMainActivity earnings = openEarnings();
        DateTime today = DateTime.now();
        waitForReply();
        assertEquals(today.toString("EEE, MMM dd, yyyy"), text(earnings, R.id.date));
        assertTotals(earnings, today, today);
        assertEquals(View.INVISIBLE, earnings.findViewById(R.id.next).getVisibility());

        DateTime day = created("job-done-2");
        while (!today.toString(DAY).equals(day.toString(DAY))) {
            earnings.findViewById(R.id.previous).performClick();
            waitForReply();
            today = today.minusDays(1);
        }
        assertEquals(day.toString("EEE, MMM dd, yyyy"), text(earnings, R.id.date));
        assertTotals(earnings, day, day);
        assertEquals(View.VISIBLE, earnings.findViewById(R.id.next).getVisibility());

        View row = firstRow(earnings);
        assertEquals("$" + job("job-done-2").get("jobFee").getAsString(), text(row, R.id.earning));
        row.performClick();
        Intent detail = shadowOf(earnings).getNextStartedActivity();
        assertEquals(TripDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("job-done-2", detail.getStringExtra("data1"));
    }

    @Test
    public void weeklyRunsFromMondayToTodayStepsByWeeksAndARowOpensThatDay() {
        EarningMainActivity earnings = openEarnings();
        earnings.findViewById(R.id.weekly).performClick();
        waitForReply();
        assertTrue(fragment(earnings) instanceof WeeklyFragment);
        DateTime today = DateTime.now();
        DateTime monday = today.withDayOfWeek(1);
        assertEquals(monday.toString("MMM dd") + " - " + today.toString("MMM dd, yyyy"), text(earnings, R.id.date));
        assertTotals(earnings, monday, today);
        assertEquals(View.INVISIBLE, earnings.findViewById(R.id.next).getVisibility());

        earnings.findViewById(R.id.previous).performClick();
        waitForReply();
        DateTime sunday = monday.minusDays(1);
        assertEquals(monday.minusDays(7).toString("MMM dd") + " - " + sunday.toString("MMM dd, yyyy"), text(earnings, R.id.date));
        assertTotals(earnings, monday.minusDays(7), sunday);
        assertEquals(View.VISIBLE, earnings.findViewById(R.id.next).getVisibility());
        openDayOfFirstRow(earnings);

        earnings.findViewById(R.id.next).performClick();
        waitForReply();
        assertEquals(monday.toString("MMM dd") + " - " + today.toString("MMM dd, yyyy"), text(earnings, R.id.date));
        assertEquals(View.INVISIBLE, earnings.findViewById(R.id.next).getVisibility());
    }

    @Test
    public void monthlyRunsFromTheFirstToTodayAndStepsByMonths() {
        EarningMainActivity earnings = openEarnings();
        earnings.findViewById(R.id.monthly).performClick();
        waitForReply();
        assertTrue(fragment(earnings) instanceof MonthlyFragment);
        DateTime today = DateTime.now();
        DateTime first = today.withDayOfMonth(1);
        assertEquals(first.toString("MMM dd") + " - " + today.toString("MMM dd, yyyy"), text(earnings, R.id.date));
        assertTotals(earnings, first, today);

        earnings.findViewById(R.id.previous).performClick();
        waitForReply();
        DateTime lastMonth = first.minusMonths(1);
        DateTime lastDay = first.minusDays(1);
        assertEquals(lastMonth.toString("MMM dd") + " - " + lastDay.toString("MMM dd, yyyy"), text(earnings, R.id.date));
        assertTotals(earnings, lastMonth, lastDay);
        assertEquals(View.VISIBLE, earnings.findViewById(R.id.next).getVisibility());
        openDayOfFirstRow(earnings);

        earnings.findViewById(R.id.next).performClick();
        waitForReply();
        assertEquals(first.toString("MMM dd") + " - " + today.toString("MMM dd, yyyy"), text(earnings, R.id.date));
        assertEquals(View.INVISIBLE, earnings.findViewById(R.id.next).getVisibility());
    }

    @Test
    public void weekStartAndMonthStartAreTodaysMondayAndFirst() {
        DateTime today = DateTime.now();
        assertEquals(today.withDayOfWeek(1).toString(DAY), new WeeklyFragment().currentStartDate().toString(DAY));
        assertEquals(today.withDayOfMonth(1).toString(DAY), new MonthlyFragment().currentStartDay().toString(DAY));
    }

    // ---------------------------------------------------------------- steps

    private static EarningMainActivity openEarnings() {
        MainScreenActivity home = home();
        HistoryTest.openDrawerItem(home, R.string.earings);
        return next(home, EarningMainActivity.class);
    }

    private static android.support.v4.app.Fragment fragment(android.support.v4.app.FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The screen's "please wait" closes when the reply comes; its figures follow on the same looper. */
    private static void waitForReply() {
        idleUntil("the earnings reply", () -> !ShadowDialog.getLatestDialog().isShowing());
        idleFor(200);
        HistoryTest.frames();
    }

    /** A weekly or monthly row opens that day's earnings; the day screen shows the day's totals. */
    private static void openDayOfFirstRow(EarningMainActivity earnings) {
        View row = firstRow(earnings);
        String day = text(row, R.id.date);
        row.performClick();
        DailyEarningActivity daily = next(earnings, DailyEarningActivity.class);
        assertEquals(day, daily.getIntent().getStringExtra("data1"));
        assertTrue(fragment(daily) instanceof DailyFragment);
        waitForReply();
        DateTime date = DateTime.parse(day);
        assertEquals(date.toString("EEE, MMM dd, yyyy"), text(daily, R.id.date));
        assertTotals(daily, date, date);
        assertEquals((int) totals(date, date)[4], ((RecyclerView) daily.findViewById(R.id.list)).getAdapter().getItemCount());
    }

    private static View firstRow(android.app.Activity screen) {
        RecyclerView rows = screen.findViewById(R.id.list);
        rows.scrollToPosition(0);
        HistoryTest.frames();
        RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(0);
        assertTrue("a row: " + rows.getAdapter().getItemCount() + " " + rows.getChildCount() + " " + rows.getHeight() + " " + rows.isLayoutRequested(), holder != null);
        return holder.itemView;
    }

    private static JsonObject job(String id) {
        return stub("GET", "/stub/state", null).getAsJsonObject("jobs").getAsJsonObject(id);
    }

    private static DateTime created(String id) {
        return new DateTime(job(id).get("created").getAsString());
    }

    /** Fare, app fee, tips, tolls and trips of the driver's finished jobs from start to end (days). */
    private static double[] totals(DateTime start, DateTime end) {
        double[] t = new double[5];
        for (java.util.Map.Entry<String, JsonElement> e : stub("GET", "/stub/state", null).getAsJsonObject("jobs").entrySet()) {
            JsonObject j = e.getValue().getAsJsonObject();
            String day = new DateTime(j.get("created").getAsString()).toString(DAY);
            if (j.has("driver") && "drv-sam".equals(j.get("driver").getAsString()) && "finished".equals(j.get("jobStatus").getAsString())
                    && day.compareTo(start.toString(DAY)) >= 0 && day.compareTo(end.toString(DAY)) <= 0) {
                t[0] += j.get("totalFare").getAsDouble();
                t[1] += j.get("companyCharge").getAsDouble() + j.get("serviceCharge").getAsDouble();
                t[2] += j.get("jobTip").getAsDouble();
                t[3] += j.get("jobTollFee").getAsDouble();
                t[4] += 1;
            }
        }
        return t;
    }

    /** The figures as the screen shows them: fare, − app fee, + tips, − tolls, trips and the driver's total. */
    private static void assertTotals(android.app.Activity screen, DateTime start, DateTime end) {
        double[] t = totals(start, end);
        assertEquals("$" + money(t[0]), text(screen, R.id.fares));
        assertEquals("- $" + money(t[1]), text(screen, R.id.app_fee));
        assertEquals("+ $" + money(t[2]), text(screen, R.id.tip));
        assertEquals("- $" + money(t[3]), text(screen, R.id.tolls));
        assertEquals(String.valueOf((int) t[4]), text(screen, R.id.trip_completed));
        assertEquals("$" + money(t[0] - t[1] + t[2] - t[3]), text(screen, R.id.total_heading));
    }

    private static String money(double x) {
        return String.format(Locale.US, "%.2f", Math.round(x * 100) / 100.0);
    }
}
