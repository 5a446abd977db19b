/*
 * Distinguishes car routes from walking routes in route-control callbacks.
 */
package com.bridevex.birdmap.routeplan.model;

public enum ROUTE_MODE {
    CAR,
    WALK
}
