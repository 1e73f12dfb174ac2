/*
 * A read-only holder of a push title and message; nothing in this class assigns the fields.
 */
package driver.cab.com.qalb.utils;

/**
 * A push message: its title and text.
 */
public class Notification {

    private String title;
    private String message;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
