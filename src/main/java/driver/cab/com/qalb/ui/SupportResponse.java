/*
 * Read-only: the two fields have no setters and keep their defaults, false and null, unless a
 * reply is deserialized into them.
 */
package driver.cab.com.qalb.ui;

/**
 * Reply to a support, dispute or cancel request: the outcome and the server's message.
 */
public class SupportResponse {

    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
