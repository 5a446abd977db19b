/*
 * Holds three string values, child, childName and checkCode, which the constructor sets together
 * and which each have their own getter and setter; nothing is checked, so null or empty values
 * pass through unchanged.
 */
package com.bridevex.birdmap.net.ap.dataentry.relation_care;

public class AddChildPostContent {
    private String child;
    private String childName;
    private String checkCode;

    public AddChildPostContent(String child, String childName, String checkCode) {
        this.child = child;
        this.childName = childName;
        this.checkCode = checkCode;
    }

    public String getChild() {
        return child;
    }

    public void setChild(String child) {
        this.child = child;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }
}
