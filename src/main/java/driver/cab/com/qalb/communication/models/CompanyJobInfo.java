/*
 * Carries one dispatched job between Android components as a Parcelable. writeToParcel flattens
 * every field into a Parcel, and the Parcel constructor, reached through CREATOR, reads them back
 * in the same order to rebuild the object. The nested ClientBean follows the same pattern and is
 * written inside the job with writeParcelable, as is the FareQuote. The only ordering the class
 * depends on is that read order matches write order. Otherwise it is a mutable bean with plain
 * getters and setters.
 */
package driver.cab.com.qalb.communication.models;

import android.os.Parcel;
import android.os.Parcelable;

public class CompanyJobInfo  implements Parcelable {

    /**
     * String constants for job and dispatch states. This class never compares dispatchStatus or
     * any other field to them, so the field accepts any value, and each constant's meaning is set
     * by the code that uses it.
     */
    public static final String JOB_FINISH = "jobFinish";
    public static final String START_JOB = "startJob";
    public static final String COMPLETED = "completed";
    public static final String STARTED = "started";
    public static final String ACCEPTED = "accepted";
    public static final String ON_WAY = "onway";
    public static final String ARRIVE = "arrive";
    public static final String INFORMED = "informed";
    public static final String WAIT = "wait";
    public static final String ARRIVED = "arrived";
    public static final String IN_PROGRESS = "inprogress";
    public static final String CANCELLED = "cancelled";
    public static final String CLIENT_CANCELLED = "clientJobCancelled";
    public static final String FINISHED = "finished";

    private String company;
    private String dispatchOriginAddress;
    private String dispatchDestinationAddress;
    private String dispatchCarType;
    private String _id;
    private ClientBean client;
    /**
     * Money fields use different types: the toll fee and dispatch fee are int, while totalFare is
     * double. No code here derives one from the others.
     */
    private int dispatchTollFee;
    private String dispatchStatus;
    private int dispatchFee;
    /**
     * Coordinates are primitive doubles, so an unset position reads as 0.0 rather than null.
     */
    private double dispatchDestinationLatitude;
    private double dispatchDestinationLongitude;
    private double dispatchOriginLatitude;
    private double dispatchOriginLongitude;
    private String dispatchType;
    private String dispatchPaymentType;
    private int dispatchPassengerNumber;
    private String created;
    private FareQuote fare;
    private double totalFare;

    /**
     * Reads fields in exactly the order writeToParcel wrote them. A Parcel carries no field names,
     * so each read takes the next value in the stream. If dispatchTollFee were read after
     * dispatchStatus but still written before it, the int would be consumed as the status string
     * and every later field would be shifted.
     */
    protected CompanyJobInfo(Parcel in) {
        company = in.readString();
        dispatchOriginAddress = in.readString();
        dispatchDestinationAddress = in.readString();
        dispatchCarType = in.readString();
        _id = in.readString();
        // readParcelable needs a class loader that can see ClientBean. A null client written by
        // writeParcelable comes back as null.
        client = in.readParcelable(ClientBean.class.getClassLoader());
        dispatchTollFee = in.readInt();
        dispatchStatus = in.readString();
        dispatchFee = in.readInt();
        dispatchDestinationLatitude = in.readDouble();
        dispatchDestinationLongitude = in.readDouble();
        dispatchOriginLatitude = in.readDouble();
        dispatchOriginLongitude = in.readDouble();
        dispatchType = in.readString();
        dispatchPaymentType = in.readString();
        dispatchPassengerNumber = in.readInt();
        created = in.readString();
        // readParcelable looks up FareQuote's CREATOR field at runtime, so FareQuote needs that
        // field as well as implementing Parcelable.
        fare = in.readParcelable(FareQuote.class.getClassLoader());
        totalFare = in.readDouble();
    }

    /**
     * Android calls this factory to rebuild single instances and arrays when the Parcel is
     * unpacked. It is the public route to an instance, since the only constructor is protected and
     * reads from a Parcel.
     */
    public static final Creator<CompanyJobInfo> CREATOR = new Creator<CompanyJobInfo>() {
        @Override
        public CompanyJobInfo createFromParcel(Parcel in) {
            return new CompanyJobInfo(in);
        }

        @Override
        public CompanyJobInfo[] newArray(int size) {
            return new CompanyJobInfo[size];
        }
    };

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDispatchOriginAddress() {
        return dispatchOriginAddress;
    }

    public void setDispatchOriginAddress(String dispatchOriginAddress) {
        this.dispatchOriginAddress = dispatchOriginAddress;
    }

    public String getDispatchDestinationAddress() {
        return dispatchDestinationAddress;
    }

    public void setDispatchDestinationAddress(String dispatchDestinationAddress) {
        this.dispatchDestinationAddress = dispatchDestinationAddress;
    }

    public String getDispatchCarType() {
        return dispatchCarType;
    }

    public void setDispatchCarType(String dispatchCarType) {
        this.dispatchCarType = dispatchCarType;
    }

