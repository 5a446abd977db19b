/*
 * Carries the inputs of a route-planning request and lets callers compare, back up, restore and
 * duplicate them. The constructor stamps the creation time and fills every slot: new start, end
 * and backup points, two 16-slot point arrays, and empty group and name lists. copyPointArrays and
 * copyEndpoints move data between the active and saved halves, and clearPoints wipes them.
 * isSameAs decides whether two requests ask for the same route, and copy builds a new request from
 * this one. Methods that loop to the literal 16 need both arrays to keep at least 16 slots.
 */
package com.jalnovio.navi.geo;

import com.jalnovio.navi.model.GemoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 发起规划路线请求时使用的参数
 *
 */
public final class RouteRequest {
    /**
     * 请求创建时的时间戳，默认为0
     */
    public long timestamp = 0L;
    /**
     * 最多支持的点的个数，默认为16个：包含16个点的数组
     */
    public int pointCapacity = 16;

    /**
     * 路线规划策略 默认为0
     */
    public int mode = 0;
    /**
     * 分辨率策略 默认为2
     */
    public int precision = 2;

    /**
     * 请求时的key字段，默认为key
     */
    public String keyName = "key";

    /**
     * 当前有效的点的地址列表
     */
    public GemoPoint[] activePoints = null;

    /**
     * 保存的点的地址列表
     */
    public GemoPoint[] savedPoints = null;
    /**
     * 起点坐标
     */
    public GemoPoint startPoint;
    /**
     * 终点坐标
     */
    public GemoPoint endPoint;
    /**
     * 起点坐标备份
     */
    public GemoPoint startBackup;
    /**
     * 终点坐标备份
     */
    public GemoPoint endBackup;
    /**
     * 当前的点的分组列表
     */
    public List<List<GemoPoint>> pointGroups;
    /**
     * 分组的名字列表
     */
    public List<String> names;
    /**
     * 标签
     */
    public String label;

    /**
     * 初始化默认数据
     */
    public RouteRequest() {
        // The constructor always replaces the field default of 0 with the current time, so a
        // request made by copy also gets a fresh timestamp.
        timestamp = System.currentTimeMillis();
        startPoint = new GemoPoint();
        endPoint = new GemoPoint();
        startBackup = new GemoPoint();
        endBackup = new GemoPoint();
        // Both arrays use the literal 16 rather than pointCapacity, so changing pointCapacity does
        // not resize them.
        activePoints = new GemoPoint[16];
        savedPoints = new GemoPoint[16];
        pointGroups = new ArrayList<List<GemoPoint>>();
        names = new ArrayList<String>();
    }

