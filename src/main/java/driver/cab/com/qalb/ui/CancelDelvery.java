/*
 * Hosts CancelDeliveryFragment in R.id.container and passes the intent extras on as the fragment's
 * arguments.
 */
package driver.cab.com.qalb.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.ui.fragments.CancelDeliveryFragment;

public class CancelDelvery extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_delvery);

        // A fragment restored under the tag after recreation is reused, which keeps its state.
        // Fragment.instantiate treats TAG as a class name, so TAG must be the fragment's fully
        // qualified class name.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(CancelDeliveryFragment.TAG);
        if (fragment == null) {
            fragment = Fragment.instantiate(this, CancelDeliveryFragment.TAG, getIntent().getExtras());
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, CancelDeliveryFragment.TAG).commit();
    }
}
