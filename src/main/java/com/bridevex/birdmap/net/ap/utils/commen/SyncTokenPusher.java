/*
 * Pushes a sync token to the server through PushSyncTokenRequester, keeping the latest requester
 * so it can be aborted.
 */
package com.bridevex.birdmap.net.ap.utils.commen;

import android.content.Context;

import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.requester.commen.PushSyncTokenRequester;

public class SyncTokenPusher {
    PushSyncTokenRequester mSyncTokenRequester = null;

    private SyncTokenPusher() {

    }

    /**
     * Returns a new pusher on every call, so cancelSync only reaches a request started through the
     * same object.
     */
    public static SyncTokenPusher getInstance() {
        SyncTokenPusher pusher = new SyncTokenPusher();
        return pusher;
    }

    // 同步token
    public void syncToken(Context context, String token) {
        this.syncToken(context, token, null);
    }

    /**
     * Replaces the stored requester without aborting the previous one, so cancelSync afterwards
     * stops only the newest request.
     */
    public void syncToken(Context context, String token, HttpTaskAp.ApListener<Void> listenner) {
        mSyncTokenRequester = getRequester(context, token);
        mSyncTokenRequester.request(listenner);
    }

    public void cancelSync() {
        if(null != mSyncTokenRequester) {
            mSyncTokenRequester.abort();
        }
    }

    private PushSyncTokenRequester getRequester(Context context, String token) {
        return new PushSyncTokenRequester(context, token);
    }
}
