/*
 * Mutable record of one entry: an int relation id, an alias, a name, an int auth status with its
 * text, three time values kept as plain strings with no parsing, an odd_add_num count string and a
 * frozenPeriod int. Fields are only assigned and returned, except that getOdd_add_num gives back
 * "0" in place of an empty value.
 */
package com.bridevex.birdmap.net.ap.dataentry.relation_care;

import android.text.TextUtils;

public class ChildInfo {
    private int relationId;
    /**
     * 昵称
     */
    private String childAlias;
    private String childName;
    private int authStatus;
    private String authDesc;
    private String createdtime;
    private String expiredtime;
    private String updatedtime;
    /**
     * Starts as "0", so an object from either constructor reports "0" until setOdd_add_num is
     * called.
     */
    private String odd_add_num = "0";

    private int frozenPeriod;//冰冻期

    /**
     * Leaves the strings null (odd_add_num excepted) and the ints at 0, ready for the setters.
     */
    public ChildInfo() {
    }

    /**
     * Sets every field except odd_add_num and frozenPeriod, which keep "0" and 0.
     */
    public ChildInfo(int relationId, String childAlias, String childName, int authStatus, String authDesc, String createdtime, String expiredtime, String updatedtime) {
        this.relationId = relationId;
        this.childAlias = childAlias;
        this.childName = childName;
        this.authStatus = authStatus;
        this.authDesc = authDesc;
        this.createdtime = createdtime;
        this.expiredtime = expiredtime;
        this.updatedtime = updatedtime;
    }

    public int getFrozenPeriod() {
        return frozenPeriod;
    }

    public void setFrozenPeriod(int frozenPeriod) {
        this.frozenPeriod = frozenPeriod;
    }

    public int getRelationid() {
        return relationId;
    }

    public void setRelationid(int relationId) {
        this.relationId = relationId;
    }

    public String getChildAlias() {
        return childAlias;
    }

    public void setChildAlias(String childAlias) {
        this.childAlias = childAlias;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public int getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }

    public String getAuthDesc() {
        return authDesc;
    }

    public void setAuthDesc(String authDesc) {
        this.authDesc = authDesc;
    }

    public String getCreatedtime() {
        return createdtime;
    }

    public void setCreatedtime(String createdtime) {
        this.createdtime = createdtime;
    }

    public String getExpiredtime() {
        return expiredtime;
    }

    public void setExpiredtime(String expiredtime) {
        this.expiredtime = expiredtime;
    }

    public String getUpdatedtime() {
        return updatedtime;
    }

    public void setUpdatedtime(String updatedtime) {
        this.updatedtime = updatedtime;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so either gives "0"; for example, after
     * setOdd_add_num(null) this returns "0", while " " comes back unchanged because its length is
     * 1.
     */
    public String getOdd_add_num() {
        return TextUtils.isEmpty(odd_add_num) ? "0" : odd_add_num;
    }

    public void setOdd_add_num(String odd_add_num) {
        this.odd_add_num = odd_add_num;
    }
}
