/*
 * Replaces the fragment's root view with a TouchableWrapper that holds the map view built by
 * SupportMapFragment. Android hands touch events to a parent ViewGroup before its children, so the
 * wrapper sees each gesture before the map does.
 */
package driver.cab.com.qalb.MapClasses;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * A map fragment whose view sits inside a TouchableWrapper, so the hosting activity (an
 * UpdateMapAfterUserInterection) learns when the user has moved the map by hand.
 */
public class MySupportMapFragment extends SupportMapFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View mapView = super.onCreateView(inflater, parent, savedInstanceState);
        // getActivity() serves as the Context and is available here because onCreateView runs
        // while the fragment is attached.
        TouchableWrapper touchView = new TouchableWrapper(getActivity());
        touchView.addView(mapView);
        // The wrapper, not the plain map view, is returned, so the map is one level down in the
        // fragment's view tree.
        return touchView;
    }
}
