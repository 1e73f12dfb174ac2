/*
 * Lists the driver's deliveries that arrive from the WebIO socket as "deliveryHistory" responses,
 * shown through DeliveryHangingAdapterTwo. Socket listeners are added in onCreate and removed in
 * onDestroy, so they last as long as the fragment instance. Each onResume shows a loader and emits
 * a deliveryHistory request. The response is handled on the Handler's thread: it refills the
 * shared list in place, switches between the list and the empty message, and dismisses the loader.
 * A self-repeating 15-minute timer rebinds the rows so the countdowns update.
 */
package driver.cab.com.qalb.ui.deliverycode;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.communication.models.Delivery;
import driver.cab.com.qalb.sockets.FixBugListener;
import driver.cab.com.qalb.sockets.WebIO;
import driver.cab.com.qalb.utils.ActivityUtils;
import driver.cab.com.qalb.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAcceptedHangingDeliveriesFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = MyAcceptedHangingDeliveriesFragment.class.getName();
    private DeliveryHangingAdapterTwo adapter;
    private RecyclerView recyclerView;
    private TextView noDelivery;
    /**
     * The same list instance is handed to the adapter, so it must be changed with clear and addAll
     * rather than replaced, or the adapter keeps the old list.
     */
    private List<Delivery> bookingDeliveries;
    private ProgressDialog loading = null;
    /**
     * Created with the fragment, so it posts to the Looper of the thread that built the fragment.
     */
    private Handler mHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_deliveries_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.adv_bookign_list);
        noDelivery = (TextView) view.findViewById(R.id.null_list);
        bookingDeliveries = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        adapter = new DeliveryHangingAdapterTwo(bookingDeliveries, new DeliveryHangingAdapterTwo.BtnClickListener() {
            @Override
            public void onBtnClick(int position) {
                // The position comes from getAdapterPosition and indexes the same list the adapter
                // binds.
                ActivityUtils.startDeliveryDetail(getContext(), null, bookingDeliveries.get(position));
            }
        });
        recyclerView.setLayoutManager(linearLayoutManager);
        // Tells the RecyclerView that content changes never resize it, which spares a full layout
        // pass on updates.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }


    private void showLoader() {
        loading = new ProgressDialog(getContext());
        loading.setCancelable(true);
        loading.setMessage("Loading...");
        loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loading.show();
    }


    /**
     * The socket callback is posted through mHandler so that the list, the views and the adapter
     * are changed on the handler's thread.
     */
    private FixBugListener onMyHangingDelivery = new FixBugListener() {
        @Override
        public void call(final String args) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Any failure here, such as bad JSON or a missing deliveries list, is
                        // caught, so control still reaches the loader dismissal below.
                        DeliveriesCommonResponce response = new Gson().fromJson(args, DeliveriesCommonResponce.class);
                        if (response.isSuccess()) {
                            bookingDeliveries.clear();
                            bookingDeliveries.addAll(response.getDeliveries());
                            if (bookingDeliveries.size() == 0) {
                                noDelivery.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            } else {
                                recyclerView.setVisibility(View.VISIBLE);
                                noDelivery.setVisibility(View.GONE);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            Utils.showError(getView(), response.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Dismisses the dialog made by the showLoader call in getMyDelivers, whether
                    // the response succeeded, failed or threw.
                    loading.dismiss();
                }
            });
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Fetches again on every resume, so each return to the fragment shows fresh data behind a
        // loader.
        getMyDelivers();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate rather than onViewCreated, so responses are still received while
        // the view is torn down and rebuilt.
        WebIO.getInstance().addEvent("deliveryHistory", onMyHangingDelivery);
        WebIO.getInstance().addEvent("changeDeliveryStatus", onChangeDeliveryStatus);
        callTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WebIO.getInstance().remove("deliveryHistory", onMyHangingDelivery);
        WebIO.getInstance().remove("changeDeliveryStatus", onChangeDeliveryStatus);
        // Removes the pending refresh, so the timer stops posting once the fragment is destroyed.
        discardTimer();
    }

    public void getMyDelivers() {
        showLoader();
        JSONObject jsonObject = new JSONObject();
        try {
            // The request carries an empty JSON object; the reply arrives through
            // onMyHangingDelivery.
            WebIO.getInstance().emit("deliveryHistory", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }


    /**
     * Shows the server's message as a snackbar; the callback does nothing once the fragment has no
     * activity, and shows nothing while it has no view (on the back stack).
     */
    private FixBugListener onChangeDeliveryStatus = new FixBugListener() {
        @Override
        public void call(final String args) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject obj = new JSONObject(args);
                            boolean success = obj.getBoolean("success");
                            String message = obj.getString("message");
                            if (getView() != null)
                                Snackbar.make(getView(), message, Snackbar.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        }
    };

    private void callTimer() {
        // 15 × 60,000 ms = 900,000 ms, so one refresh runs every fifteen minutes.
        mHandler.postDelayed(refreshTimer, 15 * 60000);
    }

    private void discardTimer() {
        mHandler.removeCallbacks(refreshTimer);
    }

    private Runnable refreshTimer = new Runnable() {
        @Override
        public void run() {
            // Reschedules itself before refreshing, so it keeps repeating until discardTimer. The
            // notify call rebinds the rows, which works out each accepted delivery's countdown
            // again.
            callTimer();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

}
