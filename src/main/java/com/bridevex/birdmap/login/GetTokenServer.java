/*
 * Resolves a login token on a dedicated thread and fans the outcome out to every waiting listener.
 * getToken registers a listener in GetTokenListenerTransport and wakes run(). Each pass of run()
 * rereads the stored user info and does one of three things: reports the existing token; requests
 * a token automatically by SMS and network through doRequestToken and requestToken; or, for
 * force-register requests, opens the register screen through openRegisterAct or waits in
 * waitForRegister. Results reach listeners through the transport, either directly on this thread
 * or posted to a Handler on the listener's Looper. abort reaches whichever TokenRequester,
 * RegisterSync or NetExceptionSync the latest attempt created.
 */
package com.bridevex.birdmap.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bridevex.baselib.os.MultiSimCardSupport;
import com.bridevex.baselib.os.SystemProperties;
import com.bridevex.baselib.os.TelephonyManagerEx;
import com.bridevex.birdmap.act.LoginActivity;
import com.bridevex.birdmap.act.RegisterActivity;
import com.bridevex.birdmap.config.GetTokenRepeatCountConfig;
import com.bridevex.birdmap.config.GetTokenRepeatTimeSpanConfig;
import com.bridevex.birdmap.config.GetTokenSendSMSCountConfig;
import com.bridevex.birdmap.config.ManualLoginConfig;
import com.bridevex.birdmap.config.ManualLogoutConfig;
import com.bridevex.birdmap.login.dataset.TokenFrom;
import com.bridevex.birdmap.net.msp.HttpResponseMsp;
import com.bridevex.birdmap.net.msp.NetExceptionSync;
import com.bridevex.birdmap.net.msp.RegisterSync;
import com.bridevex.birdmap.net.msp.ResultCode;
import com.bridevex.birdmap.net.msp.TokenRequester;
import com.bridevex.birdmap.userinfo.UserInfo;
import com.bridevex.birdmap.userinfo.UserInfoManager;
import com.bridevex.minimap.CmapActivityStack;
import com.bridevex.minimap.MapStatic;

import java.io.IOException;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Worker thread serving token requests. It idles while no listener is registered; otherwise it
 * resolves a token and reports the outcome to every registered listener. A force-register request
 * that can open no register screen yet waits for the next look (see waitForRegister).
 */
class GetTokenServer extends Thread {
    private static final String LOG_TAG = "Login-GetTokenServer";
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
	/**
	 * Holds the listeners and is also the monitor that run() and waitForRegister wait on, so the
	 * notifyAll in getToken ends either wait.
	 */
	private final GetTokenListenerTransport mListenerTransport;
	/**
	 * Null until the first automatic request, so abort and notifierSmsStatus do nothing before
	 * then; each doRequestToken call replaces it.
	 */
	private TokenRequester mTokenGetter = null;
	private Context mContext;
	private RegisterSync mRegisterSync;
    private NetExceptionSync mNetExceptionSync;

    protected GetTokenServer(Context context) {
        super("GetTokenServer-Thread");
        mContext = context;
        mListenerTransport = new GetTokenListenerTransport();
    }

    public void getToken(IGetTokenListener getTokenListener) {
        getToken(getTokenListener, null);
    }

    /**
     * With a Looper, the listener's callbacks are posted to that Looper's thread; with null they
     * run on this server thread inside run().
     */
    public void getToken(IGetTokenListener getTokenListener, Looper looper) {
        synchronized (mListenerTransport) {
            mListenerTransport.addListener(getTokenListener, looper);
            // Wakes run() if it is waiting for a first listener or in waitForRegister.
            mListenerTransport.notifyAll();
        }
    }

    /**
     * Does not notify the transport, so a pass already inside waitForRegister still sleeps out its
     * full span; if the transport is left empty, the next pass idles.
     */
    public void removeListener(IGetTokenListener getTokenListener) {
        synchronized (mListenerTransport) {
            mListenerTransport.removeListener(getTokenListener);
        }
    }

	public void notifierSmsStatus(boolean result){
		if(null != mTokenGetter) {
			mTokenGetter.notifierSmsStatus(result);
		}
	}
	
