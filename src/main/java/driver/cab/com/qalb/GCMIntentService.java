/*
 * Handles legacy GCM push callbacks and builds local notifications. onMessage hands the payload's
 * data extra to GPSService. onRegistered logs the registration id and calls updateGcmIdOnServer,
 * which only fetches the application's Retrofit instance. Two static showNotification overloads
 * build notifications on CHANNEL_ID with id 1. One opens the fare display screen carrying the fare
 * object and plays the default notification sound. The other opens MainActivity with the given
 * title and message.
 */
package driver.cab.com.qalb;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import driver.cab.com.qalb.communication.models.ServerFareCalculation;
import driver.cab.com.qalb.ui.MainFareDisplayNotificationActivity;
import driver.cab.com.qalb.utils.DataUpdateFlags;
import driver.cab.com.qalb.utils.GPSService;
import driver.cab.com.qalb.utils.Notification;

import retrofit2.Retrofit;

public class GCMIntentService extends GCMBaseIntentService
{

    public static final String GCM_KEY = "YOUR_GCM_SENDER_ID";
    /**
     * Channel id given to every notification builder in this class and in NotificationHandler.
     */
    public static final String CHANNEL_ID = "8936993";

    public GCMIntentService() {
        // The sender id is handed to the GCM base service through its constructor.
        super(GCM_KEY);
    }

    public static void showNotification(Context mContext, String notification, ServerFareCalculation fareCalculation) {
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.BigTextStyle InboxStyle = new NotificationCompat.BigTextStyle()
                .setBigContentTitle("Notifications")
                .bigText(mContext.getString(R.string.save_job_alert));

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(mContext, CHANNEL_ID);
        // The content text joins the job_due string, the notification value and the minutes string
        // with spaces. For example, a value of "15" gives job_due + " 15 " + minutes.
        mBuilder.setSmallIcon(R.mipmap.ic_launcher).
                setContentTitle(mContext.getString(R.string.save_job_alert))
                .setContentText(mContext.getString(R.string.job_due) + " " + notification + " " + mContext.getString(R.string.minutes))
                .setAutoCancel(true)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(),
                        R.mipmap.ic_launcher))
                .setStyle(InboxStyle)
                .setSound(soundUri);
        Intent resultIntent = new Intent(mContext, MainFareDisplayNotificationActivity.class);
        // The target screen reads the fare object back under the key notificationData.
        resultIntent.putExtra("notificationData", fareCalculation);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching pending intent and replaces
        // its extras. A tap therefore opens the most recent fare.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                mContext,
                0, resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(resultPendingIntent);
        // Both overloads use id 1, so each new notification replaces the one shown before it.
        int mNotificationId = 1;
        NotificationManager mNotifyMgr =
                (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);
        mNotifyMgr.notify(mNotificationId, mBuilder.build());
    }

    public static void showNotification(Context mContext, Notification notification) {

        // The title and text come from the Notification object. Unlike the fare overload, no sound
        // is set.
        NotificationCompat.BigTextStyle InboxStyle = new NotificationCompat.BigTextStyle()
                .setBigContentTitle(notification.getTitle())
                .bigText(notification.getMessage());
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(mContext, CHANNEL_ID);
        mBuilder.setSmallIcon(R.drawable.cab_select).
                setContentTitle(notification.getTitle())
                .setContentText(notification.getMessage())
                .setAutoCancel(true)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(),
                        R.drawable.cab_select))
                .setStyle(InboxStyle);
        Intent resultIntent = new Intent(mContext, MainActivity.class);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                mContext,
                0, resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(resultPendingIntent);
        int mNotificationId = 1;
        NotificationManager mNotifyMgr =
                (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);
        mNotifyMgr.notify(mNotificationId, mBuilder.build());
    }

    public static void updateGcmIdOnServer(Context context) {
        // The returned Retrofit instance is discarded, so no request is made here.
        getRetrofit();
    }


    @Override
    protected void onMessage(Context mContext, Intent data) {
        // This assumes the intent carries extras; getExtras() returning null would throw here.
        Log.d("=====GCM======", data.getExtras().toString());
        // Passes the "data" string extra, which is null when absent, together with the application
        // context.
        GPSService.onNotifications(data.getExtras().getString("data"), MyApp.getApplication());
    }


    @Override
    protected void onError(Context context, String errorId) {
        DataUpdateFlags.printDebug("error:" + errorId);
    }

    @Override
    protected void onRegistered(Context context, String regId) {
        DataUpdateFlags.printDebug("regId" + regId);
        updateGcmIdOnServer(context);
    }

    @Override
    protected void onUnregistered(Context context, String regId) {
    }

    protected static Retrofit getRetrofit() {
        // The Retrofit instance is owned by the application object and shared with every caller.
        return MyApp.getApplication().getRetrofit();
    }
}
