/*
 * Holds one cab job as a flat set of fields: positions and times for each stage, charges and
 * totals, status strings, and the client and driver involved. @SerializedName gives the JSON key a
 * field is read from or written to; the "_id" key lands on the id fields. The Parcel constructor
 * and writeToParcel copy most fields to and from a Parcel, and the nested Driver, DriverCompany,
 * Client and ClientBean use the same scheme. Both sides must use one field order and one set of
 * types. The per-stage beans, formula and jobMinutes are not written to the Parcel, so an object
 * rebuilt from one holds null or 0 for them.
 */
package driver.cab.com.qalb.communication.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Most fields are private with plain getters and setters. The stage coordinates and times are
 * public, and the four stage durations, the distance and cost strings and formula are
 * package-private, so code in this package can set them directly without a setter.
 */
public class JobInfo implements Parcelable {

    /**
     * String values named for job types. No code in this class reads them, so changing a value
     * only affects code that compares against it.
     */
    public static final String TYPE_TAKE_ME_HOME = "takemehome";
    public static final String TYPE_CORPORATE = "cooperate";
    public static final String TYPE_PRIORITY = "priority";
    public static final String TYPE_HAIL = "hail";
    /**
     * String values named for job stages and statuses. This class never sets jobStatus or
     * jobLastStatus from them itself.
     */
    public static final String START_JOB = "startJob";
    public static final String INFORMED = "informed";
    public static final String COMPLETED = "completed";
    public static final String ACCEPTED = "accepted";
    public static final String ARRIVED = "arrived";
    public static final String ARRIVE = "arrive";
    public static final String STARTED = "started";
    public static final String FINISHED = "finished";
    public static final String ENDED = "ended";
    public static final String CANCELLED = "cancelled";
    public static final String CLIENT_CANCELLED = "clientJobCancelled";
    public static final String IN_PROGRESS = "inprogress";
    public static final String ON_WAY = "onway";
    public static final String WAIT = "wait";
    public static final String HAIL_JOB_TYPE = "abc";
    public static final String JOB_FINISH = "jobFinish";
    public static final String FINISHED_UPFRONT = "upFrontJobFinish";
    public static final String CHARGED = "charged";



    /**
     * Android finds this creator by the field name CREATOR when it rebuilds a JobInfo from a
     * Parcel, so the field must stay public, static and named exactly this.
     */
    public static final Creator<JobInfo> CREATOR = new Creator<JobInfo>() {
        @Override
        public JobInfo createFromParcel(Parcel in) {
            return new JobInfo(in);
        }

        @Override
        public JobInfo[] newArray(int size) {
            // Returns an array of the given size with every slot null. Android fills it when it
            // reads a typed array of JobInfo.
            return new JobInfo[size];
        }
    };


    /**
     * One latitude and longitude pair, plus a time string, for each stage of the job. If nothing
     * sets them, the doubles read 0.0 and the strings read null, and a reader cannot tell an unset
     * pair from a real reading of 0.0.
     */
    public double jobAceptedlat;
    public double jobAceptedlon;
    public String jobAceptedTime;
    public double jobArrivedlat;
    public double jobArrivedlon;
    public String jobArrivedTime;
    public double jobStartlat;
    public double jobStartlon;
    public String jobStartTime;
    public double jobEndlat;
    public double jobEndlon;
    public String jobEndTime;
    public double jobCompletedlon;
    public double jobCompletedlat;
    public double jobFinishedlat;
    public double jobFinishedlon;
    public String jobFinishedTime;
    public String jobCompletedTime;
    /**
     * Written to and read back from the Parcel like the other public fields. This class does
     * nothing else with it.
     */
    public String trackId;


    /**
     * Held as strings rather than numbers. They are copied through the Parcel unchanged, so any
     * parsing happens where they are read.
     */
    String arriveDistance;
    String arriveCost;
    String startedDistance;
    String finishedDistance;

