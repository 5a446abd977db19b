/*
 * Maps names to pinyin initials for grouping and searching contacts, and counts checked boxes.
 * letterOf maps a single character, and getFirstLetter and getKwywordChar build on it.
 * keywordContains matches a search term against their output or against the name itself.
 */
package com.bridevex.birdmap.redenvelope;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * 联系人分组与搜索: 汉字取拼音首字母 (按 GB2312 一级汉字的拼音排序区间), 字母取其大写, 其余为 "#".
 */
public class NameSearchUtil {
	private static final Charset GB2312 = Charset.forName("GB2312");
	/**
	 * 每个首字母在 GB2312 中的起始区位码, 与 LETTERS 对应 (没有以 I、U、V 开头的拼音)
	 */
	private static final int[] AREA_STARTS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
			3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
	private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

	public static boolean isNumeric(String s) {
		if (s == null || s.length() == 0) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			// Character.isDigit accepts any Unicode digit, not only 0 to 9.
			if (!Character.isDigit(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 姓名第一个字的首字母, 大写; 无法取得时为 "#"
	 */
	public static String getFirstLetter(String name) {
		if (name == null || name.length() == 0) {
			return "#";
		}
		return String.valueOf(letterOf(name.charAt(0)));
	}

	/**
	 * 姓名每个字的首字母, 小写, 例如 "张三" 为 "zs"
	 */
	public static String getKwywordChar(String name) {
		StringBuilder builder = new StringBuilder();
		if (name != null) {
			for (int i = 0; i < name.length(); i++) {
				char letter = letterOf(name.charAt(i));
				// Characters that map to '#' are dropped, so digits and symbols leave no trace in
				// the keywords.
				if (letter != '#') {
					builder.append(Character.toLowerCase(letter));
				}
			}
		}
		return builder.toString();
	}

	/**
	 * 搜索词出现在首字母串或姓名中
	 */
	public static boolean keywordContains(String keywords, String search, String name) {
		// search must not be null. keywords are compared as given, so they must already be lower
		// case, as getKwywordChar makes them.
		String key = search.toLowerCase(Locale.US);
		return (keywords != null && keywords.contains(key))
				|| (name != null && name.toLowerCase(Locale.US).contains(key));
	}

	public static int checkNumber(boolean[][] checks) {
		int count = 0;
		for (boolean[] group : checks) {
			count += checkNumber(group);
		}
		return count;
	}

	public static int checkNumber(boolean[] checks) {
		int count = 0;
		for (boolean checked : checks) {
			if (checked) {
				count++;
			}
		}
		return count;
	}

	private static char letterOf(char c) {
		if (c < 0x80) {
			// ASCII letters are uppercased; ASCII digits and symbols give '#'.
			return Character.isLetter(c) ? Character.toUpperCase(c) : '#';
		}
		// A character that GB2312 can't encode does not come out as two bytes, so it gives '#'.
		byte[] bytes = String.valueOf(c).getBytes(GB2312);
		if (bytes.length != 2) {
			return '#';
		}
		// Row and column are each counted from 0xa0: bytes 0xb0 0xa1 give 16 * 100 + 1 = 1601, the
		// first start in AREA_STARTS.
		int area = ((bytes[0] & 0xff) - 0xa0) * 100 + ((bytes[1] & 0xff) - 0xa0);
		// Scans from the last letter down and returns the first start not above the code, so 1700
		// passes 1637 and gives B. A code at or past the final entry, which only bounds the range,
		// gives '#'.
		for (int i = LETTERS.length() - 1; i >= 0; i--) {
			if (area >= AREA_STARTS[i] && area < AREA_STARTS[LETTERS.length()]) {
				return LETTERS.charAt(i);
			}
		}
		return '#';
	}
}
