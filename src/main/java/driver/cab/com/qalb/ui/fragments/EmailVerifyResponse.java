/*
 * Read-only holder for the e-mail check reply: no constructor or setter here assigns the two
 * fields.
 */
package driver.cab.com.qalb.ui.fragments;

/**
 * Reply to the e-mail check: success is true when the address may be used to sign up; otherwise
 * message says why not.
 */
public class EmailVerifyResponse {

    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
