/*
 * Shows the fare receipt for one delivery and lets the driver mark it finished. onCreate reads the
 * id and an image value from the arguments and registers two socket listeners; onViewCreated binds
 * the views, creates the progress dialog and requests the fare. Both listeners post to the main
 * handler and dismiss that same dialog. The fare reply fills the receipt; the Finish button sends
 * a "finish" status, and its success reply closes the activity and tells other screens to reload
 * this delivery.
 */
package driver.cab.com.qalb.ui.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import driver.cab.com.qalb.EventBusDelivery;
import driver.cab.com.qalb.R;
import driver.cab.com.qalb.communication.response.CommonResponse;
import driver.cab.com.qalb.communication.response.DeliveryFareResponse;
import driver.cab.com.qalb.event.RefreshDeliveryByApp;
import driver.cab.com.qalb.sockets.FixBugListener;
import driver.cab.com.qalb.sockets.WebIO;
import driver.cab.com.qalb.utils.DateUtils;
import driver.cab.com.qalb.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryReciptFragment extends Fragment implements View.OnClickListener {
    private TextView rate, distance, totalDistance, baseFare, totalFare, date;
    /**
     * Null until a successful fare reply; setData reads it only after one arrives.
     */
    private DeliveryFareResponse.Fare fare;
    private String deliveryId;
    private Handler mHandler = new Handler();
    private ProgressDialog mProgressDialog;
    private String image;

    /**
     * Handles "deliveryFareReceipt" replies; on failure it shows the server message and the
     * receipt stays empty.
     */
    private FixBugListener listener = new FixBugListener() {
        @Override
        public void call(final String response) {
            Utils.print("deliveryFareReceipt:" + response);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    DeliveryFareResponse fareResponse = new Gson().fromJson(response, DeliveryFareResponse.class);
                    if (fareResponse.isSuccess()) {
                        fare = fareResponse.getFare();
                        setData();
                    } else {
                        Utils.showError(getView(), fareResponse.getMessage());
                    }
                }
            });

        }
    };

    /**
     * Handles replies to changeStatus. On success it posts EventBusDelivery, finishes the activity
     * when still attached and posts RefreshDeliveryByApp for this id, which makes a
     * DeliveryDetailFragment holding the same id fetch it again.
     */
    private FixBugListener infoListener = new FixBugListener() {
        @Override
        public void call(final String response) {
            Utils.print("deliveryInformation:" + response);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    CommonResponse statusResponse = new Gson().fromJson(response, CommonResponse.class);
                    if (statusResponse.isSuccess()) {
                        EventBus.getDefault().post(new EventBusDelivery("Hey event subscriber!"));
                        if (getActivity() != null)
                            getActivity().finish();
                        EventBus.getDefault().post(new RefreshDeliveryByApp(deliveryId));

                    } else {
                        Utils.showError(getView(), statusResponse.getMessage());
                    }
                }
            });

        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Either value stays null when its key is missing; the image is sent unchanged by
            // changeStatus.
            deliveryId = bundle.getString("data1");
            image = bundle.getString("pageUrl");
        }
        WebIO.getInstance().addEvent("deliveryFareReceipt", listener);
        WebIO.getInstance().addEvent("deliveryInformation", infoListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_delivery_recipt, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rate = (TextView) view.findViewById(R.id.distance_amount);
        distance = (TextView) view.findViewById(R.id.distance);
        totalDistance = (TextView) view.findViewById(R.id.total_distance);
        baseFare = (TextView) view.findViewById(R.id.base_fare);
        totalFare = (TextView) view.findViewById(R.id.total);
        date = (TextView) view.findViewById(R.id.date);
        view.findViewById(R.id.bFinish).setOnClickListener(this);
        // Created before emitFare shows it; changeStatus and both listeners reuse this one
        // instance.
        mProgressDialog = new ProgressDialog(getContext());
        emitFare();
    }

    /**
     * Only the total carries a "$" prefix; the other amounts are bare numbers rounded to two
     * digits.
     */
    private void setData() {
        rate.setText(Utils.roundTwoDigits(fare.getPerExtraMileCharge()));
        distance.setText(Utils.roundTwoDigits(fare.getExtraMile()));
        totalDistance.setText(Utils.roundTwoDigits(fare.getExtraMileCost()));
        baseFare.setText(Utils.roundTwoDigits(fare.getBaseFare()));
        totalFare.setText("$" + Utils.roundTwoDigits(fare.getTotalFare()));
        String time = null;
        String day = null;
        try {
            // The current time is turned to an ISO string and parsed back before formatting; if
            // that fails, both parts stay null and the view reads "null (null)".
            time = DateUtils.parseIso(DateTime.now().toString()).toString("hh:mm aa");
            day = DateUtils.parseIso(DateTime.now().toString()).toString("EE, MMM dd, yyyy");
        } catch (Exception e) {
            e.printStackTrace();
        }
        date.setText(day + " (" + time + ")");
    }

    /**
     * Sends {"deliveryId": id}; a JSON failure dismisses the dialog shown above.
     */
    private void emitFare() {
        mProgressDialog.show();
        JSONObject object = new JSONObject();
        try {
            object.put("deliveryId", deliveryId);
            WebIO.getInstance().emit("deliveryFareReceipt", object);
        } catch (JSONException e) {
            e.printStackTrace();
            mProgressDialog.dismiss();
        }
    }


    /**
     * Sends the id, status code "finish" and the image; the reply arrives through infoListener.
     */
    private void changeStatus(String image) {
        mProgressDialog.show();
        JSONObject object = new JSONObject();
        try {
            object.put("deliveryId", deliveryId);
            object.put("statusCode", "finish");
            object.put("image", image);
            WebIO.getInstance().emit("deliveryInformation", object);
        } catch (JSONException e) {
            e.printStackTrace();
            mProgressDialog.dismiss();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same event names and listener instances that onCreate registered.
        WebIO.getInstance().remove("deliveryFareReceipt", listener);
        WebIO.getInstance().remove("deliveryInformation", infoListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bFinish:
                changeStatus(image);
                break;
        }
    }
}
