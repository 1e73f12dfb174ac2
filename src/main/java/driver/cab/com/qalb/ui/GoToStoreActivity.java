/*
 * Hosts GoToStoreFragment in the container and passes the launching intent's extras through as its
 * arguments.
 */
package driver.cab.com.qalb.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import driver.cab.com.qalb.R;

public class GoToStoreActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_go_to_store);

        // Reuses a fragment already registered under TAG, such as after recreation.
        // Fragment.instantiate treats TAG as a class name, so TAG must be the fragment's fully
        // qualified class name.
        Fragment fragmentByTag = getSupportFragmentManager().findFragmentByTag(GoToStoreFragment.TAG);
        if (fragmentByTag == null)
            fragmentByTag = Fragment.instantiate(this, GoToStoreFragment.TAG, getIntent().getExtras());

        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragmentByTag, GoToStoreFragment.TAG).commit();

    }

}
