/*
 * Read-only, with no setters or constructor, so both fields stay null unless the JSON supplies
 * them.
 */
package driver.cab.com.qalb.communication.models;

/**
 * One support query in the query list. Gson fills it, so the fields are the JSON keys.
 */
public class ChatList {

    private String _id;
    private String subject;

    public String get_id() {
        return _id;
    }

    public String getSubject() {
        return subject;
    }
}
