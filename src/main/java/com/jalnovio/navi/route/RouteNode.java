/*
 * Decodes one route node: a run of points, followed by link attributes when a flag byte is 1.
 * Which attributes are present depends on the file version given to the constructor. The caller
 * seeds the point cursor with setCursor before parse and reads the final cursor back afterwards,
 * so consecutive nodes decode one continuous polyline. Short names come either from the caller's
 * id table or inline, depending on version. copy duplicates every array, so the copy shares no
 * array storage with the source.
 */
package com.jalnovio.navi.route;

import android.util.Log;

import com.jalnovio.navi.dataprocessing.ParseContext;
import com.jalnovio.navi.geo.ByteReader;

import java.util.Map;

public final class RouteNode {
	public String landmark;
	public int trafficStatus;
	public int trafficType;
	public int startX;
	public int startIndex;
	public int endIndex;

	public byte levelCount;
	public byte[] levelData;
	public byte attrCount;
	public byte[] attrData;
	public int extraCount;

	public int baseX;
	public int baseY;

	public int nameId;

	public byte priority;

	public int segmentId;
	public int linkId;
	public int timestamp;
	public long duration;

	public String shortName = "";
	public String fullName = "";

	public int turnType;

	public int weight;
	public int speedLimit;
	public int toll;

	public int direction;

	public int[] xOffsets;
	public int[] yOffsets;

	public short[] nodeCodes;

	public boolean valid = false;

	float version = (float) 0.0;

	public int tier = 0;
	public int subTier = 0;
	public int category = 0;

	public RouteNode() {
	}

	public RouteNode(float fileVersion) {
		version = fileVersion;
	}

	public RouteNode copy() {
		RouteNode dst = new RouteNode();
		dst.segmentId = segmentId;
		dst.linkId = linkId;
		dst.timestamp = timestamp;
		dst.duration = duration;

		dst.shortName = shortName;
		dst.fullName = fullName;

		dst.turnType = turnType;

		dst.weight = weight;
		dst.speedLimit = speedLimit;
		dst.toll = toll;
		dst.direction = direction;

		dst.startX = startX;
		dst.startIndex = startIndex;
		dst.endIndex = endIndex;

		dst.levelCount = levelCount;

		dst.attrCount = attrCount;

		dst.priority = priority;

		dst.valid = valid;

		dst.baseX = baseX;
		dst.baseY = baseY;
		dst.nameId = nameId;

		dst.version = version;

		dst.tier = tier;
		dst.subTier = subTier;
		dst.category = category;
		
		dst.extraCount = extraCount;

		if (nodeCodes != null) {
			dst.nodeCodes = new short[nodeCodes.length];
			System.arraycopy(nodeCodes, 0, dst.nodeCodes, 0, nodeCodes.length);
		}

		// parse always allocates xOffsets and yOffsets together, so yOffsets is non-null here too.
		if (xOffsets != null) {
			dst.xOffsets = new int[xOffsets.length];
			dst.yOffsets = new int[yOffsets.length];
			System.arraycopy(xOffsets, 0, dst.xOffsets, 0, xOffsets.length);
			System.arraycopy(yOffsets, 0, dst.yOffsets, 0, yOffsets.length);
		}

		if (levelData != null) {
			dst.levelData = new byte[levelData.length];
			System.arraycopy(levelData, 0, dst.levelData, 0, levelData.length);
		}

		if (attrData != null) {
			dst.attrData = new byte[attrData.length];
			System.arraycopy(attrData, 0, dst.attrData, 0, attrData.length);
		}

		return dst;
	}

	public void reset() {
		segmentId = 0;
		linkId = 0;

		shortName = null;

		nodeCodes = null;

		turnType = 0;

		weight = 0;
		speedLimit = 0;
		toll = 0;

		xOffsets = yOffsets = null;

		startX = 0;
		startIndex = 0;
		endIndex = 0;

		valid = false;
	}

	/**
	 * Running absolute position: parse adds each delta to it, so after parse it holds the node's
	 * last point.
	 */
	int cursorX = 0, cursorY = 0;

