/*
 * Turns a Chinese month-day-time string into a year-prefixed digit string, and maps a numeric bus
 * transfer strategy to the string resource that describes it.
 */
package com.bridevex.birdmap.ui.util;

import com.bridevex.birdmap.R;

import java.util.Calendar;

/** 公交路线工具类 */
public class BusRouteUtil {

	// "12月20日 19:30"
	// month:12 day:20 hour:19 minute30
	public static String formateDate(String dateString) {

		// The month is whatever text comes before 月; if 月 is absent, indexOf gives -1 and
		// substring throws, and non-digit text makes parseInt throw.
		String month = dateString.substring(0, dateString.indexOf("月"));

		Calendar calendar = Calendar.getInstance();

		String year = String.valueOf(calendar.get(Calendar.YEAR));

		int monthInt = calendar.get(Calendar.MONTH) + 1;

		// A month earlier than the current month is taken to be next year; for example, "3月…" read
		// in month 11 gets the current year plus one. The month and day digits are kept as
		// written, with no padding, and the space between date and time stays, so the existing
		// example yields the year followed by "1220 1930".
		return (Integer.parseInt(month) < monthInt ? String.valueOf(Integer
				.parseInt(year) + 1) : year)
				+ dateString.replace("月", "").replace("日", "").replace(":", "");
	}

	/**
	 * 将公交换乘策略转换为对应的描述字符串资源
	 * 
	 * @param strategy 换乘策略
	 */

	public static int strategy2DescriptionResId(int strategy) {
		// Strategies 0, 1, 4, 5 and any value not listed in the switch all fall back to the
		// recommended-route text.
		int res = R.string.recommended_route;
		switch (strategy) {
		case 0:
			res = R.string.recommended_route;
			break;
		case 1:
			res = R.string.recommended_route;
			break;
		case 2:
			res = R.string.less_transfer;
			break;
		case 3:
			res = R.string.less_walk;
			break;
		case 4:
			res = R.string.recommended_route;
			break;
		case 5:
			res = R.string.recommended_route;
			break;

		case 10:
			res = R.string.subway_first;
			break;
		case 11:
			res = R.string.no_subway;
			break;
		}
		return res;
	}

}
