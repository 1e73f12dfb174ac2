/*
 * Lists a driver's earnings for a date range as one adapter row per EarningBase.Data, and tapping
 * a row opens the daily earnings for that row's date. The first load, from onViewCreated, requests
 * day 1 of the month through current with earnType 2. The next and previous buttons shift a
 * start/current window by a month and request it with earnType 1. Every request shows a
 * ProgressDialog; the "driverEarnings" listener added in onCreate dismisses it and, unless the
 * user cancelled, parses the reply with Gson, keeps it for getData and refills the list.
 */
package driver.cab.com.qalb.ui.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.adapter.WeeklyEarningAdapter;
import driver.cab.com.qalb.communication.models.DailyEarning;
import driver.cab.com.qalb.communication.models.EarningBase;
import driver.cab.com.qalb.communication.response.DailyEarningResponse;
import driver.cab.com.qalb.sockets.FixBugListener;
import driver.cab.com.qalb.sockets.WebIO;
import driver.cab.com.qalb.utils.ActivityUtils;
import driver.cab.com.qalb.utils.DateUtils;
import driver.cab.com.qalb.utils.Utils;
import driver.cab.com.qalb.widgets.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class MonthlyFragment extends EarningsBaseFragment {
    public static final String TAG = MonthlyFragment.class.getName();

    private WeeklyEarningAdapter adapter;
    /**
     * Bound to the looper of the thread that constructs the fragment, so runnables the listener
     * posts run on that thread rather than the socket's.
     */
    private Handler handler = new Handler();
    private RecyclerView list;
    private ProgressDialog dialog;
    /**
     * The same list object is handed to the adapter and refilled in place by the listener, so
     * notifyDataSetChanged shows the new rows.
     */
    private List<EarningBase.Data> data = new ArrayList<>();
    /**
     * current is the end of the requested range and start is its beginning; emitMonthly moves
     * start back to day 1 before the first request.
     */
    private DateTime current = DateTime.now();
    private DateTime start = DateTime.now();
    private DateTime startDay = DateTime.now().minusMonths(1);
    private WeeklyEarningAdapter.OnItemClick onItemClick = new WeeklyEarningAdapter.OnItemClick() {
        @Override
        public void onItemClick(EarningBase.Data data) {
            ActivityUtils.startDailyEarningsActivity(getContext(), data.getDate());
        }
    };
    /**
     * Set when the progress dialog is cancelled and cleared by next or previous; while it is set,
     * replies are dropped but the dialog is still dismissed.
     */
    private boolean isRequestCancelled;
    /**
     * Last successful response, returned to the base class through getData.
     */
    private DailyEarning earning;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebIO.getInstance().addEvent("driverEarnings", listener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_weekly_earning, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        list = (RecyclerView) view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        adapter = new WeeklyEarningAdapter(data);
        adapter.setOnItemClick(onItemClick);
        list.setAdapter(adapter);
        checkNextVisiblity();
        emitMonthly();
    }

    private void checkNextVisiblity() {
        // Joda's compareTo gives -1 only when current's day is before today. For example, current
        // yesterday gives -1 and enables next; current today gives 0 and disables it.
        enableNextButton(current.withTimeAtStartOfDay().compareTo(DateTime.now().withTimeAtStartOfDay()) == -1);
    }

    private FixBugListener listener = new FixBugListener() {
        @Override
        public void call(final String result) {
            Utils.print("driverEarnings:" + result);
            // Dismissed for every reply, whether or not the request was cancelled.
            dismiss();
            if (!isRequestCancelled)
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            DailyEarningResponse response = new Gson().fromJson(result, DailyEarningResponse.class);
                            if (response.isSuccess()) {
                                DailyEarning earning = response.getEarning();
                                MonthlyFragment.this.earning = earning;
                                initData();
                                data.clear();
                                // A null earnList leaves the list empty after the clear above, so
                                // the screen shows no rows.
                                if (earning.getEarnList() != null) {
                                    data.addAll(earning.getEarnList());
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                Utils.showError(getView(), response.getMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Utils.showError(getView(), getString(R.string.error_occured));
                        }
                    }
                });
        }
    };

    @Override
    protected EarningBase getData() {
        return earning;
    }

    @Override
    protected int earningType() {
        return TYPE_MONTHLY;
    }


    private void showDialog() {
        // Built once and reused for later requests; cancelling it with back runs cancelListener.
        if (dialog == null) {
            dialog = new ProgressDialog(getContext());
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(cancelListener);
        }
        dialog.show();
    }

    private void dismiss() {
        // Does nothing when no request has shown a dialog yet.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Initial load, covering the first of this month up to now (the shown range again when the
     * view is recreated), sent with earnType 2.
     */
    private void emitMonthly() {
        showDialog();
        start = currentStartDay();
        // The heading pairs the monthly format for start with the weekly-with-year format for
        // current.
        setHeadingDate(DateUtils.monthlyHeadingFormat(start) + " - " + DateUtils.weeklyWithYearHeadingFormat(current));
        String endDate = new DateTime(current).toString("yyyy-MM-dd");
        String date = new DateTime(start).toString("yyyy-MM-dd");
        JSONObject object = new JSONObject();
        try {
            object.put("startDate", date);
            object.put("endDate", endDate);
            object.put("earnType", 2);
            // A false return from emit counts as not sent: the error is shown and the dialog is
            // closed at once.
            if (!WebIO.getInstance().emit("driverEarnings", object)) {
                Utils.showError(getView(), getString(R.string.error_occured));
                dismiss();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Utils.showError(getView(), getString(R.string.error_occured));
            dismiss();
        }
    }
    /**
     * Requests an explicit range for next and previous with earnType 1, taking start as given
     * rather than moving it to day 1, and shows a weekly-format heading.
     */
    private void emitMonthlyCoustome(DateTime startDaycoustome,DateTime currentcoustome) {
        showDialog();
        setHeadingDate(DateUtils.weeklyHeadingFormat(startDaycoustome) + " - " + DateUtils.weeklyWithYearHeadingFormat(currentcoustome));
        String endDate = new DateTime(currentcoustome).toString("yyyy-MM-dd");
        String date = new DateTime(startDaycoustome).toString("yyyy-MM-dd");
        JSONObject object = new JSONObject();
        try {
            object.put("startDate", date);
            object.put("endDate", endDate);
            object.put("earnType", 1);
            System.out.print("weekdate"+object);
            if (!WebIO.getInstance().emit("driverEarnings", object)) {
                Utils.showError(getView(), getString(R.string.error_occured));
                dismiss();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Utils.showError(getView(), getString(R.string.error_occured));
            dismiss();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Example: with the window Jan 1–Jan 31, start becomes Feb 1 and current becomes Mar 1
            // minus one day, which is Feb 28 in a non-leap year; current is clamped to now if that
            // date is later.
            case R.id.next:
                isRequestCancelled = false;
                start=current.plusDays(1);
                current = start.plusMonths(1).minusDays(1);
                if (current.isAfterNow()) {
                    current = DateTime.now();
                }
                checkNextVisiblity();
                emitMonthlyCoustome(start,current);
                break;
            case R.id.previous:
                isRequestCancelled = false;
                // Example: with start on Mar 15, current becomes Mar 14 and start becomes Feb 15,
                // so the new window ends the day before the old one began.
                current = start.minusDays(1);
                start = start.minusMonths(1);
                checkNextVisiblity();
                emitMonthlyCoustome(start,current);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the addEvent in onCreate, so the listener stays registered across view
        // recreation.
        WebIO.getInstance().remove("driverEarnings", listener);
    }

    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            // Read by the listener to drop the reply of the request whose dialog was cancelled.
            isRequestCancelled = true;
        }
    };

    /**
     * Moves start back to day 1 of its month, keeping its time of day. Example: start on the 17th
     * minus 16 days gives the 1st; a start already on the 1st stays, so a recreated view keeps its
     * range.
     */
    public  DateTime currentStartDay(){
        Calendar c=start.toGregorianCalendar();
        // Calendar.DATE is the 1-based day of the month in start's own zone, which
        // toGregorianCalendar carries over.
        int dayOfMonth = c.get(Calendar.DATE);
        return start.minusDays(dayOfMonth-1);
    }
}
