/*
 * Outcome of registering a driver. success reads false and message reads null when the reply
 * leaves them out.
 */
package driver.cab.com.qalb.communication.response;

/**
 * Reply to a sign-up request: the outcome and the server's message.
 */
public class SignUpResponse {

    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
