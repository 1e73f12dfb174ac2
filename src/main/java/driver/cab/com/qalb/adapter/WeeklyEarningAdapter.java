package driver.cab.com.qalb.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import driver.cab.com.qalb.communication.models.EarningBase;

import java.util.List;

/**
 * Weekly earnings rows showing the date, the earning and the trip count. Clicks are passed to an
 * optional listener.
 */
public class WeeklyEarningAdapter extends EarningAdapter {

    private OnItemClick onItemClick;

    public WeeklyEarningAdapter(List<EarningBase.Data> data) {
        super(data);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.date.setText(getData().get(position).getDate());
        holder.earning.setText("$" + getData().get(position).getDriverEarn());
        // A null job count shows "Standard"; otherwise it shows the count, e.g. 4 gives "4 Trips".
        holder.trips.setText(getData().get(position).getJobs() == null ? "Standard" : "" + getData().get(position).getJobs() + " Trips");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks the item up by its position at click time, not at bind time. Clicks are
                // ignored while no listener is set or the row has no position yet.
                if (onItemClick != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) onItemClick.onItemClick(getData().get(holder.getAdapterPosition()));
            }
        });
    }

    public OnItemClick getOnItemClick() {
        return onItemClick;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick {
        void onItemClick(EarningBase.Data data);
    }
}
