/*
 * Runs a background Android service that keeps the driver's position flowing to the server and
 * turns server socket events into screens, notifications and EventBus posts. onCreate takes a
 * partial wake lock, builds and connects the Google Play location client and registers four socket
 * listeners on the shared WebIO instance, after which onConnected starts fused location updates.
 * Every location updates the static LATITUDE and LONGITUDE fields. Locations that pass
 * LocationUtils.isBetterLocation are posted as UpdateLocation, sent as an updateLocation socket
 * message and, while a job is stored, saved as a job point in SQLite. Callers drive it with
 * startService intents carrying a COMMAND_ value under KEY_ACTION, and onDestroy undoes the lock,
 * the updates and the listeners.
 */
package driver.cab.com.qalb.utils;

import android.Manifest;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import driver.cab.com.qalb.MyApp;
import driver.cab.com.qalb.R;
import driver.cab.com.qalb.communication.database.DataBaseJobPoints;
import driver.cab.com.qalb.communication.database.SQLiteDatabaseHandler;
import driver.cab.com.qalb.communication.response.ClientCallResponse;
import driver.cab.com.qalb.communication.response.CompanyJobResponse;
import driver.cab.com.qalb.communication.response.NotificationResponse;
import driver.cab.com.qalb.communication.response.OnDriverResponse;
import driver.cab.com.qalb.event.Receipits;
import driver.cab.com.qalb.event.RefreshDelivery;
import driver.cab.com.qalb.event.RefreshHail;
import driver.cab.com.qalb.event.SendMessage;
import driver.cab.com.qalb.event.UpdateLocation;
import driver.cab.com.qalb.sockets.FixBugListener;
import driver.cab.com.qalb.sockets.WebIO;
import driver.cab.com.qalb.ui.CancelDelvery;
import driver.cab.com.qalb.ui.CompanyJobCallActivity;
import driver.cab.com.qalb.ui.DeliverDetailActivity;
import driver.cab.com.qalb.ui.DeliveryHistoryActivity;
import driver.cab.com.qalb.ui.DriverOnWayActivity;
import driver.cab.com.qalb.ui.JobCallActivity;
import driver.cab.com.qalb.ui.MainScreenActivity;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own connection callback, connection-failure listener and location listener, so the
 * client built in buildGoogleApiClient reports back to this instance.
 */
