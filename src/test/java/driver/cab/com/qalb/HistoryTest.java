/*
 * Robolectric tests of the driver's track history. They open it from the home screen's drawer,
 * check that the calendar dots the month's job days, check the rows listed for a tapped day, check
 * which screen each kind of row starts, and cover the trip detail screen's invoice, e-mail and
 * support request. Most expected values are read from the backend stub's "/stub/state" reply
 * through driverJobs, jobDays and created, so the checks follow whatever jobs the stub holds.
 * Calendar cells are found by walking the view tree for views whose class is named DayView and
 * reading their date by reflection. Before reading any view, a test lets the main looper run,
 * because replies and layout are handled on it.
 */
package driver.cab.com.qalb;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import driver.cab.com.qalb.adapter.TrackHistoryListAdapter;
import driver.cab.com.qalb.communication.models.HistoryDataValues;
import driver.cab.com.qalb.ui.CompanyDriverOnWayActivity;
import driver.cab.com.qalb.ui.CompanyPaymentActivity;
import driver.cab.com.qalb.ui.CompanySignatureActivity;
import driver.cab.com.qalb.ui.DriverOnWayActivity;
import driver.cab.com.qalb.ui.MainScreenActivity;
import driver.cab.com.qalb.ui.NormalPaymentActivity;
import driver.cab.com.qalb.ui.fragments.TrackHistoryFragment;

import static driver.cab.com.qalb.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Track history (drawer → calendar of the month's jobs → a day's list → trip detail) and the trip detail screen. */
@RunWith(AppTestRunner.class)
public class HistoryTest {

