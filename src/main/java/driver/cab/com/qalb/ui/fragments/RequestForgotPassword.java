/*
 * Retrofit service that posts a form-encoded forgot-password request carrying a roles value and an
 * email, and returns a CommonResponse.
 */
package driver.cab.com.qalb.ui.fragments;

import driver.cab.com.qalb.communication.response.CommonResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RequestForgotPassword {

    @FormUrlEncoded
    @POST("auth/forgot")
    Call<CommonResponse> request(@Field("roles") String roles, @Field("email") String email);

}
