/*
 * Immutable event that pairs a client message with a job tag. Both are set once in the
 * constructor, and subscribers read them through the getters.
 */
package driver.cab.com.qalb.event;

/**
 * A client message for the open on-way screen, with the job tag that tells the screen what to do.
 */
public class SendMessage {
    private String message;
    private String jobTag;

    public SendMessage(String message, String jobTag) {
        this.message = message;
        this.jobTag = jobTag;
    }

    public String getMessage() {
        return message;
    }

    public String getJobTag() {
        return jobTag;
    }
}
