/*
 * Static helpers that persist small flags and strings in four private SharedPreferences files.
 * "prefsdata" holds the scale and grade update booleans and date strings, and "prefs" holds
 * generic strings, including the cached device id. A file named "dataUPdate" holds the tutorial
 * flag, and "GCM_PREFS" holds a registration id paired with the app versionCode. Every write goes
 * through commit(), so it is synchronous and visible to the next read in the same process. Getters
 * fall back to defaults when a key is absent, so no method needs an earlier call first.
 */
package driver.cab.com.qalb.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

public final class DataUpdateFlags {

    private static final String PREFS = "prefs";
    private static final String TUTORIAL_LOADED = "datatuto";
    private static final String UPDATE_DATA = "dataUPdate";
    private static final String UPDATE_DATA_SCALES_DATE = "dataScalesUPdate";
    private static final String UPDATE_DATA_GRADES_DATE = "dataGradesUPdate";
    /**
     * This is the same string as UPDATE_DATA, but UPDATE_DATA names a preferences file while this
     * is a key inside "prefsdata", so the two do not collide.
     */
    private static final String UPDATE_TUTOR = "dataUPdate";
    private static final String UPDATE_GRADE = "dataUPdategg";
    private static final String UPDATE_SHAREDS = "prefsdata";
    public static final String PROPERTY_REG_ID = "registration_id";
    public static final String DEVICE_ID = "deviceId";
    private static final String PROPERTY_APP_VERSION = "appVersion";

    public static void persistScaleUpdate(final Context context, final boolean value) {
        SharedPreferences.Editor pref = context.getSharedPreferences(UPDATE_SHAREDS, Context.MODE_PRIVATE).edit();
        pref.putBoolean(UPDATE_TUTOR, value);
        pref.commit();
    }

    /**
     * Returns false until persistScaleUpdate has stored a value.
     */
    public static boolean isNeedScaleUpdate(final Context context) {
        return context.getSharedPreferences(UPDATE_SHAREDS, Context.MODE_PRIVATE).
                getBoolean(UPDATE_TUTOR, false);
    }


    public static void persistGradeUpdate(final Context context, final boolean value) {
        SharedPreferences.Editor pref = context.getSharedPreferences(UPDATE_SHAREDS, Context.MODE_PRIVATE).edit();
        pref.putBoolean(UPDATE_GRADE, value);
        pref.commit();
    }

    public static boolean isNeedGradeUpdate(final Context context) {
        return context.getSharedPreferences(UPDATE_SHAREDS, Context.MODE_PRIVATE).
                getBoolean(UPDATE_GRADE, false);
    }


    /**
     * A null value is ignored, so a previously stored date is kept rather than cleared.
     */
    public static void persistScaleUpdateDate(final Context context, final String value) {
        if (value == null) {
            return;
        }
        SharedPreferences.Editor pref = context.getSharedPreferences(UPDATE_SHAREDS, Context.MODE_PRIVATE).edit();
        pref.putString(UPDATE_DATA_SCALES_DATE, value);
        pref.commit();
    }

    /**
     * Returns true only when the stored scale date equals currentDate, ignoring case; for example,
     * stored "v3" and currentDate "V3" give true. With no stored date the "" default is compared
     * instead, and a null currentDate gives false.
     */
    public static boolean isNeedScaleUpdate(final Context context, final String currentDate) {
        final String savedDate = context.getSharedPreferences(UPDATE_SHAREDS, Context.MODE_PRIVATE).
                getString(UPDATE_DATA_SCALES_DATE, "");

        return savedDate.equalsIgnoreCase(currentDate);
    }

    public static String getScaleUpdate(final Context context) {
        return context.getSharedPreferences(UPDATE_SHAREDS, Context.MODE_PRIVATE).
                getString(UPDATE_DATA_SCALES_DATE, "");
    }

    public static void persistGradeUpdateDate(final Context context, final String value) {

        if (value == null) {
            return;
        }
        SharedPreferences.Editor pref = context.getSharedPreferences(UPDATE_SHAREDS, Context.MODE_PRIVATE).edit();
        pref.putString(UPDATE_DATA_GRADES_DATE, value);
        pref.commit();
    }

    /**
     * Same comparison as the scale overload, but against the grade date key.
     */
    public static boolean isNeedGradeUpdate(final Context context, final String currentDate) {
        final String savedDate = context.getSharedPreferences(UPDATE_SHAREDS, Context.MODE_PRIVATE).
                getString(UPDATE_DATA_GRADES_DATE, "");
        return savedDate.equalsIgnoreCase(currentDate);
    }

    public static String getGradeUpdate(final Context context) {
        return context.getSharedPreferences(UPDATE_SHAREDS, Context.MODE_PRIVATE).
                getString(UPDATE_DATA_GRADES_DATE, "");
    }


    /**
     * Clears only the "prefsdata" file, which holds the update flags and dates. The device id,
     * tutorial flag and registration id live in other files and survive.
     */
    public static void clear(final Context context) {
        final SharedPreferences.Editor prefs = context.
                getSharedPreferences(UPDATE_SHAREDS, Context.MODE_PRIVATE).edit();
        prefs.clear();
        prefs.commit();
    }

    public static void printDebug(final String txt) {
    }

    /**
     * Reads from the "prefs" file; defaultValue is returned when the key is absent.
     */
    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return prefs.getString(key, defaultValue);
    }

    public static void saveString(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void persistTutorial(final Context context, final boolean value) {
        SharedPreferences.Editor pref = context.getSharedPreferences(UPDATE_DATA, Context.MODE_PRIVATE).edit();
        pref.putBoolean(TUTORIAL_LOADED, value);
        pref.commit();
    }

    /**
     * Defaults to true, so the tutorial is reported as needed until persistTutorial(context,
     * false) is called.
     */
    public static boolean isNeedShowTutorial(final Context context) {
        return context.getSharedPreferences(UPDATE_DATA, Context.MODE_PRIVATE).
                getBoolean(TUTORIAL_LOADED, true);
    }

    /**
     * Lazily caches ANDROID_ID: the first call reads it from system settings and saves it under
     * "deviceId" in "prefs". Later calls return the saved copy without consulting Settings again.
     */
    public static String getDeviceId(Context context) {
        String deviceId = getString(context, DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = generateDeviceId(context);
            saveString(context, DEVICE_ID, deviceId);
        }
        return deviceId;
    }

    public static String generateDeviceId(final Context context) {
        return Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }

    /**
     * Stores the id together with the current versionCode, so getRegistrationId can reject it
     * after the app version changes.
     */
    public static void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGcmPreferences(context);
        final int appVersion = getAppVersion(context);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.commit();
    }

    public static String getRegistrationId(final Context context) {
        final SharedPreferences prefs = getGcmPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.length() == 0) {
            return "";
        }
        // A registration made by another app version is no longer valid
        final int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        final int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            return "";
        }
        return registrationId;
    }

    /**
     * Looks up this app's own package; NameNotFoundException is rethrown unchecked, so callers
     * such as storeRegistrationId and getRegistrationId need no try block.
     */
    private static int getAppVersion(Context context) {
        try {
            final PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private static SharedPreferences getGcmPreferences(final Context context) {
        return context.getSharedPreferences("GCM_PREFS", Context.MODE_PRIVATE);
    }


}
