/*
 * Plain data holder for fare settings: an id, a company intake string, a whole-number service
 * charge, and a decimal minimum charge and minimum limit.
 */
package driver.cab.com.qalb.communication.database;

public class FareFormula {

    /**
     * Stays null unless setFareFourmalaId is called, since neither constructor assigns it.
     */
    private String fareFourmalaId;
    private String companyInTake;
    /**
     * An int, unlike the two double fields, so a fractional service charge cannot be stored here.
     */
    private int serviceCharge;
    private double serviceMinimumCharge, serviceMinimumLimit;

    /**
     * Leaves every field at its default: null strings and zero numbers.
     */
    public FareFormula() {
    }

    /**
     * Sets every field except the id.
     */
    public FareFormula(String companyInTake, int serviceCharge, double serviceMinimumCharge, double serviceMinimumLimit) {
        this.companyInTake = companyInTake;
        this.serviceCharge = serviceCharge;
        this.serviceMinimumCharge = serviceMinimumCharge;
        this.serviceMinimumLimit =serviceMinimumLimit;
    }

    public String getCompanyInTake() {
        return companyInTake;
    }

    public String getFareFourmalaId() {
        return fareFourmalaId;
    }

    public void setFareFourmalaId(String fareFourmalaId) {
        this.fareFourmalaId = fareFourmalaId;
    }

    public void setCompanyInTake(String companyInTake) {
        this.companyInTake = companyInTake;
    }

    public int getServiceCharge() {
        return serviceCharge;
    }

    public void setServiceCharge(int serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public double getServiceMinimumLimit() {
        return serviceMinimumLimit;
    }

    public void setServiceMinimumLimit(double serviceMinimumLimit) {
        this.serviceMinimumLimit = serviceMinimumLimit;
    }

    public double getServiceMinimumCharge() {
        return serviceMinimumCharge;
    }

    public void setServiceMinimumCharge(double serviceMinimumCharge) {
        this.serviceMinimumCharge = serviceMinimumCharge;
    }


}
