/*
 * Mutable pair of int offsets, one per axis, with no behavior.
 */
package com.jalnovio.navi.route;

public class RouteOffset
{
	public int offsetX;
	public int offsetY;
}
