/*
 * Runs the base HTTP request and turns its body into a JSONObject, first AES-decrypting it with
 * the SDK secret key when the task was built with true. A status of 200, or 0 from BaseHttpTask,
 * is parsed. Any failure while decrypting or parsing yields code 1005 with no JSON, and other
 * codes pass through unchanged.
 */
package com.obnofen.api.requester.request;

import com.obnofen.api.application.LocationSDK;
import com.obnofen.api.requester.response.DataResponse;
import com.obnofen.api.requester.response.HttpResponse;
import com.obnofen.api.util.AESCrypt;

import java.nio.charset.Charset;

import org.json.JSONObject;

public class JsonHttpTask extends BaseHttpTask {

    /**
     * Whether the data is encrypted by itself
     */
    private boolean isSelf = false;

    public JsonHttpTask(boolean b) {
        isSelf = b;
    }

    @Override
    public DataResponse<JSONObject> request() {
        HttpResponse frameworkResponse = super.request();
        int resultCode = frameworkResponse.getRespCode();
        if (resultCode == 200 || resultCode == 0) {
            byte[] bytes = null;
            // Preset so that every failure below returns 1005, including a null body or a null
            // decryption result reaching new String.
            resultCode = 1005;
            try {
                if (isSelf) {
                    try {
                        String decryptoStr = AESCrypt.aesDecrypt(new String(frameworkResponse.getResult(), "UTF-8"), LocationSDK.getSecretKey());
                        if (null != decryptoStr) {
                            bytes = decryptoStr.getBytes("UTF-8");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    bytes = frameworkResponse.getResult();
                }
                JSONObject json = new JSONObject(new String(bytes, Charset.forName("UTF-8")));
                return new DataResponse<JSONObject>(frameworkResponse, json);
            } catch (Exception e) {
                // do nothing.
            }
        }
        return new DataResponse<JSONObject>(resultCode, frameworkResponse.respMsg, frameworkResponse.header, frameworkResponse.result, null);
    }
}
