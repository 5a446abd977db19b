package com.bridevex.birdmap.net.ap.dataentry.road_live;

import java.util.List;

/**
 * The road shares of the user.
 */
public class RoadLiveShareResultBean {

    private List<EventByRoadIdBean.EventListBean> eventList;
}
