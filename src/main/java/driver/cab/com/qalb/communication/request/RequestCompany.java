/*
 * Posts a caller-built map of multipart parts to companies/exist, the path RequestCompanies sends
 * a form field to, and reads the reply as a SignUpResponse.
 */
package driver.cab.com.qalb.communication.request;

import driver.cab.com.qalb.communication.response.SignUpResponse;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

public interface RequestCompany {


    @Multipart
    @POST("companies/exist")
    Call<SignUpResponse> request(@PartMap Map<String, RequestBody> fields);
}