    @Test
    public void historyMarksTheMonthsJobDaysAndListsAPickedDayNewestFirstWithTypeLabels() {
        MainScreenActivity home = home();
        MaterialCalendarView calendar = openHistory(home);
        // If job-cancel-1 was created in a month other than the current one, the calendar steps
        // back exactly one month, so that job must be at most one month old for its day to be
        // shown.
        DateTime day = created("job-cancel-1");
        if (day.getMonthOfYear() != DateTime.now().getMonthOfYear()) {
            calendar.goToPrevious();
            waitForLoading();
        }
        // Both sets must be equal, so a missing dot and an extra dot both fail.
        assertEquals(jobDays(day), markedDays(calendar));

        dayView(calendar, day).performClick();
        ListView list = home.findViewById(R.id.cardList);
        ListAdapter rows = list.getAdapter();
        // driverJobs is already sorted newest first, so keeping only the picked day's jobs gives
        // the order the adapter must use: row i is the i-th newest job of that day.
        List<JsonObject> expected = new ArrayList<>();
        for (JsonObject j : driverJobs()) {
            if (created(j).toLocalDate().equals(day.toLocalDate())) {
                expected.add(j);
            }
        }
        assertEquals(expected.size(), rows.getCount());
        View cancelled = null;
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, list);
            assertEquals(expected.get(i).get("trackId").getAsString(), text(row, R.id.invoice));
            // Only jobType "priority" reads "Priority Job"; every other type, such as cooperate or
            // hail, reads "Normal Job".
            assertEquals(expected.get(i).get("jobType").getAsString().equals("priority") ? "Priority Job" : "Normal Job", text(row, R.id.driver_name));
            if (expected.get(i).get("_id").getAsString().equals("job-cancel-1")) {
                // The cancelled row shows the cancel reason followed by " - cancelled".
                assertEquals("Passenger did not show up - cancelled", text(row, R.id.booking_history));
                cancelled = row;
            }
        }
        // This relies on job-cancel-1 being among the listed rows, since cancelled is set only
        // when that row is met.
        cancelled.findViewById(R.id.it).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(TripDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The job id travels as "data1" and the bare reason, without the " - cancelled" suffix,
        // travels as "email".
        assertEquals("job-cancel-1", detail.getStringExtra("data1"));
        assertEquals("Passenger did not show up", detail.getStringExtra("email"));
    }

    @Test
    public void changingTheMonthAsksForThatMonthsJobs() {
        MaterialCalendarView calendar = openHistory(home());
        calendar.goToPrevious();
        waitForLoading();
        Set<CalendarDay> expected = jobDays(DateTime.now().minusMonths(1));
        // A non-empty expected set keeps the check below from passing when both the backend and
        // the calendar show no days.
        assertFalse(expected.isEmpty());
        assertEquals(expected, markedDays(calendar));
    }

    @Test
    public void aRowOpensTheScreenItsStatusAndTypeCallFor() {
        MainScreenActivity home = home();
        // Each case is status, type and expected screen. Finished and cancelled jobs go to the
        // detail screen whatever their type, while completed jobs pick a payment or signature
        // screen by type.
        Object[][] cases = {
                {"finished", "normal", TripDetailActivity.class}, {"cancelled", "priority", TripDetailActivity.class},
                {"completed", "priority", CompanyPaymentActivity.class}, {"completed", "cooperate", CompanySignatureActivity.class},
                {"completed", "hail", NormalPaymentActivity.class}, {"started", "priority", CompanyDriverOnWayActivity.class},
                {"arrived", "normal", DriverOnWayActivity.class},
        };
        for (Object[] c : cases) {
            // The adapter gets one in-memory job and no backend. The created time is set so the
            // row has a date to show.
            HistoryDataValues job = new HistoryDataValues();
            job.set_id("job-x");
            job.setCreated(DateTime.now().toString());
            job.setJobStatus((String) c[0]);
            job.setJobType((String) c[1]);
            new TrackHistoryListAdapter(home, R.layout.track_item, Collections.singletonList(job))
                    .getView(0, null, new ListView(home)).findViewById(R.id.it).performClick();
            // The message names the case so a failure points at its row, and each
            // getNextStartedActivity call returns the intent started by this iteration's click.
            assertEquals(c[0] + " " + c[1], ((Class<?>) c[2]).getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void tripDetailShowsTheServersReceiptEmailsTheInvoiceAndSendsASupportRequest() {
        // home() is called only for what it sets up; its result is unused.
        home();
        Intent intent = new Intent(app(), TripDetailActivity.class).putExtra("data1", "job-done-2").putExtra("email", "");
        TripDetailActivity detail = Robolectric.buildActivity(TripDetailActivity.class, intent).setup().get();
        // A non-empty receipt id shows the invoice reply has been handled, and only then are the
        // fields read.
        idleUntil("the invoice", () -> text(detail, R.id.recipt_id).length() > 0);
        assertEquals("TR9002", text(detail, R.id.recipt_id));
        // The total is the stub's totalFare with two decimals, for example 27.5 shown as "$27.50".
        assertEquals(String.format("$%.2f", job("job-done-2").get("totalFare").getAsDouble()), text(detail, R.id.my_trip_total));
        assertEquals("$15.00", text(detail, R.id.total_toll));
        assertEquals("Morgan Ellis", text(detail, R.id.my_trip_driver_name));
        assertEquals("Completed", text(detail, R.id.job_status));

        detail.findViewById(R.id.my_trip_email_invoice).performClick();
        idleUntil("the invoice e-mail", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The invoice for trip TR9002 has been sent to " + DRIVER_EMAIL, ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.my_trip_conect_support).performClick();
        // The support click opens a dialog; this pause gives it time to appear before
        // getLatestDialog is read.
        idleFor(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.support_message)).setText("The toll was charged twice");
        dialog.findViewById(R.id.support_submit).performClick();
        idleUntil("the dispute reply", () -> "Your request has been sent to support".equals(ShadowToast.getTextOfLatestToast()));
        // Reads the first dispute the stub recorded, which assumes no earlier dispute sits in its
        // state.
        JsonObject dispute = stub("GET", "/stub/state", null).getAsJsonArray("disputes").get(0).getAsJsonObject();
        assertEquals("job-done-2", dispute.get("jobId").getAsString());
        assertEquals("co-citycab", dispute.get("companyId").getAsString());
        assertEquals("The toll was charged twice", dispute.get("description").getAsString());
    }

    @Test
    public void tripDetailWhoseInvoiceTheServerRefusedStillOpensSupport() {
        home();
        Intent intent = new Intent(app(), TripDetailActivity.class).putExtra("data1", "job-gone").putExtra("email", "");
        TripDetailActivity detail = Robolectric.buildActivity(TripDetailActivity.class, intent).setup().get();
        // The server answers job-gone with "Job not found". The support button must still open its
        // dialog afterwards.
        idleUntil("the refusal", () -> shows(detail, "Job not found"));
        detail.findViewById(R.id.my_trip_conect_support).performClick();
        idleFor(100);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.support_message));
    }

    // ---------------------------------------------------------------- steps

    /** Taps a drawer row of the home screen by its title. */
    static void openDrawerItem(MainScreenActivity home, int title) {
        RecyclerView drawer = home.findViewById(R.id.nav_view);
        // Scanning starts at position 1, so the row at position 0 is never matched.
        for (int i = 1; i < drawer.getAdapter().getItemCount(); i++) {
            // Rows that are not laid out have no view holder, so each position is scrolled into
            // view and given frames before findViewHolderForAdapterPosition is called.
            drawer.scrollToPosition(i);
            frames();
            View row = drawer.findViewHolderForAdapterPosition(i).itemView;
            if (home.getString(title).equals(text(row, R.id.title))) {
                row.performClick();
                idleFor(50);
                return;
            }
        }
        // Reached only when no row's title matches the string.
        throw new AssertionError("no drawer row " + home.getString(title));
    }

    /** Lets the frames due run, so lists lay out their rows. */
    static void frames() {
        // Advances the main looper's clock by 100 ms and runs whatever falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static MaterialCalendarView openHistory(MainScreenActivity home) {
        openDrawerItem(home, R.string.track_history);
        // The drawer tap must have put TrackHistoryFragment in the container before the calendar
        // is looked up.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof TrackHistoryFragment);
        waitForLoading();
        return home.findViewById(R.id.calendarView);
    }

    /** The screen's "Loading..." spinner closes once the reply has been handled. */
    private static void waitForLoading() {
        // Runs the queued main-thread work first, so the loading dialog has been shown before the
        // check that it has closed.
        shadowOf(Looper.getMainLooper()).idle();
        idleUntil("the job history", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static JsonObject job(String id) {
        return stub("GET", "/stub/state", null).getAsJsonObject("jobs").getAsJsonObject(id);
    }

    private static DateTime created(Object job) {
        // Takes either a job id, looked up in the stub, or a job object already in hand, and
        // parses its "created" string.
        return new DateTime((job instanceof String ? job((String) job) : (JsonObject) job).get("created").getAsString());
    }

    /** The driver's jobs on the backend that are past pending, newest first. */
    private static List<JsonObject> driverJobs() {
        List<JsonObject> list = new ArrayList<>();
        for (java.util.Map.Entry<String, JsonElement> e : stub("GET", "/stub/state", null).getAsJsonObject("jobs").entrySet()) {
            JsonObject j = e.getValue().getAsJsonObject();
            // Leaves out jobs with no driver field, jobs of another driver, and pending jobs.
            if (j.has("driver") && "drv-sam".equals(j.get("driver").getAsString()) && !"pending".equals(j.get("jobStatus").getAsString())) {
                list.add(j);
            }
        }
        // Comparing b to a sorts by created time in descending order, newest first.
        list.sort((a, b) -> created(b).compareTo(created(a)));
        return list;
    }

    /** Days of the month of {@code inMonth} that hold jobs of the driver. */
    private static Set<CalendarDay> jobDays(DateTime inMonth) {
        Set<CalendarDay> days = new HashSet<>();
        for (JsonObject j : driverJobs()) {
            // Matching the "yyyy-MM" text compares year and month together, so the same month of
            // another year is not counted.
            if (created(j).toString("yyyy-MM").equals(inMonth.toString("yyyy-MM"))) {
                days.add(CalendarDay.from(created(j).toDate()));
            }
        }
        return days;
    }

    /** Days of the shown month that the calendar shows with a dot. */
    static Set<CalendarDay> markedDays(MaterialCalendarView calendar) {
        Set<CalendarDay> marked = new HashSet<>();
        CalendarDay shown = calendar.getCurrentDate();
        for (View v : dayViews(calendar)) {
            CharSequence label = ((TextView) v).getText();
            // The calendar also draws cells from neighbouring months, and those are skipped. A day
            // counts as marked only if its label is Spanned and holds at least one DotSpan.
            if (dateOf(v).getMonth() == shown.getMonth() && dateOf(v).getYear() == shown.getYear() && label instanceof Spanned
                    && ((Spanned) label).getSpans(0, label.length(), DotSpan.class).length > 0) {
                marked.add(dateOf(v));
            }
        }
        return marked;
    }

    /** The calendar's cell of that day, which a user taps. */
    static View dayView(MaterialCalendarView calendar, DateTime day) {
        for (View v : dayViews(calendar)) {
            // Only a visible cell is returned, so a hidden cell with the same date is passed over.
            if (v.getVisibility() == View.VISIBLE && CalendarDay.from(day.toDate()).equals(dateOf(v))) {
                return v;
            }
        }
        throw new AssertionError("no day " + day);
    }

    private static List<View> dayViews(View root) {
        List<View> found = new ArrayList<>();
        // Cells are matched by their simple class name, not by type. Any other ViewGroup is
        // searched recursively, depth first.
        if (root.getClass().getSimpleName().equals("DayView")) {
            found.add(root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(dayViews(((ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }

    private static CalendarDay dateOf(View dayView) {
        try {
            // The date is read through a reflective getDate call, so the code never refers to the
            // DayView type directly.
            java.lang.reflect.Method getDate = dayView.getClass().getMethod("getDate");
            getDate.setAccessible(true);
            return (CalendarDay) getDate.invoke(dayView);
        } catch (ReflectiveOperationException e) {
            // Any reflective failure becomes an AssertionError, so the test fails instead of going
            // on without a date.
            throw new AssertionError(e);
        }
    }
}
