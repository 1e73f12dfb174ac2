/*
 * Shows the notification fare display layout and does nothing more.
 */
package driver.cab.com.qalb.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import driver.cab.com.qalb.R;

public class NotificationMainFareDisplayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_main_fare_display);
    }
}
