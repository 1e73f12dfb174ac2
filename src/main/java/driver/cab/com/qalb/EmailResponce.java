/*
 * Has no setter or constructor, so message stays null unless something fills the private field
 * directly.
 */
package driver.cab.com.qalb;

/**
 * Reply to an e-mail invoice request: the server's message.
 */
public class EmailResponce {

    private String message;

    public String getMessage() {
        return message;
    }
}
