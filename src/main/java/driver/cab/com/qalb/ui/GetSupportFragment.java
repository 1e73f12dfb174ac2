/*
 * Shows a dialog where the driver types a dispute description for a job and sends it over the
 * shared socket connection. onCreate reads the job id from the arguments, registers the
 * "newJobDispute" listener and connects. Pressing submit shows a spinner that the user cannot
 * cancel, then emits a JSON payload with the job id, the stored driver's company id and the text.
 * The server's reply arrives on the same event name: the listener closes the spinner, toasts the
 * reply message and closes the dialog. onDestroy removes that listener.
 */
package driver.cab.com.qalb.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;

import driver.cab.com.qalb.MyApp;
import driver.cab.com.qalb.R;
import driver.cab.com.qalb.sockets.FixBugListener;
import driver.cab.com.qalb.sockets.WebIO;
import driver.cab.com.qalb.utils.UserData;
import driver.cab.com.qalb.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSupportFragment extends DialogFragment {

    public static final String KEY_DATA = "data";
    private String jobId;
    EditText message;
    Button submit;
    ProgressDialog progress;
    Dialog dialog;
    /**
     * Reply handler for "newJobDispute". It receives raw JSON, possibly off the main thread, so
     * all view work is posted with runOnUiThread. It expects progress to have been created by the
     * submit click.
     */
    private FixBugListener jobDisputeListener = new FixBugListener() {

        @Override
        public void call(final String args) {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try {
                        Utils.print("newJobDispute: " + args);
                        // A parse failure or any other exception goes to the catch block, which
                        // shows a generic error on the fragment's view instead of a toast.
                        SupportResponse response = new Gson().fromJson(args, SupportResponse.class);
                        progress.dismiss();

                        if (response.isSuccess()) {
                            Toast.makeText(getContext(), response.getMessage() + "", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), response.getMessage() + "", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.showError(getView(), getString(R.string.error_occured));
                    }
                    // Runs after both the success path and the error path, so the dialog always
                    // closes once a reply is handled.
                    dismiss();
                }
            });

        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must exist and carry the job id under KEY_DATA; it is stored once and reused
        // for every submission.
        jobId = getArguments().getString(KEY_DATA);
        // Registered in onCreate so that it is paired with the removal in onDestroy and stays
        // active while the dialog is open.
        WebIO.getInstance().addEvent("newJobDispute", jobDisputeListener);
        WebIO.getInstance().connect();
        // Connection errors and general socket errors are only logged; the user is not told and
        // the spinner is not closed here.
        WebIO.getInstance().addEvent("connect_error", new FixBugListener() {
            @Override
            public void call(String args) {
                System.out.println("connect erro:" + args);
            }
        });
        WebIO.getInstance().addEvent("error", new FixBugListener() {
            @Override
            public void call(String args) {
                System.out.println("erro:" + args);
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_get_support, container, false);
        message = (EditText) view.findViewById(R.id.support_message);
        submit = (Button) view.findViewById(R.id.support_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String description = message.getText().toString();
                // When the device is offline nothing is sent and only a toast appears; the
                // application context is used for it.
                if (Utils.isOnline(getActivity())) {
                    progress = new ProgressDialog(getContext());
                    progress.setMessage("Please Wait");
                    progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    // The spinner cannot be cancelled, so only the reply listener closes it.
                    progress.setCancelable(false);
                    progress.show();
                    getSupport(description);
                } else {
                    Toast.makeText(MyApp.getApplication(), getString(R.string.check_your_internet), Toast.LENGTH_SHORT).show();
                }

            }
        });
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        // Removes the title bar; requestFeature has to run before the window content is set, so it
        // must stay in onCreateDialog.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    private void getSupport(String description) {
        try {
            JSONObject object = new JSONObject();
            object.put("jobId", jobId);
            // The company id comes from the locally stored user's driver company.
            object.put("companyId", UserData.getUser(getContext()).getDriverCompany().getId());
            object.put("jobDisputeDescription", description);
            WebIO.getInstance().emit("newJobDispute",object);
        } catch (JSONException e) {
            e.printStackTrace();
            // If the payload cannot be built, the dialog closes and no request is emitted.
            dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the same listener instance added in onCreate, so later replies no longer reach
        // this destroyed fragment.
        WebIO.getInstance().remove("newJobDispute", jobDisputeListener);
    }
}
