/*
 * Holds the server hosts and the endpoint paths the app calls. Setting the "driver.server" system
 * property replaces both the API host and the socket host.
 */
package driver.cab.com.qalb.utils;

public class APIUtils {

   /**
    * Read once at class initialisation, so a later change to the property has no effect.
    */
   private static final String SERVER = System.getProperty("driver.server");
   /**
    * When the property is set, SERVER_IP and SOCKET_URL take the same value.
    */
   public static final String SERVER_IP = SERVER != null ? SERVER : "https://203.0.113.10";
    public static final String SOCKET_URL = SERVER != null ? SERVER : "https://203.0.113.85";
    /**
     * The relative paths below, such as "auth/signin", are appended to this base, which already
     * ends with "/api/".
     */
    public static final String SERVER_URL = SERVER_IP + "/api/";
    public static final String PRIVACY_URL = "http://cabservice.example/privacy-policy/";
    public static final String TERMS_URL = "http://cabservice.example/terms-of-services/";
    public static final String IMAGE_URL = SERVER_IP;
    /**
     * Already a full URL, unlike the relative endpoint paths.
     */
    public static final String SERVER_BUILD_VERSION = SERVER_URL + "versions/driver/android/";
    public static final String SIGNUP_URL = "auth/signup";
    public static final String SIGNIN_URL = "auth/signin";
    /**
     * Carries its own "/api/" prefix, so it belongs after SERVER_IP; appended to SERVER_URL, the
     * prefix would appear twice.
     */
    public static final String EMAIL_VERIFY_URL = "/api/drivers/isemail/";
    public static final String COMPANY_DRIVER_URL = "companies/exist";
    public static final String INVOICE_EMAIL_URL = "jobs/invoice/";
    public static final String COMPANIES_URL = "companies/active";
    public static final String EDIT_PROFILE_URL = "";

    public static final String FORGOT_PASSWORD = "auth/forgot";
    public static final String SIGNUP_DRIVER_URL = "auth/signupdriver";


}
