/*
 * Shows the driver's map screen: it asks for fine location permission, then starts GPSService if
 * GPS is on or offers the system location settings if it is off. It moves the driver's own cab
 * marker as UpdateLocation events arrive over EventBus, and each fix also emits "nearByDeliveries"
 * with the coordinates over the WebIO socket. The reply listener registered in onCreate only logs
 * that reply. The map arrives later in onMapReady, so map and ownMarker can be null until then,
 * and onDestroyView clears them again. Tapping a numbered marker opens a HangingDeliveryDialog for
 * that index in the static hangingDeliveries list, and a successful "acceptDelivery" reply swaps
 * the container to MyAcceptedHangingDeliveriesFragment.
 */
package driver.cab.com.qalb.ui.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.adapter.DrawerAdapter;
import driver.cab.com.qalb.communication.response.NearDeliveryResponse;
import driver.cab.com.qalb.dialog.HangingDeliveryDialog;
import driver.cab.com.qalb.event.UpdateLocation;
import driver.cab.com.qalb.sockets.FixBugListener;
import driver.cab.com.qalb.sockets.WebIO;
import driver.cab.com.qalb.ui.deliverycode.MyAcceptedHangingDeliveriesFragment;
import driver.cab.com.qalb.ui.misc.CarAnimationHandler;
import driver.cab.com.qalb.utils.AnimatedMarker;
import driver.cab.com.qalb.utils.GPSService;
import driver.cab.com.qalb.utils.PositionUtil;
import driver.cab.com.qalb.utils.Utils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own map-ready, marker-click, view-click and drawer listener, so each of those
 * callbacks below works directly on this fragment's fields.
 */
@Deprecated
public class MainScreenFragment extends Fragment implements OnMapReadyCallback, View.OnClickListener, DrawerAdapter.DrawerClickListener, GoogleMap.OnMarkerClickListener {
    public static final String TAG = MainScreenFragment.class.getName();
    /**
     * Matched in onRequestPermissionsResult; results for any other request code are ignored there.
     */
    private static final int REQUEST_CODE_LOCATION = 2;
    private ImageButton myLocation;
    private CarAnimationHandler drivers;
    private GoogleMap map;
    /**
     * Coordinates of the last fix seen by onEvent; both stay 0.0 until the first fix arrives.
     */
    private double latitude, longitude;
    private AnimatedMarker ownMarker;
    /**
     * Static, so one list is shared by every instance and outlives each fragment; onMarkerClick
     * indexes into it using a marker's title.
     */
    public static List<NearDeliveryResponse.Delivery> hangingDeliveries;
    private boolean isCalled =false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_screen_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        myLocation = (ImageButton) view.findViewById(R.id.my_location);

