/*
 * Resets or refreshes, in one call, the order state held by the singletons for real-time parking,
 * real-time bus, road video and POI orders. Each method handles the four in a fixed order. POI
 * order information is cleared by both methods and is never requested.
 */
package com.bridevex.birdmap.net.msp.util.order;

import com.bridevex.birdmap.net.msp.RealTimeBusOrderStatus;
import com.bridevex.birdmap.net.msp.RoadVideoOrderStatus;
import com.bridevex.birdmap.net.msp.RuntimeParkOrderStatus;
import com.bridevex.birdmap.order.PoiOrderManager;

/**
 * Description: 定义了一个工具类，可以控制订单状态的请求与主动修改
 */
public class OrderStatusHelper {

    /**
     * 清除实时停车场、实时公交、路况视频及POI订单信息
     */
    public static void cleanOrderStatus() {
        RuntimeParkOrderStatus.instance().clearInformation();

        RealTimeBusOrderStatus.instance().clearInformation();

        RoadVideoOrderStatus.instance().clearInformation();

        PoiOrderManager.instance().clearInformation();
    }

    /**
     * 请求实时停车场、实时公交、路况视频订单状态，并清除POI订单信息
     */
    public static void requestOrderStatus() {
        RuntimeParkOrderStatus.instance().requestOrderStatus();

        RealTimeBusOrderStatus.instance().requestOrderStatus();

        RoadVideoOrderStatus.instance().requestOrderStatus();

        PoiOrderManager.instance().clearInformation();
    }

    /**
     * 目前只清除订单状态，不重新请求
     */
    public static void cleanAndRequest() {
        cleanOrderStatus();
    }
}
