/*
 * Holds the one shared record, reached through instance(), of the latest search-related request.
 */
package com.bridevex.birdmap.html.feedback.requestrecord;

/**
 * 最近一次搜索等请求信息
 */
public class LastSearchRequest extends LastRequestInfo {
    private final static LastSearchRequest _SEARCHINFO = new LastSearchRequest();
    public final static LastSearchRequest instance(){
        return _SEARCHINFO;
    }
}
