/*
 * Shows the driver's saved payout bank account and credit card, and opens the screens that add or
 * edit them. On every resume it emits findMerchantDriver and checkPaymentMethod over the shared
 * WebIO socket. The replies arrive at two listeners that are registered in onCreate and removed in
 * onDestroy. The bank reply fills the three stored payment steps of the host PaymentActivity and
 * the account views, then closes the progress dialog. The card reply, sent on only when a card is
 * on file, goes through the same OnCheckPayment callback that DriverPaymentHandler reports to. The
 * host activity must be a PaymentActivity, because it is cast to one.
 */
package driver.cab.com.qalb.ui.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;

import driver.cab.com.qalb.DriverPaymentHandler;
import driver.cab.com.qalb.MyApp;
import driver.cab.com.qalb.R;
import driver.cab.com.qalb.communication.models.PaymentBankInfo;
import driver.cab.com.qalb.communication.models.User;
import driver.cab.com.qalb.communication.response.CheckPayment;
import driver.cab.com.qalb.sockets.FixBugListener;
import driver.cab.com.qalb.sockets.WebIO;
import driver.cab.com.qalb.ui.PaymentActivity;
import driver.cab.com.qalb.utils.UserData;
import driver.cab.com.qalb.utils.Utils;
import driver.cab.com.qalb.widgets.FontTextView;

import org.json.JSONObject;

public class PaymentMainFragment extends Fragment {
    public static final String TAG = PaymentMainFragment.class.getName();
    /**
     * Created in the constructor with this fragment, but only started in onViewCreated and stopped
     * in onDestroy.
     */
    private DriverPaymentHandler mDriverPaymentHandler;
    /**
     * Built lazily by showDialog and reused across resumes.
     */
    private ProgressDialog dialog;
    @BindView(R.id.tv_add_bank_account)
    FontTextView tvAddBankAccount;
    @BindView(R.id.tv_add_credit_card)
    FontTextView tvAddCreditCard;
    @BindView(R.id.account_number)
    FontTextView accountNumber;
    @BindView(R.id.credit_card_number)
    FontTextView creditCardNumber;
    @BindView(R.id.bank_account)
    LinearLayout bankAccount;
    @BindView(R.id.credit_card)
    LinearLayout creditCard;
    private User profile;
    /**
     * Created in the constructor, so it posts to the thread that constructed the fragment. The
     * bank reply's UI work runs through it.
     */
    private Handler uiHandler;

    public PaymentMainFragment() {
        mDriverPaymentHandler = new DriverPaymentHandler(this);
        uiHandler = new Handler();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listeners are registered once per fragment instance, which matches their removal in
        // onDestroy rather than the repeated requests made on each resume.
        WebIO.getInstance().addEvent("findMerchantDriver", getPaymenInfotListner);
        WebIO.getInstance().addEvent("checkPaymentMethod", checkMethod);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_main, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. Each call shows the progress dialog, which the findMerchantDriver
        // reply dismisses, or onDestroy when the screen goes first.
        getPaymentInfo();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        profile = UserData.getProfileInfo(getContext());
        // The bank row stays disabled until a findMerchantDriver reply arrives, so a tap cannot
        // act on an accountNumber the server has not filled yet.
        bankAccount.setEnabled(false);
        mDriverPaymentHandler.onCreate();
        // Card results from the handler and from checkMethod both end up in paymentListener.
        mDriverPaymentHandler.setPaymentListener(paymentListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    //region view listener
    @OnClick({R.id.bank_account, R.id.credit_card})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bank_account:
                // An empty accountNumber means no successful bank reply filled it, so the first
                // setup step opens. Otherwise the detail screen opens, using the data already
                // saved into PaymentActivity.
                if (accountNumber.getText().length() == 0) {
                    ((PaymentActivity) getActivity()).replacePaymentOneFragment();
                } else {
                    ((PaymentActivity) getActivity()).replacePaymentDetailFragment();
                }
                break;
            case R.id.credit_card:

                // A false result from checkPayment shows a generic error. A true result leaves the
                // outcome to paymentListener.
                if (!mDriverPaymentHandler.checkPayment()) {
                    Utils.showError(getView(), getString(R.string.error_occured));
                }
                break;
        }
    }
    //endregion

