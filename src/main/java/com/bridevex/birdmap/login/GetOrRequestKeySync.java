/*
 * Makes sure the login state holds a usable key, fetching a session ID first when the current one
 * is missing or expired, and returns the request info that LoginManager shares. The work runs on
 * the caller's thread through GetKeySync and GetOrRequestSessionIdSync. One path also asks
 * LoginManager for a session asynchronously and reacts in a listener. getOrRequest wraps the inner
 * step with one retry, and isAborted and cancel reach both sub-steps.
 */
package com.bridevex.birdmap.login;

import android.text.TextUtils;
import android.util.Log;

import com.bridevex.birdmap.userinfo.UserInfoManager;

import java.io.IOException;
import java.net.SocketException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetOrRequestKeySync {
    private static final String LOG_TAG="Login-GetOrRequestKeySync";
    private static final Logger logger= LoggerFactory.getLogger(LOG_TAG);
    private final UserInfoManager mUserInfoManager;
    private final LoginManager mLoginManager;
    private final GetOrRequestSessionIdSync mGetOrRequestSessionIdSync;
    private final GetKeySync mGetKeySync;

    /**
     * Collaborators are fixed at construction; the key step is bound to whatever key server
     * LoginManager holds at that moment.
     */
    public GetOrRequestKeySync() {
        mUserInfoManager= UserInfoManager.instance();
        mLoginManager= LoginManager.instance();
        mGetOrRequestSessionIdSync=new GetOrRequestSessionIdSync();
        mGetKeySync=new GetKeySync(mLoginManager.getGetKeyServer());
    }

    /**
     * Tries the inner step at most twice. An IOException or SocketException on the first pass is
     * swallowed and the pass repeated, the same error on the second pass is rethrown, and a
     * non-null result stops the loop early, so null comes back only when no pass produced a
     * result.
     */
    public RequestInfo getOrRequest(boolean isActiveGetKey) throws SocketException, IOException {
        RequestInfo rf = null;
        for(int i = 0; i < 2; ++i){
            try {
                rf = getOrRequestInner(isActiveGetKey);
            } catch (SocketException e){
                if(i == 1){
                    throw e;
                }
            } catch (IOException e){
                if(i == 1){
                    throw e;
                }
            }
            if(rf != null){
                break;
            }
        }
        return rf;
    }


        //// if the key of request is null, then get the new one from the server
        public RequestInfo getOrRequestInner(boolean isActiveGetKey) throws SocketException, IOException{
            logger.debug("get key sync start" + "");
            Log.d("BINDKEY", "bind key request");
            // A token plus a non-empty, unexpired session ID means the session is already usable,
            // so at most the key step is needed.
            if(mUserInfoManager.getUserInfo().getToken()!=null
                    && !TextUtils.isEmpty(mLoginManager.getRequestInfo().getXSessionId())
                    && !mLoginManager.getRequestInfo().isSessionExpired()){
                // With a billing bind type, the key request is skipped entirely in this branch.
                if(mLoginManager.getRequestInfo().getBindType() != RequestInfo.BindType.billing){
                    Log.d("BINDKEY", "billing bind");
                    mGetKeySync.getOrRequest();
                }
            }else{
                // With isActiveGetKey set, token and session are fetched synchronously on this
                // thread before the key, so their failures surface as exceptions to getOrRequest's
                // retry.
                if(isActiveGetKey){
                    Log.d("BINDKEY", "bind need session");
                    mGetOrRequestSessionIdSync.getOrRequest(isActiveGetKey);
                    mGetKeySync.getOrRequest();

                }else{
                    // Otherwise the session is requested through LoginManager with a listener and
                    // no looper. The listener asks for the key again whatever the outcome, while
                    // the line right after this call asks for it at once without waiting.
                    mLoginManager.getOrRequestSessionId(new IGetSessionIdListener() {
                        @Override
                        public void onSuccessed(RequestInfo requestInfo) {
                            Log.d("GETSESSION", String.valueOf(requestInfo.getXSessionId()));
                            if(!TextUtils.isEmpty(requestInfo.getXSessionId()) && !requestInfo.isSessionExpired()) {
                                try {
                                    // After a usable session arrives, the existing bind key is
                                    // kept but its bind type is set to free before the key
                                    // request.
                                    LoginManager.instance().getRequestInfo().setBindKey(LoginManager.instance().getRequestInfo().getBindKey(), RequestInfo.BindType.free);
                                    mGetKeySync.getOrRequest();
                                } catch (IOException e) {
                                    // IOExceptions inside the listener are only printed and never
                                    // reach this method's caller.
                                    e.printStackTrace();
                                }
                            }else{
                                onEnd();
                            }
                        }

                        @Override
                        public void onIOException(IOException e) {
                            onEnd();
                        }

                        @Override
                        public void onAborted() {
                            onEnd();
                        }

                        private void onEnd(){
                            try {
                                mGetKeySync.getOrRequest();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public boolean isAutoRemove() {
                            // Returning true lets the session source drop this listener after its
                            // first notification.
                            return true;
                        }
                    }, null, isActiveGetKey);
                    mGetKeySync.getOrRequest();
                }

            }

            // The returned object is LoginManager's shared request info, so callers see the same
            // state that other login steps update.
            return mLoginManager.getRequestInfo();
        }

        /**
         * True if either the session sub-step or the key sub-step reports an abort.
         */
        public boolean isAborted(){
            return (mGetOrRequestSessionIdSync.isAborted() || mGetKeySync.isAborted());
        }

        /**
         * Cancels the key step before the session step.
         */
        public void cancel(){
            logger.debug("get key sync canceled");
            mGetKeySync.cancel();
            mGetOrRequestSessionIdSync.cancel();
        }
}
