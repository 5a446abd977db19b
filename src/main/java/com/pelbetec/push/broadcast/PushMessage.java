/*
 * Carries one push event's registration id, ROM type, error text, title, body and extra key-value
 * pairs as plain fields with getters and setters; being Serializable, it can travel as an Intent
 * extra.
 */
package com.pelbetec.push.broadcast;

import java.io.Serializable;
import java.util.Map;

/**
 * What a push channel reports, sent under the key "PushMessage" by PushBroadcastUtil.
 */
public class PushMessage implements Serializable {
    private String regId;
    private String romType;
    private String errorStr;
    private String title;
    private String body;
    /**
     * Stored as given, without a copy; for the message to serialize, the map passed in must be
     * serializable too.
     */
    private Map<String, String> extra;

    public String getRegId() {
        return regId;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }

    public String getRomType() {
        return romType;
    }

    public void setRomType(String romType) {
        this.romType = romType;
    }

    public String getErrorStr() {
        return errorStr;
    }

    public void setErrorStr(String errorStr) {
        this.errorStr = errorStr;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }
}
