/*
 * Decides, for one location and one fence, whether to send the fence's pending intent. Polygon
 * fences go through checkPoints, which tests the location against each point list with
 * LocationUtils.isInPolygon. Circular fences go through checkFence, which compares the distance to
 * the fence center with the radius. The fence's activates action picks the checks: 1 is inside, 2
 * is outside, 4 is dwell, and 3, 5, 6 and 7 are their sums, so they run those checks together.
 * Dwell relies on the TimerUtils instance started in the constructor, which every fence checked
 * through the same handler shares.
 */
package com.welbelio.fence;

import android.app.PendingIntent;

import com.obnofen.api.fence.DPoint;
import com.obnofen.api.fence.GeoFence;
import com.obnofen.api.location.CmccLocation;
import com.welbelio.utils.LocationUtils;
import com.welbelio.utils.TimerUtils;

import java.util.List;

/**
 * 基于经纬度的电子围栏
 */
public class GeoFenceHandler {

    /**
     * 定时器工具类
     */
    private final TimerUtils timerUtils = TimerUtils.getInstance();

    /**
     * 创建时启动定时器
     */
    public GeoFenceHandler() {
        // The timer starts when the handler is built, so dwell time counts from creation until the
        // first outside or disabled reading resets it.
        timerUtils.start();
    }

    /**
     * 创建对象(静态方法)
     * @return GeoFenceHandler
     */
    public static GeoFenceHandler create() {
        return new GeoFenceHandler();
    }

    /**
     * 判断是否在地理围栏里面,从而调用API接口执行对应方法
     * @param location 需要判定的位置点
     * @param fence 地理围栏
     */
    public void checkPoints(CmccLocation location, GeoFence fence) {
        // Each point list is treated as a separate polygon with the same action, intent and
        // enabled flag. A location inside two polygons can therefore send the intent twice in one
        // call.
        final List<List<com.obnofen.api.fence.DPoint>> pointList = fence.getPointList();
        for (List<com.obnofen.api.fence.DPoint> points : pointList) {
            dispatchByAction(location,points,fence.getActivatesAction(),fence.getPendingIntent(),fence.isAble());
        }
    }

    /**
     * 根据进入方式的不同进行判断事件
     * @param location 当前指定的位置点
     * @param points 地理围栏的点
     * @param action 进入方式
     * @param pendingIntent 对应的执行事件接口
     * @param isAble 当前围栏点是否可用
     */
    private void dispatchByAction(CmccLocation location, List<com.obnofen.api.fence.DPoint> points,
                                  int action, PendingIntent pendingIntent, boolean isAble) {
        // Codes combine like bits. For example, 5 runs the inside check and then the dwell check,
        // so one inside reading can send the intent from both. Any code outside 1 to 7, including
        // 0, does nothing.
        switch (action) {
            case 1:
                triggerPointsInside(location,points,pendingIntent,isAble);
                break;
            case 2:
                triggerPointsOutside(location,points,pendingIntent,isAble);
                break;
            case 3:
                triggerPointsInside(location,points,pendingIntent,isAble);
                triggerPointsOutside(location,points,pendingIntent,isAble);
                break;
            case 4:
                triggerPointsDwell(location,points,pendingIntent,isAble);
                break;
            case 5:
                triggerPointsInside(location,points,pendingIntent,isAble);
                triggerPointsDwell(location,points,pendingIntent,isAble);
                break;
            case 6:
                triggerPointsOutside(location,points,pendingIntent,isAble);
                triggerPointsDwell(location,points,pendingIntent,isAble);
                break;
            case 7:
                triggerPointsInside(location,points,pendingIntent,isAble);
                triggerPointsOutside(location,points,pendingIntent,isAble);
                triggerPointsDwell(location,points,pendingIntent,isAble);
                break;
            default:
                break;
        }
    }

