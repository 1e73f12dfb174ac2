/*
 * A RecyclerView adapter base that only stores an optional empty-state view for callers to read
 * back.
 */
package driver.cab.com.qalb.ui.deliverycode;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseRecyclerAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    private View EmptyView;

    public View getEmptyView() {
        return EmptyView;
    }

    public void setEmptyView(View emptyView) {
        EmptyView = emptyView;
    }
}
