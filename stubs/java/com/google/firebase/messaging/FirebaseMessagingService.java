// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (the served one needs AndroidX).
// A plain service; no push messages arrive off a device.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
