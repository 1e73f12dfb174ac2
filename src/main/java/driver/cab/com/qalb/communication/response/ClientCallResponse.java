/*
 * Carries the client's verdict on an offered ETA. isAccept reads false and jobId reads null when
 * the JSON lacks those keys.
 */
package driver.cab.com.qalb.communication.response;

/**
 * The client's answer to the ETA the driver offered: whether it was accepted, and the job id.
 * Also posted as an EventBus event to an open call screen.
 */
public class ClientCallResponse {

    private boolean isAccept;
    private String jobId;

    public boolean isIsAccept() {
        return isAccept;
    }

    public String getJobId() {
        return jobId;
    }
}
