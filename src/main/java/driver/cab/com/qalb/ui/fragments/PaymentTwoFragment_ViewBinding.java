/*
 * Binds the address form of PaymentTwoFragment. The constructor looks up four FontEditText views
 * and the next button in the given view, writes them into the fragment's fields and sends button
 * clicks to the fragment's onViewClicked. unbind later clears those fields and the listener. A
 * required id missing from the layout, or a view of the wrong type, makes the lookup throw during
 * construction.
 */
package driver.cab.com.qalb.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.widgets.FontButton;
import driver.cab.com.qalb.widgets.FontEditText;

public class PaymentTwoFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as cleared, so a second unbind throws.
   */
  private PaymentTwoFragment target;

  /**
   * Kept only so that unbind can detach the click listener from the button.
   */
  private View btnNextView;

  @UiThread
  public PaymentTwoFragment_ViewBinding(final PaymentTwoFragment target, View source) {
    this.target = target;

    View view;
    target.streetAddress = Utils.findRequiredViewAsType(source, R.id.street_address, "field 'streetAddress'", FontEditText.class);
    target.locality = Utils.findRequiredViewAsType(source, R.id.locality, "field 'locality'", FontEditText.class);
    target.region = Utils.findRequiredViewAsType(source, R.id.region, "field 'region'", FontEditText.class);
    target.postalCode = Utils.findRequiredViewAsType(source, R.id.postal_code, "field 'postalCode'", FontEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", FontButton.class);
    btnNextView = view;
    // The debouncing listener drops taps that come in quick succession, so one burst of taps calls
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentTwoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.streetAddress = null;
    target.locality = null;
    target.region = null;
    target.postalCode = null;
    target.btnNext = null;

    // Detaching the listener drops the anonymous class, which holds the fragment, from the view.
    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
