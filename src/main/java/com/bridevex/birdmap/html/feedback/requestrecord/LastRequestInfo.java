/*
 * Stores the URL, post body and response of one request, each an empty string until set, and packs
 * the current three into a new JSFeedBackDataBean.RequestInfo on every read.
 */
package com.bridevex.birdmap.html.feedback.requestrecord;

import com.bridevex.birdmap.locversion.view.dataentry.JSFeedBackDataBean;

abstract class LastRequestInfo {

    private String url = "";
    private String post = "";
    private String response = "";

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public JSFeedBackDataBean.RequestInfo getRequestInfo() {
        return new JSFeedBackDataBean.RequestInfo(url,post,response);
    }
}
