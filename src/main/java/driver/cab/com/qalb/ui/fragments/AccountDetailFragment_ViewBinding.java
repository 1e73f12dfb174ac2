/*
 * Binds AccountDetailFragment's view fields to the views in its inflated layout, routes taps on
 * the edit button to onViewClicked, and undoes all of it in unbind. The constructor looks up each
 * id in source and fails if a view is missing or has the wrong type. unbind nulls every field,
 * detaches the listener and works only once per binding.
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
import driver.cab.com.qalb.widgets.FontTextView;

public class AccountDetailFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value is how a second unbind call is detected.
   */
  private AccountDetailFragment target;

  /**
   * Kept only so unbind can detach the click listener from the same view.
   */
  private View editView;

  @UiThread
  public AccountDetailFragment_ViewBinding(final AccountDetailFragment target, View source) {
    this.target = target;

    target.tvFirstName = Utils.findRequiredViewAsType(source, R.id.tv_first_name, "field 'tvFirstName'", FontTextView.class);
    target.tvLastName = Utils.findRequiredViewAsType(source, R.id.tv_last_name, "field 'tvLastName'", FontTextView.class);
    target.dateOfBirth = Utils.findRequiredViewAsType(source, R.id.date_of_birth, "field 'dateOfBirth'", FontTextView.class);
    target.streetAddress = Utils.findRequiredViewAsType(source, R.id.street_address, "field 'streetAddress'", FontTextView.class);
    target.locality = Utils.findRequiredViewAsType(source, R.id.locality, "field 'locality'", FontTextView.class);
    target.tvResion = Utils.findRequiredViewAsType(source, R.id.tv_resion, "field 'tvResion'", FontTextView.class);
    target.postalCode = Utils.findRequiredViewAsType(source, R.id.postal_code, "field 'postalCode'", FontTextView.class);
    target.routingNumber = Utils.findRequiredViewAsType(source, R.id.routing_number, "field 'routingNumber'", FontTextView.class);
    target.accountNumber = Utils.findRequiredViewAsType(source, R.id.account_number, "field 'accountNumber'", FontTextView.class);
    // The edit view is fetched once as a plain View, so the instance cast into the field is the
    // one that gets the listener.
    View view = Utils.findRequiredView(source, R.id.edit, "field 'edit' and method 'onViewClicked'");
    target.edit = Utils.castView(view, R.id.edit, "field 'edit'", FontButton.class);
    editView = view;
    // The anonymous listener captures target, so it keeps the fragment reachable until unbind
    // removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.socialNumber = Utils.findRequiredViewAsType(source, R.id.social_number, "field 'socialNumber'", FontTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountDetailFragment target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so this binding drops its own reference even though the fields are nulled
    // afterwards.
    this.target = null;

    target.tvFirstName = null;
    target.tvLastName = null;
    target.dateOfBirth = null;
    target.streetAddress = null;
    target.locality = null;
    target.tvResion = null;
    target.postalCode = null;
    target.routingNumber = null;
    target.accountNumber = null;
    target.edit = null;
    target.socialNumber = null;

    // Detaching the listener releases the fragment reference that the listener captured.
    editView.setOnClickListener(null);
    editView = null;
  }
}
