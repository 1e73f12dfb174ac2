/*
 * Describes an earnings response as read with Gson. The top level inherits EarningBase's summary
 * totals as Strings and adds a success flag, a message and a list of per-job Data rows. It also
 * nests an earning object whose totals are numeric and whose earnList holds EarnListBean rows.
 * Both levels use the JSON key earnList, so which list a row lands in depends only on whether it
 * sits at the top level or inside earning.
 */
package driver.cab.com.qalb.communication.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DailyEarning extends EarningBase {
    

    /**
     * success and message come only from the response. message has no setter, so only Gson,
     * writing the field directly, fills it.
     */
    private boolean success;
    private String message;
    /**
     * Holds the top-level earnList rows; Data is the nested class inherited from EarningBase.
     */
    private List<Data> earnList;
    private EarningBean earning;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public List<Data> getEarnList() {
        return earnList;
    }

    public void setEarnList(List<Data> earnList) {
        this.earnList = earnList;
    }
    

    public EarningBean getEarning() {
        return earning;
    }

    public void setEarning(EarningBean earning) {
        this.earning = earning;
    }

    public static class EarningBean {

        @SerializedName("_id")
        private String _idX;
        @SerializedName("totalFare")
        private double totalFareX;
        /**
         * totalTip and totalTollFee are int, so a fractional value such as 2.5 in the JSON fails
         * to parse. The fare, app fee and earning totals are double and accept it.
         */
        @SerializedName("totalTip")
        private int totalTipX;
        @SerializedName("totalAppFee")
        private double totalAppFeeX;
        @SerializedName("totalTollFee")
        private int totalTollFeeX;
        @SerializedName("totalEarning")
        private double totalEarningX;
        /**
         * serverTime has no annotation, so it matches the JSON key serverTime by its field name.
         */
        private String serverTime;
        @SerializedName("earnList")
        private List<EarnListBean> earnListX;

        public String get_idX() {
            return _idX;
        }

        public void set_idX(String _idX) {
            this._idX = _idX;
        }

        public double getTotalFareX() {
            return totalFareX;
        }

        public void setTotalFareX(double totalFareX) {
            this.totalFareX = totalFareX;
        }

        public int getTotalTipX() {
            return totalTipX;
        }

        public void setTotalTipX(int totalTipX) {
            this.totalTipX = totalTipX;
        }

        public double getTotalAppFeeX() {
            return totalAppFeeX;
        }

        public void setTotalAppFeeX(double totalAppFeeX) {
            this.totalAppFeeX = totalAppFeeX;
        }

        public int getTotalTollFeeX() {
            return totalTollFeeX;
        }

        public void setTotalTollFeeX(int totalTollFeeX) {
            this.totalTollFeeX = totalTollFeeX;
        }

        public double getTotalEarningX() {
            return totalEarningX;
        }

        public void setTotalEarningX(double totalEarningX) {
            this.totalEarningX = totalEarningX;
        }

        public String getServerTime() {
            return serverTime;
        }

        public void setServerTime(String serverTime) {
            this.serverTime = serverTime;
        }

        public List<EarnListBean> getEarnListX() {
            return earnListX;
        }

        public void setEarnListX(List<EarnListBean> earnListX) {
            this.earnListX = earnListX;
        }

        /**
         * One job's share of the earnings, with its amounts as int. _id has only a getter, so it
         * is set only through deserialization.
         */
        public static class EarnListBean {

            private String _id;
            private String jobCarType;
            private int jobTollFee;
            private int jobFee;
            private int jobTip;
            private String created;

            public String get_id() {
                return _id;
            }

            public String getJobCarType() {
                return jobCarType;
            }

            public void setJobCarType(String jobCarType) {
                this.jobCarType = jobCarType;
            }

            public int getJobTollFee() {
                return jobTollFee;
            }

            public void setJobTollFee(int jobTollFee) {
                this.jobTollFee = jobTollFee;
            }

            public int getJobFee() {
                return jobFee;
            }

            public void setJobFee(int jobFee) {
                this.jobFee = jobFee;
            }

            public int getJobTip() {
                return jobTip;
            }

            public void setJobTip(int jobTip) {
                this.jobTip = jobTip;
            }

            public String getCreated() {
                return created;
            }

            public void setCreated(String created) {
                this.created = created;
            }
        }
    }
}
