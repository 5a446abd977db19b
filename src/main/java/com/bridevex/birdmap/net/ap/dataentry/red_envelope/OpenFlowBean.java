package com.bridevex.birdmap.net.ap.dataentry.red_envelope;

/**
 * The result of opening a red envelope: the data reward won.
 */
public class OpenFlowBean {

    private int resultCode;
    private String rewardid;
    private String flow;
    private String unit;

    public int getResultCode() {
        return resultCode;
    }

    public String getRewardid() {
        return rewardid;
    }

    public String getFlow() {
        return flow;
    }

    public String getUnit() {
        return unit;
    }
}
