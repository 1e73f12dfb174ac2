/*
 * Profile holder made mostly of strings with getter and setter pairs. id, address, companyName,
 * roles and rating have getters only, so they change only when the object is refilled from JSON.
 * Lists and the company object stay null when missing from the JSON, so code that reads
 * getStatus().get(0) or getRoles().get(0) must check for null and for an empty list first.
 */
package driver.cab.com.qalb.communication.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The signed-in driver's profile. Gson fills it from the sign-in and profile replies and UserData
 * stores it, so the fields are the JSON keys. status and roles are arrays whose first element is
 * read; driverCompany is null for a driver without a company.
 */
public class User {

    /**
     * Bound to the JSON key "_id".
     */
    @SerializedName("_id")
    private String id;
    /**
     * displayName is kept apart from firstName and lastName; setting those does not change it.
     */
    private String displayName;
    private String contactNumber;
    private String firstName;
    private String lastName;
    private String city;
    private String state;
    private String zipCode;
    private String email;
    /**
     * Text as received; nothing here checks that it is a valid URL.
     */
    private String profileImageURL;
    private String driverCar;
    private String driverCarNumber;
    private String driverCarColor;
    private String driverCarModel;
    private String driverLicenseNumber;
    private String address;
    private String companyName;
    /**
     * A missing key leaves the list null, and an empty array gives a list where get(0) throws.
     */
    private List<String> roles;
    private List<String> status;
    /**
     * The type is shared with the job model, JobInfo.
     */
    private JobInfo.Driver.DriverCompany driverCompany;
    /**
     * A profile without a rating reads 0.0, which cannot be told apart from an actual rating of
     * zero.
     */
    private double rating;
    /**
     * isBank and isCard default to false until set, so a fresh or partial profile reads as having
     * neither a bank account nor a card.
     */
    private boolean isBank;
    private boolean isCard;

    /**
     * No setter exists for id; it changes only if the object is refilled from JSON.
     */
    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getProfileImageURL() {
        return profileImageURL;
    }

    public void setProfileImageURL(String profileImageURL) {
        this.profileImageURL = profileImageURL;
    }

    public String getDriverCar() {
        return driverCar;
    }

    public void setDriverCar(String driverCar) {
        this.driverCar = driverCar;
    }

    public String getDriverCarNumber() {
        return driverCarNumber;
    }

    public void setDriverCarNumber(String driverCarNumber) {
        this.driverCarNumber = driverCarNumber;
    }

    public String getDriverCarColor() {
        return driverCarColor;
    }

    public void setDriverCarColor(String driverCarColor) {
        this.driverCarColor = driverCarColor;
    }

    public String getDriverCarModel() {
        return driverCarModel;
    }

    public void setDriverCarModel(String driverCarModel) {
        this.driverCarModel = driverCarModel;
    }

    public String getDriverLicenseNumber() {
        return driverLicenseNumber;
    }

    public void setDriverLicenseNumber(String driverLicenseNumber) {
        this.driverLicenseNumber = driverLicenseNumber;
    }

    public String getAddress() {
        return address;
    }

    public String getCompanyName() {
        return companyName;
    }

    public List<String> getRoles() {
        return roles;
    }

    public List<String> getStatus() {
        return status;
    }

    /**
     * Replaces the list reference; the caller's list is kept rather than copied, so later changes
     * to it show up here.
     */
    public void setStatus(List<String> status) {
        this.status = status;
    }

    /**
     * Has getCompanyName() and getId(); null when the driver has no company.
     */
    public JobInfo.Driver.DriverCompany getDriverCompany() {
        return driverCompany;
    }

    /**
     * Passing null marks the driver as having no company.
     */
    public void setDriverCompany(JobInfo.Driver.DriverCompany driverCompany) {
        this.driverCompany = driverCompany;
    }

    public double getRating() {
        return rating;
    }

    public boolean getIsBank() {
        return isBank;
    }

    public void setIsBank(boolean isBank) {
        this.isBank = isBank;
    }

    public boolean getIsCard() {
        return isCard;
    }

    public void setIsCard(boolean isCard) {
        this.isCard = isCard;
    }
}
