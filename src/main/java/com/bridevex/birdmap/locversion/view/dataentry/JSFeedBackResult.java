/*
 * Holds a result code, a message and a data object in final fields, set once by the constructor
 * and read only through the getters.
 */
package com.bridevex.birdmap.locversion.view.dataentry;

/**
 * 描述：JS回调结果, 以 json 形式交给反馈页面
 */
public class JSFeedBackResult {
    private final int code;
    private final String msg;
    private final Object data;

    public JSFeedBackResult(int code, String msg, Object data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}
