/*
 * Holds a flat set of String values with getters and setters, among them a type, a url, a parkLat,
 * an islogin flag, two image strings (imagebase64 and imagebase64new) and an imageversion. No
 * value is validated or converted, and every field starts as null. The fields have package access,
 * so code in the same package can bypass the accessors.
 */
package com.bridevex.birdmap.net.ap.dataentry.getmenu;

public class GetMenuBean {
    String highlight;
    String hotword;
    String inner;
    String keyword;
    String type;
    String url;
    String parkLat;
    String imageversion;
    String imagebase64new;

    /**
     * These accessors sit above the imagebase64 field declaration, which Java allows. That field
     * stays separate from imagebase64new, and each has its own getter and setter.
     */
    public String getImagebase64() {
        return imagebase64;
    }

    public void setImagebase64(String imagebase64) {
        this.imagebase64 = imagebase64;
    }

    String imagebase64;
    String islogin;

    public String getHighlight() {
        return highlight;
    }

    public void setHighlight(String highlight) {
        this.highlight = highlight;
    }

    public String getHotword() {
        return hotword;
    }

    public void setHotword(String hotword) {
        this.hotword = hotword;
    }

    public String getInner() {
        return inner;
    }

    public void setInner(String inner) {
        this.inner = inner;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * parkLat is kept as text, so any numeric use needs parsing by the caller, and that parsing
     * fails on null or malformed input.
     */
    public String getParkLat() {
        return parkLat;
    }

    public void setParkLat(String parkLat) {
        this.parkLat = parkLat;
    }

    public String getImageversion() {
        return imageversion;
    }

    public void setImageversion(String imageversion) {
        this.imageversion = imageversion;
    }

    /**
     * islogin is a String, not a boolean, so callers compare its text themselves.
     */
    public String getIslogin() {
        return islogin;
    }

    public void setIslogin(String islogin) {
        this.islogin = islogin;
    }

    public String getImagebase64new() {
        return imagebase64new;
    }

    public void setImagebase64new(String imagebase64new) {
        this.imagebase64new = imagebase64new;
    }
}