	/**
	 * Each helper field holds the one the latest attempt created; a helper that no attempt has
	 * created yet is skipped.
	 */
	public void abort() {
        if (null != mTokenGetter) {
            mTokenGetter.abort();
        }
	   if(null != mRegisterSync){
		   mRegisterSync.abort();
       }
       if(null!=mNetExceptionSync){
		   mNetExceptionSync.abort();
	   }
    }

    @Override
    public void run() {
        while (!isInterrupted()) {
            synchronized (mListenerTransport) {
                try {
                    // The emptiness check and the wait run under the same monitor that getToken
                    // adds and notifies under, so a listener added in between still wakes this
                    // wait.
                    if(mListenerTransport.isEmpty()){
                        mListenerTransport.wait();
                    }
                } catch (InterruptedException e) {
                    // An interrupt while idle fails every registered listener with an IOException
                    // and ends the thread.
                    mListenerTransport.onIOException(new IOException("GetTokenServer is interrupted"));
                    return;
                }
            }
			// User info, request info and token are read fresh on every pass, so a token stored
			// since the last pass takes the existing-token branch.
			UserInfo userInfo = UserInfoManager.instance().getUserInfo();
			RequestInfo requestInfo = LoginManager.instance().getRequestInfo();
			String token = userInfo.getToken();

			//需要自动登录的链接
			if (token == null) {

                 // True when either the manual-logout config or the manual-login config is set.
                 boolean isNoNeedToLogin=ManualLogoutConfig.instance().getConfig().booleanValue() || ManualLoginConfig.instance().getConfig().booleanValue();
                 // Automatic login also needs a ready SIM, a non-empty IMSI and
                 // userInfo.isCmccUser() returning true.
                 boolean isSimCanUse = isSimReady() && !TextUtils.isEmpty(userInfo.getImsi()) && userInfo.isCmccUser();
                 if(!isNoNeedToLogin && isSimCanUse
                        && !userInfo.IsInternationalUser()) {
                    try {
                        ResultCode resultCode = doRequestToken(userInfo, requestInfo);
                        // doRequestToken returns null when the SMS send count config is zero; null
                        // is not ok, so it takes the failure branch below.
                        if (resultCode == ResultCode.ok) {
                            token = userInfo.getToken();
                            logger.debug("get token success, token=" + token);
                            // Auto-remove listeners are dropped during delivery; when none remain,
                            // the next pass idles at the top of the loop.
                            mListenerTransport.onSuccessed(token);
                        } else {
                            // Without a force-register listener, a non-ok code becomes an
                            // IOException handled by the catch below. Otherwise registration opens
                            // only when isApplicationBroughtToBackground returns true; else it waits.
                            if (!mListenerTransport.isForceRegister()) {
                                throw new IOException("get token failed, resultCode=" + resultCode);
                            } else {
                                //注册
								if(RegisterActivity.isApplicationBroughtToBackground(mContext)) {
									openRegisterAct(userInfo, requestInfo);
								} else {
									waitForRegister();
								}
                            }
                        }
                    } catch (IOException e) {
                        // Any IOException here, including a non-ok code rethrown above, is
                        // reported as an abort when the current requester was aborted.
                        if (mTokenGetter.isAborted()) {
                             logger.debug( "get token canceled");
                            mListenerTransport.onAborted();
                        } else {
                            logger.debug("get token failed, exceptionMsg=" + e.getMessage());
                            // Only for force-register requests when MapStatic.getAPNType() returns
                            // -1: the network-exception screen is shown synchronously and the
                            // whole pass is retried, whatever code it returns.
                            if(mListenerTransport.isForceRegister() && -1==MapStatic.getAPNType()){
                                     mNetExceptionSync = new NetExceptionSync(mContext);
                                    try {
                                        logger.debug("doErrorExceptionTip");
                                        ResultCode networkResultCode=mNetExceptionSync.openNetExceptionActSync();
                                        if(networkResultCode==ResultCode.noToken){
                                            logger.debug("retry getToken");
                                            continue;
                                        }else{
                                            logger.debug("doErrorExceptionTip error");
                                            continue;
                                        }
                                    } catch (SocketException sp) {
                                             logger.debug("doErrorExceptionTip fail" + sp.getMessage());
                                            // A SocketException from that screen aborts all
                                            // listeners; the loop then continues, idling if
                                            // auto-remove emptied the transport.
                                            mListenerTransport.onAborted();
                                            continue;
                                    }
                            }
							if(mListenerTransport.isForceRegister()){
								if(RegisterActivity.isApplicationBroughtToBackground(mContext))
									 openRegisterAct(userInfo, requestInfo);
								else
									 waitForRegister();
							}else{
								// Without force-register, the failure goes to every listener
								// unchanged.
								mListenerTransport.onIOException(e);
							}
                        }
                    }
                }else {
                    if (mListenerTransport.isForceRegister()) {
						if(RegisterActivity.isApplicationBroughtToBackground(mContext)) {
							openRegisterAct(userInfo, requestInfo);
						} else {
							waitForRegister();
						}
                    } else {
                        // No listener asks for force-register, so every listener fails with one
                        // fixed message naming the reasons automatic login was skipped.
                        String msg = "用户主动退出了登录|用户不是移动用户|用户是国际漫游用户|用户想手动登录，所以不能通过发短信自动登陆";
                        logger.debug(msg);
                        mListenerTransport.onIOException(new IOException(msg));
                    }
                }
			}
			else {
				logger.debug( "token is already exist, token=" + token);
				mListenerTransport.onSuccessed(token);
			}
        }
	}

