/*
 * Holds a single integer reward id set at construction.
 */
package com.bridevex.birdmap.net.ap.dataentry.red_envelope;

public class ShareFlowPostContent {


    int rewardid;

    public ShareFlowPostContent(int rewardid) {
        this.rewardid = rewardid;
    }

    public int getRewardid() {
        return rewardid;
    }

    public void setRewardid(int rewardid) {
        this.rewardid = rewardid;
    }

}
