/*
 * Lets the driver choose a current point, a pickup and a destination plus a passenger count, and
 * asks the server for a fare over the socket event "driverFareEstimation". When the reply
 * succeeds, it shows the arrive and job legs and the base total, then requests a driving route
 * from the current point to the destination and adds distance and time charges onto the total. The
 * three locations, the last fare reply and the isRoute flag are shared across the click, socket
 * and routing callbacks. The socket listener is registered in onCreate and removed in onDestroy,
 * so replies are only handled while the fragment exists.
 */
package driver.cab.com.qalb.ui.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.directions.route.AbstractRouting;
import com.directions.route.Route;
import com.directions.route.RouteException;
import com.directions.route.Routing;
import com.directions.route.RoutingListener;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import driver.cab.com.qalb.MapClasses.MapActivity;
import driver.cab.com.qalb.R;
import driver.cab.com.qalb.communication.models.TargetLocation;
import driver.cab.com.qalb.sockets.FixBugListener;
import driver.cab.com.qalb.sockets.WebIO;
import driver.cab.com.qalb.utils.ActivityUtils;
import driver.cab.com.qalb.utils.LocationUtils;
import driver.cab.com.qalb.utils.PositionUtil;
import driver.cab.com.qalb.utils.Utils;
import driver.cab.com.qalb.widgets.FontButton;
import driver.cab.com.qalb.widgets.FontTextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverFareEstimation extends Fragment implements RoutingListener {

    public static final String TAG = DriverFareEstimation.class.getName();
    /**
     * Request codes matched in onActivityResult; each decides which of current, source or
     * destination a picked place replaces.
     */
    private static final int PLACE_PICKER_REQUEST_CURRENT = 138;
    private static final int PLACE_PICKER_REQUEST_DESTINATION = 233;
    private static final int PLACE_PICKER_REQUEST = 177;


    @BindView(R.id.card_view)
    CardView cardView;
    @BindView(R.id.time_three)
    FontTextView timeThree;
    @BindView(R.id.mile_three)
    FontTextView mileThree;
    @BindView(R.id.current_address)
    FontTextView currentAddress;
    @BindView(R.id.current)
    LinearLayout currentLayout;
    @BindView(R.id.pick_address)
    FontTextView pickAddress;
    @BindView(R.id.des_address)
    FontTextView desAddress;
    @BindView(R.id.time_one)
    FontTextView timeOne;
    @BindView(R.id.mile_one)
    FontTextView mileOne;
    @BindView(R.id.time_two)
    FontTextView timeTwo;
    @BindView(R.id.mile_two)
    FontTextView mileTwo;
    @BindView(R.id.total)
    FontTextView total;
    @BindView(R.id.bt_calculate)
    FontButton btCalculate;
    @BindView(R.id.decrease)
    FontButton decrease;
    @BindView(R.id.increase)
    FontButton increase;
    @BindView(R.id.number_of_passenger)
    FontTextView numberOfPassenger;

    /**
     * Built fresh in each onViewCreated.
     */
    PlacePicker.IntentBuilder builder;
    /**
     * Last successful fare reply; onRoutingSuccess reads its per-mile and per-minute job rates and
     * its total, so it must be set before a route is requested.
     */
    FareResponce fare;
    private TargetLocation current;
    private TargetLocation source;
    private TargetLocation destination;
    private ProgressDialog mpProgressDialog;
    /**
     * Lets a route result change the total only once per fare reply: set true when a reply
     * succeeds and cleared after the first route success is applied.
     */
    private boolean isRoute = true;

    public DriverFareEstimation() {
        // Required empty public constructor
    }

    /**
     * Parses the socket reply with Gson, then moves onto the UI thread because it updates views.
     * On success it stores the reply before calling createRoute, since the routing callback prices
     * the route from fare.
     */
    private FixBugListener fareListner = new FixBugListener() {
        @Override
        public void call(String response) {
            dismissProgress();
            Utils.print("driverFareEstimation: " + response);
            final FareResponce fareResponse = new Gson().fromJson(response, FareResponce.class);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                    if (fareResponse.isSuccess()) {
                        fare = fareResponse;
                        Utils.showError(getView(), fareResponse.getMessage());
                        setData(fareResponse);
                        isRoute = true;
                        createRoute();
                    } else {
                        Utils.showError(getView(), fareResponse.getMessage());
                    }
                }
            });

        }
    };

    /**
     * The arrive and job legs come from the server reply, each rounded to two digits, with the
     * server's total shown until a route result adds to it.
     */
    public void setData(FareResponce model) {
        mileOne.setText(Utils.roundTwoDigits(model.getFare().getArrive().getTotalArriveMiles()) + " Miles");
        mileTwo.setText(Utils.roundTwoDigits(model.getFare().getJob().getTotalJobMiles())+ " Miles");

        timeOne.setText(Utils.roundTwoDigits(model.getFare().getArrive().getTotalArriveTime()) + " Mins");
        timeTwo.setText(Utils.roundTwoDigits(model.getFare().getJob().getTotalJobTime())+ " Mins");

        total.setText("$ " + Utils.roundTwoDigits(model.getFare().getTotalFare()) );
    }

    /**
     * The dialog is not cancelable, so it is dismissed here if building the JSON throws; otherwise
     * it stays up until the socket listener dismisses it.
     */
    private void calculatefare() {
        showProgressDialog();
        try {
            WebIO.getInstance().emit("driverFareEstimation", fareEstJson());
        } catch (JSONException e) {
            e.printStackTrace();
            dismissProgress();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the removal in onDestroy so the same listener object is added and removed.
        WebIO.getInstance().addEvent("driverFareEstimation", fareListner);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_driver_fare_estimation, container, false);
        ButterKnife.bind(this, view);

        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        builder = new PlacePicker.IntentBuilder();
        // Reset on every view creation, so a recreated view starts with no fare until a new reply
        // arrives.
        fare = new FareResponce();
        // Seeds the current point from the device location only if none was chosen yet. Its
        // address starts empty and is filled by reverse geocoding, so the calculate button refuses
        // to send until that lookup answers.
        if (current == null) {
            current = new TargetLocation(LocationUtils.checkLocationPoints().getLatitude(), LocationUtils.checkLocationPoints().getLongitude(), "");
            LocationUtils.getAddressByLatLng(getContext().getApplicationContext(), PositionUtil.toLatLng(LocationUtils.checkLocationPoints()), new LocationUtils.OnResponse() {
                @Override
                public void onResponse(String response) {
                    current.setAddress(response);
                    currentAddress.setText(current.getAddress());
                }
            });
        }
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @OnClick({R.id.current, R.id.pick_address, R.id.des_address,R.id.bt_calculate,R.id.decrease, R.id.increase})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.current:
                ActivityUtils.startCrrentLocation(this, false);
                break;
            case R.id.pick_address:
                ActivityUtils.startPickLocation(this, false);
                break;
            case R.id.des_address:
                ActivityUtils.startPickLocation(this, true);
                break;
            case R.id.bt_calculate:
                // Both checks show the same error: first that all three points are set, then that
                // none has an empty address.
                if(!hasAddress()){
                    Utils.showError(getView(),getString(R.string.address_error));
                }else if (source.getAddress().equalsIgnoreCase("") || destination.getAddress().equalsIgnoreCase("") || current.getAddress().equalsIgnoreCase("")){
                    Utils.showError(getView(),getString(R.string.address_error));
                }else {
                    calculatefare();
                }
                break;
            case R.id.decrease:
                // Keeps the count within 1 to 6. The counter starts at 0, so either button first
                // shows 1; pressing increase at 6 leaves 6.
                if (counter <= 1) {
                    counter = 1;
                } else {
                    counter --;
                }
                numberOfPassenger.setText(String.valueOf(counter));
                break;
            case R.id.increase:
                if (counter >= 6) {
                    counter = 6;
                } else {
                    counter ++;
                }
                numberOfPassenger.setText(String.valueOf(counter));
                break;
        }
    }

    /**
     * Passenger count shown in numberOfPassenger; fareEstJson sends that view's text, not this
     * field.
     */
    int counter =  0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that is not RESULT_OK leaves the earlier choice in place. From the map screen,
        // the boolean extra "ddes" decides whether the returned "kAddress" location replaces the
        // destination or the pickup.
        if (requestCode == PLACE_PICKER_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                Place place = PlacePicker.getPlace(getContext(), data);
                source = new TargetLocation(place.getLatLng().latitude, place.getLatLng().longitude, place.getAddress().toString());
                pickAddress.setText(source.getAddress());
            }
        } else if (requestCode == PLACE_PICKER_REQUEST_DESTINATION) {
            if (resultCode == Activity.RESULT_OK) {
                Place place = PlacePicker.getPlace(getContext(), data);
                destination = new TargetLocation(place.getLatLng().latitude, place.getLatLng().longitude, place.getAddress().toString());
                desAddress.setText(destination.getAddress());
            }
        } else if (requestCode == PLACE_PICKER_REQUEST_CURRENT) {
            if (resultCode == Activity.RESULT_OK) {
                Place place = PlacePicker.getPlace(getContext(), data);
                current = new TargetLocation(place.getLatLng().latitude, place.getLatLng().longitude, place.getAddress().toString());
                currentAddress.setText(current.getAddress());
            }
        } else if (requestCode == MapActivity.REQUEST_MAP_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data.getBooleanExtra("ddes", false)) {
                    destination = data.getParcelableExtra("kAddress");
                    desAddress.setText(destination.getAddress());
                } else {
                    source = data.getParcelableExtra("kAddress");
                    pickAddress.setText(source.getAddress());
                }
            }
        } else if (requestCode == MapActivity.REQUEST_MAP_CODE_CURRENT) {
            if (resultCode == Activity.RESULT_OK) {
                current = data.getParcelableExtra("kAddress");
                currentAddress.setText(current.getAddress());
            }
        }
    }

    /**
     * Null checks only; empty addresses are checked separately by the caller.
     */
    private boolean hasAddress() {
        return (source != null && destination != null && current != null);
    }

    /**
     * Produces passengerNumber plus current, source and destination objects, each holding latitude
     * and longitude. All three points must be non-null, which the calculate click checks first.
     */
    private JSONObject fareEstJson() throws JSONException {

        JSONObject mainObject = new JSONObject();
        mainObject.put("passengerNumber",numberOfPassenger.getText());

        JSONObject currentPoint = new JSONObject();
        currentPoint.put("latitude", current.getLatitude());
        currentPoint.put("longitude", current.getLongitude());
        mainObject.put("current", currentPoint);

        JSONObject sourcePoint = new JSONObject();
        sourcePoint.put("latitude", source.getLatitude());
        sourcePoint.put("longitude", source.getLongitude());
        mainObject.put("source", sourcePoint);

        JSONObject dest = new JSONObject();
        dest.put("latitude", destination.getLatitude());
        dest.put("longitude", destination.getLongitude());
        mainObject.put("destination", dest);

        return mainObject;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        WebIO.getInstance().remove("driverFareEstimation", fareListner);
    }

    private void showProgressDialog() {
        // A new dialog replaces the reference each time; dismissProgress only closes the latest
        // one.
        mpProgressDialog = new ProgressDialog(getContext());
        mpProgressDialog.setCancelable(false);
        mpProgressDialog.setMessage(getString(R.string.please_wait));
        mpProgressDialog.show();
    }

    private void dismissProgress() {
        // The socket listener calls this twice per reply, so a second call on an already dismissed
        // dialog has to be harmless.
        if (mpProgressDialog != null) mpProgressDialog.dismiss();
    }

    /**
     * Requests a single driving route, with no alternatives, from current to the point returned by
     * getDestinationLatLng. Results arrive in this fragment's RoutingListener callbacks.
     */
    public void createRoute() {
        Routing routing = new Routing.Builder()
                .travelMode(AbstractRouting.TravelMode.DRIVING)
                .withListener(this)
                .alternativeRoutes(false)
                .waypoints(new LatLng(current.getLatitude(), current.getLongitude()), getDestinationLatLng())
                .key("YOUR_GOOGLE_API_KEY")
                .build();
        routing.execute();
    }

    @NonNull
    private LatLng getDestinationLatLng() {
        // destination is set here because a fare request, which needs all three points, succeeded
        // before any route was built.
        return new LatLng(destination.getLatitude(), destination.getLongitude());
    }

    @Override
    public void onRoutingFailure(RouteException e) {
        // Shows zeros for the third leg and leaves the total and isRoute as they were, so a later
        // route success can still add to the total.
        timeThree.setText("0");
        mileThree.setText("0");
    }

    @Override
    public void onRoutingStart() {

    }

    @Override
    public void onRoutingSuccess(ArrayList<Route> route, int shortestRouteIndex) {
        // Only the first route is used since alternatives are off. The view null checks skip the
        // update when the bound fields have been cleared.
        if (route != null) {
            if (route.size() > 0) {
                if (timeThree != null && mileThree != null && isRoute) {
                    timeThree.setText(route.get(0).getDurationText().replace("mins", "Min"));
                    // Converts the route's metres to miles; for example, 8046.72 m becomes 5
                    // miles.
                    mileThree.setText(Utils.roundTwoDigits(route.get(0).getDistanceValue() / 1609.344) + " Miles");
                    double miles = 0;
                    double minutes = 0;
                    try {
                        // The route's values are metres and seconds whatever units its texts use,
                        // for example 20 km gives 12.43 miles and "1 hour 5 mins" gives 65.
                        miles = route.get(0).getDistanceValue() / 1609.344;
                        minutes = route.get(0).getDurationValue() / 60d;
                    } catch (Exception e) {
                        miles = 0d;
                        minutes = 0d;
                        e.printStackTrace();
                    }

                    // Prices the route with the job rates and adds the server total. For example,
                    // 12.43 miles at 2.0 gives 24.86, and 65 minutes at 0.5 gives 32.5; with a
                    // server total of 10, nTotal is 67.36.
                    miles = miles * fare.getFare().getJob().getPerMile();
                    minutes = minutes * fare.getFare().getJob().getPerMinuteRate();
                    double nTotal = miles + minutes + fare.getFare().getTotalFare();
                    // Round-tripping the rounded text through a double drops trailing zeros, so
                    // "67.30" is shown as "$ 67.3".
                    String finalTotal = "$ " + Double.toString(Double.parseDouble(Utils.roundTwoDigits(nTotal)));
                    total.setText(finalTotal);
                    // Stops later route results from adding the route charges to the total a
                    // second time.
                    isRoute = false;
                }
            }
        }
    }

    @Override
    public void onRoutingCancelled() {

    }
}
