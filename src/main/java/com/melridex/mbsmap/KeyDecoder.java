package com.melridex.mbsmap;

/**
 * Tag, attribute and request names of the map data, which stand as the code gives them.
 */
final class KeyDecoder {
	static String decode(String key) {
		return StringCodec.decode(key);
	}
}
