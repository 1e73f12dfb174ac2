/*
 * Inflates the support layout and listens for taps on its my_queries view. Each tap starts
 * ChatActivity from the fragment's context.
 */
package driver.cab.com.qalb.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.ui.ChatActivity;

/**
 * The drawer's support page: the button opens the driver's support queries in ChatActivity.
 */
public class SupportFragment extends Fragment implements View.OnClickListener {

    public SupportFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_support, container, false);
        // The layout must contain my_queries, or findViewById returns null and this line throws.
        view.findViewById(R.id.my_queries).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The switch on the view id lets one listener serve several views; the only id handled is
        // my_queries.
        switch (v.getId()) {
            case R.id.my_queries:
                startActivity(new Intent(getContext(), ChatActivity.class));
                break;
        }
    }
}