    private String jobWaitTime;
    private String jobStatus;
    private double jobDestinationLongitude;
    private double jobOriginLongitude;
    private String jobOriginAddress;
    private double jobDestinationLatitude;
    private String jobDestinationAddress;
    private String jobFee;
    private String etaTime;
    private double distance;
    /**
     * The JSON key "_id" fills this field; a key named "id" would not.
     */
    @SerializedName("_id")
    private String id;
    private String created;
    private double jobOriginLatitude;
    private String jobCarType;
    /**
     * Three doubles in one declaration. All three are parceled, but at separate points: jobTip
     * after jobOriginLongitude, jobTollFee after fare, and jobTotalTime near the end.
     */
    private double jobTip, jobTollFee, jobTotalTime;
    private String jobCompleteTime;
    private String passengerNumber;
    private Driver driver;
    private String jobCancelBy;
    private Client client;
    /**
     * Both are doubles and both are parceled straight after jobDestinationLongitude. That position
     * must be kept in both parcel methods.
     */
    private double bookingCharge, serviceCharge;
    private String signatureImage;
    /**
     * Written and read with writeFloat and readFloat, the only float in the parcel. Changing its
     * type means changing both calls to match.
     */
    private float rating;
    private String comment;
    private String roundedOffMsg;
    private boolean isRoundedOff;
    private String jobCancelReason;
    /**
     * Flag, message and invoice carried alongside the job data. All three are parceled; the flag
     * travels as one byte.
     */
    private boolean success;
    private String invoice;
    private String message;
    private FareQuote fare;
    /**
     * Four doubles in one declaration. totalFare is parceled early, with totalMile;
     * bookingServiceCharge and companyCharge after jobCancelReason; jobFlatFee near the end.
     */
    private double totalFare, bookingServiceCharge, companyCharge, jobFlatFee;
    private double totalMile;
    private String jobType;
    private String jobPaymentType;
    private boolean handsOnAssistance;
    private String clientToken;
    private String jobLastStatus;
    /**
     * A second person record of the smaller ClientBean shape, with name and contact number only.
     * It is parceled separately from client, so either one may be null on its own.
     */
    private ClientBean priorityClient;
    /**
     * Per-stage objects holding a time and a coordinate list. None is Parcelable, and none is
     * written by writeToParcel, so they do not survive a Parcel round trip.
     */
    private JobCancelledBean jobCancelled;
    private JobFinishedBean jobFinished;
    private JobCompletedBean jobCompleted;
    private JobStartedBean jobStarted;
    private JobStartedBean startedBean;
    private JobArrivedBean arrivedBean;
    /**
     * Four stage durations in whole minutes. They are written right after jobAceptedTime, not
     * where they are declared, and the constructor must read them at that same point.
     */
    int minutesAcceptedtoArrived, minutesArrivedtoStarted, minutesStartedtoCompleted, minutesCompletedtofinshed;
    /**
     * Not written to the Parcel, so it reads 0 after a round trip unless it is set again.
     */
    int jobMinutes;
    /**
     * Not written to the Parcel, and FareFormula is not Parcelable, so it reads null after a round
     * trip.
     */
    FareFormula formula;


    public String getJobPaymentType() {
        return jobPaymentType;
    }

    public void setJobPaymentType(String jobPaymentType) {
        this.jobPaymentType = jobPaymentType;
    }

    /**
     * The accepted, arrived and informed stage objects, declared here among the accessors. Like
     * the other stage beans they are left out of the Parcel.
     */
    private JobAcceptedBean jobAccepted;
    private JobArrivedBean jobArrived;
    private JobInformedBean jobInformed;

    private JobInformedBean informedBean;
    private JobCancelledBean cancelledBean;
    private JobCompletedBean completedBean;
    private JobAcceptedBean acceptedBean;

    /**
     * Written as the last byte of the JobInfo parcel, after comment.
     */
    private boolean upFront;

    public boolean isUpFront() {
        return upFront;
    }

    public void setUpFront(boolean upFront) {
        this.upFront = upFront;
    }

