/*
 * Shows saved fare-calculation jobs as swipeable cards, each with its type, pick-up time and three
 * addresses. Tapping a card hands its item to the hosting DriverFareCalculaterActivity, which must
 * be the adapter's context for the cast to succeed. Swiping a card open animates its trash icon.
 * The delete button removes the saved record from the SQLite store by alarm id. Only when that
 * succeeds is the item dropped from the list, its alarm cancelled and the list redrawn.
 */
package driver.cab.com.qalb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.ArraySwipeAdapter;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.communication.database.SQLiteDatabaseHandler;
import driver.cab.com.qalb.communication.models.ServerFareCalculation;
import driver.cab.com.qalb.ui.DriverFareCalculaterActivity;
import driver.cab.com.qalb.utils.Utils;
import driver.cab.com.qalb.widgets.FontTextView;

import java.util.List;

import org.joda.time.DateTime;

public class SaveJobListAdapter extends ArraySwipeAdapter<ServerFareCalculation>
{
    List<ServerFareCalculation> items;
    Context context;


    public SaveJobListAdapter(Context context, int textViewResourceId, List<ServerFareCalculation> items) {
        super(context, textViewResourceId, items);
        this.items        = items;
        this.context      = context;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // 1. Create/Reuse Views
        // 2. Bind Data to Views
        final ServerFareCalculation data = (ServerFareCalculation) getItem(position);
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder = null;
        if (convertView == null) {


            // Inflated against the parent for layout params but not attached, as an adapter row
            // must be.
            convertView = mInflater.inflate(R.layout.driver_calculation_card, parent, false);
            holder = new ViewHolder();

            holder.type = (FontTextView) convertView.findViewById(R.id.type);
            holder.date = (FontTextView) convertView.findViewById(R.id.date);
            holder.main_layout = (LinearLayout) convertView.findViewById(R.id.main_layout);

            holder.pick_address = (FontTextView) convertView.findViewById(R.id.pick_address);
            holder.des_address = (FontTextView) convertView.findViewById(R.id.des_address);
            holder.current_address = (FontTextView) convertView.findViewById(R.id.current_address);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.type.setText(data.getType());
        // Joda-Time formats the pick-up time on a 12-hour clock with an AM/PM marker, so 14:05
        // becomes 02:05 PM.
        DateTime dtSameTime = new DateTime(data.getPickUpTime());
        String time = dtSameTime.toString("hh:mm aa");
        holder.date.setText(time);

        holder.pick_address.setText(data.getPickUpBean().getAddress());
        holder.des_address.setText(data.getDestinationBean().getAddress());
        holder.current_address.setText(data.getJobCurrentBean().getAddress());
        // The same action is set on the inner layout and on the swipe layout, so a tap on either
        // part of the card opens the fare display.
        holder.main_layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((DriverFareCalculaterActivity)context).replaceMainFareDisplayFragment(data);
            }
        });

        // The swipe layout is found by the id from getSwipeLayoutResourceId, which is the same for
        // every position.
        SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
                // Plays a 500 ms Tada animation on the trash icon, starting 100 ms after the card
                // opens.
                YoYo.with(Techniques.Tada).duration(500).delay(100).playOn(layout.findViewById(R.id.trash));
            }
        });
        swipeLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((DriverFareCalculaterActivity)context).replaceMainFareDisplayFragment(data);
            }
        });
        convertView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler is obtained first; the delete itself goes through the static
                // calcutionCardDelete call, keyed by the alarm id as a string.
                SQLiteDatabaseHandler.getHandler(getContext());
                boolean check = SQLiteDatabaseHandler.calcutionCardDelete(getContext(), String.valueOf(data.getAlarmId()));
                if (check)
                {
                    Toast.makeText(context, "click delete", Toast.LENGTH_SHORT).show();
                    // Removes by the position captured when this row was bound, then cancels the
                    // item's alarm before redrawing.
                    items.remove(position);
                    Utils.cancelAlarm(getContext(), data);
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(context, "click not delete", Toast.LENGTH_SHORT).show();
                }
            }
        });



        return convertView;
    }
    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe layout id.
        return R.id.swipe;
    }

    static class ViewHolder {
        FontTextView type;
        FontTextView pick_address;
        FontTextView des_address;
        FontTextView current_address;
        FontTextView date;
        LinearLayout main_layout;
    }

}