	/**
	 * Holds the next pass of run() while a force-register request can open no register screen:
	 * up to the token retry span, or until a listener is added. An interrupt fails every listener
	 * with an IOException and ends run(), as in the wait for a first listener.
	 */
	private void waitForRegister() {
		synchronized (mListenerTransport) {
			try {
				// Object.wait takes milliseconds, so the retry span config is used as
				// milliseconds; a span of 0 waits until getToken notifies.
				mListenerTransport.wait(GetTokenRepeatTimeSpanConfig.getInstance().getConfig());
			} catch (InterruptedException e) {
				mListenerTransport.onIOException(new IOException("GetTokenServer is interrupted"));
				// Restores the interrupt flag that wait cleared, so the loop condition in run()
				// ends the thread at its next check.
				interrupt();
			}
		}
	}

	/**
	 * Manual login is set first, so later passes of run() skip automatic SMS login. Returns
	 * without notifying listeners when the login or register screen is on top (after waiting for
	 * the next look) or the user is already logged in.
	 */
	private void openRegisterAct( UserInfo userInfo, RequestInfo requestInfo) {
		//在注册界面，不再启动注册界面
		ManualLoginConfig.instance().setConfig(true);
		String topActName = CmapActivityStack.get().getCurrentActivity();
		if(LoginActivity.class.getName().equals(topActName) || RegisterActivity.class.getName().equals(topActName)){
			 waitForRegister();
			 return;
		}

		if(LoginManager.instance().checkLogIn()){
			return;
		}

		// Kept in a field so that abort() reaches the register screen that is open.
		mRegisterSync=new RegisterSync(mContext,userInfo,requestInfo);
		try {
			logger.debug("doRegisterAndLogin begin");
			ResultCode code=mRegisterSync.openRegisterAct();
			if(code==ResultCode.ok){
				logger.debug( "doRegisterAndLogin successed");
				// The token is read back from the same UserInfo that was passed to RegisterSync.
				String token = userInfo.getToken();
				mListenerTransport.onSuccessed(token);
			}else{
				throw new IOException("doRegisterAndLogin failed, resultCode="+ code);
			}
		} catch (IOException e) {
			logger.debug( "doRegisterAndLogin failed");
			mListenerTransport.onAborted();
		}
	}

	private ResultCode doRequestToken(UserInfo userInfo, RequestInfo requestInfo) throws IOException {
        // Created and stored before anything here can throw, so the catch in run() can query
        // isAborted on this attempt's requester.
        mTokenGetter =new TokenRequester(mContext,userInfo, requestInfo);
        try{
            if(isSmsSendEnableMode(mContext)) {
                ResultCode resultCode = null;
                // Each round sends one SMS, then makes up to the repeat count of requests; for
                // example, a send count of 2 and a repeat count of 3 give at most 2 SMS and 6
                // requests, stopping at the first ok.
                for (int i = 0; i < GetTokenSendSMSCountConfig.getInstance().getConfig(); i++) {
					mTokenGetter.sendSMS();
					logger.debug( "sms send finished!");
					resultCode = requestToken(GetTokenRepeatCountConfig.getInstance().getConfig());
					if (resultCode == ResultCode.ok) {
						break;
					}
				}
				// The code of the last round; null if the send count is zero.
				return resultCode;
            }else{
				logger.debug("not sms send enable mode");
				// No SMS and no network request are made; run() treats noToken like any non-ok
				// code.
				return ResultCode.noToken;
			}
        }catch (InterruptedException e) {
            // Restores the interrupt flag and throws an IOException subclass, so the catch in
            // run() handles it like other failures.
            Thread.currentThread().interrupt();
            throw new SocketException("send sms thread interrupted");
        }
    }

