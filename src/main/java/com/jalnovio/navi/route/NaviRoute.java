package com.jalnovio.navi.route;

import com.jalnovio.navi.dataprocessing.ParseContext;
import com.jalnovio.navi.geo.ByteReader;

/** A block of named route extras: a count of key/value texts. */
public class NaviRoute {
	public int count;
	public String[] keys;
	public String[] values;

	public NaviRoute copy() {
		NaviRoute r = new NaviRoute();
		r.count = count;
		r.keys = keys == null ? null : keys.clone();
		r.values = values == null ? null : values.clone();
		return r;
	}

	public void reset() {
		count = 0;
		keys = null;
		values = null;
	}

	/** Layout: count (u16), then count pairs of (u16 length, UTF-8 text). */
	public boolean parse(ByteReader b, ParseContext c) {
		try {
			count = b.readCount();
			keys = new String[count];
			values = new String[count];
			for (int i = 0; i < count; i++) {
				keys[i] = b.readString(b.readCount());
				values[i] = b.readString(b.readCount());
			}
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}
}
