/*
 * Checks the server session through LogonRequester, either on the calling thread or on an
 * AsyncTask. When the result says the token is missing, invalid or illegal, the stored token is
 * emptied and CMLoginManager's request info is cleared. A single instance keeps every task it
 * starts, so abort can cancel the unfinished ones and clear can also forget them.
 */
package com.bridevex.birdmap.login;

import android.content.Context;
import android.os.AsyncTask;

import com.bridevex.birdmap.login.dataset.TokenFrom;
import com.bridevex.birdmap.net.msp.LogonRequester;
import com.bridevex.birdmap.net.msp.ResultCode;
import com.bridevex.birdmap.userinfo.UserInfoManager;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class SessionFetcher {
    /**
     * Tasks are added on each start and removed only by clear; abort cancels them but leaves them
     * listed.
     */
    List<AsyncTask> mTaskList = new LinkedList<>();

    private SessionFetcher() {
    }

    /**
     * Holder idiom: _INSTANCE is created when this class is first used. The JVM's class
     * initialisation makes that creation happen once, even across threads.
     */
    final static class SessionFetcherHolder {
        public final static SessionFetcher _INSTANCE = new SessionFetcher();

        private SessionFetcherHolder() {
        }
    }

    public static SessionFetcher instance() {
        return SessionFetcherHolder._INSTANCE;
    }

    private static final ResultCode requestSession(Context context) throws IOException {
        ResultCode resultCode = new LogonRequester(context).request().getResultCode();
        // Only these three codes reset the stored token. Other failures such as unKnownError leave
        // it untouched.
        boolean tokenExpired = resultCode.equals(ResultCode.noToken) ||
                resultCode.equals(ResultCode.tokenInvalid) ||
                resultCode.equals(ResultCode.tokenIllegal);
        if (tokenExpired) {
            UserInfoManager.instance().setToken("", TokenFrom.NOTSET);
            CMLoginManager.instance().getRequestInfo().clear();
        }
        return resultCode;
    }

    public boolean fetchSession(Context context) {
        try {
            return ResultCode.ok.equals(requestSession(context));
        }
        catch (IOException e) {
            // An I/O failure is reported the same way as any non-ok code.
            return false;
        }
    }

    public interface ISessionListener {
        void onSuccess();
        void onFailed();
        void onAbort();
    }

    static class SessionAsyncTask extends AsyncTask<Void, Void, ResultCode> {
        Context mContext;
        ISessionListener mListener = null;

        public SessionAsyncTask(Context context, ISessionListener listener) {
            this.mContext = context;
            this.mListener = listener;
        }

        @Override
        protected void onCancelled(ResultCode resultCode) {
            super.onCancelled(resultCode);
            if (mListener != null) mListener.onAbort();
        }

        @Override
        protected ResultCode doInBackground(Void... params) {
            try {
                return requestSession(mContext);
            }
            catch (IOException e) {
                e.printStackTrace();
                // The I/O error becomes unKnownError, which onPostExecute turns into onFailed.
                return ResultCode.unKnownError;
            }
        }

        @Override
        protected void onPostExecute(ResultCode resultCode) {
            if (isCancelled()) return;
            if (mListener == null) return;

            if (resultCode.equals(ResultCode.ok)){
                mListener.onSuccess();
            }
            else {
                mListener.onFailed();
            }
        }
    } // SessionAsyncTask

    public void fetchSessionAsync(Context context, ISessionListener listener) {
        SessionAsyncTask task = new SessionAsyncTask(context, listener);
        // Passes a single null parameter; doInBackground ignores its params.
        executeTask(task, (Void)null);
    }

    private <Param> void executeTask(final AsyncTask task, Param... params) {
        mTaskList.add(task);
        // AsyncTask.execute must be called on the main thread and only once per task, so each
        // fetch builds a new task.
        task.execute(params);
    }

    public void abort() {
        for (AsyncTask task : mTaskList) {
            // cancel(true) also interrupts a task that is running. Finished tasks are skipped.
            if (!AsyncTask.Status.FINISHED.equals(task.getStatus())) task.cancel(true);
        }
    }

    public void clear() {
        abort();
        mTaskList.clear();
    }
}
