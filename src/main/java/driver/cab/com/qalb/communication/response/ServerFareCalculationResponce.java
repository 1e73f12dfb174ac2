/*
 * Wraps the server's fare estimate as a ServerFareCalculation. The amounts are read there as sent,
 * and fare is null when the reply has no "fare" key.
 */
package driver.cab.com.qalb.communication.response;

import driver.cab.com.qalb.communication.models.ServerFareCalculation;

/**
 * The server's fare estimate.
 */
public class ServerFareCalculationResponce {

    private boolean success;
    private String message;
    private ServerFareCalculation fare;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public ServerFareCalculation getFare() {
        return fare;
    }
}
