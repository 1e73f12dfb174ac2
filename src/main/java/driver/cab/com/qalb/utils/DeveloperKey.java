package driver.cab.com.qalb.utils;

/**
 * Holds the Google API developer key used by the application.
 */
public class DeveloperKey {

    /**
     * This compile-time constant is inlined into every class that reads it. Changing it requires
     * rebuilding those classes.
     */
    public final static String DEVELOPER_KEY = "YOUR_DEVELOPER_KEY";
}
