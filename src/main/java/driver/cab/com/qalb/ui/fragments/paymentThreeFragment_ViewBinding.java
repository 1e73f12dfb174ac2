/*
 * Binds the bank form of paymentThreeFragment. The constructor finds the routing number, account
 * number and confirmation fields and the next button, stores them in the fragment and sends
 * debounced clicks to onViewClicked. unbind nulls the fields and the listener. A required id
 * missing from the layout, or a view of the wrong type, throws during construction.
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

public class paymentThreeFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as cleared, so a second unbind throws.
   */
  private paymentThreeFragment target;

  /**
   * Kept only so that unbind can remove the click listener.
   */
  private View btnNextView;

  @UiThread
  public paymentThreeFragment_ViewBinding(final paymentThreeFragment target, View source) {
    this.target = target;

    View view;
    target.routingNumber = Utils.findRequiredViewAsType(source, R.id.routing_number, "field 'routingNumber'", FontEditText.class);
    target.accountNumber = Utils.findRequiredViewAsType(source, R.id.account_number, "field 'accountNumber'", FontEditText.class);
    target.cmAccountNumber = Utils.findRequiredViewAsType(source, R.id.cm_account_number, "field 'cmAccountNumber'", FontEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", FontButton.class);
    btnNextView = view;
    // Rapid repeated taps are debounced into a single onViewClicked call.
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
    paymentThreeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.routingNumber = null;
    target.accountNumber = null;
    target.cmAccountNumber = null;
    target.btnNext = null;

    // Removing the listener releases the anonymous class, which holds the fragment.
    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
