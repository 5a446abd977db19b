package com.melridex.amap;

/**
 * Spells text for searching: each Chinese character becomes the first letter of its pinyin
 * (GB2312 level-1 characters), other letters and digits are kept in lower case.
 */
public final class ChineseJudger {
	/** GB2312 area/position codes where each pinyin initial starts, and the end of level 1. */
	private static final int[] SECTIONS = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212, 3472, 3635, 3722,
			3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };
	private static final char[] INITIALS = "abcdefghjklmnopqrstwxyz".toCharArray();

	/** Appends the spelling of text to out; true when text holds a Chinese character. */
	public static boolean getSpells(String text, StringBuffer out) {
		boolean chinese = false;
		for (char c : text.toCharArray()) {
			if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
				chinese = true;
				char initial = initialOf(c);
				if (initial != 0) {
					out.append(initial);
				}
			} else if (Character.isLetterOrDigit(c)) {
				out.append(Character.toLowerCase(c));
			}
		}
		return chinese;
	}

	private static char initialOf(char c) {
		try {
			byte[] b = String.valueOf(c).getBytes("GB2312");
			if (b.length < 2) {
				return 0;
			}
			int code = ((b[0] & 0xff) - 0xa0) * 100 + ((b[1] & 0xff) - 0xa0);
			for (int i = 0; i < INITIALS.length; i++) {
				if (code >= SECTIONS[i] && code < SECTIONS[i + 1]) {
					return INITIALS[i];
				}
			}
		} catch (java.io.UnsupportedEncodingException e) {
			// no GB2312 on this system: the character is left out
		}
		return 0;
	}
}
