/*
 * Full-screen incoming company or corporate job call that can appear over the lock screen. The
 * JobInfo in the "data1" extra chooses the theme and toolbar styling and is passed with the other
 * extras to JobCompanyCallFragment. The static ISACTIVE flag tracks whether the screen is visible,
 * and back always returns to the main screen.
 */
package driver.cab.com.qalb.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Window;
import android.view.WindowManager;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.communication.models.JobInfo;
import driver.cab.com.qalb.ui.fragments.JobCompanyCallFragment;
import driver.cab.com.qalb.utils.ActivityUtils;

public class CompanyJobCallActivity extends AutoConnectActivity {

    /**
     * ISACTIVE is true between onStart and onStop. It is process-wide, so other code can read it
     * to check whether a call screen is visible.
     */
    public static boolean ISACTIVE = false;
    private JobInfo job;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The extras must hold a parcelable JobInfo under "data1" with a non-null job type, and
        // the type "cooperate" selects corporate styling.
        job = intent.getExtras().getParcelable("data1");
        if (job.getJobType().equalsIgnoreCase("cooperate")) {
            // This setTheme runs before setContentView, so the corporate theme reaches the
            // inflated layout.
            setTheme(R.style.AppThemeCoprate);
        }
        setContentView(R.layout.activity_priority);
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_toolbar_actionbar);
        toolbar.setTitle(getString(R.string.company_priority_call));
        if (job.getJobType().equalsIgnoreCase("cooperate")) {
            setTheme(R.style.AppThemeCoprate);
            toolbar.setBackground(new ColorDrawable(ActivityCompat.getColor(this, R.color.color_green)));
            toolbar.setTitle(getString(R.string.corporate_call));
        }
        // The fragment is reused by tag after recreation and otherwise created from the same
        // extras. Fragment.instantiate treats TAG as a class name.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(JobCompanyCallFragment.TAG);
        if (fragment == null) {
            fragment = Fragment.instantiate(this, JobCompanyCallFragment.TAG, getIntent().getExtras());
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, JobCompanyCallFragment.TAG).commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ISACTIVE = true;
    }

    @Override
    public void onBackPressed() {
        ActivityUtils.startMainScreen(this, true);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flags are added on every resume so that an incoming call dismisses the keyguard,
        // shows over the lock screen and turns the screen on.
        Window wind = getWindow();
        wind.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        wind.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        wind.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ISACTIVE = false;
    }


}
