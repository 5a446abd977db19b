/*
 * Holds the one shared record, reached through instance(), of the latest location-related request.
 */
package com.bridevex.birdmap.html.feedback.requestrecord;

/**
 * 最近一次定位等请求信息
 */
public class LastLocationRequest extends LastRequestInfo{
    private final static LastLocationRequest _SELF = new LastLocationRequest();
    public final static LastLocationRequest instance(){
        return _SELF;
    }
}
