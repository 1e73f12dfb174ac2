/*
 * Holds the values through setters only; there are no getters, so once set the private fields are
 * not read from outside the class.
 */
package driver.cab.com.qalb.communication.models;

/**
 * Client of an advance booking, filled field by field from the booking's "client" object.
 */
public class Client {

    private String clientId;
    /**
     * latitude and longitude stay 0.0 until their setters run, which is a real position rather
     * than a missing one.
     */
    private double latitude;
    private double longitude;
    private String displayName;
    private String profileImageURL;

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setProfileImageURL(String profileImageURL) {
        this.profileImageURL = profileImageURL;
    }
}