public class GPSService extends Service implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {
    /**
     * Values of the KEY_ACTION extra read by onStartCommand; any other value, or a missing extra
     * (read as -1), does nothing.
     */
    public static final int COMMAND_START_LOCATION = 3455;
    public static final int COMMAND_STOP_LOCATION = 3755;
    public static final int COMMAND_IMIDIATE_LOCATION = 3485;
    public static final String KEY_ACTION = "actions";
    private static final String TAG = GPSService.class.getName();
    /**
     * Latest raw location from onLocationChanged, written on every update whether or not it passes
     * the quality checks; both stay 0 until the first location arrives in this process.
     */
    public static double LATITUDE = 0;
    public static double LONGITUDE = 0;
    /**
     * Read once by createLocationRequest; at 0 the request sets no wait between updates and no
     * minimum movement.
     */
    private static int UPDATE_INTERVAL = 0;
    private static int FATEST_INTERVAL = 0;
    private static int DISPLACEMENT = 0;
    /**
     * Minimum metres between stored job points, compared with the distance to
     * mLastLocationforDistance; at 0 no distance falls below it, so every location reaching that
     * check moves the reference point.
     */
    private static float DATABASE_DISPLACEMENT = 0;
    /**
     * Minimum gap in milliseconds, 13 s, between two dispatch screens opened by onDispatchCall.
     */
    private static int OPEN_DISPATCH_ACTIVITY = 13 * 1000;
    Location mLastLocation;
    /**
     * Reference point for the job-point distance check; it starts at latitude 0, longitude 0, so
     * the first location to reach that check is measured from there.
     */
    Location mLastLocationforDistance = new Location("");
    /**
     * Wall-clock time of the last opened dispatch screen; starting at 0 lets the first dispatch
     * through.
     */
    long lastDispatchTime = 0;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * Held from onCreate until onDestroy.
     */
    private PowerManager.WakeLock wakeUpLock;
    /**
     * Best location so far as judged by LocationUtils.isBetterLocation; getImediteLocation also
     * overwrites it with the last known location, which may be null.
     */
    private Location myLastLocation;
    long time;
    /**
     * Handles newDispatchCall socket events: parses a CompanyJobResponse and, unless another
     * dispatch screen opened within the last OPEN_DISPATCH_ACTIVITY ms, plays the tone and opens
     * CompanyJobCallActivity with the dispatch under data1.
     */
    private FixBugListener onDispatchCall = new FixBugListener() {
        @Override
        public void call(String args) {
            Utils.print("newDispatchCall:" + args);

            try {
                CompanyJobResponse info = (new Gson()).fromJson(args,
                        CompanyJobResponse.class);
                time = DateTime.now().getMillis();
                // Throttle example: dispatches at 0 s, 5 s and 14 s; the first opens a screen, the
                // second is parsed but dropped (5000 < 13000), the third opens one (14000 >= 13000
                // since the first).
                if (System.currentTimeMillis() - lastDispatchTime >= OPEN_DISPATCH_ACTIVITY) {
                    lastDispatchTime = System.currentTimeMillis();
                    Utils.playTone(MyApp.getApplication());
                    Intent myIntent = new Intent(MyApp.getApplication(), CompanyJobCallActivity.class);
                    // NEW_TASK is required because the activity is started from a service context,
                    // not from an activity.
                    myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    myIntent.putExtra("data1", info.getDispatch());
                    startActivity(myIntent);

                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles callDriver events: the tone plays before parsing, so even unreadable input rings,
     * then JobCallActivity opens with the client from OnDriverResponse; any exception is printed
     * and dropped.
     */
    private FixBugListener onCallDriver = new FixBugListener() {
        @Override
        public void call(String args) {
            Utils.playTone(MyApp.getApplication());
            try {
                OnDriverResponse clientResponse = new Gson().fromJson(args, OnDriverResponse.class);
                Intent intent = new Intent(MyApp.getApplication(), JobCallActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("client", clientResponse.getClient());
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Delegates driverNotification events to onNotifications with the application context.
     */
    private FixBugListener onDriverNotificationResponse = new FixBugListener() {
        @Override
        public void call(String args) {
            Utils.print("driverNotification: " + args);
            onNotifications(args, MyApp.getApplication());

        }
    };

    /**
     * Parses a driver notification string and reacts according to its type and job status.
     */
    public static void onNotifications(String args, Context context) {
        // Any exception, including a null type or status in the response, is caught below and only
        // printed, so a bad message never escapes this method.
        try {
            NotificationResponse response = new Gson().fromJson(args, NotificationResponse.class);
            // "newCall" is matched ignoring case; "hail" and "delivery" only in exact case. A
            // "delivery" type goes to handingDelivery, and every other type falls into the job
            // branch.
            if (response.getType().equalsIgnoreCase("newCall")) {
                Utils.playTone(MyApp.getApplication());
                Intent intent = new Intent(context, JobCallActivity.class);
                intent.putExtra("client", response.getClient());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (response.getType().equals("hail")) {
                EventBus.getDefault().post(new RefreshHail(response.getMessage(), response.getJobStatus(), response.getHailId()));
                // RefreshHail is posted for every hail status; only pending ones ring, and the
                // notification appears only while some subscriber is registered for RefreshHail.
                if (response.getJobStatus().equals("pending")) {
                    Utils.playTone(MyApp.getApplication());
                    if (EventBus.getDefault().hasSubscriberForEvent(RefreshHail.class)) {
                        Intent intent2 = new Intent(context, MainScreenActivity.class);
                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Notifications.showNotification(context, context.getString(R.string.app_name),
                                context.getString(R.string.you_have_near_hail), intent2);
                    }
                }
            } else if (!response.getType().equals("delivery")) {
                Utils.playTone(MyApp.getApplication());
                // Payment messages: an on-screen Receipits subscriber gets the fare details as an
                // event; with none, the feedback screen opens with the same values.
                if (response.getJobStatus().equalsIgnoreCase("jobPayment")) {
                    if (EventBus.getDefault().hasSubscriberForEvent(Receipits.class)) {

                        if (EventBus.getDefault().hasSubscriberForEvent(Receipits.class)) {
                            EventBus.getDefault().post(new Receipits(response.getJobId(),
                                    response.getTotalFare(),
                                    response.getJobPaymentType(), response.getContactNumber(), response.getJobType()));

                        }
                    } else {
                        ActivityUtils.startFeedBackActivity(
                                context,
                                response.getJobId(),
                                response.getJobPaymentType(),
                                response.getTotalFare(),
                                response.getContactNumber(),
                                response.getJobType());
                    }
                } else {
                    // Other job messages: with an activity visible, a SendMessage subscriber gets
                    // the text, otherwise the driver-on-way screen opens for the job.
                    if (MyApp.isActivityVisible()) {
                        if (EventBus.getDefault().hasSubscriberForEvent(SendMessage.class)) {
                            EventBus.getDefault().post(new SendMessage(response.getMessage(), response.getJobTag()));
                        } else {
                            ActivityUtils.startDriverOnWayScreenWithFlag(context,
                                    response.getJobId());
                        }
                    } else if (response.getJobType().equals("hail") && response.getJobStatus().equalsIgnoreCase("abc")) {
                        // Reached only while no activity is visible, for a hail job whose status
                        // equals "abc" ignoring case.
                        ActivityUtils.startDriverOnWayScreenWithFlag(context,
                                response.getJobId());
                    } else {


                        // Background case: shows the Client Response notification and also posts
                        // SendMessage with the same message and tag.
                        showNotification(context.getApplicationContext(), response.getMessage(), response.getJobId());
                        EventBus.getDefault().post(new SendMessage(response.getMessage(), response.getJobTag()));

                    }
                }
            } else {
                // Only messages whose type is exactly "delivery" land here.
                handingDelivery(response, context);
            }

        } catch (Exception e) {
            System.out.println(e + "------------Excption");
            e.printStackTrace();
        }
    }

    /**
     * Sends the stop command to the service.
     */

    public static void stop(Context mContext) {
        // Goes through onStartCommand rather than stopService, so updates are removed before
        // stopSelf; if the service was not running, this starts it first and runs onCreate.
        Intent intent = new Intent(mContext, GPSService.class);
        intent.putExtra(KEY_ACTION, COMMAND_STOP_LOCATION);
        mContext.startService(intent);
    }

    /**
     * the function handing delivery accrding to the status.
     */

    private static void handingDelivery(NotificationResponse response, Context mContext) {
        Utils.playTone(MyApp.getApplication());
        // A subscriber to RefreshDelivery gets the id and message; otherwise cancelled deliveries
        // open CancelDelvery with the full delivery parcel, and every other status only shows a
        // notification.
        if (EventBus.getDefault().hasSubscriberForEvent(RefreshDelivery.class)) {
            EventBus.getDefault().post(new RefreshDelivery(response.getDelivery().get_id(), response.getMessage()));
        } else {
            if (response.getDelivery().getStatus().equalsIgnoreCase("cancelled")) {
                Intent intent = new Intent(mContext, CancelDelvery.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                bundle.putParcelable("acdd33", response.getDelivery());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            } else
                showNotificationDelivery(mContext, response.getMessage(), response.getDelivery().get_id());
        }
    }

    /**
     * Returning null means the service can only be started, not bound.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        return null;

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A START_STICKY restart can deliver a null intent, which is skipped here while onCreate
        // has already reconnected everything.
        if (intent != null) {
            int actions = intent.getIntExtra(KEY_ACTION, -1);
            switch (actions) {
                case COMMAND_START_LOCATION:
                    startLocationUpdates();
                    break;
                // Removal throws when the client is not connected; it is caught so stopSelf still
                // runs and onDestroy releases the lock and listeners.
                case COMMAND_STOP_LOCATION:
                    try {
                        stopLocationUpdates();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    stopSelf();

                    break;
                case COMMAND_IMIDIATE_LOCATION:
                    getImediteLocation();
                    break;
                default:
                    break;
            }
        }

        // Asks the system to recreate the service after it is killed for memory.
        return START_STICKY;
    }

    /**
     * Posts the last known location, if permission is granted and one is available.
     */

    private void getImediteLocation() {
        // Either fine or coarse permission is enough. getLastLocation needs a connected client and
        // can return null when no fix is cached; in both cases nothing is posted.
        if ((ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                && mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            // May be null when no location is cached, and the null is still stored in
            // myLastLocation.
            myLastLocation = LocationServices.FusedLocationApi.getLastLocation(
                    mGoogleApiClient);

            if (myLastLocation != null) {
                EventBus.getDefault().post(new UpdateLocation(myLastLocation));
            }
        }
    }

    /**
     * Shows a delivery notification that opens DeliverDetailActivity for the given id, with that
     * activity's declared parent activities on the back stack.
     */
    public static void showNotificationDelivery(Context mContext, String msg, String id) {
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle().setBigContentTitle(
                "Delivery Notification").bigText(msg);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
        mBuilder
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Delivery Notification")
                .setContentText(msg)
                .setAutoCancel(true)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher))
                .setStyle(bigTextStyle);

        // Creates an Intent for the Activity
        Intent resultIntent = new Intent(mContext, DeliverDetailActivity.class);
        resultIntent.putExtra("data1", id);

        // The stack builder object will contain an artificial back stack for the
        // started Activity.
        // This ensures that navigating backward from the Activity leads out of
        // your application to the Home screen.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addParentStack(DeliverDetailActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT: a matching pending intent from an earlier call
        // is reused with its extras replaced, so the newest id wins.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        // Shared with showNotificationDeliveryHistory, so either call replaces the notification
        // the other posted.
        int mNotificationId = 7;
        NotificationManager mNotifyMgr = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);
        mNotifyMgr.notify(mNotificationId, mBuilder.build());

    }

    /**
     * Same notification text as showNotificationDelivery, but tapping it opens
     * DeliveryHistoryActivity, with DeliverDetailActivity's parent stack behind it.
     */
    public static void showNotificationDeliveryHistory(Context mContext, String msg, String id) {
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle().setBigContentTitle(
                "Delivery Notification").bigText(msg);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
        mBuilder
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Delivery Notification")
                .setContentText(msg)
                .setAutoCancel(true)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher))
                .setStyle(bigTextStyle);

        // Creates an Intent for the Activity
        Intent resultIntent = new Intent(mContext, DeliveryHistoryActivity.class);


        // The stack builder object will contain an artificial back stack for the
        // started Activity.
        // This ensures that navigating backward from the Activity leads out of
        // your application to the Home screen.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        stackBuilder.addParentStack(DeliverDetailActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        int mNotificationId = 7;
        NotificationManager mNotifyMgr = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);
        mNotifyMgr.notify(mNotificationId, mBuilder.build());

    }

    /**
     * Only builds the client; callers connect it, and its callbacks arrive in onConnected,
     * onConnectionSuspended and onConnectionFailed of this service.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Must run before updates are requested, since startLocationUpdates passes the
     * mLocationRequest built here; the priority asks for high-accuracy locations.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FATEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setSmallestDisplacement(DISPLACEMENT);
    }

    /**
     * Builds or connects the api client as needed, then requests location updates once connected.
     */


    protected void startLocationUpdates() {

        // Without a client this builds the client and the request but does not connect; a
        // disconnected client is connected, and onConnected then calls back here.
        if (mGoogleApiClient == null) {
            buildGoogleApiClient();
            createLocationRequest();
        } else if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        } else {
            // Only a connected client gets here; after onCreate's connect this is reached through
            // onConnected, so the usual start needs no COMMAND_START_LOCATION.
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient, mLocationRequest, this);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup order: the lock first, then location updates, whose failure is tolerated, then
        // the four socket listeners registered in onCreate, removed under the same event names.
        releaseWakeUp();
        try {
            stopLocationUpdates();
        } catch (Exception e) {
            e.printStackTrace();
        }

        WebIO.getInstance().remove("callDriver", onCallDriver);
        WebIO.getInstance().remove("newDispatchCall", onDispatchCall);
        WebIO.getInstance().remove("driverNotification", onDriverNotificationResponse);
        WebIO.getInstance().remove("clientCallResponse", clientCallListener);
    }

    /**
     * Both callers wrap this in a try, since removal throws when mGoogleApiClient is not
     * connected.
     */
    protected void stopLocationUpdates() throws Exception {
        LocationServices.FusedLocationApi.removeLocationUpdates(
                mGoogleApiClient, this);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Acquired here and released only in onDestroy, so each created service holds exactly one
        // lock for its lifetime.
        createWakeUpAndAcquireLock();

        buildGoogleApiClient();
        createLocationRequest();
        if (mGoogleApiClient != null) {
            // Connection is asynchronous; location updates begin only when onConnected runs.
            mGoogleApiClient.connect();
        }
        // The socket is also reconnected in onLocationChanged whenever it is found down.
        if (!WebIO.getInstance().connected())
            WebIO.getInstance().connect();
        // The listeners are fields, so onDestroy can remove the same instances.
        WebIO.getInstance().addEvent("callDriver", onCallDriver);
        WebIO.getInstance().addEvent("newDispatchCall", onDispatchCall);
        WebIO.getInstance().addEvent("driverNotification", onDriverNotificationResponse);
        WebIO.getInstance().addEvent("clientCallResponse", clientCallListener);

    }

    /**
     * Creates and acquires a partial wake lock.
     */

    private void createWakeUpAndAcquireLock() {
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // PARTIAL_WAKE_LOCK keeps the CPU running with the screen off; acquire without a timeout
        // holds it until releaseWakeUp.
        wakeUpLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "GPSService");
        wakeUpLock.acquire();
    }

    /**
     * Releases the wake lock, if one was created.
     */

    private void releaseWakeUp() {
        // Null only if createWakeUpAndAcquireLock never ran.
        if (wakeUpLock != null)
            wakeUpLock.release();
    }

    /**
     * Posts the Client Response notification that opens DriverOnWayActivity for jobId;
     * notification id 1 and request code 0 with FLAG_UPDATE_CURRENT mean a newer call replaces
     * both the text and the jobId extra.
     */
    public static void showNotification(Context mContext, String msg, String jobId) {
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle().setBigContentTitle(
                "Client Response").bigText(msg);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext, "8936993");
        mBuilder
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Client Response")
                .setContentText(msg)
                .setAutoCancel(true)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher))
                .setStyle(bigTextStyle);

        // Creates an Intent for the Activity
        Intent resultIntent = new Intent(mContext, DriverOnWayActivity.class);
        resultIntent.putExtra("jobId", jobId);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                mContext,
                0,
                resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
        mBuilder.setContentIntent(resultPendingIntent);
        int mNotificationId = 1;
        NotificationManager mNotifyMgr = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);
        mNotifyMgr.notify(mNotificationId, mBuilder.build());
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Only logged; a later COMMAND_START_LOCATION finds the client disconnected and calls
        // connect again.
        Log.i(TAG, "Connection failed: ConnectionResult.getErrorCode() = "
                + result.getErrorCode());
    }

    /**
     * Every connection, including one after onConnectionSuspended, requests updates again through
     * startLocationUpdates.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        // Once connected with google api, get the location

        startLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Reconnects at once; onConnected then restarts the updates.
        mGoogleApiClient.connect();
    }

    /**
     * Handles clientCallResponse events: stores the job id with UserData first, which
     * onLocationChanged reads before saving job points, then hands the response to an EventBus
     * subscriber or, if none and the client accepted, opens the driver-on-way screen.
     */
    private FixBugListener clientCallListener = new FixBugListener() {
        @Override
        public void call(String result) {
            Utils.print("clientCallResponse R:" + result);
            try {
                Utils.playTone(MyApp.getApplication());
                ClientCallResponse response = new Gson().fromJson(result, ClientCallResponse.class);
                UserData.persistJobId(GPSService.this, response.getJobId());
                if (EventBus.getDefault().hasSubscriberForEvent(ClientCallResponse.class)) {

                    EventBus.getDefault().post(response);
                } else {
                    if (response.isIsAccept()) {
                        ActivityUtils.startDriverOnWayScreenWithFlag(GPSService.this, response.getJobId());
                    }
                }
            } catch (Exception e) {
            }
        }
    };

    @Override
    public void onLocationChanged(Location location) {

        LATITUDE = location.getLatitude();
        LONGITUDE = location.getLongitude();
        Log.i("GPSService lat", "" + LATITUDE);
        Log.i("GPSService lon", "" + LONGITUDE);

        // Retries the socket connection on each location while it is down.
        if (!WebIO.getInstance().connected()) {
            WebIO.getInstance().connect();
        }

        // Two separate comparisons: against myLastLocation for the UpdateLocation event, and
        // against mLastLocation below for the server update and job points; a location can pass
        // both and post UpdateLocation twice.
        if (LocationUtils.isBetterLocation(location, myLastLocation)) {

            myLastLocation = location;
            EventBus.getDefault().post(new UpdateLocation(myLastLocation));
        }
        // Guarantees myLastLocation is non-null after the first location, whatever
        // isBetterLocation returned.
        if (myLastLocation == null) {
            myLastLocation = location;
        }
        if (mLastLocationforDistance == null) {
            mLastLocationforDistance.setLatitude(location.getLatitude());
            mLastLocationforDistance.setLongitude(location.getLongitude());
        }

        if (LocationUtils.isBetterLocation(location,
                mLastLocation)) {
            EventBus.getDefault().post(new UpdateLocation(location));
            double lat = location.getLatitude();
            double lng = location.getLongitude();
            float bear = location.getBearing();
            boolean hasBearing = location.hasBearing();


            JSONObject object = new JSONObject();
            try {
                object.put("latitude", lat);
                object.put("longitude", lng);
                // getBearing returns 0 when the location has none, so hasBearing is sent to tell a
                // real 0 from a missing bearing.
                object.put("bearing", bear);
                object.put("hasBearing", hasBearing);

                WebIO.getInstance().emit("updateLocation", object);


            } catch (JSONException e) {
                e.printStackTrace();
            }
            // distanceTo gives metres; a location closer than DATABASE_DISPLACEMENT to the
            // reference returns here, after the server update but before any database write.
            float distance = location.distanceTo(mLastLocationforDistance);
            if (distance < DATABASE_DISPLACEMENT) {
                return;
            }

            // The reference moves before the job checks, so it advances even when nothing is
            // stored.
            mLastLocationforDistance.setLatitude(location.getLatitude());
            mLastLocationforDistance.setLongitude(location.getLongitude());
            // Points are stored only while a job id is persisted and its status is non-empty; each
            // row holds job id, coordinates, the current time as a Joda ISO string and the status.
            if (UserData.getJobId(getApplicationContext()) != null) {
                String status = UserData.getJobStatus(getApplicationContext());
                if (status == null || status.isEmpty()) {
                    return;
                }
                DataBaseJobPoints dataBaseJobPoints = new DataBaseJobPoints(
                        UserData.getJobId(getApplicationContext()), location.getLatitude(),
                        location.getLongitude(), DateTime.now().toString(),
                        status);
                SQLiteDatabaseHandler.getHandler(this);

                SQLiteDatabaseHandler.addPlayer(this, dataBaseJobPoints);

            }
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // When the app is swiped from recents, schedules this service to start again one second
        // later; the restart intent has no KEY_ACTION, so onStartCommand ignores it and recovery
        // relies on onCreate's connect and onConnected.
        Intent restartServiceTask = new Intent(getApplicationContext(), this.getClass());
        restartServiceTask.setPackage(getPackageName());
        // FLAG_ONE_SHOT lets the pending intent fire only once; ELAPSED_REALTIME does not wake the
        // device, so the alarm may be delivered late while it sleeps.
        PendingIntent restartPendingIntent = PendingIntent.getService(getApplicationContext(), 1, restartServiceTask, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager myAlarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        myAlarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() +
                1000, restartPendingIntent);

        super.onTaskRemoved(rootIntent);
    }
}
