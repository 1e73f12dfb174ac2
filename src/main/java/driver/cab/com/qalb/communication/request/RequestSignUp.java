/*
 * Retrofit service for driver sign-up: the caller builds a map from these part names to
 * RequestBody values, text and images alike, and request posts it as multipart to
 * auth/signupdriver, reading the reply as a SignUpResponse.
 */
package driver.cab.com.qalb.communication.request;

import driver.cab.com.qalb.communication.response.SignUpResponse;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

public interface RequestSignUp {

    String DISPLAY_NAME = "displayName";
    String FIRST_NAME = "firstName";
    String LAST_NAME = "lastName";
    String ADDRESS = "address";
    String CITY = "city";
    String STATE = "state";
    String ZIP_CODE = "zipCode";
    String CONTACT_NO = "contactNumber";
    String ROLES = "roles";
    String EMAIL = "email";
    String PASSWORD = "password";

    /**
     * Driver-only part names; the constants ending in PIC map to image part names, while the rest
     * name text fields.
     */
    String DRIVER_LICENCE_NO = "driverLicenseNumber";
    String DRIVER_LIC_PIC = "driverLicenseImage";
    String DRIVER_CAR_MODEL = "driverCarModel";
    String DRIVER_CAR_COLOR = "driverCarColor";
    String CAB_NO = "driverCarNumber";
    String DRIVER_CAR_REG_PIC = "driverCarRegistrationImage";
    String DRIVER_INC_CARD_PIC = "driverInsuranceCardImage";
    String DRIVER_COMPANY = "driverCompanyCode";
    String DRIVER_CAR = "driverCar";
    String DRIVER_PSI_CARD_PIC = "driverCompanyCardImage";
    String DRIVER_STATE_PIC = "driverStateInspectionImage";
    String DRIVER_PROFILE_PIC = "profileImageURL";




    /**
     * PartMap writes one part per map entry, so any key left out of the map is simply not sent.
     */
    @Multipart
    @POST("auth/signupdriver")
    Call<SignUpResponse> request(@PartMap Map<String, RequestBody> fields);





}
