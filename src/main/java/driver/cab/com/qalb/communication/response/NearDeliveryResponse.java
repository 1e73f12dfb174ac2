/*
 * The outer class has no fields of its own and only holds the nested Delivery type for deliveries
 * that await a driver. A Delivery is filled from JSON and then passed between screens as a
 * Parcelable. writeToParcel writes its fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order.
 */
package driver.cab.com.qalb.communication.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Deliveries waiting for a driver near the driver's position.
 */
public class NearDeliveryResponse {

    /**
     * A waiting delivery as shown on the map and in the offer dialog. originCoords is
     * [longitude, latitude]. Passed to the dialog as a Parcelable.
     */
    public static class Delivery implements Parcelable {

        /**
         * Android rebuilds a Delivery from a Parcel through this object, so it must stay public,
         * static and named CREATOR.
         */
        public static final Creator<Delivery> CREATOR = new Creator<Delivery>() {
            @Override
            public Delivery createFromParcel(Parcel in) {
                return new Delivery(in);
            }

            @Override
            public Delivery[] newArray(int size) {
                return new Delivery[size];
            }
        };

        private String _id;
        private String title;
        private String endDate;
        private String originAddress;
        private String destinationAddress;
        private List<Double> originCoords;

        /**
         * Reads in the order writeToParcel writes.
         */
        @SuppressWarnings("unchecked")
        protected Delivery(Parcel in) {
            _id = in.readString();
            title = in.readString();
            endDate = in.readString();
            originAddress = in.readString();
            destinationAddress = in.readString();
            // Restores the coordinate list that writeList wrote. If a null list was written, this
            // reads back null.
            originCoords = in.readArrayList(Double.class.getClassLoader());
        }

        public String get_id() {
            return _id;
        }

        public String getTitle() {
            return title;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getOriginAddress() {
            return originAddress;
        }

        public String getDestinationAddress() {
            return destinationAddress;
        }

        /**
         * [longitude, latitude].
         */
        public List<Double> getOriginCoords() {
            return originCoords;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(_id);
            dest.writeString(title);
            dest.writeString(endDate);
            dest.writeString(originAddress);
            dest.writeString(destinationAddress);
            dest.writeList(originCoords);
        }
    }
}