    private ResultCode requestToken(int retryCount) throws IOException {
        ResultCode resultCode = null;
        // With retryCount 3 and every attempt failing: request, sleep, request, sleep, request,
        // then the last code is returned; retryCount 0 returns null without a request.
        for (int i = 0; i < retryCount; i++) {
			HttpResponseMsp<String> httpResponseMsp=mTokenGetter.request();
            resultCode=httpResponseMsp.getResultCode();
            if (resultCode == ResultCode.ok) {
				String token=httpResponseMsp.getInput();
                UserInfoManager.instance().setToken(token, TokenFrom.AUTO);
                break;
            }

            // 失败重试之间加入时间间隔
            if(i < retryCount - 1) {
                try {
                    Thread.sleep(GetTokenRepeatTimeSpanConfig.getInstance().getConfig());
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new SocketException("token get interrupted");
                }
            }
            // Checked after each failed attempt, including the last, so an abort during the final
            // request throws instead of returning the code.
            if (mTokenGetter.isAborted()) {
                throw new SocketException("token get aborted");
            }
        }
        return resultCode;
    }

    private boolean isHTCRRMMode() throws InterruptedException {
        try {
            // Any non-empty value other than "0" and "3" counts as true; a read failure counts as
            // false.
            String result = SystemProperties.getProperty("persist.radio.nel");
            if (!TextUtils.isEmpty(result) && !result.equals("0")
                    && !result.equals("3")) {
                return true;
            }
        } catch (IOException e) {
        }
        return false;
    }

    private boolean isSmsSendEnableMode(Context context)
            throws InterruptedException {
        // SMS sending needs airplane mode off, the property check above false, and a non-negative
        // SIM id.
        return !isAirPlaneModeOn(context) && !isHTCRRMMode()
                && MultiSimCardSupport.instance().getSimID() >= 0;
    }

    private boolean isAirPlaneModeOn(Context context) {
        // A missing setting defaults to 0, which counts as off.
        int isAirplaneModeOn = Settings.System.getInt(
                context.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0);
        return (isAirplaneModeOn == 1);
    }

    private boolean isSimReady() {
        return TelephonyManagerEx.instance().getSimState() ==TelephonyManager.SIM_STATE_READY;
    }

    static class GetTokenListenerTransport implements IGetTokenListener {
        /**
         * Maps each listener to its Handler, or to null when it was registered without a Looper;
         * keys follow equals, so adding the same listener again only replaces its Handler.
         */
        private final Map<IGetTokenListener, Handler> mListenerMap = new HashMap<IGetTokenListener, Handler>();
        public static final int TYPE_SUCCESSED = 1;
        public static final int TYPE_IO_EXCEPTION = 2;
        public static final int TYPE_ABORTED = 3;

        public boolean isEmpty() {
            return mListenerMap.isEmpty();
        }

        public void addListener(IGetTokenListener getTokenListener, Looper looper) {
            if(null==getTokenListener) {
                throw new IllegalArgumentException("the argument 'listener' can`t be null");
            }
            Handler transportHandler=null;
            if(null!=looper) {
                transportHandler=new TransportHandler(looper,getTokenListener);
            }
            synchronized (mListenerMap) {
                mListenerMap.put(getTokenListener, transportHandler);
            }
        }

        public void removeListener(IGetTokenListener getTokenListener){
            synchronized (mListenerMap) {
                mListenerMap.remove(getTokenListener);
            }
        }

