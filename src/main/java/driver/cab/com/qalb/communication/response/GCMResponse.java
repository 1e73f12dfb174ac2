/*
 * Both fields are plain strings, and either one is null when the push lacks that key.
 */
package driver.cab.com.qalb.communication.response;

/**
 * A delivery push message: its type and its text.
 */
public class GCMResponse {

    private String type;
    private String message;

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
