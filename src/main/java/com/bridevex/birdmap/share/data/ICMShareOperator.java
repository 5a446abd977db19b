/*
 * The operations every share record supports: a validity check, filling from a binary stream or a
 * JSON object, and opening the share on the map from an activity.
 */
package com.bridevex.birdmap.share.data;

import android.app.Activity;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public interface ICMShareOperator {

    boolean isValid();

    void parseSource(InputStream in) throws IOException;

    void parseSource(JSONObject jsonObject) throws JSONException;

    void showShareOnMap(Activity activity);

}
