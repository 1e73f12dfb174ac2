/*
 * Binds booking jobs to list rows, showing each job's pickup and drop-off addresses with a date
 * and time cut from fixed positions of its time strings, plus a button whose label and action
 * depend on whether the list holds the driver's own accepted jobs. Rows are recycled through a
 * ViewHolder stored in the view tag. For open jobs the button sends an acceptBooking event over
 * the shared WebIO socket; for accepted jobs it opens the on-the-way screen for the statuses
 * Accepted, Arrived or Started.
 */
package driver.cab.com.qalb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.communication.models.BookingJob;
import driver.cab.com.qalb.sockets.WebIO;
import driver.cab.com.qalb.utils.ActivityUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the list of booking jobs and lets the driver accept or continue them
 */
public class BookingListAdapter extends ArrayAdapter<BookingJob> {
    private boolean isMyAcceptedBooking = false;

    Context context;

    /**
     * isMyAcceptedBooking is fixed for the adapter's lifetime and switches every row between
     * accept mode and progress mode.
     */
    public BookingListAdapter(Context context, int resourceId, List<BookingJob> items, boolean isMyAcceptedBooking) {
        super(context, resourceId, items);
        this.context = context;
        this.isMyAcceptedBooking = isMyAcceptedBooking;
    }


    /*private view holder class*/
    private class ViewHolder {
        private TextView cabName;
        private TextView date;
        private TextView time;
        private TextView pickFrom;
        private TextView dropTo;
        private TextView distance;

        private Button acceptBtn;
        private ImageView cabArrow;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final BookingJob booking = getItem(position);

        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder = null;

        // A fresh row is inflated and its views are looked up once; a recycled row reuses the
        // holder from its tag, so every field set below has to be set again on each call.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_items, null);
            holder = new ViewHolder();
            holder.cabName = (TextView) convertView.findViewById(R.id.name);

            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.pickFrom = (TextView) convertView.findViewById(R.id.pick_from);
            holder.dropTo = (TextView) convertView.findViewById(R.id.drop_to);
            holder.distance = (TextView) convertView.findViewById(R.id.distance);

            holder.acceptBtn = (Button) convertView.findViewById(R.id.accept_button);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String pick_date = "";
        String pick_time = "";
        // Characters 0–9 become the date and 11–15 the time; index 10 and everything from 16 on
        // are dropped. A 19-character value yields a 10-character date and a 5-character time; a
        // shorter value leaves the parts partial or empty, and a null value throws.
        for (int i = 0; i < booking.getJobPickUpTime().length(); i++) {
            if (i < 10) {
                pick_date += booking.getJobPickUpTime().charAt(i);
            }
            if (i > 10 && i < 16) {
                pick_time += booking.getJobPickUpTime().charAt(i);
            }
        }

        String drop_date = "";
        String drop_time = "";
        for (int i = 0; i < booking.getJobCompleteTime().length(); i++) {
            if (i < 10) {
                drop_date += booking.getJobCompleteTime().charAt(i);
            }
            if (i > 10 && i < 16) {
                drop_time += booking.getJobCompleteTime().charAt(i);
            }
        }

        // Numbered by list position, so the first row reads Booking No. 1 whatever the job id is.
        holder.cabName.setText("Booking No. " + (position + 1));

        // These three fields are always blanked; the date and time appear inside the address lines
        // instead.
        holder.date.setText("");
        holder.distance.setText("");
        holder.time.setText("");

        holder.pickFrom.setText(booking.getJobOriginAddress() + "\n" + pick_date + " " + pick_time);
        holder.dropTo.setText(booking.getJobDestinationAddress());
        holder.dropTo.setText(booking.getJobDestinationAddress() + "\n" + drop_date + " " + drop_time);

        // Status comparisons ignore case; Accepted is shown as On The Way, and any other status is
        // shown as received.
        if (isMyAcceptedBooking){
            if (booking.getJobStatus().equalsIgnoreCase("Accepted"))
                holder.acceptBtn.setText("On The Way");
            else
                holder.acceptBtn.setText(booking.getJobStatus());

        }else {
            holder.acceptBtn.setText("Accept");
        }
        // A new listener is attached on every bind so that it captures this row's booking rather
        // than one that a recycled view showed earlier.
        holder.acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In progress mode, statuses other than Accepted, Arrived or Started do nothing
                // when clicked.
                if(!isMyAcceptedBooking)
                    acceptBooking(booking.get_id());
                else {
                    if (booking.getJobStatus().equalsIgnoreCase("Accepted")) {
                        ActivityUtils.startDriverOnWayScreen(getContext(), booking.get_id());
                    } else if (booking.getJobStatus().equalsIgnoreCase("Arrived")) {
                        ActivityUtils.startDriverOnWayScreen(getContext(), booking.get_id());
                    } else if (booking.getJobStatus().equalsIgnoreCase("Started")) {
                        ActivityUtils.startDriverOnWayScreen(getContext(), booking.get_id());
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * Sends the job id as {"jobId": id} on the acceptBooking event; no reply is awaited here and
     * the list is not changed by this method.
     */
    private void acceptBooking(String id){
        JSONObject object = new JSONObject();
        try {
            object.put("jobId", id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        WebIO.getInstance().emit("acceptBooking", object);
        System.out.println(object +"-----------OBJ"   );
    }
}
