/*
 * Read-only: the private fields are filled from JSON, including id through its SerializedName
 * mapping, and callers use the getters.
 */
package driver.cab.com.qalb.communication.models;

import com.google.gson.annotations.SerializedName;

/**
 * A nearby driver's car on the map: its id, position and car type. Gson fills it from one entry of
 * the "drivers" array.
 */
public class CustomLocation {

    /**
     * Bound to the JSON key "_id".
     */
    @SerializedName("_id")
    private String id;
    /**
     * Missing coordinates read as 0.0, the default for a primitive double, rather than as an
     * absent value.
     */
    private double latitude;
    private double longitude;
    private String type;

    public String getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getType() {
        return type;
    }
}
