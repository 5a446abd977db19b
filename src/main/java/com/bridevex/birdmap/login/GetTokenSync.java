/*
 * Gives callers a blocking way to get a token from GetTokenServer. getOrRequest registers a fresh
 * GetTokenNotifier that carries the caller's force-register choice, and waits on its monitor until
 * the server reports a token, an IOException or an abort. cancel, called from another thread,
 * removes that notifier and aborts it, so the waiting caller wakes with an IOException. Only the
 * latest notifier is kept, so cancel acts on the most recent request.
 */
package com.bridevex.birdmap.login;

import java.io.IOException;
import java.net.SocketException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class  GetTokenSync {
    private static final String LOG_TAG = "Login-GetTokenSync";
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
    private volatile boolean mIsAborted;
    private final  GetTokenServer mGetTokenServer;
    private volatile GetTokenNotifier mGetTokenNotifier;



    public GetTokenSync(GetTokenServer getTokenServer) {
        mGetTokenServer = getTokenServer;
    }

    public boolean isAborted() {
        return mIsAborted;
    }

    public String getOrRequest(boolean isForceRegister) throws IOException {
        mIsAborted = false;
        mGetTokenNotifier=new GetTokenNotifier(isForceRegister);
        // Registered without a Looper, so the server thread invokes the notifier directly.
        mGetTokenServer.getToken(mGetTokenNotifier);
        // The notifier sets its flag under this monitor, so a result that arrives before the wait
        // begins is still seen by the loop check.
        synchronized (mGetTokenNotifier) {
            try {
                while (!mGetTokenNotifier.isNotifiedLock()) {
                    mGetTokenNotifier.wait();
                }
                IOException ioException = mGetTokenNotifier.getIOException();
                // A cancel also surfaces here as an IOException; isAborted tells the two apart
                // afterwards.
                if (ioException != null) {
                    if (mGetTokenNotifier.isAborted()) {
                        mIsAborted = true;
                    }
                    throw ioException;
                }
            } catch (InterruptedException e) {
                logger.debug("getTokenSync canceled by interrupt");
                throw new SocketException("getTokenSync canceled by interrupt");
            }
        }
        // Null when the server reported a null token.
        return mGetTokenNotifier.getToken();
    }

    public void cancel() {
        // Has no effect before the first getOrRequest, or once getOrRequest has already seen an
        // abort.
        if (!mIsAborted && null != mGetTokenNotifier) {
            mGetTokenServer.removeListener(mGetTokenNotifier);
            mGetTokenNotifier.onAborted();
        }
    }


    static class GetTokenNotifier implements IGetTokenListener {
        private boolean mIsNotifiedLock = false;
        private IOException mIOException = null;
        private boolean mIsAborted = false;
        private String mToken = null;
        /**
         * GetTokenServer reads this through its transport; a single listener that returns true
         * sends the whole pass down the register path.
         */
        private boolean mIsForceRegister;

        public GetTokenNotifier(boolean isForceRegister) {
            mIsForceRegister = isForceRegister;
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

        public String getToken() {
            return mToken;
        }

        @Override
        public void onSuccessed(String token) {
            synchronized (this) {
                mIsNotifiedLock = true;
                mToken = token;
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
                mIOException = new IOException("get token canceled");
                mIsAborted = true;
                this.notifyAll();
            }
        }


        @Override
        public boolean isForceRegister() {
            return mIsForceRegister;
        }

        @Override
        public boolean isAutoRemove() {
            return true;
        }
    }
}
