/*
 * Fetches the message list by posting device and client details as JSON under the andmap_msg type
 * and get_msg function, with MessageInfo as the result class. serialize builds the body from the
 * info given to the constructor.
 */
package com.bridevex.birdmap.net.ap.requester.my_message;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.BasePostJsonResultJsonApRequester;
import com.bridevex.birdmap.net.ap.dataentry.bindkey.BindFreeRequestInfo;
import com.bridevex.birdmap.net.ap.dataentry.my_message.MessageInfo;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description 我的-消息列表
 */
public class GetMessageInfoApRequester
        extends BasePostJsonResultJsonApRequester<BindFreeRequestInfo,MessageInfo>{

    private BindFreeRequestInfo mInfo;

    public GetMessageInfoApRequester(Context context , BindFreeRequestInfo info) {
        super(context);
        mInfo = info;
    }

    @Override
    @NonNull
    public Class getResultType() {
        return MessageInfo.class;
    }

    @Override
    protected String serialize(BindFreeRequestInfo input) throws IOException {
        // The input parameter is not read. Every field comes from mInfo, whose user info must be
        // non-null or a NullPointerException escapes.
        JSONObject object = new JSONObject();
        // A JSONException is printed and swallowed, so the body sent holds whatever fields were
        // put before the failure, possibly just {}.
        try {
            object.put("imsi", mInfo.getUserInfo().getImsi());
            object.put("imei", mInfo.getUserInfo().getImei());
            object.put("pv", mInfo.getUserInfo().getProtocolVersion());
            object.put("channel", mInfo.getUserInfo().getChannelMark());
            object.put("product_mark", mInfo.getUserInfo().getProductMark());
            object.put("svn", mInfo.getUserInfo().getSoftVersion());
            object.put("build_version", mInfo.getUserInfo().getBuildVersion());
            object.put("model", mInfo.getUserInfo().getPhoneModel());
            object.put("system", mInfo.getUserInfo().getSysVersion());
            // spid is a fixed value sent with every request, not taken from the user info.
            object.put("spid", "300008");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    @Override
    protected String getFunction() {
        return "get_msg";
    }

    @Override
    protected String getType() {
        return "andmap_msg";
    }

}
