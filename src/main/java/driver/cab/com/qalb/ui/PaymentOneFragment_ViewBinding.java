/*
 * Binds the views of PaymentOneFragment's layout into its fields and sends taps on the next button
 * and on the date-of-birth field to its onViewClicked. unbind undoes all of this. The constructor
 * needs the fragment's view to exist already. unbind may run only once, because a second call
 * finds target null and throws.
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

public class PaymentOneFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind, where null means the bindings are already
   * released.
   */
  private PaymentOneFragment target;

  /**
   * Kept only so unbind can remove the click listener that was set on this view.
   */
  private View btnNextView;

  private View dateOfBirthView;

  @UiThread
  public PaymentOneFragment_ViewBinding(final PaymentOneFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup: a missing id throws, with the description string naming the field and the
    // method, instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", FontButton.class);
    btnNextView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap calls onViewClicked
    // once. Both clickable views share that method, and it receives the view that was clicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etFirstName = Utils.findRequiredViewAsType(source, R.id.et_first_name, "field 'etFirstName'", FontEditText.class);
    target.etLastName = Utils.findRequiredViewAsType(source, R.id.et_last_name, "field 'etLastName'", FontEditText.class);
    view = Utils.findRequiredView(source, R.id.date_of_birth, "field 'dateOfBirth' and method 'onViewClicked'");
    target.dateOfBirth = Utils.castView(view, R.id.date_of_birth, "field 'dateOfBirth'", FontTextView.class);
    dateOfBirthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.socialNumber = Utils.findRequiredViewAsType(source, R.id.social_number, "field 'socialNumber'", FontEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentOneFragment target = this.target;
    // Stops a second unbind, since the fields were already nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnNext = null;
    target.etFirstName = null;
    target.etLastName = null;
    target.dateOfBirth = null;
    target.socialNumber = null;

    // The listeners are removed so the views no longer hold the fragment through the anonymous
    // listener classes.
    btnNextView.setOnClickListener(null);
    btnNextView = null;
    dateOfBirthView.setOnClickListener(null);
    dateOfBirthView = null;
  }
}
