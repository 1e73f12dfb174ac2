/*
 * Shows a month calendar with a list of the jobs from the selected day beneath it, fed by the
 * "jobHistory" socket event. onCreate registers onJobHistory, and onDestroy removes it.
 * onViewCreated selects today and requests history for that date, and each month change clears the
 * stored jobs and requests again for the reported date. The listener parses the reply on the UI
 * thread into dataValuesList and days, filters the list to the calendar's selected day, and adds a
 * dot decorator for each job day. The loading dialog is shared between showLoader and the
 * listener.
 */
package driver.cab.com.qalb.ui.fragments;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.adapter.TrackHistoryListAdapter;
import driver.cab.com.qalb.communication.models.HistoryDataValues;
import driver.cab.com.qalb.sockets.FixBugListener;
import driver.cab.com.qalb.sockets.WebIO;
import driver.cab.com.qalb.utils.DateUtils;
import driver.cab.com.qalb.utils.EventDecorator;
import driver.cab.com.qalb.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the job history on a calendar and lists the jobs of the selected day
 */
public class TrackHistoryFragment extends Fragment
        implements AdapterView.OnItemClickListener,
        OnDateSelectedListener, OnMonthChangedListener {

    /**
     * Holds one CalendarDay per job in the last reply, rebuilt on every reply and handed to
     * EventDecorator.
     */
    private ArrayList<CalendarDay> days;
    public static final String TAG = TrackHistoryFragment.class.getName();
    private MaterialCalendarView calender;
    /**
     * Holds all jobs from the last reply and stays null until the first one arrives, so selecting
     * a date before then changes nothing.
     */
    private List<HistoryDataValues> dataValuesList;
    private TrackHistoryListAdapter adapter;
    private ListView trackHistoryList;
    /**
     * Replaced by showLoader on every request; the listener dismisses whichever dialog it
     * currently points to.
     */
    private ProgressDialog loading = null;
    private TextView noTrip;

    public TrackHistoryFragment() {

    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmet_track_history, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
        calender = (MaterialCalendarView) view.findViewById(R.id.calendarView);
        calender.setOnDateChangedListener(this);
        calender.setOnMonthChangedListener(this);
        // Today is marked as selected so that the first reply gets filtered to today's jobs
        // through getSelectedDate.
        Calendar calendar = Calendar.getInstance();
        calender.setSelectedDate(calendar.getTime());
        calender.setDateSelected(calendar.getTime(), true);

        calender.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
        trackHistoryList = (ListView) view.findViewById(R.id.cardList);
        noTrip = (TextView) view.findViewById(R.id.null_list);
        // noTrip appears whenever the list has no adapter or the adapter is empty.
        trackHistoryList.setEmptyView(noTrip);
        trackHistoryList.setOnItemClickListener(this);
        DateTime dateTime = new DateTime();
        getJobHistory(dateTime);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same listener instance is passed to remove in onDestroy, which is how the pairing
        // finds it.
        WebIO.getInstance().addEvent("jobHistory", onJobHistory);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WebIO.getInstance().remove("jobHistory", onJobHistory);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

    }


    /**
     * Formats the date as zero-padded year-month-day in the default time zone and emits it as the
     * only request field. The loader is shown before the request is built.
     */
    private void getJobHistory(DateTime date) {
        showLoader();
        String listDate = date.toString("yyyy-MM-dd");
        JSONObject object = new JSONObject();
        try {
            object = getJobHistoryRequest(listDate);
            WebIO.getInstance().emit("jobHistory", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private JSONObject getJobHistoryRequest(String date) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("currentDate", date);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /* Listener for date selection */
    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        // Refilters on every callback, including the one that reports a deselection, because the
        // selected flag is ignored.
        setSelectedDayValues(date);
    }


    /* Listener for month change */
    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
        DateTime monthDate = new DateTime(date.getDate());
        // Dropping the stored jobs means a date tapped before the new reply arrives matches
        // nothing.
        if (dataValuesList != null) {
            dataValuesList.clear();
        }
        calender.clearSelection();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Re-selecting the reported date makes the coming reply filter to it.
        calender.setSelectedDate(date);
        calender.setDateSelected(date, true);
        getJobHistory(monthDate);

    }

    /**
     * Rebuilds the list adapter from the jobs whose created value falls on the given day. Both
     * sides are formatted as yyyy-MM-dd in the default zone, so a timestamp near midnight can land
     * on a neighbouring day. Joda's DateTime(Object) throws IllegalArgumentException on a created
     * string it cannot parse.
     */
    private void setSelectedDayValues(CalendarDay date) {
        ArrayList<HistoryDataValues> onDateEventLists = new ArrayList<>();
        if (dataValuesList != null) {
            for (int i = 0; i < dataValuesList.size(); i++) {
                String listDate = new DateTime(dataValuesList.get(i).getCreated()).toString("yyyy-MM-dd");
                String clanderDate = new DateTime(date.getDate()).toString("yyyy-MM-dd");
                if (clanderDate.equals(listDate)) {
                    onDateEventLists.add(dataValuesList.get(i));
                }

            }
            adapter = new TrackHistoryListAdapter(getContext(), R.layout.track_item, onDateEventLists);
            trackHistoryList.setAdapter(adapter);
            trackHistoryList.setTextFilterEnabled(true);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * The socket callback is handed to the UI thread only while the fragment is attached to an
     * activity, and in that case all parsing and view updates happen inside the posted Runnable.
     */
    private FixBugListener onJobHistory = new FixBugListener() {
        @Override
        public void call(final String args) {
            Utils.print("jobHistory:" + args);
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject data = null;
                        String success = null, msg = null;
                        JSONArray jobHistoryArray = null;
                        HistoryDataValues dataValues;
                        try {
                            data = new JSONObject(args);
                            // getString and getJSONArray throw JSONException when a key is
                            // missing, which ends the whole handler at the catch. The success
                            // value is only printed, not checked.
                            success = data.getString("success");
                            msg = data.getString("message");
                            jobHistoryArray = data.getJSONArray("jobs");
                            System.out.println(success + "-----" + msg);
                            System.out.println(jobHistoryArray + "------");
                            // Fresh lists replace the previous reply's lists before parsing, so a
                            // reply that fails partway leaves them partly filled and skips the
                            // filtering and decorating below.
                            dataValuesList = new ArrayList<>();
                            days = new ArrayList<>();
                            dataValues = null;
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                            for (int i = 0; i < jobHistoryArray.length(); i++) {
                                Date sDate = null;
                                dataValues = new HistoryDataValues();
                                JSONObject job = jobHistoryArray.getJSONObject(i);
                                // Every one of these keys is required, and a single job without
                                // one aborts the reply.
                                dataValues.set_id(job.getString("_id"));
                                dataValues.setTrackId(job.getString("trackId"));
                                dataValues.setJobOriginAddress(job.getString("jobOriginAddress"));
                                dataValues.setJobDestinationAddress(job.getString("jobDestinationAddress"));
                                dataValues.setCreated(job.getString("created"));
                                dataValues.setJobType(job.getString("jobType"));
                                dataValues.setJobCancelReason((job.getString("jobCancelReason")));
                                dataValues.setJobStatus(job.getString("jobStatus"));

                                dataValuesList.add(dataValues);
                                dataValues = null;
                                // The list is resorted after each add into the reverse of
                                // JobCompleteTimeComparator's order.
                                Collections.sort(dataValuesList, Collections.reverseOrder(new JobCompleteTimeComparator()));

                                // Every pass of this loop parses the current job's created field
                                // rather than the entry's, so sDate ends up as this job's day. An
                                // unparseable value leaves dateString empty, formatter.parse then
                                // throws ParseException, and sDate keeps its previous value.
                                for (HistoryDataValues entry : dataValuesList) {
                                    String dateString = "";

                                    try {
                                        dateString = DateUtils.parseIso(job.getString("created")).toString(
                                                "yyyy-MM-dd");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        sDate = formatter.parse(dateString);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    System.out.println(dateString);
                                }
                                // One entry per job, on the day that job was created, so a day
                                // with several jobs appears several times.
                                days.add(CalendarDay.from(sDate));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        // Filters to whatever day the calendar has selected at the moment the
                        // reply arrives.
                        setSelectedDayValues(calender.getSelectedDate());
                        // getColor with a Theme argument exists only from API 23, so older devices
                        // use the single-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Each reply adds another decorator, and decorators from earlier
                            // replies are not removed.
                            calender.addDecorator(new EventDecorator(getResources().getColor(R.color.colorPrimaryDark, null), days));
                        } else {
                            calender.addDecorator(new EventDecorator(getResources().getColor(R.color.colorPrimaryDark), days));
                        }
                    }
                });
                // This runs on the callback thread right after posting, so the dialog can close
                // before the Runnable has updated the list.
                loading.dismiss();
            }
        }
    };


    private void showLoader() {
        // A new cancelable spinner is created for every request, and the back button can dismiss
        // it before the reply arrives.
        loading = new ProgressDialog(getContext());
        loading.setCancelable(true);
        loading.setMessage("Loading...");
        loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loading.show();
    }


}
