/*
 * Shows a fare estimate delivered through an intent extra. onCreate reads a ServerFareCalculation,
 * settles the pickup time, fills per-leg times and miles plus a summary row through setData, and
 * then calls changeView once. changeView toggles isBaseToBase, swaps which legs and which tab
 * styling are shown, and redraws through setData, so that flag and the dateTime field are the
 * state the methods share. Tapping a leg opens navigation to that leg's coordinates, and onResume
 * lets the window appear over the lock screen.
 */
package driver.cab.com.qalb.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kunzisoft.switchdatetime.SwitchDateTimeDialogFragment;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.communication.SetToolBarTitle;
import driver.cab.com.qalb.communication.models.ServerFareCalculation;
import driver.cab.com.qalb.utils.DateUtils;
import driver.cab.com.qalb.utils.FontUtils;
import driver.cab.com.qalb.utils.Fonts;
import driver.cab.com.qalb.utils.Utils;
import driver.cab.com.qalb.widgets.FontButton;
import driver.cab.com.qalb.widgets.FontTextView;

import org.joda.time.DateTime;

public class MainFareDisplayNotificationActivity extends BaseActivity {
  /**
   * Intent extra key. The extra must hold a Parcelable ServerFareCalculation, because onCreate
   * dereferences it without a check.
   */
  public static final String NOTIFICATION_DATA = "notificationData";
  SetToolBarTitle mCallback;
  SwitchDateTimeDialogFragment dateTimeFragment;
  @BindView(R.id.left_tab) FontTextView left_tab;
  @BindView(R.id.right_tab) FontTextView right_tab;
  @BindView(R.id.tab_layout) LinearLayout tab_layout;
  @BindView(R.id.time_one) FontTextView time_one;
  @BindView(R.id.mile_one) FontTextView mile_one;
  @BindView(R.id.navi_one) ImageView navi_one;
  @BindView(R.id.leg_one) LinearLayout leg_one;
  @BindView(R.id.time_two) FontTextView time_two;
  @BindView(R.id.mile_two) FontTextView mile_two;
  @BindView(R.id.navi_two) ImageView navi_two;
  @BindView(R.id.leg_two) LinearLayout leg_two;
  @BindView(R.id.time_three) FontTextView time_three;
  @BindView(R.id.mile_three) FontTextView mile_three;
  @BindView(R.id.navi_three) ImageView navi_three;
  @BindView(R.id.leg_three) LinearLayout leg_three;
  @BindView(R.id.miles) FontTextView miles;
  @BindView(R.id.minus) FontTextView minus;
  @BindView(R.id.total) FontTextView total;
  @BindView(R.id.save_job) FontButton save_job;
  @BindView(R.id.pickTime)
  FontTextView pickTimeTextView;
  @BindView(R.id.pickupTimeLayout)
  LinearLayout pickupTimeLayout;
  /**
   * Starts true, but onCreate ends with changeView. The screen therefore first appears with the
   * flag false: all three legs shown and the summary taken from getTotal().
   */
  private boolean isBaseToBase = true;
  /**
   * Pickup time text kept so that every setData call made from changeView shows the same time.
   */
  private String dateTime;
  /**
   * The current-to-source leg time after doubling; it is only written by getDateTimeFromLeg.
   */
  private double legTime;
  ServerFareCalculation serverFareCalculation;


  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main_fare_display_notification);
    ButterKnife.bind(this);
    serverFareCalculation = getIntent().getParcelableExtra(NOTIFICATION_DATA);
    setActionBarTitle(FontUtils.getStyledTitle(this, getString(R.string.job_fare_estimate), Fonts.helviteca.getName()));

    //Without a pickup time, estimate one from the first leg
    if(serverFareCalculation.getPickUpTime()!=null){
      // A pickup time supplied in the data is shown as is. The save button is hidden, and
      // pickupTimeLayout is disabled so it no longer dispatches clicks.
      dateTime  = serverFareCalculation.getPickUpTime();
      save_job.setVisibility(View.GONE);
      pickupTimeLayout.setEnabled(false);
      setData(dateTime);
    }else{
        // Joda's DateTime.toString gives ISO-8601 text, which setData hands to DateUtils for
        // display.
        dateTime = getDateTimeFromLeg().toString();
        save_job.setVisibility(View.VISIBLE);
        setData(dateTime);
    }
    // Runs after setData, so this first toggle flips isBaseToBase from true to false and redraws
    // with the three-leg totals.
    changeView();
  }

  /**
   * Estimates pickup as now plus twice the current-to-source leg time. The int cast truncates:
   * 12.7 minutes becomes 25.4, then 25, so pickup is 25 minutes from now.
   */
  private DateTime getDateTimeFromLeg(){
    legTime = serverFareCalculation.getCurrentToSource().getTotalTime();
    legTime = legTime*2;
    DateTime arrivalTime = DateTime.now().plusMinutes((int)legTime);
    System.out.println("time add wih jodha time"+arrivalTime.toString());
    return  arrivalTime;
  }

  /**
   * Fills every label from serverFareCalculation. Each leg's time and miles go through
   * Utils.roundTwoDigits and get a " Mins" or " Miles" suffix. When isBaseToBase is true, the
   * summary row shows the source-to-destination leg alone; when false, it shows getTotal(). All
   * three leg getters are dereferenced unconditionally, so each leg must be present.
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
      total.setText(String.valueOf("$ " + Utils.roundTwoDigits( serverFareCalculation.getSourceToDestination().getTotaltRate())));
      minus.setText(String.valueOf(Utils.roundTwoDigits(serverFareCalculation.getSourceToDestination().getTotalTime())));
      miles.setText(String.valueOf(Utils.roundTwoDigits(serverFareCalculation.getSourceToDestination().getTotalMiles())));
    } else {
      //Print total Rate of Three Leg (If Base to Base Not clicked)
      total.setText(String.valueOf("$ " + Utils.roundTwoDigits(serverFareCalculation.getTotal().getTotaltRate())));
      minus.setText(String.valueOf(Utils.roundTwoDigits(serverFareCalculation.getTotal().getTotalTime())));
      miles.setText(String.valueOf(Utils.roundTwoDigits(serverFareCalculation.getTotal().getTotalMiles())));
    }
  }

  /**
   * tab_layout toggles the view through changeView. Leg taps pass the first two coordinates of the
   * matching bean to Utils.startNavigation: leg_one uses the pick-up bean, leg_two the destination
   * bean and leg_three the job current bean. Each coords list therefore needs at least two
   * entries.
   */
  @OnClick({R.id.tab_layout,R.id.save_job,R.id.pickupTimeLayout,R.id.leg_one,R.id.leg_two,R.id.leg_three})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.tab_layout:
        changeView();
        break;
      case R.id.pickupTimeLayout:
        break;
      case R.id.save_job:
        break;
      case R.id.leg_one:
        Utils.startNavigation(this,
            serverFareCalculation.getPickUpBean().getCoords().get( 0),
            serverFareCalculation.getPickUpBean().getCoords().get( 1));
        break;
      case R.id.leg_two:
        Utils.startNavigation(this,
            serverFareCalculation.getDestinationBean().getCoords().get(0),
           serverFareCalculation.getDestinationBean().getCoords().get(1));
        break;
      case R.id.leg_three:
        Utils.startNavigation(this,
            serverFareCalculation.getJobCurrentBean().getCoords().get(0),
            serverFareCalculation.getJobCurrentBean().getCoords().get(1));
        break;
    }
  }

  /**
   * Flips isBaseToBase and shows leg_one and leg_three only when the flag becomes false; leg_two
   * stays visible in both states. The tab background and text colours swap, the tab texts are set
   * to the same strings in both branches, and setData runs last so the summary row follows the new
   * flag.
   */
  private void changeView() {
    if (isBaseToBase) {
      isBaseToBase = false;
      leg_one.setVisibility(View.VISIBLE);
      leg_three.setVisibility(View.VISIBLE);
      tab_layout.setBackgroundResource(R.drawable.tabsright);
      right_tab.setText(getString(R.string.base_to_base));
      left_tab.setTextColor(ContextCompat.getColor(this, R.color.dark_grey));
      left_tab.setText(getString(R.string.loaded_miles));
      right_tab.setTextColor(ContextCompat.getColor(this, R.color.white));
      setData(dateTime);
    } else {
      isBaseToBase = true;
      leg_one.setVisibility(View.GONE);
      leg_three.setVisibility(View.GONE);
      tab_layout.setBackgroundResource(R.drawable.tabsleft);
      left_tab.setTextColor(ContextCompat.getColor(this, R.color.white));
      left_tab.setText(getString(R.string.loaded_miles));
      right_tab.setText(getString(R.string.base_to_base));
      right_tab.setTextColor(ContextCompat.getColor(this, R.color.dark_grey));
        setData(dateTime);
    }
  }

  /**
   * Adds the dismiss-keyguard, show-when-locked and turn-screen-on flags on every resume, so the
   * estimate is shown over a locked device whenever the activity comes to the front.
   */
  @Override
  protected void onResume() {
    super.onResume();
    Window window = getWindow();
    window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

    window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

    window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
  }
}
