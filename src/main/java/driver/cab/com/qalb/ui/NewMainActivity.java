/*
 * Runs the signed-in driver screen. On create it sets up the toolbar and drawer, fills the drawer
 * header from the profile stored by UserData, connects the shared WebIO socket when a token is
 * stored, and shows MainScreenFragment. Drawer picks swap one fragment into R.id.container, or,
 * for logout, clear stored user data and go back to MainActivity. Profile fields, the
 * online/offline switch and the GCM registration id (checked on every resume) are all sent as
 * "updateProfile" events through the same WebIO instance. The header views must be bound before
 * initProfile runs, because it writes into them and attaches their click listeners.
 */
package driver.cab.com.qalb.ui;

import android.app.DialogFragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.squareup.picasso.Picasso;

import driver.cab.com.qalb.MainActivity;
import driver.cab.com.qalb.R;
import driver.cab.com.qalb.communication.models.User;
import driver.cab.com.qalb.dialog.EditProfileFragment;
import driver.cab.com.qalb.drawer.ProfileItem;
import driver.cab.com.qalb.sockets.WebIO;
import driver.cab.com.qalb.ui.fragments.AboutFragment;
import driver.cab.com.qalb.ui.fragments.AccountSettingsFragment;
import driver.cab.com.qalb.ui.fragments.AdvanceBookingFragment;
import driver.cab.com.qalb.ui.fragments.HelpFragment;
import driver.cab.com.qalb.ui.fragments.JobCallFragment;
import driver.cab.com.qalb.ui.fragments.MainScreenFragment;
import driver.cab.com.qalb.ui.fragments.PaymentsFragment;
import driver.cab.com.qalb.ui.fragments.TrackHistoryFragment;
import driver.cab.com.qalb.utils.DataUpdateFlags;
import driver.cab.com.qalb.utils.PerfID;
import driver.cab.com.qalb.utils.UserData;
import driver.cab.com.qalb.widgets.CircleTransform;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the navigation drawer and its profile header, swaps screens into R.id.container, and sends
 * profile changes over WebIO as "updateProfile" events.
 */
public class NewMainActivity extends AppCompatActivity implements EditProfileFragment.EditProfileDialogClickListener {
    /**
     * Intent extra keys that showEditProfileDialog uses to pass the header values on to
     * ProfileActivity.
     */
    static final String CAB_NAME_KEY = "cbname";
    static final String COMPANY_NAME_KEY = "cname";
    static final String C_KEY = "c";
    static final String MOBILE_KEY = "mobileno";
    static final String NAME_KEY = "displayname";
    static final String PROFILE_KEY = "profile";
    private DrawerLayout mDrawer;
    private Toolbar toolbar;
    private ActionBarDrawerToggle drawerToggle;
    private NavigationView nvDrawer;
    public TextView name;
    public TextView mobile;
    public ImageView status;
    public TextView cab;
    public TextView company;
    public RelativeLayout edit;
    public ImageView pic;
    /**
     * Mirrors the status switch: true while the header shows switch_on. Each tap flips it after
     * sending the opposite status.
     */
    private boolean active = true;
    /**
     * Set only by the logout drawer item. It tells selectDrawerItem to leave the activity instead
     * of building a fragment.
     */
    private boolean isLogout = false;

