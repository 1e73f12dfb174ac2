/*
 * Builds a one-button alert with a fixed title and message; it takes no arguments and keeps no
 * state.
 */
package driver.cab.com.qalb.ui.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import driver.cab.com.qalb.R;

/**
 * Tells the driver, on arrival, that the passenger needs hands-on assistance. OK closes it.
 */
public class HandsOnAssistanceFragment extends DialogFragment {

    /**
     * The empty public constructor lets the framework recreate the dialog fragment, for example
     * after rotation.
     */
    public HandsOnAssistanceFragment() {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.hands_on_assistance)
                .setMessage(R.string.hands_on_assistance_message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // dismiss() closes the dialog through the fragment, so the fragment
                        // manager drops the fragment too.
                        dismiss();
                    }
                })
                .create();
    }
}
