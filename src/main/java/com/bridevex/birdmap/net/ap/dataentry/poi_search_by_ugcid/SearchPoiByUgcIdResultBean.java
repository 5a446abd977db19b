/*
 * Holds the parsed reply of a lookup by ugcid: a sequence string, a status, a message and a nested
 * place bean. Each setter returns this, so calls can be chained, and each field stays null until
 * set.
 */
package com.bridevex.birdmap.net.ap.dataentry.poi_search_by_ugcid;

public class SearchPoiByUgcIdResultBean {
    private String sn;
    private String status;
    private String msg;
    private SearchPoibyUgcIdBean result;

    public String getStatus() {
        return status;
    }

    public SearchPoiByUgcIdResultBean setStatus(String status) {
        this.status = status;
        return this;
    }

    /**
     * The status_msg accessors read and write the field msg; no separate status_msg field exists.
     */
    public String getStatus_msg() {
        return msg;
    }

    public SearchPoiByUgcIdResultBean setStatus_msg(String status_msg) {
        this.msg = status_msg;
        return this;
    }

    public String getSn() {
        return sn;
    }

    public SearchPoiByUgcIdResultBean setSn(String sn) {
        this.sn = sn;
        return this;
    }

    public SearchPoibyUgcIdBean getResult() {
        return result;
    }

    public SearchPoiByUgcIdResultBean setResult(SearchPoibyUgcIdBean result) {
        this.result = result;
        return this;
    }
}
