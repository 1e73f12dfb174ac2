/*
 * Plain holder with package-private fields and a getter and setter for each. A point can be built
 * empty and filled through the setters, or made in one step with the five-argument constructor.
 */
package driver.cab.com.qalb.communication.database;

/**
 * One recorded GPS point of a job: the job id, the position, the time of the fix and the job
 * status at that moment. Rows of the job points table are read back into this class.
 */
public class DataBaseJobPoints {

    String jobId;
    /**
     * lat and lon are kept as doubles, while time and status stay as the text stored in the row.
     */
    double lat;
    double lon;
    String time;
    String status;

    /**
     * The no-argument form, for filling a point field by field through the setters.
     */
    public DataBaseJobPoints() {

    }

    /**
     * Argument order is jobId, lat, lon, time, status; lat and lon are easy to swap by mistake
     * because both are double.
     */
    public DataBaseJobPoints(String jobId, double lat, double lon, String time, String status) {
        this.jobId = jobId;
        this.lat = lat;
        this.lon = lon;
        this.time = time;
        this.status = status;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
