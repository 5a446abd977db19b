/*
 * Coordinates the login chain of token, session id and bind key through three servers, started
 * when the singleton is built. Callers ask for the level they need, and each level first ensures
 * the one below it: getOrRequestSessionId wraps getOrRequestToken, and getOrRequestKey may wrap
 * getOrRequestSessionId. Values already held in UserInfoManager or the shared RequestInfo are
 * returned without a request, posted to a Looper when one is supplied. init(Context) must be
 * called before the first instance() call. firstLogin, reLogin and forceLogin are entry points
 * built on the same chain.
 */
package com.bridevex.birdmap.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.FirstLoginConfig;
import com.bridevex.birdmap.config.ManualLoginConfig;
import com.bridevex.birdmap.net.ap.utils.commen.GetUserInfoHelper;
import com.bridevex.birdmap.userinfo.UserInfoManager;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginManager {
    public static final String LOG_TAG = "Login";
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
    /**
     * A zero-length array used only as the monitor for creating the singleton.
     */
    private static final byte[] lock = new byte[0];

    /**
     * Declared volatile so the double-checked locking in instance() does not publish a partly
     * built LoginManager to another thread.
     */
    private static volatile LoginManager instance;
    /**
     * Static and set by init. The constructor reads it, so instance() throws NullPointerException
     * if init has not run.
     */
    private static Context context;

    private GetTokenServer mGetTokenServer;
    private GetSessionIdServer mGetSessionIdServer;
    private GetKeyServer mGetKeyServer;
    private RequestInfo mRequestInfo;
    private UserInfoManager mUserInfoManager;
    /**
     * Loaded from FirstLoginConfig at construction; firstLogin acts only while it is true and
     * clears it both here and in the config.
     */
    private boolean mIsFirst = false;
    /**
     * Records which entry point last ran. createRegisterDialog passes it to the view holder, so it
     * is null until firstLogin or forceLogin has been called.
     */
    private RegisterType mRegisterType;

    private LoginManager() {
        initInner();
    }

    public static LoginManager instance() {
        if (null == instance) {
            synchronized (lock) {
                if (null == instance) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    public static void init(Context c) {
        context = c;
    }

    private void initInner() {
        if (null == context) {
            throw new NullPointerException("context can not be null, please call init method first");
        }
        mUserInfoManager = UserInfoManager.instance();
        // one session state with CMLoginManager, which the sign-in writes the new session into
        mRequestInfo = CMLoginManager.instance().getRequestInfo();
        mGetTokenServer = new GetTokenServer(context);
        mGetSessionIdServer = new GetSessionIdServer(context);
        mGetKeyServer = new GetKeyServer(context);
        //启动三个线程
        mGetTokenServer.start();
        mGetSessionIdServer.start();
        mGetKeyServer.start();
        
        mIsFirst = FirstLoginConfig.instance().getConfig();

    }

    public RequestInfo getRequestInfo() {
        return mRequestInfo;
    }

    /**
     * Aborts any pending session request, then empties the shared RequestInfo.
     */
    public void clearSession() {
        mGetSessionIdServer.abort();
        mRequestInfo.clear();
    }

    public void clearKey() {
        mGetKeyServer.abort();
        mRequestInfo.setBindKey(null,null);
    }

    /**
     * Clears the key, then the session, then the stored token, so the next getOrRequest call
     * starts again from the token.
     */
    public void quitLogin() {
        clearKey();
        clearSession();
        //clear token
        UserInfoManager.instance().clearToken();

    }

    public void notifierSmsStatus(boolean status){
        if(mGetTokenServer != null){
            mGetTokenServer.notifierSmsStatus(status);
        }

    }

    GetTokenServer getGetTokenServer() {
        return mGetTokenServer;
    }

    GetSessionIdServer getGetSessionIdServer() {
        return mGetSessionIdServer;
    }

    GetKeyServer getGetKeyServer() {
        return mGetKeyServer;
    }

    /**
     * Only a null token, not an empty one, triggers a server request. With a stored token the
     * listener gets it directly or, when a looper is given, as a message posted to that looper's
     * queue.
     */
    public void getOrRequestToken(final IGetTokenListener listener, final Looper looper) {

        final String token = mUserInfoManager.getUserInfo().getToken();
        if (null == token) {
            mGetTokenServer.getToken(listener, looper);
        } else {
            logger.debug("token is exist that there's no need to get token");
            if (looper != null) {
                Handler handler = new Handler(looper);
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        listener.onSuccessed(token);
                    }
                });
            } else {
                listener.onSuccessed(token);
            }
        }
    }

    public void removeGetTokenListener(IGetTokenListener listener) {
        mGetTokenServer.removeListener(listener);
    }

    public void getOrRequestSessionId(final IGetSessionIdListener listener, final Looper looper, final boolean isForceRegister) {

        getOrRequestToken(new IGetTokenListener() {

            @Override
            public void onSuccessed(String token) {
                // A new session is requested when the id is empty or expired; otherwise the
                // current RequestInfo is passed straight from inside this token callback, without
                // a second post to looper.
                if (TextUtils.isEmpty(mRequestInfo.getXSessionId()) || mRequestInfo.isSessionExpired()) {
                    mGetSessionIdServer.getSessionId(listener, looper);
                }else {
                    logger.debug("sessionId is exist that there's no need to get sessionId");
                    listener.onSuccessed(mRequestInfo);
                }
            }

            @Override
            public void onIOException(java.io.IOException e) {
                logger.debug("get token failed that there's no need to get sessionId");
                listener.onIOException(e);
            }

            @Override
            public void onAborted() {
                logger.debug("get token canceled that there's no need to get sessionId");
                listener.onAborted();
            }

            @Override
            public boolean isForceRegister() {
                // Passes the caller's force flag through to the token request.
                return isForceRegister;
            }

            @Override
            public boolean isAutoRemove() {
                return true;
            }
        }, looper);
    }

    public void removeGetSessionIdListener(IGetSessionIdListener listener) {
        mGetSessionIdServer.removeListener(listener);
    }

    public void getOrRequestKey(final IGetKeyListener listener, final Looper looper, final boolean forceRegister) {

        // Any one of three conditions means there is no usable session: a null token, an empty
        // session id, or an expired session.
        if (null == mUserInfoManager.getUserInfo().getToken() ||
                TextUtils.isEmpty(mRequestInfo.getXSessionId()) ||
                mRequestInfo.isSessionExpired()) {
            //强制注册时先获取sessionId再获取key
            if(forceRegister){
                // 1.token为空 | 2.mRequestInfo没有XSessionId | 3.mRequestInfo的sessionId过期
                getOrRequestSessionId(new IGetSessionIdListener() {

                    @Override
                    public void onSuccessed(RequestInfo info) {
                        mGetKeyServer.getKey(listener, looper);
                    }

                    @Override
                    public void onIOException(IOException e) {
                        logger.debug("need to Register");
                        listener.onIOException(e);
                    }

                    @Override
                    public void onAborted() {
                        logger.debug("need to Register");
                        listener.onAborted();
                    }

                    @Override
                    public boolean isAutoRemove() {
                        return true;
                    }
                }, looper, forceRegister);
            }else{
                //不强制注册时在后台获取sessionId,并按free类型回调key
                getOrRequestSessionId(new IGetSessionIdListener() {

                    @Override
                    public void onSuccessed(RequestInfo info) {
                    }

                    @Override
                    public void onIOException(IOException e) {
                    }

                    @Override
                    public void onAborted() {
                    }

                    @Override
                    public boolean isAutoRemove() {
                        return true;
                    }
                }, null, forceRegister);

                // Runs right after the session request is issued, without waiting for it, so the
                // free-type answer is based on RequestInfo as it stands now.
                getKeyCallBack(RequestInfo.BindType.free, listener, looper);
            }
        }else {
            //token和sessionId都有效时按billing类型回调key
            getKeyCallBack(RequestInfo.BindType.billing, listener, looper);
        }

    }

    public void removeGetKeyListener(IGetKeyListener listener) {
        mGetKeyServer.removeListener(listener);
    }

    /**
     * The stored key is reused only when RequestInfo already holds the requested bind type; for
     * example, asking for billing while a free key is stored makes the key server fetch a new one.
     */
    private void getKeyCallBack(RequestInfo.BindType type, final IGetKeyListener listener, final Looper looper) {
        if (mRequestInfo.getBindType() != type) {
            mGetKeyServer.getKey(listener, looper);
        } else {
            if (looper != null) {
                Handler handler = new Handler(looper);
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        listener.onSuccessed(mRequestInfo);
                    }
                });
            } else {
                listener.onSuccessed(mRequestInfo);
            }
        }
    }

    public void cancelGetToken() {
        mGetTokenServer.abort();
    }

    /**
     * The entry point that opened the register UI; getRegisterType returns null for any name other
     * than the three constant names.
     */
    enum RegisterType {
        FirstLogin, ForceLogin, ManualLogin;

        public static RegisterType getRegisterType(String name) {
            if (FirstLogin.toString().equals(name)) {
                return FirstLogin;
            } else if (ForceLogin.toString().equals(name)) {
                return ForceLogin;
            } else if (ManualLogin.toString().equals(name)) {
                return ManualLogin;
            }
            return null;
        }
    }

    public void firstLogin(final LoginListener listener) {
        // Acts only while mIsFirst is true and clears it before requesting, so a failed first
        // login is not retried by later calls.
        if (mIsFirst) {
            FirstLoginConfig.instance().setConfig(false);
            mIsFirst = false;
            mRegisterType = RegisterType.FirstLogin;
            // The toasts appear only while ManualLoginConfig is false.
            if(!ManualLoginConfig.instance().getConfig())
                Toast.makeText(context, context.getString(R.string.auto_logining), Toast.LENGTH_SHORT).show();
            // The session is requested with forced registration, and the main looper is passed
            // down the chain for delivering the callbacks.
            getOrRequestSessionId(new IGetSessionIdListener() {

                @Override
                public boolean isAutoRemove() {
                    return true;
                }

                @Override
                public void onSuccessed(RequestInfo info) {
                    if(!ManualLoginConfig.instance().getConfig())
                        Toast.makeText(context, context.getString(R.string.auto_login_success), Toast.LENGTH_SHORT).show();
                    listener.onLoginSuccess();
                }

                @Override
                public void onIOException(IOException e) {
                    listener.onLoginFailed(LogInStatus.SESSIONERROR);
                }

                @Override
                public void onAborted() {
                    listener.onLoginFailed(LogInStatus.SESSIONERROR);
                }
            }, Looper.getMainLooper(), true);
        }

    }

    /**
     * Clears the manual-login flag, then refreshes the session without forcing registration; only
     * success has an effect, a forced user-info update, and failures are ignored.
     */
    public void reLogin(){
        ManualLoginConfig.instance().setConfig(false);
        getOrRequestSessionId(new IGetSessionIdListener() {
            @Override
            public void onSuccessed(RequestInfo info) {
                //更新用户信息
                GetUserInfoHelper.getInstance().triggerForceUpdateUserInfo();
            }

            @Override
            public void onIOException(IOException e) {

            }

            @Override
            public void onAborted() {

            }

            @Override
            public boolean isAutoRemove() {
                return true;
            }
        }, Looper.getMainLooper(), false);
    }

    public void forceLogin(final LoginListener listener) {
        mRegisterType = RegisterType.ForceLogin;
        //获取token之前判断是否为空
        final boolean isTokenNull = (null == UserInfoManager.instance().getUserInfo().getToken());
        if(!isTokenNull){
            listener.onLoginSuccess();
        }
        getOrRequestSessionId(new IGetSessionIdListener() {

            @Override
            public boolean isAutoRemove() {
                return true;
            }

            @Override
            public void onSuccessed(RequestInfo info) {
                if(isTokenNull)
                    listener.onLoginSuccess();
            }

            @Override
            public void onIOException(IOException e) {
                if(isTokenNull)
                    listener.onLoginFailed(LogInStatus.SESSIONERROR);
            }

            @Override
            public void onAborted() {
                if(isTokenNull)
                    listener.onLoginFailed(LogInStatus.SESSIONERROR);
            }
        }, Looper.getMainLooper(), true);
    }

    /**
     * Logged in means a token that is not blank; a token of only spaces counts as logged out here,
     * unlike in getOrRequestToken, which only checks for null.
     */
    public boolean checkLogIn() {

        final String token = UserInfoManager.instance().getUserInfo().getToken();
        return !StringUtils.isBlank(token);
    }

    /**
     * Uses the stored mRegisterType, while createRegisterView always uses ManualLogin.
     */
    public RegisterViewHolder createRegisterDialog(final FragmentActivity activity, final Bundle savedInstanceState) {
        return new RegisterViewHolderImpl(activity, mRegisterType, savedInstanceState);
    }

    public RegisterViewHolder createRegisterView(final FragmentActivity activity, final Bundle savedInstanceState) {
        return new RegisterViewHolderImpl(activity, RegisterType.ManualLogin, savedInstanceState);
    }

}
