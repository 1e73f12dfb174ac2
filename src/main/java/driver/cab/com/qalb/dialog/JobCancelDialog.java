/*
 * Asks for a typed cancellation reason and hands it, or a cancel, to a listener. newInstance
 * stores the listener in a static field, so every instance shares it and the latest call wins.
 * Save runs noErrors first and passes the text only when the field is not empty. Neither button
 * dismisses the dialog in this class.
 */
package driver.cab.com.qalb.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import driver.cab.com.qalb.R;

public class JobCancelDialog extends DialogFragment implements View.OnClickListener {

    private View fragmentView;
    private Activity myActivity;
    private EditText displayName;
    private Button okBtn;
    private Button cancelButton;
    private String reason;


    public interface JobCancelDialogClickListener {
        public void onOkButtonClick(DialogFragment dialog, View view, String name);

        public void onCancelButtonClick(DialogFragment dialog, View view);

    }


    public JobCancelDialog() {
    }

    /**
     * Static, so it outlives the instance and is not part of the fragment's saved state.
     * newInstance must run before any click, or onClick calls a method on null.
     */
    static JobCancelDialogClickListener newListener;

    public static JobCancelDialog newInstance(JobCancelDialogClickListener myListener) {
        JobCancelDialog dialogFrag = new JobCancelDialog();
        newListener = myListener;
        return dialogFrag;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        myActivity = activity;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
        // request a window without the title
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.job_cancel_dialog, container, false);
        displayName = (EditText) fragmentView.findViewById(R.id.displayName);
        okBtn = (Button) fragmentView.findViewById(R.id.save);
        okBtn.setOnClickListener(this);
        cancelButton = (Button) fragmentView.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);
        // Transparent window background so only the layout's own background is visible around the
        // form.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {


        switch (view.getId()) {
            case R.id.cancel:
                newListener.onCancelButtonClick(JobCancelDialog.this, view);
                break;
            case R.id.save:

                if (noErrors()) {
                    // Read only after validation, so reason is never empty, though a value made
                    // only of spaces still passes because length counts them.
                    reason = displayName.getText().toString();
                    newListener.onOkButtonClick(JobCancelDialog.this, view, reason);
                }
                break;

        }
    }

    /**
     * Returns false and shows an inline error on the field when it holds no characters; otherwise
     * returns true and leaves the field unchanged.
     */
    private boolean noErrors() {
        boolean noErrors = true;

        /**
         * Check that the text field is not empty.
         */
        if (displayName.length() == 0) {
            displayName.setError("This field must be filled!");
            noErrors = false;
        }


        return noErrors;
    }
}
