/*
 * Plain holder for a payment check result: a success flag, whether a payment method exists, a
 * credit card string and a client token.
 */
package driver.cab.com.qalb.communication.response;

public class CheckPayment {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isPaymentMethod() {
        return isPaymentMethod;
    }

    public void setPaymentMethod(boolean paymentMethod) {
        isPaymentMethod = paymentMethod;
    }

    /**
     * Its getter and setter drop the is prefix, so the bean property name differs from this
     * field's name.
     */
    private boolean isPaymentMethod;
    private String creditCard;

    public String getCreditCard() {
        return creditCard;
    }

    public void setCreditCard(String creditCard) {
        this.creditCard = creditCard;
    }



    public String getClientToken() {
        return clientToken;
    }

    public void setClientToken(String clientToken) {
        this.clientToken = clientToken;
    }

    private String clientToken;



}
