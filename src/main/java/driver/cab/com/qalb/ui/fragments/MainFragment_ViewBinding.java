/*
 * Binds MainFragment's message text, enter button and snackbar layout from a source view with
 * ButterKnife helpers, and routes clicks on the button to onViewClicked. unbind clears those
 * fields and the listener.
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
import driver.cab.com.qalb.widgets.FontButton;
import driver.cab.com.qalb.widgets.FontTextView;

public class MainFragment_ViewBinding implements Unbinder {
    private MainFragment target;

    private View view2131296353;

    @UiThread
    public MainFragment_ViewBinding(final MainFragment target, View source) {
        this.target = target;

        View view;
        // Each findRequired call throws if the id is absent from source, naming the field in the
        // message.
        target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", FontTextView.class);
        view = Utils.findRequiredView(source, R.id.bt_enter_now, "field 'btEnterNow' and method 'onViewClicked'");
        target.btEnterNow = Utils.castView(view, R.id.bt_enter_now, "field 'btEnterNow'", FontButton.class);
        view2131296353 = view;
        // DebouncingOnClickListener drops a click that follows a handled one before the main
        // thread re-enables it, so a quick double tap runs onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.llScnakBar = Utils.findRequiredViewAsType(source, R.id.ll_scnak_bar, "field 'llScnakBar'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainFragment target = this.target;
        // A second unbind throws, since target is nulled on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvMessage = null;
        target.btEnterNow = null;
        target.llScnakBar = null;

        // The button view is held in this field so its listener can be detached here.
        view2131296353.setOnClickListener(null);
        view2131296353 = null;
    }
}
