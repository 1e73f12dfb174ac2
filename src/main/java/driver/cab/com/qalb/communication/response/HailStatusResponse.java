/*
 * Lists the open hails nearby, each cut down to an id and a position. getHails returns null when
 * the reply has no "hails" key.
 */
package driver.cab.com.qalb.communication.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The open hails near the driver, shown as map markers.
 */
public class HailStatusResponse {

    private boolean success;
    private List<HailData> hails;

    public boolean isSuccess() {
        return success;
    }

    public List<HailData> getHails() {
        return hails;
    }

    /**
     * One hail: its id and where it was made.
     */
    public static class HailData {

        /**
         * Bound to the JSON key "_id".
         */
        @SerializedName("_id")
        private String id;
        /**
         * Latitude and longitude are primitive doubles. A hail that lacks either key therefore
         * sits at 0, not null.
         */
        private double latitude;
        private double longitude;

        public String getId() {
            return id;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }
}
