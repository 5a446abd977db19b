/*
 * Holds a kind byte and a counted list of Item records read from a ByteReader. parse reads the
 * count and then one Item per entry, returning false at the first failing item or on an exception,
 * which leaves items partly filled. parse does not touch kind, so kind keeps whatever a caller or
 * copy set. copy duplicates each item, and reset zeroes the fields and drops the list.
 */
package com.jalnovio.navi.route;

import com.jalnovio.navi.dataprocessing.ParseContext;
import com.jalnovio.navi.geo.ByteReader;

import java.util.ArrayList;
import java.util.List;

public final class RouteSectionGroup {

	public short count;

	public byte kind;

	public List<Item> items;

	/**
	 * items stays null until parse runs, since no constructor creates it, and copy leaves a null
	 * list null.
	 */
	public RouteSectionGroup copy() {
		RouteSectionGroup info = new RouteSectionGroup();
		info.kind = this.kind;
		info.count = this.count;
		if (this.items != null) {
			info.items = new ArrayList<RouteSectionGroup.Item>();
			for (int n = 0; n < this.items.size(); n++) {
				info.items.add(this.items.get(n).copy());
			}
		}
		return info;
	}

	public void reset() {
		kind = 0;
		count = 0;
		for (int i = 0; items != null && i < items.size(); i++) {
			items.get(i).reset();
		}
		if (items != null) {
			items.clear();
		}
		items = null;
	}

	public boolean parse(ByteReader b, ParseContext c) {
		try {
			items = new ArrayList<Item>(4);
			count = (short) b.readCount();
			for (int i = 0; i < count; i++) {
				Item item = new Item();
				if (item.parse(b, c) == false) {
					return false;
				}
				items.add(item);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public final class Item {
		public byte type;

		public int offset;

		public int length;

		public int weight;

		public Item copy() {
			Item item = new Item();
			item.type = this.type;
			item.offset = this.offset;
			item.length = this.length;
			item.weight = this.weight;
			return item;
		}

		public void reset() {
			type = 0;
			offset = 0;
			length = 0;
			weight = 0;
		}

		/**
		 * Reads only a type byte and an int offset; length and weight are not read from the stream
		 * and keep their previous values.
		 */
		public boolean parse(ByteReader b, ParseContext c) {

			try {
				type = (byte) b.readUnsignedByte();
				offset = b.readInt();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	}
}
