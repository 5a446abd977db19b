/*
 * Decodes one candidate route. A header gives the version, kind, path id and name, followed by a
 * list of tagged records. Each record replaces one of the default sub-objects: block geometry,
 * section, lane group, group, layer, NaviRoute, section group or guide. The getters expose those
 * sub-objects, copy deep-copies them while sharing the Handler, and reset clears them in place.
 * The float scale given to the constructor is the value each version-gated sub-parser compares
 * against.
 */
package com.jalnovio.navi.route;

import android.os.Handler;
import android.util.Log;

import com.jalnovio.navi.debug.NaviLogger;
import com.jalnovio.navi.dataprocessing.ParseContext;
import com.jalnovio.navi.geo.ByteReader;
import com.jalnovio.navi.geo.RouteRequest;

public final class RouteLine {
	public boolean hidden;
	public int strategy;

	public int lineVersion;

	public byte kind;

	public String name;

	/**
	 * 路线策略 PathID
	 */
	public byte pathId;

	public int segmentCount;

	public int flags;

	public boolean loaded = false;

	/**
	 * Stays null until a tag-12 record is parsed, unlike the other sub-objects, which start as
	 * empty defaults.
	 */
	RouteInfo guide = null;

	RouteSection segment = new RouteSection(0);

	NaviRoute bundle = new NaviRoute();

	RouteLayer layer = new RouteLayer(0);

	RouteSectionGroup nodeData = new RouteSectionGroup();

	RouteGroup group = new RouteGroup();

	RouteLaneGroup hint = new RouteLaneGroup();

	RouteBlock blockData = new RouteBlock(0f);

	public Handler handler = null;

	public RouteRequest source = null;

	public float scale = 0;

	public RouteLine() {
	}

	public RouteLine(Handler handler, RouteRequest dt, double scale) {
		this.handler = handler;
		this.source = dt;
		this.scale = (float) scale;
	}

	public RouteLine copy() {
		RouteLine dst = new RouteLine();
		dst.hidden = hidden;
		dst.strategy = strategy;
		dst.lineVersion = lineVersion;
		dst.kind = kind;
		dst.name = name;
		dst.pathId = pathId;
		dst.segmentCount = segmentCount;
		dst.flags = flags;
		dst.loaded = loaded;

		if (guide != null)
			dst.guide = guide.copy();

		if (segment != null)
			dst.segment = segment.copy();

		if (bundle != null)
			dst.bundle = bundle.copy();

		if (layer != null)
			dst.layer = layer.copy();

		if (nodeData != null)
			dst.nodeData = nodeData.copy();

		if (group != null)
			dst.group = group.copy();

		if (hint != null)
			dst.hint = hint.copy();

		if (blockData != null)
			dst.blockData = blockData.copy();

		if (source != null)
			dst.source = source.copy();

		// The Handler is shared by reference; every other non-null sub-object above is duplicated
		// through its own copy method.
		dst.handler = handler;
		dst.scale = scale;
		return dst;
	}

	/**
	 * Clears the sub-objects in place without replacing them; the scalar header fields keep their
	 * values.
	 */
	public void reset() {

		if (segment != null)
			segment.reset();

		if (bundle != null)
			bundle.reset();

		if (layer != null)
			layer.reset();

		if (nodeData != null)
			nodeData.reset();

		if (group != null)
			group.reset();

		if (hint != null)
			hint.reset();

		if (blockData != null)
			blockData.reset();

		if (source != null)
			source.clearPoints();

		if (guide != null)
			guide.release();

	}

	public RouteSection getSegment() {
		return segment;
	}

	public RouteLayer getLayer() {
		return layer;
	}

	public RouteSectionGroup getNodeData() {
		return nodeData;
	}

	public RouteGroup getGroup() {
		return group;
	}

	public RouteLaneGroup getHint() {
		return hint;
	}

	public RouteBlock getBlockData() {
		return blockData;
	}

	public RouteInfo getGuide() {
		return guide;
	}

	public boolean parse(ByteReader binary, ParseContext io) {

		// tracks the parse step for the error log
		int num = 0;
		try {

			lineVersion = binary.readInt();

			num = 1;
			kind = (byte) binary.readUnsignedByte();

			num=2;
			pathId = (byte) binary.readUnsignedByte();
			
			Log.e("hm", "当前路线策略：PathID = " + pathId );

			num=3;
			int nameLength = binary.readShort();


			num=4;
			// A zero or negative length leaves name unchanged, which is null on a fresh object.
			if (nameLength > 0)
				name = binary.readString(nameLength);
			
			Log.d("naviTrace2", " PathID = " + pathId + " - " + name);

			num=5;
			// A route with no records is rejected. num stays 5 from here on, so any error caught
			// inside the record loop is logged as step 5.
			int count = binary.readUnsignedByte();
			if (count == 0)
				return false;
			for (int i = 0; i < count; ++i) {
				int type = binary.readUnsignedByte();
				// Tags may come in any order and may repeat; a repeated tag replaces the earlier
				// object. An unknown tag consumes only its own tag byte.
				switch (type) {
				case 1:
					blockData = new RouteBlock(scale);
					if (!blockData.parse(binary, io))
						return false;
					break;
				case 4:
					segment = new RouteSection(scale);
					if (!segment.parse(binary, io))
						return false;
					break;
				case 6:
					hint = new RouteLaneGroup();
					if (!hint.parse(binary, io))
						return false;
					break;
				case 5:
					group = new RouteGroup(scale);
					if (!group.parse(binary, io))
						return false;
					break;
				case 9:
					layer = new RouteLayer(scale);
					if (!layer.parse(binary, io))
						return false;
					break;
				case 11:
					bundle = new NaviRoute();
					if (!bundle.parse(binary, io))
						return false;
					break;
				case 7:
					nodeData = new RouteSectionGroup();
					if (!nodeData.parse(binary, io))
						return false;
					break;
				case 12:
					// The guide is seeded with whatever blockData holds at this moment, along with
					// the record's position i. A tag-1 record must therefore come earlier in the
					// stream to supply parsed geometry; otherwise the constructor's default block
					// is passed.
					guide = new RouteInfo(handler, source, scale);
					if (!guide.addPoints(i, blockData))
						return false;
					if (!guide.parse(binary, io))
						return false;
					break;

				default:
					break;
				}
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			NaviLogger.getInstance().writeNaviLog(
					" LineInfo 数据解析错误  ,错误行数 : " + num + "\n 错误内容 ："
							+ e.getMessage());
		}

		return false;
	}

}
