/*
 * writeToParcel writes ten strings, two coordinate lists and nine nested Parcelables, and the
 * Parcel constructor reads them back in the same sequence. Each nested bean (DriverBean, its
 * DriverCompanyBean, FareBean, StatusBean) repeats the same write-then-read pattern for its own
 * fields. writeParcelable records each nested object's class, so readParcelable can find that
 * class's CREATOR, and a null nested object comes back as null. Fields have getters only, so once
 * filled a Delivery is not changed through this class.
 */
package driver.cab.com.qalb.communication.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A delivery job. Gson fills it from the delivery replies and pushes (field names are the JSON
 * keys), and it travels between screens as a Parcelable. originCoords and destinationCoords are
 * [longitude, latitude]. The status objects (accepted ... cancelled) carry the time the delivery
 * reached that status and are null until it has.
 */
public class Delivery implements Parcelable {

    /**
     * Android finds this by the exact name CREATOR.
     */
    public static final Creator<Delivery> CREATOR = new Creator<Delivery>() {
        @Override
        public Delivery createFromParcel(Parcel in) {
            // Called by Android when rebuilding a Delivery from a Parcel; it hands the work to the
            // protected Parcel constructor.
            return new Delivery(in);
        }

        @Override
        public Delivery[] newArray(int size) {
            // Lets Android allocate a typed array when a group of deliveries is unparceled.
            return new Delivery[size];
        }
    };

    /**
     * _id has no SerializedName annotation, so the field name itself must match the JSON key.
     */
    private String _id;
    private String status;
    private String title;
    private String description;
    private String receiverName;
    private String receiverPhone;
    private String startDate;
    private String endDate;
    private String originAddress;
    private String destinationAddress;
    /**
     * For a point at latitude 51.5, longitude -0.12 the list is [-0.12, 51.5], so building a
     * LatLng needs get(1) first and get(0) second.
     */
    private List<Double> originCoords;
    private List<Double> destinationCoords;
    /**
     * The type is shared with JobInfo; it must be Parcelable for the writeParcelable call below.
     */
    private JobInfo.Client client;
    private DriverBean driver;
    /**
     * fare sits at the delivery's top level even though its type is nested inside DriverBean.
     */
    private DriverBean.FareBean fare;
    /**
     * Checking which of these are non-null shows how far the delivery got; for example, accepted
     * and arrived set with started null means not yet started.
     */
    private StatusBean accepted;
    private StatusBean arrived;
    private StatusBean started;
    private StatusBean completed;
    private StatusBean finished;
    private StatusBean cancelled;

    /**
     * Reads must follow the order and types of writeToParcel exactly.
     */
    @SuppressWarnings("unchecked")
    protected Delivery(Parcel in) {
        // The ten strings come first, in declaration order from _id to destinationAddress; a
        // string written as null reads back as null.
        _id = in.readString();
        status = in.readString();
        title = in.readString();
        description = in.readString();
        receiverName = in.readString();
        receiverPhone = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        originAddress = in.readString();
        destinationAddress = in.readString();
        // A list written as null reads back as null.
        originCoords = in.readArrayList(Double.class.getClassLoader());
        // readArrayList returns a raw ArrayList, which is why the unchecked warning is suppressed;
        // Double elements are read by their type tag, so the class loader only matters for
        // Parcelable elements.
        destinationCoords = in.readArrayList(Double.class.getClassLoader());
        // readParcelable reads the class name that writeParcelable stored, then uses that class's
        // CREATOR.
        client = in.readParcelable(JobInfo.Client.class.getClassLoader());
        driver = in.readParcelable(DriverBean.class.getClassLoader());
        fare = in.readParcelable(DriverBean.FareBean.class.getClassLoader());
        // The six status beans follow in the fixed order accepted, arrived, started, completed,
        // finished, cancelled.
        accepted = in.readParcelable(StatusBean.class.getClassLoader());
        arrived = in.readParcelable(StatusBean.class.getClassLoader());
        started = in.readParcelable(StatusBean.class.getClassLoader());
        completed = in.readParcelable(StatusBean.class.getClassLoader());
        finished = in.readParcelable(StatusBean.class.getClassLoader());
        cancelled = in.readParcelable(StatusBean.class.getClassLoader());
    }

