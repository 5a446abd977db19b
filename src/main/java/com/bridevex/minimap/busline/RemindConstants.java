/*
 * String constants for bus reminders: a database name, mark values "0" and "1", week values "1" to
 * "7", and six reminder property names.
 */
package com.bridevex.minimap.busline;

public class RemindConstants {
	public static final String DB_NAME = "remind_db";
	public static final String REMIND_MARK_0 = "0";
	public static final String REMIND_MARK_1 = "1";
	public static final String REMIND_WEEK_1 = "1";
	public static final String REMIND_WEEK_2 = "2";
	public static final String REMIND_WEEK_3 = "3";
	public static final String REMIND_WEEK_4 = "4";
	public static final String REMIND_WEEK_5 = "5";
	public static final String REMIND_WEEK_6 = "6";
	public static final String REMIND_WEEK_7 = "7";

	public static final String[] REMIND_PROP_NAMES = {"week", "endTime", "startTime", "effective", "smsMode", "interval"};
}
