/*
 * Turns the callback-based session-id request of GetSessionIdServer into a blocking call.
 * getOrRequest registers a fresh GetSessionIdNotifier with the server and parks the caller on that
 * notifier's monitor until one of its three callbacks fires. cancel, called from another thread,
 * removes the notifier and fires its abort callback itself, so the waiting caller wakes with an
 * IOException. The notifier is the state shared between the caller and whichever thread delivers
 * the result.
 */
package com.bridevex.birdmap.login;

import java.io.IOException;
import java.net.SocketException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class GetSessionIdSync {
    private static final String LOG_TAG = "Login-GetSessionIdSync";
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
	/**
	 * Reset at the start of getOrRequest and set there only when the outcome was an abort;
	 * volatile so that cancel on another thread sees the current value.
	 */
	private volatile boolean mIsAborted;
	private final GetSessionIdServer mGetSessionIdServer;
    private volatile GetSessionIdNotifier mGetSessionIdNotifier;
	
	public GetSessionIdSync(GetSessionIdServer getSessionIdServer) {
		mGetSessionIdServer = getSessionIdServer;
	}
	
	public RequestInfo getOrRequest() throws IOException {
		mIsAborted = false;
		mGetSessionIdNotifier = new GetSessionIdNotifier();
		mGetSessionIdServer.getSessionId(mGetSessionIdNotifier);
		// Callbacks set the notified flag under this same monitor, so a result delivered before
		// this block is entered is still seen by the loop check and no wakeup is lost.
		synchronized (mGetSessionIdNotifier) {
            try {
                while (!mGetSessionIdNotifier.isNotifiedLock()) {
                    mGetSessionIdNotifier.wait();
                }
                IOException ioException = mGetSessionIdNotifier.getIOException();
                if (ioException != null) {
                    // An abort also arrives as an IOException; mIsAborted lets the caller tell it
                    // apart from other failures through isAborted.
                    if (mGetSessionIdNotifier.isAborted()) {
                        mIsAborted = true;
                    }
                    throw ioException;
                }
            } catch (InterruptedException e) {
                logger.debug("getSessionIdSync canceled by user");
                // An interrupt of the waiting thread is reported as a SocketException, so callers
                // handle it like any other IOException.
                throw new SocketException("getSessionIdSync canceled by interrupt");
            }
		}
		
		return mGetSessionIdNotifier.getRequestInfo();
	}
	
	public boolean isAborted() {
		return mIsAborted;
	}

	public void cancel(){
		// Does nothing before the first getOrRequest, or once getOrRequest has already seen an
		// abort.
		if(!mIsAborted && null != mGetSessionIdNotifier) {
			mGetSessionIdServer.removeListener(mGetSessionIdNotifier);
			mGetSessionIdNotifier.onAborted();
		}
	}
	
	/**
	 * isAutoRemove returns true, which asks the server to drop this notifier after its first
	 * callback.
	 */
	static  class GetSessionIdNotifier implements IGetSessionIdListener {
        private boolean mIsNotifiedLock = false;
        private IOException mIOException = null;
        private boolean mIsAborted = false;
        private RequestInfo mRequestInfo = null;

		public GetSessionIdNotifier() {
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
		
		public RequestInfo getRequestInfo() {
			return mRequestInfo;
		}

        @Override
        public void onSuccessed(RequestInfo requestInfo) {
            synchronized (this) {
                mIsNotifiedLock = true;
                this.mRequestInfo = requestInfo;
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
				mIOException = new IOException("get SessionId canceled");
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
