/*
 * Turns a JSON reverse-geocode reply into an address text, a point, an optional city code, an
 * optional nearby description with its POI list, and an optional integer from "wpoint". parseData
 * fills the fields and the getters return them. Parsing stops at the first missing required key:
 * fields read before that point stay set, and later ones keep their defaults (null or -1).
 */
package com.bridevex.minimap.protocol.ass;

import com.autonavi.minimap.map.GeoPoint;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.protocol.ASSResponsor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反向地址解析应答
 * 
 */
public class AssReverseGeocodeResponsor extends ASSResponsor {
    private static final long serialVersionUID = 6486735078415503698L;
    private String mAddr = null;
    private GeoPoint mPt = null;
    private String mCityCode = null;
    private String mNear = null;
    private POI[] list = null;
    /**
     * Stays -1 when the reply has no "wpoint" key or parsing stopped before reaching it.
     */
    private int searchmpoint = -1;

    @Override
    public void parseData(JSONObject jsonData) {
        if (jsonData == null) {
            return;
        }
        try {
            mAddr = jsonData.getString("desc");
            GeoPoint pt = new GeoPoint();
            pt.x = jsonData.getInt("x");
            pt.y = jsonData.getInt("y");
            mPt = pt;
            // The city code is optional, so any failure reading it is swallowed and the rest of
            // the reply still parses.
            try {
                mCityCode = jsonData.getString("citycode");
            } catch (Exception e) {
            }

            // When "near" is present, "nearlist" must be present too. If it is missing, or any
            // item lacks name, poiid, x or y, the exception aborts the whole parse and "wpoint" is
            // skipped. list then keeps the items already built, including the failing one partly
            // filled, and its later slots stay null.
            if (jsonData.has("near")) {
                mNear = jsonData.getString("near");
                JSONArray jsonList = jsonData.getJSONArray("nearlist");
                if (jsonList != null) {
                    int size = jsonList.length();
                    if (size > 0) {
                        list = new POI[size];
                        JSONObject item = null;
                        int x = 0, y = 0;
                        for (int i = 0; i < size; i++) {
                            item = jsonList.getJSONObject(i);
                            list[i] = new POI();
                            list[i].setmName(item.getString("name"), true);
                            list[i].mId = item.getString("poiid");
                            x = item.getInt("x");
                            y = item.getInt("y");
                            list[i].setPoint(x, y);
                        }
                    }
                }
            }
            if (jsonData.has("wpoint")) {
                searchmpoint = jsonData.getInt("wpoint");
            }
        } catch (JSONException e) {
            return;
        }
    }

    public GeoPoint getGeoPoint() {
        return mPt;
    }

    public String getCityCode() {
        return mCityCode;
    }

    public String getResult() {
        return mAddr;
    }

    public String getNear() {
        return mNear;
    }

    public POI[] getNearList() {
        return list;
    }
    
    public int getSearchmPoint() {
        return searchmpoint;
    }

}
