/*
 * Posts an ApImageid to the getImageBase64 function of the andmap_transfer service and returns the
 * reply text unchanged. getPostContent supplies the object given to the constructor, serialize
 * defers to the base class, and deserialize hands back the raw reply string while ignoring the
 * parsed JSONObject.
 */
package com.bridevex.minimap.track.net;

import android.content.Context;

import com.bridevex.birdmap.net.ap.BaseJsonPostRequester;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetImageBaseRequester extends BaseJsonPostRequester<ApImageid, String> {
    ApImageid apImageid = null;
    public GetImageBaseRequester(Context context,ApImageid apImageid) {
        super(context);
        this.apImageid = apImageid;
    }

    @Override
    protected String serialize(ApImageid apImageid) throws IOException {
        return super.serialize(apImageid);
    }

    @Override
    protected ApImageid getPostContent() {
        return apImageid;
    }

    @Override
    protected String deserialize(JSONObject object, String string) throws IOException, JSONException {
        return  string;
    }

    @Override
    protected String getFunction() {
        return "getImageBase64";
    }

    @Override
    protected String getType() {
        return "andmap_transfer";
    }

}
