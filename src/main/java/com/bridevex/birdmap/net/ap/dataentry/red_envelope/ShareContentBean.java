/*
 * Read-only holder for a share's title, message text, link and picture reference, each a string
 * returned unchanged by its getter.
 */
package com.bridevex.birdmap.net.ap.dataentry.red_envelope;

/**
 * The text, link and picture of a share.
 */
public class ShareContentBean {

    private String title;
    private String message;
    private String url;
    private String image;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }
}
