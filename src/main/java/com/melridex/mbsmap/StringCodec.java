package com.melridex.mbsmap;

/**
 * Names of requests and cache files. Request keys stand as the code gives them; cache file names
 * are made safe for the file system.
 */
final class StringCodec {

	static String decode(String key) {
		return key;
	}

	/** Keeps letters, digits, '-' and '_' and writes every other character as _hex. */
	static String encode(String name) {
		StringBuilder sb = new StringBuilder();
		for (char c : name.toCharArray()) {
			if (Character.isLetterOrDigit(c) || c == '-' || c == '_') {
				sb.append(c);
			} else {
				sb.append('_').append(Integer.toHexString(c));
			}
		}
		return sb.toString();
	}
}
