/*
 * Holds the database file name for navigation start and end history.
 */
package com.bridevex.minimap.fromto;

public class NaviFromToConstants {

	// 导航-起终点数据库
	public static final String DB_NAME = "navifromtohistory";
}