    public String get_id() {
        return _id;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public String getStartDate() {
        return startDate;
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

    /**
     * [longitude, latitude].
     */
    public List<Double> getDestinationCoords() {
        return destinationCoords;
    }

    public JobInfo.Client getClient() {
        return client;
    }

    public DriverBean getDriver() {
        return driver;
    }

    public DriverBean.FareBean getFare() {
        return fare;
    }

    public StatusBean getAccepted() {
        return accepted;
    }

    public StatusBean getArrived() {
        return arrived;
    }

    public StatusBean getStarted() {
        return started;
    }

    public StatusBean getCompleted() {
        return completed;
    }

    public StatusBean getFinished() {
        return finished;
    }

    public StatusBean getCancelled() {
        return cancelled;
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor.
        dest.writeString(_id);
        dest.writeString(status);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(receiverName);
        dest.writeString(receiverPhone);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(originAddress);
        dest.writeString(destinationAddress);
        // writeList tags each Double with its type, which is what lets readArrayList rebuild the
        // values without a Double-specific reader.
        dest.writeList(originCoords);
        dest.writeList(destinationCoords);
        // flags are passed on unchanged, so nested beans write in the same context as this
        // Delivery.
        dest.writeParcelable(client, flags);
        dest.writeParcelable(driver, flags);
        dest.writeParcelable(fare, flags);
        // A new status added here needs the same position in the constructor, or every field read
        // after it gets shifted data.
        dest.writeParcelable(accepted, flags);
        dest.writeParcelable(arrived, flags);
        dest.writeParcelable(started, flags);
        dest.writeParcelable(completed, flags);
        dest.writeParcelable(finished, flags);
        dest.writeParcelable(cancelled, flags);
    }

    /**
     * The driver of the delivery. Only the driver's company is read.
     */
    public static class DriverBean implements Parcelable {

        public static final Creator<DriverBean> CREATOR = new Creator<DriverBean>() {
            @Override
            public DriverBean createFromParcel(Parcel in) {
                // Used by Delivery's readParcelable call to rebuild the driver.
                return new DriverBean(in);
            }

            @Override
            public DriverBean[] newArray(int size) {
                return new DriverBean[size];
            }
        };

        /**
         * driverCompany is the only field, so a DriverBean parcel holds just this one nested
         * Parcelable, which may be null.
         */
        private DriverCompanyBean driverCompany;

        protected DriverBean(Parcel in) {
            // Mirrors writeToParcel, which writes only this one value.
            driverCompany = in.readParcelable(DriverCompanyBean.class.getClassLoader());
        }

        public DriverCompanyBean getDriverCompany() {
            return driverCompany;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(driverCompany, flags);
        }

        /**
         * The driver's company; its id is the JSON key "_id".
         */
        public static class DriverCompanyBean implements Parcelable {

            public static final Creator<DriverCompanyBean> CREATOR = new Creator<DriverCompanyBean>() {
                @Override
                public DriverCompanyBean createFromParcel(Parcel in) {
                    return new DriverCompanyBean(in);
                }

                @Override
                public DriverCompanyBean[] newArray(int size) {
                    return new DriverCompanyBean[size];
                }
            };

            /**
             * The only field, written and read as a single string.
             */
            private String _id;

            protected DriverCompanyBean(Parcel in) {
                _id = in.readString();
            }

            public String get_id() {
                return _id;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(_id);
            }
        }

        /**
         * The fare of a delivery: a fixed base fare for the included distance plus a charge per
         * extra mile. Amounts read 0 when absent.
         */
        public static class FareBean implements Parcelable {

            public static final Creator<FareBean> CREATOR = new Creator<FareBean>() {
                @Override
                public FareBean createFromParcel(Parcel in) {
                    return new FareBean(in);
                }

                @Override
                public FareBean[] newArray(int size) {
                    return new FareBean[size];
                }
            };

            /**
             * The amounts are stored as received; totalFare is not worked out here, so with
             * baseFare 10, extraMile 3 and perExtraMileCharge 2 you might expect extraMileCost 6
             * and a total of 16, but each value is only what the source sent.
             */
            private String priceUnit;
            private double baseFare;
            private double extraMileCost;
            private double extraMile;
            private double perExtraMileCharge;
            private double totalFare;

            protected FareBean(Parcel in) {
                // One string, then five doubles, in the same order as writeToParcel below;
                // readDouble cannot give null, so a missing amount travels as 0.0.
                priceUnit = in.readString();
                baseFare = in.readDouble();
                extraMileCost = in.readDouble();
                extraMile = in.readDouble();
                perExtraMileCharge = in.readDouble();
                totalFare = in.readDouble();
            }

            public String getPriceUnit() {
                return priceUnit;
            }

            public double getBaseFare() {
                return baseFare;
            }

            public double getExtraMileCost() {
                return extraMileCost;
            }

            public double getExtraMile() {
                return extraMile;
            }

            public double getPerExtraMileCharge() {
                return perExtraMileCharge;
            }

            public double getTotalFare() {
                return totalFare;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(priceUnit);
                dest.writeDouble(baseFare);
                dest.writeDouble(extraMileCost);
                dest.writeDouble(extraMile);
                dest.writeDouble(perExtraMileCharge);
                dest.writeDouble(totalFare);
            }
        }
    }

    /**
     * When the delivery reached one status.
     */
    public static class StatusBean implements Parcelable {

        public static final Creator<StatusBean> CREATOR = new Creator<StatusBean>() {
            @Override
            public StatusBean createFromParcel(Parcel in) {
                return new StatusBean(in);
            }

            @Override
            public StatusBean[] newArray(int size) {
                return new StatusBean[size];
            }
        };

        /**
         * The time is kept as the raw text received; nothing here parses it.
         */
        private String time;

        protected StatusBean(Parcel in) {
            // The single string written by writeToParcel; null reads back as null.
            time = in.readString();
        }

        public String getTime() {
            return time;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(time);
        }
    }
}
