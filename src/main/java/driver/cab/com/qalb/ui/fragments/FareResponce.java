/*
 * Plain data holder for a fare reply: a success flag and a message, plus a FareBean that splits
 * the fare into a job part, an arrival part, and flat charge and total amounts. It has no logic.
 * Each setter stores its value unchanged and each getter returns it, so no total here is computed
 * from its parts and nothing checks that they agree. Unset numbers read as 0.0, the flag reads as
 * false, and the message and nested objects read as null, so callers must check getFare, getJob
 * and getArrive before use.
 */
package driver.cab.com.qalb.ui.fragments;

public class FareResponce {


    private boolean success;
    private String message;
    /**
     * Null until setFare is called, so a reply built with only the flag and message has no fare at
     * all.
     */
    private FareBean fare;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public FareBean getFare() {
        return fare;
    }

    public void setFare(FareBean fare) {
        this.fare = fare;
    }

    /**
     * Static nested class, so it can be created without an outer FareResponce instance; it groups
     * the job and arrival breakdowns with three flat amounts.
     */
    public static class FareBean {

        private JobBean job;
        private ArriveBean arrive;
        private double serviceCharge;
        private double companyCharge;
        /**
         * Stored as given, not summed from serviceCharge, companyCharge or the job and arrival
         * totals; a caller that wants them to agree must set it so.
         */
        private double totalFare;

        public JobBean getJob() {
            return job;
        }

        public void setJob(JobBean job) {
            this.job = job;
        }

        public ArriveBean getArrive() {
            return arrive;
        }

        public void setArrive(ArriveBean arrive) {
            this.arrive = arrive;
        }

        public double getServiceCharge() {
            return serviceCharge;
        }

        public void setServiceCharge(double serviceCharge) {
            this.serviceCharge = serviceCharge;
        }

        public double getCompanyCharge() {
            return companyCharge;
        }

        public void setCompanyCharge(double companyCharge) {
            this.companyCharge = companyCharge;
        }

        public double getTotalFare() {
            return totalFare;
        }

        public void setTotalFare(double totalFare) {
            this.totalFare = totalFare;
        }

        /**
         * Job part of the fare, kept mostly as pairs of a per-unit rate and a total, such as
         * perMile with totalMileRate, but none of the totals is multiplied out here; all nine
         * values are independent doubles.
         */
        public static class JobBean {

            private double baseFare;
            private double totalJobMiles;
            private double totalJobTime;
            private double perMinuteRate;
            private double totalMinuteRate;
            private double perMile;
            private double totalMileRate;
            private double passengerRate;
            /**
             * Like the other totals, not checked against baseFare or the rate totals.
             */
            private double totalJobRate;

            public double getBaseFare() {
                return baseFare;
            }

            public void setBaseFare(double baseFare) {
                this.baseFare = baseFare;
            }

            public double getTotalJobMiles() {
                return totalJobMiles;
            }

            public void setTotalJobMiles(double totalJobMiles) {
                this.totalJobMiles = totalJobMiles;
            }

            public double getTotalJobTime() {
                return totalJobTime;
            }

            public void setTotalJobTime(double totalJobTime) {
                this.totalJobTime = totalJobTime;
            }

            public double getPerMinuteRate() {
                return perMinuteRate;
            }

            public void setPerMinuteRate(double perMinuteRate) {
                this.perMinuteRate = perMinuteRate;
            }

            public double getTotalMinuteRate() {
                return totalMinuteRate;
            }

            public void setTotalMinuteRate(double totalMinuteRate) {
                this.totalMinuteRate = totalMinuteRate;
            }

            public double getPerMile() {
                return perMile;
            }

            public void setPerMile(double perMile) {
                this.perMile = perMile;
            }

            public double getTotalMileRate() {
                return totalMileRate;
            }

            public void setTotalMileRate(double totalMileRate) {
                this.totalMileRate = totalMileRate;
            }

            public double getPassengerRate() {
                return passengerRate;
            }

            public void setPassengerRate(double passengerRate) {
                this.passengerRate = passengerRate;
            }

            public double getTotalJobRate() {
                return totalJobRate;
            }

            public void setTotalJobRate(double totalJobRate) {
                this.totalJobRate = totalJobRate;
            }
        }

        /**
         * Arrival part of the fare: distance, time, extra distance and fee, each an independent
         * double that reads 0.0 when never set.
         */
        public static class ArriveBean {

            private double totalArriveMiles;
            private double totalArriveTime;
            private double extraArriveMiles;
            private double totalArriveFee;

            public double getTotalArriveMiles() {
                return totalArriveMiles;
            }

            public void setTotalArriveMiles(double totalArriveMiles) {
                this.totalArriveMiles = totalArriveMiles;
            }

            public double getTotalArriveTime() {
                return totalArriveTime;
            }

            public void setTotalArriveTime(double totalArriveTime) {
                this.totalArriveTime = totalArriveTime;
            }

            public double getExtraArriveMiles() {
                return extraArriveMiles;
            }

            public void setExtraArriveMiles(double extraArriveMiles) {
                this.extraArriveMiles = extraArriveMiles;
            }

            public double getTotalArriveFee() {
                return totalArriveFee;
            }

            public void setTotalArriveFee(double totalArriveFee) {
                this.totalArriveFee = totalArriveFee;
            }
        }
    }
}
