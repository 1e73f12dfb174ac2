/*
 * Screen that hosts ChangePasswordFragment below a toolbar that shows only the up arrow. The
 * fragment receives the intent extras as its arguments, and the up arrow behaves like the back
 * button.
 */
package driver.cab.com.qalb.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.ui.fragments.ChangePasswordFragment;

public class ChangePasswordActivity extends AppCompatActivity {
    protected Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity_qr_code layout is reused here; it must contain both app_toolbar_actionbar
        // and container.
        setContentView(R.layout.activity_qr_code);
        setSupportActionBar((Toolbar) findViewById(R.id.app_toolbar_actionbar));
        // The title is blanked so the toolbar shows only the up arrow.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // The fragment is looked up by tag first so that a copy restored after recreation is
        // reused rather than stacked. Fragment.instantiate treats TAG as a class name.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(ChangePasswordFragment.TAG);
        if (fragment == null) {
            fragment = Fragment.instantiate(this, ChangePasswordFragment.TAG, getIntent().getExtras());
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, ChangePasswordFragment.TAG).commit();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow is routed to onBackPressed, so it behaves exactly like the
            // system back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
