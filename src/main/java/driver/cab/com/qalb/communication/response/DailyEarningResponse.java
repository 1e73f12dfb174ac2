/*
 * Response with a success flag, a message and one DailyEarning; it offers getters only, with no
 * setters.
 */
package driver.cab.com.qalb.communication.response;

import driver.cab.com.qalb.communication.models.DailyEarning;

public class DailyEarningResponse {
    public boolean isSuccess() {
        return success;
    }

    private boolean success;

    public String getMessage() {
        return message;
    }

    private String message;

    public DailyEarning getEarning() {
        return earning;
    }

    private DailyEarning earning;
}
