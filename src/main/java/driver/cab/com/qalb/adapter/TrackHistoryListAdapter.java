/*
 * Lists jobs from the trip history with a readable job type, origin and destination, creation time
 * and date, a status line and the track id. A tap on a row is routed by status and job type.
 * Cancelled or finished jobs open trip details, and completed jobs open a receipt or signature
 * screen. Any other status reopens the on-the-way screen. getjob turns the stored job-type code
 * into the label shown as the row title.
 */
package driver.cab.com.qalb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.communication.models.HistoryDataValues;
import driver.cab.com.qalb.utils.ActivityUtils;

import java.util.List;

import org.joda.time.DateTime;

public class TrackHistoryListAdapter extends ArrayAdapter<HistoryDataValues> {

    Context context;

    public TrackHistoryListAdapter(Context context, int resourceId,
                                   List<HistoryDataValues> items) {
        super(context, resourceId, items);
        this.context = context;
    }



    /*private view holder class*/
    private class ViewHolder {
        TextView name;
        TextView add;

        /**
         * Shows the job's destination address; startTime and date hold the formatted creation
         * timestamp.
         */
        TextView time;
        RelativeLayout rv;
        CircleImageView pic;

        TextView startTime,booking;
        TextView invoiceId;

        TextView date;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final HistoryDataValues data = getItem(position);
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        if (convertView == null) {
            // Views are looked up once per inflated row and stored as its tag for reuse.
            convertView = mInflater.inflate(R.layout.track_item, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.driver_name);
            holder.add = (TextView) convertView.findViewById(R.id.address);

            holder.rv = (RelativeLayout) convertView.findViewById(R.id.it);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.startTime = (TextView) convertView.findViewById(R.id.job_time);
            holder.date = (TextView) convertView.findViewById(R.id.job_date);
            holder.booking = (TextView) convertView.findViewById(R.id.booking_history);
            holder.invoiceId = (TextView) convertView.findViewById(R.id.invoice);
            holder.pic = (CircleImageView) convertView.findViewById(R.id.driver_pic);
            convertView.setTag(holder);
        }



        else
            holder = (ViewHolder) convertView.getTag();
        holder.name.setText(getjob(data.getJobType()));
        holder.add.setText(data.getJobOriginAddress());
        holder.time.setText(data.getJobDestinationAddress());
        // The creation value is parsed once by Joda-Time and printed twice: as a 12-hour time with
        // AM/PM, and as the day of the month plus the short month name.
        DateTime dtSameTime = new DateTime(data.getCreated());
        String time = dtSameTime.toString("hh:mm aa");
        String date  = dtSameTime.toString("dd-MMM");
        holder.startTime.setText(time);
        holder.date.setText(date);

        // Only cancelled jobs show a reason, as "reason - status" when a reason exists and as the
        // bare status otherwise.
        if(data.getJobStatus().equalsIgnoreCase("Cancelled"))
        {
            String jobCancelResion= data.getJobCancelReason();
            holder.booking.setText(jobCancelResion!=null ?  jobCancelResion+" - "+data.getJobStatus() :""+ data.getJobStatus());
        }

        else
            holder.booking.setText(data.getJobStatus());

        StringBuilder strVal = new StringBuilder(data.getJobStatus());
        strVal.setCharAt(0, Character.toUpperCase(strVal.charAt(0)));



        holder.rv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Status and type checks all ignore case; cancelled and finished jobs skip the
                // job-type branches entirely.
                if(!data.getJobStatus().equalsIgnoreCase("cancelled")&&!data.getJobStatus().equalsIgnoreCase("finished")) {
                    if (data.getJobStatus().equalsIgnoreCase("completed")) {
                        // Completed priority jobs get the company receipt, cooperate jobs get the
                        // company signature screen, and all other types get the regular receipt.
                        if(data.getJobType().equalsIgnoreCase("priority")){
                            ActivityUtils.startCompanyReceiptActivity(getContext(), data.get_id(), data.getJobType());
                        }
                        else if(data.getJobType().equalsIgnoreCase("cooperate")){
                            ActivityUtils.startCompanySignatureActivity(getContext(), data.get_id());
                        }
                        else{
                            ActivityUtils.startReceiptActivity(getContext(), data.get_id());
                        }

                    }
                    else {
                        // A status other than cancelled, finished or completed is treated as still
                        // in progress and reopens the on-the-way screen for that job.
                        if(data.getJobType().equalsIgnoreCase("priority")){
                            ActivityUtils.startCompanyDriverOnWayScreen(getContext(), data.get_id(), data.getJobType());
                        }
                        else{
                            ActivityUtils.startDriverOnWayScreen(getContext(), data.get_id());
                        }
                    }
                }
                else{
                    // Looks the item up again by the position captured at bind time; the cancel
                    // reason passed on may be null, as the check above allows.
                    ActivityUtils.startTripDetailActivity(context, getItem(position).get_id(), data.getJobCancelReason());
                }
            }
        });

        holder.invoiceId.setText(data.getTrackId());

        return convertView;
    }

    /**
     * Maps job-type codes to titles regardless of case, and any unmatched code becomes Normal Job;
     * jobType must not be null because equalsIgnoreCase is called on it.
     */
    public String getjob(String jobType){
        if(jobType.equalsIgnoreCase("advance")){
            return "Advance Booking";
        }
        else if(jobType.equalsIgnoreCase("takemehome")){
            return "Take Me Home";
        }
        else if(jobType.equalsIgnoreCase("priority")){
            return "Priority Job";
        }
        else if(jobType.equalsIgnoreCase("hail")){
            return "Hail Job";
        }
        else if(jobType.equalsIgnoreCase("cooperate")){
            return "Corporate Job";
        }
        else{
            return "Normal Job";
        }
    }
}
