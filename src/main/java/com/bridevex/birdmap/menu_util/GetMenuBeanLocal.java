/*
 * Local copy of one menu navigation entry. The copy constructor takes the server fields from a
 * GetMenuBean, and the caller sets the two drawable resource ids afterwards.
 * PreferencesUtil.setMenu and getMenuList store and restore instances as a JSON list through Gson,
 * so the field names act as the JSON keys of the saved data.
 */
package com.bridevex.birdmap.menu_util;

import com.bridevex.birdmap.net.ap.dataentry.getmenu.GetMenuBean;

/**
 * Description: 菜单导航数据的本地实体类
 */

public class GetMenuBeanLocal {
    /**
     * Field names double as Gson JSON keys in the saved menu list, so renaming one leaves that
     * value unset when previously saved entries are read back.
     */
    String highlight;
    String hotword;
    String inner;
    String keyword;
    String type;
    String url;
    String parkLat;
    /**
     * Resource ids have no counterpart in GetMenuBean; they stay 0 after the copy constructor
     * until setDrawableId or setDrawableIdWuWen is called.
     */
    int drawableId;
    /**
     * MenuItemAdapter shows this resource as the icon of each row.
     */
    int drawableIdWuWen;
    /**
     * Base64 text of an image; MenuItemAdapter.stringtoBitmap can decode such a string into a
     * Bitmap.
     */
    private String imagebase64;
    private String imageversion;
    private String islogin;
    private String imagebase64new;

    /**
     * Gson can use this no-argument constructor when it rebuilds entries from JSON; every field
     * keeps its default until set.
     */
    public GetMenuBeanLocal() {
    }

    /**
     * Copies the eleven string fields from the server bean; getMenuBean must be non-null,
     * otherwise the first getter call throws NullPointerException.
     */
    public GetMenuBeanLocal(GetMenuBean getMenuBean) {
        this.highlight = getMenuBean.getHighlight();
        this.hotword = getMenuBean.getHotword();
        this.inner = getMenuBean.getInner();
        this.keyword = getMenuBean.getKeyword();
        this.type = getMenuBean.getType();
        this.url = getMenuBean.getUrl();
        this.parkLat = getMenuBean.getParkLat();
        this.imagebase64 = getMenuBean.getImagebase64();
        this.imageversion = getMenuBean.getImageversion();
        this.islogin = getMenuBean.getIslogin();
        this.imagebase64new = getMenuBean.getImagebase64new();
    }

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

    public String getParkLat() {
        return parkLat;
    }

    public void setParkLat(String parkLat) {
        this.parkLat = parkLat;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public int getDrawableIdWuWen() {
        return drawableIdWuWen;
    }

    public void setDrawableIdWuWen(int drawableIdWuWen) {
        this.drawableIdWuWen = drawableIdWuWen;
    }

    public String getImagebase64() {
        return imagebase64;
    }

    public void setImagebase64(String imagebase64) {
        this.imagebase64 = imagebase64;
    }

    public String getImageversion() {
        return imageversion;
    }

    public void setImageversion(String imageversion) {
        this.imageversion = imageversion;
    }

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
