/*
 * Handles an alarm broadcast: unpacks the fare calculation it carries, posts a notification
 * through GCMIntentService, then opens the fare display screen with the same data.
 */
package driver.cab.com.qalb.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import driver.cab.com.qalb.GCMIntentService;
import driver.cab.com.qalb.communication.models.ServerFareCalculation;
import driver.cab.com.qalb.ui.MainFareDisplayNotificationActivity;

public class AlarmReceiver extends BroadcastReceiver {

	ServerFareCalculation fareCalculation;

	@Override
	public void onReceive(Context context, Intent intent) {
		Toast.makeText(context, "Alarm received!" + intent.toString(), Toast.LENGTH_LONG).show();

		fareCalculation = intent.getParcelableExtra("intentFlagAlram");

		// The notification text is double the total time of the current-to-source leg.
		GCMIntentService.showNotification(context, String.valueOf(fareCalculation.getCurrentToSource().getTotalTime() * 2.0), fareCalculation);
		Intent i = new Intent(context, MainFareDisplayNotificationActivity.class);
		// A broadcast receiver has no activity task of its own, so this flag is required to start
		// an activity from it.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("notificationData", fareCalculation);
		context.startActivity(i);
	}
}
