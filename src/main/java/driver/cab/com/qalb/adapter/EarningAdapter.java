/*
 * Abstract base for earnings lists. It holds the data list, inflates one earning row layout per
 * item and takes the row count from the list. Subclasses must supply onBindViewHolder, reading
 * rows through getData.
 */
package driver.cab.com.qalb.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.communication.models.EarningBase;

import java.util.List;

public abstract class EarningAdapter extends RecyclerView.Adapter<EarningAdapter.ViewHolder> {

    /**
     * Keeps the date, earning and trips views so binding does not look them up again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView date, earning, trips;

        public ViewHolder(View itemView) {
            super(itemView);
            date = (TextView) itemView.findViewById(R.id.date);
            earning = (TextView) itemView.findViewById(R.id.earning);
            trips = (TextView) itemView.findViewById(R.id.trips);
        }
    }

    private List<EarningBase.Data> data;

    public EarningAdapter(List<EarningBase.Data> data) {
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.earning_item_view, parent, false));
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must be non-null.
        return data.size();
    }

    public List<EarningBase.Data> getData() {
        return data;
    }
}
