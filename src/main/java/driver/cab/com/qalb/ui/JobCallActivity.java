/*
 * Hosts JobCallFragment under a styled "request job pickup" title. Its window is set to show over
 * the lock screen and turn the screen on, and Back always goes to the main screen instead of the
 * previous activity.
 */
package driver.cab.com.qalb.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Window;
import android.view.WindowManager;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.ui.fragments.JobCallFragment;
import driver.cab.com.qalb.utils.ActivityUtils;
import driver.cab.com.qalb.utils.FontUtils;
import driver.cab.com.qalb.utils.Fonts;

public class JobCallActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        setActionBarTitle(FontUtils.getStyledTitle(this, R.string.request_job_pickup, Fonts.helviteca.getName()));
        // Reuses an existing JobCallFragment found by tag before creating a new one from the
        // intent extras.
        Fragment fragmentByTag = getSupportFragmentManager().findFragmentByTag(JobCallFragment.TAG);
        if (fragmentByTag == null)
            fragmentByTag = Fragment.instantiate(this, JobCallFragment.TAG, getIntent().getExtras());

        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragmentByTag, JobCallFragment.TAG).commit();
    }

    @Override
    public void onBackPressed() {
        // Back opens the main screen and then finishes this activity, so returning does not land
        // on the job call again.
        ActivityUtils.startMainScreen(this, true);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Window wind = this.getWindow();
        // The flags are added on every resume; adding flags that are already set has no further
        // effect.
        wind.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        wind.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        wind.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

    }
}
