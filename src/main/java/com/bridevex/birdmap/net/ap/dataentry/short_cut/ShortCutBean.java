package com.bridevex.birdmap.net.ap.dataentry.short_cut;

/**
 * One shortcut of the home screen: a web page (type 3) or a search.
 */
public class ShortCutBean {

    private String name;
    private String img;
    private String type;
    private String url;
    private String keyword;
    private String custom;

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getCustom() {
        return custom;
    }
}
