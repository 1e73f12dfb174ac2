/*
 * Immutable event that carries only the delivery id. Unlike RefreshDelivery, it has no message
 * text.
 */
package driver.cab.com.qalb.event;

/**
 * Posted by the app itself after it changed a delivery, so an open detail screen reloads it.
 */
public class RefreshDeliveryByApp {
    private String id;

    public RefreshDeliveryByApp(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
