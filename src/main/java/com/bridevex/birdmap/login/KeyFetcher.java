/*
 * Provides a single shared object that obtains a bind key from the server, either as a blocking
 * free bind or as an asynchronous billing bind run in an AsyncTask. Both kinds of request build
 * the same BindFreeRequestInfo from the current user info and CMLoginManager's request info.
 * Asynchronous tasks are recorded in mTaskList, so abort() can cancel those still running and
 * clear() can also forget them. The result of a billing bind reaches the caller only through
 * IKeyListener.
 */
package com.bridevex.birdmap.login;

import android.content.Context;
import android.os.AsyncTask;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.builder.bindkey.BindKeyBuilder;
import com.bridevex.birdmap.net.ap.builder.bindkey.BindKeyFreeBuilder;
import com.bridevex.birdmap.net.ap.dataentry.bindkey.BindFreeRequestInfo;
import com.bridevex.birdmap.net.ap.requester.bindkey.BindKeyRequester;
import com.bridevex.birdmap.userinfo.UserInfoManager;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * 用于获取key的接口
 */
public class KeyFetcher {
    
    /**
     * Every task started through executeTask is appended here and kept, finished or not, until
     * clear() empties the list.
     */
    List<AsyncTask> mTaskList = new LinkedList<AsyncTask>();
    
    private KeyFetcher() {
    }
    
    public static final KeyFetcher instance() {
        return KeyFetcherHolder._INSTANCE;
    }
    
    /**
     * Performs the free bind on the calling thread and returns the key only when a response exists
     * and its error code is 0; any other outcome, an IOException included, yields an empty string.
     */
    public String freeBind(Context context) {
        try {
            HttpResponseAp<String> result = requestFreeBind(context);
            if(result != null && result.getErrorCode() == 0) {
                return result.getInput();
            }
        } catch (IOException e) {
            
        }
        return "";
    }
    
    /**
     * Starts a billing bind in a new BindKeyTask; the outcome is delivered to the listener as
     * onSuccess, onFailed or onAbort.
     */
    public void billBindAsync(Context context, IKeyListener listener) {
        BindKeyTask pBindKeyTask = new BindKeyTask(context, RequestInfo.BindType.billing,listener);
        executeTask(pBindKeyTask, (Void)null);
    }
    
    public String billBind(Context context) {
        return "";
    }
    
    /**
     * Each instance runs one bind. The callbacks check isCancelled, so a cancelled task reports
     * only onAbort through onCancelled, not success or failure.
     */
    static final class BindKeyTask extends AsyncTask<Void, Void, String> {

        Context mContext = null;
        RequestInfo.BindType mBindType = RequestInfo.BindType.billing;
        IKeyListener mKeyListener = null;
        
        public BindKeyTask(Context context, RequestInfo.BindType bindType,IKeyListener listener) {
            mContext = context;
            mBindType = bindType;
            mKeyListener = listener;
        }
        
        @Override
        protected void onCancelled(String result) {
            super.onCancelled(result);
            if(null != mKeyListener) {
                mKeyListener.onAbort();
            }
        }
        
        @Override
        protected String doInBackground(Void... params) {
            
            String key = "";
            try {
                HttpResponseAp<String> result = null;
                // For billing, result stays null, so the key returned by this method is empty and
                // the listener callbacks below are the only way the key leaves the task.
                if(RequestInfo.BindType.billing.equals(mBindType)) {
                    // 计费绑定通过回调通知结果
                    BindKeyRequester bindKeyBilledRequester = requestBillBind(mContext);
                    bindKeyBilledRequester.request(new HttpTaskAp.ApListener<String>() {
                        
                        public void onStart() {}
                        public void onFinished(HttpResponseAp<String> response) {
                            if(isCancelled()) {
                                return;
                            }
                            
                            if(null != mKeyListener) {
                                // A blank key in the response counts as failure; for example, an
                                // input of only spaces triggers onFailed, not onSuccess.
                                if(StringUtils.isBlank(response.getInput())) {
                                    mKeyListener.onFailed();
                                } else {
                                    mKeyListener.onSuccess(response.getInput());
                                }
                            }
                        }
                        public void onError(Exception exception, int errorCode) {
                            if(!isCancelled() && null != mKeyListener) {
                                mKeyListener.onFailed();
                            }
                            
                        }
                        public void onEnd() {
                            
                        }
                    });
                }
                else {
                    // The free bind runs synchronously here, and its key becomes the task result
                    // only when the error code is 0.
                    result = requestFreeBind(mContext);
                }
                
                if(null != result) {
                    if(0 == result.getErrorCode()) {
                        key = result.getInput();
                    }
                }
                
            } catch (IOException e) {
                // An IOException from building or sending either request ends in onFailed, unless
                // the task was cancelled.
                if(!isCancelled() && null != mKeyListener) {
                    mKeyListener.onFailed();
                }
            }
            return key;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
        
    }
    
    /**
     * Builds and immediately sends the free bind request and returns the parsed response; an
     * IOException propagates to the caller.
     */
    private static final HttpResponseAp<String> requestFreeBind (Context context) throws IOException {
        BindFreeRequestInfo bindKeyInfo = new BindFreeRequestInfo(UserInfoManager.instance().getUserInfo(),
                CMLoginManager.instance().getRequestInfo());
        BindKeyFreeBuilder bindKeyFreeBuilder = new BindKeyFreeBuilder(context);
        return bindKeyFreeBuilder.setBindFreeRequestInfo(bindKeyInfo).build().request();
    }
    
    /**
     * Builds the billing requester without sending it; the caller starts it by passing a listener
     * to request().
     */
    private static final BindKeyRequester requestBillBind(Context context) throws IOException {
        BindFreeRequestInfo bindKeyInfo = new BindFreeRequestInfo(UserInfoManager.instance().getUserInfo(),
                CMLoginManager.instance().getRequestInfo());
        BindKeyBuilder bindKeyBuilder = new BindKeyBuilder(context);
        BindKeyRequester bindKeyRequester = bindKeyBuilder.setBindInfo(bindKeyInfo).build();
        return bindKeyRequester;
    }
    
    /**
     * The task is recorded before it executes, so abort() can reach it while it is still pending.
     */
    private <Param> void executeTask(AsyncTask task, Param... params) {
        mTaskList.add(task);
        task.execute(params);
    }
    
    /**
     * Cancels, with interruption, every tracked task that is not FINISHED; the tasks stay in the
     * list afterwards.
     */
    public void abort() {
        for (AsyncTask asyncTask : mTaskList) {
            if(!AsyncTask.Status.FINISHED.equals(asyncTask.getStatus())) {
                asyncTask.cancel(true);
            }
        }
    }
    
    public void clear() {
        abort();
        mTaskList.clear();
    }
    
    public static interface IKeyListener {
        public void onSuccess(String key);
        public void onFailed();
        public void onAbort();
    }
    
    /**
     * _INSTANCE is created when instance() first touches this holder class, which gives lazy,
     * thread-safe creation through the JVM's class initialisation.
     */
    static final class KeyFetcherHolder {
        public static final KeyFetcher _INSTANCE = new KeyFetcher();
    }
}
