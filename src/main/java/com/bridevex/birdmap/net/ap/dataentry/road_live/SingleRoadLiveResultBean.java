/*
 * Wraps one road event shaped like EventByRoadIdBean's event entries.
 */
package com.bridevex.birdmap.net.ap.dataentry.road_live;

/**
 * One road event.
 */
public class SingleRoadLiveResultBean {

    private EventByRoadIdBean.EventListBean event;
}
