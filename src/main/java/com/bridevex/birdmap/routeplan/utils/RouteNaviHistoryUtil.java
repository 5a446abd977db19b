/*
 * Handles saved start/end navigation records (NaviFromToBean). historyToBundle packs one record
 * into a Bundle of NaviPoint parcelables. mergeSameStartEndBean removes later duplicates from a
 * list in place, using isSameBean to decide when two records match. The NaviWayPoint overload
 * applies the same name-and-distance test to single points.
 */
package com.bridevex.birdmap.routeplan.utils;

import android.os.Bundle;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.routeplan.model.NaviPoint;
import com.bridevex.dataset.dao.navifromto.NaviFromToBean;
import com.bridevex.dataset.dao.navifromto.NaviWayPoint;

import java.util.ArrayList;
import java.util.List;

public class RouteNaviHistoryUtil {

    public static final Bundle historyToBundle(NaviFromToBean bean){
        Bundle b = new Bundle();
        NaviPoint startPoint =new NaviPoint(bean.getStartName(), bean.getStartType(), bean.getStartLat(), bean.getStartLng());
        NaviPoint destPoint = new NaviPoint(bean.getEndName(),bean.getEndType(),bean.getEndLat(),bean.getEndLng());
        b.putParcelable("RoutePlan.start", startPoint);
        b.putParcelable("RoutePlan.dest",destPoint);

        List<NaviWayPoint> wayPoints = bean.getWayPoints();
        // The waypoint key is written only when at least one waypoint exists, so a reader must
        // treat a missing "RoutePlan.WAYPT" as no waypoints.
        if (wayPoints != null && wayPoints.size() > 0){
            List<NaviPoint> pList = new ArrayList<>();
            for (NaviWayPoint i : wayPoints){
                pList.add(new NaviPoint(i.getName(), i.getType(), i.getLatitude().doubleValue(), i.getLongitude().doubleValue()));
            }

            b.putParcelableArray("RoutePlan.WAYPT",pList.toArray(new NaviPoint[pList.size()]));
        }
        return b ;
    }

    public static final void mergeSameStartEndBean(List<NaviFromToBean> sourceList) {
        //重复数据需要过滤掉
        int totalSize = sourceList.size();
        // Matches are collected first and removed only after both loops finish, so the indices
        // bounded by totalSize stay valid. The earliest record of each matching group survives:
        // for [A, B, A2] where A2 matches A, only A2 is removed.
        List<NaviFromToBean> toRemove = new ArrayList<>();
        for (int i = 0; i < totalSize - 1; i++) {
            NaviFromToBean bean1 = sourceList.get(i);
            for (int j = i + 1; j < totalSize; j++) {
                NaviFromToBean bean2 = sourceList.get(j);
                //判断两对起点终点是否都相同
                if (isSameBean(bean1, bean2) && !toRemove.contains(bean2)) {
                    toRemove.add(bean2);
                }
            }
        }
        for (NaviFromToBean b : toRemove)
            sourceList.remove(b);
    }

    public static boolean isSameBean(NaviFromToBean fromBean, NaviFromToBean destBean) {
        //起点和终点都相同时视为重复，两者都为“我的位置”也算相同
        if (fromBean == null || destBean == null) {
            return false;
        }

        // A point matches when both names are "我的位置" (coordinates ignored), or when the names are
        // equal by StringUtils.isEqual and latitude and longitude each differ by less than 0.0009.
        // For example 30.1000 vs 30.1008 matches, but 30.1000 vs 30.1010 does not. A record
        // matches only if both its start and its end match.
        boolean isSameStart = false;
        boolean isSameEnd = false;

        if (("我的位置".equals(fromBean.getStartName()) && "我的位置".equals(destBean.getStartName()))
                || (StringUtils.isEqual(fromBean.getStartName(), destBean.getStartName())
                && Math.abs(fromBean.getStartLat() - destBean.getStartLat()) < 0.0009
                && Math.abs(fromBean.getStartLng() - destBean.getStartLng()) < 0.0009)) {
            isSameStart = true;
        }

        if (("我的位置".equals(fromBean.getEndName()) && "我的位置".equals(destBean.getEndName()))
                || (StringUtils.isEqual(fromBean.getEndName(), destBean.getEndName())
                && Math.abs(fromBean.getEndLat() - destBean.getEndLat()) < 0.0009
                && Math.abs(fromBean.getEndLng() - destBean.getEndLng()) < 0.0009)) {
            isSameEnd = true;
        }
        return isSameStart && isSameEnd;
    }

    /**
     * Uses the same rule as the record check, applied to one waypoint's name and its boxed
     * latitude/longitude, which are unboxed for the subtraction.
     */
    public static boolean isSameBean(NaviWayPoint w1, NaviWayPoint w2) {
        if (("我的位置".equals(w1.getName()) && "我的位置".equals(w2.getName()))
                || (StringUtils.isEqual(w1.getName(), w2.getName())
                && Math.abs(w1.getLatitude() - w2.getLatitude()) < 0.0009
                && Math.abs(w1.getLongitude() - w2.getLongitude()) < 0.0009)) {
            return true;
        }
        return false;
    }
}