        @Override
        public void onSuccessed(String token) {
            // Dispatch works on a copy taken under the lock, so callbacks run without holding it
            // and may add or remove listeners meanwhile.
            Map<IGetTokenListener,Handler> copyMap;
            synchronized (mListenerMap){
                copyMap=new HashMap<IGetTokenListener, Handler>(mListenerMap);
            }
            for(Map.Entry<IGetTokenListener,Handler> entry:copyMap.entrySet()){
                IGetTokenListener getTokenListener=entry.getKey();
                Handler transportHandler=entry.getValue();
                // Auto-remove listeners are dropped before their callback, so they get this result
                // and no later one unless registered again.
                if(getTokenListener.isAutoRemove()){
                    synchronized (mListenerMap) {
                        mListenerMap.remove(getTokenListener);
                    }
                }
                // With a Handler the result is posted, and this thread returns without waiting for
                // the listener to run.
                if(null!=transportHandler) {
                    Message message=Message.obtain();
                    message.what=TYPE_SUCCESSED;
                    message.obj=token;
                    transportHandler.sendMessage(message);
                }else{
                    getTokenListener.onSuccessed(token);
                }
            }
        }

        @Override
        public void onIOException(IOException ioException) {
            // Same copy-then-dispatch order as onSuccessed, carrying the exception as the message
            // payload.
            Map<IGetTokenListener,Handler> copyMap;
            synchronized (mListenerMap){
                copyMap=new HashMap<IGetTokenListener, Handler>(mListenerMap);
            }
            for(Map.Entry<IGetTokenListener,Handler> entry:copyMap.entrySet()){
                IGetTokenListener getTokenListener=entry.getKey();
                Handler transportHandler=entry.getValue();
                if(getTokenListener.isAutoRemove()){
                    synchronized (mListenerMap) {
                        mListenerMap.remove(getTokenListener);
                    }
                }
                if(null!=transportHandler) {
                    Message message=Message.obtain();
                    message.what=TYPE_IO_EXCEPTION;
                    message.obj=ioException;
                    transportHandler.sendMessage(message);
                }else{
                    getTokenListener.onIOException(ioException);
                }
            }
        }

        @Override
        public void onAborted() {
            Map<IGetTokenListener,Handler> copyMap;
            synchronized (mListenerMap){
                copyMap=new HashMap<IGetTokenListener, Handler>(mListenerMap);
            }
            for(Map.Entry<IGetTokenListener,Handler> entry:copyMap.entrySet()){
                IGetTokenListener getTokenListener=entry.getKey();
                Handler transportHandler=entry.getValue();
                if(getTokenListener.isAutoRemove()){
                    synchronized (mListenerMap) {
                        mListenerMap.remove(getTokenListener);
                    }
                }
                if(null!=transportHandler) {
                    Message message=Message.obtain();
                    message.what=TYPE_ABORTED;
                    // An abort carries no payload, so the message has no obj.
                    transportHandler.sendMessage(message);
                }else{
                    getTokenListener.onAborted();
                }
            }
        }


        @Override
        public boolean isForceRegister() {
            // True if any current listener asks for force-register; with no listeners, false.
            Map<IGetTokenListener,Handler> copyMap;
            synchronized (mListenerMap){
                copyMap=new HashMap<IGetTokenListener, Handler>(mListenerMap);
            }
            for(Map.Entry<IGetTokenListener,Handler> entry:copyMap.entrySet()){
                IGetTokenListener getTokenListener=entry.getKey();
                Handler transportHandler=entry.getValue();
                if(getTokenListener.isForceRegister()) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean isAutoRemove() {
            return true;
        }


        /**
         * Runs listener callbacks on the Looper given at registration, taking the result from
         * msg.obj.
         */
        static class TransportHandler extends Handler {
            private IGetTokenListener mListener;

            public TransportHandler(Looper looper,IGetTokenListener listener) {
                super(looper);
                if(null==listener) {
                    throw new IllegalArgumentException("the argument 'listener' can`t be null, it is necessary for this class");
                }
                mListener=listener;
            }

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case TYPE_SUCCESSED:
                        mListener.onSuccessed((String)msg.obj);
                        break;
                    case TYPE_IO_EXCEPTION:
                        mListener.onIOException((IOException)msg.obj);
                        break;
                    case TYPE_ABORTED:
                        mListener.onAborted();
                        break;
                    // Unknown message codes are ignored.
                    default:
                }
            }
        }
    }
}
