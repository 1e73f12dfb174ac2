/*
 * Retrofit service that signs in by posting email, password and roles as form-encoded fields to
 * auth/signin, reading the reply as a SigninResponse.
 */
package driver.cab.com.qalb.communication.request;

import driver.cab.com.qalb.communication.response.SigninResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RequestSignIn {



    @FormUrlEncoded
    @POST("auth/signin")
    Call<SigninResponse> login(@Field("email") String email, @Field("password") String password, @Field("roles") String roles);
}
