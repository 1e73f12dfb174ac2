/*
 * Lists the driver's past deliveries, each cut down to a title and two addresses. getDeliveries
 * returns the list as parsed: it can be empty, and it is null when the key is missing.
 */
package driver.cab.com.qalb.communication.response;

import java.util.List;

/**
 * The driver's deliveries, each with its title and addresses only.
 */
public class DeliveryHistoryResponse {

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

    /**
     * Summary row of one delivery. It carries no id, fare or coordinates, so this object alone
     * cannot load that delivery's details.
     */
    public static class Delivery {

        private String title;
        private String originAddress;
        private String destinationAddress;

        public String getTitle() {
            return title;
        }

        public String getOriginAddress() {
            return originAddress;
        }

        public String getDestinationAddress() {
            return destinationAddress;
        }
    }
}
