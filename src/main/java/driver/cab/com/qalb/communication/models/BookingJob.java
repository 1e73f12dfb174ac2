/*
 * Holds one booking as a mutable bean. Every field has a matching getter and setter, and nothing
 * is validated or converted, so values come out exactly as they were put in. Most values are
 * Strings, including fee, tip, times and passenger count, and the nested Client is held by
 * reference, so callers parse numbers and dates themselves.
 */
package driver.cab.com.qalb.communication.models;

public class BookingJob {

    /**
     * The accessor names follow these spellings, leading underscores included: get_id/set_id for
     * _id and get__v/set__v for __v.
     */
    private String _id;
    private String jobOriginAddress;
    private String jobDestinationAddress;
    private String created;
    private String __v;
    private String jobCarType;
    private String jobCancelBy;
    private String etaTime;
    private String jobCancelReason;
    /**
     * jobStatus is a free String, and nothing here ties it to a fixed set of states, so any
     * spelling is stored as given, null included.
     */
    private String jobStatus;
    /**
     * jobFee and jobTip are text, so "12.50" and "12.5" count as different values here, and
     * arithmetic needs a parse by the caller.
     */
    private String jobFee;
    private String jobWaitTime;
    private String jobCompleteTime;
    /**
     * The destination coordinates are boxed Doubles and start as null, so unboxing either into a
     * double before its setter has run throws NullPointerException.
     */
    private Double jobDestinationLatitude;
    private Double jobDestinationLongitude;
    /**
     * The origin coordinates are Strings, unlike the Double destination pair. Comparing origin to
     * destination therefore needs a parse first, for example Double.parseDouble on the origin
     * latitude.
     */
    private String jobOriginLatitude;
    private String jobOriginLongitude;
    private String jobTip;
    private String jobType;
    /**
     * passengerNumber is a String, so "2" must be parsed before it can be used as a count.
     */
    private String passengerNumber;
    private String jobPickUpTime;
    private String jobStartTime;

    /**
     * client is stored by reference, so changes made through the object that getClient returns
     * show up in this booking.
     */
    private Client client;

    public String getJobPickUpTime() {
        return jobPickUpTime;
    }

    public void setJobPickUpTime(String jobPickUpTime) {
        this.jobPickUpTime = jobPickUpTime;
    }

    public String getJobStartTime() {
        return jobStartTime;
    }

    public void setJobStartTime(String jobStartTime) {
        this.jobStartTime = jobStartTime;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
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



    public String get__v() {
        return __v;
    }

    public void set__v(String __v) {
        this.__v = __v;
    }

    public String getJobCarType() {
        return jobCarType;
    }

    public void setJobCarType(String jobCarType) {
        this.jobCarType = jobCarType;
    }

    public String getJobCancelBy() {
        return jobCancelBy;
    }

    public void setJobCancelBy(String jobCancelBy) {
        this.jobCancelBy = jobCancelBy;
    }

    public String getEtaTime() {
        return etaTime;
    }

    public void setEtaTime(String etaTime) {
        this.etaTime = etaTime;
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

    public String getJobFee() {
        return jobFee;
    }

    public void setJobFee(String jobFee) {
        this.jobFee = jobFee;
    }

    public String getJobWaitTime() {
        return jobWaitTime;
    }

    public void setJobWaitTime(String jobWaitTime) {
        this.jobWaitTime = jobWaitTime;
    }

    /**
     * Returns the boxed value, which stays null until setJobDestinationLatitude has been called.
     */
    public Double getJobDestinationLatitude() {
        return jobDestinationLatitude;
    }

    public void setJobDestinationLatitude(Double jobDestinationLatitude) {
        this.jobDestinationLatitude = jobDestinationLatitude;
    }

    public Double getJobDestinationLongitude() {
        return jobDestinationLongitude;
    }

    public void setJobDestinationLongitude(Double jobDestinationLongitude) {
        this.jobDestinationLongitude = jobDestinationLongitude;
    }



    public String getJobOriginLatitude() {
        return jobOriginLatitude;
    }

    public void setJobOriginLatitude(String jobOriginLatitude) {
        this.jobOriginLatitude = jobOriginLatitude;
    }

    public String getJobOriginLongitude() {
        return jobOriginLongitude;
    }

    public void setJobOriginLongitude(String jobOriginLongitude) {
        this.jobOriginLongitude = jobOriginLongitude;
    }

    public String getJobTip() {
        return jobTip;
    }

    public void setJobTip(String jobTip) {
        this.jobTip = jobTip;
    }

    public String getJobType() {
        return jobType;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    public String getPassengerNumber() {
        return passengerNumber;
    }

    public void setPassengerNumber(String passengerNumber) {
        this.passengerNumber = passengerNumber;
    }

    public String getJobCompleteTime() {
        return jobCompleteTime;
    }

    public void setJobCompleteTime(String jobCompleteTime) {
        this.jobCompleteTime = jobCompleteTime;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public Client getClient() {
        return client;
    }

    public void setClient(Client client) {
        this.client = client;
    }



}
