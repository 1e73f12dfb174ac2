/*
 * Binds PaymentMainFragment's four text views and two clickable rows from its layout, and sends
 * taps on both rows to the fragment's onViewClicked. The constructor requires every id to be
 * present in source and throws if one is missing. unbind clears the fields and removes the row
 * listeners, and it throws if it is called a second time.
 */
package driver.cab.com.qalb.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.widgets.FontTextView;

public class PaymentMainFragment_ViewBinding implements Unbinder {
  private PaymentMainFragment target;

  /**
   * The rows are kept here so that unbind can still remove their listeners after clearing the
   * target's fields.
   */
  private View bankAccountView;

  private View creditCardView;

  @UiThread
  public PaymentMainFragment_ViewBinding(final PaymentMainFragment target, View source) {
    this.target = target;

    target.tvAddBankAccount = Utils.findRequiredViewAsType(source, R.id.tv_add_bank_account, "field 'tvAddBankAccount'", FontTextView.class);
    target.tvAddCreditCard = Utils.findRequiredViewAsType(source, R.id.tv_add_credit_card, "field 'tvAddCreditCard'", FontTextView.class);
    target.accountNumber = Utils.findRequiredViewAsType(source, R.id.account_number, "field 'accountNumber'", FontTextView.class);
    target.creditCardNumber = Utils.findRequiredViewAsType(source, R.id.credit_card_number, "field 'creditCardNumber'", FontTextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.bank_account, "field 'bankAccount' and method 'onViewClicked'");
    // The target's bankAccount is the very view that carries this listener. So the fragment's
    // setEnabled calls on that field act on the tappable row itself.
    target.bankAccount = Utils.castView(view, R.id.bank_account, "field 'bankAccount'", LinearLayout.class);
    bankAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.credit_card, "field 'creditCard' and method 'onViewClicked'");
    target.creditCard = Utils.castView(view, R.id.credit_card, "field 'creditCard'", LinearLayout.class);
    creditCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentMainFragment target = this.target;
    // The first unbind nulls target, so a repeated call fails here instead of clearing views a
    // second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAddBankAccount = null;
    target.tvAddCreditCard = null;
    target.accountNumber = null;
    target.creditCardNumber = null;
    target.bankAccount = null;
    target.creditCard = null;

    bankAccountView.setOnClickListener(null);
    bankAccountView = null;
    creditCardView.setOnClickListener(null);
    creditCardView = null;
  }
}
