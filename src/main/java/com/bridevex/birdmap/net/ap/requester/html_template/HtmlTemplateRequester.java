/*
 * Sends a local HTML template config and parses the server's lists of URLs to update and delete.
 * The constructor stores a path, which getPostContent returns. serialize takes a path and reads it
 * from the app's assets when it starts with /android_asset/, and from the file system otherwise.
 * It wraps the whole text under a config key in a JSON object. deserialize turns the update_url
 * and delete_url arrays into String arrays for HtmlTemplateResult. The URL also carries the client
 * soft version read from UserInfoManager.
 */
package com.bridevex.birdmap.net.ap.requester.html_template;

import android.content.Context;
import android.content.res.AssetManager;

import com.bridevex.birdmap.net.ap.BaseApRequester;
import com.bridevex.birdmap.net.ap.dataentry.html_template.HtmlTemplateResult;
import com.bridevex.birdmap.userinfo.UserInfoManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HtmlTemplateRequester extends BaseApRequester<String, HtmlTemplateResult> {

    private static final String KEY_CONFIG = "config";

    private static final String KEY_UPDATE_URL = "update_url";
    private static final String KEY_DELETE_URL = "delete_url";

    /**
     * Holds either an asset path with the /android_asset/ prefix or a plain file system path, as
     * serialize tells them apart.
     */
    private String mConfigUrl = null;

    public HtmlTemplateRequester(Context context, String configUrl) {
        super(context);
        mConfigUrl = configUrl;
    }

    @Override
    protected String getType() {
        return "html_template";
    }

    @Override
    protected String getFunction() {
        return "download";
    }

    @Override
    protected String getPostContent() {
        return mConfigUrl;
    }

    @Override
    protected HtmlTemplateResult deserialize(JSONObject data, String pid) throws IOException {
        // A missing key leaves its array null, so the result may hold null for either list or
        // both.
        String[] needUpdateUrls = null;
        String[] needDeleteUrls = null;
        // If a value is not an array or reading an element fails, the exception is only logged.
        // The result is then built from whatever was filled so far, and an array created before
        // the failure keeps null in its unread slots.
        try {
            if (data.has(KEY_UPDATE_URL)) {
                JSONArray updateArray = data.getJSONArray(KEY_UPDATE_URL);
                int count = updateArray.length();
                needUpdateUrls = new String[count];
                for (int i = 0; i < count; i++) {
                    needUpdateUrls[i] = updateArray.getString(i);
                }
            }
            if (data.has(KEY_DELETE_URL)) {
                JSONArray deleteArray = data.getJSONArray(KEY_DELETE_URL);
                int count = deleteArray.length();
                needDeleteUrls = new String[count];
                for (int i = 0; i < count; i++) {
                    needDeleteUrls[i] = deleteArray.getString(i);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return new HtmlTemplateResult(needUpdateUrls, needDeleteUrls);
    }

    @Override
    protected String serialize(String url) throws IOException {
        String result = "";
        InputStream stream = null;
        try {
            // Assets are opened relative to the asset root, so the prefix is cut off:
            // /android_asset/cfg/a.json becomes cfg/a.json.
            if (url.startsWith("/android_asset/")) {
                String assetPath = url.substring("/android_asset/".length());
                AssetManager assetManager = mContext.getAssets();
                stream = assetManager.open(assetPath);
            } else {
                String filePath = url;
                File fileRec = new File(filePath);
                stream = new FileInputStream(fileRec);
            }
            // Reads in 1024-byte chunks until read reports no more bytes, so the whole file is
            // held in memory before it is wrapped.
            int bufferSize = 1024;
            ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
            byte[] temp;
            temp = new byte[bufferSize];
            int size;
            while ((size = stream.read(temp)) > 0) {
                bytestream.write(temp, 0, size);
            }
            JSONObject jsonObject = new JSONObject();
            // toString decodes the bytes with the platform default charset. The text is then
            // stored as one escaped JSON string value.
            jsonObject.put(KEY_CONFIG, bytestream.toString());
            result = jsonObject.toString();
        } catch (Exception e) {
            // On any read or JSON error the request fails with an IOException.
            e.printStackTrace();
            throw new IOException(e);
        } finally {
            // Errors while closing are ignored so they cannot replace the result or the
            // IOException already being thrown.
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    @Override
    protected Map<String, String> getUrlParam() {
        //svn
        Map<String, String> paras = new HashMap<>();
        // svn carries the client soft version taken from the shared UserInfoManager user info.
        paras.put("svn", UserInfoManager.instance().getUserInfo().getSoftVersion());
        return paras;
    }
}
