/*
 * Inflates the help layout and opens ChatActivity when the contact-support view is tapped; the
 * fragment is its own click listener.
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
 * Help text, and a way to the support queries.
 */
public class HelpFragment extends Fragment implements View.OnClickListener {

    public HelpFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help, container, false);
        // Only this view is wired to the fragment, so onClick sees no other id from this layout.
        view.findViewById(R.id.contact_support).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Any other id falls through the switch and does nothing.
        switch (v.getId()) {
            case R.id.contact_support:
                startActivity(new Intent(getContext(), ChatActivity.class));
                break;
        }
    }
}
