/*
 * Runs a background thread that obtains a map key by binding with the server. It chooses a billing
 * bind when the user has a token and an unexpired session id, and a free bind otherwise. Callers
 * register IGetKeyListener objects through getKey. The thread sleeps on the listener transport
 * until at least one listener is registered, then makes one bind attempt per loop pass. It reports
 * success, abort or IOException to every registered listener, either directly on this thread or
 * through a Handler on the listener's Looper. If the shared RequestInfo already carries the wanted
 * bind type, no request is sent and the listeners are told of success at once.
 */
package com.bridevex.birdmap.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.locversion.RegisterNotice;
import com.bridevex.birdmap.login.RequestInfo.BindType;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.builder.bindkey.BindKeyBuilder;
import com.bridevex.birdmap.net.ap.builder.bindkey.BindKeyFreeBuilder;
import com.bridevex.birdmap.net.ap.dataentry.bindkey.BindFreeRequestInfo;
import com.bridevex.birdmap.net.ap.requester.bindkey.BindKeyRequester;
import com.bridevex.birdmap.net.ap.requester.bindkey.BindkeyFreeRequester;
import com.bridevex.birdmap.net.ap.requester.road_live.BindPushTokenRequester;
import com.bridevex.birdmap.net.ap.utils.commen.UpdateUserInfoHelper;
import com.bridevex.birdmap.net.hmp.HmpProtocolException;
import com.bridevex.birdmap.net.msp.MspProtocolException;
import com.bridevex.birdmap.userinfo.UserInfo;
import com.bridevex.birdmap.userinfo.UserInfoManager;

import java.io.IOException;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Listeners are served only from run, so the thread has to be started before any getKey caller can
 * receive an answer.
 */
class GetKeyServer extends Thread {
    private static final String LOG_TAG = "GetKeyServer";
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
    /**
     * Serves as both the listener registry and the monitor: getKey notifies it to wake run, and
     * run waits on it while it holds no listeners.
     */
    private final GetKeyListenerTransport mListenerTransport = new GetKeyListenerTransport();
    private Context mContext;
    /**
     * Each field is replaced by normalBind or freeBind every time a request is built, so abort and
     * the check in run always see the latest requester. Each stays null until the first bind of
     * its kind.
     */
    private BindKeyRequester mBindkeyrequester = null;
    private BindkeyFreeRequester mBindFreeRequester = null;

    protected GetKeyServer(Context context) {
        super(LOG_TAG + "-Thread");
        mContext = context;
    }

    public void getKey(IGetKeyListener listener) {
        getKey(listener, null);
    }

    /**
     * A null listenerLooper means the listener is called directly on this server thread; otherwise
     * its callbacks are posted to that Looper. addListener rejects a null listener with
     * IllegalArgumentException. Registering the same listener again replaces its Handler, because
     * the map is keyed by listener. notifyAll wakes run if it is waiting for its first listener.
     */
    public void getKey(IGetKeyListener listener, Looper listenerLooper) {
        synchronized (mListenerTransport) {
            mListenerTransport.addListener(listener, listenerLooper);
            mListenerTransport.notifyAll();
        }
    }

    /**
     * A removed listener is left out of later notifications, but a request already running still
     * completes. If the map becomes empty, run waits again after its current pass.
     */
    public void removeListener(IGetKeyListener listener) {
        synchronized (mListenerTransport) {
            mListenerTransport.removeListener(listener);
        }
    }

    /**
     * Called from a thread other than this server thread, and cancels only requesters that exist
     * and are not yet aborted. If the blocked request then throws IOException, run sees isAborted
     * and reports onAborted rather than onIOException.
     */
    public void abort() {
        if (mBindkeyrequester != null && !mBindkeyrequester.isAborted()) {
            mBindkeyrequester.abort();
        }
        if (mBindFreeRequester != null && !mBindFreeRequester.isAborted()) {
            mBindFreeRequester.abort();
        }
    }

