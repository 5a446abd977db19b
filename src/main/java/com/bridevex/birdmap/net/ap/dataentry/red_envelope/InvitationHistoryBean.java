/*
 * Holds a list of past invitations, each giving a receiver phone string, a success flag and a time
 * string. The outer bean only wraps the list.
 */
package com.bridevex.birdmap.net.ap.dataentry.red_envelope;

import java.util.List;

public class InvitationHistoryBean {

    /**
     * Null until set; the getter returns the same list reference.
     */
    private List<InvitationHistory> invitationHistory;

    public List<InvitationHistory> getInvitationHistory() {
        return invitationHistory;
    }

    public void setInvitationHistory(List<InvitationHistory> invitationHistory) {
        this.invitationHistory = invitationHistory;
    }

    /**
     * Static nested, so instances need no outer bean. inviteSuccess defaults to false and time is
     * kept unparsed.
     */
    public static class InvitationHistory {
        private String receivePhone;
        private boolean inviteSuccess;
        private String time;

        public String getReceivePhone() {
            return receivePhone;
        }

        public void setReceivePhone(String receivePhone) {
            this.receivePhone = receivePhone;
        }

        public boolean isInviteSuccess() {
            return inviteSuccess;
        }

        public void setInviteSuccess(boolean inviteSuccess) {
            this.inviteSuccess = inviteSuccess;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
