/*
 * Offers a list of preset cancellation reasons and reports the tapped one's text to a listener.
 * newInstance keeps the listener in a static field and puts the trip-started flag in the
 * arguments. onCreate reads the flag, and onCreateView hides the second reason when it is set. The
 * fifth reason instead opens JobCancelResion for a typed reason, handing it the same listener, and
 * closes this dialog, so the free-text answer arrives through the same onButtonClick callback.
 */
package driver.cab.com.qalb.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import driver.cab.com.qalb.R;

public class JobCancelMainDiaog extends DialogFragment implements View.OnClickListener {

    /**
     * Argument key for the trip-started flag, written by newInstance and read in onCreate.
     */
    public static final String KEY_DATA = "k1";
    private View fragmentView;
    private Activity myActivity;
    private TextView reason1;
    private TextView reason2;
    private TextView reason3;
    private TextView reason4;
    private TextView reason5;
    private TextView reason6;
    private String msg;
    private boolean isStarted;


    public interface JobCancelMainDiaogClickListener {
        public void onButtonClick(DialogFragment dialog, View view, String name);
    }


    public JobCancelMainDiaog() {
    }

    /**
     * Shared by all instances and replaced on each newInstance call; it is also the listener
     * passed on to JobCancelResion.
     */
    static JobCancelMainDiaogClickListener newListener;

    public static JobCancelMainDiaog newInstance(JobCancelMainDiaogClickListener myListener, boolean isStarted) {
        JobCancelMainDiaog dialogFrag = new JobCancelMainDiaog();
        newListener = myListener;
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_DATA, isStarted);
        dialogFrag.setArguments(bundle);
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
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.full_screen_dialog);
        // Defaults to false when the key is missing, but getArguments itself is only non-null when
        // the dialog came from newInstance.
        isStarted = getArguments().getBoolean(KEY_DATA, false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.trip_calcelation_dialog, container, false);
        reason1 = (TextView) fragmentView.findViewById(R.id.reason1);
        reason2 = (TextView) fragmentView.findViewById(R.id.reason2);
        // When the trip has started, reason2 is hidden and cannot be tapped, even though it still
        // gets a click listener below.
        if (isStarted) {
            reason2.setVisibility(View.GONE);
        }
        reason3 = (TextView) fragmentView.findViewById(R.id.reason3);
        reason5 = (TextView) fragmentView.findViewById(R.id.reason5);
        reason6 = (TextView) fragmentView.findViewById(R.id.reason6);
        reason1.setOnClickListener(this);
        reason2.setOnClickListener(this);
        reason3.setOnClickListener(this);
        reason5.setOnClickListener(this);
        reason6.setOnClickListener(this);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        // The full-screen flag on the dialog window matches the full_screen_dialog style set in
        // onCreate and hides the status bar while the dialog shows.
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return fragmentView;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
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

        // Preset reasons send the TextView's displayed text, not its id, so changing a label
        // changes what the listener receives. These cases leave the dialog open; only the reason5
        // path dismisses it here.
        switch (view.getId()) {
            case R.id.reason1:
                newListener.onButtonClick(JobCancelMainDiaog.this, view, reason1.getText().toString());
                break;
            case R.id.reason2:
                newListener.onButtonClick(JobCancelMainDiaog.this, view, reason2.getText().toString());
                break;
            case R.id.reason3:
                newListener.onButtonClick(JobCancelMainDiaog.this, view, reason3.getText().toString());
                break;
            case R.id.reason5:

                // Passes newListener along so the typed reason reaches the same handler as the
                // preset ones. This dialog is dismissed right after the new one is shown.
                JobCancelResion dialogFragment = JobCancelResion.newInstance(this, newListener);
                dialogFragment.show(getActivity().getSupportFragmentManager(), null);

                this.dismiss();
                break;
            case R.id.reason6:
                newListener.onButtonClick(JobCancelMainDiaog.this, view, reason6.getText().toString());
                break;


        }
    }
}