    @Override
    public void run() {
        // Each pass makes one bind decision for all current listeners. An interrupt ends the loop
        // here or through the wait below.
        while (!isInterrupted()) {
            synchronized (mListenerTransport) {
                try {
                    if (mListenerTransport.isEmpty()) {
                        mListenerTransport.wait();
                    }
                } catch (InterruptedException e) {
                    // An interrupt during the wait is reported to any registered listeners as an
                    // IOException, and then the thread exits.
                    mListenerTransport.onIOException(new IOException("GetKeyServer is interrupted"));
                    break;
                }
            }

            // Holds this server object's monitor for the whole bind decision and the blocking
            // request that follows it.
            synchronized (this) {
            	Log.i(GetKeyServer.class.getSimpleName(), "run");
                UserInfo userInfo = UserInfoManager.instance().getUserInfo();
                RequestInfo requestInfo = CMLoginManager.instance().getRequestInfo();
                // Stays null when RequestInfo already has the wanted type, which leads to the
                // "already exist" branch below. Example: with no token and current type free, the
                // value stays null and no request is sent. With a token, a non-empty unexpired
                // session and current type free, it becomes billing.
                BindType bindkeyType = null;
                // 当前用户有Token且SessionId有效未过期 --使用付费Key，否则使用免费Key
                if ((userInfo.getToken() == null)
                        || TextUtils.isEmpty(requestInfo.getXSessionId())
                        || requestInfo.isSessionExpired()) {
                    if (requestInfo.getBindType() != BindType.free) {
                        bindkeyType = BindType.free;
                        Log.i(GetKeyServer.class.getSimpleName(), "free - pre - " + requestInfo.getBindType());
                        Log.i(GetKeyServer.class.getSimpleName(), "free - now - empty session:" + TextUtils.isEmpty(requestInfo.getXSessionId()) + " expired session: " + requestInfo.isSessionExpired());
                    }
                } else if (requestInfo.getBindType() != BindType.billing){
                    bindkeyType = BindType.billing;
                    Log.i(GetKeyServer.class.getSimpleName(), "billing - pre - " + requestInfo.getBindType());
                    Log.i(GetKeyServer.class.getSimpleName(), "billing - now");
                }
                if (bindkeyType != null) {
                    try {
                        // Blocks this thread. When the status and key checks pass, freeBind or
                        // normalBind has already stored the key in requestInfo, the same object
                        // that listeners then receive.
                        getKey(new BindFreeRequestInfo(userInfo, requestInfo), bindkeyType);
                        synchronized (mListenerTransport) {
                            mListenerTransport.onSuccessed(requestInfo);
                        }
                        RegisterNotice.getInstance().onSucceed();
                    } catch (IOException e) {
                        RegisterNotice.getInstance().onFailed();
                        // Checks the requester of the attempted type to tell a cancellation made
                        // through abort from a real network failure.
                        if (bindkeyType == BindType.free ? mBindFreeRequester.isAborted() : mBindkeyrequester.isAborted()) {
                            logger.debug("getKey canceled");
                            synchronized (mListenerTransport) {
                                mListenerTransport.onAborted();
                            }
                        } else {
                            logger.debug("getKey failed, exceptionMsg=" + e.getMessage());
                            synchronized (mListenerTransport) {
                                mListenerTransport.onIOException(e);
                            }
                        }
                    }
                } else {
                    // The key already has the wanted type, so listeners get the current
                    // requestInfo without any network call.
                    logger.debug("key is already exist, bindType=" + requestInfo.getBindType().toString());
                    synchronized (mListenerTransport) {
                        mListenerTransport.onSuccessed(requestInfo);
                    }
                }
            }
        }
    }

    /**
     * Dispatches on type. Any other BindType value does nothing and returns normally.
     */
    private void getKey(BindFreeRequestInfo bindInfo, BindType type) throws HmpProtocolException, SocketException, IOException {
        if (type == BindType.free) {
            com.bridevex.minimap.util.Log.d("BINDKEY", "request key free");
            freeBind(bindInfo);
        } else if (type == BindType.billing) {
            com.bridevex.minimap.util.Log.d("BINDKEY", "request key billing");
            normalBind(bindInfo);
        }
    }

