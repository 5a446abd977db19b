/*
 * Holds the database name that CacheDataService gives to its open helper.
 */
package com.bridevex.minimap.datacache;

public class CacheDataConstants {

	public final static String TABLE_NAME = "cache_data";
}
