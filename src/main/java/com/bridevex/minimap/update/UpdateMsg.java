/*
 * String constants naming download-progress states (waiting, loading, unzip, success, pause,
 * error) plus a list-refresh signal; each value ends in its own field name, so no two values are
 * equal.
 */
package com.bridevex.minimap.update;

public class UpdateMsg {
	
	public static final String WAITING = "com.bridevex.jalnovio.update.UpdateMsg.WAITING";
	public static final String LOADING = "com.bridevex.jalnovio.update.UpdateMsg.LOADING";
	public static final String UNZIP = "com.bridevex.jalnovio.update.UpdateMsg.UNZIP";
	public static final String SUCCESS = "com.bridevex.jalnovio.update.UpdateMsg.SUCCESS";
	
	public static final String PAUSE = "com.bridevex.jalnovio.update.UpdateMsg.PAUSE";

	public static final String ERROR = "com.bridevex.jalnovio.update.UpdateMsg.ERROR";
	
	public static final String UPDATELISTVIEW = "com.bridevex.jalnovio.update.UpdateMsg.UPDATELISTVIEW";
}
