/*
 * Dialog that takes a free-text reason and asks the server over the socket to cancel a delivery.
 * The Delivery comes in through the arguments. The submit click shows a spinner and emits
 * deliveryInformation, and cancelListener closes the spinner, reports the server's message and
 * dismisses the dialog. All three socket listeners are added in onCreate and removed in onDestroy,
 * so they live as long as the fragment rather than its view.
 */
package driver.cab.com.qalb.ui.fragments;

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

import driver.cab.com.qalb.R;
import driver.cab.com.qalb.communication.models.Delivery;
import driver.cab.com.qalb.sockets.FixBugListener;
import driver.cab.com.qalb.sockets.WebIO;
import driver.cab.com.qalb.ui.SupportResponse;
import driver.cab.com.qalb.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDeliveryCancelDialog extends DialogFragment {


    /**
     * Argument key for the Parcelable Delivery; the arguments bundle must be present when onCreate
     * runs.
     */
    public static final String KEY_DATA = "data";
    Button submit;
    EditText message;
    ProgressDialog progress;
    Dialog dialog;
    private Delivery info;

    public GetDeliveryCancelDialog() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        info = getArguments().getParcelable(KEY_DATA);
        WebIO.getInstance().addEvent("deliveryInformation", cancelListener);
        WebIO.getInstance().addEvent("connect_error", connectErrorListener);
        WebIO.getInstance().addEvent("error", errorListener);
    }

    /**
     * Connection and general socket errors are only printed; they close neither the spinner nor
     * the dialog.
     */
    private FixBugListener connectErrorListener = new FixBugListener() {
        @Override
        public void call(String args) {
            System.out.println("connect erro:" + args);
        }
    };

    private FixBugListener errorListener = new FixBugListener() {
        @Override
        public void call(String args) {
            System.out.println("erro:" + args);
        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_get_delivery_cancel_dialog, container, false);

        message = (EditText) view.findViewById(R.id.support_message);
        submit = (Button) view.findViewById(R.id.support_submit);


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reason is sent as typed, with no check, so an empty string is allowed.
                String reason = message.getText().toString();



                // A new non-cancelable spinner is made on each click; only the reply in
                // cancelListener dismisses it.
                progress = new ProgressDialog(getContext());
                progress.setMessage("Please Wait");
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setCancelable(false);
                progress.show();
                sendCancel(reason);
            }
        });

        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requestFeature has to run before the dialog's content is set, which is why the title is
        // dropped here rather than in onCreateView.
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    private void sendCancel(String reason) {
        try {
            JSONObject object = new JSONObject();
            // The delivery is named by its id and the action by the fixed status code cancel.
            object.put("deliveryId", info.get_id());
            object.put("statusCode", "cancel");
            object.put("jobCancelReason", reason);
            WebIO.getInstance().emit("deliveryInformation", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private FixBugListener cancelListener = new FixBugListener() {
        @Override
        public void call(final String args) {
            // The reply is moved onto the UI thread through the activity, so the fragment must
            // still be attached when it arrives.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utils.print("deliveryInformation: " + args);
                    // Dismissed before parsing, so it clears on success and failure alike, and a
                    // reply that cannot be parsed is caught below.
                    progress.dismiss();
                    try {
                        SupportResponse response = new Gson().fromJson(args, SupportResponse.class);
                        // Both outcomes show the server's message after an empty-string prefix, so
                        // a null message shows as the word null instead of failing; only success
                        // also finishes the activity.
                        if (response.isSuccess()) {
                            Toast.makeText(getContext(), "" + response.getMessage(), Toast.LENGTH_SHORT).show();
                            getActivity().finish();
                        } else {
                            Toast.makeText(getContext(), "" + response.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.showError(getView(), getString(R.string.error_occured));
                    }
                    // Dismisses the dialog after every reply, whether success, failure or parse
                    // error.
                    dismiss();
                }
            });
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each removal uses the same instance added in onCreate.
        WebIO.getInstance().remove("deliveryInformation", cancelListener);
        WebIO.getInstance().remove("connect_error", connectErrorListener);
        WebIO.getInstance().remove("error", errorListener);
    }
}
