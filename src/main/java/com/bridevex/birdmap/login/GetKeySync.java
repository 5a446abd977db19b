/*
 * Turns the asynchronous GetKeyServer into a blocking call. getOrRequest registers a fresh
 * notifier and waits on it until the server reports, then returns the RequestInfo or throws the
 * reported IOException. cancel, called from another thread, unregisters the notifier and marks it
 * aborted; this wakes the waiting caller with an IOException and makes isAborted return true. An
 * interrupt during the wait becomes a SocketException.
 */
package com.bridevex.birdmap.login;

import java.io.IOException;
import java.net.SocketException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class GetKeySync {
    private static final String LOG_TAG = "Login-GetKeySync";
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
    private final GetKeyServer mGetKeyServer;
    /**
     * Marked volatile because cancel reads these fields from a thread other than the one blocked
     * in getOrRequest.
     */
    private volatile GetKeyNotifier mGetKeyNotifier;
    private volatile boolean mIsAborted;

    public GetKeySync(GetKeyServer getKeyServer) {
        mGetKeyServer = getKeyServer;
    }

    public RequestInfo getOrRequest() throws IOException {
        mIsAborted = false;
        mGetKeyNotifier = new GetKeyNotifier();
        // Registered without a Looper, so the server thread calls the notifier directly.
        mGetKeyServer.getKey(mGetKeyNotifier);

        synchronized (mGetKeyNotifier) {
            try {
                // The loop guards against spurious wakeups. Each callback sets the flag under the
                // same monitor before notifyAll, so a result that arrives before this wait begins
                // is not lost.
                while (!mGetKeyNotifier.isNotifiedLock()) {
                    mGetKeyNotifier.wait();
                }
                if (mGetKeyNotifier.getIOException() != null) {
                    // Only an abort reported through onAborted sets isAborted; a plain network
                    // failure leaves it false.
                    if (mGetKeyNotifier.isAborted()) {
                        mIsAborted = true;
                    }
                    throw mGetKeyNotifier.getIOException();
                }
            } catch (InterruptedException e) {
                logger.debug("getKeySync canceled by interrupt");
                throw new SocketException("getKeySync canceled by interrupt");
            }
        }
        return mGetKeyNotifier.getBindKey();
    }

    public boolean isAborted() {
        return mIsAborted;
    }

    public void cancel() {
        // Does nothing once the latest call has already ended as aborted.
        if (!mIsAborted) {
            if (mGetKeyNotifier != null) {
                mGetKeyServer.removeListener(mGetKeyNotifier);
                mGetKeyNotifier.onAborted();
            }
        }
    }

    static class GetKeyNotifier implements IGetKeyListener {
        private boolean mIsNotifiedLock = false;
        private IOException mIOException = null;
        private boolean mIsAborted = false;
        private RequestInfo mRequestInfo = null;

        public GetKeyNotifier() {

        }

        public boolean isNotifiedLock() {
            return mIsNotifiedLock;
        }

        public IOException getIOException() {
            return mIOException;
        }

        public boolean isAborted() {
            return mIsAborted;
        }

        public RequestInfo getBindKey() {
            return mRequestInfo;
        }

        @Override
        public void onSuccessed(RequestInfo requestInfo) {
            synchronized (this) {
                mIsNotifiedLock = true;
                mRequestInfo = requestInfo;
                this.notifyAll();
            }
        }

        @Override
        public void onIOException(IOException ioException) {
            synchronized (this) {
                mIsNotifiedLock = true;
                mIOException = ioException;
                this.notifyAll();
            }
        }

        @Override
        public void onAborted() {
            synchronized (this) {
                mIsNotifiedLock = true;
                // An abort is also expressed as an IOException, so getOrRequest handles it through
                // its single exception path.
                mIOException = new IOException("get key canceled");
                mIsAborted = true;
                this.notifyAll();
            }
        }

        @Override
        public boolean isAutoRemove() {
            return true;
        }

    }

}
