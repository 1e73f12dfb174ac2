// Stand-in for com.google.android.gcm.GCMBroadcastReceiver (the old GCM client library, not published on Maven).
// Passes each c2dm broadcast on to the app's GCM intent service.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.setClassName(context, getGCMIntentServiceClassName(context));
        // No wake lock is taken here, unlike the GCM library's receiver.
        context.startService(intent);
    }

    protected String getGCMIntentServiceClassName(Context context) {
        return GCMRegistrar.getDefaultIntentServiceClassName(context);
    }
}
