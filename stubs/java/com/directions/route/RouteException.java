// Stand-in for com.directions.route.RouteException (directions library, not served): why no route
// was found.
package com.directions.route;

public class RouteException extends Exception {

    public RouteException(String message) {
        super(message);
    }
}
