/*
 * Read-only holder with getters only and no constructor or setters, so every field stays null
 * unless it is filled from outside the class.
 */
package driver.cab.com.qalb.communication.models;

/**
 * A delivery in the older list format: dates as text and locations as two-number arrays.
 */
public class Deliveries {

    private String id;
    private String status;
    /**
     * Start and end dates are kept as unparsed text, so any parsing or comparison is left to the
     * caller.
     */
    private String deliveryStartDate;
    private String deliveryEndDate;
    private String pickUpAddress;
    private String dropOffAddress;
    /**
     * The getters return the array held here rather than a copy, so changing an element of the
     * returned array changes the stored location.
     */
    private double[] pickUpLocation;
    private double[] dropOffLocation;

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getDeliveryStartDate() {
        return deliveryStartDate;
    }

    public String getDeliveryEndDate() {
        return deliveryEndDate;
    }

    public String getPickUpAddress() {
        return pickUpAddress;
    }

    public String getDropOffAddress() {
        return dropOffAddress;
    }

    public double[] getPickUpLocation() {
        return pickUpLocation;
    }

    public double[] getDropOffLocation() {
        return dropOffLocation;
    }
}
