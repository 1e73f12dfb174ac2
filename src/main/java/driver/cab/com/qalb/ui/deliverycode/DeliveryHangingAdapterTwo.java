/*
 * Binds Delivery records into hanging_list_item rows, setting each row's header-bar colour and
 * status label from the delivery status. Row taps are reported by their current adapter position
 * through BtnClickListener. The list is kept by reference, so the owner changes it and calls
 * notifyDataSetChanged. Accepted rows also show a countdown to the end date, worked out each time
 * the row is bound.
 */
package driver.cab.com.qalb.ui.deliverycode;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.communication.models.Delivery;
import driver.cab.com.qalb.utils.DateUtils;
import driver.cab.com.qalb.utils.Utils;

import java.util.List;

import org.joda.time.DateTime;

public class DeliveryHangingAdapterTwo extends BaseRecyclerAdapter<DeliveryHangingAdapterTwo.ViewHolder> {
    private BtnClickListener listener = null;
    private List<Delivery> deliveries;

    public DeliveryHangingAdapterTwo(List<Delivery> deliveries, BtnClickListener listener) {
        // Kept by reference, not copied, so changes the caller makes show up after a notify call.
        this.deliveries = deliveries;
        this.listener = listener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.hanging_list_item, parent, false));

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The raw status is shown first. The "started" branch then replaces it with "collected",
        // and the "completed" and "finished" branches replace it with "delivered".
        holder.status.setText(Utils.capitalizedWord(deliveries.get(position).getStatus()));
        if (deliveries.get(position).getStatus().equalsIgnoreCase("accepted")) {
            holder.barLayout.setBackgroundResource(R.color.acepted_status_bar);
            holder.time.setVisibility(View.VISIBLE);
            // Visibility is set here, but setUpTime may hide the timer again once the end date has
            // passed.
            setUpTime(holder.time, position);
        } else if (deliveries.get(position).getStatus().equalsIgnoreCase("started")) {
            holder.barLayout.setBackgroundResource(R.color.cancel_status_bar);
            holder.status.setText(Utils.capitalizedWord("collected"));
            holder.time.setVisibility(View.GONE);
        } else if (deliveries.get(position).getStatus().equalsIgnoreCase("completed") ||
                deliveries.get(position).getStatus().equalsIgnoreCase("finished")) {
            holder.barLayout.setBackgroundResource(R.color.delever_status_bar);
            holder.status.setText(Utils.capitalizedWord("delivered"));
            holder.time.setVisibility(View.GONE);
        } else if (deliveries.get(position).getStatus().equalsIgnoreCase("cancelled")) {
            holder.barLayout.setBackgroundResource(R.color.cancel_color);
            holder.time.setVisibility(View.GONE);
        }
        holder.header.setText(Utils.capitalizedWord(deliveries.get(position).getTitle()));
        try {
            // Shows the start as day, short month and 12-hour time with AM/PM. If parsing fails
            // the date text is left as it was.
            String conDate = DateUtils.parseIso(deliveries.get(position).getStartDate()).toString("dd MMM    hh:mm:ss aa");
            holder.date.setText(conDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.pickFrom.setText(deliveries.get(position).getOriginAddress());
        holder.dropTo.setText(deliveries.get(position).getDestinationAddress());
        // getAdapterPosition is read at click time, not at bind time, so the reported index
        // follows any later shifts in the list.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBtnClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return deliveries.size();
    }

    /**
     * The countdown is the end date minus now, in milliseconds. For example, an end 90,000 ms
     * ahead gives "Timer:  " plus Utils.getDurationBreakdown(90000), while zero or less hides the
     * view. The value only changes when the row is bound again.
     */
    public void setUpTime(TextView time, int position) {
        try {
            org.joda.time.DateTime dateTime = DateUtils.parseIso(deliveries.get(position).getEndDate());
            long timeDifference = dateTime.getMillis() - DateTime.now().getMillis();
            if (timeDifference <= 0) {
                time.setVisibility(View.GONE);
            } else {
                time.setVisibility(View.VISIBLE);
                time.setText("Timer:  " + Utils.getDurationBreakdown(timeDifference));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up each row's views once when the row is inflated, so binding does not search the view
     * tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView header, status, date, time, pickFrom, dropTo;
        private LinearLayout barLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            header = (TextView) itemView.findViewById(R.id.header);
            status = (TextView) itemView.findViewById(R.id.status);
            date = (TextView) itemView.findViewById(R.id.date);
            time = (TextView) itemView.findViewById(R.id.time);
            pickFrom = (TextView) itemView.findViewById(R.id.pick_from);
            dropTo = (TextView) itemView.findViewById(R.id.drop_to);
            barLayout = (LinearLayout) itemView.findViewById(R.id.main_header);
        }
    }


    /**
     * Receives the adapter position of a tapped row.
     */
    public interface BtnClickListener {
        void onBtnClick(int position);
    }
}