    /**
     * These accessors are named getId and setId, while the backing field is _id.
     */
    public String getId() {
        return _id;
    }

    public void setId(String _id) {
        this._id = _id;
    }

    public ClientBean getClient() {
        return client;
    }

    public void setClient(ClientBean client) {
        this.client = client;
    }

    public int getDispatchTollFee() {
        return dispatchTollFee;
    }

    public void setDispatchTollFee(int dispatchTollFee) {
        this.dispatchTollFee = dispatchTollFee;
    }

    public String getDispatchStatus() {
        return dispatchStatus;
    }

    public void setDispatchStatus(String dispatchStatus) {
        this.dispatchStatus = dispatchStatus;
    }

    public int getDispatchFee() {
        return dispatchFee;
    }

    public void setDispatchFee(int dispatchFee) {
        this.dispatchFee = dispatchFee;
    }

    

    public double getDispatchDestinationLatitude() {
        return dispatchDestinationLatitude;
    }

    public void setDispatchDestinationLatitude(double dispatchDestinationLatitude) {
        this.dispatchDestinationLatitude = dispatchDestinationLatitude;
    }

    public double getDispatchDestinationLongitude() {
        return dispatchDestinationLongitude;
    }

    public void setDispatchDestinationLongitude(double dispatchDestinationLongitude) {
        this.dispatchDestinationLongitude = dispatchDestinationLongitude;
    }

    public double getDispatchOriginLatitude() {
        return dispatchOriginLatitude;
    }

    public void setDispatchOriginLatitude(double dispatchOriginLatitude) {
        this.dispatchOriginLatitude = dispatchOriginLatitude;
    }

    public double getDispatchOriginLongitude() {
        return dispatchOriginLongitude;
    }

    public void setDispatchOriginLongitude(double dispatchOriginLongitude) {
        this.dispatchOriginLongitude = dispatchOriginLongitude;
    }

    public String getDispatchType() {
        return dispatchType;
    }

    public void setDispatchType(String dispatchType) {
        this.dispatchType = dispatchType;
    }

    public String getDispatchPaymentType() {
        return dispatchPaymentType;
    }

    public void setDispatchPaymentType(String dispatchPaymentType) {
        this.dispatchPaymentType = dispatchPaymentType;
    }

    public int getDispatchPassengerNumber() {
        return dispatchPassengerNumber;
    }

    public void setDispatchPassengerNumber(int dispatchPassengerNumber) {
        this.dispatchPassengerNumber = dispatchPassengerNumber;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public FareQuote getFare() {
        return fare;
    }

    public void setFare(FareQuote fare) {
        this.fare = fare;
    }

    public double getTotalFare() {
        return totalFare;
    }

    public void setTotalFare(double totalFare) {
        this.totalFare = totalFare;
    }

    /**
     * The client's name and phone number as carried inside a job. It is parceled under the same
     * rule that read order must match write order: displayName first, then contactNumber.
     */
    public static class ClientBean implements Parcelable {
        private String displayName;
        private String contactNumber;

        protected ClientBean(Parcel in) {
            displayName = in.readString();
            contactNumber = in.readString();
        }

        public static final Creator<ClientBean> CREATOR = new Creator<ClientBean>() {
            @Override
            public ClientBean createFromParcel(Parcel in) {
                return new ClientBean(in);
            }

            @Override
            public ClientBean[] newArray(int size) {
                return new ClientBean[size];
            }
        };

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getContactNumber() {
            return contactNumber;
        }

        public void setContactNumber(String contactNumber) {
            this.contactNumber = contactNumber;
        }

        /**
         * Returns 0 because no file descriptors are among the contents; only two strings are
         * written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(displayName);
            dest.writeString(contactNumber);
        }
    }

    /**
     * Returns 0 because no file descriptors are among this object's own contents; ClientBean and
     * FareQuote report their own.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in declaration order. A field added to the class must be written here and
     * read in the Parcel constructor at the same position; otherwise it silently falls back to its
     * default after a round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(company);
        dest.writeString(dispatchOriginAddress);
        dest.writeString(dispatchDestinationAddress);
        dest.writeString(dispatchCarType);
        dest.writeString(_id);
        // flags are passed through so the nested objects see the same write context. A null client
        // is recorded as null and read back as null.
        dest.writeParcelable(client, flags);
        dest.writeInt(dispatchTollFee);
        dest.writeString(dispatchStatus);
        dest.writeInt(dispatchFee);
        dest.writeDouble(dispatchDestinationLatitude);
        dest.writeDouble(dispatchDestinationLongitude);
        dest.writeDouble(dispatchOriginLatitude);
        dest.writeDouble(dispatchOriginLongitude);
        dest.writeString(dispatchType);
        dest.writeString(dispatchPaymentType);
        dest.writeInt(dispatchPassengerNumber);
        dest.writeString(created);
        dest.writeParcelable(fare, flags);
        dest.writeDouble(totalFare);
    }
}
