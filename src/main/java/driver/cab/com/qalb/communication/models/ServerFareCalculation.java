/*
 * Carries a server-side fare result between Android components by flattening it into a Parcel. The
 * outer object holds an alarm id, a user id, a type string, a pick-up time string, three address
 * holders typed from FareParameters, and four breakdown objects of identical shape: a total plus
 * current-to-source, source-to-destination and destination-to-current legs. Writing goes through
 * writeToParcel, and reading goes through CREATOR into the Parcel constructor, which must consume
 * values in exactly the order they were written. Each nested breakdown class applies the same rule
 * to its own nine values, and the three nested address classes parcel only their address string.
 */
package driver.cab.com.qalb.communication.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A plain mutable holder. The public no-argument constructor leaves every reference field null and
 * alarmId at 0, and setters fill it in. Nothing is validated, so any value, including null, is
 * stored and parcelled as given.
 */
public class ServerFareCalculation implements Parcelable {
    /**
     * Written as a long in the middle of the parcel, after userId and before type, not in
     * declaration order.
     */
    private long alarmId;
    /**
     * Written first in the parcel and read back with the FareParameters.JobCurrentBean class
     * loader, so that type must implement Parcelable for writeParcelable to accept it.
     */
    private FareParameters.JobCurrentBean jobCurrentBean;
    /**
     * Second value in the parcel, between the current-position holder and the pick-up holder.
     */
    private FareParameters.JobDestinationBean destinationBean;
    private FareParameters.JobPickUpBean pickUpBean;
    private String type;
    /**
     * Kept as free text; nothing here parses or checks its format.
     */
    private String pickUpTime;

    /**
     * Parcelled with writeString, so a null id comes back as null.
     */
    private String userId;
    /**
     * Overall fare breakdown. It is parcelled fourth, right after the three address holders and
     * before userId, even though it is declared after userId.
     */
    private TotalBean total;
    /**
     * Same nine-value layout as TotalBean. It is parcelled after pickUpTime as the first of the
     * three legs.
     */
    private CurrentToSourceBean currentToSource;
    private SourceToDestinationBean sourceToDestination;
    private DestinationToCurrentBean destinationToCurrent;

    public long getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(long alarmId) {
        this.alarmId = alarmId;
    }

    public FareParameters.JobCurrentBean getJobCurrentBean() {
        return jobCurrentBean;
    }

    public void setJobCurrentBean(FareParameters.JobCurrentBean jobCurrentBean) {
        this.jobCurrentBean = jobCurrentBean;
    }

    public FareParameters.JobDestinationBean getDestinationBean() {
        return destinationBean;
    }

    public void setDestinationBean(FareParameters.JobDestinationBean destinationBean) {
        this.destinationBean = destinationBean;
    }

    public FareParameters.JobPickUpBean getPickUpBean() {
        return pickUpBean;
    }

