package com.bridevex.birdmap.routeplan.interfaces;

import com.obnofen.api.navi.model.MapNaviGuide;
import com.obnofen.api.navi.model.MapNaviPath;
import com.bridevex.birdmap.routeplan.model.NaviPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于描述 驾车或步行模式的回调方法
 */
public interface IRoutePlanController {
    /**
     * Implementations decide how an index outside their own range is handled; this interface sets
     * no bounds.
     */
    void active(int i);
    /**
     * The visibility flag is an int, so the values accepted are left to each implementation.
     */
    void visible(int visible);
    /**
     * 设置用户行为监听
     *
     * @param ROCL
     */
    void setRouteControlListener(OnRouteControlListener ROCL);

    /**
     * 进行绘制路径
     *
     * @param paths
     */
    public void updateDrivePath(List<MapNaviPath> paths);

    /**
     * 进行绘制路径
     *
     * @param path
     */
    public void updateWalkPath(MapNaviPath path);

    /**
     * 展示搜索中界面
     */
    public void watting();

    /**
     * 展示错误界面
     *
     * @param errorCode 错误码
     */
    public void error(int errorCode);

    /**
     * 该方法作为数据传送的入口
     *
     * @param routeType 路线模式
     * @param start     起点信息
     * @param end       终点信息
     * @param mid       途经点信息
     * @param password  规避条件
     */
    void bindNaviData(int routeType, NaviPoint start, NaviPoint end, ArrayList<NaviPoint> mid, int password, List<MapNaviGuide> guids);


}
