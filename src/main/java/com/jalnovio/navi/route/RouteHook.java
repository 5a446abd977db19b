/*
 * Empty final class declaring no fields, constructors or methods.
 */
package com.jalnovio.navi.route;

public final class RouteHook {
}