    public void setPickUpBean(FareParameters.JobPickUpBean pickUpBean) {
        this.pickUpBean = pickUpBean;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPickUpTime() {
        return pickUpTime;
    }

    public void setPickUpTime(String pickUpTime) {
        this.pickUpTime = pickUpTime;
    }

    /**
     * Rebuilds an instance by reading values in the order writeToParcel wrote them: three address
     * holders, total, userId, alarmId, type, pickUpTime, then the three legs. Changing the order
     * on one side but not the other moves every later read onto the wrong bytes. For example,
     * swapping the type and pickUpTime reads would silently exchange those two strings.
     */
    protected ServerFareCalculation(Parcel in) {
        // Passing each class's own loader lets readParcelable find that type's CREATOR. A null
        // written by writeParcelable comes back as null here.
        jobCurrentBean = in.readParcelable(FareParameters.JobCurrentBean.class.getClassLoader());
        destinationBean = in.readParcelable(FareParameters.JobDestinationBean.class.getClassLoader());
        pickUpBean = in.readParcelable(FareParameters.JobPickUpBean.class.getClassLoader());
        total = in.readParcelable(TotalBean.class.getClassLoader());
        userId = in.readString();
        // Must stay a readLong to match writeLong. Reading an int here would consume 4 of the 8
        // bytes and misalign everything after it.
        alarmId = in.readLong();
        type = in.readString();
        pickUpTime = in.readString();
        currentToSource = in.readParcelable(CurrentToSourceBean.class.getClassLoader());
        sourceToDestination = in.readParcelable(SourceToDestinationBean.class.getClassLoader());
        destinationToCurrent = in.readParcelable(DestinationToCurrentBean.class.getClassLoader());
    }

    /**
     * The framework looks up this public static CREATOR field by name when an instance is read out
     * of a Parcel, for example from Intent extras or a Bundle.
     */
    public static final Creator<ServerFareCalculation> CREATOR = new Creator<ServerFareCalculation>() {
        @Override
        public ServerFareCalculation createFromParcel(Parcel in) {
            return new ServerFareCalculation(in);
        }

        @Override
        public ServerFareCalculation[] newArray(int size) {
            // Returns an array of the requested size with every slot null; for size 3 that is
            // three nulls for the caller to fill.
            return new ServerFareCalculation[size];
        }
    };

    /**
     * Lets callers build an empty instance and fill it with setters, separately from the Parcel
     * path.
     */
    public ServerFareCalculation() {
    }


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public TotalBean getTotal() {
        return total;
    }

    public void setTotal(TotalBean total) {
        this.total = total;
    }

    public CurrentToSourceBean getCurrentToSource() {
        return currentToSource;
    }

    public void setCurrentToSource(CurrentToSourceBean currentToSource) {
        this.currentToSource = currentToSource;
    }

    public SourceToDestinationBean getSourceToDestination() {
        return sourceToDestination;
    }

    public void setSourceToDestination(SourceToDestinationBean sourceToDestination) {
        this.sourceToDestination = sourceToDestination;
    }

    public DestinationToCurrentBean getDestinationToCurrent() {
        return destinationToCurrent;
    }

    public void setDestinationToCurrent(DestinationToCurrentBean destinationToCurrent) {
        this.destinationToCurrent = destinationToCurrent;
    }

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are written by this object.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This sequence is the parcel format: the Parcel constructor reads these eleven values
        // back in exactly this order, so any added value must go in the same place in both
        // methods. The flags value i is passed unchanged to each nested writeParcelable call.
        parcel.writeParcelable(jobCurrentBean, i);
        parcel.writeParcelable(destinationBean, i);
        parcel.writeParcelable(pickUpBean, i);
        parcel.writeParcelable(total, i);
        // userId is written after total even though it is declared before it; the reading side
        // follows this write order, not the field order.
        parcel.writeString(userId);
        parcel.writeLong(alarmId);
        parcel.writeString(type);
        parcel.writeString(pickUpTime);
        // The three legs go last, in the order current-to-source, source-to-destination,
        // destination-to-current.
        parcel.writeParcelable(currentToSource, i);
        parcel.writeParcelable(sourceToDestination, i);
        parcel.writeParcelable(destinationToCurrent, i);
    }

    /**
     * Holds an address string and a coordinate list, but parcels only the address. Its CREATOR is
     * typed on FareParameters.JobDestinationBean and builds objects of that type.
     */
    public static class JobDestinationBean implements Parcelable {
        /**
         * setCoords stores the caller's list by reference and getCoords returns that same list, so
         * changes made to it outside this object show here.
         */
        private List<Double> coords;
        private String address;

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

        // Only the address is parcelled; coords are not carried across.
        protected JobDestinationBean(Parcel in) {
            // Reads back the single string that writeToParcel wrote; a null address comes back as
            // null.
            address = in.readString();
        }

        /**
         * Delegates creation to the Parcel constructor of FareParameters.JobDestinationBean, so
         * the objects produced here are of that type.
         */
        public static final Creator<FareParameters.JobDestinationBean> CREATOR = new Creator<FareParameters.JobDestinationBean>() {
            @Override
            public FareParameters.JobDestinationBean createFromParcel(Parcel in) {
                return new FareParameters.JobDestinationBean(in);
            }

            @Override
            public FareParameters.JobDestinationBean[] newArray(int size) {
                return new FareParameters.JobDestinationBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The whole parcelled form is this one string. Flags go unused because nothing nested
            // is written.
            dest.writeString(this.address);
        }
    }

