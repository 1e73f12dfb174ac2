/*
 * Dialog that takes a dispute description for a delivery and sends it over the socket as
 * newDeliveryDispute. The Delivery arrives through the arguments. The submit click shows a spinner
 * and calls getSupport, and jobDisputeListener closes the spinner, shows the server's message and
 * dismisses the dialog. Its single listener is added in onCreate and removed in onDestroy.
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

public class GetDeliverySupportFragment extends DialogFragment {


    /**
     * Argument key for the Parcelable Delivery read in onCreate; the arguments bundle must be
     * present.
     */
    public static final String KEY_DATA = "data";
    private Button submit;
    private EditText message;
    private Delivery delivery;
    private ProgressDialog progress;
    /**
     * Kept from onCreateDialog, where the title feature is requested before any content is set.
     */
    Dialog dialog;

    public GetDeliverySupportFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delivery = getArguments().getParcelable(KEY_DATA);
        WebIO.getInstance().addEvent("newDeliveryDispute", jobDisputeListener);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_get_delivery_support, container, false);
        message = (EditText) view.findViewById(R.id.support_message);
        submit = (Button) view.findViewById(R.id.support_submit);



        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String description = message.getText().toString();
                // Each click makes a new non-cancelable spinner; the description is sent
                // unchecked, so it may be empty.
                progress = new ProgressDialog(getContext());
                progress.setMessage("Please Wait");
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setCancelable(false);
                progress.show();
                getSupport(description);
            }
        });

        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    private void getSupport(String description) {
        try {
            JSONObject object = new JSONObject();
            object.put("deliveryId", delivery.get_id());
            // Needs the delivery's driver and that driver's company to be present; the company id
            // goes along with the delivery id.
            object.put("companyId", delivery.getDriver().getDriverCompany().get_id());
            object.put("deliveryDisputeDescription", description);
            WebIO.getInstance().emit("newDeliveryDispute", object);
        } catch (JSONException e) {
            // If the payload cannot be built, nothing is sent and the dialog is dismissed.
            e.printStackTrace();
            dismiss();
        }
    }

    private FixBugListener jobDisputeListener = new FixBugListener() {
        @Override
        public void call(final String args) {
            // Switches to the UI thread through the activity, so the fragment must still be
            // attached when the reply arrives.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Dismissed before parsing, so a reply that cannot be parsed does not leave the
                    // spinner up.
                    progress.dismiss();
                    try {
                        Utils.print("newDeliveryDispute: " + args);
                        SupportResponse response = new Gson().fromJson(args, SupportResponse.class);
                        // Both outcomes show the message, with an empty-string prefix so a null
                        // reads as the word null; only success also finishes the host activity.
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
                    // Runs after success, failure and parse errors alike, so the dialog always
                    // closes once a reply arrives.
                    dismiss();
                }
            });
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the same listener instance added in onCreate.
        WebIO.getInstance().remove("newDeliveryDispute", jobDisputeListener);
    }
}
