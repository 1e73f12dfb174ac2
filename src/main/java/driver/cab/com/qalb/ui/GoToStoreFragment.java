/*
 * Shows the update screen and, when its button is tapped, opens the store listing for the package
 * the app is running under. It keeps no state and has one click handler.
 */
package driver.cab.com.qalb.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import driver.cab.com.qalb.R;

/**
 * Shown when the server demands a newer version: the update button opens this app's store page.
 */
public class GoToStoreFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = GoToStoreFragment.class.getName();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_go_to_store, container, false);
        // The fragment is its own click listener, and onClick routes each tap by the id of the
        // clicked view.
        view.findViewById(R.id.bt_update).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_update:
                // The package name is read at run time rather than written in, so the details page
                // matches the installed app's id. ACTION_VIEW leaves the choice of the app that
                // opens the link to the system.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + getContext().getPackageName()));
                startActivity(intent);
                break;
        }
    }
}
