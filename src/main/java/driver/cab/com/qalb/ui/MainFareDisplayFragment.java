/*
 * Shows a fare estimate built from a ServerFareCalculation passed in the arguments. It lists three
 * legs (current position to pickup, pickup to destination, destination back to the current
 * position), each with its time and miles, plus a headline total. A tab toggles the total between
 * the middle leg alone and the combined total. When the calculation has no pickup time, one is
 * proposed and the user can change it and save. Saving stores the calculation as JSON in SQLite,
 * can schedule an alarm, and then pops the fragment. The host must be a
 * DriverFareCalculaterActivity that implements SetToolBarTitle.
 */
package driver.cab.com.qalb.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.google.gson.Gson;
import com.kunzisoft.switchdatetime.SwitchDateTimeDialogFragment;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.communication.SetToolBarTitle;
import driver.cab.com.qalb.communication.database.SQLiteDatabaseHandler;
import driver.cab.com.qalb.communication.models.ServerFareCalculation;
import driver.cab.com.qalb.ui.fragments.BaseFragment;
import driver.cab.com.qalb.utils.DateUtils;
import driver.cab.com.qalb.utils.FontUtils;
import driver.cab.com.qalb.utils.Fonts;
import driver.cab.com.qalb.utils.UserData;
import driver.cab.com.qalb.utils.Utils;
import driver.cab.com.qalb.widgets.FontButton;
import driver.cab.com.qalb.widgets.FontTextView;

import java.util.Date;

import org.joda.time.DateTime;

public class MainFareDisplayFragment extends BaseFragment {

    public static final String TAG = MainFareDisplayFragment.class.getName();
    SetToolBarTitle mCallback;

    @BindView(R.id.tab_layout)
    LinearLayout tab_layout;
    @BindView(R.id.total)
    FontTextView total;
    @BindView(R.id.minus)
    FontTextView minus;
    @BindView(R.id.miles)
    FontTextView miles;
    @BindView(R.id.time_one)
    FontTextView time_one;
    @BindView(R.id.time_two)
    FontTextView time_two;
    @BindView(R.id.time_three)
    FontTextView time_three;
    @BindView(R.id.mile_one)
    FontTextView mile_one;
    @BindView(R.id.mile_two)
    FontTextView mile_two;
    @BindView(R.id.mile_three)
    FontTextView mile_three;
    @BindView(R.id.navi_one)
    ImageView navi_one;
    @BindView(R.id.navi_two)
    ImageView navi_two;
    @BindView(R.id.navi_three)
    ImageView navi_three;
    @BindView(R.id.leg_one)
    LinearLayout leg_one;
    @BindView(R.id.leg_two)
    LinearLayout leg_two;
    @BindView(R.id.leg_three)
    LinearLayout leg_three;
    @BindView(R.id.save_job)
    FontButton save_job;
    @BindView(R.id.right_tab)
    FontTextView right_tab;
    @BindView(R.id.left_tab)
    FontTextView left_tab;
    @BindView(R.id.pickTime)
    FontTextView pickTimeTextView;
    @BindView(R.id.pickupTimeLayout)
    LinearLayout pickupTimeLayout;

    SwitchDateTimeDialogFragment dateTimeFragment;
    ServerFareCalculation serverFareCalculation;
    /**
     * Minutes used to offset the alarm. Only getDateTimeFromLeg sets it, to twice the first leg's
     * time; otherwise it stays 0.
     */
    private double legTime;
    /**
     * Pickup time as a string. It comes from the parcel, from getDateTimeFromLeg's toString, or
     * from the picker, and it must be parseable by DateUtils.convertStringDateTimeToDateTime when
     * saving.
     */
    private String dateTime;

    /**
     * When true, only the middle leg is shown and the totals come from getSourceToDestination.
     * When false, all three legs are shown and the totals come from getTotal. onViewCreated calls
     * changeView once, so the first screen shows the false state.
     */
    private boolean isBaseToBase = true;

