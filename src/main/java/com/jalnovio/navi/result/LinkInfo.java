package com.jalnovio.navi.result;

import com.jalnovio.navi.dataprocessing.RouteSegment;

import java.util.ArrayList;
import java.util.List;

/**
 * One link (road stretch between two guidance points) of the route guide: its kind (2 marks a
 * link without sections), name, ids, the point range it covers, its cost and its sections.
 */
public class LinkInfo {
	public int level;
	public int kind;
	public String name;
	public int idCount;
	public int[] ids;
	public int segmentCount;
	public int startIndex;
	public int endIndex;
	public int cost;
	public List<RouteSegment> segments = new ArrayList<RouteSegment>();

	public LinkInfo copy() {
		LinkInfo l = new LinkInfo();
		l.level = level;
		l.kind = kind;
		l.name = name;
		l.idCount = idCount;
		l.ids = ids == null ? null : ids.clone();
		l.segmentCount = segmentCount;
		l.startIndex = startIndex;
		l.endIndex = endIndex;
		l.cost = cost;
		l.segments = new ArrayList<RouteSegment>(segments);
		return l;
	}
}
