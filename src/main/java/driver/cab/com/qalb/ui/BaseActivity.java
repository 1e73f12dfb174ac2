/*
 * Base activity that, after every setContentView, looks up a shared toolbar, settings icon and
 * calendar checkbox in the layout and installs the toolbar as the action bar with up navigation.
 * Activities inherit the connection behaviour of AutoConnectActivity and get a Retrofit instance
 * from the application.
 */
package driver.cab.com.qalb.ui;

import android.support.v7.widget.Toolbar;
import android.widget.CheckBox;
import android.widget.TextView;

import driver.cab.com.qalb.MyApp;
import driver.cab.com.qalb.R;
import driver.cab.com.qalb.utils.FontUtils;
import driver.cab.com.qalb.utils.Fonts;

import retrofit2.Retrofit;

public class BaseActivity extends AutoConnectActivity {
    public Toolbar toolbar;
    public Toolbar mActionBarToolbar;
    public TextView settingIcon;
    public CheckBox clenger;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        getActionBarToolbar();
    }

    /**
     * Lookups run only while mActionBarToolbar is null. Once a toolbar has been found, a later
     * setContentView keeps the views found earlier, and a layout without the toolbar repeats the
     * lookup on every call.
     */
    public Toolbar getActionBarToolbar() {
        if (mActionBarToolbar == null) {
            mActionBarToolbar = (Toolbar) findViewById(R.id.app_toolbar_actionbar);
            settingIcon = (TextView) findViewById(R.id.action_settings);
            clenger = (CheckBox) findViewById(R.id.clender_ic);
            if (mActionBarToolbar != null) {
                setSupportActionBar(mActionBarToolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                // No recursion occurs here, because mActionBarToolbar is already assigned when
                // setActionBarTitle calls back into getActionBarToolbar.
                setActionBarTitle(getTitle());
            }
        }
        return mActionBarToolbar;
    }

    /**
     * This method requires a toolbar that contains a TextView with id title. The CharSequence
     * overload writes into that custom view, while the String overload below sets the action bar's
     * own title, and Java picks between them by the argument's static type.
     */
    public void setActionBarTitle(CharSequence title) {
        TextView titleBar = (TextView) getActionBarToolbar().findViewById(R.id.title);
        titleBar.setText(title);
    }

    protected void setupToolBarForMap() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        // A styled placeholder title is set before the map toolbar becomes the action bar.
        this.setTitle(FontUtils.getStyledTitle(this, "Base Activity", Fonts.helviteca.getName()));
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    protected Retrofit getRetrofit() {
        return MyApp.getApplication().getRetrofit();
    }

    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    public TextView getSettingButton() {
        return settingIcon;
    }

    public CheckBox getClenderIc() {
        return clenger;
    }
}
