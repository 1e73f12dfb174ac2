/*
 * Wraps the client who called for a driver; getClient returns null when the payload lacks a client
 * object. The nested Client is parsed from JSON and then handed to the call screen as a
 * Parcelable. writeToParcel and the Parcel constructor move the same five fields in the same
 * order.
 */
package driver.cab.com.qalb.communication.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A client's call for a driver ("callDriver"): the calling client.
 */
public class OnDriverResponse {

    private Client client;

    public Client getClient() {
        return client;
    }

    /**
     * The calling client: id, name, picture and the position the call was made from (the pickup).
     * Passed to the call screen as a Parcelable.
     */
    public static class Client implements Parcelable {

        /**
         * Android rebuilds a Client from a Parcel through this object, so it must stay public,
         * static and named CREATOR.
         */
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

        /**
         * Bound to the JSON key "_id".
         */
        @SerializedName("_id")
        private String id;
        private String displayName;
        private String profileImageURL;
        private double latitude;
        private double longitude;

        /**
         * Reads in the order writeToParcel writes.
         */
        protected Client(Parcel in) {
            id = in.readString();
            displayName = in.readString();
            profileImageURL = in.readString();
            // The two doubles are read after the three strings, to match the write order. Reading
            // them earlier would scramble every value.
            latitude = in.readDouble();
            longitude = in.readDouble();
        }

        public String getId() {
            return id;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getProfileImageURL() {
            return profileImageURL;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(displayName);
            dest.writeString(profileImageURL);
            dest.writeDouble(latitude);
            dest.writeDouble(longitude);
        }
    }
}
