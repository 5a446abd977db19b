/*
 * Builds the query string that converts a URL between its long and short forms. The direction flag
 * defaults to long-to-short, and setParamUrl must be called before getURL or the parameter reads
 * as the text null.
 */
package com.bridevex.minimap.protocol.ass;

import com.bridevex.minimap.protocol.Requestor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 长短网址转换请求
 * 
 */
public class AssShortURLRequestor extends Requestor {
    private static final long serialVersionUID = 5987886896285165979L;
    private String paramUrl;
    private boolean longToShort = true;

    @Override
    public String getURL() {
        StringBuffer sb = new StringBuffer();
        // Long-to-short sends the URL as u and short-to-long sends it as s; with the flag cleared,
        // for example, the query starts t=longaddress&s=.
        if (longToShort) {
            sb.append("t=shortaddress");
            sb.append("&u=" + paramUrl);
        } else {
            sb.append("t=longaddress");
            sb.append("&s=" + paramUrl);
        }

        sb.append("&v=" + this.getProtocolVersion());
        return sb.toString();
    }

    public void setLongToShortFlag(boolean longToShort) {
        this.longToShort = longToShort;
    }

    public void setParamUrl(String url) {
        try {
            paramUrl = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
    }
}
