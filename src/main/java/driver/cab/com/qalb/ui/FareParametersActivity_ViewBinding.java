/*
 * Binds FareParametersActivity's views and click handlers, and later releases them. The
 * constructor finds each view by id under the given root, stores it in the matching activity
 * field, and sends clicks on save and current_address to the activity's onClick. unbind clears all
 * of this and may run only once.
 */
package driver.cab.com.qalb.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.widgets.FontButton;
import driver.cab.com.qalb.widgets.FontEditText;
import driver.cab.com.qalb.widgets.FontTextView;

public class FareParametersActivity_ViewBinding implements Unbinder {
  private FareParametersActivity target;

  private View saveView;

  private View currentAddressView;

  @UiThread
  public FareParametersActivity_ViewBinding(FareParametersActivity target) {
    // Uses the window's decor view as the root. The activity's content view must therefore already
    // be set, or the required-view lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FareParametersActivity_ViewBinding(final FareParametersActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no view with this id. The text names the field and method so the
    // error message says what was missing.
    view = Utils.findRequiredView(source, R.id.save, "field 'save' and method 'onClick'");
    target.save = Utils.castView(view, R.id.save, "field 'save'", FontButton.class);
    saveView = view;
    // DebouncingOnClickListener ignores taps that come in quick succession, so a double tap calls
    // onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.current_address, "field 'currentAddress' and method 'onClick'");
    target.currentAddress = Utils.castView(view, R.id.current_address, "field 'currentAddress'", FontTextView.class);
    currentAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.baseFare = Utils.findRequiredViewAsType(source, R.id.base_fare, "field 'baseFare'", FontEditText.class);
    target.perMin = Utils.findRequiredViewAsType(source, R.id.per_min, "field 'perMin'", FontEditText.class);
    target.perMiles = Utils.findRequiredViewAsType(source, R.id.per_miles, "field 'perMiles'", FontEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FareParametersActivity target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.save = null;
    target.currentAddress = null;
    target.baseFare = null;
    target.perMin = null;
    target.perMiles = null;

    // The listeners are removed so that the views no longer point at the activity after unbinding.
    saveView.setOnClickListener(null);
    saveView = null;
    currentAddressView.setOnClickListener(null);
    currentAddressView = null;
  }
}
