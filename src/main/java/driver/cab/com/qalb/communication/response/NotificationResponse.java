/*
 * Notification about a job (status, fare, payment type, tip, client, delivery and contact number)
 * that Android components can pass to one another as a Parcelable. Most fields have getters and
 * setters, but message, type, hailId and delivery have only getters, so within this class only the
 * Parcel constructor assigns them. writeToParcel and the protected constructor must handle the
 * same fields in the same order, and CREATOR rebuilds instances through that constructor.
 */
package driver.cab.com.qalb.communication.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import driver.cab.com.qalb.communication.models.Delivery;

public class NotificationResponse implements Parcelable {

    private boolean success;
    private String message;

    /**
     * Starts as a single space rather than null, so an instance whose tag is never set still
     * returns a non-null string.
     */
    private String jobTag = " ";
    private String jobStatus;

    /**
     * The SerializedName annotation maps this field to the JSON key jobFee, not totalFare.
     */
    @SerializedName("jobFee")
    private String totalFare;
    private String jobPaymentType;
    /**
     * Static, so it is a shared key string and not part of any instance's data or its parcel.
     */
    public static final String JOB_PAYMENT = "jobPayment";

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public String getJobTag() {
        return jobTag;
    }

    public void setJobTag(String jobTag) {
        this.jobTag = jobTag;
    }

    public String getJobStatus() {
        return jobStatus;
    }

    public void setJobStatus(String jobStatus) {
        this.jobStatus = jobStatus;
    }

    public String getTotalFare() {
        return totalFare;
    }

    public void setTotalFare(String totalFare) {
        this.totalFare = totalFare;
    }

    public String getJobPaymentType() {
        return jobPaymentType;
    }

    public void setJobPaymentType(String jobPaymentType) {
        this.jobPaymentType = jobPaymentType;
    }

    private String type;
    private String hailId;
    private String jobType;

    public OnDriverResponse.Client getClient() {
        return client;
    }

    public void setClient(OnDriverResponse.Client client) {
        this.client = client;
    }

    private OnDriverResponse.Client client;

    public String getType() {
        return type;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    private String jobId;

    public String getHailId() {
        return hailId;
    }

    private String jobTip;

    public String getJobTip() {
        return jobTip;
    }

    public void setJobTip(String jobTip) {
        this.jobTip = jobTip;
    }

    /**
     * Android calls createFromParcel to rebuild an instance from a Parcel; newArray only allocates
     * an array of the requested size holding nulls.
     */
    public static final Parcelable.Creator<NotificationResponse> CREATOR = new Parcelable.Creator<NotificationResponse>() {
        @Override
        public NotificationResponse createFromParcel(Parcel in) {
            return new NotificationResponse(in);
        }

        @Override
        public NotificationResponse[] newArray(int size) {
            return new NotificationResponse[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getJobType() {
        return jobType;
    }



    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    public Delivery getDelivery() {
        return delivery;
    }

    private Delivery delivery;

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    private String contactNumber;

    // Read order must match writeToParcel
    protected NotificationResponse(Parcel in) {
        // The boolean travels as one byte, 1 for true and 0 for false; any nonzero byte reads back
        // as true.
        success = in.readByte() != 0;
        message = in.readString();
        jobTag = in.readString();
        jobStatus = in.readString();
        totalFare = in.readString();
        jobPaymentType = in.readString();
        type = in.readString();
        hailId = in.readString();
        jobId = in.readString();
        jobType = in.readString();
        jobTip = in.readString();
        contactNumber = in.readString();
        // Delivery and Client are read last with their own class loaders, so both types must be
        // Parcelable and must keep this same position in writeToParcel.
        delivery = in.readParcelable(Delivery.class.getClassLoader());
        client = in.readParcelable(OnDriverResponse.Client.class.getClassLoader());

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding a field means adding a write here and a read at the same position in the
        // constructor; a mismatch shifts every value read after it.
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeString(message);
        dest.writeString(jobTag);
        dest.writeString(jobStatus);
        dest.writeString(totalFare);
        dest.writeString(jobPaymentType);
        dest.writeString(type);
        dest.writeString(hailId);
        dest.writeString(jobId);
        dest.writeString(jobType);
        dest.writeString(jobTip);
        dest.writeString(contactNumber);
        // A null delivery or client is written as a null parcelable and reads back as null.
        dest.writeParcelable(delivery, flags);
        dest.writeParcelable(client, flags);
    }
}
