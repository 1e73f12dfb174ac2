/*
 * Stores the push registration id and the device id in their own private preferences file, one key
 * each, so they outlive restarts apart from the sign-in data. Each write overwrites the earlier
 * value and commits synchronously.
 */
package driver.cab.com.qalb.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push registration id and the device id sent with it. Kept apart from UserData, whose token
 * is the auth token.
 */
public final class PerfID {

    private static final String PREFS = "perfid";
    private static final String KEY_REG_ID = "regId";
    private static final String KEY_DEVICE_ID = "deviceId";

    /**
     * A null regId removes the key, because SharedPreferences treats putString with null as a
     * removal.
     */
    public static void persistToken(final Context context, final String regId) {
        SharedPreferences.Editor pref = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        pref.putString(KEY_REG_ID, regId);
        pref.commit();
    }

    public static void persistDevId(final Context context, final String deviceId) {
        SharedPreferences.Editor pref = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        pref.putString(KEY_DEVICE_ID, deviceId);
        pref.commit();
    }
}
