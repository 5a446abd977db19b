/*
 * Static helpers for showing planned routes on a map. They convert between navigation and map
 * coordinate types and build bounding boxes, format distance, time, cost and light counts as
 * Chinese text, and map turn and walking-facility codes to labels and icons. The calcTmcInfo
 * methods walk a path's links in order while using up the traffic-status list from MapNavi, so
 * that each stretch of road gets the status that covers it. The colour, icon and frame-list
 * methods then turn those status values into drawing resources. The frame-list choice reads the
 * global setting singleton on each call, and nothing else is shared between calls.
 */
package com.bridevex.minimap.route;

import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.util.Pair;

import com.obnofen.api.maps.model.BitmapDescriptor;
import com.obnofen.api.maps.model.BitmapDescriptorFactory;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.LatLngBounds;
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.model.MapNaviLink;
import com.obnofen.api.navi.model.MapNaviPath;
import com.obnofen.api.navi.model.MapNaviStep;
import com.obnofen.api.navi.model.MapTrafficStatus;
import com.obnofen.api.navi.model.NaviLatLng;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.minimap.map.OverlayMarker;
import com.bridevex.navi.tools.NaviUtilTools;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * ClassName: RouteHelper
 * Function: 规划辅助类
 */
public class RouteHelper {

    /**
     * Used only by convertToCarbon, which multiplies it by the distance argument itself with no
     * division by 1000.
     */
    private static final float CARBON_PKM = 0.22F;

    /**
     * Calories per kilometre: convertToCalorie multiplies it by distance/1000, so 2500 m gives 58
     * × 2.5 = 145.
     */
    private static final float CALORIE_PKM = 58F;

    public static final int DISTANCE_FIRST = 2;

    /** 费用优先 */
    public static final int AVOID_FEE = 2;

    /** 躲避拥堵 */
    public static final int AVOID_JAM = 1;

    /** 高速优先 */
    public static final int HIGHTWAY_FIRST = 8;

    /** 躲避高速 */
    public static final int AVOID_HIGHWAY = 4;

    /**
     * Function:方法功能 将NaviLatLng对象转化为LatLng对象
     *
     * @param naviLatLng 待转换的对象
     */
    public static LatLng convertToLatLng(NaviLatLng naviLatLng) {
        // Copies only latitude and longitude into a new map-side point; the argument must be
        // non-null.
        return new LatLng(naviLatLng.getLatitude(), naviLatLng.getLongitude());
    }

    /**
     * Function:方法功能 将NaviLatLng对象集合转化为LatLng的集合
     *
     * @param naviLatLngs 待转换的对象
     */
    public static List<LatLng> convertToLatLngs(List<NaviLatLng> naviLatLngs) {
        // Builds a new list in input order and leaves the source list unchanged; an empty input
        // gives an empty result.
        List<LatLng> latLngs = new ArrayList<>();
        for (NaviLatLng naviLatLng : naviLatLngs) {
            latLngs.add(convertToLatLng(naviLatLng));
        }

        return latLngs;
    }

    /**
     * Function:方法功能 将NaviLatLng对象集合的集合转化为一个LatLng的集合
     *
     * @param naviLatLngLists 待转换的对象
     */
    public static List<LatLng> convertToLatLngLists(List<List<NaviLatLng>> naviLatLngLists) {
        // Joins the inner lists end to end in order, so the result no longer shows where one inner
        // list stopped and the next began.
        List<LatLng> latLngs = new ArrayList<>();
        for (List<NaviLatLng> naviLatLngList : naviLatLngLists) {
            for (NaviLatLng naviLatLng : naviLatLngList) {
                latLngs.add(convertToLatLng(naviLatLng));
            }
        }

        return latLngs;
    }

    /**
     * Function:方法功能 将LatLng对象转化为NaviLatLng对象
     *
     * @param latLng 待转换的对象
     */
    public static NaviLatLng convertToNaviLatLng(LatLng latLng) {
        // The reverse of convertToLatLng, again copying only the two coordinates.
        return new NaviLatLng(latLng.latitude, latLng.longitude);
    }

    /**
     * Function:方法功能 将LatLng对象集合转化为NaviLatLng对象的集合
     *
     * @param latLngs 待转换的对象
     */
    public static List<NaviLatLng> convertToNaviLatLngs(List<LatLng> latLngs) {
        List<NaviLatLng> naviLatLngs = new ArrayList<>();
        for (LatLng latLng : latLngs) {
            naviLatLngs.add(convertToNaviLatLng(latLng));
        }
        return naviLatLngs;
    }

    /**
     * Function:方法功能 将一个NaviLatLng对象集合转化为包含所有点的范围
     *
     * @param naviLatLngs 待转换对象
     */
    public static LatLngBounds naviLatLngToLatLngBounds(List<NaviLatLng> naviLatLngs) {
        // Converts first and then reuses latLngToLatLngBounds, so both input shapes grow the box
        // the same way.
        List<LatLng> latLngs = convertToLatLngs(naviLatLngs);
        return latLngToLatLngBounds(latLngs);
    }

    /**
     * Function:方法功能 将一个NaviLatLng对象集合的集合转化为包含所有点的范围
     *
     * @param naviLatLngLists 待转换对象
     */
    public static LatLngBounds naviLatLngListToLatLngBounds(List<List<NaviLatLng>> naviLatLngLists) {
        // Flattens every inner list first, so the box covers the points of all of them together.
        List<LatLng> latLngs = convertToLatLngLists(naviLatLngLists);
        return latLngToLatLngBounds(latLngs);
    }

    /**
     * Function:方法功能 将一个LatLng对象集合转化为包含所有点的范围
     *
     * @param latLngs 待转换对象
     */
    public static LatLngBounds latLngToLatLngBounds(List<LatLng> latLngs) {
        // Each include grows the box just enough to contain that point, so the order of the points
        // does not change the result.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng latLng : latLngs) {
            builder.include(latLng);
        }

