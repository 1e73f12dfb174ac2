/*
 * Shows DriverQrCodeFragment under its own toolbar with an up arrow. The fragment is created once
 * from the launch extras and reused by tag when the activity is recreated.
 */
package driver.cab.com.qalb.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.ui.fragments.DriverQrCodeFragment;

public class DriverQrCodeActivity extends AppCompatActivity
{

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qr_code);
        setSupportActionBar((Toolbar) findViewById(R.id.app_toolbar_actionbar));
        // Clears the default title, which would otherwise be the activity label.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setHomeButtonEnabled(true);

        // Finding the fragment by tag first keeps the instance the fragment manager restored,
        // instead of stacking a second one.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag((DriverQrCodeFragment.TAG));
        if (fragment == null)
        {
            fragment = Fragment.instantiate(this, DriverQrCodeFragment.TAG, getIntent().getExtras());
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, DriverQrCodeFragment.TAG).commit();

    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }


}
