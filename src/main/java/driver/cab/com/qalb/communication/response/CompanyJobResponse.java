/*
 * Wraps a company job sent for dispatch. getDispatch returns null when the payload has no
 * "dispatch" object, so test success before reading the job.
 */
package driver.cab.com.qalb.communication.response;

import driver.cab.com.qalb.communication.models.JobInfo;

/**
 * Reply or push carrying a company (priority or corporate) job under the key "dispatch".
 */
public class CompanyJobResponse {

    private boolean success;
    private String message;
    private JobInfo dispatch;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public JobInfo getDispatch() {
        return dispatch;
    }
}