    /**
     * Blocking request on this thread. The key is stored as billing only when the status is
     * "success" and the body is non-empty; otherwise RequestInfo is left unchanged. Request
     * IOExceptions are logged and rethrown.
     */
    private void normalBind(BindFreeRequestInfo bindInfo) throws IOException, MspProtocolException, SocketException {
        logger.debug("normalBind begin");
        // The requester is stored in a field before request() so that abort, called from another
        // thread, can reach it while this call blocks.
        mBindkeyrequester = new BindKeyBuilder(mContext).setBindInfo(bindInfo).build();
        com.bridevex.minimap.util.Log.i("KeyBind", "NormalBind");
        HttpResponseAp<String> halResponse;
        try {
            halResponse = mBindkeyrequester.request();
            Log.i(GetKeyServer.class.getSimpleName(), "onFinished - status: " + (halResponse != null ? halResponse.getStatus() : "null response"));
            Log.i(GetKeyServer.class.getSimpleName(), "onFinished - key: " + (halResponse != null ? (TextUtils.isEmpty(halResponse.getInput()) ? "empty" : "received") : "null response"));

            if (halResponse != null && halResponse.getStatus().equals("success")
                    && !TextUtils.isEmpty(halResponse.getInput())) {
                String key = halResponse.getInput();
                logger.debug("normalBind success");
                // Once the key is stored as billing, the next run pass skips the request for as
                // long as the session stays valid.
                bindInfo.getRequestInfo().setBindKey(key, BindType.billing);
                com.bridevex.minimap.util.Log.i("KeyBind", "normal key received");
                // After the key is stored, the user info is refreshed. Only onUpdateEnd does
                // anything: it reads the push token saved under "aoisdktoken" and binds it when
                // the token is non-empty.
                UpdateUserInfoHelper updateUserInfoHelper = UpdateUserInfoHelper.getInstance(mContext);
                updateUserInfoHelper.initUser(new UpdateUserInfoHelper.OnUpdateUserInfoListenner() {
                    @Override
                    public void onUpdateStart() {
                    }

                    @Override
                    public void onUpdateSuccess() {
                    }

                    @Override
                    public void onUpdateError() {
                        //保存userinfo失败

                    }

                    @Override
                    public void onUpdateEnd() {
                        String alistokenGD = AutoNaviSettingConfig.instance().getString("aoisdktoken", "");
                        if (alistokenGD == null || alistokenGD.equals("")) {
                            //token为空，无法绑定
                            logger.debug("bind token failure, key=" + alistokenGD);
                        } else {
                            //token不为空，绑定推送token
                            bindPushToken(alistokenGD, mContext);
                            logger.debug("bind token success");
                        }
                    }

                    // The push-token bind result is only logged, and onError ignores failures, so
                    // neither outcome affects the key or the listeners.
                    private void bindPushToken(String bindToken, Context context) {
                        new BindPushTokenRequester(context, bindToken).request(new HttpTaskAp.ApListener<Void>() {
                            @Override
                            public void onFinished(HttpResponseAp<Void> response) {
                                if (response != null && response.getStatus().equals("success")) {
                                    com.bridevex.minimap.util.Log.d("onInitResult", "bindPushToken success");
                                    logger.debug("bind token success");
                                } else {
                                    logger.debug("bind token failure");
                                }
                            }

                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onEnd() {
                            }

                            @Override
                            public void onError(Exception exception, int responseCode) {
                            }
                        });
                    }

                });
            }
        } catch (IOException e) {
            // Logged and rethrown so that run can classify the failure as an abort or an
            // IOException.
            Log.i(GetKeyServer.class.getSimpleName(), "onFinished - IOException: " + e);
            throw e;
        }
    }

    /**
     * Same acceptance rule as normalBind, but the key is stored as free. Request IOExceptions are
     * logged and rethrown.
     */
    private void freeBind(BindFreeRequestInfo bindInfo) throws IOException {
        logger.debug("freeBind begin");
        // Kept in a field so that abort can cancel it and run can check isAborted after a failure.
        mBindFreeRequester = new BindKeyFreeBuilder(mContext).setBindFreeRequestInfo(bindInfo).build();
        com.bridevex.minimap.util.Log.i("KeyBind", "FreeBind ");
        HttpResponseAp<String> halResponse;
        try {
            halResponse = mBindFreeRequester.request();
            Log.i(GetKeyServer.class.getSimpleName(), "onFinished - status: " + (halResponse != null ? halResponse.getStatus() : "null response"));
            Log.i(GetKeyServer.class.getSimpleName(), "onFinished - key: " + (halResponse != null ? (TextUtils.isEmpty(halResponse.getInput()) ? "empty" : "received") : "null response"));
            if (halResponse != null && halResponse.getStatus().equals("success")
                    && !TextUtils.isEmpty(halResponse.getInput())) {
                String key = halResponse.getInput();
                com.bridevex.minimap.util.Log.i("KeyBind", "normal key received");
                logger.debug("freeBind success");
                // Once the key is stored as free, run skips further free binds until the user has
                // a token and a valid session.
                bindInfo.getRequestInfo().setBindKey(key, BindType.free);
            }
        } catch (IOException e) {
            Log.i(GetKeyServer.class.getSimpleName(), "onFinished - IOException: " + e);
            throw e;
        }
    }

    /**
     * Fans each result out to the registered listeners, and implements the listener interface
     * itself. Each listener maps to a Handler for its Looper, or to null for a direct call on the
     * notifying thread. The TYPE_ constants are the Message.what codes that TransportHandler
     * switches on.
     */
    static class GetKeyListenerTransport implements IGetKeyListener {
        public static final int TYPE_SUCCESSED = 1;
        public static final int TYPE_IO_EXCEPTION = 2;
        public static final int TYPE_ABORTED = 3;

        private final Map<IGetKeyListener, Handler> mListenerMap = new HashMap<IGetKeyListener, Handler>();

        public GetKeyListenerTransport() {
        }

