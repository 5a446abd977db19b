/*
 * Holds one invitation check result: an activity id, a reward for each side and a unit, all as
 * strings that callers must parse or display as is. Each field is null until set.
 */
package com.bridevex.birdmap.net.ap.dataentry.red_envelope;

import java.io.Serializable;

/**
 * Implements Serializable without a serialVersionUID, so Java derives one from the class shape,
 * and adding or renaming fields changes it.
 */
public class CheckInvitationBean implements Serializable {

    private String activityid;
    private String receiveReward;
    private String sendReward;
    private String unit;

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getActivityid() {
        return activityid;
    }

    public void setActivityid(String activityid) {
        this.activityid = activityid;
    }

    public String getReceiveReward() {
        return receiveReward;
    }

    public void setReceiveReward(String receiveReward) {
        this.receiveReward = receiveReward;
    }

    public String getSendReward() {
        return sendReward;
    }

    public void setSendReward(String sendReward) {
        this.sendReward = sendReward;
    }
}
