// Stand-in for com.directions.route.Routing (directions library, not served; the real one asks the
// Directions web service). The route is computed from the waypoints given: the line through them,
// the sum of the great-circle distances between them (android.location.Location.distanceBetween)
// and the time at an assumed average driving speed. execute() calls onRoutingStart, then posts
// onRoutingSuccess with the one route (or onRoutingFailure for fewer than 2 waypoints) on the main
// looper. Alternative routes are not computed, and no key is needed.
package com.directions.route;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Routing extends AbstractRouting {

    private static final double AVERAGE_SPEED_KMH = 40;

    /**
     * Kept but never read, so every travel mode gives the same line and the same time; the
     * Directions service routes by the mode asked for.
     */
    private final TravelMode travelMode;
    private final List<RoutingListener> listeners;
    private final boolean alternativeRoutes;
    private final String key;
    private final List<LatLng> waypoints;

    private Routing(Builder builder) {
        travelMode = builder.travelMode;
        listeners = new ArrayList<>(builder.listeners);
        alternativeRoutes = builder.alternativeRoutes;
        key = builder.key;
        waypoints = new ArrayList<>(builder.waypoints);
    }

    @Override
    public void execute() {
        for (RoutingListener listener : listeners) {
            listener.onRoutingStart();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (waypoints.size() < 2) {
                    RouteException e = new RouteException("At least 2 waypoints are needed, got " + waypoints.size());
                    for (RoutingListener listener : listeners) {
                        listener.onRoutingFailure(e);
                    }
                    return;
                }
                ArrayList<Route> routes = new ArrayList<>();
                routes.add(computeRoute());
                for (RoutingListener listener : listeners) {
                    listener.onRoutingSuccess(routes, 0);
                }
            }
        });
    }

    private Route computeRoute() {
        double meters = 0;
        float[] result = new float[1];
        for (int i = 1; i < waypoints.size(); i++) {
            LatLng from = waypoints.get(i - 1);
            LatLng to = waypoints.get(i);
            Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, result);
            meters += result[0];
        }
        // Fixed 40 km/h, about 11.1 m/s, so 10,000 m gives 900 s, shown as "15 mins"; the
        // Directions service reports its own road-based duration instead.
        double seconds = meters / (AVERAGE_SPEED_KMH * 1000 / 3600);
        return new Route(waypoints, meters, seconds);
    }

    public static class Builder {

        private TravelMode travelMode = TravelMode.DRIVING;
        private final List<RoutingListener> listeners = new ArrayList<>();
        private boolean alternativeRoutes;
        private String key;
        private final List<LatLng> waypoints = new ArrayList<>();

        public Builder() {
        }

        public Builder travelMode(TravelMode travelMode) {
            this.travelMode = travelMode;
            return this;
        }

        public Builder withListener(RoutingListener listener) {
            listeners.add(listener);
            return this;
        }

        public Builder alternativeRoutes(boolean alternativeRoutes) {
            this.alternativeRoutes = alternativeRoutes;
            return this;
        }

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        public Builder waypoints(LatLng... points) {
            waypoints.clear();
            waypoints.addAll(Arrays.asList(points));
            return this;
        }

        public Routing build() {
            return new Routing(this);
        }
    }
}
