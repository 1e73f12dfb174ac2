/*
 * Result of a company code check. isExist reads false when the key is absent, so a missing key
 * counts the same as no company.
 */
package driver.cab.com.qalb.communication.response;

/**
 * Reply to the company code check: isExist tells whether the code belongs to a company.
 */
public class CompanyResponse {

    private boolean success;
    private boolean isExist;

    public boolean isSuccess() {
        return success;
    }

    public boolean isIsExist() {
        return isExist;
    }
}
