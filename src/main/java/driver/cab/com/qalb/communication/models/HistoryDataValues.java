/*
 * Mutable holder filled one JSON key at a time through the setters and read back through the
 * matching getters. Every field is a String, so status, type and time stay as unparsed text. ISO
 * timestamps in one fixed format sort correctly as plain strings because the largest unit comes
 * first.
 */
package driver.cab.com.qalb.communication.models;

/**
 * One job of the track history, filled key by key from the "jobs" array. created is the ISO time
 * the entries are sorted and grouped by.
 */
public class HistoryDataValues {

    private String _id;
    /**
     * trackId is a separate value from _id, and both are kept exactly as received.
     */
    private String trackId;
    private String jobOriginAddress;
    private String jobDestinationAddress;
    private String created;
    private String jobType;
    /**
     * Stays null unless its setter is called.
     */
    private String jobCancelReason;
    private String jobStatus;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getJobOriginAddress() {
        return jobOriginAddress;
    }

    public void setJobOriginAddress(String jobOriginAddress) {
        this.jobOriginAddress = jobOriginAddress;
    }

    public String getJobDestinationAddress() {
        return jobDestinationAddress;
    }

    public void setJobDestinationAddress(String jobDestinationAddress) {
        this.jobDestinationAddress = jobDestinationAddress;
    }

    public String getCreated() {
        return created;
    }

    /**
     * Takes the text unchanged with no format check, so a malformed value only shows up when
     * entries are compared.
     */
    public void setCreated(String created) {
        this.created = created;
    }

    public String getJobType() {
        return jobType;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    public String getJobCancelReason() {
        return jobCancelReason;
    }

    public void setJobCancelReason(String jobCancelReason) {
        this.jobCancelReason = jobCancelReason;
    }

    public String getJobStatus() {
        return jobStatus;
    }

    public void setJobStatus(String jobStatus) {
        this.jobStatus = jobStatus;
    }
}
