// Stand-in for com.google.android.gcm.GCMRegistrar (the old GCM client library, not published on Maven).
// The registration id lives in the app's own SharedPreferences. register/unregister answer as the
// device's push service would: the app's GCMIntentService is started with a REGISTRATION intent.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_UNREGISTERED = "unregistered";
    static final String EXTRA_ERROR = "error";

    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";
    private static final String PROPERTY_ON_SERVER = "onServer";

    private GCMRegistrar() {
    }

    public static String getRegistrationId(Context context) {
        // No app-version check here; the GCM library returns "" after an app update so that the
        // app registers again.
        return getPreferences(context).getString(PROPERTY_REG_ID, "");
    }

    public static boolean isRegistered(Context context) {
        return getRegistrationId(context).length() > 0;
    }

    public static boolean isRegisteredOnServer(Context context) {
        // Nothing in this stub sets it true; the GCM library has setRegisteredOnServer for that.
        return getPreferences(context).getBoolean(PROPERTY_ON_SERVER, false);
    }

    /**
     * Issues a new registration id and hands it to the app's intent service, as the push service
     * does after a registration request.
     */
    public static void register(Context context, String... senderIds) {
        Intent intent = new Intent(ACTION_REGISTRATION);
        intent.putExtra(EXTRA_REGISTRATION_ID, UUID.randomUUID().toString());
        startIntentService(context, intent);
    }

    /**
     * Tells the app's intent service that the registration was dropped, as the push service does
     * after an unregistration request.
     */
    public static void unregister(Context context) {
        Intent intent = new Intent(ACTION_REGISTRATION);
        intent.putExtra(EXTRA_UNREGISTERED, context.getPackageName());
        startIntentService(context, intent);
    }

    static void setRegistrationId(Context context, String regId) {
        getPreferences(context).edit()
                .putString(PROPERTY_REG_ID, regId)
                .putBoolean(PROPERTY_ON_SERVER, false)
                .apply();
    }

    static String getDefaultIntentServiceClassName(Context context) {
        return context.getPackageName() + ".GCMIntentService";
    }

    private static void startIntentService(Context context, Intent intent) {
        intent.setClassName(context, getDefaultIntentServiceClassName(context));
        context.startService(intent);
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
