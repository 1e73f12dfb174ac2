/*
 * Holds one chosen point and its address text. It can be changed after construction through
 * setters and passed between screens by writing its three values to a Parcel.
 */
package driver.cab.com.qalb.communication.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picked place: latitude, longitude and its address text. Passed back from the map screen as a
 * Parcelable.
 */
public class TargetLocation implements Parcelable {

    /**
     * Android finds this by the exact name CREATOR when reading a TargetLocation from a Parcel.
     */
    public static final Creator<TargetLocation> CREATOR = new Creator<TargetLocation>() {
        @Override
        public TargetLocation createFromParcel(Parcel in) {
            return new TargetLocation(in);
        }

        @Override
        public TargetLocation[] newArray(int size) {
            return new TargetLocation[size];
        }
    };

    /**
     * The coordinates are primitive doubles that default to 0.0; address may be null and comes
     * back as null after parceling.
     */
    private double latitude;
    private double longitude;
    private String address;

    public TargetLocation(double latitude, double longitude, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    /**
     * Reads in the order writeToParcel writes: latitude, longitude, address.
     */
    protected TargetLocation(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
        address = in.readString();
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * Takes a boxed Double, so passing null throws a NullPointerException when it is unboxed into
     * the double field.
     */
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Same unboxing rule as setLatitude: a null argument throws.
     */
    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Two doubles, then a string; if the Parcel constructor's order ever differs, latitude and
        // longitude trade places with no error.
        parcel.writeDouble(latitude);
        parcel.writeDouble(longitude);
        parcel.writeString(address);
    }
}
