/*
 * Mutable holder for the receipt values of one job, with every value kept as a raw string.
 */
package driver.cab.com.qalb.event;

public class Receipits {
    /**
     * Values are stored as given, without parsing, so totalFare stays a string and any numeric or
     * currency formatting belongs to the caller.
     */
    private String paymentType,totalFare,jobId,contactNumber,jobtype;

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getJobtype() {
        return jobtype;
    }

    public void setJobtype(String jobtype) {
        this.jobtype = jobtype;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    /**
     * The parameter order (jobId, totalFare, paymentType, contactNumber, jobtype) differs from the
     * field order, and since all five are strings, passing them in the wrong order still compiles.
     */
    public Receipits(String jobId, String totalFare, String paymentType, String contactNumber, String jobtype) {
        this.paymentType = paymentType;
        this.totalFare = totalFare;
        this.jobId = jobId;
        this.contactNumber = contactNumber;
        this.jobtype = jobtype;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getTotalFare() {
        return totalFare;
    }

    public void setTotalFare(String totalFare) {
        this.totalFare = totalFare;
    }

    public String getJobId() {
        return jobId;
    }

}
