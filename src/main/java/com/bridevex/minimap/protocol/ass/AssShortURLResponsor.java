/*
 * Reads the converted URL from the "value" key of a JSON reply, and getResultUrl returns it, or
 * null if the reply was null or lacked the key.
 */
package com.bridevex.minimap.protocol.ass;

import com.bridevex.minimap.protocol.ASSResponsor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 长短网址转换返回结果
 * 
 */
public class AssShortURLResponsor extends ASSResponsor {
    private static final long serialVersionUID = 4258670588350611261L;
    private String mResultUrl = null;

    @Override
    public void parseData(JSONObject jsonData) {
        if (jsonData == null) {
            return;
        }
        try {
            mResultUrl = jsonData.getString("value");
        } catch (JSONException e) {
            return;
        }
    }

    public String getResultUrl() {
        return mResultUrl;
    }
}
