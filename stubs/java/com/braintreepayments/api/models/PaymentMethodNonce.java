// Stand-in for com.braintreepayments.api.models.PaymentMethodNonce (Braintree SDK; its drop-in tree is not served).
// The one-time token for a payment method plus its human-readable description.
package com.braintreepayments.api.models;

/**
 * Concrete here; Braintree's PaymentMethodNonce is abstract, with subclasses such as CardNonce.
 */
public class PaymentMethodNonce {

    private final String nonce;
    private final String description;

    public PaymentMethodNonce(String nonce, String description) {
        this.nonce = nonce;
        this.description = description;
    }

    public String getNonce() {
        return nonce;
    }

    public String getDescription() {
        return description;
    }
}
