/*
 * Runs the fare-estimate screens in one container. It opens on SaveTripFragment, pushes
 * NewJobEstimationFragment or MainFareDisplayFragment onto the back stack on request, and sets the
 * toolbar title from the tag a fragment reports through SetToolBarTitle. The settings button opens
 * FareParametersActivity. onResume resets the title and lets the window show over the lock screen
 * and turn the screen on.
 */
package driver.cab.com.qalb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.communication.SetToolBarTitle;
import driver.cab.com.qalb.communication.models.ServerFareCalculation;
import driver.cab.com.qalb.ui.fragments.NewJobEstimationFragment;
import driver.cab.com.qalb.utils.FontUtils;
import driver.cab.com.qalb.utils.Fonts;

public class DriverFareCalculaterActivity extends BaseActivity implements SetToolBarTitle {

    /**
     * Bundle key under which replaceMainFareDisplayFragment passes the ServerFareCalculation to
     * MainFareDisplayFragment.
     */
    public static final String PARCELABLE_DATA_ONE = "parcel12";

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume sets the save-trips title, even when another fragment is on top; that
        // fragment's title only comes back if it calls SetToolBarTitle again.
        setActionBarTitle(FontUtils.getStyledTitle(this, getString(R.string.save_trips), Fonts.helviteca.getName()));
        final Window wind = getWindow();
        wind.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        wind.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_driver_fare_calculater);
        // The first fragment is not added to the back stack, so pressing back on it leaves the
        // activity.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(SaveTripFragment.TAG);
        if (fragment == null) {
            fragment = Fragment.instantiate(this, SaveTripFragment.TAG, getIntent().getExtras());
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, SaveTripFragment.TAG).commit();
        getSettingButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DriverFareCalculaterActivity.this,
                        FareParametersActivity.class));
            }
        });

    }

    /**
     * Added to the back stack so that back returns to the previous fragment. A fragment already
     * present under the tag is reused, and the activity extras only reach a new instance.
     */
    public void replaceNewJobEstimation() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(NewJobEstimationFragment.TAG);
        if (fragment == null) {
            fragment = Fragment.instantiate(this, NewJobEstimationFragment.TAG, getIntent().getExtras());
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, NewJobEstimationFragment.TAG)
                .addToBackStack(null)
                .commit();
    }

    /**
     * The bundle only reaches a newly instantiated fragment. A MainFareDisplayFragment already
     * present under the tag keeps the arguments it was created with.
     */
    public void replaceMainFareDisplayFragment(ServerFareCalculation serverFareCalculation) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(PARCELABLE_DATA_ONE, serverFareCalculation);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(MainFareDisplayFragment.TAG);
        if (fragment == null) {
            fragment = Fragment.instantiate(this, MainFareDisplayFragment.TAG, bundle);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, MainFareDisplayFragment.TAG)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                // Returning true consumes the item, so super never sees home.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * GONE removes the icon from layout instead of only hiding it.
     */
    public void setClenderVisiblity(boolean isVisible) {
        if (isVisible) {
            getClenderIc().setVisibility(View.VISIBLE);
        } else {
            getClenderIc().setVisibility(View.GONE);
        }
    }

    public void setSetting(boolean isVisible) {
        if (isVisible) {
            getSettingButton().setVisibility(View.VISIBLE);
        } else {
            getSettingButton().setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public void SetToolBarTitle(String name) {
        setFragmentTitle(name);
    }

    /**
     * Matches the name case-insensitively against the three fragment tags. Any other name leaves
     * the title unchanged, and a null name throws.
     */
    public void setFragmentTitle(String name) {
        if (name.equalsIgnoreCase(MainFareDisplayFragment.TAG)) {
            setActionBarTitle(FontUtils.getStyledTitle(this, getString(R.string.job_fare_estimate), Fonts.helviteca.getName()));
        }
        else if (name.equalsIgnoreCase(NewJobEstimationFragment.TAG)) {
            setActionBarTitle(FontUtils.getStyledTitle(this, getString(R.string.new_job_estimate), Fonts.helviteca.getName()));
        }
        else if (name.equalsIgnoreCase(SaveTripFragment.TAG)) {
            setActionBarTitle(FontUtils.getStyledTitle(this, getString(R.string.save_trips), Fonts.helviteca.getName()));
        }
    }
}
