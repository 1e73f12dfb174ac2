/*
 * Retrofit endpoint that checks an email address, placing it in the request path.
 */
package driver.cab.com.qalb.ui.fragments;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface EmailVerify {
    @GET("/api/drivers/isemail/{email}")
    Call<EmailVerifyResponse> request(@Path("email") String email);
}
