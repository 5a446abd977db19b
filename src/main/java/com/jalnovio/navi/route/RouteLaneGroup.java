/*
 * Holds a counted list of RouteOptions read from a ByteReader. parse reads the count, then lets
 * each RouteOptions parse itself in turn, and returns false at the first one that fails or on any
 * exception. copy deep-copies the items, and reset resets each item before dropping the list.
 */
package com.jalnovio.navi.route;

import com.jalnovio.navi.dataprocessing.ParseContext;
import com.jalnovio.navi.geo.ByteReader;
import com.jalnovio.navi.geo.RouteOptions;

import java.util.ArrayList;
import java.util.List;

public final class RouteLaneGroup {

	public byte type;

	public short count;

	public List<RouteOptions> items;

	public RouteLaneGroup() {
		this.items = new ArrayList<RouteOptions>();
	}

	public RouteLaneGroup copy() {
		RouteLaneGroup info = new RouteLaneGroup();
		info.type = this.type;
		info.count = this.count;
		if (this.items != null) {
			info.items = new ArrayList<RouteOptions>();
			for (int n = 0; n < this.items.size(); n++) {
				info.items.add(this.items.get(n).copy());
			}
		}
		return info;
	}

	public void reset() {
		type = 0;
		for (int i = 0; items != null && i < items.size(); i++) {
			items.get(i).reset();
		}
		if (items != null) {
			items.clear();
		}
		// count keeps its value here; parse sets both count and items again before use.
		items = null;
	}

	public boolean parse(ByteReader b, ParseContext c) {

		try {
			items = new ArrayList<RouteOptions>(4);
			// The count is cast to short, so a value above 32767 becomes negative and no items are
			// read.
			count = (short) b.readCount();
			for (int i = 0; i < count; i++) {
				RouteOptions item = new RouteOptions();
				if (item.parse(b, c) == false) {
					return false;
				}
				this.items.add(item);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
