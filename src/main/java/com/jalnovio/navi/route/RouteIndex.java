/*
 * Plain holder of a count and two int arrays, starts and ends.
 */
package com.jalnovio.navi.route;

public final class RouteIndex {
	public int count;

	public int[] starts;
	public int[] ends;
}
