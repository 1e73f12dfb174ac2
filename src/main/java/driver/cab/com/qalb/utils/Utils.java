/*
 * Collects stateless helpers used across the driver screens, plus one piece of shared state: the
 * progress dialog that showDialogs2 opens and dissmissdialog closes. The alarm helpers build the
 * same broadcast PendingIntent for setting and for cancelling, keyed by the job's alarm id, so the
 * two calls always meet. The distance, ETA and marker helpers turn coordinates and counts into
 * text or bitmaps for the map screens. Most methods read system services or resources from the
 * Context they are given, while a few use the application object instead.
 */
package driver.cab.com.qalb.utils;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import org.joda.time.DateTime;

import java.io.ByteArrayOutputStream;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import driver.cab.com.qalb.MyApp;
import driver.cab.com.qalb.R;
import driver.cab.com.qalb.alarm.AlarmReceiver;
import driver.cab.com.qalb.communication.models.ServerFareCalculation;

/**
 * Static helpers shared by the screens: messages, network state, input checks, formatting,
 * distances, alarms for saved jobs, and intents for calls and navigation.
 */
public class Utils {

    private static final String TAG = "Utils";
    private static final int MIN_PASSWORD_LENGTH = 6;
    /**
     * This is the mean Earth radius, and the haversine result scales linearly with it.
     */
    private static final double EARTH_RADIUS_KM = 6371.0;
    /**
     * Average road speed used for the ETA shown by getLocationDistance.
     */
    private static final double AVERAGE_SPEED_KMH = 40.0;

    /**
     * The one progress dialog of showDialogs2 / dissmissdialog.
     */
    private static ProgressDialog progressDialog;

    public static void print(String message) {
        // Prepending an empty string turns a null message into the text null, because Log.d
        // rejects a null message.
        Log.d(TAG, "" + message);
    }

    /**
     * Two decimals with a dot, e.g. 3.456 gives "3.46", so callers can parse the text back with
     * Double.parseDouble.
     */
    public static String roundTwoDigits(double value) {
        // Locale.US keeps the dot where the device locale would write a comma.
        return String.format(Locale.US, "%.2f", value);
    }

    public static void showError(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Shows a modal "please wait" dialog; dissmissdialog closes it. A dialog still showing from an
     * earlier call is closed first.
     */
    public static void showDialogs2(Context context) {
        // Closing first keeps at most one dialog on screen, with the field pointing at the visible
        // one.
        dissmissdialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.please_wait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The dialog cannot be cancelled, so back presses are ignored and only dissmissdialog
        // removes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void dissmissdialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The field is cleared even when the dialog is not showing, so a second call does nothing
        // and the old dialog is not kept.
        progressDialog = null;
    }

    /**
     * Countdown text, hours:minutes:seconds, e.g. 5,400,000 ms gives "01:30:00". Days are counted
     * in the hours.
     */
    public static String getDurationBreakdown(long millis) {
        // toHours truncates, so a day or more stays in the hours field; for example, 90,000,000 ms
        // gives 25:00:00.
        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        // The modulo keeps only what lies below the next unit; for example, 5,400,000 ms is 90
        // minutes, of which 30 are shown.
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis) % 60;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) % 60;
        return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Whole hours in millis, e.g. 10,800,000 gives 3.
     */
    public static int getDurationBreakdownTwo(long millis) {
        // The value is truncated, so 10,799,999 ms still gives 2.
        return (int) TimeUnit.MILLISECONDS.toHours(millis);
    }

    /**
     * Whole minutes in millis, e.g. 150,000 gives 2.
     */
    public static int getDurationmintsTwo(long millis) {
        return (int) TimeUnit.MILLISECONDS.toMinutes(millis);
    }

    public static void showToastOnLocationProblem() {
        Toast.makeText(MyApp.getApplication(), R.string.location_problem, Toast.LENGTH_SHORT).show();
    }

