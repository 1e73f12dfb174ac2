/*
 * Shows the fare calculations saved in the local SQLite database for the current user's driver
 * company, one calendar day at a time. When the view is created it loads and reverses the saved
 * list, marks every pick-up day on the calendar with an EventDecorator, and fills the list for
 * today's pre-selected date. Each later date tap rebuilds the adapter with only that day's
 * entries. The host activity must be a DriverFareCalculaterActivity that implements
 * SetToolBarTitle, because both casts are made unchecked. Its calendar toggle hides or shows the
 * calendar, and onResume sets its toolbar title and toolbar state.
 */
package driver.cab.com.qalb.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.adapter.SaveJobListAdapter;
import driver.cab.com.qalb.communication.SetToolBarTitle;
import driver.cab.com.qalb.communication.database.SQLiteDatabaseHandler;
import driver.cab.com.qalb.communication.models.ServerFareCalculation;
import driver.cab.com.qalb.ui.fragments.BaseFragment;
import driver.cab.com.qalb.utils.DateUtils;
import driver.cab.com.qalb.utils.EventDecorator;
import driver.cab.com.qalb.utils.UserData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class SaveTripFragment extends BaseFragment implements AdapterView.OnItemClickListener, OnDateSelectedListener, OnMonthChangedListener, CompoundButton.OnCheckedChangeListener {
    public static final String TAG = SaveTripFragment.class.getName();
    Button newJobEstimation;
    SetToolBarTitle mCallback;
    private ProgressDialog loading = null;
    private ListView lisView;
    private TextView noTrip;
    private MaterialCalendarView calender;
    /**
     * Every saved calculation for the company, in the reversed order set in onViewCreated.
     * setSelectedDayValues filters it by day and treats null as "nothing to show".
     */
    private List<ServerFareCalculation> dataValuesList;
    private SaveJobListAdapter adapter;
    /**
     * One entry per saved trip, so a day with several trips appears several times; the decorator
     * only needs the set of marked days.
     */
    private ArrayList<CalendarDay> days;
    private ServerFareCalculation serverFareCalculation;


    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.save_trip_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        calender = (MaterialCalendarView) view.findViewById(R.id.calendarView);
        newJobEstimation = (Button) view.findViewById(R.id.new_nob_estimate);
        calender.setOnDateChangedListener(this);
        calender.setOnMonthChangedListener(this);
        final Calendar calendar = Calendar.getInstance();
        // Today is selected before any list is built, so the first call to setSelectedDayValues
        // shows today's trips.
        calender.setSelectedDate(calendar.getTime());
        calender.setDateSelected(calendar.getTime(), true);
        // Single selection keeps exactly one day driving the list.
        calender.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
        lisView = (ListView) view.findViewById(R.id.cardList);
        noTrip = (TextView) view.findViewById(R.id.null_list);
        // The list view shows noTrip on its own whenever the adapter for the chosen day is empty.
        lisView.setEmptyView(noTrip);
        lisView.setOnItemClickListener(this);
        days = new ArrayList<>();
        Date sDate = null;
        // Used to turn the day-only string back into a Date at local midnight, which
        // CalendarDay.from accepts.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        newJobEstimation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DriverFareCalculaterActivity) getActivity()).replaceNewJobEstimation();
            }
        });

        // Loads the calculations for the logged-in user's driver company id; this needs a stored
        // user with a company.
        dataValuesList = SQLiteDatabaseHandler.getHandler(getContext()).getCalculationCardById(getContext(), UserData.getUser(getContext()).getDriverCompany().getId());
        // Reverses in place, so the list shows entries in the opposite order to the one the
        // database call returns.
        Collections.reverse(dataValuesList);
        // Collect the pick-up day of every saved trip so the calendar can mark it
        for (ServerFareCalculation serverFareCalculation : dataValuesList) {
            String pickUpDate = "";
            try {
                // Cuts the ISO pick-up time down to its day, so the time of day plays no part in
                // the calendar mark. On a parse error the string stays empty and the parse below
                // throws instead.
                pickUpDate = DateUtils.parseIso(serverFareCalculation.getPickUpTime()).toString("yyyy-MM-dd");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                sDate = formatter.parse(pickUpDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            System.out.println(pickUpDate);
            days.add(CalendarDay.from(sDate));
        }
        // Runs only after dataValuesList is loaded, since it filters that list for the selected
        // day.
        setSelectedDayValues(calender.getSelectedDate());
        // The getColor overload that takes a Theme exists only from API 23; older devices use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            calender.addDecorator(new EventDecorator(getResources().getColor(R.color.colorPrimaryDark, null), days));
        } else {
            calender.addDecorator(new EventDecorator(getResources().getColor(R.color.colorPrimaryDark), days));
        }
        getsaveTripFromDB(DateTime.now());
        ((DriverFareCalculaterActivity) getActivity()).getClenderIc().setOnCheckedChangeListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        setSelectedDayValues(date);
    }

    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {

    }


    private void showLoader() {
        loading = new ProgressDialog(getContext());
        loading.setCancelable(true);
        loading.setMessage("Loading...");
        loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loading.show();
    }

    private void getsaveTripFromDB(DateTime dateTime) {
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mCallback = (SetToolBarTitle) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // mCallback is set in onAttach; the null check guards the title call.
        if (mCallback != null)
            mCallback.SetToolBarTitle(TAG);
        ((DriverFareCalculaterActivity) getActivity()).setClenderVisiblity(true);
        ((DriverFareCalculaterActivity) getActivity()).setSetting(false);
        // Redraws the current day's adapter, if one was built, when the fragment comes back.
        checkAdaptorNull();
    }

    private void checkAdaptorNull() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Matches trips to the chosen day by comparing "yyyy-MM-dd" strings in the default time zone,
     * so any two times on the same local day match. It builds a new adapter on every call rather
     * than reusing the old one.
     */
    private void setSelectedDayValues(CalendarDay selectedDate) {
        ArrayList<ServerFareCalculation> onDateEventLists = new ArrayList<>();
        // With no loaded list the adapter and list view are left as they were.
        if (dataValuesList != null) {

            for (int i = 0; i < dataValuesList.size(); i++) {
                DateTime dateTime = new DateTime(dataValuesList.get(i).getPickUpTime());
                String listDate = dateTime.toString("yyyy-MM-dd");
                // Converts the CalendarDay to a Joda DateTime at the same instant, so both sides
                // are formatted the same way.
                DateTime selectedDateTime = new DateTime(selectedDate.getDate());
                String clanderDate = selectedDateTime.toString("yyyy-MM-dd");
                if (clanderDate.equals(listDate)) {
                    onDateEventLists.add(dataValuesList.get(i));
                }
            }
            adapter = new SaveJobListAdapter(getActivity(), R.layout.driver_calculation_card, onDateEventLists);
            lisView.setAdapter(adapter);
            lisView.setTextFilterEnabled(true);
            adapter.notifyDataSetChanged();

        }

    }

    /**
     * Fired by the host activity's calendar toggle: checked removes the calendar from the layout,
     * giving the list its space, and unchecked brings it back.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {

            calender.setVisibility(View.GONE);


        } else {
            calender.setVisibility(View.VISIBLE);
        }
    }
}
