/*
 * Posts a delivery-status notification built from a GCM message; tapping it opens the delivery
 * history with its parent activities behind it.
 */
package driver.cab.com.qalb;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import driver.cab.com.qalb.communication.response.GCMResponse;
import driver.cab.com.qalb.ui.DeliveryHistoryActivity;

class NotificationHandler {
	/**
	 * Fixed notification id, so each new delivery notification replaces the one already shown
	 * instead of adding another.
	 */
	public static final int JOB_CODE = 239945;


	public static void showDeliverynotification(Context mContext, GCMResponse gcmResponse) {

		NotificationCompat.BigTextStyle InboxStyle = new NotificationCompat.BigTextStyle()
				.setBigContentTitle( mContext.getString( R.string.app_name ) )
				.bigText( "Delivery Status:   " + gcmResponse.getType() );
		// Uses GCMIntentService's channel, which must exist on Android 8 and later for the
		// notification to appear.
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				mContext, GCMIntentService.CHANNEL_ID );
		// In the vibrate pattern the first value is a delay: wait 1000 ms, then vibrate 1000 ms.
		mBuilder.setSmallIcon( R.mipmap.ic_launcher )
				.setContentTitle( mContext.getString( R.string.app_name ) )
				.setContentText( "Delivery:  " + gcmResponse.getMessage() )
				.setAutoCancel( true )
				.setVibrate( new long[]{1000, 1000} )
				.setLargeIcon(
						BitmapFactory.decodeResource( mContext.getResources(),
								R.mipmap.ic_launcher ) ).setStyle( InboxStyle );
		TaskStackBuilder stackBuilder = TaskStackBuilder.create( mContext );

		// Places DeliveryHistoryActivity's declared parent activities beneath it, so Back from the
		// history screen goes to them instead of leaving the app.
		stackBuilder.addParentStack( DeliveryHistoryActivity.class );
		Intent resultIntent = new Intent( mContext, DeliveryHistoryActivity.class );
		// Adds the Intent that starts the Activity to the top of the stack
		stackBuilder.addNextIntent( resultIntent );
		// With request code 0 and FLAG_UPDATE_CURRENT the same PendingIntent is reused each time
		// and its intent refreshed.
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent( 0,
				PendingIntent.FLAG_UPDATE_CURRENT );
		mBuilder.setContentIntent( resultPendingIntent );
		NotificationManager mNotifyMgr = (NotificationManager) mContext
				.getSystemService( Context.NOTIFICATION_SERVICE );
		mNotifyMgr.notify( JOB_CODE, mBuilder.build() );

	}


}
