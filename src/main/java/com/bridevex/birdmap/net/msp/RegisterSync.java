/*
 * Opens the registration screen and blocks the calling thread until that screen reports back.
 * openRegisterAct stores a RegisterNotifier in DmDataStorage and starts RegisterActivity with the
 * stored id as the registerNotifier extra. It then waits on a shared lock until the notifier's
 * onFinished or onCanceled sets the notified flag and calls notifyAll. A finish returns the
 * notifier's ResultCode. A cancel, either from the screen or from abort, or an interrupt marks the
 * sync as aborted and throws SocketException.
 */
package com.bridevex.birdmap.net.msp;

import android.content.Context;
import android.content.Intent;

import com.bridevex.birdmap.act.RegisterActivity;
import com.bridevex.birdmap.dm.DmDataStorage;
import com.bridevex.birdmap.login.RequestInfo;
import com.bridevex.birdmap.userinfo.UserInfo;

import java.io.IOException;
import java.net.SocketException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RegisterSync {

    private static final String LOG_TAG = "RegisterSync";
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

    /**
     * This is the monitor shared by the waiting thread and the inner RegisterNotifier, so every
     * read and write of the notifier's flags during the wait happens under it.
     */
    private final byte[] lock = new byte[0];
    private Context mContext;
    private UserInfo mUserInfo;
    private RequestInfo mRequestInfo;
    private RegisterNotifier mRegisterNotifier;
    private boolean mIsAborted;


    public RegisterSync(Context context, UserInfo userInfo, RequestInfo requestInfo) {
        mContext = context;
        mUserInfo = userInfo;
        mRequestInfo = requestInfo;
    }

    public ResultCode openRegisterAct() throws IOException {
        // The abort flag is cleared at each call, so an abort made before this call, when there
        // was no notifier yet, does not carry over.
        mIsAborted = false;
        Intent intent = new Intent();

        mRegisterNotifier = new RegisterNotifier(mUserInfo, mRequestInfo);
        // The notifier is passed by the id from DmDataStorage, and the activity reads that id from
        // the registerNotifier extra.
        String notifierId = DmDataStorage.getInstance().storeData(mRegisterNotifier);
        intent.putExtra("registerNotifier", notifierId);
        intent.setClass(mUserInfo.getContext(), RegisterActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is set because the activity is started from the user info's
        // context, which need not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mUserInfo.getContext().startActivity(intent);

        logger.debug("start lock");

        synchronized (lock) {

            try {
                // If the screen already reported back before this point, the wait is skipped.
                // Otherwise the loop waits again after every wakeup until the flag is set.
                boolean isNeedLock = mRegisterNotifier.isNotifiedLock();
                if (!isNeedLock) {

                    logger.debug("locked");
                    while (!mRegisterNotifier.isNotifiedLock()) {
                        lock.wait();
                    }
                } else {

                    logger.debug("do not lock");
                }

                // Cancellation wins over any result: a cancelled run never returns a ResultCode.
                if (mRegisterNotifier.isCanceled()) {
                    mIsAborted = true;
                    throw new SocketException("registerAndLogin canceled by user");
                }
            } catch (InterruptedException e) {
                mIsAborted = true;
                throw new SocketException("registerAndLogin canceled by interrupt");
            }
        }
        return mRegisterNotifier.getResultCode();
    }


    public boolean isAborted() {
        return mIsAborted;
    }

    /**
     * If the screen is open, this calls onCanceled, which wakes the waiting openRegisterAct so
     * that it throws. Before any screen has opened, only the flag is set.
     */
    public void abort() {
        mIsAborted = true;
        if (mRegisterNotifier != null) {
            mRegisterNotifier.onCanceled();
        }
    }

    public static interface Notifier {
        /**
         * 当注册页面结束时，回调该方法
         */
        public abstract void onFinished(ResultCode code);

        /**
         * 要求取消
         */
        public abstract void onCanceled();


        public UserInfo getUserInfo();

        public RequestInfo getRequestInfo();
    }

    /**
     * As an inner class it shares the outer lock. Both onFinished and onCanceled set
     * mIsNotifiedLock, so either one ends the wait in openRegisterAct.
     */
    class RegisterNotifier implements Notifier {

        private boolean mIsNotifiedLock = false;
        private boolean mIsCanceled = false;
        private ResultCode mResultCode;

        private UserInfo mUserInfo;
        private RequestInfo mRequestInfo;

        public RegisterNotifier(UserInfo userInfo, RequestInfo ri) {
            mUserInfo = userInfo;
            mRequestInfo = ri;
        }

        public boolean isNotifiedLock() {
            return mIsNotifiedLock;
        }

        public boolean isCanceled() {
            return mIsCanceled;
        }

        public ResultCode getResultCode() {
            return mResultCode;
        }


        @Override
        public void onFinished(ResultCode code) {
            // The result is written before the flag and under the same lock. The waiter therefore
            // sees the code as soon as it sees the flag.
            synchronized (lock) {
                mResultCode = code;
                mIsNotifiedLock = true;
                lock.notifyAll();
                logger.debug("onFinished unlock");
            }
        }

        @Override
        public void onCanceled() {
            synchronized (lock) {
                mIsCanceled = true;
                mIsNotifiedLock = true;
                lock.notifyAll();
                logger.debug("onCanceled unlock");
            }
        }

        @Override
        public UserInfo getUserInfo() {
            return mUserInfo;
        }

        @Override
        public RequestInfo getRequestInfo() {
            return mRequestInfo;
        }
    }
}