    /**
     * Needs toolbar and mDrawer already assigned, so onCreate calls it only after both lookups.
     */
    private ActionBarDrawerToggle setupDrawerToggle() {
        return new ActionBarDrawerToggle(this, mDrawer, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_main_activity);

        toolbar = (Toolbar) findViewById(R.id.new_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        mDrawer = (DrawerLayout) findViewById(R.id.new_drawer_layout);
        drawerToggle = setupDrawerToggle();
        mDrawer.addDrawerListener(drawerToggle);

        // Sends the stored name, car and licence number to the server on every create. This runs
        // before the header views exist and does not touch them.
        User profile = UserData.getProfileInfo(this);
        updateProfile(profile.getDisplayName(), profile.getDriverCar(), profile.getDriverLicenseNumber());
        nvDrawer = (NavigationView) findViewById(R.id.nvView);
        // The header is inflated into the NavigationView, so its child views must be found through
        // headerLayout, not through the activity.
        View headerLayout = nvDrawer.inflateHeaderView(R.layout.drawer_profile_item);
        setupDrawerContent(nvDrawer);
        name = (TextView) headerLayout.findViewById(R.id.name);
        pic = (ImageView) headerLayout.findViewById(R.id.user_pic);
        mobile =(TextView) headerLayout.findViewById(R.id.number);
        status =(ImageView)  headerLayout.findViewById(R.id.active_status);
        company = (TextView) headerLayout.findViewById(R.id.company);
        edit = (RelativeLayout) headerLayout.findViewById(R.id.edit_profile);
        cab = (TextView) headerLayout.findViewById(R.id.cab);

        // Must run after the header lookups above, since it sets text on those views and adds
        // click listeners to them.
        initProfile();

        if(UserData.getToken(this)!=null) {
            // Calls connect only when a token is stored and the socket is not already connected,
            // so recreation does not connect twice.
            if(WebIO.getInstance().connected())
            {
            }
            else
            {
                WebIO.getInstance().connect();
            }
            }

        Fragment fragment = null;
        Class fragmentClass = MainScreenFragment.class;
        try {
            // Builds the fragment by reflection, which needs a public no-argument constructor.
            fragment = (Fragment) fragmentClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Insert the fragment by replacing any existing fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        // This shows MainScreenFragment on every create, including recreation. replace() drops any
        // fragment already in container.
        fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
    }

    private void initProfile(){
        final ProfileItem item = new ProfileItem();
        User profile = UserData.getProfileInfo(this);
        item.setTitle(profile.getDisplayName());
        // The header's "mobile" line is filled from the driver licence number, not from a phone
        // field.
        item.setMobile(profile.getDriverLicenseNumber());
        item.setCab(profile.getDriverCar());
        item.setCompany(profile.getDriverCompany().getCompanyName());
        item.setImage(profile.getProfileImageURL());
        // Only the first entry of the stored status list is used, and the list must not be empty
        // for get(0) to succeed.
        item.setStatus(profile.getStatus().get(0));
        item.setDriverCar(profile.getDriverCar());
        item.setDriverCarColor(profile.getDriverCarColor());
        item.setDriverCarModel(profile.getDriverCarModel());
        item.setDriverCarNumber(profile.getDriverCarNumber());
        name.setText(item.getTitle());
        mobile.setText(item.getMobile());
        cab.setText(item.getCab());
        company.setText(item.getCompany());

        // Any status other than "offline", ignoring case, counts as active. For example, "Offline"
        // gives switch_off, and any other value gives switch_on.
        if(item.getStatus().equalsIgnoreCase("offline"))
        {
            status.setImageResource(R.drawable.switch_off);
            active = false;
        }
        else
        {
            status.setImageResource(R.drawable.switch_on);
            active = true;
        }

        status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: when active is true, a tap emits {"status":"offline"}, saves
                // ["offline"] as the stored status list, shows switch_off and sets active to
                // false, so the next tap goes online.
                if(active)
                {
                    updateStatus("offline");
                    // Reads the profile again from storage rather than reusing item, so only the
                    // status changes and every other stored field keeps its latest saved value.
                    User profile = UserData.getProfileInfo(getApplicationContext());
                    List<String> st = new ArrayList<>();
                    st.add("offline");
                    profile.setStatus(st);
                    UserData.persistProfileInfo(getApplicationContext(),profile);
                    status.setImageResource(R.drawable.switch_off);
                    active = false;
                }

                else
                {
                    updateStatus("online");
                    User profile = UserData.getProfileInfo(getApplicationContext());

                    List<String> st = new ArrayList<>();
                    st.add("online");
                    profile.setStatus(st);
                    UserData.persistProfileInfo(getApplicationContext(),profile);
                    status.setImageResource(R.drawable.switch_on);
                    active = true;
                }

            }
        });

    // Picasso loads the profile image URL in the background and draws it into pic through
    // CircleTransform.
    Picasso.with(this).load(item.getImage()).transform(new CircleTransform()).into(pic);

    edit.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Passes the text currently shown in the header, so the mobile value is the licence
            // number. The last argument is always an empty string here.
            showEditProfileDialog(name.getText().toString(),company.getText().toString(),
                    cab.getText().toString(),mobile.getText().toString(),item.getImage(),"");
        }
    });
}
    /**
     * Despite its name, this opens ProfileActivity with the values as intent extras rather than
     * showing a dialog, then closes the drawer if it is open.
     */
    public void showEditProfileDialog(String name,String compnay,String cabname,String mobile,String profile,String c) {
        Intent intent = new Intent(this,ProfileActivity.class);
        intent.putExtra(NAME_KEY, name);
        intent.putExtra(COMPANY_NAME_KEY,compnay);
        intent.putExtra(CAB_NAME_KEY,cabname);
        intent.putExtra(MOBILE_KEY,mobile);
        intent.putExtra(PROFILE_KEY, profile);
        intent.putExtra(C_KEY, c);
        startActivity(intent);
        // Looks up the same layout that mDrawer already holds.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.new_drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    private void updateStatus(String status)
    {
        // The payload holds the single key "status", the event name shared with the profile
        // updates.
        JSONObject object = new JSONObject();
        try {
            object.put("status",status);
        } catch (JSONException e){
            e.printStackTrace();
        }
        WebIO.getInstance().emit("updateProfile", object);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button opens the drawer directly, before drawerToggle gets a chance to handle
        // it.
        switch (item.getItemId()) {
            case android.R.id.home:
                mDrawer.openDrawer(GravityCompat.START);
                return true;
        }

        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after state restore so the toggle icon matches whether the drawer is open or
        // closed.
        drawerToggle.syncState();
    }

    private void setupDrawerContent(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        selectDrawerItem(menuItem);
                        // Returning true tells NavigationView the item was handled, so it is shown
                        // as selected.
                        return true;
                    }
                });
    }

    @Override
