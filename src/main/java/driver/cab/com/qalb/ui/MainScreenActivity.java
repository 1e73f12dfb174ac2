/*
 * Runs the driver's main screen: a navigation drawer whose first row is a profile card, with the
 * chosen entry's fragment swapped into R.id.container or another activity started. Socket replies
 * for active bookings and deliveries set the counts shown in the drawer, and "updateProfile"
 * replies update the stored driver status and the drawer's status display. onCreate connects the
 * socket, asks for location permission and then camera permission, and sends the count requests
 * once location is held. Its socket listeners are registered at the end of onCreate and removed in
 * onDestroy. Each onResume checks location providers and connectivity, reloads the profile card
 * and refreshes GCM registration. A server version check can send the driver to the store, and
 * logout wipes stored session data.
 */
package driver.cab.com.qalb.ui;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gcm.GCMRegistrar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import driver.cab.com.qalb.EventChangeStatus;
import driver.cab.com.qalb.GCMIntentService;
import driver.cab.com.qalb.MainActivity;
import driver.cab.com.qalb.MyApp;
import driver.cab.com.qalb.R;
import driver.cab.com.qalb.adapter.DrawerAdapter;
import driver.cab.com.qalb.communication.models.Client;
import driver.cab.com.qalb.communication.response.OnDriverResponse;
import driver.cab.com.qalb.communication.models.User;
import driver.cab.com.qalb.communication.models.VideosUrl;
import driver.cab.com.qalb.communication.response.SigninResponse;
import driver.cab.com.qalb.communication.response.VersionResponce;
import driver.cab.com.qalb.drawer.DrawerItem;
import driver.cab.com.qalb.drawer.NormalDrawerItem;
import driver.cab.com.qalb.drawer.ProfileItem;
import driver.cab.com.qalb.event.UpdateLocation;
import driver.cab.com.qalb.sockets.FixBugListener;
import driver.cab.com.qalb.sockets.WebIO;
import driver.cab.com.qalb.ui.fragments.HelpFragment;
import driver.cab.com.qalb.ui.fragments.MainFragment;
import driver.cab.com.qalb.ui.fragments.MainScreenFragment;
import driver.cab.com.qalb.ui.fragments.SettingFragment;
import driver.cab.com.qalb.ui.fragments.SupportFragment;
import driver.cab.com.qalb.ui.fragments.TrackHistoryFragment;
import driver.cab.com.qalb.ui.fragments.VideosFragment;
import driver.cab.com.qalb.utils.APIUtils;
import driver.cab.com.qalb.utils.ActivityUtils;
import driver.cab.com.qalb.utils.DataUpdateFlags;
import driver.cab.com.qalb.utils.GPSService;
import driver.cab.com.qalb.utils.PerfID;
import driver.cab.com.qalb.utils.UserData;
import driver.cab.com.qalb.utils.Utils;

import io.fabric.sdk.android.Fabric;
import io.socket.emitter.Emitter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the drawer and fragment container, and answers list taps from fragments by opening video
 * URLs.
 */
public class MainScreenActivity extends AutoConnectActivity implements OnListFragmentInteractionListener {
    private DrawerLayout drawer;
    private DrawerAdapter adapter;
    private RecyclerView list;
    /**
     * Rebuilt by initList. Click handling reads each entry's tag at the tapped position, so this
     * must stay the list the adapter was given.
     */
    List<DrawerItem> items;
    /**
     * The profile row. initList replaces this object, and refreshProfile and updateProfileListener
     * then mutate whichever instance is current, so the adapter sees the changes after a notify.
     */
    private ProfileItem item = new ProfileItem();
    public Toolbar toolbar;

    public AppBarLayout app_layout;
    /**
     * Set as soon as the logout entry is tapped, before the driver confirms or cancels the dialog.
     */
    private boolean isLogout = false;
    private static final int REQUEST_CODE_CAMERA = 23;
    private static final int REQUEST_CODE_LOCATION = 2;
    /**
     * Kept as a string because the profile row takes its counts as text.
     */
    private String bookingCount = "0";
    private int hangingCount = 0;
    /**
     * Created while the activity is constructed on the main thread, so posted runnables run on the
     * main thread.
     */
    private Handler uiHandler = new Handler();
    /**
     * Last position from UpdateLocation events. Both stay 0.0 until the first event arrives.
     */
    private double lattitude, longitude;