    /**
     * Same fields and one-string parcel layout as JobDestinationBean. Its coords list is kept only
     * in memory and stored by reference.
     */
    public static class JobPickUpBean implements Parcelable {
        private List<Double> coords;
        private String address;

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

        /**
         * Public, unlike the matching constructors of the two sibling address classes. It reads
         * only the address, so coords stays null after a round trip.
         */
        public JobPickUpBean(Parcel in) {
            address = in.readString();
        }

        /**
         * Builds FareParameters.JobPickUpBean objects through that class's Parcel constructor,
         * following the same pattern as the destination holder.
         */
        public static final Creator<FareParameters.JobPickUpBean> CREATOR = new Creator<FareParameters.JobPickUpBean>() {
            @Override
            public FareParameters.JobPickUpBean createFromParcel(Parcel in) {
                return new FareParameters.JobPickUpBean(in);
            }

            @Override
            public FareParameters.JobPickUpBean[] newArray(int size) {
                return new FareParameters.JobPickUpBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes only the address; the coordinate list is not written, so it does not survive
            // a round trip.
            dest.writeString(this.address);
        }
    }

    /**
     * Third address holder, with the same fields and the same one-string parcel layout as the
     * other two.
     */
    public static class JobCurrentBean implements Parcelable {
        private List<Double> coords;
        private String address;

