/*
 * Holds the one shared record, reached through instance(), of the latest bus-related request.
 */
package com.bridevex.birdmap.html.feedback.requestrecord;

/**
 * 最近一次路公交等请求信息
 */
public class LastBusRequest extends LastRequestInfo{
    private final static LastBusRequest _SELF = new LastBusRequest();
    public final static LastBusRequest instance(){
        return _SELF;
    }
}
