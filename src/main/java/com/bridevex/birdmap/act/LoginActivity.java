/*
 * Runs the sign-in screen and shows one of four panels: the register view, a session-fetching
 * panel, a session-failed panel or a login-success panel. onCreate reads the current user and
 * request info and builds the layout. initRegisterPage then picks the first panel: no token opens
 * the register view, a missing or expired session id starts a session fetch, and anything else
 * goes to success. The session fetch reports back on the main looper and moves to the success or
 * failed panel. isSucessPage follows which panel is up and is handed to the register view for back
 * handling. mNeedAlarm decides whether losing window focus shows a toast.
 */
package com.bridevex.birdmap.act;

import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.ManualLogoutConfig;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.IGetSessionIdListener;
import com.bridevex.birdmap.login.LoginManager;
import com.bridevex.birdmap.login.RegisterViewHolder;
import com.bridevex.birdmap.login.RequestInfo;
import com.bridevex.birdmap.net.ap.utils.commen.GetUserInfoHelper;
import com.bridevex.birdmap.net.msp.util.login.GetEncPhoneNumberHelper;
import com.bridevex.birdmap.net.msp.util.login.GetPhoneNumberHelper;
import com.bridevex.birdmap.net.msp.util.order.OrderStatusHelper;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.userinfo.UserInfo;
import com.bridevex.birdmap.userinfo.UserInfoManager;
import com.bridevex.minimap.base.FragmentRouterActivity;
import com.bridevex.minimap.save.FavoritesActivity;
import com.bridevex.minimap.save.helper.FavoriteDataBaseHelper;

import java.io.IOException;

public class LoginActivity extends FragmentRouterActivity implements View.OnClickListener, RegisterViewHolder.OnLoginListenner, GetPhoneNumberHelper.OnPhoneNumberGetListenner {


    /**
     * True only while the success panel is showing; every other panel method resets it to false.
     */
    private boolean isSucessPage = false;       //当前是否在成功页面
    private RequestInfo mRequestInfo;
    /**
     * Set on each resume and cleared by any register-view action, a user-leave hint, or a first
     * Back/Home key press; while true, losing window focus shows a toast.
     */
    private boolean mNeedAlarm = false;

    /**
     * Kept so registerPage can still build the register view later from quitLogIn, outside
     * onCreate.
     */
    private Bundle mSavedInstanceState;
    private FrameLayout mLogin_content;
    private LinearLayout mLoginSuccess;
    private LinearLayout mSessionGetting;
    private LinearLayout mSessionGetFailed;
    private TextView mTvdes;
    private TextView mTvphone;
    private View mBtnQuit;
    private RegisterViewHolder mRegisterViewHolder;
    /**
     * Read by onRecived, because the phone-number reply can arrive after the activity is gone.
     */
    private boolean mDestroyed = false;
    private MineTitleBarLayout mTitleBar = null;
    private UserInfo mUserInfo;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDestroyed = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDestroyed = false;

        // Both singletons must be read before initRegisterPage, which branches on the token and on
        // the session id.
        mUserInfo = UserInfoManager.instance().getUserInfo();
        mRequestInfo = LoginManager.instance().getRequestInfo();
        initView(savedInstanceState);

