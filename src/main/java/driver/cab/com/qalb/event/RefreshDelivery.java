/*
 * Event that names a changed delivery by id and carries the server's text. Both values are fixed
 * at construction and have no setters.
 */
package driver.cab.com.qalb.event;

/**
 * Posted when the server reports a change to a delivery: the delivery id and the server's message.
 */
public class RefreshDelivery {
    private String id;
    private String msg;

    public RefreshDelivery(String id, String msg) {
        this.id = id;
        this.msg = msg;
    }

    public String getId() {
        return id;
    }

    public String getMsg() {
        return msg;
    }
}