    /**
     * Stores into a static field, so the listener is shared by every instance of this activity and
     * outlives any one of them. init passes the adapter here.
     */
    public void setCustomClickListener(EventChangeStatus listener) {
        statusListener = listener;
    }

    /**
     * Handles "updateProfile" replies, which is also the event name updateGCMKey emits on. Parsing
     * and all updates run on the main thread through uiHandler because they touch the adapter.
     */
    private FixBugListener updateProfileListener = new FixBugListener() {
        @Override
        public void call(final String result) {
            Utils.print("updateProfile: " + result);
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Any failure (bad JSON, missing user, empty status list) lands in the
                        // catch below and changes nothing.
                        SigninResponse response = new Gson().fromJson(result, SigninResponse.class);
                        if (response.isSuccess()) {
                            // Only the status of the stored profile is replaced. Every other
                            // stored field is kept.
                            User user = UserData.getProfileInfo(MyApp.getApplication());
                            user.setStatus(response.getUser().getStatus());
                            if (statusListener != null) {
                                // Listeners receive only the first status in the list.
                                statusListener.onChange(response.getUser().getStatus().get(0));
                            }
                            UserData.persistProfileUpdate(MainScreenActivity.this, user);
                            item.setStatus(String.valueOf(response.getUser().getStatus().get(0)));
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * Dispatches on the entry's tag, not its position. For example, Support sits at position 5 but
     * carries tag "8", so it opens SupportFragment.
     */
    private DrawerAdapter.OnClickItemListener listener = new DrawerAdapter.OnClickItemListener() {
        @Override
        public void onClickItem(int position) {
            drawer.closeDrawers();

            Fragment fragment = null;
            Class fragmentClass;
            switch (items.get(position).getTag()) {
                // Tags for fragments break out to the replace below. Tags for activities or the
                // logout dialog return early, so the current fragment stays.
                case "0":
                    fragmentClass = MainFragment.class;
                    break;
                case "1":
                    fragmentClass = TrackHistoryFragment.class;
                    break;
                case "2":
                    ActivityUtils.startMainEarningsActivity(MainScreenActivity.this);
                    return;
                case"3":
                    fragmentClass = VideosFragment.class;
                    break;
                case "4":
                    fragmentClass = SettingFragment.class;
                    break;
                case "5":
                    Intent intent = new Intent(MainScreenActivity.this, PaymentActivity.class);
                    startActivity(intent);
                    return;
                case "6":
                    logoutDriver();
                    isLogout = true;
                    return;
                case "7":
                    fragmentClass = HelpFragment.class;
                    break;
                case "8":
                    fragmentClass = SupportFragment.class;
                    break;
                default:
                    fragmentClass = MainScreenFragment.class;
                    break;
            }
            try {
                // newInstance needs a public no-argument constructor on the fragment class. If it
                // fails, the exception is printed and fragment stays null.
                fragment = (Fragment) fragmentClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }

            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
        }
    };
    static EventChangeStatus statusListener;

    /**
     * Shows a non-cancelable confirmation dialog built from the end-trip layout, so only its two
     * buttons close it.
     */
    private void logoutDriver() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.end_trip_dialog_layout, null);
        builder.setView(dialogView);
        TextView message = (TextView) dialogView.findViewById(R.id.message);
        TextView title = (TextView) dialogView.findViewById(R.id.title);
        title.setText(getString(R.string.confirmation_required));
        message.setText(getString(R.string.signout_reasion));
        TextView btn = (TextView) dialogView.findViewById(R.id.ok_btn);
        btn.setText(getString(R.string.yes_logout));
        TextView btc = (TextView) dialogView.findViewById(R.id.cancel_btn);
        btc.setText(getString(R.string.cancel));
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        btc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty User overwrites both the stored user and the stored profile, and the
                // token is cleared. Later reads then find no session.
                User user = new User();
                UserData.persistUser(getApplicationContext(), user);
                UserData.persistToken(getApplicationContext(), null);
                UserData.persistProfileInfo(getApplicationContext(), user);
                UserData.clearJob(getApplicationContext());
                UserData.clearJobParameters(getApplicationContext());
                // signOut is emitted before reset() on the same WebIO instance, and before GPS
                // stops.
                WebIO.getInstance().emit("signOut", new JSONObject());
                GPSService.stop(MainScreenActivity.this);
                WebIO.getInstance().reset();
                GCMRegistrar.unregister(MyApp.getApplication());
                Intent mainIntent = new Intent(MainScreenActivity.this, MainActivity.class);
                alertDialog.dismiss();
                // Starting MainActivity and finishing this one removes the main screen from the
                // back stack.
                startActivity(mainIntent);
                finish();
            }
        });
        alertDialog.show();
    }

    /**
     * Any missing key ("client", "success", "latitude", "longitude" or "_id") throws JSONException
     * and returns, leaving this screen in place. "success" is read only so that its absence
     * aborts. On success the calling client is passed on, and this activity finishes.
     */
    private Emitter.Listener onCallDriver = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String id;
                    // The payload must be a JSONObject. Any other type throws ClassCastException,
                    // which the JSONException handler below does not catch.
                    JSONObject data = (JSONObject) args[0];
                    Client client = new Client();
                    try {
                        JSONObject clientLocation = data.getJSONObject("client");
                        data.getString("success");
                        double lat = clientLocation.getDouble("latitude");
                        double lng = clientLocation.getDouble("longitude");
                        id = clientLocation.getString("_id");

                        client.setClientId(id);
                        client.setLatitude(lat);
                        client.setLongitude(lng);
                        System.out.println(id + ":--->   " + lat + "---lat : long---" + lng);
                    } catch (JSONException e) {
                        System.out.println(e + "------------Excption");
                        e.printStackTrace();
                        return;
                    }
                    Intent intent = new Intent(MainScreenActivity.this, JobCallActivity.class);
                    // The extra comes from a second, Gson-based parse of the whole payload into
                    // OnDriverResponse. The fields read above only gate and log it.
                    intent.putExtra("client", new Gson().fromJson(data.toString(), OnDriverResponse.class).getClient());
                    startActivity(intent);
                    finish();
                }
            });
        }
    };
    /**
     * Parses the first argument's string form as JSON. A parse error is caught and printed.
     */
    private Emitter.Listener profile = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            try {
                Utils.print("profile" + args[0].toString());
                JSONObject data = new JSONObject(args[0].toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Reply to getBookingDelivers. The payload needs a "jobs" array, a "success" boolean and a
     * "message" string. If any of them is missing, the method stops before the count changes.
     */
    private FixBugListener onActiveBookings = new FixBugListener() {
        @Override
        public void call(final String args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    System.out.println("json bject----" + args);

                    try {

                        JSONObject data = new JSONObject(args);
                        JSONArray bookingArray = data.getJSONArray("jobs");
                        boolean success = data.getBoolean("success");
                        String message = data.getString("message");
                        System.out.println("json object----" + data);
                        // The count is the array length, for example three jobs gives "3".
                        bookingCount = String.valueOf(bookingArray.length());
                        // Once the adapter exists, init only re-notifies it. The counts are copied
                        // into drawer items only inside initList.
                        init();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * Reply to getHangingDelivers. Only the "deliveries" array is required.
     */
    private FixBugListener onActiveDeliveires = new FixBugListener() {
        @Override
        public void call(final String args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject data = new JSONObject(args);
                        JSONArray deliveriesArray = data.getJSONArray("deliveries");
                        // For example, two entries give 2, which initList shows as "2" on both the
                        // profile row and the home entry.
                        hangingCount = deliveriesArray.length();
                        init();

                    } catch (JSONException e) {
                        System.out.println(e + "------------Excption");
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * Loaded in onCreate and read by logUser.
     */
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // user must be loaded before logUser(), which reads it directly.
        user = UserData.getProfileInfo(MainScreenActivity.this);
        // Crashlytics is set up before logUser so its user calls have an initialized kit.
        Fabric.with(this, new Crashlytics());
        logUser();
        setContentView(R.layout.activity_main_screen);

        // Connects only when a token is stored and the socket is not already connected, so a
        // resumed session reconnects but a logged-out one does not.
        if (UserData.getToken(this) != null && !WebIO.getInstance().connected()) {
            WebIO.getInstance().connect();
        }

        // Without location permission, the request result callback asks for the camera next. The
        // location and count requests below are sent here when permission is already held, and
        // otherwise on its grant.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_CODE_LOCATION);
        } else {
            startLocation();
            // The fields still hold their default 0.0 here, because the UpdateLocation
            // subscription is registered only below.
            getHangingDelivers(lattitude, longitude);
            getBookingDelivers();
            requestCameraPermission();
        }

        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);

        toolbar = (Toolbar) findViewById(R.id.app_toolbar_actionbar);
        app_layout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");

        versionRequest();
        list = (RecyclerView) findViewById(R.id.nav_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        Fragment fragment = null;
        Class fragmentClass = MainFragment.class;

        try {
            fragment = (Fragment) fragmentClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // init calls list.setAdapter, so it must run after list is found above. It also creates
        // the adapter that onResume and the socket handlers later notify.
        init();
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();

        // The same listener instances are removed by name in onDestroy.
        WebIO.getInstance().addEvent("getActiveDeliveires", onActiveDeliveires);
        WebIO.getInstance().addEvent("getActiveBookings", onActiveBookings);
        WebIO.getInstance().addEvent("updateProfile", updateProfileListener);

    }

    /**
     * Asks only when the permission is not held. The answer is handled in
     * onRequestPermissionsResult, which asks again after a denial.
     */
    private void requestCameraPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    REQUEST_CODE_CAMERA);
        }
    }

    /**
     * The first call builds the adapter from initList, wires drawer clicks, makes the adapter the
     * shared status listener and attaches it. Later calls only refresh the existing rows.
     */
    private void init() {
        if (adapter == null) {
            adapter = new DrawerAdapter(MainScreenActivity.this, initList());
            adapter.setListener(listener);
            setCustomClickListener(adapter);
            list.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Copies the stored profile into the current profile row. Unlike initList it does not check
     * for a null profile, and get(0) needs a non-empty status list. adapter must already exist.
     */
    protected void refreshProfile() {
        User user = UserData.getProfileInfo(MainScreenActivity.this);
        item.setTitle(user.getDisplayName());
        item.setMobile(user.getDriverCarNumber());
        item.setContactNo(user.getContactNumber());
        item.setCab(user.getDriverCar());
        item.setCompany(user.getDriverCompany() != null ? user.getDriverCompany().getCompanyName() : "");
        item.setImage(user.getProfileImageURL());
        item.setStatus(user.getStatus().get(0));
        item.setDriverCar(user.getDriverCar());
        item.setDriverCarColor(user.getDriverCarColor());
        item.setDriverCarModel(user.getDriverCarModel());
        item.setDriverCarNumber(user.getDriverCarNumber());
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds a new list and a new profile row each call. Order: profile, home "0", history "1",
     * earnings "2", videos "3", support "8", settings "4", payments "5", logout "6".
     */
    private List<DrawerItem> initList() {
        items = new ArrayList<>();
        User user = UserData.getProfileInfo(MainScreenActivity.this);
        item = new ProfileItem();
        // With no stored profile, the row keeps only its counts.
        if (user != null) {
            item.setTitle(user.getDisplayName());
            item.setMobile(user.getDriverCarNumber());
            item.setContactNo(user.getContactNumber());
            item.setCab(user.getDriverCar());
            item.setCompany(user.getDriverCompany() != null ? user.getDriverCompany().getCompanyName() : "");
            item.setImage(user.getProfileImageURL());
            item.setStatus(user.getStatus().get(0));
            item.setDriverCar(user.getDriverCar());
            item.setDriverCarColor(user.getDriverCarColor());
            item.setDriverCarModel(user.getDriverCarModel());
            item.setDriverCarNumber(user.getDriverCarNumber());
        }


        // Counts are read at build time. Later changes need initList to run again to appear.
        item.setBookingcount(bookingCount);
        item.setHangingcount(String.valueOf(hangingCount));
        items.add(item);

        NormalDrawerItem home = new NormalDrawerItem();
        home.setTitle(getString(R.string.home));
        home.setPic(R.drawable.ic_home_black_24dp);
        home.setTag("0");
        home.setHangingCount(String.valueOf(hangingCount));
        items.add(home);

        NormalDrawerItem track_history = new NormalDrawerItem();
        track_history.setTitle(getString(R.string.track_history));
        track_history.setPic(R.drawable.ic_history_black_24dp);
        track_history.setTag("1");
        items.add(track_history);


        NormalDrawerItem earings = new NormalDrawerItem();
        earings.setTitle(getString(R.string.earings));
        earings.setPic(R.drawable.ic_attach_money_black_24dp);
        earings.setTag("2");
        items.add(earings);

        NormalDrawerItem appvideos = new NormalDrawerItem();
        appvideos.setTitle(getString(R.string.training_videos));
        appvideos.setPic(R.drawable.ic_video_library);
        appvideos.setTag("3");
        items.add(appvideos);

        NormalDrawerItem feedback = new NormalDrawerItem();
        feedback.setTitle(getString(R.string.support));
        feedback.setPic(R.drawable.ic_feedback_black_24dp);
        feedback.setTag("8");
        items.add(feedback);

        NormalDrawerItem settings = new NormalDrawerItem();
        settings.setTitle(getString(R.string.settings));
        settings.setPic(R.drawable.ic_settings_black_24dp);
        settings.setTag("4");
        items.add(settings);

        NormalDrawerItem payme = new NormalDrawerItem();
        payme.setTitle(getString(R.string.payments));
        payme.setPic(R.drawable.ic_credit_card_black_24dp);
        payme.setTag("5");
        items.add(payme);


        final NormalDrawerItem logout = new NormalDrawerItem();
        logout.setTitle(getString(R.string.log_out));
        logout.setPic(R.drawable.ic_exit_to_app_black_24dp);
        logout.setTag("6");
        items.add(logout);


        return items;
    }

    /**
     * Records the latest position for later getHangingDelivers calls that pass these fields.
     */
    @Subscribe
    public void onEvent(UpdateLocation location) {
        lattitude = location.getLocation().getLatitude();
        longitude = location.getLocation().getLongitude();
    }

    /**
     * Back closes an open drawer first and leaves the screen only when the drawer is shut.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requires both fine and coarse location, and asks for both together under request code
        // 123. Neither branch of onRequestPermissionsResult matches 123. Everything in the else
        // branch runs on each resume while both are held.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 123);
        } else {
            isNetworkEnable();
            refreshProfile();
            checkGCM();
            // regId can still be empty right after a fresh register call in checkGCM. The
            // emptiness check then skips sending it this time.
            String regId = GCMRegistrar.getRegistrationId(this);
            String devid = DataUpdateFlags.getDeviceId(this);
            System.out.println("dd" + regId + "----------------" + devid);
            if (regId != null && !regId.isEmpty()) {
                PerfID.persistToken(MainScreenActivity.this, regId);
                updateGCMKey(regId, devid);
            }
            if (devid != null && !devid.isEmpty()) {
                PerfID.persistDevId(this, devid);
            }
            // Called before notifying so the adapter's updated state is drawn in the same pass.
            adapter.changeValueIndex();
            adapter.notifyDataSetChanged();

        }
    }

    /**
     * Registers with GCM when the device is not registered. Otherwise, if the server has not been
     * told, it pushes the existing ID. At most one of the two happens per call.
     */
    private void checkGCM() {
        if (!GCMRegistrar.isRegistered(this) || !GCMRegistrar.isRegisteredOnServer(this)) {
            if (!GCMRegistrar.isRegistered(this)) {
                GCMRegistrar.register(this, GCMIntentService.GCM_KEY);
            } else if (!GCMRegistrar.isRegisteredOnServer(MainScreenActivity.this)) {
                GCMIntentService.updateGcmIdOnServer(MainScreenActivity.this);
            }
        }
    }

    /**
     * Sends the GCM ID as deviceKey with a fixed deviceType of "android" on the "updateProfile"
     * event.
     */
    private void updateGCMKey(String regId, String devid) {
        JSONObject object = new JSONObject();
        try {
            object.put("deviceKey", regId);
            object.put("deviceType", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WebIO.getInstance().emit("updateProfile", object);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The location result triggers the camera request whether or not location was granted. A
        // grant starts what onCreate starts when the permission is already held.
        if (requestCode == REQUEST_CODE_LOCATION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocation();
                getHangingDelivers(lattitude, longitude);
                getBookingDelivers();
            }
            requestCameraPermission();

        } else if (requestCode == REQUEST_CODE_CAMERA) {
            // Results are empty when the permission request was interrupted
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                requestCameraPermission();
            }
        }
    }

    /**
     * Opens the video's URL in whatever app handles ACTION_VIEW. With no handler, startActivity
     * throws ActivityNotFoundException.
     */
    @Override
    public void onListFragmentInteraction(VideosUrl item) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl())));
    }

    /**
     * Opens a chooser to share a fixed plain-text subject and message.
     */
    private void shareTextUrl() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, "Sample Taxi");
        share.putExtra(Intent.EXTRA_TEXT, "Sample Taxi Coming Soon " + "https://www.google.com.pk");
        startActivity(Intent.createChooser(share, "Sample Taxi Share"));
    }

    /**
     * The reply arrives through onActiveDeliveires, which sets hangingCount.
     */
    public void getHangingDelivers(double latlongtitude, double longitude) {
        JSONObject object = new JSONObject();
        try {
            object.put("latitude", latlongtitude);
            object.put("longitude", longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WebIO.getInstance().emit("getActiveDeliveires", object);
    }

    /**
     * Sends an empty object. The reply arrives through onActiveBookings, which sets bookingCount.
     */
    public void getBookingDelivers() {
        JSONObject object = new JSONObject();
        try {
            WebIO.getInstance().emit("getActiveBookings", object);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts GPSService only when the GPS provider is on. With only network location enabled, no
     * service is started.
     */
    public void startLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // getting GPS status
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (isGPSEnabled) {
            Intent intent = new Intent(MainScreenActivity.this, GPSService.class);
            intent.putExtra(GPSService.KEY_ACTION, GPSService.COMMAND_START_LOCATION);
            startService(intent);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Removes exactly the listener instances registered in onCreate, so replies no longer reach
     * this destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        WebIO.getInstance().remove("updateProfile", updateProfileListener);
        WebIO.getInstance().remove("getActiveDeliveires", onActiveDeliveires);
        WebIO.getInstance().remove("getActiveBookings", onActiveBookings);
    }


    /**
     * Checks location first and connectivity second, and shows at most one dialog. If both
     * location providers are off, the location dialog wins even without internet.
     */
    private void isNetworkEnable() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false, network_enabled = false;
        try {
            // A provider query that throws counts as disabled.
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }
        if (!gps_enabled && !network_enabled) {
            // notify user
            AlertDialog.Builder dialog = new AlertDialog.Builder(MainScreenActivity.this);
            dialog.setMessage(getResources().getString(R.string.gps_network_not_enabled));
            dialog.setPositiveButton(getResources().getString(R.string.open_location_settings), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(myIntent);
                }
            });
            // The negative button has an empty handler. AlertDialog dismisses itself on any button
            // press.
            dialog.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {

                }
            });
            dialog.show();
        } else if (!hasInternet()) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(MainScreenActivity.this);
            dialog.setMessage(getResources().getString(R.string.internet_not_enabled));
            dialog.setPositiveButton(getResources().getString(R.string.open_wifi_settings), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    Intent myIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(myIntent);
                }
            });
            dialog.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {

                }
            });
            dialog.show();
        }
    }

    /**
     * True only when an active network exists and reports itself connected. No network at all
     * gives false.
     */
    public boolean hasInternet() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (manager.getActiveNetworkInfo() != null && manager.getActiveNetworkInfo().isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Reads this package's versionCode and asks the server about it.
     */
    public void versionRequest() {
        PackageManager manager = getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String packageName = info.packageName;
        final int versionCode = info.versionCode;
        String versionName = info.versionName;

        // Sends the driver to the store when the server demands a newer version
        Ion.with(this)
                .load(APIUtils.SERVER_URL + "versions/driver/" + "android" + "/" + versionCode)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        System.out.print("<<<<versionRequest>>>>" + result);
                        try {
                            // A failed request, null result or parse error ends in the empty
                            // catch, leaving the screen as it is.
                            VersionResponce response = new Gson().fromJson(result, VersionResponce.class);
                            if (response.isSuccess()) {
                                if (response.isForceUpdate() && response.getVersion() > versionCode) {
                                    ActivityUtils.startGoToStore(MainScreenActivity.this);
                                }
                            }
                        } catch (Exception w) {

                        }
                    }
                });
    }

    /**
     * user must be non-null here. onCreate loads it just before this call.
     */
    private void logUser() {
        Crashlytics.setUserIdentifier(user.getId());
        Crashlytics.setUserEmail(user.getEmail());
        Crashlytics.setUserName(user.getFirstName());
    }

    public void openDrawer() {
        drawer.openDrawer(Gravity.LEFT);
    }

    /**
     * GONE also frees the app bar's layout space, so the content below can take the full height.
     */
    public void tooleBarVisiblity(boolean b) {
        if (b) {
            app_layout.setVisibility(View.VISIBLE);
        } else {
            app_layout.setVisibility(View.GONE);
        }
    }
}
