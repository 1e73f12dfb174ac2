/*
 * Holds a single fare value as a string.
 */
package driver.cab.com.qalb.communication.database;

public class FullFare {
    public String fare;

    public String getFare() {
        return fare;
    }

    public void setFare(String fare) {
        this.fare = fare;
    }

    public FullFare(String fare) {
        this.fare = fare;
    }

    /**
     * Package-private; leaves fare null.
     */
    FullFare(){

    }

}
