/*
 * Extracts the file name from a path written with either slash or backslash separators.
 */
package driver.cab.com.qalb.utils;

public class FilenameUtils {

    /**
     * The file name after the last separator, e.g. "/sdcard/DCIM/car.jpg" gives "car.jpg".
     */
    public static String getName(String path) {
        // When neither separator occurs, the index is -1, so substring(0) returns the whole path.
        int index = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return path.substring(index + 1);
    }
}
