/*
 * Carries three strings, an opcode, a relation id and a plan id, all set by the constructor. The
 * accessors getWarnId and setWarnId read and write the planId field, so a value passed in as
 * planId comes back unchanged from getWarnId.
 */
package com.bridevex.birdmap.net.ap.dataentry.relation_care;

public class ClearMsgNumBean {

    private String opcode;
    private String relationId;
    private String planId;

    public ClearMsgNumBean(String opcode, String relationId, String planId) {
        this.opcode = opcode;
        this.relationId = relationId;
        this.planId = planId;
    }

    public String getOpcode() {
        return opcode;
    }

    public void setOpcode(String opcode) {
        this.opcode = opcode;
    }

    public String getRelationId() {
        return relationId;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public String getWarnId() {
        return planId;
    }

    public void setWarnId(String planId) {
        this.planId = planId;
    }
}