        public JobCurrentBean() {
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

        /**
         * Leaves coords null; only the string written by writeToParcel is read back.
         */
        protected JobCurrentBean(Parcel in) {
            address = in.readString();
        }

        /**
         * Delegates creation to FareParameters.JobCurrentBean's Parcel constructor, so the objects
         * produced here are of that type.
         */
        public static final Creator<FareParameters.JobCurrentBean> CREATOR = new Creator<FareParameters.JobCurrentBean>() {
            @Override
            public FareParameters.JobCurrentBean createFromParcel(Parcel in) {
                return new FareParameters.JobCurrentBean(in);
            }

            @Override
            public FareParameters.JobCurrentBean[] newArray(int size) {
                return new FareParameters.JobCurrentBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A null address is written and read back as null, so no default string is
            // substituted.
            dest.writeString(this.address);
        }
    }

    /**
     * Fare breakdown made of eight doubles and one int. Its only constructor takes a Parcel, so
     * there is no empty constructor for callers to use. Values are stored as given, and no
     * arithmetic combines them here.
     */
    public static class TotalBean implements Parcelable {
        private double baseFare;
        private double totalTime;
        private double totalMinuteRate;
        private int passengerRate;
        private double totalMiles;
        private double perMile;
        private double perMinuteRate;
        private double totaltRate;
        private double totaltMileRate;

        /**
         * Reads in write order, which differs from declaration order: baseFare, totalMiles,
         * totalTime, totalMinuteRate, totaltMileRate, totaltRate, passengerRate, perMile,
         * perMinuteRate.
         */
        protected TotalBean(Parcel in) {
            baseFare = in.readDouble();
            totalMiles = in.readDouble();
            totalTime = in.readDouble();
            totalMinuteRate = in.readDouble();
            totaltMileRate = in.readDouble();
            totaltRate = in.readDouble();
            // passengerRate is the only int, so it must be read with readInt at exactly this
            // position or the two doubles after it are misread. The record is eight 8-byte doubles
            // plus one 4-byte int, 68 bytes in all.
            passengerRate = in.readInt();
            perMile = in.readDouble();
            perMinuteRate = in.readDouble();
        }

        /**
         * Only the Parcel constructor is reachable through this creator, which is how TotalBean
         * instances are rebuilt from a parcel.
         */
        public static final Creator<TotalBean> CREATOR = new Creator<TotalBean>() {
            @Override
            public TotalBean createFromParcel(Parcel in) {
                return new TotalBean(in);
            }

            @Override
            public TotalBean[] newArray(int size) {
                return new TotalBean[size];
            }
        };

        public double getBaseFare() {
            return baseFare;
        }

        public void setBaseFare(double baseFare) {
            this.baseFare = baseFare;
        }

        public double getTotalTime() {
            return totalTime;
        }

        public void setTotalTime(double totalTime) {
            this.totalTime = totalTime;
        }

        public double getTotalMinuteRate() {
            return totalMinuteRate;
        }

        public void setTotalMinuteRate(double totalMinuteRate) {
            this.totalMinuteRate = totalMinuteRate;
        }

        public int getPassengerRate() {
            return passengerRate;
        }

        public void setPassengerRate(int passengerRate) {
            this.passengerRate = passengerRate;
        }

        public double getTotalMiles() {
            return totalMiles;
        }

        public void setTotalMiles(double totalMiles) {
            this.totalMiles = totalMiles;
        }

        public double getPerMile() {
            return perMile;
        }

        public void setPerMile(double perMile) {
            this.perMile = perMile;
        }

        public double getPerMinuteRate() {
            return perMinuteRate;
        }

        public void setPerMinuteRate(double perMinuteRate) {
            this.perMinuteRate = perMinuteRate;
        }

        public double getTotaltRate() {
            return totaltRate;
        }

        public void setTotaltRate(double totaltRate) {
            this.totaltRate = totaltRate;
        }

        public double getTotaltMileRate() {
            return totaltMileRate;
        }

        public void setTotaltMileRate(double totaltMileRate) {
            this.totaltMileRate = totaltMileRate;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Mirrors the Parcel constructor value for value. A change to the order here needs the
            // same change there, or every later field shifts.
            dest.writeDouble(this.baseFare);
            dest.writeDouble(this.totalMiles);
            dest.writeDouble(this.totalTime);
            dest.writeDouble(this.totalMinuteRate);
            dest.writeDouble(this.totaltMileRate);
            dest.writeDouble(this.totaltRate);
            // Written with writeInt to match the int field and the readInt on the reading side;
            // every other value is a double.
            dest.writeInt(this.passengerRate);
            dest.writeDouble(this.perMile);
            dest.writeDouble(this.perMinuteRate);
        }
    }

    /**
     * Same nine fields, accessors and parcel layout as TotalBean, for the current-to-source leg.
     * Like TotalBean, it has no no-argument constructor.
     */
    public static class CurrentToSourceBean implements Parcelable {
        private double baseFare;
        private double totalTime;
        private double totalMinuteRate;
        private int passengerRate;
        private double totalMiles;
        private double perMile;
        private double perMinuteRate;
        private double totaltRate;
        private double totaltMileRate;

        public double getBaseFare() {
            return baseFare;
        }

        public void setBaseFare(double baseFare) {
            this.baseFare = baseFare;
        }

        public double getTotalTime() {
            return totalTime;
        }

        public void setTotalTime(double totalTime) {
            this.totalTime = totalTime;
        }

        public double getTotalMinuteRate() {
            return totalMinuteRate;
        }

        public void setTotalMinuteRate(double totalMinuteRate) {
            this.totalMinuteRate = totalMinuteRate;
        }

        public int getPassengerRate() {
            return passengerRate;
        }

        public void setPassengerRate(int passengerRate) {
            this.passengerRate = passengerRate;
        }

        public double getTotalMiles() {
            return totalMiles;
        }

        public void setTotalMiles(double totalMiles) {
            this.totalMiles = totalMiles;
        }

        public double getPerMile() {
            return perMile;
        }

        public void setPerMile(double perMile) {
            this.perMile = perMile;
        }

        public double getPerMinuteRate() {
            return perMinuteRate;
        }

        public void setPerMinuteRate(double perMinuteRate) {
            this.perMinuteRate = perMinuteRate;
        }

        public double getTotaltRate() {
            return totaltRate;
        }

        public void setTotaltRate(double totaltRate) {
            this.totaltRate = totaltRate;
        }

        public double getTotaltMileRate() {
            return totaltMileRate;
        }

        public void setTotaltMileRate(double totaltMileRate) {
            this.totaltMileRate = totaltMileRate;
        }

        /**
         * Uses the same read order as TotalBean's Parcel constructor, with passengerRate as the
         * seventh value and the only int.
         */
        protected CurrentToSourceBean(Parcel in) {
            baseFare = in.readDouble();
            totalMiles = in.readDouble();
            totalTime = in.readDouble();
            totalMinuteRate = in.readDouble();
            totaltMileRate = in.readDouble();
            totaltRate = in.readDouble();
            passengerRate = in.readInt();
            perMile = in.readDouble();
            perMinuteRate = in.readDouble();
        }

        /**
         * Rebuilds the current-to-source leg when the outer object reads it back with
         * readParcelable.
         */
        public static final Creator<CurrentToSourceBean> CREATOR = new Creator<CurrentToSourceBean>() {
            @Override
            public CurrentToSourceBean createFromParcel(Parcel in) {
                return new CurrentToSourceBean(in);
            }

            @Override
            public CurrentToSourceBean[] newArray(int size) {
                return new CurrentToSourceBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order matches the constructor above and TotalBean's layout, so the four
            // breakdown classes share one byte format of 68 bytes each.
            dest.writeDouble(this.baseFare);
            dest.writeDouble(this.totalMiles);
            dest.writeDouble(this.totalTime);
            dest.writeDouble(this.totalMinuteRate);
            dest.writeDouble(this.totaltMileRate);
            dest.writeDouble(this.totaltRate);
            dest.writeInt(this.passengerRate);
            dest.writeDouble(this.perMile);
            dest.writeDouble(this.perMinuteRate);
        }
    }

    /**
     * Same nine fields and parcel layout as TotalBean, for the source-to-destination leg; it holds
     * values only and computes nothing.
     */
    public static class SourceToDestinationBean implements Parcelable {
        private double baseFare;
        private double totalTime;
        private double totalMinuteRate;
        private int passengerRate;
        private double totalMiles;
        private double perMile;
        private double perMinuteRate;
        private double totaltRate;
        private double totaltMileRate;

        public double getBaseFare() {
            return baseFare;
        }

        public void setBaseFare(double baseFare) {
            this.baseFare = baseFare;
        }

        public double getTotalTime() {
            return totalTime;
        }

        public void setTotalTime(double totalTime) {
            this.totalTime = totalTime;
        }

        public double getTotalMinuteRate() {
            return totalMinuteRate;
        }

        public void setTotalMinuteRate(double totalMinuteRate) {
            this.totalMinuteRate = totalMinuteRate;
        }

        public int getPassengerRate() {
            return passengerRate;
        }

        public void setPassengerRate(int passengerRate) {
            this.passengerRate = passengerRate;
        }

        public double getTotalMiles() {
            return totalMiles;
        }

        public void setTotalMiles(double totalMiles) {
            this.totalMiles = totalMiles;
        }

        public double getPerMile() {
            return perMile;
        }

        public void setPerMile(double perMile) {
            this.perMile = perMile;
        }

        public double getPerMinuteRate() {
            return perMinuteRate;
        }

        public void setPerMinuteRate(double perMinuteRate) {
            this.perMinuteRate = perMinuteRate;
        }

        public double getTotaltRate() {
            return totaltRate;
        }

        public void setTotaltRate(double totaltRate) {
            this.totaltRate = totaltRate;
        }

        public double getTotaltMileRate() {
            return totaltMileRate;
        }

        public void setTotaltMileRate(double totaltMileRate) {
            this.totaltMileRate = totaltMileRate;
        }

        /**
         * Reads the nine values in the shared order; reading perMile before passengerRate would
         * take the int's 4 bytes as the start of a double.
         */
        protected SourceToDestinationBean(Parcel in) {
            baseFare = in.readDouble();
            totalMiles = in.readDouble();
            totalTime = in.readDouble();
            totalMinuteRate = in.readDouble();
            totaltMileRate = in.readDouble();
            totaltRate = in.readDouble();
            passengerRate = in.readInt();
            perMile = in.readDouble();
            perMinuteRate = in.readDouble();
        }

        /**
         * Used when the outer Parcel constructor reads the second leg with this class's loader.
         */
        public static final Creator<SourceToDestinationBean> CREATOR = new Creator<SourceToDestinationBean>() {
            @Override
            public SourceToDestinationBean createFromParcel(Parcel in) {
                return new SourceToDestinationBean(in);
            }

            @Override
            public SourceToDestinationBean[] newArray(int size) {
                return new SourceToDestinationBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Must stay in step with the Parcel constructor of this class. It is written between
            // the current-to-source and destination-to-current legs inside the outer parcel.
            dest.writeDouble(this.baseFare);
            dest.writeDouble(this.totalMiles);
            dest.writeDouble(this.totalTime);
            dest.writeDouble(this.totalMinuteRate);
            dest.writeDouble(this.totaltMileRate);
            dest.writeDouble(this.totaltRate);
            dest.writeInt(this.passengerRate);
            dest.writeDouble(this.perMile);
            dest.writeDouble(this.perMinuteRate);
        }
    }

    /**
     * Same nine fields and parcel layout as TotalBean, for the destination-to-current leg, which
     * is the last value in the outer parcel.
     */
    public static class DestinationToCurrentBean implements Parcelable {
        private double baseFare;
        private double totalTime;
        private double totalMinuteRate;
        private int passengerRate;
        private double totalMiles;
        private double perMile;
        private double perMinuteRate;
        private double totaltRate;
        private double totaltMileRate;

        public double getBaseFare() {
            return baseFare;
        }

        public void setBaseFare(double baseFare) {
            this.baseFare = baseFare;
        }

        public double getTotalTime() {
            return totalTime;
        }

        public void setTotalTime(double totalTime) {
            this.totalTime = totalTime;
        }

        public double getTotalMinuteRate() {
            return totalMinuteRate;
        }

        public void setTotalMinuteRate(double totalMinuteRate) {
            this.totalMinuteRate = totalMinuteRate;
        }

        public int getPassengerRate() {
            return passengerRate;
        }

        public void setPassengerRate(int passengerRate) {
            this.passengerRate = passengerRate;
        }

        public double getTotalMiles() {
            return totalMiles;
        }

        public void setTotalMiles(double totalMiles) {
            this.totalMiles = totalMiles;
        }

        public double getPerMile() {
            return perMile;
        }

        public void setPerMile(double perMile) {
            this.perMile = perMile;
        }

        public double getPerMinuteRate() {
            return perMinuteRate;
        }

        public void setPerMinuteRate(double perMinuteRate) {
            this.perMinuteRate = perMinuteRate;
        }

        public double getTotaltRate() {
            return totaltRate;
        }

        public void setTotaltRate(double totaltRate) {
            this.totaltRate = totaltRate;
        }

        public double getTotaltMileRate() {
            return totaltMileRate;
        }

        public void setTotaltMileRate(double totaltMileRate) {
            this.totaltMileRate = totaltMileRate;
        }

        /**
         * Same shared read order. As the last item read by the outer constructor, any misalignment
         * earlier in the parcel shows up most clearly in these values.
         */
        protected DestinationToCurrentBean(Parcel in) {
            baseFare = in.readDouble();
            totalMiles = in.readDouble();
            totalTime = in.readDouble();
            totalMinuteRate = in.readDouble();
            totaltMileRate = in.readDouble();
            totaltRate = in.readDouble();
            passengerRate = in.readInt();
            perMile = in.readDouble();
            perMinuteRate = in.readDouble();
        }

        /**
         * Rebuilds the final leg; newArray, like the others, returns slots that are all null.
         */
        public static final Creator<DestinationToCurrentBean> CREATOR = new Creator<DestinationToCurrentBean>() {
            @Override
            public DestinationToCurrentBean createFromParcel(Parcel in) {
                return new DestinationToCurrentBean(in);
            }

            @Override
            public DestinationToCurrentBean[] newArray(int size) {
                return new DestinationToCurrentBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Last writer in the outer parcel. It follows the same nine-value order, with the
            // single int written seventh.
            dest.writeDouble(this.baseFare);
            dest.writeDouble(this.totalMiles);
            dest.writeDouble(this.totalTime);
            dest.writeDouble(this.totalMinuteRate);
            dest.writeDouble(this.totaltMileRate);
            dest.writeDouble(this.totaltRate);
            dest.writeInt(this.passengerRate);
            dest.writeDouble(this.perMile);
            dest.writeDouble(this.perMinuteRate);
        }
    }
}
