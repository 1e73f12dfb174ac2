/*
 * Version check result. version is an int code that reads 0 when its key is missing, and
 * forceUpdate reads false when absent.
 */
package driver.cab.com.qalb.communication.response;

/**
 * The latest app version code and whether updating to it is required.
 */
public class VersionResponce {

    private boolean success;
    private boolean forceUpdate;
    private int version;

    public boolean isSuccess() {
        return success;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public int getVersion() {
        return version;
    }
}
