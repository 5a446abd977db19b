/*
 * Declares an empty utility class with no members.
 */
package com.obnofen.api.util;

public class NaviUtilTools {
}
