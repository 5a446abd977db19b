/*
 * Immutable day, hour, minute and second breakdown of a span, built from a total of seconds or
 * milliseconds and turned back into a total of seconds or fractional minutes, hours or days.
 */
package com.bridevex.birdmap.date;

/**
 * 时间段
 * 
 */
public class Duration {
	public static final int SECOND_TO_MILL = 1000;
	public static final int MINUTE_TO_SECOND = 60;
	public static final int HOUR_TO_MINUTE = 60;
	public static final int DAY_TO_HOUR = 24;

	public final int Day;
	public final int Hour;
	public final int Minute;
	public final int Second;

	public Duration(int day, int hour, int minute, int second) {

		super();
		this.Day = day;
		this.Hour = hour;
		this.Minute = minute;
		this.Second = second;
	}

	public int getDay() {
		return Day;
	}

	public int getHour() {
		return Hour;
	}

	public int getSecond() {
		return Second;
	}

	public int getMinute() {
		return Minute;
	}

	/**
	 * Peels off units by remainder then division, e.g. 90061 s: second 1, left 1501; minute 1,
	 * left 25; hour 1, left 1; day 1. A negative total gives negative parts, following Java's
	 * remainder sign.
	 */
	public static final Duration fromSecond(long all_second) {

		long left_second = all_second;

		int second = (int) (left_second % MINUTE_TO_SECOND);
		left_second /= MINUTE_TO_SECOND;

		int minute = (int) (left_second % HOUR_TO_MINUTE);
		left_second /= HOUR_TO_MINUTE;

		int hour = (int) (left_second % DAY_TO_HOUR);;
		left_second /= DAY_TO_HOUR;

		int day = (int) (left_second);
		
		return new Duration(day, hour, minute, second);
	}

	public static final Duration fromMillSecond(long all_millsecond) {
		// Integer division drops leftover milliseconds, so 1999 ms becomes 1 s.
		long all_second = all_millsecond / SECOND_TO_MILL;
		
		return fromSecond(all_second);
	}

	public long toSecond() {
		// The leading 1l makes the day term long arithmetic so large day counts do not overflow
		// int; Duration(1,1,1,1) gives 86400+3600+60+1=90061.
		return 1l * Day * DAY_TO_HOUR * HOUR_TO_MINUTE * MINUTE_TO_SECOND + Hour
				* HOUR_TO_MINUTE * MINUTE_TO_SECOND + Minute * MINUTE_TO_SECOND + Second;
	}

	public float toMinute() {
		return toSecond() * 1.0f / MINUTE_TO_SECOND;
	}

	public float toHour() {
		return toSecond() * 1.0f / (HOUR_TO_MINUTE * MINUTE_TO_SECOND);
	}

	public float toDay() {
		return toSecond() * 1.0f
				/ (DAY_TO_HOUR * HOUR_TO_MINUTE * MINUTE_TO_SECOND);
	}

	@Override
	public String toString() {
		return "[" + Day + " day ," + Hour + " hour," + Minute + " minute,"
				+ Second + " second]";
	}

}
