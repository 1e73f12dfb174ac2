/*
 * Holds a priced fare result and moves it between Android components as a Parcel. The result
 * covers base fare, rates, distance and time totals, tip, fees, total, units, a message and a
 * success flag. The parcel constructor and writeToParcel handle the same sixteen fields in the
 * same sequence, which is what lets each value land back in its own field. The class declares no
 * no-argument constructor, so code outside its package and subclasses obtains instances through
 * CREATOR.
 */
package driver.cab.com.qalb.communication.models;

import android.os.Parcel;
import android.os.Parcelable;

public class FareQuote implements Parcelable {
    private String message;
    private double distance;
    private double jobTip;
    private double baseFare;
    private double totalFare;
    private double jobFee;
    /**
     * Duration is kept as text rather than a number and is parceled as a string.
     */
    private String timeDuration;
    private double perMinuteRate;
    private double totalMile;
    private double perMile;
    private double totalMinuteRate;
    private String distanceUnit;
    private String priceUnit;
    private double bookingServiceCharge;
    /**
     * Separate from perMinuteRate. Each has its own parcel slot: perMinuteRate comes right after
     * timeDuration, and perMinute comes just before the success byte.
     */
    private double perMinute;
    private boolean success;

    public double getJobFee() {
        return jobFee;
    }

    public void setJobFee(double jobFee) {
        this.jobFee = jobFee;
    }

    /**
     * Reads in the order writeToParcel writes: message, five doubles, timeDuration, four doubles,
     * the two unit strings, two doubles, then the flag byte. Adding a field means inserting the
     * read and the write at the same position in both methods.
     */
    protected FareQuote(Parcel in) {
        message = in.readString();
        distance = in.readDouble();
        jobTip = in.readDouble();
        baseFare = in.readDouble();
        totalFare = in.readDouble();
        jobFee = in.readDouble();
        timeDuration = in.readString();
        perMinuteRate = in.readDouble();
        totalMile = in.readDouble();
        perMile = in.readDouble();
        totalMinuteRate = in.readDouble();
        distanceUnit = in.readString();
        priceUnit = in.readString();
        bookingServiceCharge = in.readDouble();
        perMinute = in.readDouble();
        // Any non-zero byte reads as true, though writeToParcel only writes 1 or 0.
        success = in.readByte() != 0;
    }

    public double getPerMinute() {
        return perMinute;
    }

    public void setPerMinute(double perMinute) {
        this.perMinute = perMinute;
    }

    public double getJobTip() {
        return jobTip;
    }

    public void setJobTip(double jobTip) {
        this.jobTip = jobTip;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        dest.writeDouble(distance);
        dest.writeDouble(jobTip);
        dest.writeDouble(baseFare);
        dest.writeDouble(totalFare);
        dest.writeDouble(jobFee);
        dest.writeString(timeDuration);
        dest.writeDouble(perMinuteRate);
        dest.writeDouble(totalMile);
        dest.writeDouble(perMile);
        dest.writeDouble(totalMinuteRate);
        dest.writeString(distanceUnit);
        dest.writeString(priceUnit);
        dest.writeDouble(bookingServiceCharge);
        dest.writeDouble(perMinute);
        // The flag goes out as one byte, 1 for true and 0 for false, matching the non-zero test on
        // read.
        dest.writeByte((byte) (success ? 1 : 0));
    }

    public static final Creator<FareQuote> CREATOR = new Creator<FareQuote>() {
        @Override
        public FareQuote createFromParcel(Parcel in) {
            return new FareQuote(in);
        }

        @Override
        public FareQuote[] newArray(int size) {
            return new FareQuote[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getBaseFare() {
        return baseFare;
    }

    public void setBaseFare(double baseFare) {
        this.baseFare = baseFare;
    }

    public double getTotalFare() {
        return totalFare;
    }

    public void setTotalFare(double totalFare) {
        this.totalFare = totalFare;
    }

    public String getTimeDuration() {
        return timeDuration;
    }

    public void setTimeDuration(String timeDuration) {
        this.timeDuration = timeDuration;
    }

    /**
     * Reads and writes the perMinuteRate field, which is distinct from the perMinute value behind
     * getPerMinute.
     */
    public double getPerMinuteRate2() {
        return perMinuteRate;
    }

    public void setPerMinuteRate2(double perMinuteRate) {
        this.perMinuteRate = perMinuteRate;
    }

    public double getTotalMile() {
        return totalMile;
    }

    public void setTotalMile(double totalMile) {
        this.totalMile = totalMile;
    }

    public double getPerMile() {
        return perMile;
    }

    public void setPerMile(double perMile) {
        this.perMile = perMile;
    }

    public double getTotalMinuteRate() {
        return totalMinuteRate;
    }

    public void setTotalMinuteRate(double totalMinuteRate) {
        this.totalMinuteRate = totalMinuteRate;
    }

    public String getDistanceUnit() {
        return distanceUnit;
    }

    public void setDistanceUnit(String distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    public double getBookingServiceCharge() {
        return bookingServiceCharge;
    }

    public void setBookingServiceCharge(double bookingServiceCharge) {
        this.bookingServiceCharge = bookingServiceCharge;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }


}
