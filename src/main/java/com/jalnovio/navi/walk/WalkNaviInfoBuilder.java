package com.jalnovio.navi.walk;

import com.jalnovio.navi.dataprocessing.RoadMatcher;
import com.jalnovio.navi.geo.GeoMath;
import com.jalnovio.navi.model.GemoPoint;
import com.obnofen.api.navi.model.NaviInfo;
import com.obnofen.api.navi.model.NaviLatLng;

/** Builds the guidance state of walking navigation from the matched position on the route. */
public class WalkNaviInfoBuilder {
	public NaviInfo build(WalkController controller, RoadMatcher matcher, int naviMode) {
		NaviInfo info = new NaviInfo();
		WalkRoute route = controller == null ? null : controller.getStepInfo(-1);
		if (route == null || route.points.isEmpty() || matcher == null) {
			return info;
		}
		int idx = Math.max(0, Math.min(matcher.matchIndex, route.points.size() - 1));
		GemoPoint pos = matcher.projectedPoint != null && matcher.projectedPoint.x > 0 ? matcher.projectedPoint
				: route.points.get(idx);
		double toPoint = GeoMath.distance(pos, route.points.get(idx));
		int remain = (int) (route.cumulativeDistances[idx] + toPoint);
		info.setNaviType(naviMode);
		info.setCoord(new NaviLatLng(pos.y / 3600000.0, pos.x / 3600000.0));
		info.setCurPoint(idx);
		info.setPathRetainDistance(remain);
		// about 1.2 m/s walking speed when the route gives no duration (in ms)
		double speed = route.totalDuration > 0 && route.totalLength > 0 ? route.totalLength * 1000.0 / route.totalDuration : 1.2;
		info.setPathRetainTime((int) (remain / speed));
		for (int i = 0; i < route.steps.size(); i++) {
			WalkStep step = route.steps.get(i);
			if (idx <= step.endDistance || i == route.steps.size() - 1) {
				int end = Math.min(step.endDistance, route.points.size() - 1);
				int stepRemain = (int) (route.cumulativeDistances[idx] + toPoint - route.cumulativeDistances[end]);
				info.setCurStep(i);
				info.setCurStepRetainDistance(Math.max(0, stepRemain));
				info.setCurStepRetainTime((int) (Math.max(0, stepRemain) / speed));
				// a step's name is the road entered at its end, so the road walked is the one the step before entered
				info.setCurrentRoadName(i > 0 ? route.steps.get(i - 1).name : step.preName);
				info.setNextRoadName(step.nextName);
				info.setIconType(step.actionType);
				break;
			}
		}
		return info;
	}
}
