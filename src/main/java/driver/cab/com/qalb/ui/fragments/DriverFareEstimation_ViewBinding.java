/*
 * Fills the fragment's view fields by id from the inflated layout and wires six clickable views to
 * the fragment's single onViewClicked handler. Each lookup is a required one, so a missing or
 * wrongly typed view fails while binding rather than later. unbind nulls every field, detaches the
 * click listeners and forbids a second call.
 */
package driver.cab.com.qalb.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.widgets.FontButton;
import driver.cab.com.qalb.widgets.FontTextView;

public class DriverFareEstimation_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled first in unbind, which is how a repeated unbind is detected.
   */
  private DriverFareEstimation target;

  /**
   * These six fields keep the clickable views only so unbind can remove their listeners.
   */
  private View view2131296440;

  private View view2131296734;

  private View view2131296468;

  private View view2131296337;

  private View view2131296461;

  private View view2131296580;

  @UiThread
  public DriverFareEstimation_ViewBinding(final DriverFareEstimation target, View source) {
    this.target = target;

    // Reused for each clickable view, which is looked up once and then cast, because it serves
    // both as a field and as a click source.
    View view;
    target.cardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'cardView'", CardView.class);
    target.timeThree = Utils.findRequiredViewAsType(source, R.id.time_three, "field 'timeThree'", FontTextView.class);
    target.mileThree = Utils.findRequiredViewAsType(source, R.id.mile_three, "field 'mileThree'", FontTextView.class);
    target.currentAddress = Utils.findRequiredViewAsType(source, R.id.current_address, "field 'currentAddress'", FontTextView.class);
    view = Utils.findRequiredView(source, R.id.current, "field 'currentLayout' and method 'onViewClicked'");
    target.currentLayout = Utils.castView(view, R.id.current, "field 'currentLayout'", LinearLayout.class);
    view2131296440 = view;
    // ButterKnife's debouncing listener drops clicks that arrive again before the previous click
    // is handled. Each of the six listeners forwards to onViewClicked, which tells the views apart
    // by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pick_address, "field 'pickAddress' and method 'onViewClicked'");
    target.pickAddress = Utils.castView(view, R.id.pick_address, "field 'pickAddress'", FontTextView.class);
    view2131296734 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.des_address, "field 'desAddress' and method 'onViewClicked'");
    target.desAddress = Utils.castView(view, R.id.des_address, "field 'desAddress'", FontTextView.class);
    view2131296468 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.timeOne = Utils.findRequiredViewAsType(source, R.id.time_one, "field 'timeOne'", FontTextView.class);
    target.mileOne = Utils.findRequiredViewAsType(source, R.id.mile_one, "field 'mileOne'", FontTextView.class);
    target.timeTwo = Utils.findRequiredViewAsType(source, R.id.time_two, "field 'timeTwo'", FontTextView.class);
    target.mileTwo = Utils.findRequiredViewAsType(source, R.id.mile_two, "field 'mileTwo'", FontTextView.class);
    target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", FontTextView.class);
    view = Utils.findRequiredView(source, R.id.bt_calculate, "field 'btCalculate' and method 'onViewClicked'");
    target.btCalculate = Utils.castView(view, R.id.bt_calculate, "field 'btCalculate'", FontButton.class);
    view2131296337 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.decrease, "field 'decrease' and method 'onViewClicked'");
    target.decrease = Utils.castView(view, R.id.decrease, "field 'decrease'", FontButton.class);
    view2131296461 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.increase, "field 'increase' and method 'onViewClicked'");
    target.increase = Utils.castView(view, R.id.increase, "field 'increase'", FontButton.class);
    view2131296580 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.numberOfPassenger = Utils.findRequiredViewAsType(source, R.id.number_of_passenger, "field 'numberOfPassenger'", FontTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DriverFareEstimation target = this.target;
    // A second unbind throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardView = null;
    target.timeThree = null;
    target.mileThree = null;
    target.currentAddress = null;
    target.currentLayout = null;
    target.pickAddress = null;
    target.desAddress = null;
    target.timeOne = null;
    target.mileOne = null;
    target.timeTwo = null;
    target.mileTwo = null;
    target.total = null;
    target.btCalculate = null;
    target.decrease = null;
    target.increase = null;
    target.numberOfPassenger = null;

    // Removing the listeners drops the views' references to the fragment through these anonymous
    // classes.
    view2131296440.setOnClickListener(null);
    view2131296440 = null;
    view2131296734.setOnClickListener(null);
    view2131296734 = null;
    view2131296468.setOnClickListener(null);
    view2131296468 = null;
    view2131296337.setOnClickListener(null);
    view2131296337 = null;
    view2131296461.setOnClickListener(null);
    view2131296461 = null;
    view2131296580.setOnClickListener(null);
    view2131296580 = null;
  }
}
