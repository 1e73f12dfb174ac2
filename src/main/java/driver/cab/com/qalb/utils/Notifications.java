/*
 * Posts the near-hail notification and removes it. showNotification makes sure the channel exists
 * on Android O and above, wraps the intent in a PendingIntent and posts under a fixed id.
 * hailDismiss cancels that same id. Because the id is fixed, a new notification replaces the one
 * already shown.
 */
package driver.cab.com.qalb.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import driver.cab.com.qalb.R;

/**
 * The near-hail notification: shown by showNotification, removed by hailDismiss.
 */
public class Notifications {

    /**
     * The channel id every notification builder of the app uses.
     */
    private static final String CHANNEL_ID = "8936993";
    private static final int HAIL_NOTIFICATION_ID = 5;

    /**
     * Shows a notification that opens the given intent when tapped.
     */
    public static void showNotification(Context context, String title, String text, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O; before that, the builder's channel id is
            // ignored. Creating a channel that already exists leaves its importance unchanged, so
            // repeating this on every call does no harm.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        // Request code 0 with FLAG_UPDATE_CURRENT means a matching earlier PendingIntent has its
        // extras replaced by those of this intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // The fixed id replaces any notification of this class still showing.
        manager.notify(HAIL_NOTIFICATION_ID, builder.build());
    }

    public static void hailDismiss(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling has no effect when nothing with this id is showing.
        manager.cancel(HAIL_NOTIFICATION_ID);
    }
}
