/*
 * Only inflates the fragment_deliveries_package layout and holds no state or logic of its own.
 */
package driver.cab.com.qalb.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import driver.cab.com.qalb.R;

public class DeliveriesPackage extends Fragment {

    /**
     * The view is not attached to the container (false), because the fragment manager adds it
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_deliveries_package, container, false);
    }

}