    /**
     * Stores the picked date in dateTime and updates only the pickup label; the leg figures do not
     * depend on it.
     */
    private SlideDateTimeListener listener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            dateTime = DateUtils.ConvertDateToDateTime(date).toString();
            pickTimeTextView.setText(DateUtils.changeDateFormateForTextView(dateTime));

        }

        @Override
        public void onDateTimeCancel() {
            // Overriding onDateTimeCancel() is optional.
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must put the calculation under "parcel12"; every later method reads
        // serverFareCalculation without a null check.
        serverFareCalculation = getArguments().getParcelable("parcel12");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A calculation that already has a pickup time is shown read-only: saving is hidden and
        // the time row is disabled. Otherwise a proposed time is computed and saving is offered.
        if (serverFareCalculation.getPickUpTime() != null) {
            dateTime = serverFareCalculation.getPickUpTime();
            save_job.setVisibility(View.GONE);
            pickupTimeLayout.setEnabled(false);
            setData(dateTime);
        } else {
            dateTime = getDateTimeFromLeg().toString();
            save_job.setVisibility(View.VISIBLE);
            setData(dateTime);
        }
        changeView();
    }

    /**
     * Proposes a pickup time of now plus twice the current-to-pickup leg time. For example, a
     * 12.7-minute leg gives 25.4, and the int cast adds 25 minutes.
     */
    private DateTime getDateTimeFromLeg() {
        legTime = serverFareCalculation.getCurrentToSource().getTotalTime();
        legTime *= 2;
        DateTime arrivalTime = DateTime.now().plusMinutes((int) legTime);
        System.out.println("time add wih jodha time" + arrivalTime.toString());
        return arrivalTime;

    }

    /**
     * Fills the time label, all three leg rows and the headline figures. Each number goes through
     * Utils.roundTwoDigits before a unit suffix is added. isBaseToBase picks which fare object
     * feeds the total, minutes and miles.
     */
    private void setData(String pickTime) {
        pickTimeTextView.setText(DateUtils.changeDateFormateForTextView(pickTime));
        time_one.setText(String.valueOf(Utils.roundTwoDigits(serverFareCalculation.getCurrentToSource().getTotalTime()) + " Mins"));
        time_two.setText(String.valueOf(Utils.roundTwoDigits(serverFareCalculation.getSourceToDestination().getTotalTime()) + " Mins"));
        time_three.setText(String.valueOf(Utils.roundTwoDigits(serverFareCalculation.getDestinationToCurrent().getTotalTime()) + " Mins"));
        mile_one.setText(String.valueOf(Utils.roundTwoDigits(serverFareCalculation.getCurrentToSource().getTotalMiles()) + " Miles"));
        mile_two.setText(String.valueOf(Utils.roundTwoDigits(serverFareCalculation.getSourceToDestination().getTotalMiles()) + " Miles"));
        mile_three.setText(String.valueOf(Utils.roundTwoDigits(serverFareCalculation.getDestinationToCurrent().getTotalMiles()) + " Miles"));
        if (isBaseToBase) {
            total.setText(String.valueOf("$ " + Utils.roundTwoDigits(serverFareCalculation.getSourceToDestination().getTotaltRate())));
            minus.setText(String.valueOf(Utils.roundTwoDigits(serverFareCalculation.getSourceToDestination().getTotalTime())));
            miles.setText(String.valueOf(Utils.roundTwoDigits(serverFareCalculation.getSourceToDestination().getTotalMiles())));
        } else {
            total.setText(String.valueOf("$ " + Utils.roundTwoDigits(serverFareCalculation.getTotal().getTotaltRate())));
            minus.setText(String.valueOf(Utils.roundTwoDigits(serverFareCalculation.getTotal().getTotalTime())));
            miles.setText(String.valueOf(Utils.roundTwoDigits(serverFareCalculation.getTotal().getTotalMiles())));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_display_fare, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * A single click handler for the tab bar, the save button, the time row and the three leg
     * rows, dispatched by view id.
     */
    @OnClick({R.id.tab_layout, R.id.save_job, R.id.pickupTimeLayout, R.id.leg_one, R.id.leg_two, R.id.leg_three})
    public void onViewClicked(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tab_layout) {
            changeView();
        } else if (viewId == R.id.save_job) {
            showAlert();
        } else if (viewId == R.id.pickupTimeLayout) {
            // The picker opens at the current time and will not allow earlier dates; the result
            // arrives in listener.
            new SlideDateTimePicker.Builder(getActivity().getSupportFragmentManager())
                    .setListener(listener)
                    .setInitialDate(new Date())
                    .setMinDate(new Date())
                    .setTheme(1)
                    .setIndicatorColor(Color.parseColor("#282828"))
                    .build()
                    .show();
        } else if (viewId == R.id.leg_one) {
            // Each leg row starts navigation to that leg's end point, using the first two entries
            // of its coords list. Leg one goes to pickup, leg two to the destination, and leg
            // three to the job's current location.
            Utils.startNavigation(getContext(), serverFareCalculation.getPickUpBean().getCoords().get(0), serverFareCalculation.getPickUpBean().getCoords().get(1));

        } else if (viewId == R.id.leg_two) {
            Utils.startNavigation(getContext(), serverFareCalculation.getDestinationBean().getCoords().get(0), serverFareCalculation.getDestinationBean().getCoords().get(1));

        } else if (viewId == R.id.leg_three) {
            Utils.startNavigation(getContext(), serverFareCalculation.getJobCurrentBean().getCoords().get(0), serverFareCalculation.getJobCurrentBean().getCoords().get(1));

        }
    }


    // show dialog .
    private void showAlert() {
        // Confirms the save. Both buttons save the job, but only OK also schedules an alarm. The
        // dialog cannot be cancelled, so one of the two must be chosen.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final View dialogView = getActivity().getLayoutInflater().inflate(R.layout.end_trip_dialog_layout, null);
        builder.setView(dialogView);

        TextView message = (TextView) dialogView.findViewById(R.id.message);
        TextView title = (TextView) dialogView.findViewById(R.id.title);
        title.setText(getString(R.string.alert));
        message.setText(getString(R.string.set_alarm));
        TextView btn = (TextView) dialogView.findViewById(R.id.ok_btn);
        TextView btc = (TextView) dialogView.findViewById(R.id.cancel_btn);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        btc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setNotificationandSaveInDataBase(false);
                alertDialog.dismiss();
            }
        });

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setNotificationandSaveInDataBase(true);
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    private void setNotificationandSaveInDataBase(boolean setAlram) {

        serverFareCalculation.setUserId(UserData.getUser(getContext()).getDriverCompany().getId());

        // The saved type is the label of the tab that matches the current mode: the right tab when
        // all legs are shown, the left tab otherwise.
        if (!isBaseToBase) {
            serverFareCalculation.setType(right_tab.getText().toString());
        } else {
            serverFareCalculation.setType(left_tab.getText().toString());
        }
        // check pickup time
        serverFareCalculation.setPickUpTime(dateTime);
        // The current time in milliseconds serves as the alarm id and also as the database key
        // passed to addCalculationCard.
        serverFareCalculation.setAlarmId(DateTime.now().getMillis());
        DateTime pickupTime = DateUtils.convertStringDateTimeToDateTime(dateTime);
        // The alarm fires legTime minutes before pickup. For example, a 10:00 pickup with legTime
        // 25 gives 9:35.
        DateTime alramTime = pickupTime.minusMinutes((int) legTime);
        // A pickup time in the past is rejected with a dialog, and nothing is scheduled or stored.
        if (pickupTime.isBeforeNow()) {
            showDialog(getString(R.string.you_can_not_set_pass_date));
        } else {

            if (setAlram) {
                // set alarm
                if (alramTime.isBeforeNow()) {
                    // If the early alarm time has already passed but pickup has not (for example
                    // at 9:40 with a 9:35 alarm and a 10:00 pickup), the alarm is set for the
                    // pickup time itself.
                    Utils.setAlarm(getContext(), serverFareCalculation, pickupTime);
                } else {
                    Utils.setAlarm(getContext(), serverFareCalculation, alramTime);
                }
            }
            SQLiteDatabaseHandler.getHandler(getContext()); // first create object of database
            // The stored row holds the whole calculation serialized by Gson, including the type,
            // pickup time and alarm id set above.
            if (SQLiteDatabaseHandler.addCalculationCard(getContext(), serverFareCalculation.getUserId(), String.valueOf(serverFareCalculation.getAlarmId()), new Gson().toJson(serverFareCalculation, ServerFareCalculation.class))) {
                showMessageAndChangeScreen(getString(R.string.data_successfully_inserted));
            } else {
                showMessageAndChangeScreen(getString(R.string.data_inserted_problem));
            }
        }
    }

    private void showMessageAndChangeScreen(String string) {
        // Success is detected by comparing against the success string. Only success pops the
        // fragment; on failure the user stays here and can try again.
        if (string.equals(getString(R.string.data_successfully_inserted))) {
            Toast.makeText(getContext(), string, Toast.LENGTH_SHORT).show();
            Utils.popupFragment(this);
        } else {
            Toast.makeText(getContext(), string, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Flips isBaseToBase, shows or hides the first and third legs, and swaps the tab background
     * and text colours. The tab labels are the same in both branches; only their highlight
     * changes. It then refreshes the figures through setData.
     */
    private void changeView() {
        if (isBaseToBase) {
            isBaseToBase = false;
            leg_one.setVisibility(View.VISIBLE);
            leg_three.setVisibility(View.VISIBLE);
            tab_layout.setBackgroundResource(R.drawable.tabsright);
            right_tab.setText(getString(R.string.base_to_base));
            left_tab.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_grey));
            left_tab.setText(getString(R.string.loaded_miles));
            right_tab.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            setData(dateTime);
        } else {
            isBaseToBase = true;
            leg_one.setVisibility(View.GONE);
            leg_three.setVisibility(View.GONE);
            tab_layout.setBackgroundResource(R.drawable.tabsleft);
            left_tab.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            left_tab.setText(getString(R.string.loaded_miles));
            right_tab.setText(getString(R.string.base_to_base));
            right_tab.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_grey));
            setData(dateTime);
        }
    }

    private void showDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        final View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_layout, null);
        builder.setView(dialogView);

        TextView message = (TextView) dialogView.findViewById(R.id.message);
        TextView title = (TextView) dialogView.findViewById(R.id.title);
        title.setText(getString(R.string.alert));
        message.setText(msg);
        TextView btn = (TextView) dialogView.findViewById(R.id.ok_btn);
        AlertDialog alertDialog = builder.create();
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }


    @Override
    public void onResume() {
        super.onResume();
        // set the toolbar title
        if (mCallback != null) {
            mCallback.SetToolBarTitle(TAG);
        }

        ((DriverFareCalculaterActivity) getActivity()).setActionBarTitle(FontUtils.getStyledTitle(getActivity(), getString(R.string.job_fare_estimate), Fonts.helviteca.getName()));
        ((DriverFareCalculaterActivity) getActivity()).setClenderVisiblity(false);
        ((DriverFareCalculaterActivity) getActivity()).setSetting(false);


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {

            // A host that does not implement SetToolBarTitle fails right at attach, with a
            // ClassCastException carrying a message.
            mCallback = (SetToolBarTitle) context;

        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

}
