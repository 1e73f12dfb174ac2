/*
 * Tells whether a job is under way. When isActive is false, jobInfo can be null, so read it only
 * after checking success and isActive.
 */
package driver.cab.com.qalb.communication.response;

import driver.cab.com.qalb.communication.models.JobInfo;

/**
 * Whether the driver has a job in progress, and that job.
 */
public class JobStatusResponce {

    private boolean success;
    private String message;
    private boolean isActive;
    private JobInfo jobInfo;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public boolean isIsActive() {
        return isActive;
    }

    public JobInfo getJobInfo() {
        return jobInfo;
    }
}