    /**
     * Starts turn-by-turn navigation to the point. Returns false when no installed app handles it.
     */
    public static boolean startNavigation(Context context, double lat, double lng) {
        // The google.navigation scheme with q=lat,lng asks for directions to that point.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + lat + "," + lng));
        // Checking for a handler first avoids the ActivityNotFoundException that startActivity
        // would throw.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    /**
     * Sets an alarm at the given time that makes AlarmReceiver show the saved job. The job's alarm
     * id is the request code, so cancelAlarm finds the same alarm again.
     */
    public static void setAlarm(Context context, ServerFareCalculation fareCalculation, DateTime alarmTime) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP takes the wall-clock millis of the DateTime and wakes the device if it is
        // asleep.
        alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime.getMillis(), getAlarmIntent(context, fareCalculation));
    }

    public static void cancelAlarm(Context context, ServerFareCalculation fareCalculation) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = getAlarmIntent(context, fareCalculation);
        // AlarmManager.cancel matches an equal PendingIntent, which getAlarmIntent rebuilds from
        // the same receiver and request code. Extras play no part in the match.
        alarmManager.cancel(pendingIntent);
        // This also voids the PendingIntent itself, so it can no longer be sent and the next
        // getBroadcast creates a new one.
        pendingIntent.cancel();
    }

    private static PendingIntent getAlarmIntent(Context context, ServerFareCalculation fareCalculation) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra(CommonKeys.KEY_INTENT_ALARM, fareCalculation);
        // When a PendingIntent for this alarm id already exists, FLAG_UPDATE_CURRENT swaps in the
        // latest fareCalculation extras. A second setAlarm for the same job therefore replaces the
        // earlier alarm and carries the current data.
        return PendingIntent.getBroadcast(context, (int) fareCalculation.getAlarmId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Pops the fragment's back stack, i.e. goes back from the fragment on top.
     */
    public static void popupFragment(Fragment fragment) {
        // Uses the fragment's own manager. popBackStack is asynchronous, so the fragment is still
        // attached when this returns.
        fragment.getFragmentManager().popBackStack();
    }

    /**
     * The card payment type ("pay now") becomes "paynow", which the receipt reads as card. Any
     * other type is returned unchanged.
     */
    public static String chngeIntoCard(Context context, String type) {
        // Compares against the localized pay-now label, ignoring case. A null type falls through
        // and comes back as null.
        if (type != null && type.equalsIgnoreCase(context.getString(R.string.paynow))) {
            return "paynow";
        }
        return type;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Also answers true while a connection is still being set up, unlike hasInternet.
        return info != null && info.isConnectedOrConnecting();
    }

    public static boolean hasInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Only a fully connected network counts, and neither method checks whether the internet
        // itself can be reached.
        return info != null && info.isConnected();
    }

    public static boolean hasEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * At least 6 characters (R.string.error_pass_length).
     */
    public static boolean hasValidPassword(String password) {
        // Only the length is checked; for example, "abcdef" passes and "abcde" does not.
        return password != null && password.length() >= MIN_PASSWORD_LENGTH;
    }

    /**
     * Calls the number directly when the call permission is granted, otherwise opens the dialer
     * with it.
     */
    public static void call(Context context, String phone) {
        Uri uri = Uri.parse("tel:" + phone);
        Intent intent;
        // ACTION_CALL needs CALL_PHONE, so without it the dialer opens with the number filled in
        // and the user confirms the call.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            intent = new Intent(Intent.ACTION_CALL, uri);
        } else {
            intent = new Intent(Intent.ACTION_DIAL, uri);
        }
        context.startActivity(intent);
    }

    public static int pxToDp(Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        // Divides by the screen density and rounds; for example, 300 px at density 2.0 gives 150
        // dp.
        return Math.round(px / density);
    }

    /**
     * PNG bytes of the bitmap as Base64 text without line breaks.
     */
    public static String convertBitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The quality argument is ignored for lossless PNG.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        // NO_WRAP leaves out the line breaks that Base64 would otherwise insert every 76
        // characters, so the text fits in one request field.
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Shows the estimated driving time between the two points, from the straight-line distance
     * at AVERAGE_SPEED_KMH, e.g. 10 km gives "ETA 15 mins".
     */
    public static void getLocationDistance(TextView textView, double fromLat, double fromLng, double toLat, double toLng) {
        double km = calculateDistanceInKilometer(fromLat, fromLng, toLat, toLng);
        // The result is rounded to whole minutes; for example, 3 km gives 3 / 40 * 60 = 4.5, shown
        // as 5.
        long minutes = Math.round(km / AVERAGE_SPEED_KMH * 60);
        textView.setText("ETA " + minutes + " mins");
    }

    public static void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Upper-cases the first letter of every word, e.g. "picked up" gives "Picked Up".
     */
    public static String capitalizedWord(String text) {
        // text must not be null. The builder is sized to the input because the output has the same
        // length.
        StringBuilder builder = new StringBuilder(text.length());
        boolean wordStart = true;
        for (char c : text.toCharArray()) {
            builder.append(wordStart ? Character.toUpperCase(c) : c);
            // A letter is upper-cased only at the start or after whitespace, so "o'neil-smith"
            // becomes "O'neil-smith".
            wordStart = Character.isWhitespace(c);
        }
        return builder.toString();
    }

    /**
     * Plays the default notification sound.
     */
    public static void playTone(Context context) {
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
        // getRingtone can answer null when no sound is available, hence the check.
        if (ringtone != null) {
            ringtone.play();
        }
    }

    /**
     * The car picture for a driver car type, as offered by the car selection lists. Unknown types
     * get the plain cab.
     */
    public static int getCarDrawable(String carType) {
        // The labels are read from the application object, so the match follows the app's current
        // language.
        Context context = MyApp.getApplication();
        if (carType == null) {
            // A missing type gets the same fallback as an unknown one.
            return R.drawable.ic_cab;
        } else if (carType.equalsIgnoreCase(context.getString(R.string.standard))) {
            return R.drawable.standarcab;
        } else if (carType.equalsIgnoreCase(context.getString(R.string.premium))) {
            return R.drawable.premiumcab;
        } else if (carType.equalsIgnoreCase(context.getString(R.string.suv))) {
            return R.drawable.suv;
        } else if (carType.equalsIgnoreCase(context.getString(R.string.plus))) {
            return R.drawable.plus;
        } else if (carType.equalsIgnoreCase(context.getString(R.string.sedan))) {
            return R.drawable.premium;
        } else if (carType.equalsIgnoreCase(context.getString(R.string.black))) {
            return R.drawable.sedan;
        } else if (carType.equalsIgnoreCase(context.getString(R.string.van))) {
            return R.drawable.van;
        }
        return R.drawable.ic_cab;
    }

    /**
     * Great-circle (haversine) distance in kilometres.
     */
    public static double calculateDistanceInKilometer(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // atan2 of the two roots gives the central angle. For example, points one degree of
        // latitude apart give 0.01745 rad, which is about 111.2 km.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return EARTH_RADIUS_KM * c;
    }

    /**
     * A round map marker showing the hours left, e.g. "3h".
     */
    public static Bitmap deliveryCustomMarker(Context context, int hours) {
        float density = context.getResources().getDisplayMetrics().density;
        // The marker is 40 dp across, for example 80 px at density 2.0.
        int size = Math.round(40 * density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
        circle.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        // A circle whose radius is half the size fills the square bitmap edge to edge.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, circle);

        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(Color.WHITE);
        text.setTextSize(14 * density);
        text.setTextAlign(Paint.Align.CENTER);
        // ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // until the glyphs are centred vertically.
        float y = size / 2f - (text.descent() + text.ascent()) / 2f;
        canvas.drawText(hours + "h", size / 2f, y, text);
        return bitmap;
    }
}
