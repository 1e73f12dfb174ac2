/*
 * A GCM broadcast receiver whose override only delegates, so it resolves the same service class
 * that the base receiver does.
 */
package driver.cab.com.qalb;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class GCmBroadCast extends GCMBroadcastReceiver {

    @Override
    protected String getGCMIntentServiceClassName(Context context) {
        return super.getGCMIntentServiceClassName(context);
    }
}