public void onBackPressed() {
    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.new_drawer_layout);
    // Back closes an open drawer first and only otherwise falls through to the default behaviour.
    if (drawer.isDrawerOpen(GravityCompat.START)) {
        drawer.closeDrawer(GravityCompat.START);
    } else {
        super.onBackPressed();
    }
}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the toggle refresh its icon and layout after rotation or other configuration
        // changes.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    // Create a new fragment and specify the fragment to show based on nav item clicked
    public void selectDrawerItem(MenuItem menuItem) {
        Fragment fragment = null;
        Class fragmentClass = null;
        // Each menu id maps to one fragment class. Ids not listed, like hanging_delivers_fragment,
        // fall back to MainScreenFragment.
        switch(menuItem.getItemId()) {
            case R.id.payments_fragment:
                fragmentClass = PaymentsFragment.class;
                break;
            case R.id.about_fragment:
                fragmentClass = AboutFragment.class;
                break;
            case R.id.adv_booking_fragment:
                fragmentClass = AdvanceBookingFragment.class;
                break;
            case R.id.help_fragment:
                fragmentClass = HelpFragment.class;
                break;
            case R.id.acc_settings_fragment:
                fragmentClass = AccountSettingsFragment.class;
                break;
            case R.id.invt_frnds_fragment:
                fragmentClass = JobCallFragment.class;
                break;
            case R.id.track_fragment:
                fragmentClass = TrackHistoryFragment.class;
                break;
            case R.id.hanging_delivers_fragment:
                fragmentClass = MainScreenFragment.class;
                break;
            case R.id.logout_fragment:
                // Logout leaves fragmentClass null; the isLogout branch below keeps it from ever
                // being instantiated.
                logoutDriver();
                isLogout = true;
                break;
            default:
                fragmentClass = MainScreenFragment.class;
        }

        if(isLogout)
        {
            Intent mainIntent = new Intent(this,MainActivity.class);
            startActivity(mainIntent);
            // Finishing removes this screen, so Back from MainActivity cannot return to the
            // signed-in screen.
            finish();
        }
        else
        {
        try {
        fragment = (Fragment) fragmentClass.newInstance();
    } catch (Exception e) {
        e.printStackTrace();
    }

        FragmentManager fragmentManager = getSupportFragmentManager();
        // replace drops whatever fragment the container held before.
        fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();

        menuItem.setChecked(true);
        // Uses the menu item's title as the activity title, while onCreate leaves the toolbar
        // title empty.
        setTitle(menuItem.getTitle());

        mDrawer.closeDrawers();
        }
    }

    @Override
    public void onCancelButtonClick(DialogFragment dialog, View whichButton) {
        dialog.dismiss();
    }

    private void updateProfile(String displayName,String driverCar,String driverLicenseNumber)
    {
        // Sends all three fields together in one "updateProfile" event.
        JSONObject object = new JSONObject();
        try {
            object.put("displayName",displayName);
            object.put("driverCar",driverCar);
            object.put("driverLicenseNumber",driverLicenseNumber);
        } catch (JSONException e){
            e.printStackTrace();
        }
        WebIO.getInstance().emit("updateProfile", object);
    }

    private void logoutDriver()
    {
        // Logging out overwrites the stored user and profile with a new, empty User and stores an
        // empty token.
        User user = new User();
        UserData.persistUser(getApplicationContext(), user);
        UserData.persistToken(getApplicationContext(), "");
        UserData.persistProfileInfo(getApplicationContext(), user);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // GCMRegistrar gives an empty id when the device is not registered, so an id is stored and
        // sent only when it is non-empty.
        String regId = GCMRegistrar.getRegistrationId(this);
        String deviceId = DataUpdateFlags.getDeviceId(this);
        System.out.println("dddd" + "----------------" + deviceId);


        if (regId != null && !regId.isEmpty()) {
            PerfID.persistToken(this, regId);
            updateGCMKey(regId,deviceId);
        }

        // The device id is saved on its own check, so it is stored even when no registration id
        // exists yet.
        if (deviceId != null && !deviceId.isEmpty()) {
            PerfID.persistDevId(this, deviceId);
        }
    }

    private void updateGCMKey(String regId,String deviceId)
    {
        // The registration id goes to the server under the key "deviceKey".
        JSONObject object = new JSONObject();
        try {
            object.put("deviceKey",regId);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        WebIO.getInstance().emit("updateProfile", object);
    }
}
