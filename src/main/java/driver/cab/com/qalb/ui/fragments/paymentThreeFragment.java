/*
 * Third step of a payment form: collects a routing number and an account number, and checks the
 * account number against a confirmation field. It then stores both in PaymentActivity and sends a
 * merchant request built from the data of all three steps. The request goes to the
 * "createMerchantDriver" event, or to "updateMerchantDriver" when PaymentActivity.isAccountExist
 * is set. Both reply listeners are registered in onCreate and removed in onDestroy. Each one posts
 * its work to uiHandler, shows the result, dismisses the progress dialog, and on success returns
 * the activity to its main payment fragment. The host must be a PaymentActivity, because every
 * activity access casts to it.
 */
package driver.cab.com.qalb.ui.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;

import driver.cab.com.qalb.MyApp;
import driver.cab.com.qalb.R;
import driver.cab.com.qalb.communication.models.User;
import driver.cab.com.qalb.communication.response.CommonResponse;
import driver.cab.com.qalb.sockets.FixBugListener;
import driver.cab.com.qalb.sockets.WebIO;
import driver.cab.com.qalb.ui.PaymentActivity;
import driver.cab.com.qalb.utils.UserData;
import driver.cab.com.qalb.utils.Utils;
import driver.cab.com.qalb.widgets.FontButton;
import driver.cab.com.qalb.widgets.FontEditText;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class paymentThreeFragment extends Fragment {
    public static final String TAG = paymentThreeFragment.class.getName();

    @BindView(R.id.routing_number)
    FontEditText routingNumber;
    @BindView(R.id.account_number)
    FontEditText accountNumber;
    @BindView(R.id.cm_account_number)
    FontEditText cmAccountNumber;
    @BindView(R.id.btn_next)
    FontButton btnNext;

    private User profile;

    private ProgressDialog dialog;
    /**
     * Bound to the looper of the thread that creates the fragment, so reply handling that touches
     * views runs there.
     */
    private Handler uiHandler = new Handler();

    /**
     * The step-three map as it was in onCreate, used only to prefill the fields under the keys
     * "rno" and "ano".
     */
    private HashMap<String, String> data;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException if the host activity is not a PaymentActivity.
        data = ((PaymentActivity) getActivity()).getPaymentThreeData();
        WebIO.getInstance().addEvent("createMerchantDriver", listener);
        WebIO.getInstance().addEvent("updateMerchantDriver", listenerUpdate);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_three, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loaded here for the fragment, and reloaded by the create listener before it is changed.
        profile = UserData.getProfileInfo(getContext());
        fillPreviousData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick(R.id.btn_next)
    public void onViewClicked() {

        // Checks run in order: routing number empty, account number empty, then confirmation
        // match. Only the first failure sets an error. The match ignores case, which makes no
        // difference for digits.
        if (routingNumber.getText().length() == 0) {
            routingNumber.setError(getString(R.string.error_must_field));
        } else if (accountNumber.getText().length() == 0) {
            accountNumber.setError(getString(R.string.error_must_field));
        } else if(accountNumber.getText().toString().equalsIgnoreCase(cmAccountNumber.getText().toString())) {
            ((PaymentActivity) getActivity()).savePaymentThree(routingNumber.getText().toString(), accountNumber.getText().toString());

            // merchantRequest reads the step-three map back from the activity, so the save above
            // has to come first.
            if (PaymentActivity.isAccountExist) {
                WebIO.getInstance().emit("updateMerchantDriver", merchantRequest());
            } else {
                WebIO.getInstance().emit("createMerchantDriver", merchantRequest());
            }
        } else {
            cmAccountNumber.setError(getString(R.string.account_number_not_same));
        }
    }

    private JSONObject merchantRequest() {
        // Showing the dialog here means it is up whichever event is emitted. Only the listeners or
        // the JSONException path dismiss it.
        showDialog();

        HashMap<String, String> paymentOneData = ((PaymentActivity) getActivity()).getPaymentOneData();
        HashMap<String, String> paymentTwoData = ((PaymentActivity) getActivity()).getPaymentTwoData();
        HashMap<String, String> paymentThreeData = ((PaymentActivity) getActivity()).getPaymentThreeData();

        // Read from the application context, only to supply the email.
        User profile = UserData.getProfileInfo(MyApp.getApplication());

        JSONObject mainObject = new JSONObject();
        JSONObject funding = new JSONObject();
        JSONObject address = new JSONObject();
        JSONObject individual = new JSONObject();
        try {
            // Values come from the activity's three maps by short keys. A missing key yields null,
            // and Android's JSONObject.put with null removes the name, so that field is simply
            // absent.
            funding.put("routingNumber", paymentThreeData.get("rno"));
            funding.put("accountNumber", paymentThreeData.get("ano"));
            individual.put("lastName", paymentOneData.get("ln"));
            individual.put("firstName", paymentOneData.get("fn"));
            individual.put("email", profile.getEmail());
            individual.put("ssn", paymentOneData.get("lSSSn"));
            individual.put("dateOfBirth", paymentOneData.get("db"));

            address.put("locality", paymentTwoData.get("lc"));
            address.put("postalCode", paymentTwoData.get("pos"));
            address.put("streetAddress", paymentTwoData.get("sta"));
            address.put("region", paymentTwoData.get("re"));

            // Resulting shape: funding holds routingNumber and accountNumber; individual holds
            // name, email, ssn, date of birth and a nested address with locality, postalCode,
            // streetAddress and region.
            mainObject.put("funding", funding);
            individual.put("address", address);
            mainObject.put("individual", individual);


        } catch (JSONException e) {
            // The object built so far is still returned and emitted; only the dialog is hidden.
            e.printStackTrace();
            dialog.dismiss();
        }
        return mainObject;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        WebIO.getInstance().remove("createMerchantDriver", listener);
        WebIO.getInstance().remove("updateMerchantDriver", listenerUpdate);
    }

    private FixBugListener listener = new FixBugListener() {
        @Override
        public void call(final String data) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    Utils.print("createMerchantDriver: " + data);
                    CommonResponse response = new Gson().fromJson(data, CommonResponse.class);

                    if (response.isSuccess()) {
                        // On success, the stored profile is reloaded, marked as having a bank
                        // account, and written back.
                        profile = UserData.getProfileInfo(MyApp.getApplication());
                        profile.setIsBank(true);
                        UserData.persistProfileUpdate(getContext(), profile);
                        Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
                        ((PaymentActivity) getActivity()).LoadMainPaymentFragment();
                    } else {
                        Utils.showError(getView(), response.getMessage());
                    }
                    // Dismissed after either outcome. The null check covers a reply that arrives
                    // before showDialog ever ran.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        }
    };

    private FixBugListener listenerUpdate = new FixBugListener() {
        @Override
        public void call(final String data) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    Utils.print("updateMerchantDriver: " + data);
                    CommonResponse response = new Gson().fromJson(data, CommonResponse.class);

                    if (response.isSuccess()) {
                        // Cleared after a successful update, so a later submit goes to the create
                        // event.
                        PaymentActivity.isAccountExist = false;
                        Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
                        ((PaymentActivity) getActivity()).LoadMainPaymentFragment();
                    } else {
                        Utils.showError(getView(), response.getMessage());
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        }
    };

    /**
     * Called from onViewCreated, after ButterKnife has bound the fields. Missing keys give null,
     * and the fields are set with that.
     */
    public void fillPreviousData() {
        routingNumber.setText(data.get("rno"));
        accountNumber.setText(data.get("ano"));
    }

    private void showDialog() {
        // Created once and reused. The message and cancelable flag are set again on each show, and
        // back can close it without stopping the request.
        if (dialog == null) {
            dialog = new ProgressDialog(getContext());
        }
        dialog.setMessage(getString(R.string.please_wait));
        dialog.setCancelable(true);
        dialog.show();
    }
}
