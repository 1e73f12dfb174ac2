/*
 * Base fragment that creates a MyLocationHandler in onCreate and keeps location updates running
 * only while the fragment is resumed. Updates start in onResume and stop in onPause.
 */
package driver.cab.com.qalb.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import driver.cab.com.qalb.widgets.MyLocationHandler;

public class  BaseLocationFragment extends Fragment {
    protected MyLocationHandler myLocationHandler;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myLocationHandler = new MyLocationHandler(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        myLocationHandler.startLocationUpdates();
    }

    @Override
    public void onPause() {
        super.onPause();
        // An exception while stopping updates is printed and does not interrupt the pause.
        try {
            myLocationHandler.stopLocationUpdates();
        } catch(Exception exception) {
            exception.printStackTrace();
        }
    }
}
