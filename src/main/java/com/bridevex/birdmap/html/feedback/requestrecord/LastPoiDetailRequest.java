/*
 * Holds the one shared record, reached through instance(), of the latest POI-detail request.
 */
package com.bridevex.birdmap.html.feedback.requestrecord;

/**
 * 最近一次POI详情等请求信息
 */
public class LastPoiDetailRequest extends LastRequestInfo{
    private final static LastPoiDetailRequest _SELF = new LastPoiDetailRequest();
    public final static LastPoiDetailRequest instance(){
        return _SELF;
    }
}
