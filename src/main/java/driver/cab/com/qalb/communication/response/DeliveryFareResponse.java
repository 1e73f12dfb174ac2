/*
 * Splits a delivery's fare receipt into a reply wrapper and a nested Fare that holds the amounts.
 * getFare returns null when the reply has no "fare" object.
 */
package driver.cab.com.qalb.communication.response;

/**
 * Fare receipt of a delivery.
 */
public class DeliveryFareResponse {

    private boolean success;
    private String message;
    private Fare fare;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public Fare getFare() {
        return fare;
    }

    /**
     * Base fare plus the cost of the extra miles. Amounts read 0 when absent.
     */
    public static class Fare {

        /**
         * The class does no arithmetic: extraMileCost and totalFare are read as sent and are not
         * worked out from this rate, extraMile and baseFare.
         */
        private double perExtraMileCharge;
        private double extraMile;
        private double extraMileCost;
        private double baseFare;
        private double totalFare;

        public double getPerExtraMileCharge() {
            return perExtraMileCharge;
        }

        public double getExtraMile() {
            return extraMile;
        }

        public double getExtraMileCost() {
            return extraMileCost;
        }

        public double getBaseFare() {
            return baseFare;
        }

        public double getTotalFare() {
            return totalFare;
        }
    }
}
