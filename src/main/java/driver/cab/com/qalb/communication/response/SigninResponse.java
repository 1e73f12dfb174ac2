/*
 * One class serves two kinds of reply, so a null token does not mean a failure. Test success for
 * the outcome, and read user for the driver profile in either case.
 */
package driver.cab.com.qalb.communication.response;

import driver.cab.com.qalb.communication.models.User;

/**
 * Reply to sign-in and to profile updates: the outcome, the server's message, the session token
 * (sign-in only) and the driver's profile.
 */
public class SigninResponse {

    private boolean success;
    private String message;
    private String token;
    private User user;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getToken() {
        return token;
    }

    public User getUser() {
        return user;
    }
}
