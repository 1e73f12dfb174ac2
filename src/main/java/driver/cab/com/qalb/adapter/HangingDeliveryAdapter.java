/*
 * Shows delivery records one row each, with the pickup and drop addresses. The header and date
 * views are both filled from the delivery's title. The adapter keeps the caller's list as given,
 * so changes to it appear after a notify.
 */
package driver.cab.com.qalb.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.communication.response.DeliveryHistoryResponse;

import java.util.List;

public class HangingDeliveryAdapter extends RecyclerView.Adapter<HangingDeliveryAdapter.ViewHolder> {

    private List<DeliveryHistoryResponse.Delivery> deliveries;

    public HangingDeliveryAdapter(List<DeliveryHistoryResponse.Delivery> deliveries) {
        this.deliveries = deliveries;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hanging_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each field re-reads deliveries.get(position), so every entry must be non-null.
        holder.dropTo.setText(deliveries.get(position).getDestinationAddress());
        holder.pickFrom.setText(deliveries.get(position).getOriginAddress());

        holder.head.setText(deliveries.get(position).getTitle());
        holder.date.setText(deliveries.get(position).getTitle());

        holder.head.setText(deliveries.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        // Row count comes straight from the list given to the constructor, which must be non-null.
        return deliveries.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView date, time, pickFrom, dropTo;
        public TextView head;

        /**
         * Looks up every row view once, so binding only sets text.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            head = (TextView) itemView.findViewById(R.id.header);
            date = (TextView) itemView.findViewById(R.id.date);
            time = (TextView) itemView.findViewById(R.id.time);
            pickFrom = (TextView) itemView.findViewById(R.id.pick_from);
            dropTo = (TextView) itemView.findViewById(R.id.drop_to);
        }
    }
}
