/*
 * Carries the inputs a fare is worked out from and lets them travel between Android components as
 * a Parcel: a base amount, a per-minute rate, a per-mile rate, a passenger count kept as text, and
 * three locations. Each of the three nested location types holds an address and a coordinate list.
 * Each is written into the outer parcel through writeParcelable, so FareParameters.writeToParcel
 * triggers each location's own writeToParcel, and the outer parcel constructor rebuilds each
 * location through that type's CREATOR. Callers fill an instance with the no-argument constructor
 * and setters, while CREATOR uses the parcel constructor.
 */
package driver.cab.com.qalb.communication.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FareParameters implements Parcelable {
    /**
     * Android's Parcelable mechanism looks up this public static field by name to unmarshal the
     * object. createFromParcel hands the parcel to the protected constructor, and newArray sizes
     * arrays for typed-array reads.
     */
    public static final Creator<FareParameters> CREATOR = new Creator<FareParameters>() {
        @Override
        public FareParameters createFromParcel(Parcel in) {
            return new FareParameters(in);
        }

        @Override
        public FareParameters[] newArray(int size) {
            return new FareParameters[size];
        }
    };
    private double baseFare;
    private double perMin;
    private double perMiles;
    /**
     * Kept as a string, so it is parceled with writeString and may be null.
     */
    private String numberOfPassenger;
    /**
     * Any of the three locations may be null, because writeParcelable writes a null marker and
     * readParcelable then returns null for that slot.
     */
    private JobCurrentBean jobCurrentBean;
    private JobPickUpBean pickUpBean;
    private JobDestinationBean destinationBean;

    public String getNumberOfPassenger() {
        return numberOfPassenger;
    }

    public void setNumberOfPassenger(String numberOfPassenger) {
        this.numberOfPassenger = numberOfPassenger;
    }

    /**
     * for in parcel
     */

    protected FareParameters(Parcel in) {
        // Values are read back in exactly the order writeToParcel writes them: three doubles, one
        // string, then the current, pickup and destination locations. A parcel carries no field
        // names, so reordering or adding a field on one side only shifts every later value into
        // the wrong field.
        baseFare = in.readDouble();
        perMin = in.readDouble();
        perMiles = in.readDouble();
        numberOfPassenger = in.readString();
        // Each nested read is given its own class's loader so that class's CREATOR can be found,
        // and the type must match what was written at the same position.
        jobCurrentBean = in.readParcelable(JobCurrentBean.class.getClassLoader());
        pickUpBean = in.readParcelable(JobPickUpBean.class.getClassLoader());
        destinationBean = in.readParcelable(JobDestinationBean.class.getClassLoader());
    }

    public FareParameters() {

    }

    public double getBaseFare() {
        return baseFare;
    }

    public void setBaseFare(double baseFare) {
        this.baseFare = baseFare;
    }

    public double getPerMin() {
        return perMin;
    }

    public void setPerMin(double perMin) {
        this.perMin = perMin;
    }

    public double getPerMiles() {
        return perMiles;
    }

    public void setPerMiles(double perMiles) {
        this.perMiles = perMiles;
    }

    public JobCurrentBean getJobCurrentBean() {
        return jobCurrentBean;
    }

    public void setJobCurrentBean(JobCurrentBean jobCurrentBean) {
        this.jobCurrentBean = jobCurrentBean;
    }

    public JobDestinationBean getDestinationBean() {
        return destinationBean;
    }

    public void setDestinationBean(JobDestinationBean destinationBean) {
        this.destinationBean = destinationBean;
    }

    public JobPickUpBean getPickUpBean() {
        return pickUpBean;
    }

    public void setPickUpBean(JobPickUpBean pickUpBean) {
        this.pickUpBean = pickUpBean;
    }

    /**
     * Returns the same static instance. The Parcelable mechanism reads the field itself, not this
     * getter.
     */
    public static Creator<FareParameters> getCREATOR() {
        return CREATOR;
    }

    /**
     * Zero signals that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeDouble(baseFare);
        parcel.writeDouble(perMin);
        parcel.writeDouble(perMiles);
        parcel.writeString(numberOfPassenger);
        // The incoming flags i are passed down unchanged, so each nested location writes with the
        // same flags.
        parcel.writeParcelable(jobCurrentBean, i);
        parcel.writeParcelable(pickUpBean, i);
        parcel.writeParcelable(destinationBean, i);
    }

    /**
     * Current location. Only address is written to and read from a parcel, so an instance rebuilt
     * through CREATOR has coords null.
     */
    public static class JobCurrentBean implements Parcelable {

        private String address;
        private List<Double> coords;

        public JobCurrentBean() {

        }

        /**
         * for in parcel
         */
        protected JobCurrentBean(Parcel in) {
            address = in.readString();
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public List<Double> getCoords() {
            return coords;
        }

        public void setCoords(List<Double> coords) {
            this.coords = coords;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Must stay in step with the parcel constructor, which reads just this one string.
            parcel.writeString(address);
        }

        public static final Creator<JobCurrentBean> CREATOR = new Creator<JobCurrentBean>() {
            @Override
            public JobCurrentBean createFromParcel(Parcel in) {
                return new JobCurrentBean(in);
            }

            @Override
            public JobCurrentBean[] newArray(int size) {
                return new JobCurrentBean[size];
            }
        };
    }

    /**
     * Pickup location with the same layout as JobCurrentBean and the same address-only parceling.
     * Its parcel constructor is public rather than protected.
     */
    public static class JobPickUpBean implements Parcelable {

        private String address;
        private List<Double> coords;

        /**
         * for in parcelable
         */
        public JobPickUpBean(Parcel in) {
            address = in.readString();
        }

        public JobPickUpBean() {

        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public List<Double> getCoords() {
            return coords;
        }

        public void setCoords(List<Double> coords) {
            this.coords = coords;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(address);
        }

        public static final Creator<JobPickUpBean> CREATOR = new Creator<JobPickUpBean>() {
            @Override
            public JobPickUpBean createFromParcel(Parcel in) {
                return new JobPickUpBean(in);
            }

            @Override
            public JobPickUpBean[] newArray(int size) {
                return new JobPickUpBean[size];
            }
        };
    }


    /**
     * Destination location, parceled the same way: address goes through the parcel and coords does
     * not.
     */
    public static class JobDestinationBean implements Parcelable {

        private String address;
        private List<Double> coords;

        /**
         * for in parcel
         */
        protected JobDestinationBean(Parcel in) {
            address = in.readString();
        }

        public JobDestinationBean() {

        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public List<Double> getCoords() {
            return coords;
        }

        public void setCoords(List<Double> coords) {
            this.coords = coords;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(address);
        }

        public static final Creator<JobDestinationBean> CREATOR = new Creator<JobDestinationBean>() {
            @Override
            public JobDestinationBean createFromParcel(Parcel in) {
                return new JobDestinationBean(in);
            }

            @Override
            public JobDestinationBean[] newArray(int size) {
                return new JobDestinationBean[size];
            }
        };
    }


}
