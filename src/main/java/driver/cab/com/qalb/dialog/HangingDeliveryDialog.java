/*
 * Shows one delivery offer as a dialog and reports the driver's choice to a target fragment.
 * newInstance stores the delivery as a Parcelable in the arguments, onCreate reads it back, and
 * onCreateView fills the title, end time, countdown text and both addresses from it. Either button
 * sends HANGING_DELIVERY through the target fragment's onActivityResult, with the delivery id on
 * accept, and then closes the dialog. The caller must set a target fragment before showing it.
 */
package driver.cab.com.qalb.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.communication.response.NearDeliveryResponse;
import driver.cab.com.qalb.utils.DateUtils;
import driver.cab.com.qalb.utils.Utils;

import org.joda.time.DateTime;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class HangingDeliveryDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Request code the target fragment receives in onActivityResult to recognise this dialog's
     * result.
     */
    public static final int HANGING_DELIVERY = 1250;
    private View fragmentView;
    private Button acceptBtn;
    private TextView cabName;
    private TextView date;
    private TextView time;
    private TextView pickFrom;
    private TextView dropTo;
    private TextView distance;
    private ImageView cabArrow;
    private NearDeliveryResponse.Delivery deliveries;

    public interface HangingDeliveryDialogClickListener {
        public void onAcceptButtonClick(DialogFragment dialog, View view, String name);

        public void onCancelButtonClick(DialogFragment dialog, View view);


    }

    public HangingDeliveryDialog() {
    }

    /**
     * Only this factory supplies the "data" argument; creating the dialog through the empty
     * constructor leaves getArguments null, so onCreate fails.
     */
    public static HangingDeliveryDialog newInstance(NearDeliveryResponse.Delivery data) {
        HangingDeliveryDialog dialogFrag = new HangingDeliveryDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", data);
        dialogFrag.setArguments(bundle);
        return dialogFrag;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
        deliveries = getArguments().getParcelable("data");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.hanging_dialog, container, false);
        cabName = (TextView) fragmentView.findViewById(R.id.header);
        date = (TextView) fragmentView.findViewById(R.id.date);
        time = (TextView) fragmentView.findViewById(R.id.time);
        pickFrom = (TextView) fragmentView.findViewById(R.id.pick_from);
        dropTo = (TextView) fragmentView.findViewById(R.id.drop_to);
        distance = (TextView) fragmentView.findViewById(R.id.distance);

        acceptBtn = (Button) fragmentView.findViewById(R.id.accept_button);
        acceptBtn.setOnClickListener(this);
        fragmentView.findViewById(R.id.cancel).setOnClickListener(this);

        DateTimeFormatter formatter = ISODateTimeFormat.dateTime();
        // Parsed as a local date-time, so the clock time shown is the one written in the string,
        // with no zone conversion.
        LocalDateTime dateEnd = formatter.parseLocalDateTime(deliveries.getEndDate());
        cabName.setText(Utils.capitalizedWord(deliveries.getTitle()));
        // KK is the hour of the half-day, 0 to 11, so twelve noon appears as 00 followed by the PM
        // marker.
        date.setText(dateEnd.toString("dd MMM KK:mm aa"));


        // Milliseconds left until the end date. It stays 0 when parseIso throws, which hides the
        // timer below. For an end 90 minutes ahead, dif is 5,400,000.
        long dif = 0;
        try {
            dif = DateUtils.parseIso(deliveries.getEndDate()).getMillis() - DateTime.now().getMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A deadline that has passed or could not be parsed gives dif of 0 or less, so the
            // timer row is removed instead of showing a negative duration.
            if (dif > 0)
                time.setText("Timer: " + Utils.getDurationBreakdown(dif));
            else {
                time.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        distance.setText("");
        pickFrom.setText("PickUp Address=" +"" +deliveries.getOriginAddress());
        dropTo.setText("Drop Address="  +deliveries.getDestinationAddress());
        // Makes the window background transparent so only the inflated layout's own background
        // shows.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {


        // Accept hands the delivery id back under "data1" with RESULT_OK; cancel sends
        // RESULT_CANCELED with an empty intent. Any other view id sends nothing, yet every click
        // still reaches dismiss below.
        switch (view.getId()) {
            case R.id.accept_button:
                Intent intent = new Intent();
                intent.putExtra("data1", deliveries.get_id());
                getTargetFragment().onActivityResult(HANGING_DELIVERY, Activity.RESULT_OK, intent);
                break;
            case R.id.cancel:
                getTargetFragment().onActivityResult(HANGING_DELIVERY, Activity.RESULT_CANCELED, new Intent());
                break;
        }
        dismiss();
    }
}
