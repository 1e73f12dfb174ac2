/*
 * Collects a free-text cancellation reason and reports it through the listener shared with
 * JobCancelMainDiaog. newInstance sets the static listener, and submit passes the typed text with
 * this dialog as the source and then dismisses. Tapping outside also closes the dialog, and that
 * path reaches no listener.
 */
package driver.cab.com.qalb.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import driver.cab.com.qalb.R;

public class JobCancelResion extends DialogFragment {
    Dialog dialog;
    EditText message;
    Button submit;

    /**
     * Static and replaced by each newInstance call, so it must be set before submit is tapped.
     */
    static JobCancelMainDiaog.JobCancelMainDiaogClickListener newListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_job_cancel_resion, container, false);

        message = (EditText) view.findViewById(R.id.support_message);
        submit = (Button) view.findViewById(R.id.support_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is not checked, so an empty string can be sent as the reason.
                String reason = message.getText().toString();
                newListener.onButtonClick(JobCancelResion.this, view, reason);
                dismiss();
            }
        });
        return view;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature has to be requested before the window gets its content, which is
        // why it is done here while the dialog is built rather than in onCreateView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;

    }

    public JobCancelResion() {
    }

    public static JobCancelResion newInstance(JobCancelMainDiaog jobCancelMainDiaog, JobCancelMainDiaog.JobCancelMainDiaogClickListener listener) {
        JobCancelResion dialogFrag = new JobCancelResion();
        newListener = listener;
        return dialogFrag;
    }

}
