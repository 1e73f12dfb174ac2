/*
 * Requests delivery history over the shared WebIO socket and reacts to delivery status changes.
 * Both listeners are registered in onCreate and removed in onDestroy, so they live as long as the
 * fragment instance rather than its view. Each resume shows a spinner and sends an empty
 * "deliveryHistory" request. The reply is parsed with Gson on the handler's thread: it keeps the
 * deliveries on success or shows the server message, and dismisses the spinner in each case.
 * "changeDeliveryStatus" replies are shown as a snackbar.
 */
package driver.cab.com.qalb.ui.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.adapter.MyHangingAdapter;
import driver.cab.com.qalb.communication.response.DeliveryHistoryResponse;
import driver.cab.com.qalb.sockets.FixBugListener;
import driver.cab.com.qalb.sockets.WebIO;
import driver.cab.com.qalb.utils.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class MyAcceptedHangingDeliveriesFragment extends Fragment {
    public static final String TAG = MyAcceptedHangingDeliveriesFragment.class.getName();
    private ListView bookingList;
    private List<DeliveryHistoryResponse.Delivery> deliveries;
    private MyHangingAdapter adapter;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * history replies are run there.
     */
    private Handler mHandler = new Handler();
    private ProgressDialog loading = null;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_adv_booking, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bookingList = (ListView) view.findViewById(R.id.adv_bookign_list);

    }

    private void showLoader() {
        loading= new ProgressDialog(getContext());
        loading.setCancelable(true);
        loading.setMessage("Loading...");
        loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loading.show();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so returning to the screen shows the spinner again and requests
        // fresh history.
        getMyDelivers();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered once per fragment instance. onCreate precedes onResume, so the history
        // handler is in place before getMyDelivers first emits.
        WebIO.getInstance().addEvent("deliveryHistory", onMyHangingDelivery);
        WebIO.getInstance().addEvent("changeDeliveryStatus", onChangeDeliveryStatus);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WebIO.getInstance().remove("deliveryHistory", onMyHangingDelivery);
        WebIO.getInstance().remove("changeDeliveryStatus", onChangeDeliveryStatus);
    }


    private FixBugListener onMyHangingDelivery = new FixBugListener() {
        @Override
        public void call(final String args) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Gson gson = new Gson();
                        DeliveryHistoryResponse response = gson.fromJson(args, DeliveryHistoryResponse.class);
                        if (response.isSuccess()) {
                            deliveries = response.getDeliveries();

                        } else {

                            // On a failed reply the server's message is shown, and the deliveries
                            // from an earlier successful reply are kept.
                            Utils.showError(getView(), response.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached after success, failure or a swallowed exception alike. It needs the
                    // dialog that getMyDelivers created.
                    loading.dismiss();
                }
            });
        }
    };

    private FixBugListener onChangeDeliveryStatus = new FixBugListener() {
        @Override
        public void call(final String args) {
            // A reply that arrives while the fragment has no activity is dropped.
            if(getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A reply without "success" or "message" throws and shows nothing.
                        // Otherwise the server message is shown as a snackbar, while there is a
                        // view to show it on.
                        JSONObject obj = new JSONObject(args);
                        boolean isSuccess = obj.getBoolean("success");
                        String message = obj.getString("message");
                        if (getView() != null)
                            Snackbar.make(getView(), message, Snackbar.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * Sends an empty JSON object, and the answer comes back through onMyHangingDelivery. An
     * exception from emit is printed, and the spinner stays until it is cancelled.
     */
    public void getMyDelivers() {
        showLoader();
        JSONObject obj = new JSONObject();
        try {
            WebIO.getInstance().emit("deliveryHistory", obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
