// Stand-in for com.directions.route.AbstractRouting (directions library com.github.jd-alexander,
// not served): the base of Routing, with the travel modes.
package com.directions.route;

public abstract class AbstractRouting {

    public enum TravelMode {
        /**
         * Only DRIVING here; the library also has WALKING, BIKING, TRANSIT.
         */
        DRIVING
    }

    public abstract void execute();
}