        // Without fine location, startLocation waits for onRequestPermissionsResult; if it is
        // already granted, the service starts right away.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {

            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_LOCATION);
        } else {
            startLocation();
        }
        DrawerAdapter.newInstance(this);

        // The handler outlives the view, so a recreated view rebinds it to the activity instead of
        // building a new one; onMapReady gives it the new map.
        if (drivers == null) {
            drivers = new CarAnimationHandler(getActivity(), map);
        } else {
            drivers.setMap(map);
            drivers.setActivity(getActivity());
        }
        drivers.onCreate();
        // Location fixes reach onEvent from here on; unregistered in onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered once per fragment instance rather than once per view, matching the removal in
        // onDestroy.
        WebIO.getInstance().addEvent("nearByDeliveries", nearDelivery);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Receives the reply to the emit in getHangingDelivers; the payload is only printed, not
     * parsed.
     */
    private FixBugListener nearDelivery = new FixBugListener() {
        @Override
        public void call(String result) {
            Utils.print("nearByDeliveries: " + result);
        }
    };

    /**
     * Handles the "acceptDelivery" reply, which acceptDelivery registers after its emit. Work is
     * posted to the UI thread because Snackbar and fragment transactions must run there, and the
     * reply is dropped once the fragment has no activity.
     */
    private FixBugListener onAcceptDelivery = new FixBugListener() {
        @Override
        public void call(final String args) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject data = new JSONObject(args);
                            // getBoolean and getString throw JSONException when a key is missing;
                            // the catch below only prints it, so a malformed reply shows nothing
                            // to the user.
                            boolean success = data.getBoolean("success");
                            String message = data.getString("message");
                            System.out.println(success + "-------" + message);
                            if (success) {
                                Snackbar.make(getView(), "Delivery Accepted Successfully", Snackbar.LENGTH_SHORT).show();
                                Fragment fragment = null;
                                Class fragmentClass = MyAcceptedHangingDeliveriesFragment.class;
                                try {
                                    // Class.newInstance calls the public no-argument constructor;
                                    // if that fails, fragment stays null when it reaches the
                                    // transaction.
                                    fragment = (Fragment) fragmentClass.newInstance();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Insert the fragment by replacing any existing fragment
                                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();

                            } else {
                                // On failure the server's message text is shown as it was
                                // received.
                                Snackbar.make(getView(), message, Snackbar.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    };

    /**
     * Posts to the UI thread so it can be called from socket callbacks; the toast text carries a
     * fixed prefix before msg.
     */
    private void showToast(final String msg) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                System.out.println(msg);
                Toast.makeText(getContext(), "masg:" + msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reached from onViewCreated when permission is already granted and from
     * onRequestPermissionsResult once the user grants it. Only the GPS provider is checked; when
     * it is off, the dialog is shown instead and the service is not started.
     */
    public void startLocation() {

        LocationManager manager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showLocationDialog();
        } else {
            Intent intent = new Intent(getContext(), GPSService.class);
            // The "actions" extra tells GPSService which command to carry out.
            intent.putExtra("actions", GPSService.COMMAND_START_LOCATION);
            getActivity().startService(intent);
        }
    }

    private void showLocationDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        // Not cancelable, so the dialog closes only through one of its two buttons.
        alertDialogBuilder.setMessage("GPS is disabled in your device. Enable it?")
                .setCancelable(false)
                .setPositiveButton("Enable GPS", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent callGPSSettingIntent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(callGPSSettingIntent);
                        dialog.cancel();
                    }
                });
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }


    /**
     * Called for each UpdateLocation posted while this fragment is registered, which is from
     * onViewCreated until onDestroyView.
     */
    @Subscribe
    public void onEvent(UpdateLocation location) {
        System.out.println("lat:" + location.getLocation().getLatitude());
        latitude = location.getLocation().getLatitude();
        longitude = location.getLocation().getLongitude();
        // The nearby-deliveries request goes out on every fix, even before the map is ready.
        getHangingDelivers(latitude, longitude);
        if (map != null) {
            // The first fix after a map exists creates the marker and centres the camera at zoom
            // 16, and later fixes go to AnimatedMarker.addLocation. Because onDestroyView nulls
            // ownMarker, a recreated view places a new marker and centres the camera again.
            if (ownMarker == null) {
                ownMarker = new AnimatedMarker(
                        map.addMarker(new MarkerOptions()
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_cab))
                                .position(PositionUtil.toLatLng(location.getLocation()))),
                        location.getLocation());

                CameraPosition cameraPosition =
                        new CameraPosition.Builder().target(PositionUtil.toLatLng(location.getLocation()))
                                .zoom(16f).build();
                map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            } else {
                ownMarker.addLocation(location.getLocation());
            }

            // Shows the socket's connection state on every fix once a map exists.
            Toast.makeText(getContext(), "isconnected:" + WebIO.getInstance().connected(), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_LOCATION) {
            // A cancelled permission request yields an empty array, which fails the length check,
            // so location stays off.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocation();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops car animations and location fixes with the view. onViewCreated restarts them on
        // the same handler; the map and the car marker go with the view.
        drivers.onDestroy();
        EventBus.getDefault().unregister(this);
        // With map null, onEvent skips the marker work until onMapReady runs for the new view.
        map = null;
        ownMarker = null;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // On a first creation the handler was built with a null map, so this gives it the real
        // one.
        drivers.setMap(map);
        map.setOnMarkerClickListener(this);
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onStatusClick(View whichButton, String status, TextView available) {

    }

    @Override
    public void onItemClick(View item, String tag) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the addEvent in onCreate and with the one in acceptDelivery.
        WebIO.getInstance().remove("nearByDeliveries", nearDelivery);
        WebIO.getInstance().remove("acceptDelivery", onAcceptDelivery);
    }


    public void getHangingDelivers(double latitude, double longitude) {
        // JSONObject.put throws for NaN or infinite doubles only; in that case the request is
        // still emitted without the failing key.
        JSONObject object = new JSONObject();
        try {
            object.put("latitude", latitude);
            object.put("longitude", longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WebIO.getInstance().emit("nearByDeliveries", object);

    }

    public void addMarkers() {
        if (hangingDeliveries != null) {
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.hideInfoWindow();
        // Markers without a title, such as ownMarker, are ignored. A titled marker must hold a
        // decimal index into hangingDeliveries, since parseInt throws on anything else. Returning
        // true consumes the click, so the map's default handling does not run.
        if (marker.getTitle() != null) {
            int position = Integer.parseInt(marker.getTitle());
            showHangingDeliveryDialog(hangingDeliveries.get(position));
        }
        return true;
    }

    public void showHangingDeliveryDialog(NearDeliveryResponse.Delivery delivery) {
        HangingDeliveryDialog dialogFragment = HangingDeliveryDialog.newInstance(delivery);
        // Shown on this fragment's FragmentManager under the tag "hanging_dialog".
        dialogFragment.show(getFragmentManager(), "hanging_dialog");

    }

    /**
     * Emits the delivery id first, then adds onAcceptDelivery to receive the reply.
     */
    private void acceptDelivery(String id) {
        JSONObject object = new JSONObject();
        try {
            object.put("deliveryId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WebIO.getInstance().emit("acceptDelivery", object);
        WebIO.getInstance().addEvent("acceptDelivery", onAcceptDelivery);
        System.out.println(object + "-----------OBJ");
    }
}
