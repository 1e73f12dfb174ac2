/*
 * Immutable event wrapping one Location fix. It keeps the very object it was given, not a copy.
 */
package driver.cab.com.qalb.event;

import android.location.Location;

/**
 * Posted on every new location fix.
 */
public class UpdateLocation {
    private Location location;

    public UpdateLocation(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }
}
