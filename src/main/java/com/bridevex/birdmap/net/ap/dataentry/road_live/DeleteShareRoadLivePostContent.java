/*
 * Carries one string under the name picidArr, which the constructor and setter store as given,
 * with no splitting, joining or check.
 */
package com.bridevex.birdmap.net.ap.dataentry.road_live;

/**
 * 删除图片POST请求实体类
 */
public class DeleteShareRoadLivePostContent {
    private String picidArr;

    public DeleteShareRoadLivePostContent(String picidArrs) {
        this.picidArr = picidArrs;
    }

    public String getPicidArr() {
        return picidArr;
    }

    public void setPicidArr(String picidArrs) {
        this.picidArr = picidArrs;
    }
}
