/*
 * Adapter over a list of CarSelectionItem for a spinner-style view. getView fills the closed row
 * from car_selection_item, and getDropDownView fills the open list from car_selection_item_two.
 * Each row shows the car type, the seat count and an image loaded by Glide. A recycled convertView
 * is reused when one is given, and a layout is inflated only when it is null.
 */
package driver.cab.com.qalb.ui.fragments;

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

public class CarSelectionAdapter1 extends BaseAdapter{

  private Context mContext;
  private List<CarSelectionItem> data;
  private int currentPosition = 0;

  /**
   * Keeps the list given by the caller, and getData returns that same list. Changes to it show
   * only after the adapter is told its data changed.
   */
  public CarSelectionAdapter1(Context mContext, List<CarSelectionItem> data) {
    this.mContext = mContext;
    this.data = data;
  }

  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {
    View v = convertView;

    if (v == null) {
      LayoutInflater inflater = LayoutInflater.from(mContext);
      v = inflater.inflate(R.layout.car_selection_item_two, parent, false);
    }

    ImageView pic = (ImageView) v.findViewById(R.id.pic);
    TextView seats = (TextView) v.findViewById(R.id.seats);
    TextView type = (TextView) v.findViewById(R.id.type);

    type.setText(data.get(position).getType());
    // The open list shows the seat value alone, without the suffix that getView adds.
    seats.setText(data.get(position).getSeats());
    // Loading into an ImageView that is being reused replaces the request previously made for it,
    // so a recycled row does not show an earlier image.
    Glide.with(v.getContext()).load(data.get(position).getImage()).into(pic);

    return v;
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
    // Every row reports id 0.
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View v = convertView;

    if (v == null) {
      LayoutInflater inflater = LayoutInflater.from(mContext);
      v = inflater.inflate(R.layout.car_selection_item, parent,false);
    }

    ImageView pic = (ImageView) v.findViewById(R.id.pic);
    TextView seats = (TextView) v.findViewById(R.id.seats);
    TextView type = (TextView) v.findViewById(R.id.type);

    type.setText(data.get(position).getType());
    // The suffix is added with no space, so a seat value of 4 shows as "4Seats".
    seats.setText(data.get(position).getSeats()+"Seats");
    Glide.with(v.getContext()).load(data.get(position).getImage()).into(pic);

    return v;
  }

  public List<CarSelectionItem> getData() {
    return data;
  }
}
