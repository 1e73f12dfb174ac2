/*
 * Shows a driver's earnings one week at a time in a list, using requests and replies on the socket
 * event "driverEarnings". onCreate registers the reply listener and onDestroy removes it.
 * onViewCreated builds the list and requests the range from Monday through today. The next and
 * previous buttons shift the shared start and current dates by a week and request again. Each
 * reply hides the progress dialog and, unless the user cancelled it, is parsed through the handler
 * into the earning summary and the list rows.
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

public class WeeklyFragment extends EarningsBaseFragment {
    public static final String TAG = WeeklyFragment.class.getName();
    private WeeklyEarningAdapter adapter;
    /**
     * Bound to the looper of the thread that constructs the fragment, so the listener's view and
     * adapter updates run there rather than on the thread that delivers the reply.
     */
    private Handler handler = new Handler();

    /**
     * Same instance the adapter is built with; the listener clears and refills it in place, so
     * replacing this reference would detach it from the adapter.
     */
    private List<EarningBase.Data> data = new ArrayList<>();

    /**
     * Last successful reply, handed to the base class through getData; null until the first
     * success.
     */
    private DailyEarning earning;

    //progress dialog
    private ProgressDialog dialog;

    //store start day of week
    DateTime start = DateTime.now();

    //Selected date
    private DateTime current = DateTime.now();

    /**
     * Set when the progress dialog is cancelled and cleared by each button press; while true,
     * every reply is dropped unread.
     */
    private boolean isRequestCancelled;

    private RecyclerView list;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Registered for the fragment's whole life rather than per view, and paired with the
        // removal in onDestroy.
        WebIO.getInstance().addEvent("driverEarnings", listener);
    }

    private WeeklyEarningAdapter.OnItemClick onItemClick = new WeeklyEarningAdapter.OnItemClick() {
        @Override
        public void onItemClick(EarningBase.Data data) {            
            // Opens the daily screen for the date of the tapped row.
            ActivityUtils.startDailyEarningsActivity(getContext(), data.getDate());
        }
    };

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

        // current starts at now, so Next starts disabled.
        checkNextVisiblity();
        emitWeekly();
    }

    private void checkNextVisiblity() {
        // Next is enabled only when current's day is strictly earlier than today; Joda's compareTo
        // yields -1 in that case. Example: current yesterday gives true, current today gives
        // false.
        enableNextButton(current.withTimeAtStartOfDay().compareTo(DateTime.now().withTimeAtStartOfDay()) == -1);
    }

    @Override
    protected EarningBase getData() {
        return earning;
    }

    @Override
    protected int earningType() {
        return TYPE_WEEKLY;
    }

    private void showDialog() {
        // Built once and reused. Back cancels it through cancelListener, but a touch outside does
        // not.
        if (dialog == null) {
            dialog = new ProgressDialog(getContext());
            dialog.setMessage(getString(R.string.please_wait));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(cancelListener);
        }
        dialog.show();
    }


    private void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Loads the week that contains today (the shown week again when the view is recreated). The
     * progress dialog stays up until the listener answers, unless the emit fails.
     */
    private void emitWeekly() {
        showDialog();

        //take joda CurrentWeek

        start =currentStartDate();

        // The heading runs from the Monday found above to current, with the year shown only on the
        // end date.
        setHeadingDate(DateUtils.weeklyHeadingFormat(start) + " - " + DateUtils.weeklyWithYearHeadingFormat(current));

        //convert start and current to yyy-MM-dd
        String endDate = new DateTime(current).toString("yyyy-MM-dd");
        // Both ends go out as plain yyyy-MM-dd dates, so the time of day is dropped. Example: a
        // start on Monday at 15:20 becomes that Monday's date.
        String date = new DateTime(start).toString("yyyy-MM-dd");

        JSONObject object = new JSONObject();
        try {
            object.put("startDate", date);
            object.put("endDate", endDate);
            object.put("earnType", 1);
            System.out.print("weekdate" + object);
            // A false result from emit means the request was not sent. The listener is the only
            // other place that dismisses the dialog, so it is hidden here.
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
     * Same request as emitWeekly, but for a range the caller chose; start and current are not
     * touched here.
     */
    private void emitWeeklyCoustome(DateTime startDaycoustome, DateTime currentcoustome) {
        showDialog();

        // The range comes from onClick, which has already updated start and current.
        setHeadingDate(DateUtils.weeklyHeadingFormat(startDaycoustome) + " - " + DateUtils.weeklyWithYearHeadingFormat(currentcoustome));

        //convert start and current to yyy-MM-dd
        String endDate = new DateTime(currentcoustome).toString("yyyy-MM-dd");
        String date = new DateTime(startDaycoustome).toString("yyyy-MM-dd");

        JSONObject object = new JSONObject();
        try {
            object.put("startDate", date);
            object.put("endDate", endDate);
            object.put("earnType", 1);
           System.out.print("weekdate" + object);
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
            case R.id.next:

                isRequestCancelled = false;
                // The new week begins the day after the old end and ends seven days later, capped
                // at now. Example: Mon 8–Sun 14 becomes Mon 15–Sun 21, or Mon 15–Wed 17 if today
                // is Wed 17.
                start=current.plusDays(1);
                current= current.plusDays(7);
                if(current.isAfterNow()){
                   current=DateTime.now();
                }
                emitWeeklyCoustome(start,current);
                // Re-checked after the move, so Next turns off once current reaches today.
                checkNextVisiblity();

                break;

            case R.id.previous:
                isRequestCancelled = false;
              // The new end is the day before the old start, and the start moves back a week.
              // Example: Mon 15–Wed 17 becomes Mon 8–Sun 14.
              current=start.minusDays(1);
                start=start.minusDays(7);

                emitWeeklyCoustome(start,current);
            checkNextVisiblity();

                break;
        }
    }

    private FixBugListener listener = new FixBugListener() {
        @Override
        public void call(final String data) {
            Utils.print("driverEarnings:" + data);

            // Runs for every reply, including ones ignored after a cancel.
            dismiss();

            // After a cancel the reply is discarded, and the earning and rows from the previous
            // week stay on screen.
            if (!isRequestCancelled) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            DailyEarningResponse res = new Gson().fromJson(data, DailyEarningResponse.class);

                            if (res.isSuccess()) {                              
                                DailyEarning earning = res.getEarning();

                                WeeklyFragment.this.earning = earning;

                                // Runs after the field is set, because getData returns that field
                                // to the base class.
                                initData();

                                WeeklyFragment.this.data.clear();

                                // A null list leaves the rows empty, because the list was already
                                // cleared.
                                if (earning.getEarnList() != null) {
                                    WeeklyFragment.this.data.addAll(earning.getEarnList());
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                Utils.showError(getView(), res.getMessage());
                            }
                        } catch (Exception e) {
                            // Parse failures, and a successful reply whose earning is null, end
                            // here with the generic error.
                            e.printStackTrace();
                            Utils.showError(getView(), getString(R.string.error_occured));
                        }
                    }
                });
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this removal, the socket would keep calling a listener that belongs to a
        // destroyed fragment.
        WebIO.getInstance().remove("driverEarnings", listener);
    }

    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            // Only marks the flag. The reply still arrives and still dismisses the dialog, but its
            // data is skipped.
            isRequestCancelled = true;
        }
    };
    /**
     * Moves start back to Monday of its week, keeping the time of day. Example: Thursday gives
     * start minus 3 days; a start already on Monday stays, so a recreated view keeps its range.
     * On Sunday the result counts back 6 days from now rather than from start.
     */
    public DateTime currentStartDate(){
        String weekdayString="";
        // The weekday is read with java.util.Calendar constants after converting start to a
        // GregorianCalendar, so SUNDAY is the first day of the week and falls in its own branch.
        int checkDay = start.toGregorianCalendar().get(Calendar.DAY_OF_WEEK);

        if(Calendar.MONDAY == checkDay){
            weekdayString="monday";
            start=start.minusDays(0);
        }else if(Calendar.TUESDAY == checkDay){
            weekdayString="tuesday";
            start=start.minusDays(1);
        }
        else if(Calendar.WEDNESDAY == checkDay){
            weekdayString="wednesday";
            start=start.minusDays(2);
        } else if(Calendar.THURSDAY == checkDay){
            weekdayString="thursday";
            start=start.minusDays(3);
        }  else if(Calendar.FRIDAY == checkDay){
            weekdayString="friday";
            start=start.minusDays(4);
        }else if(Calendar.SATURDAY == checkDay){
            weekdayString="saturday";
            start=start.minusDays(5);
        }else if(Calendar.SUNDAY == checkDay){
            weekdayString="sunday";
            start=DateTime.now().minusDays(6);
        }
        // Debug output to standard output only. weekdayString is not used for anything else.
        System.out.print("" + checkDay);
        System.out.print("" + weekdayString);
        System.out.print("" + start);

        return start;
    }
}
