/*
 * Hosts FeedBackCorporateFragment in a plain container, with an empty toolbar title and an up
 * button. onCreate reuses the fragment already registered under its tag, or creates one from the
 * intent extras, then puts it in the container.
 */
package driver.cab.com.qalb.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.ui.fragments.FeedBackCorporateFragment;

/**
 * Signature and rating at the end of a corporate job. The intent extras ("data1" = job id) are
 * FeedBackCorporateFragment's arguments; the fragment finishes this screen once the job is saved.
 */
public class CompanySignatureActivity extends AutoConnectActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_cloud);
        setSupportActionBar((Toolbar) findViewById(R.id.app_toolbar_actionbar));
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FeedBackCorporateFragment.TAG);
        // After a configuration change the fragment manager has already restored the fragment
        // under this tag. Reusing it keeps its state instead of building a fresh one.
        if (fragment == null) {
            fragment = Fragment.instantiate(this, FeedBackCorporateFragment.TAG, getIntent().getExtras());
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, FeedBackCorporateFragment.TAG).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up behaves like Back, so the screen returns to where it came from and the event
                // is consumed.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
