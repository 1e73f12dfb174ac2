/*
 * Builds a fare estimate for a new job. Each resume loads the saved fare parameters and fills the
 * current location and the base, per-minute and per-mile rates, or shows an overlay when none are
 * saved. The driver picks current, pickup and destination places, with results arriving in
 * onActivityResult, and sets 1 to 6 passengers. Calculate checks every field, writes the locations
 * and count into the loaded FareParameters and emits "remindFareEstimation". InfoListener passes
 * the returned fare to the host, which must be a DriverFareCalculaterActivity implementing
 * SetToolBarTitle.
 */
package driver.cab.com.qalb.ui.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.gson.Gson;

import driver.cab.com.qalb.MapClasses.MapActivity;
import driver.cab.com.qalb.R;
import driver.cab.com.qalb.calculation.JobCalculation;
import driver.cab.com.qalb.communication.SetToolBarTitle;
import driver.cab.com.qalb.communication.models.FareParameters;
import driver.cab.com.qalb.communication.models.TargetLocation;
import driver.cab.com.qalb.communication.response.ServerFareCalculationResponce;
import driver.cab.com.qalb.sockets.FixBugListener;
import driver.cab.com.qalb.sockets.WebIO;
import driver.cab.com.qalb.ui.DriverFareCalculaterActivity;
import driver.cab.com.qalb.utils.ActivityUtils;
import driver.cab.com.qalb.utils.FontUtils;
import driver.cab.com.qalb.utils.Fonts;
import driver.cab.com.qalb.utils.UserData;
import driver.cab.com.qalb.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class NewJobEstimationFragment extends Fragment {

    public static final String TAG = NewJobEstimationFragment.class.getName();

    @BindView(R.id.current_address)
    TextView currentAddress;
    @BindView(R.id.pick_address)
    TextView pickAddress;
    @BindView(R.id.des_address)
    TextView desAddress;

    @BindView(R.id.base_fare)
    TextView baseFare;
    @BindView(R.id.per_min)
    TextView perMin;
    @BindView(R.id.per_miles)
    TextView perMiles;
    @BindView(R.id.decrease)
    Button decrease;
    @BindView(R.id.number_of_passenger)
    TextView numbeOfPassenger;
    @BindView(R.id.increase)
    Button increase;
    @BindView(R.id.calculate)
    Button btCalculate;
    @BindView(R.id.paramerter_miss_background)
    FrameLayout paramerter_miss_background;

    SetToolBarTitle mCallback;
    /**
     * Request codes that onActivityResult compares against. Picks can also come back under
     * MapActivity's two request codes.
     */
    private static final int PLACE_PICKER_REQUEST = 177;
    private final static int PLACE_PICKER_REQUEST_CURRENT = 138;
    private final static int PLACE_PICKER_REQUEST_DESTINATION = 233;
    FareParameters fareParameters;
    /**
     * Starts at 0, below the allowed range, so the first tap on either button yields 1: decrease
     * clamps 0 up to 1, and increase adds 1.
     */
    private int counter = 0;
    ProgressDialog progress;
    private Handler mHandler = new Handler();

    /**
     * The location sent as the job's current position. It is filled from the saved parameters on
     * resume or from a pick result.
     */
    private TargetLocation current;
    /** Set when the driver picks the current location here; a resume then keeps it. */
    private boolean currentPicked;
    /**
     * Null until a pickup result arrives. Each result also writes its address into pickAddress.
     */
    private TargetLocation source;
    /**
     * Null until a destination result arrives. Its address is mirrored into desAddress.
     */
    private TargetLocation destination;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered once per fragment instance and removed in onDestroy, so it is in place before
        // setServerCall can send any request.
        WebIO.getInstance().addEvent("remindFareEstimation", InfoListener);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host has to implement SetToolBarTitle. Any other host fails here with a
            // ClassCastException carrying the host's description.
            mCallback = (SetToolBarTitle) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        ((DriverFareCalculaterActivity) getActivity()).setActionBarTitle(FontUtils.getStyledTitle(getActivity(), getString(R.string.new_job_estimate), Fonts.helviteca.getName()));
        if (mCallback != null) {
            mCallback.SetToolBarTitle(TAG);
        }
        ((DriverFareCalculaterActivity) getActivity()).setClenderVisiblity(false);
        ((DriverFareCalculaterActivity) getActivity()).setSetting(true);


        // Reloaded on every resume, so parameters saved elsewhere show up here (all but a current
        // location the driver picked here). Null shows the missing-parameter overlay.
        fareParameters = UserData.getJobParameters(getContext());
        firstInitlization(fareParameters);
    }

    @Override
    public
    @Nullable
    View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.driver_fare_estimation, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * When parameters are present, the saved coords list is read as index 0 latitude and index 1
     * longitude. This matches TargetLocation's (latitude, longitude, address) order seen in the
     * pick results.
     */
    private void firstInitlization(FareParameters fareParameters) {

        if (fareParameters == null) {
            paramerter_miss_background.setVisibility(View.VISIBLE);
        } else {
            paramerter_miss_background.setVisibility(View.GONE);

            if (!currentPicked) {
                current = new TargetLocation(fareParameters.getJobCurrentBean().getCoords().get(0), fareParameters.getJobCurrentBean().getCoords().get(1),
                        fareParameters.getJobCurrentBean().getAddress());
            }
            // current is set by this point: it was either just built from the parameters or left
            // from an earlier pick.
            currentAddress.setText(current.getAddress());

            // Rates are shown with a "$ " prefix, so these fields are never empty once parameters
            // exist, and the emptiness checks in calculate pass for them.
            baseFare.setText("$ " + Utils.roundTwoDigits(fareParameters.getBaseFare()));
            perMin.setText("$ " + Utils.roundTwoDigits(fareParameters.getPerMin()));
            perMiles.setText("$ " + Utils.roundTwoDigits(fareParameters.getPerMiles()));

        }

    }


    @OnClick({R.id.current_address, R.id.pick_address, R.id.des_address, R.id.decrease, R.id.increase, R.id.calculate})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.current_address:
                // Pickup and destination share one launcher, told apart by the boolean: false for
                // pickup, true for destination. Every choice comes back through onActivityResult.
                ActivityUtils.startCrrentLocation(this, false);
                break;
            case R.id.pick_address:
                ActivityUtils.startPickLocation(this, false);
                break;
            case R.id.des_address:
                ActivityUtils.startPickLocation(this, true);
                break;

            case R.id.decrease:
                // Clamps at 1: from 3 a tap gives 2, and from 1 or 0 it gives 1.
                if (counter <= 1) {
                    counter = 1;
                } else {
                    counter--;
                }
                numbeOfPassenger.setText(String.valueOf(counter));
                break;

            case R.id.increase:
                // Clamps at 6: from 5 a tap gives 6, and from 6 it stays 6.
                if (counter >= 6) {
                    counter = 6;
                } else {
                    counter++;
                }
                numbeOfPassenger.setText(String.valueOf(counter));
                break;

            case R.id.calculate:
                // Checks run in order and stop at the first empty field, which gets an error mark.
                // The location models are checked only after all the text fields pass.
                if (currentAddress.getText().length() == 0) {
                    currentAddress.setError(getString(R.string.error_must_field));
                } else if (pickAddress.getText().length() == 0) {
                    pickAddress.setError(getString(R.string.error_must_field));
                } else if (desAddress.getText().length() == 0) {
                    desAddress.setError(getString(R.string.error_must_field));
                } else if (baseFare.getText().length() == 0) {
                    baseFare.setError(getString(R.string.error_must_field));
                } else if (perMin.getText().length() == 0) {
                    perMin.setError(getString(R.string.error_must_field));
                } else if (perMiles.getText().length() == 0) {
                    perMiles.setError(getString(R.string.error_must_field));
                } else if (current.getAddress().equalsIgnoreCase("")) {
                    Utils.showToastOnLocationProblem();
                } else if (source.getAddress().equalsIgnoreCase("")) {
                    Utils.showToastOnLocationProblem();
                } else if (destination.getAddress().equalsIgnoreCase("")) {
                    Utils.showToastOnLocationProblem();
                } else {
                    setServerCall();
                }

                break;
        }
    }

    private void setServerCall() {
        // Without parameters the request is never built, since setParceableValue writes into this
        // object.
        if (fareParameters == null) {
            Toast.makeText(getContext(), getString(R.string.add_permile_permin_error), Toast.LENGTH_SHORT).show();
            return;
        }

        showProgressBar();
        // If emit returns false, an error is shown and the spinner is closed at once. If it
        // returns true, the spinner stays up until InfoListener dismisses it or the driver cancels
        // it.
        if (!WebIO.getInstance().emit("remindFareEstimation", JobCalculation.getFareJobObject(getContext(), setParceableValue()))) {
            Utils.showError(getView(), getString(R.string.error_occured));
            dismissProgressBar();
        }
    }

    /**
     * Writes the three chosen locations in place into the FareParameters loaded on resume, each as
     * an address plus a [latitude, longitude] list, and returns that same object. InfoListener
     * later reads these beans back from it.
     */
    private FareParameters setParceableValue() {

        FareParameters.JobCurrentBean jobCurrentBean = new FareParameters.JobCurrentBean();
        jobCurrentBean.setAddress(current.getAddress());
        List<Double> currentCoords = new ArrayList<>();
        currentCoords.add(current.getLatitude());
        currentCoords.add(current.getLongitude());
        jobCurrentBean.setCoords(currentCoords);
        fareParameters.setJobCurrentBean(jobCurrentBean);

        FareParameters.JobPickUpBean jobPickupBean = new FareParameters.JobPickUpBean();
        jobPickupBean.setAddress(source.getAddress());
        List<Double> pickUpCoords = new ArrayList<>();
        pickUpCoords.add(source.getLatitude());
        pickUpCoords.add(source.getLongitude());
        jobPickupBean.setCoords(pickUpCoords);
        fareParameters.setPickUpBean(jobPickupBean);


        FareParameters.JobDestinationBean jobdestinationBean = new FareParameters.JobDestinationBean();
        jobdestinationBean.setAddress(destination.getAddress());
        List<Double> destinationCoords = new ArrayList<>();

        destinationCoords.add(destination.getLatitude());
        destinationCoords.add(destination.getLongitude());
        jobdestinationBean.setCoords(destinationCoords);

        fareParameters.setDestinationBean(jobdestinationBean);


        // The count is taken from the label's text, so before any tap it is whatever the layout
        // shows.
        fareParameters.setNumberOfPassenger(numbeOfPassenger.getText().toString());
        return fareParameters;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PLACE_PICKER_REQUEST) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    Place place = PlacePicker.getPlace(getContext(), data);
                    source = new TargetLocation(place.getLatLng().latitude, place.getLatLng().longitude,
                            place.getAddress().toString());
                    pickAddress.setText(source.getAddress());
                    break;

            }
        } else if (requestCode == PLACE_PICKER_REQUEST_DESTINATION) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    Place place = PlacePicker.getPlace(getContext(), data);
                    destination = new TargetLocation(place.getLatLng().latitude, place.getLatLng().longitude,
                            place.getAddress().toString());
                    desAddress.setText(destination.getAddress());
                    break;

            }
        } else if (requestCode == PLACE_PICKER_REQUEST_CURRENT) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    Place place = PlacePicker.getPlace(getContext(), data);
                    current = new TargetLocation(place.getLatLng().latitude, place.getLatLng().longitude,
                            place.getAddress().toString());
                    // Marks the pick so the next onResume does not overwrite it with the saved
                    // current location.
                    currentPicked = true;
                    currentAddress.setText(current.getAddress());
                    break;

            }
        } else if (requestCode == MapActivity.REQUEST_MAP_CODE) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // The map returns one location under "kAddress". The "ddes" extra, false when
                    // absent, decides whether it becomes the destination or the pickup.
                    if (data.getBooleanExtra("ddes", false)) {
                        destination = data.getParcelableExtra("kAddress");
                        desAddress.setText(destination.getAddress());

                    } else {
                        source = data.getParcelableExtra("kAddress");
                        pickAddress.setText(source.getAddress());

                    }


                    break;

            }
        } else if (requestCode == MapActivity.REQUEST_MAP_CODE_CURRENT) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    current = data.getParcelableExtra("kAddress");
                    // As with a place-picker pick, the next resume keeps this current location.
                    currentPicked = true;
                    currentAddress.setText(current.getAddress());

                    break;

            }
        }
    }

    /**
     * Creates a new dialog on each call and replaces the field, so dismissProgressBar and the
     * reply handler close only the latest one.
     */
    public void showProgressBar() {
        progress = new ProgressDialog(getActivity());
        progress.setMessage("Please Wait");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Back cancels it, so a reply that never comes does not block the screen. Otherwise the
        // "remindFareEstimation" reply handler dismisses it, or setServerCall when nothing was sent.
        progress.setCancelable(true);

        progress.show();
    }

    /**
     * Needs showProgressBar to have run first, since progress is null before that.
     */
    public void dismissProgressBar() {
        progress.dismiss();
    }


    /**
     * Handles the "remindFareEstimation" reply on the handler's thread. On success, the locations
     * that setParceableValue stored in fareParameters are copied onto the returned fare before the
     * host shows it. On failure the server message is shown. Parsing or casting errors are printed
     * and swallowed.
     */
    private FixBugListener InfoListener = new FixBugListener() {
        @Override
        public void call(final String args) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Utils.print("remindFareEstimation" + args);
                        Gson gson = new Gson();
                        ServerFareCalculationResponce response = gson.fromJson(args, ServerFareCalculationResponce.class);
                        if (response.isSuccess()) {
                            response.getFare().setJobCurrentBean(fareParameters.getJobCurrentBean());
                            response.getFare().setPickUpBean(fareParameters.getPickUpBean());
                            response.getFare().setDestinationBean(fareParameters.getDestinationBean());
                            ((DriverFareCalculaterActivity) getActivity()).replaceMainFareDisplayFragment(response.getFare());
                        } else {
                            Utils.showError(getView(), response.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs after success, failure or a caught exception, so the spinner is closed
                    // in each of those cases.
                    progress.dismiss();
                }
            });
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters the listener added in onCreate, so replies after destruction are not
        // handled.
        WebIO.getInstance().remove("remindFareEstimation", InfoListener);
    }
}
