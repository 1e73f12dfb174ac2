/*
 * Binds a list of deliveries to rows that show pick-up and drop-off details and two action buttons
 * whose labels decide what a tap does. getView reuses rows through a ViewHolder and splits the
 * start and end date strings by character position. It also chooses the button labels from the
 * delivery status. The button listeners then read those labels back to decide between opening
 * directions, cancelling, marking arrival or starting the picture step. Status changes and
 * cancellations go out as JSON events through the shared WebIO instance, and a cancel also removes
 * the item from this adapter at once.
 */
package driver.cab.com.qalb.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.communication.models.Deliveries;
import driver.cab.com.qalb.sockets.WebIO;
import driver.cab.com.qalb.utils.ActivityUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyHangingAdapter extends ArrayAdapter<Deliveries>
{
    Context context;
    /**
     * Reset to null at the start of each getView call and reassigned there, so it only refers to
     * the row currently being bound; listeners must not read it later, which is why finalHolder
     * exists.
     */
    ViewHolder holder = null;

    public MyHangingAdapter(Context context, int resourceId, List<Deliveries> items)
    {
        super(context, resourceId, items);
        this.context = context;
    }

    public static class ViewHolder
    {
        private TextView cabName;
        private ImageView cabArrow;
        private TextView time;
        private TextView date;
        private TextView distance;
        private TextView pickFrom;
        private TextView dropTo;
        private Button acceptBtn,cancel;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        holder = null;
        final Deliveries deliveries = getItem(position);

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Views are looked up only when a new row is inflated; recycled rows carry their holder as
        // the tag set below.
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.list_items, null);
            holder = new ViewHolder();
            holder.cabName = (TextView) convertView.findViewById(R.id.name);
            holder.date=(TextView)convertView.findViewById(R.id.date);
            holder.time=(TextView)convertView.findViewById(R.id.time);
            holder.pickFrom=(TextView)convertView.findViewById(R.id.pick_from);
            holder.dropTo=(TextView)convertView.findViewById(R.id.drop_to);
            holder.distance=(TextView) convertView.findViewById(R.id.distance);

            holder.acceptBtn = (Button) convertView
                    .findViewById(R.id.accept_button);
            holder.cancel=(Button) convertView
                    .findViewById(R.id.cancel);


            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder) convertView.getTag();


        // The label counts from one, so position 0 reads "Delivery No. 1".
        holder.cabName.setText("Delivery No. "+(position+1));
        // distance, date and time are cleared and never filled here, so recycled rows show no
        // stale text in them.
        holder.distance.setText("");
        holder.date.setText("");
        holder.time.setText("");

        String firstdate = "",firstTime="";
        // Keeps characters at indexes 0–9 as the date and 11–15 as the time, skipping index 10; a
        // string shaped YYYY-MM-DDTHH:MM:SS yields YYYY-MM-DD and HH:MM. The loop stops at the
        // string's length, so a shorter value gives a partial or empty part instead of failing.
        for (int i=0;i<deliveries.getDeliveryStartDate().length();i++)
        {
            if (i<10)
                firstdate = firstdate + deliveries.getDeliveryStartDate().charAt(i);
            if(i>10 && i<16)
                firstTime=firstTime+deliveries.getDeliveryStartDate().charAt(i);
        }

        String dropdate = "",dropTime="";
        // Same split for the end date, which is shown as the "Valid Till" text.
        for (int i=0;i<deliveries.getDeliveryEndDate().length();i++)
        {
            if (i<10)
                dropdate = dropdate + deliveries.getDeliveryEndDate().charAt(i);
            if(i>10 && i<16)
                dropTime =dropTime +deliveries.getDeliveryEndDate().charAt(i);
        }

        // Rows are reused, so visibility and label are set again on every bind.
        holder.cancel.setVisibility(View.VISIBLE);
        holder.cancel.setText("Cancel");


        holder.cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The tap is decided by the label set during binding; NAVIGATE is only set for
                // deliveries whose status is arrive.
                if(((Button) v).getText().toString().equalsIgnoreCase("NAVIGATE"))
                {
                    // Builds a map directions URL with the pick-up as start and the drop-off as
                    // destination, each written as the first two entries of its location array
                    // joined by a comma.
                    Intent directions = new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse(
                                    "http://maps.google.com/maps?" +
                                            "saddr=" + deliveries.getPickUpLocation()[0] + "," +
                                            deliveries.getPickUpLocation()[1] +
                                            "&daddr=" +
                                            deliveries.getDropOffLocation()[0] + "," +
                                            deliveries.getDropOffLocation()[1]));
                    context.startActivity(directions);
                }
                else
                {
                    // The item is dropped from the adapter and the list redrawn before the cancel
                    // event is emitted; the removal does not wait for any server reply.
                    remove(deliveries);
                    notifyDataSetChanged();
                    cancel(deliveries.getId());
                }

            }
        });

        holder.pickFrom.setText("PickUp Address="+deliveries.getPickUpAddress()+"\nStart Time="+firstdate+" "+firstTime);
        holder.dropTo.setText("Drop Address="+deliveries.getDropOffAddress()+"\nValid Till="+dropdate+" "+dropTime);

        // Status comparison ignores case; any status other than accept or arrive is shown
        // unchanged as the accept button's label, and taps on such a label do nothing.
        if(deliveries.getStatus().equalsIgnoreCase("accept"))
            holder.acceptBtn.setText("Arrive");
        else if(deliveries.getStatus().equalsIgnoreCase("arrive"))
        {
            holder.cancel.setText("NAVIGATE");
            holder.acceptBtn.setText("Finish");
        }
        else
            holder.acceptBtn.setText(deliveries.getStatus());



        // Captures this row's holder so the listener keeps pointing at it after the holder field
        // is reassigned by later getView calls.
        final ViewHolder finalHolder = holder;
        holder.acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Arrive sends the arrive status and relabels the button to Finish on the spot, so
                // the next tap goes to the picture step.
                if (finalHolder.acceptBtn.getText().toString().equalsIgnoreCase("Arrive")) {
                    changeStatus(deliveries.getId(), "arrive");
                    finalHolder.acceptBtn.setText("Finish");
                } else if (finalHolder.acceptBtn.getText().toString().equalsIgnoreCase("Finish")) {
                    ActivityUtils.startDeliveryPicture(context, deliveries.getId());
                }
            }
        });






        return convertView;
    }

    /**
     * Emits a changeDeliveryStatus event whose payload carries the deliveryId and deliveryStatus
     * keys.
     */
    private void changeStatus(String id,String StatusToBeChanged)
    {
        JSONObject obj=new JSONObject();
        try
        {
            obj.put("deliveryId",id);
            obj.put("deliveryStatus",StatusToBeChanged);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // A JSONException above is only printed, and the event is still emitted with whatever keys
        // were put.
        WebIO.getInstance().emit("changeDeliveryStatus", obj);
        System.out.println(obj+"-----------OBJ");
    }




    /**
     * Emits cancelDeliveryByDriver with only the delivery id; the caller has already removed the
     * item from the list.
     */
    private void cancel(String id)
    {
        JSONObject obj=new JSONObject();
        try
        {
            obj.put("deliveryId",id);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        WebIO.getInstance().emit("cancelDeliveryByDriver", obj);
    }
}