        public boolean isEmpty() {
            return mListenerMap.isEmpty();
        }

        public void addListener(IGetKeyListener listener,
                Looper listenerLooper) {
            // A null listener is refused because the listener is the map key and is dereferenced
            // on every notification.
            if (listener == null) {
                throw new IllegalArgumentException("the argument 'listener' can`t be null");
            }

            Handler handler = null;
            if (listenerLooper != null) {
                handler = new TransportHandler(listenerLooper, listener);
            }
            // Locks the map itself; GetKeyServer also locks the transport object around these
            // calls.
            synchronized (mListenerMap) {
                mListenerMap.put(listener, handler);
            }
        }

        public void removeListener(IGetKeyListener listener) {
            synchronized (mListenerMap) {
                mListenerMap.remove(listener);
            }
        }

        @Override
        public void onSuccessed(RequestInfo requestInfo) {
            // Works on a copy taken under the lock, so listeners added or removed during dispatch
            // do not change this pass.
            Map<IGetKeyListener, Handler> map = null;
            synchronized (mListenerMap) {
                map = new HashMap<IGetKeyListener, Handler>(mListenerMap);
            }

            // Every registered listener is notified in a single pass.
            Iterator<Map.Entry<IGetKeyListener, Handler>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<IGetKeyListener, Handler> entry = iterator.next();
                IGetKeyListener listener = entry.getKey();
                Handler handler = entry.getValue();
                // Auto-remove listeners are dropped from the live map, so each one gets one result
                // per registration. A listener that returns false stays registered, keeps the map
                // non-empty, and so makes run start another pass.
                if (listener.isAutoRemove()) {
                    mListenerMap.remove(listener);
                }
                if (handler != null) {
                    Message message = Message.obtain();
                    message.what = TYPE_SUCCESSED;
                    message.obj = requestInfo;
                    // Delivered on the listener's Looper, with the RequestInfo carried as
                    // message.obj.
                    handler.sendMessage(message);
                } else {
                    listener.onSuccessed(requestInfo);
                }
            }
        }

        @Override
        public void onIOException(IOException ioException) {
            Map<IGetKeyListener, Handler> map = null;
            synchronized (mListenerMap) {
                map = new HashMap<IGetKeyListener, Handler>(mListenerMap);
            }

            Iterator<Map.Entry<IGetKeyListener, Handler>> iterator = map.entrySet().iterator();
            // Failures also go to every registered listener in a single pass.
            while (iterator.hasNext()) {
                Map.Entry<IGetKeyListener, Handler> entry = iterator.next();
                IGetKeyListener listener = entry.getKey();
                Handler handler = entry.getValue();
                if (listener.isAutoRemove()) {
                    mListenerMap.remove(listener);
                }
                if (handler != null) {
                    Message message = Message.obtain();
                    message.what = TYPE_IO_EXCEPTION;
                    // The exception travels as message.obj and is cast back in TransportHandler.
                    message.obj = ioException;
                    handler.sendMessage(message);
                } else {
                    listener.onIOException(ioException);
                }
            }
        }

        @Override
        public void onAborted() {
            Map<IGetKeyListener, Handler> map = null;
            synchronized (mListenerMap) {
                map = new HashMap<IGetKeyListener, Handler>(mListenerMap);
            }

            Iterator<Map.Entry<IGetKeyListener, Handler>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<IGetKeyListener, Handler> entry = iterator.next();
                IGetKeyListener listener = entry.getKey();
                Handler handler = entry.getValue();
                if (listener.isAutoRemove()) {
                    mListenerMap.remove(listener);
                }
                if (handler != null) {
                    Message message = Message.obtain();
                    message.what = TYPE_ABORTED;
                    // An abort carries no payload, so message.obj stays unset.
                    handler.sendMessage(message);
                } else {
                    listener.onAborted();
                }
            }
        }

        @Override
        public boolean isAutoRemove() {
            return true;
        }

        /**
         * Runs on the listener's Looper and turns each message code back into the matching
         * callback. Codes it does not know are ignored.
         */
        static class TransportHandler extends Handler {
            private IGetKeyListener mListener;

            public TransportHandler(Looper looper, IGetKeyListener listener) {
                super(looper);
                if (listener == null) {
                    throw new IllegalArgumentException(
                            "the argument 'listener' can`t be null, it is necessary for this class");
                }
                mListener = listener;
            }

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case TYPE_IO_EXCEPTION:
                    mListener.onIOException((IOException) msg.obj);
                    break;
                case TYPE_SUCCESSED:
                    mListener.onSuccessed((RequestInfo) msg.obj);
                    break;
                case TYPE_ABORTED:
                    mListener.onAborted();
                    break;
                }
            }
        }
    }

}
