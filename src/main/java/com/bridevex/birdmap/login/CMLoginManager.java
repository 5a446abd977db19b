/*
 * Keeps the app's login state and runs each login path: auto, SMS code, user/password, SIM,
 * reLogin and the login screen. Paths that fetch a token set status ING, get an SSO token through
 * CMTokenManager, and then call bindKeyAsync. A non-blank bind key is encrypted into preferences,
 * put in RequestInfo and reported through notifyLoginSuccess. Every failure goes through
 * notifyLoginFailed, which runs quitLogin to wipe the cached key, msisdn, session and token. Flows
 * that need a screen register a LoginListenerWrapper under a random notify key, open an activity
 * with that key, and finish when a local ACTION_LOGIN_STATUS broadcast carries the key back. init
 * must run before instance() is non-null.
 */
package com.bridevex.birdmap.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.baselib.os.MultiSimCardSupport;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.FirstLoginConfig;
import com.bridevex.birdmap.config.ManualLoginConfig;
import com.bridevex.birdmap.encrypt.AESUtil;
import com.bridevex.birdmap.login.CMTokenManager.CMTokenListener;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.builder.bindkey.BindKeyBuilder;
import com.bridevex.birdmap.net.ap.dataentry.bindkey.BindFreeRequestInfo;
import com.bridevex.birdmap.net.ap.listenner.ApHandlerListener;
import com.bridevex.birdmap.net.ap.requester.login.LoginOutRequester;
import com.bridevex.birdmap.net.ap.utils.commen.GetUserInfoHelper;
import com.bridevex.birdmap.net.msp.AboardOrderManager;
import com.bridevex.birdmap.unification.UnLoginActivity;
import com.bridevex.birdmap.unification.UnReunificationActivity;
import com.bridevex.birdmap.userinfo.UserInfoManager;
import com.bridevex.minimap.util.ToastUtil;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CMLoginManager {

    public static final String BUNDLE_PHONE_KEY = "UnLogin.phone";
    public static final String BUNDLE_LOGIN_LOG_KEY = "UnLogin.log";
    public static final String BUNDLE_LOGIN_NOTIFY_KEY = "UnLogin.notify_key";
    public static final String BUNDLE_LOGIN_STATUS_KEY = "UnLogin.status";
    public static final String ACTION_LOGIN_STATUS = "Login.loginstatus";

    public static final String USER_KEY = "user_key";
    public static final String USER_MSISDN = "user_msisdn";
    public static final String USER_KEY_SECRET = "YOUR_USER_KEY_SECRET";
    public static final String USER_MSISDN_SECRET = "YOUR_MSISDN_SECRET";

    private static final String LOG_TAG = "CMLoginManager";
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
    private static CMLoginManager _INSTANCE = null;

    private CMLoginManager(Context context) {
        mContext = context;
        initInner();
    }

    /**
     * Only OK counts as logged in (isLogin). While ING, forceLogin refuses to start another
     * attempt.
     */
    private LogInStatus mCurrentLoginStatus = LogInStatus.NOTYET;
    /**
     * Wrappers waiting for a login-screen result, matched by notify key in mLoginStatusReceiver
     * and removed once matched.
     */
    private List<LoginListenerWrapper> mNotifyLoginListener = new LinkedList<LoginListenerWrapper>();
    /**
     * Global listeners told of every success and failure, after the per-call listener. They are
     * iterated directly, so a listener must not add or remove listeners inside its callback.
     */
    private List<LoginListener> mLoginListenerList = new LinkedList<LoginListener>();
    private RequestInfo mRequestInfo = null;

    /**
     * Aborted by clearKey before the in-memory key is blanked.
     */
    KeyFetcher mKeyFetcher = KeyFetcher.instance();

    /**
     * Aborted by clearSession before RequestInfo is cleared.
     */
    SessionFetcher mSessionFetcher = SessionFetcher.instance();

    Context mContext = null;

    /**
     * The receiver is registered once, for the life of the singleton, so screen results reach
     * mNotifyLoginListener.
     */
    private void initInner() {
        mRequestInfo = new RequestInfo(mContext);
        LocalBroadcastManager
                .getInstance(mContext)
                .registerReceiver(mLoginStatusReceiver,
                        new IntentFilter(ACTION_LOGIN_STATUS));
    }

    public static CMLoginManager instance() {
        return _INSTANCE;
    }

    /**
     * Synchronized so racing first calls still create a single instance. Later calls keep the
     * first Context.
     */
    public static synchronized void init(Context context) {
        if (_INSTANCE == null) {
            _INSTANCE = new CMLoginManager(context);
        }
    }

    public RequestInfo getRequestInfo() {
        return mRequestInfo;
    }

    public void clearSession() {
        mSessionFetcher.abort();
        mRequestInfo.clear();
    }

    public void clearKey() {
        mKeyFetcher.abort();
        mRequestInfo.setBindKey(null, null);
    }

    /**
     * The preferences file and the entry are both named by USER_KEY. The entry is overwritten with
     * "" rather than removed.
     */
    public void clearCacheKey() {
        SharedPreferences sp = mContext.getSharedPreferences(USER_KEY, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(USER_KEY, "");
        editor.commit();
    }

    /**
     * Logs out locally without a server call: it resets status, blanks the stored key and msisdn,
     * clears key, session and token, and sets Permissions "islogin" to "false". notifyLoginFailed
     * calls this too, so every failed attempt wipes the stored credentials.
     */
    public void quitLogin() {
        mCurrentLoginStatus = LogInStatus.NOTYET;
        clearCacheKey();
        clearMsisdn();
        clearKey();
        clearSession();
        UserInfoManager.instance().clearToken();
        CMTokenManager.instance().clearChache();
        SharedPreferences sp = mContext.getSharedPreferences("Permissions", Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("islogin", "false");
        editor.commit();
    }

    /**
     * Logs out on the server first. Local state is cleared only when the response is true. False
     * shows a toast and calls onLoinOutFailed, a request error calls onLoinOutFailed, and a
     * response with no Boolean calls neither. The callback must not be null.
     */
    public void quitLogin(LoginOutCallback callback) {
        LoginOutRequester loginOutRequester = new LoginOutRequester(mContext);
        loginOutRequester.request(new ApHandlerListener<Context, Boolean>(mContext) {
            @Override
            public void onUIStart() {

            }

            @Override
            public void onUIFinished(HttpResponseAp<Boolean> httpResponseAp) {
                Boolean b = httpResponseAp.getInput();
                if (b != null) {
                    if (b) {
                        CMLoginManager.this.clearKey();
                        CMLoginManager.this.clearSession();
                        UserInfoManager.instance().clearToken();
                        CMLoginManager.this.clearCacheKey();
                        CMLoginManager.this.clearMsisdn();
                        CMTokenManager.instance().clearChache();
                        mCurrentLoginStatus = LogInStatus.NOTYET;
                        // 退出成功之后回调
                        callback.onLoginOutSuccess();
                        // The "islogin" flag is written after the success callback has already
                        // run.
                        SharedPreferences sp = mContext.getSharedPreferences("Permissions", Context.MODE_PRIVATE);
                        Editor editor = sp.edit();
                        editor.putString("islogin", "false");
                        editor.commit();
                    } else {
                        // 退出失败
                        ToastUtil.showShortToast(mContext, R.string.quitlogin_failed);
                        // 退出失败时回调
                        callback.onLoinOutFailed();
                    }
                }
            }

            @Override
            public void onUIError(Exception e, int i) {
                callback.onLoinOutFailed();
            }

            @Override
            public void onUIEnd() {

            }
        });
    }

    private void setLoginStatus(LogInStatus status) {
        mCurrentLoginStatus = status;
    }

    public LogInStatus getLoginStatus() {
        return mCurrentLoginStatus;
    }

    /**
     * Does nothing when FirstLoginConfig is off, so the listener is never called in that case.
     */
    public void firstLogin(final LoginListener listener) {

        if (FirstLoginConfig.instance().getConfig()) {
            autoLogin(listener);
        }
    }

    /**
     * Any token error is reported as SMSCODEERROR. A token goes on to the bind-key step.
     */
    public void smsLogin(String phone, String smscode, final LoginListener listener) {
        mCurrentLoginStatus = LogInStatus.ING;
        CMTokenManager.instance().fetchTokenBySmsCode(phone, smscode, new CMTokenListener() {
            @Override
            public void onSuccess(String token) {
                bindKeyAsync(listener);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                notifyLoginFailed(listener, LogInStatus.SMSCODEERROR);
            }
        });
    }

    /**
     * The random UUID prefix keeps concurrent flows from matching each other's broadcasts. The
     * override binds a key before success is reported, while a failure broadcast goes straight to
     * notifyLoginFailed through the base wrapper.
     */
    private void smsCodeCheck(final String phone, final LoginListener listener) {
        String notifykey = UUID.randomUUID().toString() + BUNDLE_LOGIN_NOTIFY_KEY;
        mNotifyLoginListener.add(new LoginListenerWrapper(notifykey, listener) {
            @Override
            public void onLoginSuccess() {
                bindKeyAsync(listener);
            }
        });
        openSmsCodeVerifyActivity(phone, notifykey);
    }

    /**
     * After a token arrives, the server check picks the next step. For example, a true response
     * maps to ERROR_SWITCH_DEVICES and opens SMS-code verification, false maps to SUCCESS and
     * binds the key, and a request error gives EXCEPTION. A token error gives USRPASWORD_ERROR.
     */
    public void userPasswordLogin(final String phone, String password, final LoginListener listener) {
        mCurrentLoginStatus = LogInStatus.ING;
        CMTokenManager.instance().fetchTokenByUserPassword(phone, password, new CMTokenListener() {
            @Override
            public void onSuccess(String token) {

                CheckLoginHelper.instance().checkManualLogin(mContext, phone, new CheckLoginHelper.ILoginCheckListener() {
                    @Override
                    public void onChecked(MspStatus status) {
                        if (status.equals(MspStatus.ERROR_SWITCH_DEVICES)) {
                            smsCodeCheck(phone, listener);
                        } else if (status.equals(MspStatus.SUCCESS)) {
                            bindKeyAsync(listener);
                        } else {
                            notifyLoginFailed(listener, LogInStatus.EXCEPTION);
                        }
                    }
                });
            }

            @Override
            public void onError(int errCode, String errMsg) {
                notifyLoginFailed(listener, LogInStatus.USRPASWORD_ERROR);
            }
        });
    }

    /**
     * If status is already OK, success is reported at once with no network call, which also
     * refreshes orders again. Otherwise the token is fetched with no phone number.
     */
    public void autoLogin(final LoginListener listener) {
        if (!instance().isLogin()) {
            mCurrentLoginStatus = LogInStatus.ING;
            CMTokenManager.instance().autoFetch(new CMTokenListener() {
                @Override
                public void onSuccess(String token) {
                    bindKeyAsync(listener);
                    logger.error("autoFetch:onSuccess");
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    notifyLoginFailed(listener, LogInStatus.AUTOERROR);
                    logger.error("autoFetch:onError" + errCode + "    " + errMsg);
                }
            });
        } else {
            notifyLoginSuccess(listener);
        }
    }

    /**
     * Turns manual login off and logs in with the current SIM. On success it forces a user-info
     * refresh. A failure needs no handling here because notifyLoginFailed still reaches the global
     * listeners.
     */
    public void reLogin() {
        ManualLoginConfig.instance().setConfig(false);
        loginBySimId(MultiSimCardSupport.instance().getSimID(), new LoginListener() {
            @Override
            public void onLoginSuccess() {
                GetUserInfoHelper.getInstance().triggerForceUpdateUserInfo();
            }

            @Override
            public void onLoginFailed(LogInStatus status) {

            }
        });
    }

    /**
     * The SIM index is shifted by one before the fetch, so SIM 0 is requested as 1. Any token
     * error is reported as LOGINERROR.
     */
    public void loginBySimId(int simID, final LoginListener listener) {
        mCurrentLoginStatus = LogInStatus.ING;

        final CMTokenListener cmListener = new CMTokenListener() {
            @Override
            public void onSuccess(String token) {
                bindKeyAsync(listener);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                notifyLoginFailed(listener, LogInStatus.LOGINERROR);
            }
        };
        // simID + 1 converts the index, for example 1 becomes 2.
        CMTokenManager.instance().fetchTokenBySimId(simID + 1, cmListener);
    }

    /**
     * While ING it only shows a toast and returns, and the listener is not called. When already
     * logged in it reports success at once. Otherwise it opens the login screen and waits for its
     * broadcast.
     */
    public void forceLogin(LoginListener listener) {
        if (mCurrentLoginStatus == LogInStatus.ING) {
            ToastUtil.showShortToast(mContext, R.string.login_in_and_try_again);
            return;
        }

        if (isLogin()) {
            notifyLoginSuccess(listener);
        } else {
            final String notifykey = UUID.randomUUID().toString()
                    + BUNDLE_LOGIN_NOTIFY_KEY;
            mNotifyLoginListener.add(new LoginListenerWrapper(notifykey,
                    listener));
            openLoginActivity(notifykey);
        }
    }

    private void openSmsCodeVerifyActivity(String phone, String notifykey) {
        Intent l = new Intent(mContext, UnReunificationActivity.class);
        l.putExtra(BUNDLE_PHONE_KEY, phone);
        l.putExtra(BUNDLE_LOGIN_NOTIFY_KEY, notifykey);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity, such as
        // the application context.
        l.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        mContext.startActivity(l);
    }

    public void openLoginActivity(final String notifykey) {
        Intent l = new Intent(mContext, UnLoginActivity.class);
        l.putExtra(BUNDLE_LOGIN_NOTIFY_KEY, notifykey);
        l.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        mContext.startActivity(l);
    }

    public boolean isLogin() {
        return mCurrentLoginStatus == LogInStatus.OK;
    }

    /**
     * Null is ignored. Duplicates are kept, and each copy is notified.
     */
    public void addLoginListener(LoginListener l) {
        if (null != l)
            mLoginListenerList.add(l);
    }

    /**
     * LinkedList.remove drops only the first matching entry.
     */
    public void removeLoginListener(LoginListener l) {
        if (null != l)
            mLoginListenerList.remove(l);
    }

    /**
     * Status is set to OK before any callback, so listeners already see isLogin() as true. The
     * per-call listener runs first, then the global ones, then the order refresh.
     */
    private void notifyLoginSuccess(LoginListener listener) {
        System.out.println("notifyLoginSuccess");
        instance().setLoginStatus(LogInStatus.OK);
        if (listener != null) {
            listener.onLoginSuccess();
        }
        for (LoginListener l : mLoginListenerList) {
            l.onLoginSuccess();
        }
        AboardOrderManager.instance().updateOrder();
    }

    /**
     * Public form with no per-call listener. Global listeners always receive NOTYET.
     */
    public void notifyLoginFailed() {
        System.out.println("notifyLoginFailed");
        instance().setLoginStatus(LogInStatus.NOTYET);
        instance().quitLogin();
        for (LoginListener l : mLoginListenerList) {
            l.onLoginFailed(LogInStatus.NOTYET);
        }
        AboardOrderManager.instance().updateOrder();
    }

    /**
     * quitLogin resets the stored status to NOTYET right after it is set, so listeners learn the
     * real reason only from the status argument.
     */
    private void notifyLoginFailed(LoginListener listener, LogInStatus status) {
        System.out.println("notifyLoginFailed");
        instance().setLoginStatus(status);
        instance().quitLogin();
        if (listener != null) {
            listener.onLoginFailed(status);
        }
        for (LoginListener l : mLoginListenerList) {
            l.onLoginFailed(status);
        }
        AboardOrderManager.instance().updateOrder();
    }

    /**
     * The session id and bind key are blanked first, so the bind request is built from the current
     * user info with an empty key.
     */
    private void bindKeyAsync(final LoginListener listener) {
        mRequestInfo.setXSessionId("");
        mRequestInfo.setBindKey("", RequestInfo.BindType.billing);
        BindKeyBuilder builder = new BindKeyBuilder(mContext);
        builder.setBindInfo(new BindFreeRequestInfo(UserInfoManager.instance().getUserInfo(),
                CMLoginManager.instance().getRequestInfo())).build()
                .request(new HttpTaskAp.ApListener<String>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinished(HttpResponseAp<String> result) {
                        // A null or blank key is treated as a failed bind and reported as
                        // SESSIONERROR.
                        if (StringUtils.isBlank(result.getInput())) {
                            logger.error("bindKeyAsync onFailed");
                            notifyLoginFailed(listener, LogInStatus.SESSIONERROR);
                            return;
                        }
                        SharedPreferences sp = mContext.getSharedPreferences("Permissions", Context.MODE_PRIVATE);
                        Editor editor = sp.edit();
                        editor.putString("islogin", "true");
                        editor.commit();
                        // The key is stored AES-encrypted under USER_KEY_SECRET. The plain value
                        // goes only into RequestInfo.
                        SharedPreferences sp1 = mContext.getSharedPreferences(USER_KEY, Context.MODE_PRIVATE);
                        Editor editor1 = sp1.edit();
                        editor1.putString(USER_KEY, AESUtil.encrypt(result.getInput(), USER_KEY_SECRET));
                        editor1.commit();
                        logger.error("bindKeyAsync onSuccess");
                        // The key is set before notifying success, so listeners can read it
                        // through getHasKey.
                        mRequestInfo.setBindKey(result.getInput(), RequestInfo.BindType.billing);
                        notifyLoginSuccess(listener);
                    }

                    @Override
                    public void onError(Exception e, int i) {
                        logger.error("bindKeyAsync onError");
                        notifyLoginFailed(listener, LogInStatus.SESSIONERROR);
                    }

                    @Override
                    public void onEnd() {

                    }
                });


    }

    /**
     * Reads the in-memory key from RequestInfo, not the encrypted preference. It is null only if
     * RequestInfo is unset.
     */
    public String getHasKey() {
        return mRequestInfo == null ? null : mRequestInfo.getBindKey();
    }

    public void saveMsisdn(String msisdn) {
        SharedPreferences sp = mContext.getSharedPreferences(USER_MSISDN, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(USER_MSISDN ,AESUtil.encrypt(msisdn, USER_MSISDN_SECRET));
        editor.commit();
    }

    public String getMsisdn() {
        SharedPreferences sp = mContext.getSharedPreferences(USER_MSISDN, Context.MODE_PRIVATE);
        String phone = sp.getString(USER_MSISDN, "");
        // A missing or cleared entry comes back as "" without being decrypted.
        return TextUtils.isEmpty(phone) ? "" : AESUtil.decrypt(phone, USER_MSISDN_SECRET);
    }

    public void clearMsisdn() {
        SharedPreferences sp = mContext.getSharedPreferences(USER_MSISDN, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(USER_MSISDN ,"");
        editor.commit();
    }

    /**
     * Ties a listener to a notify key. Its callbacks run the full notify path: status change,
     * global listeners and the order refresh.
     */
    class LoginListenerWrapper implements LoginListener {
        private final String mNotifyKey;
        private final LoginListener mLoginListener;

        public LoginListenerWrapper(String notifyKey, LoginListener listener) {
            mNotifyKey = notifyKey;
            mLoginListener = listener;
        }

        public String getNotifyKey() {
            return mNotifyKey;
        }

        @Override
        public void onLoginSuccess() {
            notifyLoginSuccess(mLoginListener);
        }

        @Override
        public void onLoginFailed(LogInStatus status) {
            notifyLoginFailed(mLoginListener, status);
        }
    }

    /**
     * Each wrapper whose key matches is resolved and removed through the iterator, which keeps the
     * loop valid. Others keep waiting. A missing status flag counts as failure, and a missing code
     * is read as 0 before LogInStatus.valueBy maps it. The broadcast must carry a notify key,
     * because equals is called on it.
     */
    private BroadcastReceiver mLoginStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String notifyKey = intent.getStringExtra(BUNDLE_LOGIN_NOTIFY_KEY);

            Iterator<LoginListenerWrapper> iterator = mNotifyLoginListener.iterator();
            while (iterator.hasNext()) {
                LoginListenerWrapper wrapper = iterator.next();
                if (notifyKey.equals(wrapper.getNotifyKey())) {
                    if (intent.getBooleanExtra(BUNDLE_LOGIN_STATUS_KEY, false)) {
                        wrapper.onLoginSuccess();
                    } else {
                        wrapper.onLoginFailed(LogInStatus.valueBy(intent
                                .getIntExtra(BUNDLE_LOGIN_LOG_KEY, 0)));
                    }
                    iterator.remove();
                }
            }
        }
    };

    /**
     * One method runs per completed logout request: success only when the server returns true,
     * otherwise failure, except when the response has no Boolean.
     */
    public interface LoginOutCallback{
        void onLoginOutSuccess();
        void onLoinOutFailed();
    }

}
