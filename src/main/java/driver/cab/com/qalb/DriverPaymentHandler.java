/*
 * Runs the driver's payment-method flow over the socket connection for either an Activity host or
 * a Fragment host. onCreate registers handlers for the two reply events and onDestroy removes
 * them. checkPayment emits checkPaymentMethod, and its reply opens the Braintree drop-in through
 * ActivityUtils with the server's client token. The host must forward onActivityResult, which
 * sends the card nonce as addDriverCreditCard. That reply updates the cached profile's card flag
 * and reports to OnCheckPayment. The shared isFromHere flag makes both handlers ignore replies
 * unless this instance started a request.
 */
package driver.cab.com.qalb;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.braintreepayments.api.dropin.DropInResult;
import com.google.gson.Gson;

import driver.cab.com.qalb.communication.models.User;
import driver.cab.com.qalb.communication.response.CheckPayment;
import driver.cab.com.qalb.communication.response.CommonResponse;
import driver.cab.com.qalb.sockets.FixBugListener;
import driver.cab.com.qalb.sockets.WebIO;
import driver.cab.com.qalb.utils.ActivityUtils;
import driver.cab.com.qalb.utils.UserData;
import driver.cab.com.qalb.utils.Utils;

import org.json.JSONObject;

public class DriverPaymentHandler {
    /**
     * onActivityResult acts only on results carrying this request code.
     */
    public static final int REQUEST_CODE = 3256;
    /**
     * isFromHere marks a request from this instance as pending. isFromReceipt selects the drop-in
     * submit text via getSubmitText.
     */
    private boolean isFromHere = false, isFromReceipt = false;
    private User profile;
    private OnCheckPayment paymentListener;
    /**
     * Exactly one of mActivity and mFragment is set, depending on the constructor used; the reply
     * handler picks the host by testing mActivity for null.
     */
    private Activity mActivity;
    private Fragment mFragment;

    /**
     * Init with activity.
     *
     * @param activity
     */
    public DriverPaymentHandler(Activity activity) {
        mActivity = activity;
    }

    /**
     * Init with fragment.
     *
     * @param fragment
     */
    public DriverPaymentHandler(Fragment fragment) {
        mFragment = fragment;
    }

    /**
     * On Create method to add listeners.
     */
    public void onCreate() {
        // These register the same listener instances that onDestroy removes.
        WebIO.getInstance().addEvent("checkPaymentMethod", checkMethod);
        WebIO.getInstance().addEvent("addDriverCreditCard", addPayment);
    }

    /**
     * Call to check payment of driver.
     */
    public boolean checkPayment() {
        // The flag is raised before emitting, so a reply that arrives at once passes the gate. It
        // is lowered again when emit reports failure.
        isFromHere = true;
        boolean ok = WebIO.getInstance().emit("checkPaymentMethod", new JSONObject());
        if (!ok) {
            isFromHere = false;
        }
        return ok;
    }


