/*
 * Retrofit service that posts one form-encoded companyCode field to companies/exist and reads the
 * reply as a CompanyResponse.
 */
package driver.cab.com.qalb.communication.request;

import driver.cab.com.qalb.communication.response.CompanyResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RequestCompanies {

    @FormUrlEncoded
    @POST("companies/exist")
    Call<CompanyResponse> request(@Field("companyCode") String companyCode);
}
