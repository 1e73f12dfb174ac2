/*
 * Read-only reply holder. If the reply carries no deliveries, the list stays null rather than
 * empty, and success stays false until it is parsed.
 */
package driver.cab.com.qalb.ui.deliverycode;

import driver.cab.com.qalb.communication.models.Delivery;

import java.util.List;

/**
 * The driver's deliveries ("deliveryHistory" reply).
 */
public class DeliveriesCommonResponce {

    private boolean success;
    private String message;
    private List<Delivery> deliveries;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<Delivery> getDeliveries() {
        return deliveries;
    }
}
