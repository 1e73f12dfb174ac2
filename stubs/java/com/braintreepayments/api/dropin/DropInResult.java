// Stand-in for com.braintreepayments.api.dropin.DropInResult (Braintree drop-in; its tree is not served).
// What DropInActivity returns under EXTRA_DROP_IN_RESULT when a payment method was chosen.
package com.braintreepayments.api.dropin;

import android.os.Parcel;
import android.os.Parcelable;

import com.braintreepayments.api.models.PaymentMethodNonce;

public class DropInResult implements Parcelable {

    public static final String EXTRA_DROP_IN_RESULT = "com.braintreepayments.api.dropin.EXTRA_DROP_IN_RESULT";

    private PaymentMethodNonce paymentMethodNonce;

    public DropInResult() {
    }

    public DropInResult paymentMethodNonce(PaymentMethodNonce paymentMethodNonce) {
        this.paymentMethodNonce = paymentMethodNonce;
        return this;
    }

    public PaymentMethodNonce getPaymentMethodNonce() {
        return paymentMethodNonce;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the nonce string and its description are parcelled in this stub, and the
        // description is lost when the nonce is null; Braintree's DropInResult also carries the
        // payment method type.
        dest.writeString(paymentMethodNonce == null ? null : paymentMethodNonce.getNonce());
        dest.writeString(paymentMethodNonce == null ? null : paymentMethodNonce.getDescription());
    }

    public static final Creator<DropInResult> CREATOR = new Creator<DropInResult>() {
        @Override
        public DropInResult createFromParcel(Parcel in) {
            String nonce = in.readString();
            String description = in.readString();
            DropInResult result = new DropInResult();
            if (nonce != null) {
                result.paymentMethodNonce(new PaymentMethodNonce(nonce, description));
            }
            return result;
        }

        @Override
        public DropInResult[] newArray(int size) {
            return new DropInResult[size];
        }
    };
}
