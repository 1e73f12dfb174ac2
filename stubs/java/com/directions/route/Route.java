// Stand-in for com.directions.route.Route (directions library, not served): one route as Routing
// computes it, the line through its waypoints with its distance (metres) and duration (seconds),
// and their texts in the Directions service's style ("12.3 km", "15 mins", "1 hour 5 mins").
package com.directions.route;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Route {

    private final List<LatLng> points;
    private final double distanceMeters;
    private final double durationSeconds;

    Route(List<LatLng> points, double distanceMeters, double durationSeconds) {
        this.points = new ArrayList<>(points);
        this.distanceMeters = distanceMeters;
        this.durationSeconds = durationSeconds;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    /**
     * Derived here from the points; the library's route returns the bounds the service sent.
     */
    public LatLngBounds getLatLgnBounds() {
        double south = 90, west = 180, north = -90, east = -180;
        for (LatLng point : points) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            west = Math.min(west, point.longitude);
            east = Math.max(east, point.longitude);
        }
        return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
    }

    public int getDistanceValue() {
        return (int) Math.round(distanceMeters);
    }

    public int getDurationValue() {
        return (int) Math.round(durationSeconds);
    }

    /**
     * Always km to one decimal (12345 m gives "12.3 km"); the library returns the service's text.
     */
    public String getDistanceText() {
        return String.format(Locale.US, "%.1f km", distanceMeters / 1000);
    }

    public String getDurationText() {
        long minutes = Math.max(1, Math.round(durationSeconds / 60));
        if (minutes < 60) {
            return minutes + (minutes == 1 ? " min" : " mins");
        }
        long hours = minutes / 60;
        long rest = minutes % 60;
        String text = hours + (hours == 1 ? " hour" : " hours");
        return rest == 0 ? text : text + " " + rest + (rest == 1 ? " min" : " mins");
    }
}
