/*
 * Assigns EditProfileFragment's four address fields from the inflated view when ButterKnife.bind
 * runs, failing if a view is missing or has another type, and sets them back to null on unbind.
 */
package driver.cab.com.qalb.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.widgets.FontEditText;

public class EditProfileFragment_ViewBinding implements Unbinder {
  private EditProfileFragment target;

  @UiThread
  public EditProfileFragment_ViewBinding(EditProfileFragment target, View source) {
    this.target = target;

    target.etPaddress = Utils.findRequiredViewAsType(source, R.id.et_paddress, "field 'etPaddress'", FontEditText.class);
    target.etPcity = Utils.findRequiredViewAsType(source, R.id.et_pcity, "field 'etPcity'", FontEditText.class);
    target.etPstate = Utils.findRequiredViewAsType(source, R.id.et_pstate, "field 'etPstate'", FontEditText.class);
    target.etPzip = Utils.findRequiredViewAsType(source, R.id.et_pzip, "field 'etPzip'", FontEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditProfileFragment target = this.target;
    // target is cleared on the first unbind, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPaddress = null;
    target.etPcity = null;
    target.etPstate = null;
    target.etPzip = null;
  }
}
