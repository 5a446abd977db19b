/*
 * Turns a navigation start point, end point and waypoints into a NaviFromToBean and hands it to
 * NaviFromToHistoryService, which is also used to clear and load the history. One eagerly created
 * instance is shared through instance(). Each operation obtains a fresh service instance rather
 * than keeping one.
 */
package com.bridevex.minimap.fromto;

import com.bridevex.birdmap.routeplan.model.NaviPoint;
import com.bridevex.dataset.dao.navifromto.NaviFromToBean;
import com.bridevex.dataset.dao.navifromto.NaviWayPoint;

import java.util.ArrayList;
import java.util.List;

public class NaviFromToHistoryRecorder {

	private static NaviFromToHistoryRecorder self = new NaviFromToHistoryRecorder();

	public static NaviFromToHistoryRecorder instance() {
		return self;
	}

	/**
	 * startPoint and endPoint must be non-null. Null waypoints are skipped, and a null or empty
	 * list gives an empty waypoint list, so the bean always has a non-null list, which the
	 * service's insert iterates over.
	 */
	public void saveHistory(NaviPoint startPoint, NaviPoint endPoint, List<NaviPoint> wayPoints) {
		NaviFromToBean bean = new NaviFromToBean();
		bean.setStartLat(startPoint.getLatitude());
		bean.setStartLng(startPoint.getLongitude());
		bean.setStartName(startPoint.getName());
		bean.setStartType(startPoint.getType());
		bean.setEndLat(endPoint.getLatitude());
		bean.setEndLng(endPoint.getLongitude());
		bean.setEndName(endPoint.getName());
		bean.setEndType(endPoint.getType());
		List<NaviWayPoint> naviWayPoints = new ArrayList<NaviWayPoint>();
		if(wayPoints != null && wayPoints.size() > 0)
		{
			for(NaviPoint point : wayPoints)
			{
				if(point == null) continue;
				NaviWayPoint naviWayPoint = new NaviWayPoint();
				naviWayPoint.setLatitude(point.getLatitude());
				naviWayPoint.setLongitude(point.getLongitude());
				naviWayPoint.setName(point.getName());
				naviWayPoint.setType(point.getType());
				naviWayPoints.add(naviWayPoint);
			}
		}
		bean.setWayPoints(naviWayPoints);
		// The service either refreshes the time on a matching record or inserts this bean as new.
		NaviFromToHistoryService.newInstance().save(bean);


	}

	public static final String ACTION_HISTORY_UPDATE = "udpate_history";

	public void clearHistory() {

		NaviFromToHistoryService.newInstance().deleteAll();

	}

	public List<NaviFromToBean> loadHistory() {

		// Ordered through the service by the Gentime value that save and insert set.
		return NaviFromToHistoryService.newInstance().loadAllOrderByTime();

	}
}
