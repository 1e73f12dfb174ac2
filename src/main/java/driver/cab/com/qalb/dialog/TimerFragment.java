/*
 * Runs a 30-second countdown dialog that redraws an arc progress bar each second. When time runs
 * out, it reports REQUEST_CODE with RESULT_OK to the target fragment and closes itself. onCreate
 * requires the parent fragment to be a TimeFragment.TimeChangedListener. onViewCreated finds the
 * bar and starts the timer, and onDestroy cancels it so no tick or finish runs afterwards.
 */
package driver.cab.com.qalb.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.github.jjobes.slidedatetimepicker.TimeFragment;

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.widgets.ColorArcProgressBar;

public class TimerFragment extends DialogFragment {
    TimeFragment.TimeChangedListener mCallback;
    public static final int REQUEST_CODE = 1215;
    private ColorArcProgressBar progressBar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Verify that the parent fragment implements our callback
        try {
            // A null parent fragment casts without error; only a parent of another type triggers
            // the rethrown exception.
            mCallback = (TimeFragment.TimeChangedListener) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling fragment must implement TimeFragment.TimeChangedListener interface");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.timer_loader, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        progressBar = (ColorArcProgressBar) view.findViewById(R.id.bar3);
        // Started here rather than in onCreate so progressBar has already been found when the
        // first tick arrives.
        timer.start();
    }

    /**
     * 30,000 ms in total with a 1,000 ms interval. It is created once with the fragment, so it
     * runs once per instance.
     */
    private CountDownTimer timer = new CountDownTimer(30000, 1000) {

        public void onTick(final long millisUntilFinished) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Integer division truncates, so a tick with 29,987 ms left shows 29.
                    if (progressBar != null)
                        progressBar.setCurrentValues(millisUntilFinished / 1000);
                }
            });
        }

        public void onFinish() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    // Requires a target fragment set by the caller. The intent carries no extras,
                    // so the result code alone signals the timeout.
                    getTargetFragment().onActivityResult(REQUEST_CODE, Activity.RESULT_OK, intent);
                    dismiss();
                }
            });
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops onTick and onFinish from calling getActivity after the fragment is
        // gone.
        if (timer != null) {
            timer.cancel();
        }
    }


}
