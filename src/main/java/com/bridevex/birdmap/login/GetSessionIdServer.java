/*
 * Runs a dedicated worker thread that serves session ID requests for any number of listeners.
 * Callers register a listener, optionally with a Looper, and wake the thread. The thread checks
 * the shared token and session state, sends a logon request only when the session is missing or
 * expired, and reports one outcome to every registered listener through
 * GetSessionIdListenerTransport. The transport object also serves as the lock and wait monitor
 * between registering threads and the worker. Listeners given a Looper are called on that looper's
 * thread through a Handler; the rest are called directly on the worker thread.
 */
package com.bridevex.birdmap.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bridevex.birdmap.login.dataset.TokenFrom;
import com.bridevex.birdmap.net.msp.LogonRequester;
import com.bridevex.birdmap.net.msp.ResultCode;
import com.bridevex.birdmap.net.msp.util.order.OrderStatusHelper;
import com.bridevex.birdmap.userinfo.UserInfo;
import com.bridevex.birdmap.userinfo.UserInfoManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class GetSessionIdServer extends Thread {
    private static final String LOG_TAG="Login-GetSessionIdServer";
    private static final Logger logger= LoggerFactory.getLogger(LOG_TAG);
    /**
     * The thread is only named here; nothing is served until the owner starts it.
     */
    protected GetSessionIdServer(Context context){
        super("GetSessionIdServer-Thread");
        mContext=context;
    }

    /**
     * Registers without a Looper, so the listener is called on the worker thread.
     */
    public void getSessionId(IGetSessionIdListener listener){
        getSessionId(listener, null);
    }

    /**
     * Adding and notifyAll run under the transport's monitor, the same one run() waits on, so a
     * wake-up cannot slip in between the worker's empty check and its wait.
     */
    public void getSessionId(IGetSessionIdListener listener, Looper looper){
        synchronized(mListenerTransport){
            mListenerTransport.addListener(listener, looper);
            mListenerTransport.notifyAll();
        }
    }

    /**
     * Takes the same monitor as registration; a listener removed before the worker dispatches is
     * not notified.
     */
    public void removeListener(IGetSessionIdListener listener){
        synchronized(mListenerTransport){
            mListenerTransport.removeListener(listener);
        }
    }

    /**
     * Aborts only the logon request currently held, if any; the loop itself keeps running.
     */
    public void abort(){
        if(mLogon!=null){
            mLogon.abort();
        }
    }
    @Override
    public void run() {
        // Each pass serves every listener registered at dispatch time; interrupting the thread
        // ends the loop.
        while(!isInterrupted()){
            synchronized(mListenerTransport){
                try {
                    // The thread blocks only while no listener is registered; with one present, it
                    // goes straight on to serve it.
                    if(mListenerTransport.isEmpty()){
                        mListenerTransport.wait();
                    }

                } catch (InterruptedException e) {
                    // An interrupt during the wait reports an IOException to all current listeners
                    // before the thread exits, so no listener is left without an outcome.
                    mListenerTransport.onIOException(new IOException("GetSessionIdServer is interrupted"));
                    break;
                }
            }

            UserInfo userInfo= UserInfoManager.instance().getUserInfo();
            RequestInfo requestInfo=LoginManager.instance().getRequestInfo();
            // Without a token no logon is attempted, and listeners get an IOException instead.
            if(userInfo.getToken()!=null){
                String sessionId=requestInfo.getXSessionId();
                if(TextUtils.isEmpty(sessionId) || requestInfo.isSessionExpired()){
                    try {
                        // Fills requestInfo through the logon; on success,
                        // OrderStatusHelper.cleanAndRequest runs before listeners are told.
                        getSessionId(userInfo, requestInfo);
                        logger.debug("get SessionId success, sessionId=" + requestInfo.getXSessionId());
                        OrderStatusHelper.cleanAndRequest();
                        mListenerTransport.onSuccessed(requestInfo);

                    } catch (IOException e) {
                        // An abort surfaces as an IOException from the request, so the requester's
                        // own flag decides between onAborted and onIOException.
                        if(mLogon.isAborted()){
                            logger.debug("get SessionId canceled" + "");
                            mListenerTransport.onAborted();
                        }else{
                            logger.debug("get SessionId failed, exceptionMessage=" + e.getMessage());
                            mListenerTransport.onIOException(e);
                        }
                    }

                }else{
                    // A valid existing session is reported without any network call.
                    logger.debug("sessionId is already exist, sessionId=" + sessionId);
                    mListenerTransport.onSuccessed(requestInfo);
                }
            }else{
                logger.debug("token is null, didn't get SessionId" + "");
                mListenerTransport.onIOException(new IOException("token is null, didn't get SessionId"));
            }
        }//end while
    }

    private Context mContext;
    /**
     * Holds the registered listeners and is the monitor for wait and notify between callers and
     * the worker.
     */
    private final  GetSessionIdListenerTransport mListenerTransport =new GetSessionIdListenerTransport();
    /**
     * The latest logon request, kept so abort() and the failure path can reach it; each attempt
     * replaces it.
     */
    private LogonRequester mLogon;

    /**
     * request a new sessionId from server; an invalid token clears the token and the request info
     * @param userInfo the current user info
     * @param requestInfo the request info holding sessionId and key
     * @throws java.io.IOException if the logon request does not succeed
     */
    private void getSessionId(UserInfo userInfo, RequestInfo requestInfo) throws IOException {
        logger.debug("getSessionId begin");
        mLogon = new LogonRequester(mContext);
        ResultCode code = mLogon.request()
                .getResultCode();
        // On a token rejection code, the stored token is reset to an empty string with
        // TokenFrom.NOTSET and the request info is cleared.
        if(code == ResultCode.noToken || code == ResultCode.tokenInvalid || code == ResultCode.tokenIllegal){
            logger.debug("get sessionId return that noToken or tokenInvalid or tokenIllegal" + "");
            UserInfoManager.instance().setToken("", TokenFrom.NOTSET);
            requestInfo.clear();
            logger.debug("clear the token sessionId and key" + "");
        }
        // Any code other than ok, including the token codes above, ends in an IOException for
        // run() to report.
        if(code!=ResultCode.ok) {
            throw new IOException("getSessionId failed");
        }

    }

    /**
     * Fans each outcome out to every registered listener; it implements the listener interface
     * itself, so the worker can call it as if it were one listener.
     */
    static class GetSessionIdListenerTransport implements IGetSessionIdListener{

        /**
         * Maps each listener to its Handler, or to null when it was registered without a Looper;
         * registering the same listener again replaces its Handler.
         */
        private final Map<IGetSessionIdListener, Handler> mListenerMap=new HashMap<IGetSessionIdListener, Handler>();
        /**
         * Message codes that tell TransportHandler which callback to invoke.
         */
        public static final int TYPE_SUCCESSED=1;
        public static final int TYPE_IO_EXCEPTION=2;
        public static final int TYPE_ABORTED=3;
        public GetSessionIdListenerTransport() {
        }

        public boolean isEmpty(){
            return mListenerMap.isEmpty();
        }
        public void addListener(IGetSessionIdListener listener, Looper looper){
            if(listener==null){
                // Null is rejected at once, so it never reaches the map.
                throw new IllegalArgumentException("the argument 'listener' can`t be null");
            }
            Handler handler=null;
            if(looper!=null){
                handler=new TransportHandler(looper, listener);
            }
            synchronized (mListenerMap){
                mListenerMap.put(listener, handler);
            }
        }

        public void removeListener(IGetSessionIdListener listener){
            synchronized (mListenerMap) {
                mListenerMap.remove(listener);
            }
        }

        @Override
        public void onSuccessed(RequestInfo requestInfo) {
            // Works on a snapshot, so listeners can register or unregister from inside their
            // callbacks without disturbing the loop, and no callback runs while the map lock is
            // held.
            Map<IGetSessionIdListener, Handler> copyMap=null;
            synchronized (mListenerMap){
                copyMap=new HashMap<IGetSessionIdListener, Handler>(mListenerMap);
            }

            for(Map.Entry<IGetSessionIdListener, Handler> entry: copyMap.entrySet()){
                IGetSessionIdListener listener=entry.getKey();
                Handler handler= entry.getValue();
                // Auto-remove listeners are dropped before being notified, so each gets one
                // outcome; listeners that return false stay and are notified again on later
                // passes.
                if(listener.isAutoRemove()){
                    synchronized (mListenerMap){
                        mListenerMap.remove(listener);
                    }
                }
                if(handler!=null){
                    Message message= Message.obtain();
                    message.what=TYPE_SUCCESSED;
                    message.obj=requestInfo;
                    // With a Handler, the call is queued onto that looper's thread; otherwise it
                    // runs here on the worker thread.
                    handler.sendMessage(message);
                }else {
                    listener.onSuccessed(requestInfo);
                }
            }

        }

        @Override
        public void onIOException(IOException exception) {
            Map<IGetSessionIdListener, Handler> copyMap=null;
            synchronized (mListenerMap){
                copyMap=new HashMap<IGetSessionIdListener, Handler>(mListenerMap);
            }

            for(Map.Entry<IGetSessionIdListener, Handler> entry: copyMap.entrySet()){
                IGetSessionIdListener listener=entry.getKey();
                Handler handler= entry.getValue();
                if(listener.isAutoRemove()){
                    synchronized (mListenerMap){
                        mListenerMap.remove(listener);
                    }
                }
                if(handler!=null){
                    Message message= Message.obtain();
                    message.what=TYPE_IO_EXCEPTION;
                    message.obj=exception;
                    handler.sendMessage(message);
                }else {
                    listener.onIOException(exception);
                }
            }
        }

        @Override
        public void onAborted() {
            Map<IGetSessionIdListener, Handler> copyMap=null;
            synchronized (mListenerMap){
                copyMap=new HashMap<IGetSessionIdListener, Handler>(mListenerMap);
            }

            for(Map.Entry<IGetSessionIdListener, Handler> entry: copyMap.entrySet()){
                IGetSessionIdListener listener=entry.getKey();
                Handler handler= entry.getValue();
                if(listener.isAutoRemove()){
                    synchronized (mListenerMap){
                        mListenerMap.remove(listener);
                    }
                }
                if(handler!=null){
                    Message message= Message.obtain();
                    message.what=TYPE_ABORTED;
                    // The abort message carries no object because onAborted takes no argument.
                    handler.sendMessage(message);
                }else {
                    listener.onAborted();
                }
            }
        }

        @Override
        public boolean isAutoRemove() {
            return true;//here always return true!
        }

        /**
         * Delivers queued outcomes to one listener on the Looper given at construction.
         */
        static class TransportHandler extends Handler {
            private IGetSessionIdListener mListener;
            public TransportHandler(Looper looper, IGetSessionIdListener listener) {
                super(looper);
                if(listener==null){
                    throw new IllegalArgumentException("the argument 'listener' can`t be null, it is necessary for this class");
                }
                mListener=listener;
            }

            @Override
            public void handleMessage(Message msg) {
                // Messages with any other what value are ignored.
                switch(msg.what){
                    case TYPE_SUCCESSED:{
                        RequestInfo requestInfo=(RequestInfo)msg.obj;
                        mListener.onSuccessed(requestInfo);
                    }
                    break;
                    case TYPE_IO_EXCEPTION:{
                        IOException exception=(IOException)msg.obj;
                        mListener.onIOException(exception);
                    }
                    break;
                    case TYPE_ABORTED:{
                        mListener.onAborted();
                    }
                    break;
                }
            }
        }
    }//end class GetSessionIdListenerTransport
}
