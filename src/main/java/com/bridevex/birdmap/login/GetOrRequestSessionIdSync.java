/*
 * Ensures a session ID exists for the current login state, synchronously on the caller's thread.
 * getOrRequest first runs the token step, then asks GetSessionIdSync for a new session only when
 * the shared ID is empty or expired. Either way it returns LoginManager's shared request info.
 * isAborted and cancel forward to both steps.
 */
package com.bridevex.birdmap.login;

import android.text.TextUtils;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetOrRequestSessionIdSync {
    private static final String LOG_TAG="Login-GetOrRequestSessionIdSync";
    private static final Logger logger= LoggerFactory.getLogger(LOG_TAG);

    private final LoginManager mLoginManager;
    private final GetOrRequestTokenSync mGetOrRequestTokenSync;

    private final GetSessionIdSync mGetSessionIdSync;

    public GetOrRequestSessionIdSync() {
        mLoginManager= LoginManager.instance();
        mGetOrRequestTokenSync=new GetOrRequestTokenSync();
        mGetSessionIdSync=new GetSessionIdSync(mLoginManager.getGetSessionIdServer());

    }


    /**
     * If sessionId not exist, then request it from server.
     * if sessionId exist, then return it
     * @return the current request info
     * @throws java.io.IOException
     */
    public RequestInfo getOrRequest(boolean isActiveGetToken) throws IOException{
        logger.debug("get SessionId sync start" + "");
        mGetOrRequestTokenSync.getOrRequest(isActiveGetToken);// make sure get token first
        String sessionId= mLoginManager.getRequestInfo().getXSessionId();
        // An existing but expired session is treated like a missing one and replaced.
        if(TextUtils.isEmpty(sessionId) || mLoginManager.getRequestInfo().isSessionExpired()){
            mGetSessionIdSync.getOrRequest();

        }
        return mLoginManager.getRequestInfo();
    }

    public boolean isAborted(){
        return (mGetOrRequestTokenSync.isAborted() || mGetSessionIdSync.isAborted());
    }

    /**
     * Cancels the session step first, then the token step.
     */
    public void cancel(){
        logger.debug("get sessionId sync canceled");
        mGetSessionIdSync.cancel();
        mGetOrRequestTokenSync.cancel();
    }

}