    /**
     *
     * 对应的判断进入动作
     * @param location 需要判定的位置点
     * @param points 围栏点集合
     * @param pendingIntent 需要执行的接口类
     * @param isAble 当前围栏点是否可用
     */
    private void triggerPointsInside(CmccLocation location, List<com.obnofen.api.fence.DPoint> points,
                                     PendingIntent pendingIntent, boolean isAble) {
        // isInPolygon takes latitude first, then longitude, then the polygon points.
        boolean isIn = LocationUtils.isInPolygon(location.getLatitude(), // 判断当前位置是否再围栏内
                location.getLongitude(),
                points);
        // The intent is sent on every call while the location is inside and the fence is enabled,
        // not only when the location crosses the boundary.
        if (isIn && isAble) { // 在里面并且可用
            try { // 触发相应动作
                // A cancelled intent is only printed, and the remaining checks for this call still
                // run.
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 对应的判断离开动作
     * @param location 需要判定的位置点
     * @param points 围栏点集合
     * @param pendingIntent 需要执行的接口类
     * @param isAble 当前围栏点是否可用
     */
    private void triggerPointsOutside(CmccLocation location, List<DPoint> points,
                                      PendingIntent pendingIntent, boolean isAble) {
        boolean isIn = LocationUtils.isInPolygon(location.getLatitude(), // 判断当前位置是否在围栏内
                location.getLongitude(),
                points);
        // Sent on every call while the location is outside and the fence is enabled.
        if (!isIn && isAble) { // 不在里面并且可用
            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     *
     * 对应的判断停留动作
     * @param location 需要判定的位置点
     * @param points 围栏点集合
     * @param pendingIntent 需要执行的接口类
     * @param isAble 当前围栏点是否可用
     */
    private void triggerPointsDwell(CmccLocation location, List<DPoint> points,
                                    PendingIntent pendingIntent, boolean isAble) {
        boolean isIn = LocationUtils.isInPolygon(location.getLatitude(), // 判断当前位置是否再围栏内
                location.getLongitude(),
                points);
        if (isIn && isAble) { // 在里面并且可用
            // Sending does not reset the timer. Only a reading that is outside, or a disabled
            // fence, resets it.
            if (timerUtils.hasElapsed(10)) { // 判断是否超时了
                try { // 触发相应动作
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // This branch also runs when the fence is disabled, so a disabled fence restarts dwell
            // timing even if the location is inside.
            timerUtils.reset(); // 没有在围栏内就重置定时器
        }
    }

    /**
     * 根据提供的地理围栏对象执行相应的动作
     * @param location 需要判定的位置点
     * @param fence 地理围栏(圆形)
     */
    public void checkFence(CmccLocation location, GeoFence fence) {
        fence.getCenter(); // 获取中心点
        // Uses the same action codes and combinations as dispatchByAction, applied to a circle
        // instead of polygons.
        switch (fence.getActivatesAction()) {
            case 1:
                triggerFenceInside(location,fence,fence.isAble());
                break;
            case 2:
                triggerFenceOutside(location,fence,fence.isAble());
                break;
            case 3:
                triggerFenceInside(location,fence,fence.isAble());
                triggerFenceOutside(location,fence,fence.isAble());
                break;
            case 4:
                triggerFenceDwell(location,fence,fence.isAble());
                break;
            case 5:
                triggerFenceInside(location,fence,fence.isAble());
                triggerFenceDwell(location,fence,fence.isAble());
                break;
            case 6:
                triggerFenceOutside(location,fence,fence.isAble());
                triggerFenceDwell(location,fence,fence.isAble());
                break;
            case 7:
                triggerFenceInside(location,fence,fence.isAble());
                triggerFenceOutside(location,fence,fence.isAble());
                triggerFenceDwell(location,fence,fence.isAble());
                break;
            default:
                break;
        }

    }

    /**
     * 返回中心点对象
     * @param fence 电子围栏
     * @return CmccLocation 中心点对象
     */
    private CmccLocation centerLocation(GeoFence fence) {
        // A fence without a center gives a location that keeps CmccLocation's default coordinates,
        // and the distance is measured from there.
        DPoint center = fence.getCenter();
        CmccLocation location = new CmccLocation();
        if (center != null) {
            location.setLongitude(center.getLongitude());
            location.setLatitude(center.getLatitude());
        }
        return location;
    }

    /**
     * 圆形地理围栏进入动作
     */
    private void triggerFenceInside(CmccLocation location, GeoFence fence,boolean isAble) {
        // Like the polygon inside check, this sends on every inside call while the fence is
        // enabled.
        boolean isIn = isInsideFence(location,fence);
        if (isIn && isAble) { // 在里面并且可用
            // 触发相应动作
            PendingIntent pendingIntent = fence.getPendingIntent();
            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 圆形地理位置离开动作
     * @param location 当前位置
     * @param fence 地理围栏
     * @param isAble 是否启用
     */
    private void triggerFenceOutside(CmccLocation location, GeoFence fence,boolean isAble) {
        // Sends on every call where the distance is at least the radius and the fence is enabled.
        boolean isIn = isInsideFence(location,fence);
        if (!isIn && isAble){ // 不在里面并且可用
            // 触发相应动作
            PendingIntent pendingIntent = fence.getPendingIntent();
            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 圆形地理围栏停留动作
     */
    private void triggerFenceDwell(CmccLocation location, GeoFence fence, boolean isAble) {
        boolean isIn = isInsideFence(location,fence);
        if (isIn && isAble) { // 在里面并且可用
            // The dwell timer is the same one the polygon checks use, so readings for either fence
            // shape advance it or reset it.
            if (timerUtils.hasElapsed(10)) {
                try { // 触发相应动作
                    fence.getPendingIntent().send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            }
        } else {
            timerUtils.reset();
        }
    }

    /**
     * 判断当前位置是否在地理围栏里面
     * @param location 当前位置
     * @param fence 地理围栏(圆形)
     * @return true 在里面 / false 不在里面
     */
    private boolean isInsideFence(CmccLocation location, GeoFence fence) {
        // The comparison is strict: a location exactly on the edge counts as outside. For a radius
        // of 100 and a distance of 100, the result is false.
        float distance = LocationUtils.calculateDistance(location,centerLocation(fence));
        return fence.getRadius() > distance;
    }

}
