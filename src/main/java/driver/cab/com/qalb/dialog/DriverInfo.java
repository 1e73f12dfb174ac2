/*
 * Wraps the driver's full User record. getUser returns null when the reply lacks it, so check
 * isSuccess before using it.
 */
package driver.cab.com.qalb.dialog;

import driver.cab.com.qalb.communication.models.User;

/**
 * Reply to "userInfo": the driver's full profile, rating and address included.
 */
public class DriverInfo {

    private boolean success;
    private String message;
    private User user;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public User getUser() {
        return user;
    }
}
