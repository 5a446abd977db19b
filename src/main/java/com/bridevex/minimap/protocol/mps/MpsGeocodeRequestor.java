/*
 * Builds the forward-geocode query: the tag t=geocode, the address as s and the protocol version
 * as v.
 */
package com.bridevex.minimap.protocol.mps;

import com.bridevex.minimap.protocol.Requestor;

import java.net.URLEncoder;

/**
 * 正向地址解析
 * 
 */
public class MpsGeocodeRequestor extends Requestor {
    private static final long serialVersionUID = -766687494618957090L;
    private String mAddr = null;

    private final String mTag = "t=geocode";

    @Override
    public String getURL() {
        StringBuffer sb = new StringBuffer();
        sb.append(mTag);
        sb.append("&s=" + mAddr);
        sb.append("&v=" + this.getProtocolVersion());
        return sb.toString();
    }

    /**
     * The one-argument URLEncoder.encode uses the platform default charset; call this before
     * getURL, or s reads as the text null.
     */
    public void setAddr(String addr) {
        mAddr = URLEncoder.encode(addr);
    }
}
