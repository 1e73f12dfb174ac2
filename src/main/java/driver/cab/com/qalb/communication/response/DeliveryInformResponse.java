/*
 * Reply for one delivery's details. getDelivery returns the shared Delivery model, or null when
 * the reply has none, so check success first.
 */
package driver.cab.com.qalb.communication.response;

import driver.cab.com.qalb.communication.models.Delivery;

/**
 * Reply carrying one delivery, fare included.
 */
public class DeliveryInformResponse {

    private boolean success;
    private String message;
    private Delivery delivery;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public Delivery getDelivery() {
        return delivery;
    }
}
