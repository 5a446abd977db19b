/*
 * Lets a worker thread show NetExceptionActivity and block until the user chooses retry or cancel.
 * openNetExceptionActSync stores a NetExceptionNotifier in DmDataStorage, puts the returned key in
 * the intent, then waits on a shared lock. The notifier's onRetry or onCanceled sets its flags
 * under that lock and wakes the waiting thread. abort cancels from another thread through the same
 * path.
 */
package com.bridevex.birdmap.net.msp;

import android.content.Context;
import android.content.Intent;

import com.bridevex.birdmap.act.NetExceptionActivity;
import com.bridevex.birdmap.config.GetTokenUrlConfig;
import com.bridevex.birdmap.dm.DmDataStorage;

import java.net.SocketException;

public class NetExceptionSync {

    public interface Notifier {
        void onCanceled();

        void onRetry();

        ResultCode getResultCode();
    }

    /**
     * Empty array used only as a monitor. The waiting thread and the notifier callbacks all
     * synchronize on it.
     */
    private final byte[] lock = new byte[0];
    private Context mContext;
    private NetExceptionNotifier mNetExceptionNotifier;


    private boolean mIsAborted = false;

    public NetExceptionSync(Context context) {
        mContext = context;
    }

    public ResultCode openNetExceptionActSync() throws SocketException {
        // When the configured token URL contains this fixed host and port, no activity is shown
        // and ok is returned at once.
        if (GetTokenUrlConfig.getInstance().getConfig().contains("203.0.113.86:8080"))
            return ResultCode.ok;

        mNetExceptionNotifier = new NetExceptionNotifier();
        Intent intent = new Intent(mContext, NetExceptionActivity.class);
        // The notifier reaches the activity through DmDataStorage and a string key, not as an
        // object inside the intent.
        String key = DmDataStorage.getInstance().storeData(mNetExceptionNotifier);
        // NEW_TASK is required when mContext is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("netExceptionNotifier", key);
        mContext.startActivity(intent);
        // block until the activity reports retry or cancel
        synchronized (lock) {
            try {
                // The loop re-checks the flag after each wakeup. wait releases the lock, so the
                // callbacks can enter their synchronized blocks.
                while (!mNetExceptionNotifier.isNotifiedLock())
                    lock.wait();

                // Cancel ends in a SocketException. Retry falls through and returns the noToken
                // code set by onRetry.
                if (mNetExceptionNotifier.isCanceled()) {
                    mIsAborted = true;
                    throw new SocketException("registerAndLogin canceled by user");
                }
            } catch (InterruptedException e) {
                // An interrupt while waiting is treated as a cancel.
                mIsAborted = true;
                throw new SocketException("registerAndLogin canceled by interrupt");
            }
        }
        return mNetExceptionNotifier.getResultCode();
    }

    public boolean isAborted() {
        return mIsAborted;
    }

    public void abort() {
        mIsAborted = true;
        // Before the first open call there is no notifier, so only the aborted flag is set.
        if (mNetExceptionNotifier != null)
            mNetExceptionNotifier.onCanceled();
    }

    class NetExceptionNotifier implements Notifier {

        /**
         * Set by either callback; the waiting loop ends only once it becomes true.
         */
        private boolean mIsNotifiedLock = false;
        private ResultCode mResultCode;
        private boolean mIsCanceled = false;

        @Override
        public void onCanceled() {
            synchronized (lock) {
                mIsNotifiedLock = true;
                mIsCanceled = true;
                lock.notifyAll();
            }
        }

        @Override
        public void onRetry() {
            synchronized (lock) {
                mIsNotifiedLock = true;
                // Retry always reports noToken to the waiting caller.
                mResultCode = ResultCode.noToken;
                lock.notifyAll();
            }
        }

        @Override
        public ResultCode getResultCode() {
            return mResultCode;
        }

        public boolean isCanceled() {
            return mIsCanceled;
        }

        public boolean isNotifiedLock() {
            return mIsNotifiedLock;
        }
    }
}
