/*
 * Decodes a road section description: fixed numeric attributes, then seven string lists and an
 * optional label. The kind field and the label are present only from certain file versions. copy
 * gives each list its own ArrayList holding the same strings. reset zeroes most attributes and
 * nulls every list and the label.
 */
package com.jalnovio.navi.route;

import com.jalnovio.navi.dataprocessing.ParseContext;
import com.jalnovio.navi.geo.ByteReader;

import java.util.ArrayList;
import java.util.List;

public final class RouteSection {
	/**
	 * parse compares this against 4.5 and 4.6 to decide whether kind and label are in the stream.
	 */
	float formatVersion = (float) 0.0;
	public short kind;
	public byte level;
	public short width, height, depth;
	public boolean oneWay;
	public short lanes;
	public short speed;
	public short cost, weight, rank;
	public List<String> names, signs, notes, exits, roads, cities, places;
	public String label;

	public RouteSection() {
	}

	public RouteSection(float fileVersion) {
		formatVersion = fileVersion;
	}

	public RouteSection copy() {
		RouteSection dst = new RouteSection();
		dst.kind = kind;
		dst.level = level;
		dst.width = width;
		dst.height = height;
		dst.depth = depth;
		dst.oneWay = oneWay;
		dst.lanes = lanes;
		dst.speed = speed;
		dst.cost = cost;
		dst.weight = weight;
		dst.rank = rank;
		dst.label = label;

		dst.formatVersion = formatVersion;

		// Strings are immutable, so copying their references still gives the copy an independent
		// list.
		if (names != null) {
			dst.names = new ArrayList<String>();
			for (int i = 0; i < names.size(); i++) {
				dst.names.add(names.get(i));
			}
		}

		if (signs != null) {
			dst.signs = new ArrayList<String>();
			for (int i = 0; i < signs.size(); i++) {
				dst.signs.add(signs.get(i));
			}
		}

		if (notes != null) {
			dst.notes = new ArrayList<String>();
			for (int i = 0; i < notes.size(); i++) {
				dst.notes.add(notes.get(i));
			}
		}

		if (exits != null) {
			dst.exits = new ArrayList<String>();
			for (int i = 0; i < exits.size(); i++) {
				dst.exits.add(exits.get(i));
			}
		}

		if (roads != null) {
			dst.roads = new ArrayList<String>();
			for (int i = 0; i < roads.size(); i++) {
				dst.roads.add(roads.get(i));
			}
		}

		if (cities != null) {
			dst.cities = new ArrayList<String>();
			for (int i = 0; i < cities.size(); i++) {
				dst.cities.add(cities.get(i));
			}
		}

		if (places != null) {
			dst.places = new ArrayList<String>();
			for (int i = 0; i < places.size(); i++) {
				dst.places.add(places.get(i));
			}
		}
		return dst;
	}

	/**
	 * kind and formatVersion are left unchanged.
	 */
	public void reset() {
		level = 0;
		width = height = depth = 0;
		oneWay = false;
		lanes = 0;
		speed = 0;
		cost = weight = rank = 0;

		if (names != null)
			names.clear();
		names = null;

		if (signs != null)
			signs.clear();
		signs = null;

		if (notes != null)
			notes.clear();
		notes = null;

		if (exits != null)
			exits.clear();
		exits = null;

		if (roads != null)
			roads.clear();
		roads = null;

		if (cities != null)
			cities.clear();
		cities = null;

		if(places!=null)
			places.clear();
		places = null;
		
		label = null;

	}

	public boolean parse(ByteReader in, ParseContext io) {
		try {
			// Below 4.5 no kind is stored, and the field keeps its previous value.
			if (formatVersion >= (float) 4.5)
				kind = (short) in.readShort();
			width = (short) in.readShort();
			height = (short) in.readShort();
			depth = (short) in.readShort();

			int one = in.readUnsignedByte();
			// A stored 0 sets oneWay to true; any other value sets it to false.
			oneWay = (one == 0 ? true : false);

			lanes = (short) in.readShort();
			speed = (short) in.readShort();
			cost = (short) in.readShort();
			weight = (short) in.readShort();
			rank = (short) in.readShort();

			// All seven lists use the same layout: an unsigned byte count (0..255), then each
			// string as an unsigned byte length followed by its bytes. A zero count leaves the
			// list unassigned, which is null on a new section, so readers must check for null.
			int nameLength = in.readUnsignedByte();
			if (nameLength > 0) {
				names = new ArrayList<String>(4);
				for (int i = 0; i < nameLength; i++) {
					// The length byte is read first, since it is the argument evaluated before
					// readString runs.
					String sub = in.readString(in.readUnsignedByte());
					names.add(sub);
				}

			}

			nameLength = in.readUnsignedByte();
			if (nameLength > 0) {
				signs = new ArrayList<String>(4);
				for (int i = 0; i < nameLength; i++) {
					String sub = in.readString(in.readUnsignedByte());
					signs.add(sub);
				}
			}

			nameLength = in.readUnsignedByte();
			if (nameLength > 0) {
				notes = new ArrayList<String>(4);
				for (int i = 0; i < nameLength; i++) {
					String sub = in.readString(in.readUnsignedByte());
					notes.add(sub);
				}
			}

			nameLength = in.readUnsignedByte();
			if (nameLength > 0) {
				exits = new ArrayList<String>(4);
				for (int i = 0; i < nameLength; i++) {
					String sub = in.readString(in.readUnsignedByte());
					exits.add(sub);
				}
			}

			nameLength = in.readUnsignedByte();
			if (nameLength > 0) {
				roads = new ArrayList<String>(4);
				for (int i = 0; i < nameLength; i++) {
					String sub = in.readString(in.readUnsignedByte());
					roads.add(sub);
				}
			}

			nameLength = in.readUnsignedByte();
			if (nameLength > 0) {
				cities = new ArrayList<String>(4);
				for (int i = 0; i < nameLength; i++) {
					String sub = in.readString(in.readUnsignedByte());
					cities.add(sub);
				}
			}

			nameLength = in.readUnsignedByte();
			if (nameLength > 0) {
				places = new ArrayList<String>(4);
				for (int i = 0; i < nameLength; i++) {
					String sub = in.readString(in.readUnsignedByte());
					places.add(sub);
				}
			}

			if (formatVersion >= (float) 4.6) {
				// The label length is a signed short, unlike the byte lengths used for the list
				// strings.
				nameLength = in.readShort();
				label = in.readString(nameLength);
			}

			return true;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
