/*
 * Has only a getter, so date is null unless the private field is filled from outside the class.
 */
package driver.cab.com.qalb.communication.models;

/**
 * A saved trip, ordered by its date text.
 */
public class SaveTripDataValue {

    private String date;

    public String getDate() {
        return date;
    }
}
