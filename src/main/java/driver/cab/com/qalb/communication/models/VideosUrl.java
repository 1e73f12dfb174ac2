/*
 * Holds one video entry read from JSON; a field whose key is missing stays null, so callers should
 * allow for null.
 */
package driver.cab.com.qalb.communication.models;

/**
 * A training video: its title and the URL it is played from. Gson fills it from the "videos"
 * array, so the fields are the JSON keys.
 */
public class VideosUrl {

    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
