/*
 * Shows one delivery's details to the driver and moves it through its status steps over the socket
 * connection. onCreate takes the delivery, or only its id, from the arguments and registers two
 * socket listeners and the event bus. onViewCreated binds the views and requests the delivery by
 * id. Replies to both the fetch and to status changes go through update(), which refills the fare,
 * detail and status views. The action and cancel views are labelled by refreshStatus, and their
 * current text later decides what a tap sends or opens, so labels and the text comparisons must
 * stay in step.
 */
package driver.cab.com.qalb.ui.fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.communication.models.Delivery;
import driver.cab.com.qalb.communication.response.DeliveryInformResponse;
import driver.cab.com.qalb.event.RefreshDelivery;
import driver.cab.com.qalb.event.RefreshDeliveryByApp;
import driver.cab.com.qalb.sockets.FixBugListener;
import driver.cab.com.qalb.sockets.WebIO;
import driver.cab.com.qalb.utils.APIUtils;
import driver.cab.com.qalb.utils.ActivityUtils;
import driver.cab.com.qalb.utils.DateUtils;
import driver.cab.com.qalb.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class DeliveryDetailFragment extends Fragment implements View.OnClickListener {
    /**
     * Argument key for a parcelable Delivery; when it is absent, onCreate reads the id from the
     * "data1" string argument instead.
     */
    public static final String DETAIL_ID = "deliveryDetailId";
    private TextView estimatedfare, radiousPrice, totalDistance, baseFare, distance, distanceAmount,
            totalFare, destinationAddress, sourceAddress, navigation, actionButton, cancel;
    private LinearLayout farestimateLayout;
    /**
     * Id sent with every request and compared with event ids; onCreate can set it to null when the
     * arguments hold neither a delivery nor a "data1" string, which the event handlers check for.
     */
    private String deliveryId = "";
    public final static String TAG = DeliveryDetailFragment.class.getName();
    private LinearLayout driverDetailLayout;
    private TextView driverCompany, driverRegistration,
            dateFrom, timeFrom, dateTo, timeTo, jobStatus, deliveryTitle, reciverName,
            reciverPhone, itemDetail, pessangerName;
    ImageView pessangerImage;

    private Delivery delivery;
    private ProgressDialog progress;
    /**
     * Bound to the looper of the thread that creates the fragment; update() posts through it so
     * socket replies change views on that thread.
     */
    private Handler mHandler = new Handler();


    /**
     * Handles "getDeliveryById" replies; the same instance is registered in onCreate and removed
     * in onDestroy.
     */
    private FixBugListener onDetailDelivery = new FixBugListener() {
        @Override
        public void call(final String response) {
            update(response);
        }
    };

    /**
     * Shared by both socket listeners: dismisses the latest progress dialog, parses the JSON and,
     * on success, replaces the held delivery and redraws; on failure it shows the server message
     * and keeps the previous delivery.
     */
    private void update(final String response) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (progress != null)
                    progress.dismiss();
                DeliveryInformResponse deliveryInformResponse = new Gson().fromJson(response, DeliveryInformResponse.class);
                if (deliveryInformResponse.isSuccess()) {
                    delivery = deliveryInformResponse.getDelivery();
                    // Fare views are filled from the new delivery's fare; getFareData does nothing
                    // when the fare is null.
                    getFareData(deliveryInformResponse.getDelivery().getFare());
                    setData();
                } else {
                    Utils.showError(getView(), deliveryInformResponse.getMessage());
                }


            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A parcelable delivery wins: its _id becomes the id and the screen can be filled
            // before the first reply; otherwise delivery stays null until update() sets it.
            delivery = bundle.getParcelable(DETAIL_ID);
            deliveryId = delivery == null ? bundle.getString("data1") : delivery.get_id();
        }
        WebIO.getInstance().addEvent("getDeliveryById", onDetailDelivery);
        WebIO.getInstance().addEvent("deliveryInformation", deliveryInformation);
        // Needed because this class has @Subscribe methods; unregistered in onDestroy.
        EventBus.getDefault().register(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_delivery_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dateFrom = (TextView) view.findViewById(R.id.date_from);
        timeFrom = (TextView) view.findViewById(R.id.time_from);
        dateTo = (TextView) view.findViewById(R.id.date_to);
        timeTo = (TextView) view.findViewById(R.id.time_to);
        jobStatus = (TextView) view.findViewById(R.id.job_status);
        deliveryTitle = (TextView) view.findViewById(R.id.delivery_title);
        reciverName = (TextView) view.findViewById(R.id.recever_name);
        reciverPhone = (TextView) view.findViewById(R.id.recever_phonumer);
        itemDetail = (TextView) view.findViewById(R.id.itemdetail);
        cancel = (TextView) view.findViewById(R.id.cancel);
        driverDetailLayout = (LinearLayout) view.findViewById(R.id.driver_detail_layout);
        farestimateLayout = (LinearLayout) view.findViewById(R.id.farestimate_layout);
        pessangerName = (TextView) view.findViewById(R.id.name);
        pessangerImage = (ImageView) view.findViewById(R.id.image);
        view.findViewById(R.id.call).setOnClickListener(this);
        cancel.setOnClickListener(this);
        totalDistance = (TextView) view.findViewById(R.id.totaldistance);
        totalFare = (TextView) view.findViewById(R.id.estimatedfare);
        baseFare = (TextView) view.findViewById(R.id.basefare);
        radiousPrice = (TextView) view.findViewById(R.id.time);
        distance = (TextView) view.findViewById(R.id.distance);
        distanceAmount = (TextView) view.findViewById(R.id.distanceamount);
        sourceAddress = (TextView) view.findViewById(R.id.pickup);
        destinationAddress = (TextView) view.findViewById(R.id.des_address);
        actionButton = (TextView) view.findViewById(R.id.pickup_button);
        actionButton.setOnClickListener(this);
        navigation = (TextView) view.findViewById(R.id.navigation);
        navigation.setOnClickListener(this);
        // Sent only after every view is bound, because the reply writes into them.
        detailDelivery();

    }


    /**
     * Does nothing while no delivery is held. Date parsing sits in its own try so a bad or missing
     * date leaves the four date views unchanged and the remaining fields still fill.
     */
    private void setData() {
        if (delivery != null) {
            try {
                // Each date string is parsed twice, once per pattern; "hh:mm aa" gives a 12-hour
                // time with an AM/PM marker, so 14:05 shows as "02:05 PM".
                String time = DateUtils.parseIso(delivery.getStartDate()).toString("hh:mm aa");
                String date = DateUtils.parseIso(delivery.getStartDate()).toString("dd-MM-yyyy");
                String endTime = DateUtils.parseIso(delivery.getEndDate()).toString("hh:mm aa");
                String endDate = DateUtils.parseIso(delivery.getEndDate()).toString("dd-MM-yyyy");
                dateFrom.setText(date);
                timeFrom.setText(time);
                timeTo.setText(endTime);
                dateTo.setText(endDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (delivery.getClient() != null) {
                pessangerName.setText(delivery.getClient().getDisplayName());
                // The image path loses its first character before being appended to SERVER_IP, so
                // a path of "/img/a.png" becomes SERVER_IP + "img/a.png"; Picasso shows the
                // account icon if loading fails.
                String url = APIUtils.SERVER_IP + delivery.getClient().getProfileImageURL().substring(1);
                Picasso.with(getContext()).load(url).error(R.drawable.ic_account_circle_white_24dp).into(pessangerImage);

            }
            // Sets the status bar, button and cancel labels before the plain text fields.
            refreshStatus(delivery);
            deliveryTitle.setText(delivery.getTitle());
            reciverName.setText(delivery.getReceiverName());
            reciverPhone.setText(delivery.getReceiverPhone());
            itemDetail.setText(delivery.getDescription());
            sourceAddress.setText(delivery.getOriginAddress());
            destinationAddress.setText(delivery.getDestinationAddress());
        }
    }


    /**
     * Writes the day, month, date and year, then the 12-hour time in parentheses, two spaces and
     * the capitalized status; a parse failure is swallowed and the previous text stays.
     */
    private void setStatus(String date, String status) {
        try {
            String time = DateUtils.parseIso(date).toString("hh:mm aa");
            String day = DateUtils.parseIso(date).toString("EE, MMM dd, yyyy");
            jobStatus.setText(day + " (" + time + ")  " + Utils.capitalizedWord(status));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Status names are compared ignoring case. Each branch chooses the bar color, which panels
     * show, the labels and which timestamp to display. The action button is made visible first; a
     * status matching no branch changes nothing else.
     */
    private void refreshStatus(Delivery delivery) {
        actionButton.setVisibility(View.VISIBLE);
        if (delivery.getStatus().equalsIgnoreCase("accepted") || delivery.getStatus().equalsIgnoreCase("Arrived")) {
            jobStatus.setBackgroundResource(R.color.acapted_detail_bar);
            driverDetailLayout.setVisibility(View.VISIBLE);
            // accepted becomes "Arrived" and Arrived becomes "Pick Up"; takeActions turns these
            // back into status codes.
            setButtonText(delivery.getStatus());
            if (delivery.getStatus().equalsIgnoreCase("accepted"))
                setStatus(delivery.getAccepted().getTime(), delivery.getStatus());
            else if (delivery.getStatus().equalsIgnoreCase("Arrived"))
                setStatus(delivery.getArrived().getTime(), delivery.getStatus());
        } else if (delivery.getStatus().equalsIgnoreCase("started")) {
            jobStatus.setBackgroundResource(R.color.collection_detail_bar);
            driverDetailLayout.setBackgroundResource(R.color.acapted_detail_bar);
            // Set directly here; the status text shows "collected" rather than "started".
            actionButton.setText("Drop off");
            setStatus(delivery.getStarted().getTime(), "collected");
        } else if (delivery.getStatus().equalsIgnoreCase("finished") || delivery.getStatus().equalsIgnoreCase("completed")) {
            jobStatus.setBackgroundResource(R.color.Deliverd_detail_bar);
            farestimateLayout.setVisibility(View.VISIBLE);
            driverDetailLayout.setVisibility(View.VISIBLE);
            // This label makes a cancel tap open the support dialog.
            cancel.setText(getString(R.string.contect_support));
            actionButton.setVisibility(View.GONE);
            navigation.setVisibility(View.GONE);
            if (delivery.getStatus().equalsIgnoreCase("finished"))
                setStatus(delivery.getFinished().getTime(), "delivered");
            else if (delivery.getStatus().equalsIgnoreCase("completed")) {
                setStatus(delivery.getCompleted().getTime(), "delivered");
                // Replaces the support label, so for completed deliveries a cancel tap opens the
                // picture screen and the fare panel is hidden.
                cancel.setText(getResources().getString(R.string.take_picture));
                farestimateLayout.setVisibility(View.GONE);
            }
        } else if (delivery.getStatus().equalsIgnoreCase("cancelled")) {
            jobStatus.setBackgroundResource(R.color.delivery_cancel_color);
            farestimateLayout.setVisibility(View.VISIBLE);
            driverDetailLayout.setVisibility(View.VISIBLE);
            cancel.setText(getResources().getString(R.string.contect_support));
            actionButton.setVisibility(View.GONE);
            navigation.setVisibility(View.GONE);
            setStatus(delivery.getCancelled().getTime(), delivery.getStatus());
        }
    }

    /**
     * Any status other than the three named keeps the default "Arrived"; takeActions compares
     * ignoring case, so "Pick Up" matches its "Pick up".
     */
    private void setButtonText(String status) {
        String text = "Arrived";
        if (status.equalsIgnoreCase("accepted"))
            text = "Arrived";
        else if (status.equalsIgnoreCase("Arrived"))
            text = "Pick Up";
        else if (status.equalsIgnoreCase("Started"))
            text = "Drop off";
        actionButton.setText(text);
    }

    @Override
    public void onDestroy() {
        // Uses the same event names and listener instances that onCreate registered.
        WebIO.getInstance().remove("getDeliveryById", onDetailDelivery);
        WebIO.getInstance().remove("deliveryInformation", deliveryInformation);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each call creates a new dialog and replaces the field, dismissing the one it replaces.
     * update() dismisses the latest one.
     */
    public void detailDelivery() {
        if (progress != null)
            progress.dismiss();
        progress = new ProgressDialog(getActivity());
        progress.setMessage("Loading Wait");
        progress.show();
        JSONObject json = new JSONObject();
        try {
            // Request body is {"deliveryId": id}; the reply arrives through onDetailDelivery.
            json.put("deliveryId", deliveryId);
            WebIO.getInstance().emit("getDeliveryById", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles replies to informDelivery; because it also goes through update(), a successful
     * status change redraws the screen from the returned delivery.
     */
    private FixBugListener deliveryInformation = new FixBugListener() {
        @Override
        public void call(final String response) {
            Utils.print("deliveryInformation:" + response);
            update(response);
        }

    };

    /**
     * Sends nothing until a delivery is held. The status code comes from takeActions; a JSON
     * failure dismisses the dialog just shown.
     */
    public void informDelivery(String status) {
        if (delivery != null) {
            progress = new ProgressDialog(getContext());
            progress.setMessage("Loading Wait");
            progress.show();
            JSONObject json = new JSONObject();
            try {
                json.put("deliveryId", deliveryId);
                json.put("statusCode", status);
                WebIO.getInstance().emit("deliveryInformation", json);
            } catch (Exception e) {
                e.printStackTrace();
                progress.dismiss();
            }
        }
    }

    /**
     * Decides whether navigation targets the destination or the origin: true only for the statuses
     * "arrive" and "started", compared ignoring case.
     */
    private boolean hasDestinationAddress() {
        return delivery.getStatus().equalsIgnoreCase("arrive") || delivery.getStatus().equalsIgnoreCase("started");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation:
                // Each coordinate list is passed with element 1 as the first argument and element
                // 0 as the second.
                Utils.startNavigation(getContext(),
                        hasDestinationAddress() ? delivery.getDestinationCoords().get(1) : delivery.getOriginCoords().get(1),
                        hasDestinationAddress() ? delivery.getDestinationCoords().get(0) : delivery.getOriginCoords().get(0)
                );
                break;
            case R.id.pickup_button:
                takeActions();
                break;
            case R.id.cancel:
                takeActionsOnCancel();
                break;
            case R.id.call:
                requestPermission();
                break;
        }

    }

    private void takeActionsOnCancel() {
        // Branches on the label refreshStatus gave the cancel view: support text opens the support
        // dialog, take-picture text opens the picture screen with the id, and any other text opens
        // the cancel dialog. Both dialogs receive the delivery under "data".
        if (cancel.getText().toString().equalsIgnoreCase(getString(R.string.contect_support))) {
            GetDeliverySupportFragment dialogFragment = new GetDeliverySupportFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("data", delivery);
            dialogFragment.setArguments(bundle);
            dialogFragment.show(getFragmentManager(), null);
        } else if (cancel.getText().toString().equalsIgnoreCase(getString(R.string.take_picture))) {
            ActivityUtils.startDeliveryPicture(getContext(), deliveryId);
        } else {
            GetDeliveryCancelDialog dialogFragment = new GetDeliveryCancelDialog();
            Bundle bundle = new Bundle();
            bundle.putParcelable("data", delivery);
            dialogFragment.setArguments(bundle);
            dialogFragment.show(getFragmentManager(), null);
        }
    }


    /**
     * Maps the button label to a status code: "Arrived" sends "arrive", "Pick up" sends "start"
     * and "Drop off" sends "complete"; any other label sends nothing.
     */
    private void takeActions() {
        if (actionButton.getText().toString().equalsIgnoreCase("Arrived")) {
            informDelivery("arrive");
        } else if (actionButton.getText().toString().equalsIgnoreCase("Pick up")) {
            informDelivery("start");
        } else if (actionButton.getText().toString().equalsIgnoreCase("Drop off")) {
            informDelivery("complete");
        }
    }

    /**
     * Only events for this delivery's id, compared ignoring case, show the message; the dialog's
     * OK button reloads the delivery.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshDelivery delivery) {
        if (deliveryId != null && deliveryId.equalsIgnoreCase(delivery.getId()))
            showDialog(delivery.getMsg());
    }

    /**
     * No thread mode is given, so EventBus delivers on the posting thread and detailDelivery runs
     * there.
     */
    @Subscribe
    public void onEvent(RefreshDeliveryByApp delivery) {
        if (deliveryId != null && deliveryId.equalsIgnoreCase(delivery.getId())) {
            detailDelivery();
        }
    }

    /**
     * Uses a custom layout for the message and OK button; dismissing through OK also triggers a
     * fresh fetch.
     */
    private void showDialog(String msg) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = getActivity().
                getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_layout, null);
        dialog.setView(dialogView);
        TextView message = (TextView) dialogView.findViewById(R.id.message);
        message.setText(msg);
        TextView btn = (TextView) dialogView.findViewById(R.id.ok_btn);
        final AlertDialog alertDialog = dialog.create();
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                detailDelivery();
            }
        });
        alertDialog.show();
    }
    /**
     * With CALL_PHONE already granted the call starts at once.
     */
    private void requestPermission() {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) !=
                PackageManager.PERMISSION_GRANTED) {
            // Request code 123 must match the case in onRequestPermissionsResult. Without the
            // permission the call is started only from that callback, which the fragment's own
            // request reaches.
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 123);
        } else {
            call();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 123: {
                // An empty result array, as from an interrupted request, or a denial does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    call();

                }

            }

        }
    }
    public void call() {
        try {
            // The number comes from the delivery's client.
            String number = delivery.getClient().getContactNumber();
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            callIntent.setData(Uri.parse("tel:" + number));
            startActivity(callIntent);
        } catch (ActivityNotFoundException activityException) {
            activityException.printStackTrace();
            Log.e("myphone call", "Call failed");
        }
    }

    /**
     * Does nothing for a null fare. Each amount is prefixed with the price unit and rounded to two
     * digits, except the "FIX" text, which joins the unit and the raw base fare with no space; the
     * totalDistance view shows the extra-mile cost.
     */
    public void getFareData(Delivery.DriverBean.FareBean fareBean) {
        if (fareBean != null) {
            radiousPrice.setText("FIX " + fareBean.getPriceUnit() + String.valueOf(fareBean.getBaseFare()));
            baseFare.setText(fareBean.getPriceUnit() + " " + Utils.roundTwoDigits(fareBean.getBaseFare()));
            totalDistance.setText(fareBean.getPriceUnit() + " " + Utils.roundTwoDigits(fareBean.getExtraMileCost()));
            distance.setText(Utils.roundTwoDigits(fareBean.getExtraMile()));
            distanceAmount.setText(fareBean.getPriceUnit() + " " + Utils.roundTwoDigits(fareBean.getPerExtraMileCharge()));
            totalFare.setText(fareBean.getPriceUnit() + " " + Utils.roundTwoDigits(fareBean.getTotalFare()));
        }
    }



}
