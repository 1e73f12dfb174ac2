/*
 * App-wide constants and one mutable static flag.
 */
package driver.cab.com.qalb.utils;

public class Application_Constants {

    public static final String KEY_SUCCESS = "true";

    public static int CHECK_PATH_FOR_SIGNUP_TWO_SCREEN = 0;

    public static final int SPLASH_DISPLAY_LENGTH = 1000;
}
