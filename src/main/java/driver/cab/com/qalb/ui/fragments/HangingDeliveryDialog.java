/*
 * Fragment that only inflates the fragment_hanging_delivery_dialog layout; it reads no arguments,
 * keeps no state and sets no listeners.
 */
package driver.cab.com.qalb.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import driver.cab.com.qalb.R;

/**
 * Extends plain Fragment, not DialogFragment, so it is shown as ordinary content rather than as a
 * window of its own.
 */
public class HangingDeliveryDialog extends Fragment {


    public HangingDeliveryDialog() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_hanging_delivery_dialog, container, false);
    }

}
