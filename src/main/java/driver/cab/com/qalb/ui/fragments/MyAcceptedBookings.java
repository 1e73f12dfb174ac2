/*
 * Lists the bookings that come back for the "myAdvanceBookings" socket event. Once the view
 * exists, it shows a spinner, sends an empty request through the shared WebIO instance and
 * registers onAcceptBookings for the reply. The reply handler moves to the UI thread and turns
 * each element of the "jobs" array into a BookingJob with its Client. It then puts the list into a
 * new BookingListAdapter on the ListView and dismisses the spinner. The loading field is shared:
 * the request side creates the dialog, and the reply side dismisses it.
 */
package driver.cab.com.qalb.ui.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.adapter.BookingListAdapter;
import driver.cab.com.qalb.communication.models.BookingJob;
import driver.cab.com.qalb.communication.models.Client;
import driver.cab.com.qalb.sockets.FixBugListener;
import driver.cab.com.qalb.sockets.WebIO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAcceptedBookings extends Fragment {
    public static final String TAG = MyAcceptedBookings.class.getName();
    private ListView bookingList;
    /**
     * Replaced by a new list on every parsed reply, so jobs from an earlier reply never carry
     * over.
     */
    private List<BookingJob> bookingDeliveries;
    private BookingListAdapter adapter;
    /**
     * Null until showLoader runs. The reply handler dismisses whichever dialog this field holds,
     * so it relies on getAcceptedBookings having shown one first.
     */
    private ProgressDialog loading = null;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_adv_booking, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bookingList = (ListView) view.findViewById(R.id.adv_bookign_list);

        // Each new view sends a fresh request. The list is filled later, when the reply reaches
        // onAcceptBookings.
        getAcceptedBookings();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes the same listener instance that getAcceptedBookings added, so replies after the
        // fragment is destroyed are no longer handled.
        WebIO.getInstance().remove("myAdvanceBookings", onAcceptBookings);
    }



    /**
     * WebIO hands over the raw reply text. The work touches views, so it is posted to the UI
     * thread. A reply that arrives while the fragment has no activity is ignored.
     */
    private FixBugListener onAcceptBookings = new FixBugListener() {
        @Override
        public void call(final String args) {
            if(getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Every field is read with the strict getX calls. One missing key or wrong
                    // type in any job throws JSONException, which drops the whole reply and
                    // returns before the adapter is touched; the loader is still dismissed.
                    try {
                        JSONObject obj= new JSONObject(args);
                        JSONArray jobs= obj.getJSONArray("jobs");
                        // success and message are only logged. A reply with success false but a
                        // well-formed jobs array still fills the list.
                        boolean isSuccess=obj.getBoolean("success");
                        String message=obj.getString("message");
                        System.out.println("json object----"+obj);
                        bookingDeliveries = new ArrayList<>();
                        for (int i=0;i<jobs.length();i++) {
                           BookingJob bookingJob=new BookingJob();
                            JSONObject job=jobs.getJSONObject(i);
                            bookingJob.set_id(job.getString("_id"));
                            bookingJob.setJobOriginAddress(job.getString("jobOriginAddress"));
                            bookingJob.setJobDestinationAddress(job.getString("jobDestinationAddress"));
                            bookingJob.set__v(job.getString("__v"));
                            bookingJob.setJobCarType(job.getString("jobCarType"));
                            bookingJob.setJobCancelBy(job.getString("jobCancelBy"));
                            bookingJob.setEtaTime(job.getString("etaTime"));
                            bookingJob.setJobCancelReason(job.getString("jobCancelReason"));
                            bookingJob.setJobStatus(job.getString("jobStatus"));
                            bookingJob.setJobFee(job.getString("jobFee"));
                            bookingJob.setJobWaitTime(job.getString("jobWaitTime"));
                            // Destination coordinates are read as doubles, and getDouble also
                            // accepts numeric strings. The origin ones below are kept as text,
                            // since getString turns a JSON number into its string form.
                            bookingJob.setJobDestinationLatitude(job.getDouble("jobDestinationLatitude"));
                            bookingJob.setJobDestinationLongitude(job.getDouble("jobDestinationLongitude"));
                            bookingJob.setJobOriginLatitude(job.getString("jobOriginLatitude"));
                            bookingJob.setJobOriginLongitude(job.getString("jobOriginLongitude"));
                            bookingJob.setJobTip(job.getString("jobTip"));
                            bookingJob.setJobType(job.getString("jobType"));
                            bookingJob.setPassengerNumber(job.getString("passengerNumber"));
                            bookingJob.setJobCompleteTime(job.getString("jobCompleteTime"));
                            bookingJob.setJobPickUpTime(job.getString("jobPickUpTime"));
                            bookingJob.setJobStartTime(job.getString("jobStartTime"));
                            bookingJob.setCreated(job.getString("created"));
                            Client client=new Client();
                            // A missing or non-object "client" throws on this first lookup and,
                            // like any bad field, discards the whole reply.
                            client.setClientId(job.getJSONObject("client").getString("_id"));
                            client.setLatitude(job.getJSONObject("client").getDouble("latitude"));
                            client.setLongitude(job.getJSONObject("client").getDouble("longitude"));
                            client.setDisplayName(job.getJSONObject("client").getString("displayName"));
                            client.setProfileImageURL(job.getJSONObject("client").getString("profileImageURL"));
                            bookingJob.setClient(client);
                            System.out.println(isSuccess+"--BOOKING--"+message+"-------");

                            bookingDeliveries.add(bookingJob);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        loading.dismiss();
                        return;
                    }
                    // A new adapter is built for each reply rather than updating the old one, so
                    // the ListView shows exactly the jobs of the latest reply. An empty jobs array
                    // gives an empty list.
                    adapter = new BookingListAdapter(getContext(), R.layout.list_items, bookingDeliveries,true);
                    bookingList.setAdapter(adapter);
                    bookingList.setTextFilterEnabled(true);
                    adapter.notifyDataSetChanged();
                    loading.dismiss();
                }
            });
        }
    };

    /**
     * Creates a new dialog on every call and overwrites the field. It is cancelable, so Back hides
     * it even if no reply comes.
     */
    private void showLoader() {
        loading= new ProgressDialog(getContext());
        loading.setCancelable(true);
        loading.setMessage("Loading...");
        loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loading.show();
    }

    /**
     * The request payload is an empty JSON object. Any exception from emit or addEvent is printed
     * and swallowed, and the spinner stays up until it is cancelled.
     */
    public void getAcceptedBookings() {
        showLoader();

        JSONObject obj = new JSONObject();

        try {

            WebIO.getInstance().emit("myAdvanceBookings", obj);
            WebIO.getInstance().addEvent("myAdvanceBookings", onAcceptBookings);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
