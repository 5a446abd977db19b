/*
 * Holds a top-limit flag and an invite code, both set by the constructor.
 */
package com.bridevex.birdmap.net.ap.dataentry.red_envelope;

public class InviteResultBean {

    /**
     * Package-private fields, so other classes in this package can read and write them without the
     * accessors.
     */
    boolean toplimit;
    String inviteCode;

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public InviteResultBean(boolean toplimit, String inviteCode) {
        this.toplimit = toplimit;
        this.inviteCode = inviteCode;
    }

    public boolean isToplimit() {
        return toplimit;
    }

    public void setToplimit(boolean toplimit) {
        this.toplimit = toplimit;
    }
}
