/*
 * Shows DriverOnHisWayFragment with the window allowed over the lock screen, turning the screen on
 * and keeping it on. The fragment sets the toolbar title through OnTitleChange. Back leaves this
 * activity through the main screen instead of the normal stack.
 */
package driver.cab.com.qalb.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Window;
import android.view.WindowManager;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.ui.fragments.DriverOnHisWayFragment;
import driver.cab.com.qalb.utils.ActivityUtils;
import driver.cab.com.qalb.utils.FontUtils;
import driver.cab.com.qalb.utils.Fonts;

public class DriverOnWayActivity extends BaseActivity implements DriverOnHisWayFragment.OnTitleChange
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Window win = getWindow();
        // These flags let the screen show above the keyguard, dismiss it, wake the display and
        // keep it awake while this screen is open.
        win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_base);
        setActionBarTitle(FontUtils.getStyledTitle(this, getString(R.string.en_route), Fonts.helviteca.getName()));
        // Reused by tag after recreation; otherwise created from the launch extras.
        Fragment mCurrentFragment = getSupportFragmentManager().findFragmentByTag(DriverOnHisWayFragment.TAG);
        if (mCurrentFragment == null)
        {
            mCurrentFragment = Fragment.instantiate(this, DriverOnHisWayFragment.TAG, getIntent().getExtras());
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, mCurrentFragment, DriverOnHisWayFragment.TAG).commit();
    }

    /**
     * Returns to the main screen when back is pressed.
     */
    @Override
    public void onBackPressed()
    {
        ActivityUtils.startMainScreen(this, true);
        // finish() takes this activity off the stack after the main screen starts.
        finish();
    }

    @Override
    public void onTitleChange(String title)
    {
        setActionBarTitle(FontUtils.getStyledTitle(this, title, Fonts.helviteca.getName()));
    }


}
