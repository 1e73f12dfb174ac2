/*
 * Asks for an email address, hands it back to the target fragment as a result, then closes itself
 * with a back press.
 */
package driver.cab.com.qalb.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.utils.Utils;

public class ForgotFragment extends Fragment implements View.OnClickListener {


    /**
     * Sent as the request code to the target's onActivityResult, so the target can tell this
     * result from others.
     */
    public static final int REQUEST_CODE = 12545;
    private EditText forgetEmail;

    public ForgotFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_forgot, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        forgetEmail = (EditText) view.findViewById(R.id.forget_email);
        view.findViewById(R.id.ok).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                // An address that fails the format check returns early, leaving the screen open
                // with the error shown on the field.
                if (!Utils.hasEmail(forgetEmail.getText().toString())) {
                    forgetEmail.setError(getString(R.string.invalid_mail_format));
                    return;
                }
                Utils.hideKeyboard(forgetEmail);
                Intent intent = new Intent();
                intent.putExtra("email", forgetEmail.getText().toString());
                // The caller must have set a target fragment; the address goes back under the
                // extra key email.
                getTargetFragment().onActivityResult(REQUEST_CODE, Activity.RESULT_OK, intent);
                break;
            case R.id.cancel:
                getTargetFragment().onActivityResult(REQUEST_CODE, Activity.RESULT_CANCELED, new Intent());
                break;
        }
        // Reached after either button, so ok and cancel both close the screen once the result is
        // delivered.
        getActivity().onBackPressed();
    }
}