    /**
     * Compares only the start and end coordinates, the active point slots, the point groups and
     * the names. timestamp, mode, precision, label, keyName, savedPoints and the backups play no
     * part. It returns at the first difference.
     */
    public boolean isSameAs(RouteRequest routeRequest) {
        //判断开始的点经过,结束的点经过不相同，直接返回退出
        if (!samePosition(startPoint, routeRequest.startPoint)) {
            return false;
        }
        if (!samePosition(endPoint, routeRequest.endPoint)) {
            return false;
        }
        //判断当前有效的点的列表不一致，直接返回退出
        if (activePoints != null && routeRequest.activePoints != null) {
            // The slot check is skipped if either array is null. Otherwise slots are compared by
            // index across this array's length, so the other array must be at least as long. Two
            // slots match when both are null or when equals holds.
            for (int i = 0; i < activePoints.length; i++) {
                if (activePoints[i] != null) {
                    if (routeRequest.activePoints[i] == null) {
                        return false;
                    }
                }
                if (activePoints[i] == null) {
                    if (routeRequest.activePoints[i] != null) {
                        return false;
                    }
                }
                if (activePoints[i] != null && routeRequest.activePoints[i] != null) {
                    if (!activePoints[i].equals(routeRequest.activePoints[i])) {
                        return false;
                    }
                }
            }
        }

        //判断分组信息
        if (pointGroups != null && routeRequest.pointGroups == null) {
            return false;
        }
        if (pointGroups == null && routeRequest.pointGroups != null) {
            return false;
        }
        // A null group list matches only null, and an empty one only an empty one. Non-empty lists
        // must have the same size, with each inner list matching in order.
        if (pointGroups != null && routeRequest.pointGroups != null) {
            if (pointGroups.size() == 0 && routeRequest.pointGroups.size() != 0) {
                return false;
            } else if (pointGroups.size() != 0 && routeRequest.pointGroups.size() == 0) {
                return false;
            }
            if (pointGroups.size() > 0 && routeRequest.pointGroups.size() > 0) {
                if (pointGroups.size() != routeRequest.pointGroups.size()) {
                    return false;
                }
                for (int arrNum = 0; arrNum < pointGroups.size(); arrNum++) {
                    List<GemoPoint> leftList = pointGroups.get(arrNum);
                    List<GemoPoint> rightList = routeRequest.pointGroups.get(arrNum);
                    // Inner lists follow the same null and empty rules. Their points must not be
                    // null and are compared only by x and y.
                    if ((leftList != null && rightList == null)
                            || (leftList == null && rightList != null)) {
                        return false;
                    }
                    if (leftList != null && rightList != null) {
                        if (leftList.size() == 0 && rightList.size() != 0) {
                            return false;
                        } else if (leftList.size() != 0 && rightList.size() == 0) {
                            return false;
                        }
                        if (leftList.size() > 0 && rightList.size() > 0) {
                            if (leftList.size() != rightList.size()) {
                                return false;
                            }
                            for (int index = 0; index < leftList.size(); index++) {
                                GemoPoint lp = leftList.get(index);
                                GemoPoint rp = rightList.get(index);
                                if (lp.x != rp.x || lp.y != rp.y) {
                                    return false;
                                }
                            }
                        }
                    }

                }
            }
        }
        //判断名字列表
        if ((names != null && routeRequest.names == null) || (names == null && routeRequest.names != null)) {
            return false;

        }
        // Names follow the same null, empty and size rules and are compared element by element
        // with String.equals, so this list must hold no null entries.
        if (!(names == null || routeRequest.names == null)) {
            if (names.size() == 0 && routeRequest.names.size() != 0) {
                return false;
            } else if (names.size() != 0 && routeRequest.names.size() == 0) {
                return false;
            }
            if (names.size() > 0 && routeRequest.names.size() > 0) {
                if (names.size() != routeRequest.names.size()) {
                    return false;
                }
                for (int i = 0; i < names.size(); i++) {
                    String leftStr = names.get(i);
                    String rightStr = routeRequest.names.get(i);
                    if (!leftStr.equals(rightStr)) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Two nulls count as equal, and a null never equals a point; otherwise only x and y are
     * compared.
     */
    private static boolean samePosition(GemoPoint a, GemoPoint b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.x == b.x && a.y == b.y;
    }

    //清理起点，终点信息
    public void clearPoints() {
        // Afterwards copyEndpoints(true) does nothing because the backups are null, and copy
        // leaves the new request's default endpoints in place.
        startPoint = null;
        endPoint = null;
        startBackup = null;
        endBackup = null;

        clearPointArrays();
    }

    //清理点的列表信息
    public void clearPointArrays() {
        // Clears the slots rather than replacing the arrays, so both arrays must be non-null with
        // at least 16 slots.
        for (int i = 0; i < 16; i++) {
            activePoints[i] = null;
            savedPoints[i] = null;
        }
    }

    ///copyToAct 为 true 时把保存的点复制到当前点，否则把当前点保存起来
    public void copyPointArrays(boolean copyToAct) {
        if (copyToAct) {
            if (activePoints == null) {
                activePoints = new GemoPoint[16];
            }
            // Only references are assigned, so the two arrays then share the same GemoPoint
            // objects. savedPoints must be non-null and no longer than activePoints.
            for (int i = 0; i < savedPoints.length; i++) {
                activePoints[i] = savedPoints[i];
            }
        } else {
            // With no active array it returns early, and any existing saved array is left as it
            // was.
            if (activePoints == null) {
                return;
            }
            if (savedPoints == null) {
                savedPoints = new GemoPoint[16];
            }
            // savedPoints must be at least as long as activePoints, and afterwards both arrays
            // hold the same GemoPoint references.
            for (int i = 0; i < activePoints.length; i++) {
                savedPoints[i] = activePoints[i];
            }
        }
    }

    ///copyToAct 为 true 时用备份恢复起终点，否则备份当前起终点
    public void copyEndpoints(boolean copyToAct) {
        if (copyToAct) {
            // Restores only when both backups exist. The points are rebuilt with the
            // GemoPoint(GemoPoint) constructor, replacing any objects made just above.
            if (startBackup != null && endBackup != null) {
                if (startPoint == null) {
                    startPoint = new GemoPoint();
                }

                if (endPoint == null) {
                    endPoint = new GemoPoint();
                }

                startPoint = new GemoPoint(startBackup);
                endPoint = new GemoPoint(endBackup);
            }
        } else {
            // Backs up only when both endpoints exist, so a half-set pair leaves the old backups
            // untouched.
            if (startPoint == null || endPoint == null) {
                return;
            }

            if (startBackup == null) {
                startBackup = new GemoPoint();
            }

            if (endBackup == null) {
                endBackup = new GemoPoint();
            }

            startBackup = new GemoPoint(startPoint);
            endBackup = new GemoPoint(endPoint);
        }
    }

    /**
     * Anything the steps below skip keeps the constructor defaults in the result. A null source
     * endpoint becomes a fresh GemoPoint rather than null, savedPoints stays empty, keyName stays
     * "key", and the timestamp is the copy's own creation time.
     */
    public RouteRequest copy() {
        RouteRequest rOut = new RouteRequest();

        if (startPoint != null) {
            rOut.startPoint = startPoint.Copy();
        }
        if (endPoint != null) {
            rOut.endPoint = endPoint.Copy();
        }

        if (startBackup != null) {
            rOut.startBackup = startBackup.Copy();
        }

        if (endBackup != null) {
            rOut.endBackup = endBackup.Copy();
        }

        rOut.mode = mode;
        rOut.precision = precision;
        rOut.pointCapacity = pointCapacity;
        rOut.label = label;

        // Each group gets a new inner list, but its GemoPoint elements are the same objects as in
        // this request, and every inner list must be non-null.
        if (pointGroups != null) {
            for (int i = 0; i < pointGroups.size(); i++) {
                List<GemoPoint> t = new ArrayList<GemoPoint>();

                for (int j = 0; j < pointGroups.get(i).size(); j++) {
                    t.add(pointGroups.get(i).get(j));
                }

                rOut.pointGroups.add(t);
            }
        }

        if (names != null) {
            for (int i = 0; i < names.size(); i++) {
                rOut.names.add(names.get(i));
            }
        }

        // Active points are duplicated with Copy; looping to 16 needs activePoints to be non-null
        // with at least 16 slots.
        for (int i = 0; i < 16; i++) {
            if (this.activePoints[i] != null) {
                rOut.activePoints[i] = this.activePoints[i].Copy();
            }
        }

        return rOut;
    }

}