        return builder.build();
    }

    /**
     * Function:方法功能 按策略提取算法策略
     *
     * @param strategyIndex 偏好策略在数组中的下标
     */
    public static int extractStrategy(int strategyIndex) {
        // The table is indexed directly by the clamped index; no bits are combined here.
        int[] strategies = new int[] { 32769,
                32773,
                32777,
                32785,
                32801
        };

        // An out-of-range index falls back to 0, so -1 or 7 returns the first entry and 2 returns
        // the third.
        if (strategyIndex < 0 || strategyIndex > 3) {
            strategyIndex = 0;
        }

        return strategies[strategyIndex];
    }

    /**
     * Function:方法功能 提取算法对应Bit位
     *
     * @param strategyIndex 偏好策略在数组中的下标
     */
    public static int extractBitPreference(int strategyIndex) {
        // Uses the same table and clamp as extractStrategy, so both methods return the same value
        // for every index.
        int[] strategies = new int[] {
                32769,
                32773,
                32777,
                32785,
                32801
        };

        if (strategyIndex < 0 || strategyIndex > 3) {
            strategyIndex = 0;
        }

        return strategies[strategyIndex];
    }

    /**
     * Function:方法功能 将距离值转换为字符串
     *
     * @param distance 待转换的参数；单位为米
     */
    public static String formatDistance(int distance) {
        String distanceStr;
        // Values from 1000 m up are shown in kilometres, and smaller values as whole metres, for
        // example 850 gives "850米".
        if (distance >= 1000) {
            float dis = distance / 1000F;
            // ROUND_CEILING rounds up at two decimals, so 1234 m gives 1.24公里. Going through
            // doubleValue drops trailing zeros, so 1500 m prints as "1.5公里" and 2000 m as "2.0公里".
            BigDecimal b = new BigDecimal(dis);
            distanceStr = b.setScale(2, BigDecimal.ROUND_CEILING).doubleValue() + "公里";
        } else {
            distanceStr = distance + "米";
        }

        return distanceStr;
    }

    /**
     * Same as formatDistance(int), except that canshu sets the number of decimals kept on the
     * kilometre value.
     */
    public static String formatDistance(int distance, int canshu) {
        String distanceStr;
        if (distance >= 1000) {
            float dis = distance / 1000F;
            BigDecimal b = new BigDecimal(dis);
            // With canshu 0, 1234 m rounds up to 2 and prints "2.0公里"; with canshu 1 it prints
            // "1.3公里".
            distanceStr = b.setScale(canshu, BigDecimal.ROUND_CEILING).doubleValue() + "公里";
        } else {
            distanceStr = distance + "米";
        }

        return distanceStr;
    }

    /**
     * Function:方法功能 将打车花费值转换为字符串
     *
     * @param taxiCost 待转换的参数；单位元
     */
    public static String formatTaxiCost(int taxiCost) {
        return "打车" + taxiCost + "元";
    }

    /**
     * Function:方法功能 将红绿灯个数转换为字符串
     *
     * @param trafficLight 待转换的参数
     */
    public static String formatTrafficlight(int trafficLight) {
        return "红绿灯" + trafficLight + "个";
    }

    /**
     * Function:方法功能 将秒转换为字符串,不足一分钟按一分钟计算
     *
     * @param time 待转换的参数,单位秒
     */
    public static String formatTime(int time) {
        // Integer division drops the leftover seconds, so 119 s counts as 1 minute. Anything under
        // 60 s, zero or negative becomes 1 minute.
        time = time / 60;
        if (time <= 0) {
            time = 1;
        }

        return formatMinuteTime(time);
    }

    /**
     * Function:方法功能 将路径中的时间转换为字符串
     *
     * @param time   待转换的参数,单位秒
     * @param lenght 单位米
     */
    public static String formatWalkTime(int time, int lenght) {
        // Used only when no time is given. For example, 600 m becomes 600 / 1.2567 ≈ 477 s, which
        // formatTime shows as "7分钟".
        if (time <= 0) {
            // 没有时间时按距离估算步行秒数
            time = (int) (lenght / 1.2567);
        }

        // Goes through formatTime, so its at-least-one-minute rule applies to the estimated time
        // as well.
        return formatTime(time);
    }

    /**
     * Function:方法功能 将分钟转换为字符串
     *
     * @param time 待转换的参数
     */
    public static String formatMinuteTime(int time) {
        String timeStr;
        // Input is in minutes. For example, 125 gives "2小时5分钟", 120 gives "2小时" and 45 gives
        // "45分钟".
        if (time >= 60) {
            int mins = time % 60;
            int hourd = time / 60;
            if (mins == 0) {
                timeStr = hourd + "小时";
            } else {
                timeStr = hourd + "小时" + mins + "分钟";
            }
        } else {
            timeStr = time + "分钟";
        }

        return timeStr;
    }

    /**
     * Function:方法功能 计算路线上的， 路况状态点和对应的 路口
     *
     * @param navi 导航对象
     * @param path 当前选中路线对象
     */

    public static List<Pair<List<LatLng>, Integer>> calcTmcInfo(MapNavi navi, MapNaviPath path) {
        // Passes -1 as the algorithm argument to getTrafficStatuses, the same value the other
        // traffic methods here use.
        return calcTmcInfo(-1, navi, path);
    }

    /**
     * Pairs each stretch of coordinates with a traffic status by walking all links in order
     * against the status list. naviLinkStatus holds the metres of the current status already used
     * up, and it can go negative. Links are never split: each whole link is given to one status,
     * and any excess or shortfall is carried over to the next status.
     */
    public static List<Pair<List<LatLng>, Integer>> calcTmcInfo(int algorithm, MapNavi navi, MapNaviPath path) {
        List<Pair<List<LatLng>, Integer>> resultList = new ArrayList<>();
        List<String> roadName = new ArrayList<>();
        if (navi == null || path == null) {
            return resultList;
        }

        // Asks for statuses covering the whole path, from 0 to its total length.
        List<MapTrafficStatus> statusList = navi.getTrafficStatuses(algorithm, 0, path.getAllLength());

        if (statusList == null || statusList.isEmpty()) {
            // 数据异常，把所有路段当作 未知
            resultList.add(new Pair<List<LatLng>, Integer>(convertToLatLngs(path.getCoordList()), 0));

            // In this case the result is one pair holding every path coordinate with status 0, the
            // same value the trailing leftover below gets.
            return resultList;
        }

        List<NaviLatLng> stepResult = new ArrayList<>();
        int statusStatus = 0;
        int naviLinkStatus = 0;
        MapTrafficStatus tmcStatus = null;
        MapNaviLink naviLink = null;
        for (int i = 0; i < path.getSteps().size(); i++) {
            MapNaviStep naviStep = path.getSteps().get(i);
            for (int k = 0; k < naviStep.getLinks().size(); k++) {
                naviLink = naviStep.getLinks().get(k);
                if (statusStatus < statusList.size()) {
                    tmcStatus = statusList.get(statusStatus);
                    // leftLen is how much of the current status is still unclaimed; a negative
                    // naviLinkStatus makes it larger than the status length.
                    int leftLen = tmcStatus.getLength() - naviLinkStatus;
                    int length = naviLink.getLength();
                    // The link fits inside the status with room to spare, so its points are added
                    // and the status stays open for the next link.
                    if (length < leftLen) {
                        stepResult.addAll(naviLink.getCoords());
                        naviLinkStatus += length;

                    } else if (length > leftLen) {
                        // Chooses whichever side the link mostly belongs to. With leftLen 30 and a
                        // 100 m link, 50 > 30, so the status closes without the link and the 30 m
                        // it lacked is added to the next status through naviLinkStatus = -30. With
                        // leftLen 60, the link joins this status and the 40 m overshoot is taken
                        // from the next one.
                        if (length / 2 > leftLen) {
                            statusStatus++;
                            naviLinkStatus = -leftLen;
                            // If nothing was gathered for this status, no pair is added, but the
                            // status index still moves on.
                            if (!stepResult.isEmpty()) {
                                resultList.add(new Pair<List<LatLng>, Integer>(convertToLatLngs(stepResult), tmcStatus.getStatus()));

                                roadName.add(naviLink.getRoadName());
                                stepResult.clear();
                            }
                            // 用下一个路况状态重新处理当前路段
                            k--;
                            continue;
                        } else {
                            stepResult.addAll(naviLink.getCoords());
                            naviLinkStatus = length - leftLen;

                            statusStatus++;
                            if (!stepResult.isEmpty()) {
                                resultList.add(new Pair<List<LatLng>, Integer>(convertToLatLngs(stepResult), tmcStatus.getStatus()));
                                roadName.add(naviLink.getRoadName());
                                stepResult.clear();
                            }
                        }
                    } else {
                        stepResult.addAll(naviLink.getCoords());
                        // The link ends exactly where the status ends, so the segment closes and
                        // the next status starts with nothing used.
                        statusStatus++;
                        if (!stepResult.isEmpty()) {
                            resultList.add(new Pair<List<LatLng>, Integer>(convertToLatLngs(stepResult), tmcStatus.getStatus()));
                            roadName.add(naviLink.getRoadName());
                            stepResult.clear();
                        }
                        naviLinkStatus = 0;

                    }

                } else {
                    // Once every status is used up, all the remaining links pile up here for the
                    // final leftover pair.
                    stepResult.addAll(naviLink.getCoords());
                }
            }
        }

        // The leftover after the last status is tagged 0, the same as the fallback when no
        // statuses are available.
        if (!stepResult.isEmpty()) {
            resultList.add(new Pair<List<LatLng>, Integer>(convertToLatLngs(stepResult), 0));
            roadName.add("");
        }

        return resultList;

    }

    /**
     * Produces a list of road names taken from links while walking the links against the statuses
     * in the same way as calcTmcInfo. The literal "无名道路" is always replaced by an empty string
     * before it is added.
     */
    public static List<String> calcTmcInfoRoadName(MapNavi navi, MapNaviPath path) {
        List<String> resultList = new ArrayList<>();
        if (navi == null || path == null) {
            return resultList;
        }

        // There is no early return on a null status list here; the loop condition sends every link
        // to the final else branch, which adds one name per link.
        List<MapTrafficStatus> statusList = navi.getTrafficStatuses(-1, 0, path.getAllLength());

        List<NaviLatLng> stepResult = new ArrayList<>();
        int statusStatus = 0;
        int naviLinkStatus = 0;
        MapTrafficStatus tmcStatus = null;
        MapNaviLink naviLink = null;
        MapNaviStep naviStep;
        String name = "";
        for (int i = 0; i < path.getSteps().size(); i++) {
            naviStep = path.getSteps().get(i);
            for (int k = 0; k < naviStep.getLinks().size(); k++) {
                naviLink = naviStep.getLinks().get(k);
                if (statusList != null && statusStatus < statusList.size()) {
                    tmcStatus = statusList.get(statusStatus);
                    int leftLen = tmcStatus.getLength() - naviLinkStatus;
                    int length = naviLink.getLength();
                    if (length < leftLen) {
                        // When the road name changes, the previous running name is added (so the
                        // first entry can be an empty string) and a new run starts. In that case
                        // the link's points are not added and naviLinkStatus is not advanced.
                        if (!name.equals(naviLink.getRoadName())) {
                            if ("无名道路".equals(name))
                                name = "";
                            resultList.add(name);
                            name = naviLink.getRoadName();
                            stepResult.clear();
                        } else {
                            stepResult.addAll(naviLink.getCoords());
                            naviLinkStatus += length;
                        }

                    } else if (length > leftLen) {
                        if (length / 2 > leftLen) {
                            statusStatus++;
                            naviLinkStatus = -leftLen;
                            if (!stepResult.isEmpty()) {
                                // The name added is the name of the link at which the status
                                // closed.
                                resultList.add("无名道路".equals(naviLink.getRoadName()) ? "" : naviLink.getRoadName());
                                stepResult.clear();
                            }
                            // 用下一个路况状态重新处理当前路段
                            k--;
                            continue;
                        } else {
                            stepResult.addAll(naviLink.getCoords());
                            naviLinkStatus = length - leftLen;

                            statusStatus++;
                            if (!stepResult.isEmpty()) {
                                resultList.add("无名道路".equals(naviLink.getRoadName()) ? "" : naviLink.getRoadName());
                                stepResult.clear();
                            }
                        }
                    } else {
                        stepResult.addAll(naviLink.getCoords());
                        statusStatus++;
                        if (!stepResult.isEmpty()) {
                            resultList.add("无名道路".equals(naviLink.getRoadName()) ? "" : naviLink.getRoadName());
                            stepResult.clear();
                        }
                        naviLinkStatus = 0;

                    }

                } else {
                    stepResult.addAll(naviLink.getCoords());
                    // After the statuses run out, or when there are none, one name is added for
                    // every link.
                    resultList.add("无名道路".equals(naviLink.getRoadName()) ? "" : naviLink.getRoadName());
                }
            }
        }

        // A single empty name stands for any coordinates left over at the end.
        if (!stepResult.isEmpty()) {
            resultList.add("");
        }

        return resultList;

    }

    /**
     * A finer version of calcTmcInfo that cuts links at interpolated points, so that each segment
     * ends where its status length runs out. statusUsed counts metres of the current status
     * already used, linkStart counts metres of the current link already given out, coordStart is
     * the first coordinate of that link not yet added, and carryResult is the last cut point,
     * which becomes the first point of the next segment.
     */
    public static List<Pair<List<LatLng>, Integer>> calcTmcInfoAccurately(MapNavi navi, MapNaviPath path) {
        List<Pair<List<LatLng>, Integer>> resultList = new ArrayList<>();
        if (navi == null || path == null) {
            return resultList;
        }

        // With a null status list the loop never runs, and the leftover block below returns the
        // whole route as one status-0 pair. With no links at all the result is empty.
        List<MapTrafficStatus> statusList = navi.getTrafficStatuses(-1, 0, path.getAllLength());

        // merge stepList to oneLinkList
        List<MapNaviLink> linkList = new ArrayList<>();
        for (MapNaviStep naviStep : path.getSteps()) {
            linkList.addAll(naviStep.getLinks());
        }

        List<NaviLatLng> stepResult = new ArrayList<>();
        int statusIdx = 0;
        int linkIdx = 0;
        int statusUsed = 0;
        int linkStart = 0;
        int coordStart = 0;
        NaviLatLng carryResult = null;
        // The loop stops as soon as either the statuses or the links run out; any links still left
        // are handled after the loop.
        while (statusList != null && statusIdx < statusList.size() && linkIdx < linkList.size()) {
            MapTrafficStatus status = statusList.get(statusIdx);
            MapNaviLink link = linkList.get(linkIdx);

            // 计算 剩余的状态距离和路段距离
            int legalStatusLength = status.getLength() - statusUsed;
            int legalLinkLength = link.getLength() - linkStart;
            // The rest of the link fits inside the rest of the status: it is added in full (after
            // any carried cut point) and the status stays open.
            if (legalLinkLength < legalStatusLength) {
                if (carryResult != null) {
                    stepResult.add(carryResult);
                }
                for (; coordStart < link.getCoords().size(); coordStart++) {
                    stepResult.add(link.getCoords().get(coordStart));
                }

                statusUsed += legalLinkLength;
                linkIdx++;
                linkStart = 0;
                coordStart = 0;
                carryResult = null;

            } else if (legalLinkLength > legalStatusLength) {
                // 截断 link，从末尾向前查找截断点
                NaviLatLng lastPoint = link.getCoords().get(link.getCoords().size() - 1);
                // Starts as the carried point so that carryResult keeps it when no coordinate
                // meets the cut condition.
                NaviLatLng cutPoint = carryResult;
                int offset = 0;
                // Scans coordinates backwards from the link end until the part of the link before
                // coordinate i no longer exceeds the remaining status length. The cut point is
                // then interpolated between that coordinate and the coordinate after it.
                for (int i = link.getCoords().size() - 1; i >= coordStart; i--) {
                    NaviLatLng frontPoint = link.getCoords().get(i);
                    // Distances come back as whole metres, so offset builds up from truncated
                    // values.
                    int length = calcDistanceForRouteLatLng(lastPoint, frontPoint);
                    offset += length;
                    if (legalLinkLength - offset > legalStatusLength) {
                        lastPoint = frontPoint;
                        continue;
                    }

                    // The distance argument is how far past frontPoint the status ends. For
                    // example, with 150 m of link left, 100 m of status left and offset 80, the
                    // cut lands 30 m from frontPoint toward the next coordinate.
                    cutPoint = calcLatLngForRouteLatLngWithDistance(frontPoint, lastPoint, legalStatusLength - legalLinkLength + offset);
                    if (carryResult != null) {
                        stepResult.add(carryResult);
                    }
                    // Adds the coordinates from the first one not yet added up to and including
                    // frontPoint, then the interpolated cut point that closes this segment.
                    for (; coordStart <= i; coordStart++) {
                        stepResult.add(link.getCoords().get(coordStart));
                    }

                    stepResult.add(cutPoint);

                    // Records how much of the link is now used. For example, a 300 m link with
                    // linkStart 150 and 100 m of status left gets linkStart = 300 − 50 = 250.
                    linkStart = link.getLength() - (legalLinkLength - legalStatusLength);
                    coordStart = i + 1;
                    // If the cut fell after the last coordinate, coordStart stays on that
                    // coordinate so it is not skipped when the link is used again.
                    if (coordStart >= link.getCoords().size()) {
                        coordStart = i;
                    }

                    statusIdx++;
                    resultList.add(new Pair<List<LatLng>, Integer>(convertToLatLngs(stepResult), status.getStatus()));

                    stepResult.clear();
                    // The next status starts with nothing used, while the same link continues from
                    // linkStart and from the carried cut point.
                    statusUsed = 0;
                    break;
                }

                // The next segment then starts exactly at the point where this one ended, so the
                // drawn segments join with no gap.
                carryResult = cutPoint;

            } else {
                // The link and the status end together, so both indexes move on and all
                // partial-link state is cleared.
                if (carryResult != null) {
                    stepResult.add(carryResult);
                }
                for (; coordStart < link.getCoords().size(); coordStart++) {
                    stepResult.add(link.getCoords().get(coordStart));
                }

                linkIdx++;
                linkStart = 0;
                coordStart = 0;
                carryResult = null;

                statusIdx++;
                resultList.add(new Pair<List<LatLng>, Integer>(convertToLatLngs(stepResult), status.getStatus()));

                stepResult.clear();
                statusUsed = 0;
            }
        }

        // Coordinates not yet added from the current link, then every later link, are collected
        // into one status-0 pair.
        if (linkIdx < linkList.size()) {
            // add remain link to result
            MapNaviLink link = linkList.get(linkIdx);
            for (int i = coordStart; i < link.getCoords().size(); i++) {
                stepResult.add(link.getCoords().get(i));
            }
            for (int i = linkIdx + 1; i < linkList.size(); i++) {
                stepResult.addAll(linkList.get(i).getCoords());
            }

            resultList.add(new Pair<List<LatLng>, Integer>(convertToLatLngs(stepResult), 0));
            stepResult.clear();
        }

        return resultList;
    }

    /**
     * Reorders the arguments into the longitude-first order that the four-number overload expects.
     */
    public static int calcDistanceForRouteLatLng(NaviLatLng p1, NaviLatLng p2) {
        return calcDistanceForRouteLatLng(p1.getLongitude(), p1.getLatitude(),
                p2.getLongitude(), p2.getLatitude());
    }

    /**
     * Turns each point into a unit-sphere vector, takes the straight-line (chord) distance between
     * them, and converts that to distance along the sphere with asin. The result is cut down to
     * whole metres, so points under 1 m apart give 0. One degree of latitude comes out at roughly
     * 111 km.
     */
    public static int calcDistanceForRouteLatLng(double lon1, double lat1, double lon2,
                                          double lat2) {
        // 角度转弧度
        double radLon1 = lon1 * 0.01745329251994329;
        double radLat1 = lat1 * 0.01745329251994329;
        double radLon2 = lon2 * 0.01745329251994329;
        double radLat2 = 0.01745329251994329 * lat2;
        double sinLon1 = Math.sin(radLon1);
        double sinLat1 = Math.sin(radLat1);
        double cosLon1 = Math.cos(radLon1);
        double cosLat1 = Math.cos(radLat1);
        double sinLon2 = Math.sin(radLon2);
        double sinLat2 = Math.sin(radLat2);
        double cosLon2 = Math.cos(radLon2);
        double cosLat2 = Math.cos(radLat2);
        // Parts of the difference between the two unit vectors: x = cos(lon)·cos(lat), y =
        // cos(lat)·sin(lon), z = sin(lat).
        double[] diff = {cosLon1 * cosLat1 - cosLon2 * cosLat2, cosLat1 * sinLon1 - cosLat2 * sinLon2, sinLat1 - sinLat2};

        // 由弦长换算为球面距离，系数为地球直径（米）
        return (int) (Math.asin(Math.sqrt(diff[0] * diff[0] + diff[1] * diff[1] + diff[2] * diff[2]) / 2.0) * 1.27420015798544E07);
    }

    /**
     * Interpolates linearly in degrees, moving from p1 toward p2 by the given distance as a
     * fraction of their whole-metre separation. If p1 and p2 are 80 m apart and distance is 30,
     * factor is 0.375. A distance larger than the separation goes past p2.
     */
    public static NaviLatLng calcLatLngForRouteLatLngWithDistance(NaviLatLng p1, NaviLatLng p2,
                                                                  double distance) {
        double distP1ToP2 = calcDistanceForRouteLatLng(p1, p2);

        NaviLatLng result = new NaviLatLng();
        double factor = distance / distP1ToP2;
        result.setLatitude(p1.getLatitude() + (p2.getLatitude() - p1.getLatitude()) * factor);
        result.setLongitude(p1.getLongitude() + (p2.getLongitude() - p1.getLongitude()) * factor);

        return result;
    }

    /**
     * Function:方法功能 根据路段状态，获取路段线路绘制颜色
     *
     * @param status 当前路段路况状态值
     */
    public static int convertTmcStatusToColor(int status) {
        // Statuses 1 to 4 each get their own colour; any other value, including the 0 given to
        // unmatched segments, gets the blue default.
        if (status == 1) {
            return Color.rgb(0, 197, 12);
        } else if (status == 2) {
            return Color.rgb(255, 176, 23);
        } else if (status == 3) {
            return Color.rgb(230, 33, 0);
        } else if (status == 4) {
            return Color.rgb(170, 18, 0);
        }
        return Color.rgb(65, 128, 255);
    }

    public static int convertTmcStatusToColor(int status, boolean jinggu) {

            // When jinggu is true, the fixed light purple is returned whatever the status is.
            if (jinggu){
                return Color.rgb(216, 191, 216);
            }
        if (status == 1) {
            return Color.rgb(0, 197, 12);
        } else if (status == 2) {
            return Color.rgb(255, 176, 23);
        } else if (status == 3) {
            return Color.rgb(230, 33, 0);
        } else if (status == 4) {
            return Color.rgb(170, 18, 0);
        }
        return Color.rgb(65, 128, 255);
    }

    /**
     * Function:方法功能 根据路况状态值， 返回对应的图标资源Icon
     *
     * @param status 当前选中路段状态值
     */
    public static int convertTmcStatusToIcon(int status) {
        // Returns the same icon that sits at position convertTmcStatusToIndex(status) in
        // getDayTmcBitmapDescriptor; unknown statuses get the first frame's icon.
        if (status == 1) {
            return OverlayMarker.getIcon(20);
        } else if (status == 2) {
            return OverlayMarker.getIcon(21);
        } else if (status == 3) {
            return OverlayMarker.getIcon(22);
        } else if (status == 4) {
            return OverlayMarker.getIcon(23);
        }

        return OverlayMarker.getIcon(19);
    }

    /**
     * Function:方法功能 返回路段选中时的 序列帧
     *
     * @return 返回路段选中时的图标
     */
    public static List<BitmapDescriptor> getTmcBitmapDescriptor() {
        // Mode 0 follows the time of day, using night frames only at night while navigating. Mode
        // 1 is always day. Mode 2 uses night frames only while navigating. Any other mode value
        // returns an empty list.
        List<BitmapDescriptor> spriteList = new ArrayList<>();
        // The singleton is read again on every call, so a change to the mode or the navigating
        // flag shows up on the next call.
        if (AutoNaviSettingConfig.instance().dayAndNightModel() == 0) {
            if (NaviUtilTools.isDayTime()) {
                spriteList.addAll(getDayTmcBitmapDescriptor());
            } else {
                if (AutoNaviSettingConfig.instance().isNaviing()) {
                    spriteList.addAll(getNightTmcBitmapDescriptor());
                } else {
                    spriteList.addAll(getDayTmcBitmapDescriptor());
                }
            }

        } else if (AutoNaviSettingConfig.instance().dayAndNightModel() == 1) {
            spriteList.addAll(getDayTmcBitmapDescriptor());
        } else if (AutoNaviSettingConfig
                .instance().dayAndNightModel() == 2) {
            if (AutoNaviSettingConfig.instance().isNaviing()) {
                spriteList.addAll(getNightTmcBitmapDescriptor());
            } else {
                spriteList.addAll(getDayTmcBitmapDescriptor());
            }
        }

        return spriteList;
    }

    /**
     * Five frames in status-index order; the first frame is the same as the day list's first
     * frame, and positions 1 to 4 hold the night versions.
     */
    public static List<BitmapDescriptor> getNightTmcBitmapDescriptor() {
        List<BitmapDescriptor> spriteList = new ArrayList<>();
        spriteList.add(BitmapDescriptorFactory
                .fromResource(OverlayMarker.getIcon(19)));
        spriteList.add(BitmapDescriptorFactory
                .fromResource(OverlayMarker.getIcon(28)));
        spriteList.add(BitmapDescriptorFactory
                .fromResource(OverlayMarker.getIcon(29)));
        spriteList.add(BitmapDescriptorFactory
                .fromResource(OverlayMarker.getIcon(30)));
        spriteList.add(BitmapDescriptorFactory
                .fromResource(OverlayMarker.getIcon(31)));
        return spriteList;

    }

    /**
     * Frame order is 0 to 4 so that convertTmcStatusToIndex can be used directly as a position in
     * this list.
     */
    public static List<BitmapDescriptor> getDayTmcBitmapDescriptor() {
        List<BitmapDescriptor> spriteList = new ArrayList<>();
        spriteList.add(BitmapDescriptorFactory
                .fromResource(OverlayMarker.getIcon(19)));
        spriteList.add(BitmapDescriptorFactory
                .fromResource(OverlayMarker.getIcon(20)));
        spriteList.add(BitmapDescriptorFactory
                .fromResource(OverlayMarker.getIcon(21)));
        spriteList.add(BitmapDescriptorFactory
                .fromResource(OverlayMarker.getIcon(22)));
        spriteList.add(BitmapDescriptorFactory
                .fromResource(OverlayMarker.getIcon(23)));
        return spriteList;

    }

    /**
     * Function:方法功能 返回路段未被选中时的 序列帧
     *
     * @return 返回路段未选中时的图标
     */
    public static List<BitmapDescriptor> getUnselectedTmcBitmapDescriptor() {
        // Uses the same mode and navigating rules as getTmcBitmapDescriptor, but takes the
        // unselected frame lists.
        List<BitmapDescriptor> spriteList = new ArrayList<>();
        if (AutoNaviSettingConfig.instance().dayAndNightModel() == 0) {
            if (NaviUtilTools.isDayTime()) {
                spriteList.addAll(getDayUnselectedTmcBitmapDescriptor());
            } else {
                if (AutoNaviSettingConfig.instance().isNaviing()) {
                    spriteList.addAll(getNightUnselectedTmcBitmapDescriptor());
                } else {
                    spriteList.addAll(getDayUnselectedTmcBitmapDescriptor());
                }
            }

        } else if (AutoNaviSettingConfig.instance().dayAndNightModel() == 1) {
            spriteList.addAll(getDayUnselectedTmcBitmapDescriptor());
        } else if (AutoNaviSettingConfig
                .instance().dayAndNightModel() == 2) {
            if (AutoNaviSettingConfig.instance().isNaviing()) {
                spriteList.addAll(getNightUnselectedTmcBitmapDescriptor());
            } else {
                spriteList.addAll(getDayUnselectedTmcBitmapDescriptor());
            }
        }

        return spriteList;
    }

    /**
     * Five unselected frames in status-index order; the first frame is the same as in the day
     * unselected list.
     */
    public static List<BitmapDescriptor> getNightUnselectedTmcBitmapDescriptor() {

        List<BitmapDescriptor> spriteList = new ArrayList<>();
        spriteList.add(BitmapDescriptorFactory
                .fromResource(OverlayMarker.getIcon(519)));
        spriteList.add(BitmapDescriptorFactory
                .fromResource(OverlayMarker.getIcon(524)));
        spriteList.add(BitmapDescriptorFactory
                .fromResource(OverlayMarker.getIcon(525)));
        spriteList.add(BitmapDescriptorFactory
                .fromResource(OverlayMarker.getIcon(526)));
        spriteList.add(BitmapDescriptorFactory
                .fromResource(OverlayMarker.getIcon(527)));
        return spriteList;
    }

    /**
     * Positions match convertUnselsectedTmcStatusToIcon, so a status gives the same icon whichever
     * method is used.
     */
    public static List<BitmapDescriptor> getDayUnselectedTmcBitmapDescriptor() {

        List<BitmapDescriptor> spriteList = new ArrayList<>();
        spriteList.add(BitmapDescriptorFactory
                .fromResource(OverlayMarker.getIcon(519)));
        spriteList.add(BitmapDescriptorFactory
                .fromResource(OverlayMarker.getIcon(520)));
        spriteList.add(BitmapDescriptorFactory
                .fromResource(OverlayMarker.getIcon(521)));
        spriteList.add(BitmapDescriptorFactory
                .fromResource(OverlayMarker.getIcon(522)));
        spriteList.add(BitmapDescriptorFactory
                .fromResource(OverlayMarker.getIcon(523)));
        return spriteList;
    }

    /**
     * Function:方法功能 根据路况状态值， 返回未选中地图坐标点对应的图标资源Icon
     *
     * @param status 当前地图坐标点对应的状态值
     */
    public static int convertUnselsectedTmcStatusToIcon(int status) {
        // Mirrors convertTmcStatusToIcon but returns the unselected frames, in the same order as
        // getDayUnselectedTmcBitmapDescriptor.
        if (status == 1) {
            return OverlayMarker.getIcon(520);
        } else if (status == 2) {
            return OverlayMarker.getIcon(521);
        } else if (status == 3) {
            return OverlayMarker.getIcon(522);
        } else if (status == 4) {
            return OverlayMarker.getIcon(523);
        }

        return OverlayMarker.getIcon(519);
    }

    /**
     * Function:方法功能 路径路况状态转换为相应Icon在序列帧中的位置（0-4）
     *
     * @param status 路况状态值
     * @return 返回状态对应的序列帧的下标
     */
    public static int convertTmcStatusToIndex(int status) {
        // Statuses 1 to 4 map to themselves and anything else maps to 0, so the result is always a
        // valid position in the five-frame lists.
        if (status == 1) {
            return 1;
        } else if (status == 2) {
            return 2;
        } else if (status == 3) {
            return 3;
        } else if (status == 4) {
            return 4;
        }

        return 0;
    }

    /**
     * @param distance :单位米
     * @return 返回卡路里
     */
    public static final int convertToCalorie(int distance) {

        // Zero and negative distances give 0; otherwise the float result is cut down, so 10 m
        // gives 0.58 and returns 0.
        if (distance > 0) {
            return (int) (CALORIE_PKM * (distance / 1000F));
        }

        return 0;
    }

    /**
     * 返回碳
     */
    public static final int convertToCarbon(int distance) {
        // The cast cuts toward zero, so 4 × 0.22 = 0.88 gives 0, and negative inputs also end up
        // as 0.
        int carbon = (int) (CARBON_PKM * distance);
        if (carbon > 0) {
            return carbon;
        } else {
            return 0;
        }
    }

    /**
     * 转向行驶类型
     *
     * @param iconType --转向图标Leid
     * @return 当前转向图标名称
     */
    public static String formatDriveTurn(int iconType) {
        // Any code not listed, including 0, 1 and 10, gives "直行"; code 16 gives an empty string.
        String name = "";

        if (iconType == 2) {
            name = "左转";
        } else if (iconType == 3) {
            name = "右转";
        } else if (iconType == 4) {
            name = "偏左转";
        } else if (iconType == 5) {
            name = "偏右转";
        } else if (iconType == 6) {
            name = "左后转";
        } else if (iconType == 7) {
            name = "右后转";
        } else if (iconType == 8) {
            name = "左转掉头";
        } else if (iconType == 9) {
            name = "直行";
        }  else if (iconType == 11) {
            name = "进入环岛";
        } else if (iconType == 12) {
            name = "驶出环岛";
        }  else if (iconType == 13) {
            name = "到达服务区";
        } else if (iconType == 14) {
            name = "到达收费站";
        } else if (iconType == 15) {
            name = "到达目的地";
        } else if (iconType == 16) {
            name = "";
        } else {
            name = "直行";
        }

        return name;
    }

    /**
     * Codes 2 to 9 map to the icons numbered one lower (2 gives steering1), codes 10 to 16 keep
     * their own number, and every other code gets steering0.
     */
    public static int formatDriveTurnIcon(int iconType) {
        if (iconType == 2) {
            return R.drawable.steering1;
        } else if (iconType == 3) {
            return R.drawable.steering2;
        } else if (iconType == 4) {
            return R.drawable.steering3;
        }   else if (iconType == 5) {
            return R.drawable.steering4;
        } else if (iconType == 6) {
            return R.drawable.steering5;
        } else if (iconType == 7) {
            return R.drawable.steering6;
        } else if (iconType == 8) {
            return R.drawable.steering7;
        } else if (iconType == 9) {
            return R.drawable.steering8;
        }   else if (iconType == 10) {
            return R.drawable.steering10;
        }   else if (iconType == 11) {
            return R.drawable.steering11;
        } else if (iconType == 12) {
            return R.drawable.steering12;
        }  else if (iconType == 13) {
            return R.drawable.steering13;
        } else if (iconType == 14) {
            return R.drawable.steering14;
        } else if (iconType == 15) {
            return R.drawable.steering15;
        } else if (iconType == 16) {
            return R.drawable.steering16;
        } else {
            return R.drawable.steering0;
        }

    }

    /**
     * 转向行走类型
     *
     * @param iconType --转向图标Leid
     * @return 当前转向图标名称
     */
    public static String formatWalkTurn(int iconType) {
        // Codes with no branch, such as 0, 1 or 24, leave the name as an empty string.
        String name = "";

        if (iconType == 2) {
            name = "左转";
        } else if (iconType == 3) {
            name = "右转";
        } else if (iconType == 4) {
            name = "向左前方行走";
        } else if (iconType == 5) {
            name = "向右前方行走";
        } else if (iconType == 6) {
            name = "向左后方行走";
        } else if (iconType == 7) {
            name = "向右后方行走";
        }  else if (iconType == 9) {
            name = "往前走";
        }else if (iconType == 15) {
            name = "到达目的地";
        }  else if (iconType == 17) {
            name = "通过人行横道";
        } else if (iconType == 18) {
            name = "通过天桥";
        } else if (iconType == 19) {
            name = "通过地下通道";
        } else if (iconType == 20) {
            name = "通过广场";
        } else if (iconType == 27) {
            name = "通过行人道路";
        }  else if (iconType == 22) {
            name = "通过扶梯";
        } else if (iconType == 30) {
            name = "通过滑道";
        } else if (iconType == 25) {
            name = "通过空中通道";
        } else if (iconType == 29) {
            name = "通过观光车路线";
        } else if (iconType == 21) {
            name = "通过公园";
        }   else if (iconType == 12) {
            name = "走出环岛";
        } else if (iconType == 23) {
            name = "通过直梯";
        }else if (iconType == 8) {
            name = "左转掉头";
        }
        else if (iconType == 31) {
            name = "通过阶梯";
        }
        else if (iconType == 11) {
            name = "进入环岛";
        } else if (iconType == 28) {
            name = "通过游船路线";
        }  else if (iconType == 26) {
            name = "穿过建筑物或通道";
        }   else if (iconType == 24) {
            name = "通过索道";
        } else if (iconType == 10) {
            name = "到达途经点";
        } else if (iconType == 16) {
            name = "";
        } else if (iconType == 15) {
            name = "到达目的地";
        } else if (iconType == 14) {
            name = "到达收费站";
        } else if (iconType == 13) {
            name = "到达服务区";
        }
        return name;
    }

    /**
     * Only codes 2 to 7, 9 and 19 get their own icon; every other code gets steering0, as codes
     * 15, 17, 18 and 20 do explicitly.
     */
    public static int formatWalkTurnIcon(int iconType) {
        if (iconType == 2) {
            return R.drawable.steering1;
        } else if (iconType == 3) {
            return R.drawable.steering2;
        } else if (iconType == 4) {
            return R.drawable.steering3;
        } else if (iconType == 5) {
            return R.drawable.steering4;
        } else if (iconType == 6) {
            return R.drawable.steering5;
        } else if (iconType == 7) {
            return R.drawable.steering6;
        } else if (iconType == 9) {
            return R.drawable.steering8;
        }
        else if (iconType == 15) {
            return R.drawable.steering0;
        }else if (iconType == 17) {
            return R.drawable.steering0;
        } else if (iconType == 18) {
            return R.drawable.steering0;
        } else if (iconType == 19) {
            return R.drawable.steering16;
        } else if (iconType == 20) {
            return R.drawable.steering0;
        }else {
            return R.drawable.steering0;
        }

    }

    /**
     * Facility codes 17 to 31 each have a marker except 24, which falls through to the default
     * station marker along with every unlisted code.
     */
    @DrawableRes
    public static int transferWalkIconTypeToIcon(int iconType) {
        switch (iconType) {
            case 17:
                // 通过人行横道;
                return R.drawable.mk_crosswalk;
            case 18:
                // 通过天桥;
                return R.drawable.mk_overpass;
            case 19:
                // 通过地下通道;
                return R.drawable.mk_underpass;
            case 20:
                // 通过广场;
                return R.drawable.mk_square;
            case 21:
                // 通过公园;
                return R.drawable.mk_park;
            case 22:
                // 通过扶梯;
                return R.drawable.mk_elevator;
            case 23:
                // 通过直梯;
                return R.drawable.mk_lift;
            case 25:
                // 通过空中通道;
                return R.drawable.mk_airpass;
            case 26:
                //通道;
                return R.drawable.mk_aisle;
            case 27:
                // 通过行人道;
                return R.drawable.mk_pedestrian;
            case 28:
                // 渡口;
                return R.drawable.mk_wharf;
            case 29:
                //观光车;
                return R.drawable.mk_sightway;
            case 30:
                //滑道;
                return R.drawable.mk_slide;
            case 31:
                // 阶梯;
                return R.drawable.mk_ladder;
            default:
                return R.drawable.marker_station;
        }

    }
    /**
     * Codes 24 and any unlisted value return an empty string. The wording for 18 and 27 differs
     * from what formatWalkTurn returns for the same codes.
     */
    public static final String transferWalkIconTypeToTip(int iconType){
        if (iconType == 17) {
            return "通过人行横道";
        } else if (iconType == 18) {
            return "经过天桥";
        } else if (iconType == 19) {
            return "通过地下通道";
        } else if (iconType == 20) {
            return "通过广场";
        } else if (iconType == 27) {
            return "通过步行道";
        }  else if (iconType == 22) {
            return "通过扶梯";
        }else if (iconType == 30) {
            return "通过滑道";
        }else if (iconType == 25) {
            return "通过空中通道";
        } else if (iconType == 29) {
            return "通过观光车路线";
        } else if (iconType == 21) {
            return "通过公园";
        }  else if (iconType == 23) {
            return "通过直梯";
        } else if (iconType == 31) {
            return "通过阶梯";
        }
        else if (iconType == 28) {
            return "通过游船路线";
        }  else if (iconType == 26) {
            return "穿过建筑物或通道";
        }
        return "";

    }

}
