/*
 * Binds the views of a NewJobEstimationFragment layout onto the fragment's fields and sends clicks
 * on six of them to the fragment's single onViewClicked method. The constructor looks up each
 * required view by id inside the source view and assigns it to the target. It also keeps its own
 * reference to every clickable view so that unbind can detach that view's listener later. unbind
 * clears the target's fields and the listeners, and it may run only once for each binding. Every
 * tap arrives at onViewClicked along with the tapped view, so the fragment must tell the six views
 * apart by id.
 */
package driver.cab.com.qalb.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import driver.cab.com.qalb.R;

public class NewJobEstimationFragment_ViewBinding implements Unbinder {
  private NewJobEstimationFragment target;

  /**
   * The clickable views are kept here, apart from the target's fields. unbind nulls the target's
   * fields first and still needs these references afterwards to remove the listeners.
   */
  private View currentAddressView;

  private View pickAddressView;

  private View desAddressView;

  private View decreaseView;

  private View increaseView;

  private View calculateView;

  /**
   * Each lookup throws if its id is missing from source, so a layout that lacks any of these ids
   * fails at binding time instead of leaving a null field. The quoted string names the field for
   * that error message.
   */
  @UiThread
  public NewJobEstimationFragment_ViewBinding(final NewJobEstimationFragment target, View source) {
    this.target = target;

    target.baseFare = Utils.findRequiredViewAsType(source, R.id.base_fare, "field 'baseFare'", TextView.class);
    target.perMiles = Utils.findRequiredViewAsType(source, R.id.per_miles, "field 'perMiles'", TextView.class);
    target.perMin = Utils.findRequiredViewAsType(source, R.id.per_min, "field 'perMin'", TextView.class);
    View view;
    // A clickable view is found as a plain View first and then cast. The raw View is kept for
    // unbind, while the typed reference goes to the target.
    view = Utils.findRequiredView(source, R.id.current_address, "field 'currentAddress' and method 'onViewClicked'");
    target.currentAddress = Utils.castView(view, R.id.current_address, "field 'currentAddress'", TextView.class);
    currentAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All six clickable views forward to the same onViewClicked and pass the tapped view, so
        // the fragment switches on its id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pick_address, "field 'pickAddress' and method 'onViewClicked'");
    target.pickAddress = Utils.castView(view, R.id.pick_address, "field 'pickAddress'", TextView.class);
    pickAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.des_address, "field 'desAddress' and method 'onViewClicked'");
    target.desAddress = Utils.castView(view, R.id.des_address, "field 'desAddress'", TextView.class);
    desAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.decrease, "field 'decrease' and method 'onViewClicked'");
    target.decrease = Utils.castView(view, R.id.decrease, "field 'decrease'", Button.class);
    decreaseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // numbeOfPassenger has no click handler, so it is looked up in one typed call and gets no
    // saved reference here.
    target.numbeOfPassenger = Utils.findRequiredViewAsType(source, R.id.number_of_passenger, "field 'numbeOfPassenger'", TextView.class);
    view = Utils.findRequiredView(source, R.id.increase, "field 'increase' and method 'onViewClicked'");
    target.increase = Utils.castView(view, R.id.increase, "field 'increase'", Button.class);
    increaseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.calculate, "field 'btCalculate' and method 'onViewClicked'");
    target.btCalculate = Utils.castView(view, R.id.calculate, "field 'btCalculate'", Button.class);
    calculateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.paramerter_miss_background = Utils.findRequiredViewAsType(source, R.id.paramerter_miss_background, "field 'paramerter_miss_background'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewJobEstimationFragment target = this.target;
    // The first call sets target to null. A second call therefore finds null and throws, instead
    // of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.baseFare = null;
    target.perMiles = null;
    target.perMin = null;
    target.currentAddress = null;
    target.pickAddress = null;
    target.desAddress = null;
    target.decrease = null;
    target.numbeOfPassenger = null;
    target.increase = null;
    target.btCalculate = null;
    target.paramerter_miss_background = null;

    // Removing each listener stops the view from holding the anonymous listener, which holds the
    // fragment.
    currentAddressView.setOnClickListener(null);
    currentAddressView = null;
    pickAddressView.setOnClickListener(null);
    pickAddressView = null;
    desAddressView.setOnClickListener(null);
    desAddressView = null;
    decreaseView.setOnClickListener(null);
    decreaseView = null;
    increaseView.setOnClickListener(null);
    increaseView = null;
    calculateView.setOnClickListener(null);
    calculateView = null;
  }
}
