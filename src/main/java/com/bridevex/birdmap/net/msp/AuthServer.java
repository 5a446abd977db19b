/*
 * Runs authentication requests one at a time on a single background thread, which the singleton's
 * constructor starts. Callers enqueue an OrderQueryRequester with a notifier and a key through
 * offerAuth. The thread drains the shared queue, runs each request and its order sync, and reports
 * the outcome through the entry's notifier. When a request ends with ok, freeOrder or noOrder, or
 * fails with an IOException without being aborted, each entry directly behind it with the same key
 * is removed and given that same outcome without a request of its own. The queue object is both
 * the lock for all queue access and the monitor that wakes the thread.
 */
package com.bridevex.birdmap.net.msp;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.net.ap.requester.order.OrderQueryRequester;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Queue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuthServer {

    /**
     * Queue entry; its key groups consecutive entries so that one outcome can answer them all.
     */
    class AuthInfo {
        private OrderQueryRequester mDaAuth;
        private AuthServer.GetNotifier mNotifier;
        private String mAuthKey;



        public AuthInfo(OrderQueryRequester daAuth, AuthServer.GetNotifier notifier, String authKey) {
            mDaAuth = daAuth;
            mNotifier = notifier;
            mAuthKey = authKey;
        }

        public OrderQueryRequester getDaAuth() {
            return mDaAuth;
        }

        public AuthServer.GetNotifier getNotifier() {
            return mNotifier;
        }

        public String getAuthKey() {
            return mAuthKey;
        }
    }

    public interface GetNotifier{
        void onIOException(IOException e);

        void onFinished(ResultCode result);
    }

    class AuthServerThread extends Thread {
        public AuthServerThread(String s) {
            super(s);
        }

        @Override
        public void run() {
            // Loops until interrupted; an interrupt that arrives during wait ends the thread
            // through the break below.
            while (!isInterrupted()) {
                AuthInfo authInfo = null;
                synchronized (mAuthQueue) {
                    authInfo = mAuthQueue.poll();
                }
                // Drains all queued entries before waiting again. The lock is held only around
                // each poll, so offerAuth is not held up while a request runs.
                while (authInfo != null) {
                    OrderQueryRequester daAuth = authInfo.getDaAuth();
                    if (daAuth != null) {
                        AuthServer.GetNotifier notifier = authInfo.getNotifier();
                        try {
                            // The request and the order sync both run on this thread, and an
                            // IOException from either one goes to the catch.
                            ResultCode result = daAuth.doOrderSyncIfNeed(daAuth.request());
                            if (notifier != null) {
                                notifier.onFinished(result);
                            }

                            // Only these three outcomes are shared with same-key followers; other
                            // codes leave those followers queued to run their own requests.
                            if(result == ResultCode.ok
                                    || result == ResultCode.freeOrder
                                    || result == ResultCode.noOrder){
                                notifierRemainAll(authInfo, result, null);
                            }
                        } catch (IOException e) {
                            if (notifier != null) {
                                notifier.onIOException(e);
                            }
                            // The failure of an aborted request is not passed on, so the followers
                            // run their own requests.
                            if(!daAuth.isAborted()) {
                                notifierRemainAll(authInfo,null, e);
                            }
                        }
                    }
                    synchronized (mAuthQueue) {
                        authInfo = mAuthQueue.poll();
                    }
                }
                synchronized (mAuthQueue) {
                    try {
                        // only wait when nothing was offered since the last poll
                        if (mAuthQueue.isEmpty()) {
                            mAuthQueue.wait();
                        }
                    } catch (InterruptedException e) {
                        logger.debug("【鉴权服务】线程强制退出！", e);
                        break;
                    }
                }
            }
            logger.debug("【鉴权服务】线程退出！");
        }
    }

    private final static String LOG_TAG = "AuthServer";
    private final static Logger logger=  LoggerFactory.getLogger(LOG_TAG);


    /**
     * Created eagerly when the class loads, which also starts the worker thread.
     */
    private static AuthServer mInstance = new AuthServer();

    public static AuthServer instance(){
        return mInstance;
    }

    private final Queue<AuthInfo> mAuthQueue = new LinkedList<AuthInfo>();
    private final Thread mServerThread;

    private AuthServer(){
        mServerThread = new AuthServerThread("AuthServer");
        mServerThread.start();
    }

    /**
     * A null notifier is allowed; that entry's outcome is simply not reported.
     */
    public void offerAuth(OrderQueryRequester daAuth, GetNotifier notifier, String authKey){
        if(daAuth == null){
            throw new IllegalArgumentException("DaAuth can`t be null!");
        }
        synchronized (mAuthQueue){
            mAuthQueue.offer(new AuthInfo(daAuth, notifier, authKey));
            mAuthQueue.notifyAll();
        }
    }

    /**
     * Peeks rather than polls, so the first entry with a different key stays queued for the
     * worker. For example, with keys A, A, B waiting behind a finished A, both A entries are
     * notified and removed while B remains. If e is non-null each follower gets onIOException;
     * otherwise it gets onFinished with result.
     */
    private void notifierRemainAll(AuthInfo authInfo, ResultCode result, IOException e) {
        AuthInfo nextInfo = null;
        synchronized (mAuthQueue) {
            nextInfo = mAuthQueue.peek();
        }
        // notify all directly following requests that share the same auth key
        while (nextInfo != null
                &&authInfo!=null
                && StringUtils.isEqual(nextInfo.getAuthKey(), authInfo.getAuthKey())) {
                AuthServer.GetNotifier notifier = nextInfo.getNotifier();
                if (notifier != null) {
                    if (e!=null){
                        notifier.onIOException(e);
                    }else{
                        notifier.onFinished(result);
                    }
                }
                synchronized (mAuthQueue) {
                    mAuthQueue.poll();
                    nextInfo = mAuthQueue.peek();
                }
        }
    }

}
