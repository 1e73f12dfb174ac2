/*
 * Dialog that shows the Delivery passed in its arguments under DATA. It shows the origin and
 * destination addresses, each followed by a date and time taken from the delivery's start date.
 * The Delivery is read in onCreateView, which runs before onViewCreated needs it. The accept
 * button finishes the whole host activity rather than just closing the dialog.
 */
package driver.cab.com.qalb.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.communication.models.Delivery;
import driver.cab.com.qalb.utils.DateUtils;

public class CancelDeliveryFragment extends DialogFragment{
    public static final String TAG=CancelDeliveryFragment.class.getName();
    /**
     * Argument key under which callers must put the Parcelable Delivery.
     */
    public static final String DATA = "acdd33";
    private TextView cabName,dropTo,pickFrom,time,date,distance;
    private Button acceptBtn;
    private String id;
    private ImageView cabArrow;
    private Button cancel;
    Delivery response;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments, response stays null. onViewCreated then fails at get_id, because
            // the try below covers only the formatting.
            response = args.getParcelable(DATA);
        }
        return inflater.inflate(R.layout.fragment_cancel_delivery,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cabName = (TextView)view.findViewById(R.id.name);
        date = (TextView)view.findViewById(R.id.date);
        dropTo = (TextView)view.findViewById(R.id.drop_to);
        dropTo = (TextView)view.findViewById(R.id.drop_to);
        distance = (TextView)view.findViewById(R.id.distance);

        acceptBtn = (Button)view.findViewById(R.id.accept_button);
        cancel = (Button)view.findViewById(R.id.cancel);
        time = (TextView) view.findViewById(R.id.time);
        pickFrom = (TextView)view.findViewById(R.id.pick_from);
        String pickupTime = null;
        String pickUpDate = null;
        String dropTimeString = null;
        String dropDateString = null;
        // Format the ISO start date for display
        try {
            // The pattern "hh:mm aa" gives a 12-hour time with an AM/PM marker. "EE, MMM d, yyyy"
            // gives a short weekday, a short month, the day and the year. The destination line
            // uses the same start date.
            pickupTime = DateUtils.parseIso(response.getStartDate()).toString("hh:mm aa");
            pickUpDate = DateUtils.parseIso(response.getStartDate()).toString("EE, MMM d, yyyy");
            dropTimeString = DateUtils.parseIso(response.getStartDate()).toString("hh:mm aa");
            dropDateString = DateUtils.parseIso(response.getStartDate()).toString("EE, MMM d, yyyy");
            pickFrom.setText(response.getOriginAddress()+"\n"+pickUpDate+" "+ pickupTime);
            dropTo.setText(response.getDestinationAddress()+"\n"+dropDateString+" "+ dropTimeString);
        }catch (Exception e){
            e.printStackTrace();
        }
        id = response.get_id();
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes the host activity rather than dismissing only this dialog.
                getActivity().finish();
            }
        });
    }
}
