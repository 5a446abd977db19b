/*
 * Holds one string passed in at construction.
 */
package com.bridevex.birdmap.net.ap.dataentry.red_envelope;

public class InviteFriendPostContent {

    private String inviteCode;

    public InviteFriendPostContent(String phone) {
        this.inviteCode = phone;
    }


    /**
     * The phone accessors read and write the inviteCode field.
     */
    public String getPhone() {
        return inviteCode;
    }

    public void setPhone(String phone) {
        this.inviteCode = phone;
    }
}
