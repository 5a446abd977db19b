/*
 * Holds the metadata of a downloadable TTS file: title, result, message, url, size, update time
 * and current size. parseData fills these fields from JSON, and ToJSONStr writes them back out as
 * a JSON string. StringToASSFile parses such a string through parseData, so the two methods form a
 * round trip for saving and restoring this state.
 */
package com.bridevex.minimap.protocol.ass;

import com.bridevex.minimap.protocol.ASSResponsor;

import org.json.JSONException;
import org.json.JSONObject;

public class AssTTSFile_Responsor extends ASSResponsor {
    private static final long serialVersionUID = 1874531537169694133L;
    public String updatetime;
    public int size;
    public String title;
    public String result;
    public String message;
    public String url;
    /**
     * Starts at 0, and parseData overwrites it only when the JSON carries an integer
     * "currentSize".
     */
    public int currentSize = 0;
    private int tempSave = 0;

    /**
     * 解析json格式数据
     */
    @Override
    public void parseData(JSONObject jsonData) {
        // Each key is read in its own try block, so a missing or mistyped key leaves only that
        // field with its previous value and does not stop the others.
        if (jsonData == null) {
            return;
        }
        try {
            title = jsonData.getString("title");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            result = jsonData.getString("result");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            message = jsonData.getString("message");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            url = jsonData.getString("url");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            size = jsonData.getInt("size");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            updatetime = jsonData.getString("updatetime");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            currentSize = jsonData.getInt("currentSize");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    public String ToJSONStr() {
        String json = "";
        JSONObject jsonData = null;
        try {
            jsonData = new JSONObject();
            // org.json's put drops a key whose value is null, so string fields that were never set
            // are left out of the output.
            jsonData.put("title", title);
            jsonData.put("result", result);
            jsonData.put("message", message);
            jsonData.put("size", size);
            jsonData.put("updatetime", updatetime);
            jsonData.put("url", url);
            jsonData.put("currentSize", currentSize);
            json = jsonData.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public void StringToASSFile(String json) {
        JSONObject jsonData = null;
        try {
            // A string that is not valid JSON throws here, and every field stays unchanged.
            jsonData = new JSONObject(json);
            parseData(jsonData);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    public String getResultUrl() {

        return url;
    }

}
