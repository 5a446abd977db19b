/*
 * Integer IDs for map layers, in two groups: common layers numbered 1 to 8 and dynamic layers
 * numbered 101 to 104, so no ID appears in both groups.
 */
package com.bridevex.birdmap.ui.dataentry;

/**
 * 图层ID
 */
public class LayerInfoDataEntry {
    public final static int COMMON_LAYERID_SATELLITE = 1;      ///卫星地图
    public final static int COMMON_LAYERID_TRAFFIC = 2;        ///交通流量
    public final static int COMMON_LAYERID_INDOORMAP = 3;      ///室内地图
    public final static int COMMON_LAYERID_COLLECT = 4;
    public final static int COMMON_LAYERID_ELECEYE = 5;        ///电子眼
    public final static int COMMON_LAYERID_STANDERED = 6;
    public final static int COMMON_LAYERID_TRAFFICE_EVENT = 7; ///交通事件
    public final static int COMMON_LAYERID_MAP_SETTING = 8;    ///地图设置

    /**
     * Dynamic layer IDs start at 101, which leaves 9 to 100 unused by either group.
     */
    public final static int DYNAMIC_LAYER_RUNTIMEPARK = 101;   ///实时停车泊位
    public final static int DYNAMIC_LAYER_CATE = 102;
    public final static int DYNAMIC_LAYER_SCENICGUIDE = 103;   ///景区导览
    public final static int DYNAMIC_LAYER_ROADVIDEO = 104;     ///道路监控
}
