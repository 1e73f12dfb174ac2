/*
 * Fragment that only inflates the fragment_finish_package_job layout, with no arguments, state or
 * listeners.
 */
package driver.cab.com.qalb.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import driver.cab.com.qalb.R;

public class FinishPackageJob extends Fragment {


    /**
     * Android re-creates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public FinishPackageJob() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_finish_package_job, container, false);
    }


}