        initRegisterPage();
    }

    private void initRegisterPage() {
        if (mUserInfo.getToken() == null) {
            //token为空，没登陆
            registerPage(mSavedInstanceState);
        } else {

            // A user with a token still needs a valid session id before the success panel means
            // anything.
            if (mRequestInfo.getXSessionId() == null || mRequestInfo.isSessionExpired()) {
                //检测sessionId有效性，并获取。
                sessionGetPage();
            } else {
                //显示登陆成功页面
                successPage();
            }

        }
    }

    private void initView(Bundle savedInstanceState) {
        mSavedInstanceState = savedInstanceState;
        // Android only accepts window features requested before setContentView, so this order
        // cannot be swapped.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login_activity);
        mLogin_content = (FrameLayout) findViewById(R.id.login_content);

        mTitleBar = (MineTitleBarLayout) findViewById(R.id.titlebar);
        mTitleBar.setOnBackClickListener(new MineTitleBarLayout.OnBackClickListener() {
            @Override
            public void onGoBack() {
                LoginActivity.this.onBackPressed();
            }
        });

        mLoginSuccess = (LinearLayout) findViewById(R.id.login_success);
        mSessionGetting = (LinearLayout) findViewById(R.id.session_getting);
        mSessionGetFailed = (LinearLayout) findViewById(R.id.session_get_failed);

        mTvdes = (TextView) findViewById(R.id.login_des);
        mTvphone = (TextView) findViewById(R.id.login_phone);
        mBtnQuit = findViewById(R.id.login_quit);
        mBtnQuit.setOnClickListener(this);

        findViewById(R.id.cancel_get_session).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.failed_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.failed_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry runs the whole fetch again, which hides the failed panel and shows the
                // fetching panel.
                sessionGetPage();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mNeedAlarm = true;
    }

    @Override
    public void onBackPressed() {
        // Once a register view exists it handles Back on its own, and super is not called, so the
        // activity finishes only if the holder does so.
        if (mRegisterViewHolder != null) {
            mRegisterViewHolder.onBackPressed(isSucessPage);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_quit) {
            quitLogIn();
        }
    }

    /**
     * Clears the login state of both managers, the order status and the user info, and flags the
     * logout as manual; then it shows the register view in place of the success panel.
     */
    private void quitLogIn() {
        LoginManager.instance().quitLogin();
        CMLoginManager.instance().quitLogin();
        //清空订单状态
        OrderStatusHelper.cleanOrderStatus();
        //标记为手动退出登录
        ManualLogoutConfig.instance().setConfig(true);
        //清空用户信息
        GetUserInfoHelper.getInstance().clearUserInfo();
        //已登录状态进入时尚未创建登录页面
        if (mRegisterViewHolder == null) {
            registerPage(mSavedInstanceState);
        }
        mRegisterViewHolder.getView().setVisibility(View.VISIBLE);
        mLoginSuccess.setVisibility(View.GONE);
        isSucessPage = false;
        // Refreshing the picture code drops any captcha left over from an earlier login.
        mRegisterViewHolder.onRefreshPicCode();//用于需要退出时，清空验证码。
    }

    /**
     * Hides every other panel and starts the phone-number requests; it runs after a register-view
     * login or a successful session fetch.
     */
    private void successPage() {
        if (mRegisterViewHolder != null) {
            mRegisterViewHolder.getView().setVisibility(View.GONE);
        }
        mLoginSuccess.setVisibility(View.VISIBLE);
        isSucessPage = true;
        mSessionGetting.setVisibility(View.GONE);
        mSessionGetFailed.setVisibility(View.GONE);

        // The result comes back through onRecived, which writes the number into mTvphone.
        GetPhoneNumberHelper.newInstance().request(this, this);//获取归属手机号码

        // Passed a null listener, so this request's result is not used in this class.
        GetEncPhoneNumberHelper.newInstance().request(this, null);//获取加密手机号码

        // The favourites update flag is reset and the favourites query is forced, so a newly
        // logged-in user's favourites reload.
        FavoriteDataBaseHelper.newInstance().clear();//登陆的时候清除收藏更新标志
        FavoritesActivity.IsFirst = true;//打开收藏按钮进行第一次查询操作

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The toast shows only when focus is lost without a prior leave hint, Back/Home or
        // register action, for example when a dialog or another window takes over.
        if (!hasFocus && mNeedAlarm) {
            Toast.makeText(this, R.string.map_activity_alert, Toast.LENGTH_SHORT).show();
        }
        Log.d("LoginWindow", "onWindowFocusChanged: " + hasFocus);
    }

    @Override
    protected void onUserLeaveHint() {
        //用户按了home键，取消LoginActivity toast提醒
        mNeedAlarm = false;
        super.onUserLeaveHint();
    }

    /**
     * Shows the fetching panel, then asks LoginManager for a session id. The listener returns true
     * from isAutoRemove, and callbacks are delivered on the main looper, so they can change views
     * directly.
     */
    private void sessionGetPage() {
        mSessionGetting.setVisibility(View.VISIBLE);
        mLoginSuccess.setVisibility(View.GONE);
        isSucessPage = false;
        mSessionGetFailed.setVisibility(View.GONE);

        LoginManager.instance().getOrRequestSessionId(new IGetSessionIdListener() {
            @Override
            public void onSuccessed(RequestInfo requestInfo) {
                successPage();
            }

            @Override
            public void onIOException(IOException ioe) {
                // An I/O error and an abort both end on the failed panel, which offers Retry or
                // Cancel.
                registerFailedPage();
            }

            @Override
            public void onAborted() {
                registerFailedPage();
            }

            @Override
            public boolean isAutoRemove() {
                return true;
            }
        }, Looper.getMainLooper(), true);
    }

    private void registerPage(Bundle savedInstanceState) {
        // registerPage is only reached while mRegisterViewHolder is null, so at most one register
        // view is added to mLogin_content.
        mRegisterViewHolder = LoginManager.instance().createRegisterView(this, savedInstanceState);
        mLogin_content.addView(mRegisterViewHolder.getView());
        mSessionGetFailed.setVisibility(View.GONE);
        mSessionGetting.setVisibility(View.GONE);
        mLoginSuccess.setVisibility(View.GONE);
        isSucessPage = false;
    }

    private void registerFailedPage() {
        mSessionGetFailed.setVisibility(View.VISIBLE);
        mSessionGetting.setVisibility(View.GONE);
        mLoginSuccess.setVisibility(View.GONE);
        isSucessPage = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwards state to the register view, which receives it back through
        // createRegisterView(savedInstanceState) when the activity is recreated.
        if (mRegisterViewHolder != null) {
            mRegisterViewHolder.onSaveInstanceState(outState);
        }
    }

    /**
     * The phone-number helper's start, error and end callbacks are not handled here; only
     * onRecived updates the screen.
     */
    @Override
    public void onReqStart() {

    }

    @Override
    public void onReqError() {

    }

    @Override
    public void onReqEnd() {

    }

    @Override
    public void onRecived(String phone) {
        // A reply that arrives after onDestroy is dropped.
        if (!mDestroyed) {
            mTvphone.setVisibility(View.VISIBLE);
            mTvphone.setText(getResources().getString(R.string.login_phone_number) + phone);
        }
    }

    @Override
    public void onIgnore(View view) {
        // Each register-view action below clears mNeedAlarm, so the focus change it causes shows
        // no toast.
        mNeedAlarm = false;
    }

    @Override
    public void onLogin(View view) {
        mNeedAlarm = false;
    }

    @Override
    public void onGetCheckCode(View view) {
        mNeedAlarm = false;
    }

    @Override
    public void onFreeRegister(View view) {
        mNeedAlarm = false;
    }

    @Override
    public void onForgotCode(View view) {
        mNeedAlarm = false;
    }

    @Override
    public void onInternetLogin(View view) {
        mNeedAlarm = false;
    }

    /**
     * The register view reports a completed login here.
     */
    @Override
    public void onSuccess() {
        successPage();
    }

    @Override
    public void onCancel() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first pops a fragment pushed on this activity and consumes the key. Otherwise, the
        // first Back or Home press (repeat count 0) clears mNeedAlarm before the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            return true;
        } else if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
                && event.getRepeatCount() == 0) {
            mNeedAlarm = false;
        }
        return super.onKeyDown(keyCode, event);
    }


}
