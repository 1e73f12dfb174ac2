/*
 * Binds TutsActivity's contiune and skip TextViews to its fields and sends clicks on either to
 * onViewClicked, which tells them apart by the view it receives. The views are looked up once in
 * the constructor and kept so that unbind can detach their listeners. unbind may run only once,
 * and after it the binding is spent.
 */
package driver.cab.com.qalb.viewPagerPackge;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import driver.cab.com.qalb.R;

public class TutsActivity_ViewBinding implements Unbinder {
  private TutsActivity target;

  private View contiuneView;

  private View skipView;

  @UiThread
  public TutsActivity_ViewBinding(TutsActivity target) {
    // Binds against the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TutsActivity_ViewBinding(final TutsActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.contiune, "field 'contiune' and method 'onViewClicked'");
    target.contiune = Utils.castView(view, R.id.contiune, "field 'contiune'", TextView.class);
    contiuneView = view;
    // DebouncingOnClickListener drops further clicks until the first has been handled, so a quick
    // double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.skip, "field 'skip' and method 'onViewClicked'");
    target.skip = Utils.castView(view, R.id.skip, "field 'skip'", TextView.class);
    skipView = view;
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
    TutsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contiune = null;
    target.skip = null;

    contiuneView.setOnClickListener(null);
    contiuneView = null;
    skipView.setOnClickListener(null);
    skipView = null;
  }
}
