/*
 * Two rows in the layout each open a separate screen. The fragment keeps no state and only routes
 * the clicks.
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
import driver.cab.com.qalb.ui.ChangePasswordActivity;
import driver.cab.com.qalb.ui.FareParametersActivity;

/**
 * Account settings: opens the change-password and fare-parameter screens, as the settings screen
 * does.
 */
public class AccountSettingsFragment extends Fragment implements View.OnClickListener {

    public AccountSettingsFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_settings, container, false);
        // Both rows share this fragment as their listener. A new row therefore needs both a
        // listener here and a case in onClick.
        view.findViewById(R.id.change_password_id).setOnClickListener(this);
        view.findViewById(R.id.fareParameter).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Any other id falls through and does nothing.
        switch (v.getId()) {
            case R.id.change_password_id:
                startActivity(new Intent(getContext(), ChangePasswordActivity.class));
                break;
            case R.id.fareParameter:
                startActivity(new Intent(getContext(), FareParametersActivity.class));
                break;
        }
    }
}
