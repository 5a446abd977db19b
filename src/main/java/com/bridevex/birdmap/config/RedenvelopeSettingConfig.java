/*
 * An in-memory holder of activity id, invitation id, distance and several flags, read and written
 * through plain getters and setters on the instance() object. Every field is static, so the values
 * belong to the class rather than to the object, and nothing here loads or stores them.
 */
package com.bridevex.birdmap.config;

public class RedenvelopeSettingConfig {
    private static RedenvelopeSettingConfig self = new RedenvelopeSettingConfig();

    public static RedenvelopeSettingConfig instance(){
        return self;
    }

    private static int mActivityid;
    private static boolean mFlowSupport;
    private static boolean mRedAllSupport;
    /**
     * Starts at 200 until setDistance is called; the other fields start at the Java defaults of 0
     * or false.
     */
    private static int mDistance = 200;
    private static int mInvitationid;
    private static boolean mIsExit;

    public int getActivityid() {
        return mActivityid;
    }

    public void setActivityid(int activityid) {
        mActivityid = activityid;
    }

    public boolean isFlowSupport() {
        return mFlowSupport;
    }

    public void setFlowSupport(boolean flowSupport) {
        mFlowSupport = flowSupport;
    }

    public void setRedAllSupport(boolean redAllSupport) {
        mRedAllSupport = redAllSupport;
    }

    /**
     * Reads the flag written by setRedAllSupport.
     */
    public boolean isAllSupport() {
        return mRedAllSupport;
    }

    public int getDistance() {
        return mDistance;
    }

    public void setDistance(int distance) {
        mDistance = distance;
    }

    public int getInvitationid() {
        return mInvitationid;
    }

    public void setInvitationid(int invitationid) {
        mInvitationid = invitationid;
    }

    public boolean isExit() {
        return mIsExit;
    }

    public void setIsExit(boolean isexit) {
        mIsExit = isexit;
    }
}
