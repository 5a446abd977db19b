/*
 * Adapts TokenListener so that results reach subclasses on the main thread. onGetTokenComplete
 * posts the JSON in a message with what set to 0 to a main-looper Handler, and that Handler calls
 * onComplete.
 */
package com.bridevex.birdmap.login;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cmic.cmccssolibrary.auth.TokenListener;

import org.json.JSONObject;

public abstract class UITokenListener implements TokenListener {
    Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) onComplete((JSONObject)msg.obj);
        }
    };

    @Override
    public void onGetTokenComplete(final JSONObject jsonObject) {
        Message msg = mHandler.obtainMessage(0, jsonObject);
        msg.sendToTarget();
    }

    public abstract void onComplete(JSONObject jsonObject);
}
