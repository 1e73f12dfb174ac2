/*
 * A callback that receives a driver status string through onChange.
 */
package driver.cab.com.qalb;

public interface EventChangeStatus {
    void onChange(String driverStatus);
}
