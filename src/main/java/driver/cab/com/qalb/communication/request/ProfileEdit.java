/*
 * Retrofit service that sends profile fields as a multipart POST to auth/signupdriver, the same
 * path RequestSignUp uses, and reads the reply as an EditResponce.
 */
package driver.cab.com.qalb.communication.request;

import driver.cab.com.qalb.communication.response.EditResponce;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

public interface ProfileEdit {

    /**
     * Part names to use as keys in the map passed to request.
     */
    String DISPLAY_NAME = "displayName";
    String CONTACT_NO = "contactNumber";

    @Multipart
    @POST("auth/signupdriver")
    Call<EditResponce> request(@PartMap Map<String, RequestBody> fields);

}
