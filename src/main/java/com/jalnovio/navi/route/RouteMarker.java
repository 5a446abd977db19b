/*
 * Stateless class whose only member is a public no-argument constructor.
 */
package com.jalnovio.navi.route;

public class RouteMarker {
	
	public RouteMarker() {
	}
}