    //payment method
    private FixBugListener checkMethod = new FixBugListener() {
        @Override
        public void call(String str) {
            // Replies that arrive while no request from this instance is pending are dropped.
            if (isFromHere) {
                Utils.print("checkPaymentMethod:" + str);
                try {
                    // Parse failures and null fields end in the catch below, which clears
                    // isFromHere and tells the listener.
                    CheckPayment checkPayment = new Gson().fromJson(str, CheckPayment.class);
                    boolean isOkay = false;
                    if (checkPayment.isSuccess() && checkPayment.isPaymentMethod()) {
                        isOkay = true;
                    }
                    // There are three outcomes. Success with no stored method opens the drop-in
                    // and leaves isFromHere set. Success with a stored method reports the stored
                    // card to the listener, still opens the drop-in, then clears the flag.
                    // Anything else clears the flag and reports an error.
                    if (checkPayment.isSuccess() && !checkPayment.isPaymentMethod()) {
                        if (mActivity != null)
                            ActivityUtils.startBrainTree(mActivity, checkPayment.getClientToken(), null, getSubmitText(isFromReceipt));
                        else
                            ActivityUtils.startBrainTree(mFragment, checkPayment.getClientToken(), null, getSubmitText(isFromReceipt));
                    } else if (checkPayment.isSuccess() && checkPayment.isPaymentMethod()) {
                        if (paymentListener != null) {
                            paymentListener.onCheckPayment(isOkay, "account is exist", checkPayment.getCreditCard());
                        }
                        if (mActivity != null)
                            ActivityUtils.startBrainTree(mActivity, checkPayment.getClientToken(), null, getSubmitText(isFromReceipt));
                        else
                            ActivityUtils.startBrainTree(mFragment, checkPayment.getClientToken(), null, getSubmitText(isFromReceipt));
                        // The flag is cleared here; onActivityResult raises it again before
                        // sending the new nonce.
                        isFromHere = false;
                    } else {
                        isFromHere = false;
                        if (paymentListener != null) {
                            paymentListener.onCheckPayment(false, "Error occurred", "");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    isFromHere = false;
                    if (paymentListener != null) {
                        paymentListener.onCheckPayment(false, "Error occurred", "");
                    }
                }
            }
        }
    };


    //Payment Add
    private FixBugListener addPayment = new FixBugListener() {
        @Override
        public void call(String str) {
            Utils.print("addDriverCreditCard:" + str);
            if (isFromHere) {
                try {
                    CommonResponse response = new Gson().fromJson(str, CommonResponse.class);
                    // The profile is reloaded from storage on each reply, so the cached field
                    // always reflects the last read.
                    profile = UserData.getProfileInfo(MyApp.getApplication());
                    // The cached profile is written only when the card was added and its card
                    // flag is not yet set.
                    if (response.isSuccess() && !profile.getIsCard()) {
                        profile.setIsCard(true);
                        UserData.persistProfileUpdate(MyApp.getApplication(), profile);
                    }
                    if (paymentListener != null) {
                        // The listener receives the server's success value and message, with an
                        // empty card string.
                        paymentListener.onCheckPayment(response.isSuccess(), response.getMessage(), "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (paymentListener != null) {
                        paymentListener.onCheckPayment(false, "Error occurred", "");
                    }
                }
                // The flag is cleared after both success and exception, ending the pending
                // request.
                isFromHere = false;
            }
        }
    };

    /**
     * Call this when fragment or activity is destroyed.
     */
    public void onDestroy() {
        WebIO.getInstance().remove("checkPaymentMethod", checkMethod);
        WebIO.getInstance().remove("addDriverCreditCard", addPayment);
    }

    /**
     * Set this from the receipt screen.
     *
     * @param fromReceipt
     */
    public void setFromReceipt(boolean fromReceipt) {
        isFromReceipt = fromReceipt;
    }

    /**
     * Get/Set on payment listener.
     */

    public OnCheckPayment getPaymentListener() {
        return paymentListener;
    }

    public void setPaymentListener(OnCheckPayment paymentListener) {
        this.paymentListener = paymentListener;
    }

    public interface OnCheckPayment {
        /**
         * Called with the result of checking or adding a payment method.
         *
         * @param success     is it successful
         * @param message     message if any
         * @param creditCards credit card info (if any)
         */
        void onCheckPayment(boolean success, String message, String creditCards);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // With RESULT_OK, data is assumed to carry the drop-in result extra; a missing
                // intent or extra throws here.
                DropInResult result = (DropInResult) data.getParcelableExtra(
                        "com.braintreepayments.api.dropin.EXTRA_DROP_IN_RESULT");
                result.getPaymentMethodNonce().getNonce();
                // cardInfo is the nonce description with its first ten characters removed. A
                // description shorter than ten characters makes substring throw.
                String cardInfo = result.getPaymentMethodNonce().getDescription().substring(10);
                // Set again here, as a check that found a stored method has cleared it, so
                // addPayment handles the server reply; cleared if the emit fails.
                isFromHere = true;
                if (!emitAddPayment(result.getPaymentMethodNonce().getNonce())) {
                    isFromHere = false;
                    if (paymentListener != null)
                        paymentListener.onCheckPayment(false, "Add emit error!", cardInfo);
                }
            } else {
                // Any result other than RESULT_OK counts as a user cancel: the flag is cleared and
                // the listener is told.
                isFromHere = false;
                if (paymentListener != null)
                    paymentListener.onCheckPayment(false, "Cancelled by user!", "");
            }
        }
    }

    /**
     * Returns false when building the JSON fails or when emit itself reports failure. The caller
     * then clears isFromHere.
     */
    private boolean emitAddPayment(String paymentMethodNonce) {
        boolean ok;
        try {
            JSONObject object = new JSONObject();
            object.put("paymentMethodNonce", paymentMethodNonce);
            ok = WebIO.getInstance().emit("addDriverCreditCard", object);
        } catch (Exception e) {
            e.printStackTrace();
            ok = false;
        }
        return ok;
    }

    /**
     * Get the submit button text for the payment screen.
     *
     * @param isFromReceipt
     * @return submit button text or null
     */
    public static String getSubmitText(boolean isFromReceipt) {
        // Returns null for the receipt screen and "OK" everywhere else. The value is passed
        // straight to ActivityUtils.startBrainTree.
        return isFromReceipt ? null : "OK";
    }
}
