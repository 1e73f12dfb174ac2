/*
 * Lists the driver's advance bookings fetched over the socket client and reacts when a booking is
 * accepted. Once the view exists, getBookingDelivers shows a progress dialog, emits
 * "getActiveBookings" and registers listeners for that event and for "acceptBooking"; onDestroy
 * removes both. The bookings listener parses the "jobs" array into BookingJob objects on the UI
 * thread, keeps only jobs that have a client, stores them in the static bookingDeliveries list and
 * gives the list view a fresh BookingListAdapter. The accept listener switches the container to
 * MyAcceptedBookings on success.
 */
package driver.cab.com.qalb.ui.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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

public class AdvanceBookingFragment extends Fragment {

  private ListView bookingList;
  private static final int REQUEST_CODE_LOCATION = 2;
  public static final String TAG = AdvanceBookingFragment.class.getName();
  /**
   * Static, so the list outlives this fragment and is replaced as a whole by each bookings
   * response.
   */
  public static List<BookingJob> bookingDeliveries;
  private BookingListAdapter adapter;
  /**
   * Stays null until showLoader runs; the bookings listener dismisses it, which relies on
   * getBookingDelivers having opened it first.
   */
  private ProgressDialog loading = null;

  private FixBugListener onActiveBookings = new FixBugListener() {
    @Override
    public void call(final String args) {

      // A reply that arrives after the fragment has left its activity is dropped.
      if (getActivity() != null)
        getActivity().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // Dismissed before parsing, so the dialog closes even when the reply cannot be parsed.
            loading.dismiss();
            JSONObject object = null;
            try {
              object = new JSONObject(args);
              System.out.println("json bject----" + object);
              // A missing or mistyped top-level key throws JSONException, and the catch then
              // returns without touching the list view.
              JSONArray deliveries = object.getJSONArray("jobs");
              boolean success = object.getBoolean("success");
              String message = object.getString("message");
              System.out.println("json object----" + object);
              // A new list for each response. If any job field is missing, the catch aborts the
              // update after this point, so the static list may hold only the jobs parsed before
              // the failure while the list view keeps its old adapter.
              bookingDeliveries = new ArrayList<BookingJob>();


              for (int i = 0; i < deliveries.length(); i++) {
                BookingJob jobDetail = new BookingJob();
                JSONObject jsonObject = deliveries.getJSONObject(i);
                jobDetail.set_id(jsonObject.getString("_id"));
                jobDetail.setJobOriginAddress(jsonObject.getString("jobOriginAddress"));
                jobDetail.setJobDestinationAddress(jsonObject.getString("jobDestinationAddress"));
                jobDetail.set__v(jsonObject.getString("__v"));
                jobDetail.setJobCarType(jsonObject.getString("jobCarType"));
                jobDetail.setJobCancelBy(jsonObject.getString("jobCancelBy"));
                jobDetail.setEtaTime(jsonObject.getString("etaTime"));
                jobDetail.setJobCancelReason(jsonObject.getString("jobCancelReason"));
                jobDetail.setJobStatus(jsonObject.getString("jobStatus"));
                jobDetail.setJobFee(jsonObject.getString("jobFee"));
                jobDetail.setJobWaitTime(jsonObject.getString("jobWaitTime"));
                // getDouble also accepts numeric strings, while origin coordinates are kept as the
                // raw strings.
                jobDetail.setJobDestinationLatitude(jsonObject.getDouble("jobDestinationLatitude"));
                jobDetail.setJobDestinationLongitude(jsonObject.getDouble("jobDestinationLongitude"));
                jobDetail.setJobOriginLatitude(jsonObject.getString("jobOriginLatitude"));
                jobDetail.setJobOriginLongitude(jsonObject.getString("jobOriginLongitude"));
                jobDetail.setJobTip(jsonObject.getString("jobTip"));
                jobDetail.setJobType(jsonObject.getString("jobType"));
                jobDetail.setPassengerNumber(jsonObject.getString("passengerNumber"));
                jobDetail.setJobCompleteTime(jsonObject.getString("jobCompleteTime"));
                jobDetail.setJobPickUpTime(jsonObject.getString("jobPickUpTime"));
                jobDetail.setJobStartTime(jsonObject.getString("jobStartTime"));
                jobDetail.setCreated(jsonObject.getString("created"));

                Client client = new Client();
                // Jobs whose client is JSON null are left out entirely. For example, three jobs
                // with one null client give two rows. A job with no client key at all throws and
                // aborts the update.
                if (!(jsonObject.get("client") == JSONObject.NULL)) {
                  client.setClientId(jsonObject.getJSONObject("client").getString("_id"));
                  client.setLatitude(jsonObject.getJSONObject("client").getDouble("latitude"));
                  client.setLongitude(jsonObject.getJSONObject("client").getDouble("longitude"));
                  client.setDisplayName(jsonObject.getJSONObject("client").getString("displayName"));
                  client.setProfileImageURL(jsonObject.getJSONObject("client").getString("profileImageURL"));
                  jobDetail.setClient(client);
                  System.out.println(success + "--BOOKING--" + message + "-------");
                  bookingDeliveries.add(jobDetail);
                }
              }

            } catch (JSONException e) {
              e.printStackTrace();
              return;
            }

            // A new adapter is built for each response instead of updating the old one; false is
            // passed as its last argument.
            adapter = new BookingListAdapter(getContext(), R.layout.list_items, bookingDeliveries, false);
            bookingList.setAdapter(adapter);
            bookingList.setTextFilterEnabled(true);
            adapter.notifyDataSetChanged();
          }
        });
    }
  };


  /**
   * An empty public constructor lets the framework re-create the fragment after a configuration
   * change or process restart.
   */
  public AdvanceBookingFragment() {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_adv_booking, container, false);
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    bookingList = (ListView) view.findViewById(R.id.adv_bookign_list);
    // Bookings are requested each time the view is created, including after the view is recreated.
    getBookingDelivers();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Both socket listeners are removed only when the fragment itself is destroyed, not when its
    // view goes away.
    WebIO.getInstance().remove("getActiveBookings", onActiveBookings);
    WebIO.getInstance().remove("acceptBooking", onAcceptBooking);
  }

  private void showLoader() {

    // A new dialog for each request. It is cancelable, so the user can close it before the reply
    // arrives.
    loading = new ProgressDialog(getContext());
    loading.setCancelable(true);
    loading.setMessage("Loading...");
    loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    loading.show();
  }


  public void getBookingDelivers() {
    showLoader();
    JSONObject object = new JSONObject();
    try {
      // The request is emitted before the two listeners are registered.
      WebIO.getInstance().emit("getActiveBookings", object);
      WebIO.getInstance().addEvent("getActiveBookings", onActiveBookings);
      WebIO.getInstance().addEvent("acceptBooking", onAcceptBooking);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Reply to "acceptBooking". On success it shows the server message and replaces the container's
   * fragment with MyAcceptedBookings; otherwise it only shows the message. The message shows only
   * while the fragment has a view.
   */
  private FixBugListener onAcceptBooking = new FixBugListener() {
    @Override
    public void call(final String args) {
      // A reply after the fragment is detached is ignored.
      if (getActivity() != null)
        getActivity().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            JSONObject object = null;
            try {
              object = new JSONObject(args);
              boolean success = object.getBoolean("success");

              String message = object.getString("message");
              if (success) {
                if (getView() != null)
                  Snackbar.make(getView(), message, Snackbar.LENGTH_SHORT).show();
                Fragment fragment = null;
                Class fragmentClass = MyAcceptedBookings.class;
                try {
                  // The fragment is created reflectively through its no-argument constructor; a
                  // failure is only printed.
                  fragment = (Fragment) fragmentClass.newInstance();
                } catch (Exception e) {
                  e.printStackTrace();
                }

                // Insert the fragment by replacing any existing fragment
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                // commit schedules the swap on the main thread; it does not happen immediately.
                fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
              } else if (getView() != null) {
                Snackbar.make(getView(), message, Snackbar.LENGTH_SHORT).show();
              }

            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
        });
    }
  };

}
