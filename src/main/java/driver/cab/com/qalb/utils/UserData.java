/*
 * Keeps the signed-in driver's state in one private preferences file, each value under its own
 * key, always written with commit, which blocks until the file is written. Objects such as the
 * user, the profile and the fare parameters pass through Gson as JSON text and are rebuilt on
 * every read. Each read therefore returns a fresh instance, and changes made to it are lost unless
 * written back. The running job is split over separate keys (id, status, flags), and each clear
 * method removes one group of them.
 */
package driver.cab.com.qalb.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import driver.cab.com.qalb.communication.models.FareParameters;
import driver.cab.com.qalb.communication.models.User;

/**
 * The signed-in driver's data in SharedPreferences: the auth token, the user, the profile copy the
 * screens show, the fare parameters and the state of the running job.
 */
public final class UserData {

    private static final String PREFS = "userdata";
    private static final String KEY_TOKEN = "token";
    /**
     * The full user of the sign-in reply (persistUser / getUser).
     */
    private static final String KEY_USER = "user";
    /**
     * The profile copy shown and edited by the screens (persistProfileInfo, persistProfileUpdate /
     * getProfileInfo). Sign-in stores it without the user id, so it is kept apart from KEY_USER,
     * whose id getUser callers need.
     */
    private static final String KEY_PROFILE = "profile";
    private static final String KEY_JOB_PARAMETERS = "jobParameters";
    private static final String KEY_JOB_ID = "jobId";
    private static final String KEY_JOB_STATUS = "jobStatus";
    private static final String KEY_JOB_ACTIVE = "jobActive";
    private static final String KEY_COMPANY_JOB = "companyJob";
    private static final String KEY_HANDS_ON_ASSIST = "handsOnAssist";

    /**
     * Every accessor goes through here, so all keys share the one PREFS file.
     */
    private static SharedPreferences getPrefs(final Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * A null or empty token removes it, so getToken answers null (signed out) after either
     * logout.
     */
    public static void persistToken(final Context context, final String token) {
        SharedPreferences.Editor pref = getPrefs(context).edit();
        if (token == null || token.isEmpty()) {
            pref.remove(KEY_TOKEN);
        } else {
            pref.putString(KEY_TOKEN, token);
        }
        pref.commit();
    }

    /**
     * A stored empty value is treated like a missing one, so callers need only test for null.
     */
    public static String getToken(final Context context) {
        String token = getPrefs(context).getString(KEY_TOKEN, null);
        if (token == null || token.isEmpty()) {
            return null;
        }
        return token;
    }

    public static void persistUser(final Context context, final User user) {
        putUser(context, KEY_USER, user);
    }

    /**
     * Never null: without a stored user an empty User (null id) is returned.
     */
    public static User getUser(final Context context) {
        User user = readUser(context, KEY_USER);
        // Callers can read fields without a null check, but they must test the id to tell a stored
        // user from none.
        return user != null ? user : new User();
    }

    public static void persistProfileInfo(final Context context, final User user) {
        putUser(context, KEY_PROFILE, user);
    }

    /**
     * Writes the same key as persistProfileInfo, so getProfileInfo returns whichever of the two
     * ran last.
     */
    public static void persistProfileUpdate(final Context context, final User user) {
        putUser(context, KEY_PROFILE, user);
    }

    /**
     * Null until a profile has been stored.
     */
    public static User getProfileInfo(final Context context) {
        return readUser(context, KEY_PROFILE);
    }

    /**
     * Gson turns the whole object into JSON text, which replaces any earlier value under the key.
     */
    private static void putUser(final Context context, final String key, final User user) {
        SharedPreferences.Editor pref = getPrefs(context).edit();
        pref.putString(key, new Gson().toJson(user, User.class));
        pref.commit();
    }

    private static User readUser(final Context context, final String key) {
        String json = getPrefs(context).getString(key, null);
        if (json == null) {
            return null;
        }
        // Fields absent from the stored JSON come back with their Java defaults instead of failing
        // the read.
        return new Gson().fromJson(json, User.class);
    }

    /**
     * True when the parameters were written.
     */
    public static boolean addJobParameters(final Context context, final FareParameters parameters) {
        SharedPreferences.Editor pref = getPrefs(context).edit();
        pref.putString(KEY_JOB_PARAMETERS, new Gson().toJson(parameters, FareParameters.class));
        // commit writes synchronously and reports whether the write reached storage.
        return pref.commit();
    }

    /**
     * Null until parameters have been saved.
     */
    public static FareParameters getJobParameters(final Context context) {
        String json = getPrefs(context).getString(KEY_JOB_PARAMETERS, null);
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, FareParameters.class);
    }

    public static void clearJobParameters(final Context context) {
        // After this, getJobParameters answers null again.
        getPrefs(context).edit().remove(KEY_JOB_PARAMETERS).commit();
    }

    public static void persistJobId(final Context context, final String jobId) {
        // A null jobId removes the key, so getJobId then answers null.
        getPrefs(context).edit().putString(KEY_JOB_ID, jobId).commit();
    }

    public static String getJobId(final Context context) {
        return getPrefs(context).getString(KEY_JOB_ID, null);
    }

    public static void persistJobStatus(final Context context, final String status) {
        getPrefs(context).edit().putString(KEY_JOB_STATUS, status).commit();
    }

    public static String getJobStatus(final Context context) {
        return getPrefs(context).getString(KEY_JOB_STATUS, null);
    }

    /**
     * Forgets the running job: its id and its status.
     */
    public static void clearJob(final Context context) {
        // Both removals go in one commit, so the id and the status are cleared together. The job
        // flags and the fare parameters have their own clear methods.
        getPrefs(context).edit().remove(KEY_JOB_ID).remove(KEY_JOB_STATUS).commit();
    }

    /**
     * The offline (normal) job flag.
     */
    public static boolean isJobeActive(final Context context) {
        // A missing key reads as false, so clearJobFlag and addJobFlag(false) look the same to
        // this getter.
        return getPrefs(context).getBoolean(KEY_JOB_ACTIVE, false);
    }

    public static void addJobFlag(final Context context, final boolean value) {
        getPrefs(context).edit().putBoolean(KEY_JOB_ACTIVE, value).commit();
    }

    public static void clearJobFlag(final Context context) {
        getPrefs(context).edit().remove(KEY_JOB_ACTIVE).commit();
    }

    /**
     * The offline company job flag.
     */
    public static void addCompanyJobFlag(final Context context, final boolean value) {
        getPrefs(context).edit().putBoolean(KEY_COMPANY_JOB, value).commit();
    }

    public static boolean isCompanyJobFlag(final Context context) {
        // Answers false when the flag was never set or has been cleared.
        return getPrefs(context).getBoolean(KEY_COMPANY_JOB, false);
    }

    public static void clearCompanyJobFlag(final Context context) {
        getPrefs(context).edit().remove(KEY_COMPANY_JOB).commit();
    }

    public static void clearHandsOnAssistFlag(final Context context) {
        getPrefs(context).edit().remove(KEY_HANDS_ON_ASSIST).commit();
    }

    /**
     * The tutorial was seen: the same flag DataUpdateFlags.isNeedShowTutorial reads at the start.
     */
    public static void addViewPagerFirstime(final Context context, final boolean value) {
        // The value is negated before it is passed on, so true here hands false to
        // persistTutorial.
        DataUpdateFlags.persistTutorial(context, !value);
    }
}
