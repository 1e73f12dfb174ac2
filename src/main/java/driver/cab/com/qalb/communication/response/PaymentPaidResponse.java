/*
 * Outcome of recording a job's payment. A missing success key reads as false and a missing message
 * as null.
 */
package driver.cab.com.qalb.communication.response;

/**
 * Reply to a job payment: the outcome and the server's message.
 */
public class PaymentPaidResponse {

    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
