/*
 * Builds the POI-detail query, which names the POI either by its id or, when no id is set, by
 * coordinates plus a search name.
 */
package com.bridevex.minimap.protocol.mps;

import com.bridevex.minimap.protocol.Requestor;

import java.net.URLEncoder;

/**
 * POI详情
 * 
 */
public class MpsPoiDetailRequestor extends Requestor {
    private static final long serialVersionUID = -929236484190748438L;
    private String poiID = null;
    private int x;
    private int y;
    private String seachName;
    private final String mTag = "t=poidetail";

    public MpsPoiDetailRequestor() {
        seachName = "";
    }

    @Override
    public String getURL() {
        StringBuffer sb = new StringBuffer();
        sb.append(mTag);

        // An id set through setPoiID takes precedence, and x, y and name are then left out. For
        // example, with no id, x=5, y=7 and no name set, the query is t=poidetail&x=5&y=7&name=.
        if (poiID != null) {
            sb.append("&id=" + poiID);
        } else {
            sb.append("&x=" + x);
            sb.append("&y=" + y);
            sb.append("&name=" + seachName);
        }
        return sb.toString();
    }

    public void setPoiID(String id) {
        poiID = id;
    }

    public void setX(int nX) {
        x = nX;
    }

    public void setY(int nY) {
        y = nY;
    }

    public void setSeachName(String name) {
        seachName = URLEncoder.encode(name);
    }

}
