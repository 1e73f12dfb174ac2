/*
 * Hosts DailyFragment under a toolbar titled with the daily earning string and an up button. The
 * fragment is looked up by its tag first, built from the intent extras only when it is absent, and
 * then placed in the container.
 */
package driver.cab.com.qalb.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.ui.fragments.DailyFragment;

/**
 * One day's earnings, opened from a weekly or monthly row. The intent extras ("data1" = the date)
 * are DailyFragment's arguments.
 */
public class DailyEarningActivity extends AutoConnectActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_cloud);
        setSupportActionBar((Toolbar) findViewById(R.id.app_toolbar_actionbar));
        getSupportActionBar().setTitle(getString(R.string.daily_earning));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(DailyFragment.TAG);
        if (fragment == null) {
            // Only a newly built fragment receives the extras. A restored fragment keeps the
            // arguments it was created with.
            fragment = Fragment.instantiate(this, DailyFragment.TAG, getIntent().getExtras());
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, DailyFragment.TAG).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up acts as Back and consumes the event. Every other item falls through to the
                // default handling.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
