/*
 * Decodes one block of route geometry from a binary stream: a node count, a base point, an
 * optional id-to-name table, then that many RouteNode records. Each node is handed the running
 * cursor left by the node before it, so coordinates build up across the whole block. Each node's
 * startIndex and endIndex mark its slice of one continuous point sequence. The constructor's
 * version decides which fields the stream holds.
 */
package com.jalnovio.navi.route;

import com.jalnovio.navi.dataprocessing.ParseContext;
import com.jalnovio.navi.geo.ByteReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RouteBlock {
	public byte mode;
	public int nodeCount;

	public int baseX;
	public int baseY;

	public List<RouteNode> nodes = null;

	/**
	 * Filled by parse from the stream's name table and passed to every node for name lookups;
	 * stays null when the no-argument constructor is used.
	 */
	public Map<Integer, String> names = null;
	
	float version = (float) 0.0;

	public RouteBlock() {
	}

	public RouteBlock(float fileVersion) {
		version = fileVersion;

		nodes = new ArrayList<RouteNode>(4);
		names = new HashMap<Integer, String>();
	}

	public RouteBlock copy() {
		RouteBlock dst = new RouteBlock();
		dst.mode = mode;
		dst.nodeCount = nodeCount;

		dst.baseX = baseX;
		dst.baseY = baseY;
		
		dst.version = version;

		if (nodes != null) {
			dst.nodes = new ArrayList<RouteNode>();
			for (int j = 0; j < nodes.size(); j++) {
				dst.nodes.add(nodes.get(j).copy());
			}
		}

		if (names != null) {
			dst.names = new HashMap<Integer, String>();
			for (Map.Entry<Integer, String> j : names.entrySet())
				dst.names.put(j.getKey(), j.getValue());
		}
		return dst;
	}

	public void reset() {

		mode = 0;

		for (int j = 0; nodes != null && j < nodeCount; j++) {
			nodes.get(j).reset();
		}
		if (nodes != null)
			nodes.clear();
		nodes = null;
	}

	public boolean parse(ByteReader binary, ParseContext io) {
		try {
			nodes = new ArrayList<RouteNode>(4);
			// Versions 5.8 and later store the node count as an int; earlier ones store a signed
			// short.
			if (version >= (float)5.8) {
				nodeCount = binary.readInt();
			}
			else 
				nodeCount = (short) binary.readShort();
			
			baseX = binary.readInt();
			baseY = binary.readInt();
			
			if (version >= (float)5.6) {
				int n = binary.readShort();
				for (int i = 0; i < n; ++i) {
					int k = binary.readShort();
					int l = binary.readUnsignedByte();
					String str = null;
					// A zero length stores a null name under that key.
					if (l > 0) {
						try {
							str = 
									new String(binary.getBuffer(),binary.getPosition(), l, "utf-8");
									binary.skip(l);
						} catch(Exception e) {
							e.printStackTrace();
						}											
					}
					names.put(k, str);
				}

			}
			
			int nodeStartIndex = 0;
			for (int i = 0; i < nodeCount; i++) {
				RouteNode sub = new RouteNode(version);
				// Example: base (100, 200) and a first node with deltas (5, -3), (2, 2) gives
				// points (105, 197), (107, 199); that last point becomes the next node's starting
				// cursor.
				sub.setCursor(baseX, baseY);
				sub.startIndex = nodeStartIndex;
				if (!sub.parse(binary, io, names))
					return false;

				int n = sub.xOffsets.length;
				// Indices are half-open: a first node of 3 points gets 0..3, and the next node
				// starts at 3.
				sub.endIndex = nodeStartIndex + n;
				nodeStartIndex = sub.endIndex;
				
				// After the loop, baseX and baseY hold the last decoded point, not the base read
				// from the stream.
				baseX = sub.getCursorX();
				baseY = sub.getCursorY();
				
				nodes.add(sub);
			}
			int len = nodes.size();
			// A block with no nodes counts as a failed parse.
			if(len == 0)
				return false;
			return true;
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
