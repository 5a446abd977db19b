/*
 * Turns the queued, callback-based AuthServer into a blocking call. doAuth enqueues a request and
 * waits on a private lock until the AuthNotifier is called from the server thread. The notifier
 * stores either a result code or an IOException, and doAuth then rethrows the exception or returns
 * the code. The abort state combines this object's own flag with the AuthRequester created in
 * doAuth.
 */
package com.bridevex.birdmap.net.msp;

import android.content.Context;

import com.bridevex.birdmap.login.RequestInfo;
import com.bridevex.birdmap.net.ap.dataentry.bindkey.BindFreeRequestInfo;
import com.bridevex.birdmap.net.ap.requester.order.OrderQueryRequester;
import com.bridevex.birdmap.userinfo.UserInfo;

import java.io.IOException;
import java.net.SocketException;

public class AuthSync {
    /**
     * Shared by every AuthNotifier of this instance; it guards the notifier fields and is the
     * object waited on in doAuth.
     */
    private byte[] lock = new byte[0];
    class AuthNotifier implements AuthServer.GetNotifier {
        /**
         * Set under the lock before notifyAll, so a callback that arrives before doAuth starts
         * waiting is not lost.
         */
        private boolean mIsNotifiedLock = false;
        private ResultCode mResultCode = null;
        private IOException mIOException = null;

        private AuthNotifier() {
        }

        public boolean isNotifiedLock() {
            return mIsNotifiedLock;
        }

        public ResultCode getResultCode() {
            return mResultCode;
        }

        public IOException getIOException() {
            return mIOException;
        }

        @Override
        public void onIOException(IOException e) {
            synchronized (lock) {
                mIOException = e;
                mIsNotifiedLock = true;
                lock.notifyAll();
            }
        }

        @Override
        public void onFinished(ResultCode result) {
            synchronized (lock) {
                mResultCode = result;
                // Clearing the exception makes doAuth return this code rather than throw.
                mIOException = null;
                mIsNotifiedLock = true;
                lock.notifyAll();
            }
        }


    }

    private String mAuthUrl;

    private AuthRequester daAuth;

    private boolean mIsAborted;

    private AuthNotifier mAuthNotifier;

    public AuthSync(String url) {
        mAuthUrl = url;
    }

    public ResultCode doAuth(Context context, UserInfo user, RequestInfo requestInfo, String spId, String appId, String svn, boolean doOrder) throws IOException {
        mIsAborted = false;
        daAuth = new AuthRequester(context, mAuthUrl, user, requestInfo, spId, appId, svn, doOrder);
        OrderQueryRequester daCookie = new OrderQueryRequester(context
                , new BindFreeRequestInfo(user, requestInfo), null, null);
        mAuthNotifier = new AuthNotifier();

        // spId serves as the grouping key, so doAuth calls for the same spid that are queued next
        // to each other may share one outcome.
        AuthServer.instance().offerAuth(daCookie, mAuthNotifier, spId);
        try {
            synchronized (lock){
                // Waits only if no callback has arrived yet; a single wait is enough because both
                // callbacks set the flag before notifying.
                if(!mAuthNotifier.isNotifiedLock()) {
                    lock.wait();
                }
            }
        } catch (InterruptedException e) {
            // An interrupt marks this sync as aborted and reaches the caller as a SocketException,
            // which is an IOException.
            mIsAborted = true;
            throw new SocketException("auth canceled by interrupt");
        }
        IOException ioE = mAuthNotifier.getIOException();
        if(ioE!=null){
            throw ioE;
        }
        return mAuthNotifier.getResultCode();
    }



    public boolean isAborted() {
        if(daAuth!=null) {
            return mIsAborted || daAuth.isAborted();
        }else{
            return mIsAborted;
        }
    }

    public void abort(){
        mIsAborted = true;
        if(daAuth!=null)
            daAuth.abort();
    }
}
