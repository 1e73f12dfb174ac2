/*
 * Holds a driver's profile and position as a mutable bean. Every value is a String with no parsing
 * or checks, including coordinates, rating and dates. An instance can be built empty and filled
 * through setters, or filled all at once through the fourteen-argument constructor.
 */
package driver.cab.com.qalb.communication.models;

public class Driver {
    private String _id;
    /**
     * xCord and yCord are kept apart from latitude and longitude. No code here links the two
     * pairs, so updating one pair leaves the other unchanged.
     */
    private String xCord;
    private String yCord;
    /**
     * Latitude and longitude are Strings, so "24.5" must go through Double.parseDouble before any
     * distance math, and an empty or null value fails that parse.
     */
    private String latitude;
    private String longitude;
    private String driverLicenseImage;
    /**
     * Expiry dates are Strings that this class never parses or compares. Checking a license or
     * insurance expiry means parsing the value in the caller, in whatever format it arrives.
     */
    private String driverLicenseExpiryDate;
    private String driverInsuranceCardImage;
    private String driverInsuranceExpiryDate;
    /**
     * driverRating is text, so comparing ratings as Strings puts "10" before "9".
     */
    private String driverRating;
    private String driverCarNumber;
    private String driverCar;
    private String status;
    private String driverCreated;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getxCord() {
        return xCord;
    }

    public void setxCord(String xCord) {
        this.xCord = xCord;
    }

    public String getyCord() {
        return yCord;
    }

    public void setyCord(String yCord) {
        this.yCord = yCord;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getDriverLicenseImage() {
        return driverLicenseImage;
    }

    public void setDriverLicenseImage(String driverLicenseImage) {
        this.driverLicenseImage = driverLicenseImage;
    }

    public String getDriverLicenseExpiryDate() {
        return driverLicenseExpiryDate;
    }

    public void setDriverLicenseExpiryDate(String driverLicenseExpiryDate) {
        this.driverLicenseExpiryDate = driverLicenseExpiryDate;
    }

    public String getDriverInsuranceCardImage() {
        return driverInsuranceCardImage;
    }

    public void setDriverInsuranceCardImage(String driverInsuranceCardImage) {
        this.driverInsuranceCardImage = driverInsuranceCardImage;
    }

    public String getDriverInsuranceExpiryDate() {
        return driverInsuranceExpiryDate;
    }

    public void setDriverInsuranceExpiryDate(String driverInsuranceExpiryDate) {
        this.driverInsuranceExpiryDate = driverInsuranceExpiryDate;
    }

    public String getDriverRating() {
        return driverRating;
    }

    public void setDriverRating(String driverRating) {
        this.driverRating = driverRating;
    }

    public String getDriverCarNumber() {
        return driverCarNumber;
    }

    public void setDriverCarNumber(String driverCarNumber) {
        this.driverCarNumber = driverCarNumber;
    }

    public String getDriverCar() {
        return driverCar;
    }

    public void setDriverCar(String driverCar) {
        this.driverCar = driverCar;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDriverCreated() {
        return driverCreated;
    }

    public void setDriverCreated(String driverCreated) {
        this.driverCreated = driverCreated;
    }


    /**
     * Arguments come in field declaration order. All fourteen are Strings, so passing latitude and
     * longitude swapped, or any two others out of order, still compiles and stores the values in
     * the wrong fields.
     */
    public Driver(String _id, String xCord, String yCord, String latitude,
                  String longitude, String driverLicenseImage, String driverLicenseExpiryDate,
                  String driverInsuranceCardImage, String driverInsuranceExpiryDate, String driverRating,
                  String driverCarNumber, String driverCar, String status, String driverCreated) {
        this._id = _id;
        this.xCord = xCord;
        this.yCord = yCord;
        this.latitude = latitude;
        this.longitude = longitude;
        this.driverLicenseImage = driverLicenseImage;
        this.driverLicenseExpiryDate = driverLicenseExpiryDate;
        this.driverInsuranceCardImage = driverInsuranceCardImage;
        this.driverInsuranceExpiryDate = driverInsuranceExpiryDate;
        this.driverRating = driverRating;
        this.driverCarNumber = driverCarNumber;
        this.driverCar = driverCar;
        this.status = status;
        this.driverCreated = driverCreated;
    }

    /**
     * Leaves every field null, for callers that fill the object through setters.
     */
    public Driver() {

    }

}
