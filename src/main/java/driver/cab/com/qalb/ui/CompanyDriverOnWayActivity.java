/*
 * Shows CompanyDriverOnHisWayFragment for a job the driver is heading to. The "TYE" extra chooses
 * between the company-priority styling and the corporate styling. Back always returns to the main
 * screen instead of the previous activity.
 */
package driver.cab.com.qalb.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.ui.fragments.CompanyDriverOnHisWayFragment;
import driver.cab.com.qalb.utils.ActivityUtils;

public class CompanyDriverOnWayActivity extends AutoConnectActivity {

    private String client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The intent must carry extras with a non-null "TYE" string, or the equalsIgnoreCase call
        // below fails.
        client = intent.getExtras().getString("TYE");
        // The theme is set before setContentView so that the corporate theme applies to the
        // inflated views.
        if (client.equalsIgnoreCase("cooperate")) {
            setTheme(R.style.AppThemeCoprate);
        }
        setContentView(R.layout.activity_company_job);
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_toolbar_actionbar);
        toolbar.setTitle(getString(R.string.company_priority_call));
        // For corporate jobs the default title is overwritten and the toolbar gets a green
        // background.
        if (client.equalsIgnoreCase("cooperate")) {
            toolbar.setBackground(new ColorDrawable(ActivityCompat.getColor(this, R.color.color_green)));
            toolbar.setTitle(getString(R.string.corporate_call));
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(CompanyDriverOnHisWayFragment.TAG);
        if (fragment == null) {
            fragment = Fragment.instantiate(this, CompanyDriverOnHisWayFragment.TAG, getIntent().getExtras());
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, CompanyDriverOnHisWayFragment.TAG).commit();
    }

    @Override
    public void onBackPressed() {
        // Back goes to the main screen through ActivityUtils and then finishes, so the user cannot
        // return to this screen.
        ActivityUtils.startMainScreen(this, true);
        finish();
    }


}
