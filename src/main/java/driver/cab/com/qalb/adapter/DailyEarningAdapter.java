/*
 * Fills daily earning rows from the data held by EarningAdapter with a formatted date, a dollar
 * amount and a trip count, and opens the trip detail screen for a row when it is tapped.
 */
package driver.cab.com.qalb.adapter;

import android.content.Context;
import android.view.View;

import driver.cab.com.qalb.communication.models.EarningBase;
import driver.cab.com.qalb.utils.ActivityUtils;
import driver.cab.com.qalb.utils.DateUtils;

import java.util.List;

public class DailyEarningAdapter extends EarningAdapter {
    Context context;

    public DailyEarningAdapter(List<EarningBase.Data> data, Context context) {
        super(data);
        this.context = context;

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // A date that fails to format leaves the cell blank instead of stopping the bind.
        try {
            holder.date.setText(DateUtils.dailyEarningItemFormat(getData().get(position).getDate()));
        } catch (Exception e) {
            e.printStackTrace();
            holder.date.setText("");
        }

        holder.earning.setText("$" + getData().get(position).getDriverEarn());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so the row's current item is used even if
                // items shifted after binding.
                ActivityUtils.startTripDetailActivity(context, getData().get(holder.getAdapterPosition()).get_id(), "");
            }
        });

        // Without a job count the car type is shown; a count of 3 reads "3 Trips".
        if (getData().get(position).getJobs() == null) {
            holder.trips.setText(getData().get(position).getJobCarType());
        } else {
            holder.trips.setText(getData().get(position).getJobs() + " Trips");
        }
    }
}
