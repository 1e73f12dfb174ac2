/*
 * Response holding a list of Company entries and a success flag kept as text.
 */
package driver.cab.com.qalb.communication.response;

import driver.cab.com.qalb.communication.models.Company;

import java.util.List;

public class CompaniesResponse {


    /**
     * Compares ignoring case, so "TRUE" also counts as success; the field starts as "true" until
     * something else sets it.
     */
    public boolean isSuccess() {
        return success.equalsIgnoreCase("true");
    }


    public String getSuccess() {
        return success;
    }

    private String success = "true";

    public List<Company> getCompanies() {
        return companies;
    }

    private List<Company> companies;


}
