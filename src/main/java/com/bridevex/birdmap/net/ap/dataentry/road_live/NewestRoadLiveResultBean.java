package com.bridevex.birdmap.net.ap.dataentry.road_live;

import java.util.List;

/**
 * The newest road events.
 */
public class NewestRoadLiveResultBean {

    private List<EventByRoadIdBean.EventListBean> eventList;
}
