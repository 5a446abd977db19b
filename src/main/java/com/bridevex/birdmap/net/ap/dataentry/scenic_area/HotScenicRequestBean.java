/*
 * Pairs a POI with a Future, both null until set, so one object can carry a point together with
 * the asynchronous task tied to it.
 */
package com.bridevex.birdmap.net.ap.dataentry.scenic_area;

import com.bridevex.minimap.data.POI;

import java.util.concurrent.Future;

/**
 * 热门景点的Handle
 */

public class HotScenicRequestBean {
    POI poi = null;
    Future<?> taskHandle = null;

    public POI getPoi() {
        return poi;
    }

    public void setPoi(POI poi) {
        this.poi = poi;
    }

    public Future<?> getTaskHandle() {
        return taskHandle;
    }

    public void setTaskHandle(Future<?> taskHandle) {
        this.taskHandle = taskHandle;
    }
}
