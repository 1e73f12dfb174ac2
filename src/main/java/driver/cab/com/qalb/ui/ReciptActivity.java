/*
 * Shows a trip receipt built from launch intent extras: the fare rounded to two places, the
 * current date and time, and whether the customer paid by card or cash. A job type of priority
 * swaps in an orange theme and recolours the toolbar, buttons and total. The support button opens
 * a dialog fragment that carries the job id. The contact button asks for confirmation and then
 * dials a number from resources. Each resume lets the window show over the lock screen and wake
 * the display, and Finish closes the activity.
 */
package driver.cab.com.qalb.ui;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import driver.cab.com.qalb.MyApp;
import driver.cab.com.qalb.R;
import driver.cab.com.qalb.utils.DateUtils;
import driver.cab.com.qalb.utils.FontUtils;
import driver.cab.com.qalb.utils.Fonts;
import driver.cab.com.qalb.utils.Utils;

import org.joda.time.DateTime;

public class ReciptActivity extends AppCompatActivity {
    /**
     * Intent extra keys; the fare and the payment type are read with no null check, so the
     * launcher must supply both.
     */
    public static final String KEY_TOTAL_FARE = "totalfare";
    public static final String KEY_CUSTOMER_NUMBER = "customernumber";
    public static final String KEY_PAYMENT_TYPE = "paymenttype";
    public static final String KEY_JOB_TYPE = "keyjobtype";
    private Button bFinish;
    private String jobId;
    private Button mCustomerSupport, mContactCustomer;
    private TextView total;
    private TextView reciptDate;
    private TextView paywith;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated layout takes the orange
        // styles; a missing job type keeps the default theme.
        if (getIntent().getStringExtra(KEY_JOB_TYPE) != null && getIntent().getStringExtra(KEY_JOB_TYPE).equalsIgnoreCase("priority")) {
            setTheme(R.style.OrangeAppTheme);
        }
        setContentView(R.layout.fragment_feed_back);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        toolbar.setTitle(FontUtils.getStyledTitle(this, getString(R.string.receipt), Fonts.helviteca.getName()));
        setSupportActionBar(toolbar);
        total = (TextView) findViewById(R.id.total);
        reciptDate = (TextView) findViewById(R.id.date);
        mCustomerSupport = (Button) findViewById(R.id.bCustomerSupport);
        mContactCustomer = (Button) findViewById(R.id.bContactCustomer);
        bFinish = (Button) findViewById(R.id.bFinish);
        // The fare arrives as text and must parse as a double, or parseDouble throws; the rounded
        // value gets a dollar sign in front.
        total.setText("$" + Utils.roundTwoDigits(Double.parseDouble(getIntent().getStringExtra(ReciptActivity.KEY_TOTAL_FARE))));
        // The job id comes from the data1 extra and may be null; it is only passed on to the
        // support dialog.
        jobId= getIntent().getStringExtra("data1");
        paywith = (TextView) findViewById(R.id.paywith);
        String time = null, date = null;
        try {
            // Both parts come from the current moment passed through DateUtils.parseIso; e.g. at
            // 14:05 the time part is 02:05 followed by the locale's PM marker.
            time = DateUtils.parseIso(DateTime.now().toString()).toString("hh:mm aa");
            date = DateUtils.parseIso(DateTime.now().toString()).toString("EE, MMM dd, yyyy");
        } catch (Exception e) {
            e.printStackTrace();
        }
        reciptDate.setText(date + " (" + time + ")");
        mCustomerSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The job id reaches the dialog under the data argument key.
                GetSupportFragment dialogFragment = new GetSupportFragment();
                Bundle bundle = new Bundle();
                bundle.putString("data", jobId);
                dialogFragment.setArguments(bundle);
                dialogFragment.show(getSupportFragmentManager(), null);
            }
        });
        mContactCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCashDialog();
            }
        });
        // Repeats the priority check after the views exist, so the toolbar, all three buttons and
        // the total can be recoloured; resources load through the application context.
        if (getIntent().getStringExtra(KEY_JOB_TYPE) != null && getIntent().getStringExtra(KEY_JOB_TYPE).equalsIgnoreCase("priority")) {
            toolbar.setBackgroundColor(ContextCompat.getColor(MyApp.getApplication(), R.color.orange));
            mCustomerSupport.setBackground(ContextCompat.getDrawable(MyApp.getApplication(), R.drawable.orangebig));
            mContactCustomer.setBackground(ContextCompat.getDrawable(MyApp.getApplication(), R.drawable.orangebig));
            bFinish.setBackground(ContextCompat.getDrawable(MyApp.getApplication(), R.drawable.orangebig));
            total.setTextColor(ContextCompat.getColor(MyApp.getApplication(), R.color.orange));

        }
        // Only paynow, in any letter case, counts as card; every other value is shown as cash.
        if(getIntent().getStringExtra(KEY_PAYMENT_TYPE).equalsIgnoreCase("paynow"))
            paywith.setText("Customer paid through CREDIT CARD");
        else
            paywith.setText("Customer paid through CASH");
        bFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Dials the number held in the despatch_phone_number string. The intent starts only when
     * CALL_PHONE is already granted; otherwise nothing happens and no permission is requested. A
     * device with no app for the intent throws ActivityNotFoundException, which is logged.
     */
    private void ContactCustomer() {
        try {
            String phoneNumber = getResources().getString(R.string.despatch_phone_number);

            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            callIntent.setData(Uri.parse("tel:" + phoneNumber));
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                startActivity(callIntent);
            }
        } catch (ActivityNotFoundException activityException) {
            activityException.printStackTrace();
            Log.e("myphone call", "Call failed");
        }
    }

    /**
     * Builds a confirmation from a custom layout and makes it non-cancelable, so only its two
     * buttons close it: yes starts the dial and then dismisses, no only dismisses.
     */
    private void showCashDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.end_trip_dialog_layout, null);
        builder.setView(dialogView);

        TextView message = (TextView) dialogView.findViewById(R.id.message);
        TextView title = (TextView) dialogView.findViewById(R.id.title);
        title.setText(getString(R.string.alert));
        message.setText(getString(R.string.are_you_sure_call_to_base));
        TextView btn = (TextView) dialogView.findViewById(R.id.ok_btn);
        btn.setText(MyApp.getApplication().getString(R.string.yes));
        TextView btc = (TextView) dialogView.findViewById(R.id.cancel_btn);
        btc.setText(MyApp.getApplication().getString(R.string.no));
        final android.support.v7.app.AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);

        btc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ContactCustomer();
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Applied again on every resume, so the receipt shows over the lock screen, turns the screen
     * on and dismisses a keyguard that has no security.
     */
    @Override
    public void onResume() {
        super.onResume();
        Window wind = this.getWindow();
        wind.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        wind.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        wind.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }
}
