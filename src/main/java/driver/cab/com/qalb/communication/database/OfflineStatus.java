/*
 * Has setters only and no getters, so the package-private fields can be read only by code in the
 * same package.
 */
package driver.cab.com.qalb.communication.database;

/**
 * A job status change stored while offline: job id, status, position and time, all kept as the
 * text read from the job status table.
 */
public class OfflineStatus {

    String jobId;
    String jobStatus;
    /**
     * lat and lon are strings here, unlike the doubles in DataBaseJobPoints.
     */
    String lat;
    String lon;
    String time;

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public void setJobStatus(String jobStatus) {
        this.jobStatus = jobStatus;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
