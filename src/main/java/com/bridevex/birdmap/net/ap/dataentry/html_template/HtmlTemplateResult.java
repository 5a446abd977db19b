/*
 * Holds the template URLs to update alongside those to delete, with no setters; neither array is
 * copied, so later changes by the caller show through, and either may be null.
 */
package com.bridevex.birdmap.net.ap.dataentry.html_template;

public class HtmlTemplateResult {

    private String[] mUpdateUrls;

    private String[] mDeleteUrls;

    public HtmlTemplateResult(String[] updateUrls, String[] deleteUrls) {
        mUpdateUrls = updateUrls;
        mDeleteUrls = deleteUrls;
    }

    public String[] getUpdateUrls() {
        return mUpdateUrls;
    }

    public String[] getDeleteUrls() {
        return mDeleteUrls;
    }
}
