/*
 * Supplies car-type rows (image, seat count, type name) from a list, using the same layout and
 * binding for both the closed view and the drop-down entries. Each call inflates
 * car_selection_item only when no recycled view is given, then looks up and refills the three
 * views.
 */
package driver.cab.com.qalb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.communication.models.CarSelectionItem;

import java.util.List;

/**
 * Contains data about selection of various type of cars
 */
public class CabSelectionAdapter extends BaseAdapter {
    private Context mContext;
    private int currentPosition = 0;
    /**
     * Kept by reference; getCount, getItem and both view methods read it directly, and getData
     * hands out this same list.
     */
    private List<CarSelectionItem> data;

    public CabSelectionAdapter(Context mContext, List<CarSelectionItem> data) {
        this.mContext = mContext;
        this.data = data;
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        // convertView is reused when offered, but the child views are looked up again on every
        // call because no holder is cached.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.car_selection_item, parent, false);
        }

        ImageView pic = view.findViewById(R.id.pic);
        TextView seats = view.findViewById(R.id.seats);
        TextView type = view.findViewById(R.id.type);
        type.setText(data.get(position).getType());
        seats.setText(data.get(position).getSeats());
        // The image is a drawable resource id, which Glide loads.
        Glide.with(view.getContext()).load(Integer.valueOf(data.get(position).getImage())).into(pic);
        return view;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CarSelectionItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows are told apart only by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.car_selection_item, parent, false);
        }

        ImageView pic = view.findViewById(R.id.pic);
        TextView seats = view.findViewById(R.id.seats);
        TextView type = view.findViewById(R.id.type);
        type.setText(data.get(position).getType());
        seats.setText(data.get(position).getSeats());
        // Same binding as the drop-down row, loading the image resource into pic through Glide.
        Glide.with(view.getContext()).load(Integer.valueOf(data.get(position).getImage())).into(pic);
        return view;
    }

    public List<CarSelectionItem> getData() {
        return data;
    }
}
