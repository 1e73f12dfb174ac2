/*
 * Holds earnings totals and per-job rows as Strings, with Gson @SerializedName mapping JSON keys
 * such as totalEarning and totalJobs onto shorter field names. It is the base of DailyEarning,
 * which inherits these totals and the nested Data row type.
 */
package driver.cab.com.qalb.communication.models;

import com.google.gson.annotations.SerializedName;

public class EarningBase {

    /**
     * String fields take a JSON number as its text, so a totalEarning of 12.5 is stored as "12.5",
     * and callers parse it.
     */
    @SerializedName("totalEarning")
    private String total;
    @SerializedName("totalFare")
    private String fare;
    @SerializedName("totalTip")
    private String tips;
    @SerializedName("totalAppFee")
    private String appFee;
    /**
     * trips has only a getter, so it is filled only when Gson writes the field directly.
     */
    @SerializedName("totalJobs")
    private String trips;
    /**
     * totalTollFee has no annotation, so it matches the JSON key of the same name.
     */
    private String totalTollFee;
    private String _id;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getFare() {
        return fare;
    }

    public void setFare(String fare) {
        this.fare = fare;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getAppFee() {
        return appFee;
    }

    public void setAppFee(String appFee) {
        this.appFee = appFee;
    }

    public String getTrips() {
        return trips;
    }

    public String getTotalTollFee() {
        return totalTollFee;
    }

    public void setTotalTollFee(String totalTollFee) {
        this.totalTollFee = totalTollFee;
    }

    /**
     * One earnings row. created maps to date and jobFee maps to driverEarn, and both are kept as
     * text.
     */
    public static class Data {
        @SerializedName("created")
        private String date;
        @SerializedName("jobFee")
        private String driverEarn;
        private String jobs;
        private String jobCarType;
        private String _id;

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getDriverEarn() {
            return driverEarn;
        }

        public void setDriverEarn(String driverEarn) {
            this.driverEarn = driverEarn;
        }

        public String getJobs() {
            return jobs;
        }

        public void setJobs(String jobs) {
            this.jobs = jobs;
        }

        public String getJobCarType() {
            return jobCarType;
        }

        public void setJobCarType(String jobCarType) {
            this.jobCarType = jobCarType;
        }

    }
}
