/*
 * Generic outcome reply. success reads false and message reads null whenever the server leaves
 * those keys out.
 */
package driver.cab.com.qalb.communication.response;

/**
 * Reply carrying only the outcome and the server's message.
 */
public class CommonResponse {

    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