	public void setCursor(int cx, int cy) {
		cursorX = cx;
		cursorY = cy;
	}

	public int getCursorX() {
		return cursorX;
	}

	public int getCursorY() {
		return cursorY;
	}

	public boolean parse(ByteReader in, ParseContext io,
			Map<Integer, String> names) {
		try {
			// The point count is a signed short; a negative value makes the array allocation
			// throw, and parse then returns false.
			int n = in.readShort();

			xOffsets = new int[n];
			yOffsets = new int[n];

			// coordinates are stored as deltas from the previous point
			for (int i = 0; i < n; i++) {
				// Example: cursor (10, 10) with deltas (3, 0) and (0, -4) stores points (13, 10)
				// and (13, 6).
				cursorX += in.readInt();
				cursorY += in.readInt();
				xOffsets[i] = cursorX;
				yOffsets[i] = cursorY;
			}

			int flag = in.readUnsignedByte();
			// Any flag value other than 1 ends the node after its points, and the attribute fields
			// keep their defaults.
			if (flag == 1) {
				segmentId = in.readInt();
				linkId = in.readInt();
				// Fields come in a fixed stream order whatever their version gate, so priority
				// (6.8) is read before the level data (6.3).
				if (version >= (float) 6.4) {
					timestamp = in.readInt();
					duration = in.readLong();
				}
				if (version >= (float) 6.8) {
					priority = in.readByte();
				}

				if (version >= (float) 6.3) {
					levelCount = in.readByte();

					// levelCount is a signed byte, so a zero or negative count allocates nothing
					// and the loop below reads nothing.
					if (levelCount > 0) {
						levelData = new byte[levelCount];
					}
					for (int i = 0; i < levelCount; i++) {
						levelData[i] = in.readByte();
					}

					attrCount = in.readByte();
					if (attrCount > 0) {
						attrData = new byte[attrCount];
					}
					for (int i = 0; i < attrCount; i++) {
						attrData[i] = in.readByte();
					}

					extraCount = in.readShort();

				}

				if (version >= (float) 4.5) {
					direction = in.readUnsignedByte();
				}
				baseX = in.readInt();
				baseY = in.readInt();

				turnType = in.readShort();

				n = in.readUnsignedByte();
				nodeCodes = new short[n];
				for (int i = 0; i < n; i++) {
					nodeCodes[i] = (short) in.readShort();
				}

				// From version 6.7 the speed limit is an int; earlier files store a signed short.
				if (version >= (float) 6.7) {
					weight = in.readInt();
					speedLimit = in.readInt();
				} else {
					weight = in.readInt();
					speedLimit = (short) in.readShort();
				}

				if (version >= (float) 5.5) {
					toll = in.readByte();
				}

				if (version >= (float) 5.6) {
					nameId = in.readShort();
					// Ids of zero or below skip the lookup; an id missing from the table sets
					// shortName to null.
					if (nameId > 0) {
						shortName = names.get(nameId);
					}
				}

				// Files up to 5.5 carry the short name inline as length-prefixed UTF-8 instead of
				// an id; the bytes are decoded straight from the buffer and then skipped.
				if (version <= (float) 5.5) {
					n = in.readUnsignedByte();
					if (n > 0) {
						try {
							String str = new String(in.getBuffer(), in.getPosition(), n,
									"utf-8");
							shortName = str;
							in.skip(n);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				// From version 6.0 the full name follows in the same inline format.
				if (version >= (float) 6.0) {
					n = in.readUnsignedByte();
					if (n > 0) {
						try {
							String str = new String(in.getBuffer(), in.getPosition(), n,
									"utf-8");
							fullName = str;
							in.skip(n);
							Log.e("naviTrace10", " Name = " + fullName);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
				if (version >= (float) 6.1) {
					tier = in.readUnsignedByte();
					subTier = in.readUnsignedByte();
					category = in.readUnsignedByte();
				}
				
			}
			return true;
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
