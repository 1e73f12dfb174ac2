/*
 * Inflates the approval-pending layout, and its button sends the driver back to sign-in through
 * the host activity.
 */
package driver.cab.com.qalb.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import driver.cab.com.qalb.MainActivity;
import driver.cab.com.qalb.R;

/**
 * Shown after a successful sign-up: the account waits for approval, and the button leads back to
 * sign in.
 */
public class ApprovalFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = ApprovalFragment.class.getName();

    public ApprovalFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_approval, container, false);
        view.findViewById(R.id.bt_sign_in).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_sign_in:
                ((MainActivity) getActivity()).LoadSignInFragment();
                break;
        }
    }
}
