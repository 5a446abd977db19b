/*
 * Builds a display-ready route summary from a planner result. build turns each link of a RouteInfo
 * into a RouteLeg and each enabled segment into a RouteStep. It adds a start step (icon 501) on
 * the first link and turns the final segment into a destination step (icon 502). stepCounter
 * numbers the steps, totalItems counts their points, and both keep growing across repeated build
 * calls on the same instance. copy duplicates the summary so the copy can be changed without
 * touching the original.
 */
package com.jalnovio.navi.result;

import com.jalnovio.navi.dataprocessing.RouteSegment;
import com.jalnovio.navi.geo.RouteRequest;
import com.jalnovio.navi.matching.core.GeoPoint2;
import com.jalnovio.navi.model.GemoPoint;
import com.jalnovio.navi.plan.RouteLeg;
import com.jalnovio.navi.plan.RouteStep;
import com.jalnovio.navi.route.RouteInfo;

import java.util.ArrayList;
import java.util.List;

public final class RouteResult {
	public int stepCounter = 0; // 步骤计数器
	public List<RouteLeg> legs = null; // 路段列表
	public int legCount = 0; // 路段个数
	public GemoPoint startPoint; // 起点
	public GemoPoint endPoint; // 终点
	public GemoPoint viaPoint; // 途经点
	public List<GemoPoint> passPoints = null; // 路径点列表
	public String startLabel = null; // 起点文字
	public String routeName = null; // 路线名称
	public String routeTag = null; // 路线备注
	public int totalCost = 0; // 路线总长
	public String durationText = null; // 行驶时间
	public int totalItems; // 点数

	/**
	 * legs starts as an empty list, so build can append legs without a null check.
	 */
	public RouteResult() {
		legs = new ArrayList<RouteLeg>();
		legCount = 0;
		totalItems = 0;
	}

	// 克隆一份当前路线内容
	public RouteResult copy() {
		RouteResult copied = new RouteResult();
		copied.stepCounter = this.stepCounter;
		copied.legCount = this.legCount;
		copied.startLabel = this.startLabel;
		copied.routeName = this.routeName;
		copied.routeTag = this.routeTag;
		if (this.startPoint != null)
			copied.startPoint = this.startPoint.Copy();
		if (this.endPoint != null)
			copied.endPoint = this.endPoint.Copy();
		if (this.viaPoint != null)
			copied.viaPoint = this.viaPoint.Copy();
		copied.totalCost = this.totalCost;
		copied.totalItems = this.totalItems;
		copied.durationText = this.durationText;
		// The legs list is replaced only when the source has legs, so a null or empty source list
		// leaves the copy with the empty list made by the constructor.
		if (this.legs != null && this.legs.size() > 0) {
			copied.legs = new ArrayList<RouteLeg>();
			for (int i = 0; i < this.legs.size(); ++i)
				copied.legs.add(this.legs.get(i).copy());
		}
		// passPoints stays null in the copy when the source's is null; otherwise each point is
		// duplicated through its Copy method.
		if (this.passPoints != null) {
			copied.passPoints = new ArrayList<GemoPoint>();
			for (int i = 0; i < this.passPoints.size(); ++i)
				copied.passPoints.add(this.passPoints.get(i).Copy());
		}
		return copied;
	}

	// 将剩余时间字符串以 “小时”、“分钟” 为单位展现出来
	private String formatDuration(Object routeData) {
		String formatted = "";
		int totalMinutes = 0;
		RouteInfo routeInfo = null;
		StringBuffer remainBuffer = null;
		if ((routeData instanceof RouteInfo)) {
			routeInfo = (RouteInfo) routeData;
			// The total is lengthSum divided by 1000; hours and minutes are then taken from it as
			// seconds, so lengthSum 7,500,000 gives 7500, which is 2 hours and 300 left over,
			// shown as "2小时5分钟".
			totalMinutes = routeInfo.lengthSum / 1000;
		}
		int remainMinutes = 0;
		int remainHours = 0;
		if (totalMinutes > 0) {
			remainHours = totalMinutes / 3600;
			remainMinutes = totalMinutes % 3600 / 60;
			remainBuffer = new StringBuffer();
			if (remainHours > 0) {
				remainBuffer.append(remainHours).append("小时");
			}
			// Zero or one leftover minute is always shown as 1, so a total of 3600 gives "1小时1分钟"
			// rather than a missing minutes part; a total of 0 or less gives an empty string.
			if (remainMinutes <= 1) {
				remainMinutes = 1;
			}
			remainBuffer.append(remainMinutes).append("分钟");
		}
		// 给出页面提示字符串
		if (remainBuffer != null)
			formatted = remainBuffer.toString();
		return formatted;
	}