    /**
     * Rebuilds a JobInfo by reading values in exactly the order and types writeToParcel wrote
     * them. A Parcel has no field names, so one read added, removed or moved on one side shifts
     * every later read. For example, if jobTip were written but not read, driver would be read
     * from the bytes of that double.
     */
    protected JobInfo(Parcel in) {
        jobAceptedlat = in.readDouble();
        jobAceptedlon = in.readDouble();
        jobAceptedTime = in.readString();
        // Read here, between the accepted time and the arrived position, because writeToParcel
        // writes them at this point. It is not the order in which they are declared.
        minutesAcceptedtoArrived = in.readInt();
        minutesArrivedtoStarted = in.readInt();
        minutesStartedtoCompleted = in.readInt();
        minutesCompletedtofinshed = in.readInt();
        jobArrivedlat = in.readDouble();
        jobArrivedlon = in.readDouble();
        jobArrivedTime = in.readString();
        jobStartlat = in.readDouble();
        jobStartlon = in.readDouble();
        jobStartTime = in.readString();
        jobEndlat = in.readDouble();
        jobEndlon = in.readDouble();
        // Longitude comes before latitude for the completed position on both sides. Swapping only
        // one side would exchange the two values silently.
        jobCompletedlon = in.readDouble();
        jobCompletedlat = in.readDouble();
        jobFinishedlat = in.readDouble();
        jobFinishedlon = in.readDouble();
        jobFinishedTime = in.readString();
        jobCompletedTime = in.readString();
        jobEndTime = in.readString();
        jobWaitTime = in.readString();
        jobStatus = in.readString();
        jobDestinationLongitude = in.readDouble();
        bookingCharge = in.readDouble();
        serviceCharge = in.readDouble();
        jobOriginAddress = in.readString();
        jobDestinationLatitude = in.readDouble();
        jobDestinationAddress = in.readString();
        jobFee = in.readString();
        etaTime = in.readString();
        distance = in.readDouble();
        id = in.readString();
        roundedOffMsg = in.readString();
        jobPaymentType = in.readString();
        trackId = in.readString();
        created = in.readString();
        invoice = in.readString();
        message = in.readString();
        totalFare = in.readDouble();
        totalMile = in.readDouble();
        // A boolean travels as one byte: 1 for true, 0 for false. Any non-zero byte reads back as
        // true.
        success = in.readByte() != 0;
        isRoundedOff = in.readByte() != 0;
        jobType = in.readString();
        clientToken = in.readString();
        jobOriginLatitude = in.readDouble();
        // The origin longitude is read here, next to the origin latitude, far from the destination
        // longitude read near the top. This must match its place in writeToParcel.
        jobOriginLongitude = in.readDouble();
        jobTip = in.readDouble();
        // Each nested object is read with its own class loader so its class can be found. A null
        // written by writeParcelable comes back as null here.
        driver = in.readParcelable(Driver.class.getClassLoader());
        jobCarType = in.readString();
        passengerNumber = in.readString();
        jobCompleteTime = in.readString();
        jobCancelBy = in.readString();
        client = in.readParcelable(Client.class.getClassLoader());
        // FareQuote must itself be Parcelable, since it is written with writeParcelable and read
        // back with readParcelable at this position.
        fare = in.readParcelable(FareQuote.class.getClassLoader());
        jobTollFee = in.readDouble();
        priorityClient = in.readParcelable(ClientBean.class.getClassLoader());
        jobCancelReason = in.readString();
        bookingServiceCharge = in.readDouble();
        companyCharge = in.readDouble();
        jobLastStatus = in.readString();
        arriveDistance = in.readString();
        startedDistance = in.readString();
        finishedDistance = in.readString();
        arriveCost = in.readString();
        jobTotalTime = in.readDouble();
        jobFlatFee = in.readDouble();
        handsOnAssistance = in.readByte() != 0;
        signatureImage = in.readString();
        rating = in.readFloat();
        comment = in.readString();
        // The last value in the stream. A new parceled field is easiest to add after this read and
        // after the matching last write in writeToParcel.
        upFront = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(jobAceptedlat);
        dest.writeDouble(jobAceptedlon);
        dest.writeString(jobAceptedTime);
        dest.writeInt(minutesAcceptedtoArrived);
        dest.writeInt(minutesArrivedtoStarted);
        dest.writeInt(minutesStartedtoCompleted);
        dest.writeInt(minutesCompletedtofinshed);
        dest.writeDouble(jobArrivedlat);
        dest.writeDouble(jobArrivedlon);
        dest.writeString(jobArrivedTime);
        dest.writeDouble(jobStartlat);
        dest.writeDouble(jobStartlon);
        dest.writeString(jobStartTime);
        dest.writeDouble(jobEndlat);
        dest.writeDouble(jobEndlon);
        dest.writeDouble(jobCompletedlon);
        dest.writeDouble(jobCompletedlat);
        dest.writeDouble(jobFinishedlat);
        dest.writeDouble(jobFinishedlon);
        dest.writeString(jobFinishedTime);
        dest.writeString(jobCompletedTime);
        dest.writeString(jobEndTime);
        dest.writeString(jobWaitTime);
        dest.writeString(jobStatus);
        dest.writeDouble(jobDestinationLongitude);
        dest.writeDouble(bookingCharge);
        dest.writeDouble(serviceCharge);
        dest.writeString(jobOriginAddress);
        dest.writeDouble(jobDestinationLatitude);
        dest.writeString(jobDestinationAddress);
        dest.writeString(jobFee);
        dest.writeString(etaTime);
        dest.writeDouble(distance);
        dest.writeString(id);
        dest.writeString(roundedOffMsg);
        dest.writeString(jobPaymentType);
        dest.writeString(trackId);
        dest.writeString(created);
        dest.writeString(invoice);
        dest.writeString(message);
        dest.writeDouble(totalFare);
        dest.writeDouble(totalMile);
        // Booleans are written as a single byte, 1 or 0, because this method writes them with
        // writeByte rather than a boolean call. The constructor reads them with the matching
        // readByte.
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeByte((byte) (isRoundedOff ? 1 : 0));
        dest.writeString(jobType);
        dest.writeString(clientToken);
        dest.writeDouble(jobOriginLatitude);
        dest.writeDouble(jobOriginLongitude);
        dest.writeDouble(jobTip);
        // Writes the nested object's class name and then its own fields, passing flags down. The
        // nested object's writeToParcel and Parcel constructor must agree in the same way.
        dest.writeParcelable(driver, flags);
        dest.writeString(jobCarType);
        dest.writeString(passengerNumber);
        dest.writeString(jobCompleteTime);
        dest.writeString(jobCancelBy);
        dest.writeParcelable(client, flags);
        dest.writeParcelable(fare, flags);
        dest.writeDouble(jobTollFee);
        dest.writeParcelable(priorityClient, flags);
        dest.writeString(jobCancelReason);
        dest.writeDouble(bookingServiceCharge);
        dest.writeDouble(companyCharge);
        dest.writeString(jobLastStatus);
        dest.writeString(arriveDistance);
        dest.writeString(startedDistance);
        dest.writeString(finishedDistance);
        dest.writeString(arriveCost);
        dest.writeDouble(jobTotalTime);
        dest.writeDouble(jobFlatFee);
        dest.writeByte((byte) (handsOnAssistance ? 1 : 0));
        dest.writeString(signatureImage);
        dest.writeFloat(rating);
        dest.writeString(comment);
        dest.writeByte((byte) (upFront ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Holds whatever was set or deserialized. It is null on an object rebuilt from a Parcel.
     */
    public FareFormula getFormula() {
        return formula;
    }

    public void setFormula(FareFormula formula) {
        this.formula = formula;
    }

    public double getJobArrivedlat() {
        return jobArrivedlat;
    }

    public void setJobArrivedlat(double jobArrivedlat) {
        this.jobArrivedlat = jobArrivedlat;
    }

    public double getJobArrivedlon() {
        return jobArrivedlon;
    }

    public void setJobArrivedlon(double jobArrivedlon) {
        this.jobArrivedlon = jobArrivedlon;
    }

    public double getJobStartlat() {
        return jobStartlat;
    }

    /**
     * Pairs with getJobStartlat even though the names differ ("Started" here, "Start" there).
     * Tools that match getters and setters by name will not pair them.
     */
    public void setJobStartedlat(double jobStartlat) {
        this.jobStartlat = jobStartlat;
    }

    public double getJobStartlon() {
        return jobStartlon;
    }

    public void setJobStartlon(double jobStartlon) {
        this.jobStartlon = jobStartlon;
    }

    public double getJobEndlat() {
        return jobEndlat;
    }

    public void setJobEndlat(double jobEndlat) {
        this.jobEndlat = jobEndlat;
    }

    public double getJobEndlon() {
        return jobEndlon;
    }

    public void setJobEndlon(double jobEndlon) {
        this.jobEndlon = jobEndlon;
    }


    public String getJobArrivedTime() {
        return jobArrivedTime;
    }

    public void setJobArrivedTime(String jobArrivedTime) {
        this.jobArrivedTime = jobArrivedTime;
    }

    /**
     * Returns jobStartTime. The setter is named setJobStartTime, so the two names do not match.
     */
    public String getJobStartedTime() {
        return jobStartTime;
    }

    public void setJobStartTime(String jobStartTime) {
        this.jobStartTime = jobStartTime;
    }

    public String getJobEndTime() {
        return jobEndTime;
    }

    public void setJobEndTime(String jobEndTime) {
        this.jobEndTime = jobEndTime;
    }

    public int getMinutesAcceptedtoArrived() {
        return minutesAcceptedtoArrived;
    }

    public void setMinutesAcceptedtoArrived(int minutesAcceptedtoArrived) {
        this.minutesAcceptedtoArrived = minutesAcceptedtoArrived;
    }

    public int getMinutesArrivedtoStarted() {
        return minutesArrivedtoStarted;
    }

    public void setMinutesArrivedtoStarted(int minutesArrivedtoStarted) {
        this.minutesArrivedtoStarted = minutesArrivedtoStarted;
    }

    public int getMinutesStartedtoCompleted() {
        return minutesStartedtoCompleted;
    }

    public void setMinutesStartedtoCompleted(int minutesStartedtoCompleted) {
        this.minutesStartedtoCompleted = minutesStartedtoCompleted;
    }

    public int getMinutesCompletedtofinshed() {
        return minutesCompletedtofinshed;
    }

    public void setMinutesCompletedtofinshed(int minutesCompletedtofinshed) {
        this.minutesCompletedtofinshed = minutesCompletedtofinshed;
    }


    public double getJobAceptedlat() {
        return jobAceptedlat;
    }

    public void setJobAceptedlat(double jobAceptedlat) {
        this.jobAceptedlat = jobAceptedlat;
    }

    public double getJobAceptedlon() {
        return jobAceptedlon;
    }

    public void setJobAceptedlon(double jobAceptedlon) {
        this.jobAceptedlon = jobAceptedlon;
    }

    public String getJobAceptedTime() {
        return jobAceptedTime;
    }

    public void setJobAceptedTime(String jobAceptedTime) {
        this.jobAceptedTime = jobAceptedTime;
    }

    public double getJobCompletedlon() {
        return jobCompletedlon;
    }

    public void setJobCompletedlon(double jobCompletedlon) {
        this.jobCompletedlon = jobCompletedlon;
    }

    public double getJobCompletedlat() {
        return jobCompletedlat;
    }

    public void setJobCompletedlat(double jobCompletedlat) {
        this.jobCompletedlat = jobCompletedlat;
    }

    public double getJobFinishedlat() {
        return jobFinishedlat;
    }

    public void setJobFinishedlat(double jobFinishedlat) {
        this.jobFinishedlat = jobFinishedlat;
    }

    public double getJobFinishedlon() {
        return jobFinishedlon;
    }

    public void setJobFinishedlon(double jobFinishedlon) {
        this.jobFinishedlon = jobFinishedlon;
    }

    public String getJobFinishedTime() {
        return jobFinishedTime;
    }

    public void setJobFinishedTime(String jobFinishedTime) {
        this.jobFinishedTime = jobFinishedTime;
    }

    public String getJobCompletedTime() {
        return jobCompletedTime;
    }

    public void setJobCompletedTime(String jobCompletedTime) {
        this.jobCompletedTime = jobCompletedTime;
    }

    public double getServiceCharge() {
        return serviceCharge;
    }

    public void setServiceCharge(double serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public double getBookingCharge() {
        return bookingCharge;
    }

    public void setBookingCharge(double bookingCharge) {
        this.bookingCharge = bookingCharge;
    }

    public String getSignatureImage() {
        return signatureImage;
    }

    public void setSignatureImage(String signatureImage) {
        this.signatureImage = signatureImage;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getRoundedOffMsg() {
        return roundedOffMsg;
    }

    public void setRoundedOffMsg(String roundedOffMsg) {
        this.roundedOffMsg = roundedOffMsg;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    /**
     * The field keeps the "is" prefix, so the getter is isRoundedOff and the setter is
     * setRoundedOff.
     */
    public boolean isRoundedOff() {
        return isRoundedOff;
    }

    public void setRoundedOff(boolean roundedOff) {
        isRoundedOff = roundedOff;
    }

    public String getJobCancelReason() {
        return jobCancelReason;
    }

    public void setJobCancelReason(String jobCancelReason) {
        this.jobCancelReason = jobCancelReason;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * No setter exists, so jobType is only filled by deserialization or by the Parcel constructor.
     */
    public String getJobType() {
        return jobType;
    }

    public boolean isHandsOnAssistance() {
        return handsOnAssistance;
    }

    public void setHandsOnAssistance(boolean handsOnAssistance) {
        this.handsOnAssistance = handsOnAssistance;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public double getTotalFare() {
        return totalFare;
    }

    public void setTotalFare(double totalFare) {
        this.totalFare = totalFare;
    }

    public double getTotalMile() {
        return totalMile;
    }

    public void setTotalMile(double totalMile) {
        this.totalMile = totalMile;
    }

    public String getInvoice() {
        return invoice;
    }

    public void setInvoice(String invoice) {
        this.invoice = invoice;
    }

    public String getClientToken() {
        return clientToken;
    }

    public void setClientToken(String clientToken) {
        this.clientToken = clientToken;
    }

    public String getJobWaitTime() {
        return jobWaitTime;
    }

    public void setJobWaitTime(String jobWaitTime) {
        this.jobWaitTime = jobWaitTime;
    }

    public String getJobStatus() {
        return jobStatus;
    }

    public void setJobStatus(String jobStatus) {
        this.jobStatus = jobStatus;
    }

    public double getJobDestinationLongitude() {
        return jobDestinationLongitude;
    }

    public void setJobDestinationLongitude(double jobDestinationLongitude) {
        this.jobDestinationLongitude = jobDestinationLongitude;
    }

    public String getJobOriginAddress() {
        return jobOriginAddress;
    }

    public void setJobOriginAddress(String jobOriginAddress) {
        this.jobOriginAddress = jobOriginAddress;
    }

    /**
     * No setter exists, so jobCancelBy only arrives through deserialization or the Parcel.
     */
    public String getJobCancelBy() {
        return jobCancelBy;
    }

    public double getJobDestinationLatitude() {
        return jobDestinationLatitude;
    }

    public void setJobDestinationLatitude(double jobDestinationLatitude) {
        this.jobDestinationLatitude = jobDestinationLatitude;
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

    public String getJobCarType() {
        return jobCarType;
    }

    public void setJobCarType(String jobCarType) {
        this.jobCarType = jobCarType;
    }

    public String getJobDestinationAddress() {
        return jobDestinationAddress;
    }

    public void setJobDestinationAddress(String jobDestinationAddress) {
        this.jobDestinationAddress = jobDestinationAddress;
    }

    public double getJobTip() {
        return jobTip;
    }

    public void setJobTip(double jobTip) {
        this.jobTip = jobTip;
    }

    public String getJobFee() {
        return jobFee;
    }

    public void setJobFee(String jobFee) {
        this.jobFee = jobFee;
    }

    public String getEtaTime() {
        return etaTime;
    }

    public void setEtaTime(String etaTime) {
        this.etaTime = etaTime;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public double getJobOriginLatitude() {
        return jobOriginLatitude;
    }

    public void setJobOriginLatitude(double jobOriginLatitude) {
        this.jobOriginLatitude = jobOriginLatitude;
    }

    /**
     * Parses passengerNumber with Integer.parseInt, for example "3" gives 3. A null, empty, padded
     * (" 3") or decimal ("2.0") value throws NumberFormatException, so callers must be sure the
     * string holds a plain integer.
     */
    public int getPassengers() {
        return Integer.parseInt(passengerNumber);
    }

    public double getJobOriginLongitude() {
        return jobOriginLongitude;
    }

    public void setJobOriginLongitude(double jobOriginLongitude) {
        this.jobOriginLongitude = jobOriginLongitude;
    }

    public Driver getDriver() {
        return driver;
    }

    public void setDriver(Driver driver) {
        this.driver = driver;
    }

    /**
     * No setter for client or fare; both come only from deserialization or the Parcel, and either
     * may be null.
     */
    public Client getClient() {
        return client;
    }

    public FareQuote getFare() {
        return fare;
    }

    public double getJobTollFee() {
        return jobTollFee;
    }

    public void setJobTollFee(double jobTollFee) {
        this.jobTollFee = jobTollFee;
    }

    public ClientBean getPriorityClient() {
        return priorityClient;
    }

    public void setPriorityClient(ClientBean priorityClient) {
        this.priorityClient = priorityClient;
    }

    /**
     * The stage-bean accessors below return null after a Parcel round trip, because none of these
     * fields is parceled.
     */
    public JobCancelledBean getJobCancelled() {
        return jobCancelled;
    }

    public void setJobCancelled(JobCancelledBean jobCancelled) {
        this.jobCancelled = jobCancelled;
    }


    public JobFinishedBean getJobFinished() {
        return jobFinished;
    }

    public void setJobFinished(JobFinishedBean jobFinished) {
        this.jobFinished = jobFinished;
    }


    public JobCompletedBean getJobCompleted() {
        return jobCompleted;
    }

    public void setJobCompleted(JobCompletedBean jobCompleted) {
        this.jobCompleted = jobCompleted;
    }

    public JobStartedBean getJobStarted() {
        return jobStarted;
    }

    public void setJobStarted(JobStartedBean jobStarted) {
        this.jobStarted = jobStarted;
    }

    public JobArrivedBean getJobArrived() {
        return jobArrived;
    }

    public void setJobArrived(JobArrivedBean jobArrived) {
        this.jobArrived = jobArrived;
    }

    public JobInformedBean getJobInformed() {
        return jobInformed;
    }

    public void setJobInformed(JobInformedBean jobInformed) {
        this.jobInformed = jobInformed;
    }

    public JobAcceptedBean getJobAccepted() {
        return jobAccepted;
    }

    public void setJobAccepted(JobAcceptedBean jobAccepted) {
        this.jobAccepted = jobAccepted;
    }

    public double getBookingServiceCharge() {
        return bookingServiceCharge;
    }

    public void setBookingServiceCharge(double bookingServiceCharge) {
        this.bookingServiceCharge = bookingServiceCharge;
    }

    public double getCompanyCharge() {
        return companyCharge;
    }

    public void setCompanyCharge(double companyCharge) {
        this.companyCharge = companyCharge;
    }

    public String getJobLastStatus() {
        return jobLastStatus;
    }

    public void setJobLastStatus(String jobLastStatus) {
        this.jobLastStatus = jobLastStatus;
    }

    public double getJobTotalTime() {
        return jobTotalTime;
    }

    public void setJobTotalTime(double jobTotalTime) {
        this.jobTotalTime = jobTotalTime;
    }

    public String getArriveDistance() {
        return arriveDistance;
    }

    public void setArriveDistance(String arriveDistance) {
        this.arriveDistance = arriveDistance;
    }

    public String getArriveCost() {
        return arriveCost;
    }

    public void setArriveCost(String arriveCost) {
        this.arriveCost = arriveCost;
    }

    public String getStartedDistance() {
        return startedDistance;
    }

    public void setStartedDistance(String startedDistance) {
        this.startedDistance = startedDistance;
    }

    public String getFinishedDistance() {
        return finishedDistance;
    }

    public void setFinishedDistance(String finishedDistance) {
        this.finishedDistance = finishedDistance;
    }

    /**
     * Reads 0 on an object rebuilt from a Parcel, because jobMinutes is not written to one.
     */
    public int getJobMinutes() {
        return jobMinutes;
    }

    public void setJobMinutes(int jobMinutes) {
        this.jobMinutes = jobMinutes;
    }

    public double getJobFlatFee() {
        return jobFlatFee;
    }

    public void setJobFlatFee(double jobFlatFee) {
        this.jobFlatFee = jobFlatFee;
    }

    /**
     * A two-field name and contact record used for priorityClient, with its own Parcel format of
     * two strings.
     */
    public static class ClientBean implements Parcelable {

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

        private String displayName;
        private String contactNumber;

        /**
         * The only constructor declared for this class. It reads displayName then contactNumber,
         * the same order writeToParcel writes them.
         */
        protected ClientBean(Parcel in) {
            displayName = in.readString();
            contactNumber = in.readString();
        }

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

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Must keep the order used by the Parcel constructor above: displayName first, then
         * contactNumber.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(displayName);
            dest.writeString(contactNumber);
        }
    }

    /**
     * A client record with name, id, image link and contact number, each parceled as a string.
     */
    public static class Client implements Parcelable {
        private String displayName;
        /**
         * Filled from the JSON key "_id".
         */
        @SerializedName("_id")
        private String id;
        private String profileImageURL;
        private String contactNumber;

        public static final Creator<Client> CREATOR = new Creator<Client>() {
            @Override
            public Client createFromParcel(Parcel in) {
                return new Client(in);
            }

            @Override
            public Client[] newArray(int size) {
                return new Client[size];
            }
        };

        public String getContactNumber() {
            return contactNumber;
        }

        public void setContactNumber(String contactNumber) {
            this.contactNumber = contactNumber;
        }

        /**
         * Reads displayName, id, profileImageURL and contactNumber in that order, matching
         * writeToParcel below. The getters come after the constructor in this class, but the read
         * order is what matters.
         */
        protected Client(Parcel in) {
            displayName = in.readString();
            id = in.readString();
            profileImageURL = in.readString();
            contactNumber = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(displayName);
            dest.writeString(id);
            dest.writeString(profileImageURL);
            dest.writeString(contactNumber);
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getProfileImageURL() {
            return profileImageURL;
        }

        public void setProfileImageURL(String profileImageURL) {
            this.profileImageURL = profileImageURL;
        }
    }

    /**
     * A driver record that contains a DriverCompany. The company is the first item in the driver's
     * own Parcel format.
     */
    public static class Driver implements Parcelable {

        public static final Creator<Driver> CREATOR = new Creator<Driver>() {
            @Override
            public Driver createFromParcel(Parcel in) {
                return new Driver(in);
            }

            @Override
            public Driver[] newArray(int size) {
                return new Driver[size];
            }
        };

        private DriverCompany driverCompany;
        private String driverCarNumber;
        private String displayName;
        /**
         * Filled from the JSON key "_id", like the other id fields in this file.
         */
        @SerializedName("_id")
        private String id;
        private String driverCar;
        private String profileImageURL;
        private String driverCarColor;
        private String driverCarModel;

        /**
         * Reads the nested company first, then seven strings. A null company written by
         * writeToParcel reads back as null.
         */
        protected Driver(Parcel in) {
            driverCompany = in.readParcelable(DriverCompany.class.getClassLoader());
            driverCarNumber = in.readString();
            displayName = in.readString();
            id = in.readString();
            driverCar = in.readString();
            profileImageURL = in.readString();
            driverCarColor = in.readString();
            driverCarModel = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public DriverCompany getDriverCompany() {
            return driverCompany;
        }

        public void setDriverCompany(DriverCompany driverCompany) {
            this.driverCompany = driverCompany;
        }

        public String getDriverCarNumber() {
            return driverCarNumber;
        }

        public void setDriverCarNumber(String driverCarNumber) {
            this.driverCarNumber = driverCarNumber;
        }

        public String getDriverCarColor() {
            return driverCarColor;
        }

        public void setDriverCarColor(String driverCarColor) {
            this.driverCarColor = driverCarColor;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDriverCarModel() {
            return driverCarModel;
        }

        public void setDriverCarModel(String driverCarModel) {
            this.driverCarModel = driverCarModel;
        }

        public String getDriverCar() {
            return driverCar;
        }

        public void setDriverCar(String driverCar) {
            this.driverCar = driverCar;
        }

        public String getProfileImageURL() {
            return profileImageURL;
        }

        public void setProfileImageURL(String profileImageURL) {
            this.profileImageURL = profileImageURL;
        }

        /**
         * Writes the company and then the same seven strings in the order the constructor reads
         * them. It sits after the accessors, but any change must still be mirrored in the
         * constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(driverCompany, flags);
            dest.writeString(driverCarNumber);
            dest.writeString(displayName);
            dest.writeString(id);
            dest.writeString(driverCar);
            dest.writeString(profileImageURL);
            dest.writeString(driverCarColor);
            dest.writeString(driverCarModel);
        }

        /**
         * A company record nested in Driver: a name and an id, parceled as two strings.
         */
        public static class DriverCompany implements Parcelable {

            public static final Creator<DriverCompany> CREATOR = new Creator<DriverCompany>() {
                @Override
                public DriverCompany createFromParcel(Parcel in) {
                    return new DriverCompany(in);
                }

                @Override
                public DriverCompany[] newArray(int size) {
                    return new DriverCompany[size];
                }
            };

            /**
             * Filled from the JSON key "displayName", not "companyName". Renaming the Java field
             * does not change which key it reads.
             */
            @SerializedName("displayName")
            private String companyName;
            @SerializedName("_id")
            private String id;

            /**
             * Reads companyName then id, matching the write order in writeToParcel.
             */
            protected DriverCompany(Parcel in) {
                companyName = in.readString();
                id = in.readString();
            }

            public String getCompanyName() {
                return companyName;
            }

            public void setCompanyName(String companyName) {
                this.companyName = companyName;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(companyName);
                dest.writeString(id);
            }
        }
    }


    /**
     * A stage record with a time string and a coordinate list. It is not Parcelable, and it has no
     * constructor beyond the default.
     */
    public static class JobAcceptedBean {
        private String time;
        /**
         * A plain list of boxed Doubles. Nothing here checks its length, its order or nulls in it,
         * so readers must not assume it holds two values.
         */
        private List<Double> coords;


        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public List<Double> getCoords() {
            return coords;
        }

        public void setCoords(List<Double> coords) {
            this.coords = coords;
        }

    }

    /**
     * The same time-and-coords shape as JobAcceptedBean, kept as a separate type for the informed
     * stage.
     */
    public static class JobInformedBean {
        private String time;
        private List<Double> coords;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public List<Double> getCoords() {
            return coords;
        }

        public void setCoords(List<Double> coords) {
            this.coords = coords;
        }
    }

    /**
     * The arrived-stage record, which also carries a distance and a cost as doubles besides the
     * time and coords.
     */
    public static class JobArrivedBean {

        /**
         * The Java field name ends in X, but the JSON key it maps to is "distance".
         */
        @SerializedName("distance")
        private double distanceX;
        private double cost;
        private String time;
        private List<Double> coords;

        public double getCost() {
            return cost;
        }

        public void setCost(double cost) {
            this.cost = cost;
        }

        public double getDistanceX() {
            return distanceX;
        }

        /**
         * The parameter is named distance but sets distanceX, the field mapped to the "distance"
         * key.
         */
        public void setDistanceX(double distance) {
            this.distanceX = distance;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public List<Double> getCoords() {
            return coords;
        }

        public void setCoords(List<Double> coords) {
            this.coords = coords;
        }
    }

    /**
     * Same time-and-coords shape as the other stage beans. startedBean and jobStarted both use
     * this type.
     */
    public static class JobStartedBean {
        private String time;
        private List<Double> coords;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public List<Double> getCoords() {
            return coords;
        }

        public void setCoords(List<Double> coords) {
            this.coords = coords;
        }


    }

    /**
     * Same time-and-coords shape, for the completed stage. It is referenced by jobCompleted and
     * completedBean.
     */
    public static class JobCompletedBean {
        private String time;
        private List<Double> coords;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public List<Double> getCoords() {
            return coords;
        }

        public void setCoords(List<Double> coords) {
            this.coords = coords;
        }
    }

    /**
     * Same time-and-coords shape, for the finished stage, and not Parcelable.
     */
    public static class JobFinishedBean {
        private String time;
        private List<Double> coords;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public List<Double> getCoords() {
            return coords;
        }

        public void setCoords(List<Double> coords) {
            this.coords = coords;
        }
    }

    /**
     * Same time-and-coords shape, for the cancelled stage. jobCancelled and cancelledBean use it.
     */
    public static class JobCancelledBean {
        private String time;
        private List<Double> coords;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public List<Double> getCoords() {
            return coords;
        }

        public void setCoords(List<Double> coords) {
            this.coords = coords;
        }
    }


    /**
     * Holds fare settings only; no fare is computed in this class. It is not Parcelable, so it is
     * lost when the enclosing JobInfo is parceled.
     */
    public static class FareFormula {
        /**
         * Kept as a String while the other settings are doubles, so any arithmetic on it needs
         * parsing first.
         */
        private String companyInTake;
        /**
         * Three doubles in one declaration. Each is plain data with a getter and a setter, and
         * nothing here checks their ranges.
         */
        private double serviceCharge, serviceMinimumCharge, serviceMinimumLimit;

        public String getCompanyInTake() {
            return companyInTake;
        }

        public void setCompanyInTake(String companyInTake) {
            this.companyInTake = companyInTake;
        }

        public double getServiceCharge() {
            return serviceCharge;
        }

        public void setServiceCharge(double serviceCharge) {
            this.serviceCharge = serviceCharge;
        }

        public double getServiceMinimumCharge() {
            return serviceMinimumCharge;
        }

        public void setServiceMinimumCharge(double serviceMinimumCharge) {
            this.serviceMinimumCharge = serviceMinimumCharge;
        }

        public double getServiceMinimumLimit() {
            return serviceMinimumLimit;
        }

        public void setServiceMinimumLimit(double serviceMinimumLimit) {
            this.serviceMinimumLimit = serviceMinimumLimit;
        }
    }

}
