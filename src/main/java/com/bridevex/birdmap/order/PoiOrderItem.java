/*
 * Holds one row of the guide-order list: a title, two subtitles, an image id and the order id,
 * each a plain property with a getter and setter.
 */
package com.bridevex.birdmap.order;

/**
 * One row of the list of scenic-area guide orders: logo, name, price text, remaining time and order id.
 */
public class PoiOrderItem {
    private String title;
    private String subTitle;
    private String subTitle2;
    /**
     * An int that stays 0 until setImageId is called; the class does not check its value.
     */
    private int imageId;
    private String id;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getSubTitle2() {
        return subTitle2;
    }

    public void setSubTitle2(String subTitle2) {
        this.subTitle2 = subTitle2;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
