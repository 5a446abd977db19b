/*
 * Reads a short item count, then that many CrossInfo2 records, each built with this group's scale,
 * and returns false at the first record that fails. copy deep-copies every item, and reset blanks
 * the items and then drops the list.
 */
package com.jalnovio.navi.route;

import com.jalnovio.navi.dataprocessing.ParseContext;
import com.jalnovio.navi.geo.ByteReader;
import com.jalnovio.navi.geo.CrossInfo2;

import java.util.ArrayList;
import java.util.List;

public final class RouteGroup {
	public byte mode;
	public float scale;
	public short itemCount;
	public List<CrossInfo2> items = new ArrayList<CrossInfo2>();
	
	public RouteGroup copy() {
		RouteGroup dst = new RouteGroup();
		dst.mode = mode;
		dst.scale = scale;
		dst.itemCount = itemCount;
		
		if (items != null) {
			dst.items = new ArrayList<CrossInfo2>();
			for (int j = 0; j < items.size(); j++) {
				dst.items.add(items.get(j).copy());
			}
		}
		return dst;
	}

	public RouteGroup() {
	}

	public RouteGroup(float scale) {
		this.scale = scale;
	}

	public void reset() {

		mode = 0;

		if (items != null) {
			// Bounded by both itemCount and the list size, so after a parse that stopped early
			// only the items actually added are reset.
			for (int j = 0; j < itemCount && j < items.size(); j++) {
				items.get(j).reset();
			}
			items.clear();
		}
		items = null;
	}

	public boolean parse(ByteReader binary, ParseContext io) {
		try {
			items = new ArrayList<CrossInfo2>(4);
			itemCount = (short) binary.readShort();
			for (int i = 0; i < itemCount; ++i) {
				CrossInfo2 sub = new CrossInfo2(scale);
				if (!sub.parse(binary, io))
					return false;
				items.add(sub);
			}

			return true;
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