    //region handler socket
    @Override
    public void onDestroy() {
        super.onDestroy();
        WebIO.getInstance().remove("checkPaymentMethod", checkMethod);
        WebIO.getInstance().remove("findMerchantDriver", getPaymenInfotListner);
        mDriverPaymentHandler.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void getPaymentInfo() {
        showDialog();
        // Both requests carry an empty JSON body. Their replies come back under the same event
        // names to the listeners added in onCreate.
        WebIO.getInstance().emit("findMerchantDriver", new JSONObject());
        WebIO.getInstance().emit("checkPaymentMethod", new JSONObject());
    }

    private DriverPaymentHandler.OnCheckPayment paymentListener = new DriverPaymentHandler.OnCheckPayment() {
        @Override
        public void onCheckPayment(final boolean success, final String msg, final String creditCard) {
            // Results may arrive off the main thread, so all view and profile work is moved onto
            // it through the activity.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        // The profile is read again from storage so the card flag is set on the
                        // latest copy. It is written back only when the flag changes from false to
                        // true.
                        profile = UserData.getProfileInfo(MyApp.getApplication());
                        if (!profile.getIsCard()) {
                            profile.setIsCard(true);
                            UserData.persistProfileUpdate(getContext(), profile);
                        }
                        if (tvAddCreditCard != null) {
                            tvAddCreditCard.setText(MyApp.getApplication().getString(R.string.credit_card));
                        }
                        if (creditCardNumber != null) {
                            creditCardNumber.setText(creditCard);
                        }
                    } else {
                        Utils.showError(getView(), msg);
                    }
                }
            });
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mDriverPaymentHandler.onActivityResult(requestCode, resultCode, data);
    }

    private FixBugListener getPaymenInfotListner = new FixBugListener() {
        @Override
        public void call(final String args) {
            Utils.print("findMerchantDriver: " + args);
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A successful reply copies the name, SSN last four and birth date, then the
                    // address, then the routing number and a masked account number into the three
                    // PaymentActivity steps. For example, a last4 of 1234 is saved as xxxxxx1234,
                    // while accountNumber shows just 1234.
                    PaymentBankInfo response = new Gson().fromJson(args, PaymentBankInfo.class);
                    if (response.isSuccess()) {
                        ((PaymentActivity) getActivity()).savePaymentOne(response.getMerchantAccount().getIndividual().getFirstName()
                                , response.getMerchantAccount().getIndividual().getLastName()
                                , response.getMerchantAccount().getIndividual().getSsnLast4()
                                , response.getMerchantAccount().getIndividual().getDateOfBirth());
                        ((PaymentActivity) getActivity()).savePaymentTwo(response.getMerchantAccount().getIndividual().getAddress().getStreetAddress()
                                , response.getMerchantAccount().getIndividual().getAddress().getLocality()
                                , response.getMerchantAccount().getIndividual().getAddress().getRegion()
                                , response.getMerchantAccount().getIndividual().getAddress().getPostalCode());
                        ((PaymentActivity) getActivity()).savePaymentThree(response.getMerchantAccount().getFunding().getRoutingNumber(),
                                "xxxxxx" + response.getMerchantAccount().getFunding().getAccountNumberLast4());

                        if (tvAddBankAccount != null) {
                            tvAddBankAccount.setText(MyApp.getApplication().getString(R.string.bank_account));
                        }
                        if (accountNumber != null) {
                            accountNumber.setText(response.getMerchantAccount().getFunding().getAccountNumberLast4());
                        }
                        if (bankAccount != null) {
                            bankAccount.setEnabled(true);
                        }

                    } else {
                        // A failed lookup still enables the bank row. accountNumber stays empty,
                        // so a tap then opens the first setup step.
                        Log.i("check payment method", response.getMessage());
                        bankAccount.setEnabled(true);
                    }
                    // The dialog is closed on both branches, because this reply is the one the
                    // dialog waits for.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });

        }
    };

    private FixBugListener checkMethod = new FixBugListener() {
        @Override
        public void call(final String args) {
            Utils.print("checkPaymentMethod:" + args);
            try {
                CheckPayment response = new Gson().fromJson(args, CheckPayment.class);
                // Only a reply that is successful and reports a payment method reaches the
                // callback, with success true and a fixed message. Any other reply, or one that
                // fails to parse, leaves the card views unchanged.
                if (response.isSuccess() && response.isPaymentMethod()) {
                    if (paymentListener != null) {
                        paymentListener.onCheckPayment(response.isSuccess(), "Account is exist", response.getCreditCard());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    //endregion

    private void showDialog() {
        // One dialog is reused, so repeated resumes show the same dialog instead of creating new
        // ones. Making it cancelable lets the user close it if no reply comes.
        if (dialog == null) {
            dialog = new ProgressDialog(getContext());
        }
        dialog.setMessage(getString(R.string.please_wait));
        dialog.setCancelable(true);
        dialog.show();
    }
}
