/*
 * Holds a flag saying whether flow is supported, plus an optional message.
 */
package com.bridevex.birdmap.net.ap.dataentry.red_envelope;

public class CheckUserFlowCityBean {

    private boolean flowSupport;
    private String msg;

    /**
     * Sets only flowSupport; msg stays null until setMsg is called.
     */
    public CheckUserFlowCityBean(boolean flowSupport) {
        this.flowSupport = flowSupport;
    }

    public boolean isFlowSupport() {
        return flowSupport;
    }

    public void setFlowSupport(boolean flowSupport) {
        this.flowSupport = flowSupport;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
