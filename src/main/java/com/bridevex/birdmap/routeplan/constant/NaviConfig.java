package com.bridevex.birdmap.routeplan.constant;

/**
 * Interface constants are inlined into callers at compile time, so changing one needs every user
 * recompiled.
 */
public interface NaviConfig {
    int AROUND_POI_RANGE = 500; // TODO 附近查询周边范围(单位m)
    int MOST_AROUND_POI_COUNT = 5; // 最多允许的周边公交站数量
    double POS_DEVIATION = 0.0009000; //TODO 坐标允许的误差
    String MY_LOCATION_STR = "我的位置";
}