	/**
	 * Returns false when routeData or its links are missing, or when a link entry is null; legs
	 * built before the null entry stay in legs. requestParam must be non-null, since its start and
	 * end points are read unconditionally.
	 */
	public boolean build(RouteInfo routeData, RouteRequest requestParam) {
		if (routeData == null)
			return false;
		if (routeData.links == null)
			return false;

		RouteLeg leg;
		RouteStep node;
		LinkInfo entry;
		durationText = formatDuration(routeData);
		startPoint = new GemoPoint(requestParam.startPoint); // 起点
		endPoint = new GemoPoint(requestParam.endPoint); // 终点
		if (requestParam.activePoints != null && requestParam.activePoints.length > 0)
			viaPoint = new GemoPoint(requestParam.activePoints[0]); // 暂时只取第一个途经点
		// The point list is assigned by reference, so later changes to routeData.points show up
		// here.
		passPoints = routeData.points; // 路径点列表

		startLabel = routeData.startName; // 起点名称
		routeName = routeData.endName; // 路线名
		routeTag = routeData.viaName; // 备注
		totalCost = routeData.totalLength; // 总长
		for (int linkIndex = 0; linkIndex < routeData.links.size(); linkIndex++) {
			leg = new RouteLeg();
			entry = routeData.links.get(linkIndex);
			if (entry == null)
				return false;
			leg.kind = entry.kind;
			leg.level = entry.level;
			leg.cost = entry.cost;
			// index is the link position plus one, and links without segments skip legs.add, so
			// the indices in legs can have gaps.
			leg.index = linkIndex + 1;
			leg.name = entry.name;
			leg.segmentCount = entry.segments == null ? 0 : entry.segments.size();
			// 每个路段
			if (entry.segments == null || entry.segments.size() == 0)
				continue;

			if (leg.steps == null) {
				leg.steps = new ArrayList<RouteStep>();
			}
			// 逐个segment加入item列表
			if (linkIndex == 0) {
				// 路线点第一sgement需要增加出发地
				RouteStep startNode = new RouteStep();
				// The start step takes the next step number but has no points; segmentCount is
				// raised so the leg's count includes it.
				startNode.index = stepCounter;
				stepCounter++;
				startNode.name = "出发地" + startPoint.m_sName; // 出发地名称
				startNode.alias = ""; // 标注信息
				startNode.icon = null; // 图标
				startNode.startIndex = 0; // 从起点开始
				startNode.endIndex = 0; // 结束于第一个点
				startNode.pointCount = 0; // 点数
				startNode.iconCode = 501; // 导航类型,501代表出发地，502代表目的地，其它为机动点
				leg.steps.add(startNode); // 第一个3元组作为起点信息
				leg.segmentCount++;
			}

			int distanceDelta;
			RouteStep tail;
			RouteSegment segment2 = null;
			// offsetSum collects the startOffset of every segment up to and including the next
			// enabled one, and is reset after that step is built.
			int offsetSum = 0;
			for (int sectionIndex = 0; sectionIndex < entry.segments.size(); sectionIndex++) {
				node = new RouteStep();
				node.index = stepCounter;
				RouteSegment segment = entry.segments.get(sectionIndex);
				offsetSum += segment.startOffset;
				// A disabled segment produces no step and takes no step number. The first disabled
				// segment in a run is remembered, so the next enabled step starts at its
				// fromIndex. Example: disabled A (fromIndex 3, startOffset 20), disabled B (offset
				// 15), then enabled C (fromIndex 7, toIndex 9, offset 5) gives one step spanning 3
				// to 9 with offset 40.
				if (segment.enabled == false) {
					leg.segmentCount--;
					if (segment2 == null) {
						segment2 = segment;
					}
					continue;
				}

				if (segment2 == null)
					node.startIndex = segment.fromIndex;
				else
					node.startIndex = segment2.fromIndex;
				node.endIndex = segment.toIndex;
				node.iconCode = segment.category;
				node.offset = offsetSum;
				segment2 = null;
				offsetSum = 0;
				// 其它项
				if (node.geoPoints == null) {
					node.geoPoints = new ArrayList<GeoPoint2>();
				}
				// 3.2 机动点列表
				for (int pointIndex = 0; pointIndex < segment.geoPoints.size(); pointIndex++) {
					node.geoPoints.add(segment.geoPoints.get(pointIndex));
				}
				node.pointCount = segment.geoPoints.size();
				totalItems += node.pointCount;
				// A step's length is set only once the next enabled step is known. It is
				// distancePrefix at the previous step's endIndex minus distancePrefix at this
				// step's endIndex, raised to at least 1. The last step of the route never gets a
				// length here.
				if (leg.steps != null && leg.steps.size() > 0) {
					tail = leg.steps.get(leg.steps.size() - 1);
					distanceDelta = routeData.distancePrefix[tail.endIndex] - routeData.distancePrefix[node.endIndex];
					if (distanceDelta < 1)
						distanceDelta = 1;
					tail.length = distanceDelta;
				} else if (this.legs != null && this.legs.size() > 0) {
					RouteLeg lastLeg = this.legs.get(this.legs.size() - 1);
					if (lastLeg != null && lastLeg.steps != null && lastLeg.segmentCount > 0) {
						tail = lastLeg.steps.get(lastLeg.steps.size() - 1);
						distanceDelta = routeData.distancePrefix[tail.endIndex] - routeData.distancePrefix[node.endIndex];
						if (distanceDelta < 1) {
							distanceDelta = 1;
						}
						tail.length = distanceDelta;
					}
				}

				// 最后一个路段，要改成目的地
				if (routeData.links.size() == linkIndex + 1 && entry.segments.size() == sectionIndex + 1) {
					// Only the last segment of the last link becomes the destination; if that
					// segment is disabled, no destination step is produced.
					node.iconCode = 502;
					node.name = "到达目的地" + this.endPoint.m_sName;
					node.alias = ""; // 标注信息
					node.icon = null; // 图标
					node.checked = false;
				}
				stepCounter++;
				leg.steps.add(node);
			}
			// A leg is added only when its link had segments.
			legs.add(leg);
			this.legCount = legs.size();
		}
		return true;
	}

}
