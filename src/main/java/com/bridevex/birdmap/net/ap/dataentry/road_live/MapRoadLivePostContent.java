/*
 * Exposes recLnglat as a public field with no getter or setter; the field's null initializer runs
 * before the constructor body, which then sets it.
 */
package com.bridevex.birdmap.net.ap.dataentry.road_live;

/**
 * 获取图片POST请求实体类
 */
public class MapRoadLivePostContent {
    public MapRoadLivePostContent(String recLnglat) {
        this.recLnglat = recLnglat;
    }

    public String recLnglat = null;

}
