/*
 * Sets up a toolbar with an empty title and an up arrow, then puts the profile-editing fragment
 * into the container. The launching intent's extras are handed to that fragment unchanged. Up
 * behaves the same as back.
 */
package driver.cab.com.qalb.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.dialog.EditProfileFragment;

/**
 * Hosts EditProfileFragment; the intent extras (displayname, cname, cbname, mobileno, profile, c)
 * are its arguments.
 */
public class ProfileActivity extends AutoConnectActivity {
    /**
     * Holds EditProfileFragment's class name, which is used both as the fragment tag and as the
     * class that Fragment.instantiate creates.
     */
    private static final String TAG = EditProfileFragment.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_cloud);
        setSupportActionBar((Toolbar) findViewById(R.id.app_toolbar_actionbar));
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // After a configuration change the fragment manager has already restored the fragment
        // under this tag. The existing one is then reused instead of building a new one from the
        // intent extras.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = Fragment.instantiate(this, TAG, getIntent().getExtras());
        }
        // The replace runs on every onCreate, and a reused fragment is simply put back under the
        // same tag.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, TAG).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up goes back to the previous screen rather than to a fixed parent screen.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
