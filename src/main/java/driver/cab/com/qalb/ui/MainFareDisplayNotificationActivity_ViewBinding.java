/*
 * Attaches a MainFareDisplayNotificationActivity to its views. The constructor finds each required
 * view by id under a root, assigns it to the activity's field, and routes clicks on tab_layout,
 * the three legs, save_job and pickupTimeLayout to onViewClicked. Those six clickable views are
 * also stored here, so unbind can remove their listeners after the activity's fields are cleared.
 * A second unbind throws, because the first one nulls the target reference.
 */
package driver.cab.com.qalb.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.widgets.FontButton;
import driver.cab.com.qalb.widgets.FontTextView;

public class MainFareDisplayNotificationActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; the check at the start of unbind relies on this.
   */
  private MainFareDisplayNotificationActivity target;

  /**
   * Kept only so unbind can clear tab_layout's listener. The next five fields do the same for
   * leg_one, leg_two, leg_three, save_job and pickupTimeLayout.
   */
  private View view2131296870;

  private View view2131296621;

  private View view2131296623;

  private View view2131296622;

  private View view2131296805;

  private View view2131296737;

  /**
   * Uses the window's decor view as the root, so every id is searched across the whole window. The
   * content view must already be set, or the required lookups throw.
   */
  @UiThread
  public MainFareDisplayNotificationActivity_ViewBinding(MainFareDisplayNotificationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequiredView or findRequiredViewAsType throws IllegalStateException with the quoted
   * field description if the id is missing or the view is not of the requested class. A layout
   * lacking any of these ids therefore fails at bind time.
   */
  @UiThread
  public MainFareDisplayNotificationActivity_ViewBinding(final MainFareDisplayNotificationActivity target,
      View source) {
    this.target = target;

    // Temporary holder for each clickable view: the view is found, cast into the activity's field,
    // remembered for unbind, and then given a listener.
    View view;
    target.left_tab = Utils.findRequiredViewAsType(source, R.id.left_tab, "field 'left_tab'", FontTextView.class);
    target.right_tab = Utils.findRequiredViewAsType(source, R.id.right_tab, "field 'right_tab'", FontTextView.class);
    view = Utils.findRequiredView(source, R.id.tab_layout, "field 'tab_layout' and method 'onViewClicked'");
    target.tab_layout = Utils.castView(view, R.id.tab_layout, "field 'tab_layout'", LinearLayout.class);
    view2131296870 = view;
    // All six listeners call the same onViewClicked, which switches on the view id. The debouncing
    // base class ignores a repeat click until the main thread has handled the previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.time_one = Utils.findRequiredViewAsType(source, R.id.time_one, "field 'time_one'", FontTextView.class);
    target.mile_one = Utils.findRequiredViewAsType(source, R.id.mile_one, "field 'mile_one'", FontTextView.class);
    target.navi_one = Utils.findRequiredViewAsType(source, R.id.navi_one, "field 'navi_one'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.leg_one, "field 'leg_one' and method 'onViewClicked'");
    target.leg_one = Utils.castView(view, R.id.leg_one, "field 'leg_one'", LinearLayout.class);
    view2131296621 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.time_two = Utils.findRequiredViewAsType(source, R.id.time_two, "field 'time_two'", FontTextView.class);
    target.mile_two = Utils.findRequiredViewAsType(source, R.id.mile_two, "field 'mile_two'", FontTextView.class);
    target.navi_two = Utils.findRequiredViewAsType(source, R.id.navi_two, "field 'navi_two'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.leg_two, "field 'leg_two' and method 'onViewClicked'");
    target.leg_two = Utils.castView(view, R.id.leg_two, "field 'leg_two'", LinearLayout.class);
    view2131296623 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.time_three = Utils.findRequiredViewAsType(source, R.id.time_three, "field 'time_three'", FontTextView.class);
    target.mile_three = Utils.findRequiredViewAsType(source, R.id.mile_three, "field 'mile_three'", FontTextView.class);
    target.navi_three = Utils.findRequiredViewAsType(source, R.id.navi_three, "field 'navi_three'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.leg_three, "field 'leg_three' and method 'onViewClicked'");
    target.leg_three = Utils.castView(view, R.id.leg_three, "field 'leg_three'", LinearLayout.class);
    view2131296622 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // miles, minus and total only display values and get no listener.
    target.miles = Utils.findRequiredViewAsType(source, R.id.miles, "field 'miles'", FontTextView.class);
    target.minus = Utils.findRequiredViewAsType(source, R.id.minus, "field 'minus'", FontTextView.class);
    target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", FontTextView.class);
    view = Utils.findRequiredView(source, R.id.save_job, "field 'save_job' and method 'onViewClicked'");
    target.save_job = Utils.castView(view, R.id.save_job, "field 'save_job'", FontButton.class);
    view2131296805 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.pickTimeTextView = Utils.findRequiredViewAsType(source, R.id.pickTime, "field 'pickTimeTextView'", FontTextView.class);
    view = Utils.findRequiredView(source, R.id.pickupTimeLayout, "field 'pickupTimeLayout' and method 'onViewClicked'");
    target.pickupTimeLayout = Utils.castView(view, R.id.pickupTimeLayout, "field 'pickupTimeLayout'", LinearLayout.class);
    view2131296737 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Nulls the activity's view references and then detaches the six listeners. this.target is
   * cleared first, so a repeat call hits the IllegalStateException above.
   */
  @Override
  @CallSuper
  public void unbind() {
    MainFareDisplayNotificationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.left_tab = null;
    target.right_tab = null;
    target.tab_layout = null;
    target.time_one = null;
    target.mile_one = null;
    target.navi_one = null;
    target.leg_one = null;
    target.time_two = null;
    target.mile_two = null;
    target.navi_two = null;
    target.leg_two = null;
    target.time_three = null;
    target.mile_three = null;
    target.navi_three = null;
    target.leg_three = null;
    target.miles = null;
    target.minus = null;
    target.total = null;
    target.save_job = null;
    target.pickTimeTextView = null;
    target.pickupTimeLayout = null;

    // Listeners are removed through the stored views because the activity's fields are already
    // null. Each removal frees the anonymous listener that captured the activity.
    view2131296870.setOnClickListener(null);
    view2131296870 = null;
    view2131296621.setOnClickListener(null);
    view2131296621 = null;
    view2131296623.setOnClickListener(null);
    view2131296623 = null;
    view2131296622.setOnClickListener(null);
    view2131296622 = null;
    view2131296805.setOnClickListener(null);
    view2131296805 = null;
    view2131296737.setOnClickListener(null);
    view2131296737 = null;
  }
}
