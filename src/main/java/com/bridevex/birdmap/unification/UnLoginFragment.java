/*
 * Runs the sign-in screen. On creation it starts a one-key pre-login through AuthToken and shows
 * either the one-key panel or the SMS/password form. The SMS flow takes a phone number and a
 * picture code, which is checked automatically once four characters are typed. It then fetches an
 * SMS code with a 30-second countdown and finishes in CMLoginManager.smsLogin. The password flow
 * checks a picture code before calling userPasswordLogin. Every successful login goes through
 * processLoginSuccess, which starts several account syncs and then either finishes the activity or
 * shows the success panel. mNotifyKey and mLoginSuccess carry the outcome to onDestroy, which
 * broadcasts it locally under that key.
 */
package com.bridevex.birdmap.unification;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UpdateAppearance;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.baselib.util.MD5;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.config.ManualLogoutConfig;
import com.bridevex.birdmap.html.feedback.ServerConfigEntryHelper;
import com.bridevex.birdmap.html.poi_detail.PoiWebFragment;
import com.bridevex.birdmap.login.AuthToken;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.GetLoginGraphicCodeHelper;
import com.bridevex.birdmap.login.LogInStatus;
import com.bridevex.birdmap.login.LoginListener;
import com.bridevex.birdmap.login.MspStatus;
import com.bridevex.birdmap.login.UITokenListener;
import com.bridevex.birdmap.login.util.ErrorMsgUtil;
import com.bridevex.birdmap.navisetting.NaviSettingSaver;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.builder.navisetting.GetNaviSettingRequestBuilder;
import com.bridevex.birdmap.net.ap.dataentry.feedback.ScreenShotHelper;
import com.bridevex.birdmap.net.ap.dataentry.navisetting.NaviSettingBean;
import com.bridevex.birdmap.net.ap.dataentry.route_plan.RouteLineSaveContent;
import com.bridevex.birdmap.net.ap.dataentry.route_plan.RouteLineSearchBean;
import com.bridevex.birdmap.net.ap.dataentry.route_plan.RouteLineSearchLines;
import com.bridevex.birdmap.net.ap.requester.commen.GetAuthorizationRequester;
import com.bridevex.birdmap.net.ap.requester.favorite.FavoriteQueryRequester;
import com.bridevex.birdmap.net.ap.requester.mapsetting.MapSettingRequesterUtil;
import com.bridevex.birdmap.net.ap.requester.push.PushBindUserRequester;
import com.bridevex.birdmap.net.ap.requester.routeplan.RoutePlanSearchRequester;
import com.bridevex.birdmap.net.ap.utils.commen.GetUserInfoHelper;
import com.bridevex.birdmap.net.msp.util.login.GetEncPhoneNumberHelper;
import com.bridevex.birdmap.net.msp.util.login.GetPhoneNumberHelper;
import com.bridevex.birdmap.net.msp.util.order.OrderStatusHelper;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.RightBtnTitleBar;
import com.bridevex.birdmap.ui.dialog.factory.CmccDialogBuilder;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.birdmap.ui.fragment.BaseFragment;
import com.bridevex.birdmap.util.PhoneHelper;
import com.bridevex.dataset.dao.favorite.FavoriteBean;
import com.bridevex.dataset.dao.routeline.RouteLineSaveBean;
import com.bridevex.dataset.dao.routeline.RouteLineSaveDataService;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.favorite.FavoriteBeanGenerator;
import com.bridevex.minimap.save.FavoritesActivity;
import com.bridevex.minimap.save.helper.FavoriteDataBaseHelper;
import com.bridevex.minimap.stackmanager.BaseActivity;
import com.bridevex.minimap.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Acts as the click listener for every button and tab header, the screenshot callback for
 * feedback, and the back handler for the title bar, so each of those inputs ends up in a method of
 * this fragment.
 */
public class UnLoginFragment extends BaseFragment implements View.OnClickListener , ScreenShotHelper.OnScreenStateListener,MineTitleBarLayout.OnBackClickListener,
        MineTitleBarLayout.OnRightBtnClickedListener
{
    public static final String FRAG_TAG = "UnLoginFragment";
    /**
     * Modes for changeCodeMode. DO shows the "get code" buttons and hides the picture-code images.
     * DONE does the reverse once a picture code has been received.
     */
    private static final int GETCODE_STATUS_DO = 0;
    private static final int GETCODE_STATUS_DONE = 1;
    private static final String LOG_TAG = "UnLogin";
    /**
     * Request code given to ScreenShotHelper.startShot and matched again in onActivityResult
     * before the result is passed back to the helper.
     */
    public static final int RQ_SCREEN_SHOT = 10;

    private RightBtnTitleBar mtitle;
    private View mLoginView;
    private View mLoginSuccessView;
    private ViewPager mViewpager;
    private View mCodeLayout;
    private View mPassLayout;
    /**
     * Backing list for LoginPageAdapter. The adapter reads it by position, so its order is the
     * page order of the pager.
     */
    private List<View> mViewLists;
    private LoginPageAdapter mAdapter;
    private View mSwitchTitle;
    private View mCodeView;
    private View mPassView;
    private TextView mCodeTxt;
    private TextView mPassTxt;
    private TextView mTextForget;
    private Button mBtncodeGetCode;
    private ImageView mCodeImageCode;
    private ImageView mCodeImageFlush;
    private ImageView mPassImageCode;
    private ImageView mPassImageFlush;
    private Button mBtncodeGetMsg;
    private Button mBtnCodeLogin;
    private Button mBtnpassGetCode;
    private Button mBtnpassCodeLogin;
    private EditText mEditCodeNum; // 验证码手机号码
    private EditText mEditCodeCode; // 验证码(图片的验证码)
    private EditText mEditCodeMsg; // 手机短信
    private EditText mEditPassnum; // 密码登录 手机号
    private EditText mEditPassCode; // 密码登录 密码
    private EditText mEditPassPicCode; // 密码登录 验证码
    private Button mBtnSuccesSure;
    private View mBtnCodeOneKeyLogin;
    private View mBtnPasswordOneKeyLogin;
    private Dialog mCustomDialog;
    /**
     * Single Timer created in initTimer and cancelled in onDestroy. Each call to startTimer
     * schedules a fresh countdown task on it.
     */
    private Timer mTimer;
    private View mBtnFeedback;
    /**
     * Handler bound to the main looper, so the countdown's button updates run on the UI thread.
     */
    private TimerRecordDownHanlder mTimerRecordDownHanlder;
    /**
     * Countdown task currently scheduled, or null before the first SMS code is requested.
     * clearTempData resets it and onDestroy cancels it.
     */
    private CommonTimeRecordTask mTimerRecordDownTask;
    private ScreenShotHelper mScreenShotHelper;
    /**
     * Key read from the arguments. A non-blank value means the screen was opened for a caller
     * waiting on the result: on success the activity finishes immediately instead of showing the
     * success panel.
     */
    private String mNotifyKey;
    /**
     * Result reported by notifyLoginStatus in onDestroy. It is set to true only in
     * processLoginSuccess on the notify path, and to false when that path is cancelled.
     */
    private boolean mLoginSuccess;

    // 最近一次的短信验证码及其获取时间
    private String mLastVerifyCode;
    private long mLastVerifyCodeTimes;

    /**
     * Root of the one-key login panel. changeLoginState shows it, the SMS/password form, or the
     * success view, one at a time.
     */
    private View login_umcview;
    private View btn_umc;
    private TextView texts_umc_sms;
    private TextView texts_umc_name;

    private Logger mLogger = LoggerFactory.getLogger(LOG_TAG);

    /**
     * Stores the key under "UnLogin.notify_key", which handleArguments reads back. Passing an
     * empty or blank key gives the standalone behaviour, where success shows the success panel.
     */
    public static UnLoginFragment newInstance(String notifyKey) {
        UnLoginFragment fragment = new UnLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putString("UnLogin.notify_key", notifyKey);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Defaults keep isNotifyLogin false and the reported result false until the arguments and a
     * login say otherwise.
     */
    public UnLoginFragment() {
        mNotifyKey = "";
        mLoginSuccess = false;
    }

    /**
     * Order matters. handleArguments must set mNotifyKey before anything that reads it, and
     * initView inflates mCodeLayout, which initViewapager then hands to the adapter. initTimer
     * runs before any countdown can start, because startTimer is only reached from an asynchronous
     * SMS response.
     */
    @Override
    protected void initializeView(View view, Bundle savedInstanceState) {
        handleArguments(getArguments());
        initView(view);
        initViewapager();
        initTitleView(view);
        initTimer();
        mScreenShotHelper = ScreenShotHelper.newInstance(getActivity(),this);
    }

    /**
     * Feedback is refused with a toast while a login is in progress (LogInStatus.ING). Otherwise a
     * screenshot is requested; its image comes back through onActivityResult, then
     * handlerScreenBitmap, then onShootEnd.
     */
    private void makeFeedBack(){
        LogInStatus status = CMLoginManager.instance().getLoginStatus();

        if(LogInStatus.ING.equals(status)){
            Toast.makeText(getActivity(),R.string.logining_waiting,Toast.LENGTH_SHORT).show();
            return;
        }

        mScreenShotHelper.startShot(RQ_SCREEN_SHOT);
    }

    @Override
    public void onShootStart() {
        Toast.makeText(getActivity(),R.string.screenshoting,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onShootEnd(int requestCode, Bitmap bitmap, String tempFile) {

        ServerConfigEntryHelper.instance().enterLoginEntry(this , tempFile);

    }


    /**
     * Only an OK result carrying RQ_SCREEN_SHOT is handed to the screenshot helper. Cancelled
     * captures and other request codes end here without further action.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK && requestCode == RQ_SCREEN_SHOT){
            mScreenShotHelper.handlerScreenBitmap(resultCode,data);
        }
    }



    /**
     * Falls back to an empty key when the argument is absent, which makes isNotifyLogin return
     * false.
     */
    private void handleArguments(Bundle bundle) {
        mNotifyKey = bundle.getString("UnLogin.notify_key", "");
    }

    /**
     * Both tab headers start hidden. When visible, their clicks go to onClick, which moves the
     * pager to page 0 or 1.
     */
    private void initTitleView(View view) {
        mSwitchTitle = view.findViewById(R.id.switch_title);
        mCodeView = mSwitchTitle.findViewById(R.id.codelogin_layout);
        mCodeView.setVisibility(View.GONE);
        mPassView = mSwitchTitle.findViewById(R.id.passwordlogin_layout);
        mPassView.setVisibility(View.GONE);
        mCodeTxt = (TextView) mSwitchTitle.findViewById(R.id.text_code);
        mPassTxt = (TextView) mSwitchTitle.findViewById(R.id.text_pass);

        mCodeView.setOnClickListener(this);
        mPassView.setOnClickListener(this);
    }

    /**
     * Only the SMS-code page is placed in the list. The listener resets the header colours, the
     * code mode and all entered data whenever a different page is selected.
     */
    private void initViewapager() {
        mViewLists = new ArrayList<>();
        mViewLists.add(mCodeLayout);
        mAdapter = new LoginPageAdapter(mViewLists);
        mViewpager.setAdapter(mAdapter);

        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Switching pages throws away half-entered numbers, codes and any picture code
                // shown. A code fetched for one page therefore cannot carry over into the other
                // page's submission.
                chanageTitleView(position);
                changeCodeMode(GETCODE_STATUS_DO);
                clearTempData();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Called last in initView, after every view it references has been found. The text watcher on
     * the picture-code field is what triggers the automatic code check in EditWatcher.
     */
    private void initListener() {
        mtitle.setOnBackClickListener(this);
        mtitle.setBtnOnclickListenner(this);
        mTextForget.setOnClickListener(this);
        mBtncodeGetCode.setOnClickListener(this);
        mBtnpassCodeLogin.setOnClickListener(this);
        mBtnpassGetCode.setOnClickListener(this);
        mBtnCodeLogin.setOnClickListener(this);
        mBtncodeGetMsg.setOnClickListener(this);
        mCodeImageFlush.setOnClickListener(this);
        mBtnSuccesSure.setOnClickListener(this);
        mCodeImageFlush.setOnClickListener(this);
        mEditCodeCode.addTextChangedListener(EditWatcher);
        mPassImageFlush.setOnClickListener(this);
        mEditCodeCode.setEnabled(true);
        mBtnFeedback.setOnClickListener(this);

        mBtnCodeOneKeyLogin.setOnClickListener(this);
        mBtnPasswordOneKeyLogin.setOnClickListener(this);
        btn_umc.setOnClickListener(this);
    }

    /**
     * Collects views from the fragment layout and from two separately inflated page layouts. It
     * then sets the starting panel, kicks off the one-key pre-login, and wires the listeners.
     */
    private void initView(View view) {
        mtitle = (RightBtnTitleBar) view.findViewById(R.id.untitle);
        mViewpager = (ViewPager) view.findViewById(R.id.viewpager);
        mLoginView = view.findViewById(R.id.login_view);

        // Inflated without a parent. LoginPageAdapter.instantiateItem attaches them to the pager
        // when a page is needed.
        mCodeLayout = View.inflate(getActivity(), R.layout.unlogin_by_code, null);
        mPassLayout = View.inflate(getActivity(), R.layout.unlogin_by_password, null);

        // UMC 登录
        login_umcview = view.findViewById(R.id.login_umcview);
        btn_umc = login_umcview.findViewById(R.id.btn_umc);
        texts_umc_sms = (TextView)login_umcview.findViewById(R.id.texts_umc_sms);
        texts_umc_name = (TextView)login_umcview.findViewById(R.id.texts_umc_name);
        // Appends a clickable line that switches from the one-key panel to the SMS/password form.
        initSpannableTxt("使用其他号码或者其他方式登录" , texts_umc_sms);
        //隐私政策
        TextView mPolicy = (TextView) login_umcview.findViewById(R.id.policy);
        CharSequence text = getText(R.string.login_policy);
        SpannableString mCodeString = new SpannableString(text);
        // Both link spans are placed by counting back from the end of the login_policy text. With
        // a 40-character text, the first covers characters 27 to 33 and the second 34 to 40.
        // Rewording the resource without keeping these tail lengths will move the links. Each link
        // opens PoiWebFragment with a URL taken from ServerConfigEntryHelper.
        mCodeString.setSpan(new NoUnderlineSpan() {
            @Override
            public void onClick(View widget) {
                goFragment(
                        PoiWebFragment.newInstance(
                                ServerConfigEntryHelper.
                                        instance().hdtexemptEntry(), "隐私政策", "yes"),
                        "PoiWebFragment.tag", "PoiWebFragment.tag");
            }
        },text.length() - 13, text.length() - 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mCodeString.setSpan(new NoUnderlineSpan() {
            @Override
            public void onClick(View widget) {
                goFragment(
                        PoiWebFragment.newInstance(
                                ServerConfigEntryHelper.
                                        instance().hdtserviceEntry(), "服务条款", "yes"),
                        "PoiWebFragment.tag", "PoiWebFragment.tag");
            }
        },text.length() - 6, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Paints the same two tail ranges used by the click spans, so the coloured text and the
        // clickable text line up.
        mCodeString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.title_blue_p)), text.length() - 13,
                text.length() - 7,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mCodeString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.title_blue_p)), text.length() - 6,
                text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPolicy.setText(mCodeString);
        // Without LinkMovementMethod the TextView would not route touches to the ClickableSpans,
        // and the links would not respond.
        mPolicy.setMovementMethod(LinkMovementMethod.getInstance());

        // The same spannable text, links included, is reused under the SMS-code form.
        TextView policycode = (TextView) mCodeLayout.findViewById(R.id.policycode);
        policycode.setText(mCodeString);
        policycode.setMovementMethod(LinkMovementMethod.getInstance());

        mLoginSuccessView = view.findViewById(R.id.login_successview);

        mBtnSuccesSure = (Button) mLoginSuccessView.findViewById(R.id.btn_success);
        mTextForget = (TextView) mPassLayout.findViewById(R.id.text_pforget);
        mBtncodeGetCode = (Button) mCodeLayout.findViewById(R.id.btn_cimagemsg);

        mCodeImageCode = (ImageView) mCodeLayout.findViewById(R.id.image_ccode);
        mCodeImageFlush = (ImageView) mCodeLayout.findViewById(R.id.image_cfresh);
        mPassImageCode = (ImageView) mPassLayout.findViewById(R.id.image_pcode);
        mPassImageFlush = (ImageView) mPassLayout.findViewById(R.id.image_pfresh);

        mBtncodeGetMsg = (Button) mCodeLayout.findViewById(R.id.btn_cgetmsg);
        mBtnCodeLogin = (Button) mCodeLayout.findViewById(R.id.btn_clogin);
        mBtnpassGetCode = (Button) mPassLayout.findViewById(R.id.btn_pgetmsg);
        mBtnpassCodeLogin = (Button) mPassLayout.findViewById(R.id.btn_plogin);

        mBtnCodeOneKeyLogin = mCodeLayout.findViewById(R.id.btn_code_one_key_login);
        mBtnPasswordOneKeyLogin = mPassLayout.findViewById(R.id.btn_password_one_key_login);

        mEditCodeNum = (EditText) mCodeLayout.findViewById(R.id.edit_cnum);
        mEditCodeCode = (EditText) mCodeLayout.findViewById(R.id.edit_ccode);
        mEditCodeMsg = (EditText) mCodeLayout.findViewById(R.id.edit_cmsg);

        mEditPassnum = (EditText) mPassLayout.findViewById(R.id.edit_pnum);
        mEditPassCode = (EditText) mPassLayout.findViewById(R.id.edit_pcode);
        mEditPassPicCode = (EditText) mPassLayout.findViewById(R.id.edit_ppic);
        mBtnFeedback = view.findViewById(R.id.btn_feedback_un_login);
        mtitle.setRightBtnBackground(R.color.mine_title_white);
        mtitle.setRightBtnTextColor(getResources().getColor(R.color.navi_start));
        // The starting panel follows the current login state. A user who is already signed in sees
        // the success view, with the title's right button hidden.
        changeLoginState(CMLoginManager.instance().isLogin(), false);
        // Starts the asynchronous pre-login. Its callback may later replace the panel chosen on
        // the line above.
        getUmcLoginPre();
        // Ensures the "get code" buttons, not empty image slots, are shown before any picture code
        // has been fetched.
        changeCodeMode(GETCODE_STATUS_DO);
        initListener();
    }

    //使用其他号码登录
    private void initSpannableTxt(String test , TextView mPolicy) {
        SpannableString mCodeString = new SpannableString(test);
        mCodeString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.navi_start));
                ds.setUnderlineText(true);

            }

            @Override
            public void onClick(View widget) {
                switch (test){
                    case "使用其他号码或者其他方式登录" :
                            changeLoginState(false, true);
                        break ;
                }
            }

        }, 0, test.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPolicy.append(mCodeString);
        // Colour of the press highlight drawn behind the span while it is touched.
        mPolicy.setHighlightColor(getResources().getColor(R.color.navi_start));
        mPolicy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Position 1 highlights the password header. Any other position, including 0, highlights the
     * code header. The active header gets the blue background and white text.
     */
    private void chanageTitleView(int Position) {
        if (Position == 1) {
            mCodeView.setBackgroundResource(R.drawable.unview_background_bottom);
            mCodeTxt.setTextColor(getResources().getColor(R.color.navi_start));
            mPassView.setBackgroundResource(R.drawable.edit_blue_blackground);
            mPassTxt.setTextColor(getResources().getColor(R.color.white));
        } else {
            mPassView.setBackgroundResource(R.drawable.unview_background_bottom);
            mPassTxt.setTextColor(getResources().getColor(R.color.navi_start));
            mCodeView.setBackgroundResource(R.drawable.edit_blue_blackground);
            mCodeTxt.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Changes the controls on both pages together, because requestPicCode puts the same bitmap
     * into both image views. Leaving DONE also stops any refresh spin and restores the button
     * label. Both get-code buttons end up enabled in either mode.
     */
    private void changeCodeMode(int Model) {
        if (Model == GETCODE_STATUS_DONE) {
            mBtncodeGetCode.setVisibility(View.GONE);
            mCodeImageCode.setVisibility(View.VISIBLE);
            mCodeImageFlush.setVisibility(View.VISIBLE);
            mBtnpassGetCode.setVisibility(View.GONE);
            mPassImageCode.setVisibility(View.VISIBLE);
            mPassImageFlush.setVisibility(View.VISIBLE);
        } else {
            stopAnimation();
            mBtncodeGetCode.setText(R.string.un_versify_code);
            mBtncodeGetCode.setVisibility(View.VISIBLE);
            mCodeImageCode.setVisibility(View.GONE);
            mCodeImageFlush.setVisibility(View.GONE);
            mBtnpassGetCode.setVisibility(View.VISIBLE);
            mBtnpassGetCode.setText(R.string.un_versify_code);
            mPassImageCode.setVisibility(View.GONE);
            mPassImageFlush.setVisibility(View.GONE);
        }
        mBtncodeGetCode.setEnabled(true);
        mBtnpassGetCode.setEnabled(true);
    }

    /**
     * The waiting dialog is created here but shown only when the check starts. On success the same
     * dialog is handed to doGetVerifyCodeRequest, which dismisses it once the SMS request ends.
     * The picture-code field is also disabled so EditWatcher cannot fire a second check.
     */
    private void checkImageCode(String IdentifyCode, final String PhoneNumber) {
        final Dialog waitingDialog = createGetVerifyCodePDlg();
        GetLoginGraphicCodeHelper.getInstance().checkApGraphicCode(getContext(), IdentifyCode, new GetLoginGraphicCodeHelper.OnCheckGraphicCodeListenner() {
            @Override
            public void onCheckStart() {
                waitingDialog.show();
            }

            @Override
            public void onCheckEnd(MspStatus status, String msg) {
                if (MspStatus.SUCCESS.equals(status)) {
                    doGetVerifyCodeRequest(PhoneNumber, waitingDialog);
                    mBtncodeGetMsg.setVisibility(Button.VISIBLE);
                    mEditCodeCode.setEnabled(false);
                } else {
                    waitingDialog.dismiss();
                    // The result can arrive after the fragment is detached. getString would then
                    // fail, hence the isAdded guard.
                    if (isAdded()) {
                        toastMsg(getString(R.string.un_login_codeerror));
                    }
                }
            }
        });
    }

    /**
     * Exactly one of three panels becomes visible. If login is true, the success view shows and
     * the right title button hides. If login is false and isYzmLogin is true, the SMS/password
     * form shows. If both are false, the one-key panel shows.
     */
    private void changeLoginState(boolean login, boolean isYzmLogin) {
        if (!login) {
            if (isYzmLogin) {
                mLoginView.setVisibility(View.VISIBLE);
                mLoginSuccessView.setVisibility(View.GONE);
                login_umcview.setVisibility(View.GONE);
                mtitle.setRightBtnVisibility(View.VISIBLE);
            } else {
                mLoginView.setVisibility(View.GONE);
                mLoginSuccessView.setVisibility(View.GONE);
                login_umcview.setVisibility(View.VISIBLE);
                mtitle.setRightBtnVisibility(View.VISIBLE);
            }
        } else {
            mLoginView.setVisibility(View.GONE);
            mLoginSuccessView.setVisibility(View.VISIBLE);
            login_umcview.setVisibility(View.GONE);
            mtitle.setRightBtnVisibility(View.GONE);
        }
    }

    /**
     * Empties all six inputs on both pages and resets the running countdown task, if there is one.
     * It also hides the manual "get SMS" button, which only the picture-code check reveals again.
     */
    private void clearTempData() {
        mEditCodeNum.setText("");
        mEditCodeCode.setText("");
        mEditCodeMsg.setText("");
        mEditPassnum.setText("");
        mEditPassCode.setText("");
        mEditPassPicCode.setText("");

        if (null != mTimerRecordDownTask) {
            mTimerRecordDownTask.reSetValue();
        }

        mBtncodeGetMsg.setVisibility(View.GONE);
    }

    /**
     * Single dispatcher for every click registered in initListener and initTitleView. Each case
     * validates its inputs, and a failed check shows a toast and breaks.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.codelogin_layout:
                mViewpager.setCurrentItem(0);
                break;

            case R.id.passwordlogin_layout:
                mViewpager.setCurrentItem(1);
                break;
            // 验证码获取
            case R.id.btn_cgetmsg:
                // Manual resend path. Unlike EditWatcher, it does not recheck the picture code; it
                // only requires the field to be non-empty and the phone number to pass
                // isPhoneNumberValid.
                String pccode = getTextString(mEditCodeCode);
                String pnum = getTextString(mEditCodeNum);
                if (TextUtils.isEmpty(pccode)) {
                    Toast.makeText(getActivity(), R.string.un_login_identify, Toast.LENGTH_SHORT).show();
                    break;
                }

                if (!isPhoneNumberValid(pnum)) {
                    break;
                }

                doGetVerifyCodeRequest(pnum, createGetVerifyCodePDlg());
                break;

            case R.id.btn_cimagemsg: // 通过短信登录验证码获取
                codegetImageCode();
                break;

            case R.id.btn_clogin: // 通过短信登录

                String phoneNum = getTextString(mEditCodeNum);
                String smsCode = getTextString(mEditCodeMsg);
                String identifyCode = getTextString(mEditCodeCode);

                // checkCodeLogin has already shown a toast for the first missing or invalid field.
                if (!checkCodeLogin(phoneNum, identifyCode, smsCode)) {
                    break;
                }

                long dif = System.currentTimeMillis() - mLastVerifyCodeTimes;
                if (mLastVerifyCodeTimes != 1) {
                    if ((dif > 1000 * 60 * 5)
                            && smsCode.equals(mLastVerifyCode)) {
                        Toast.makeText(getActivity(), R.string.register_login_verifyCode_outdated, Toast.LENGTH_SHORT).show();
                        break;
                    }
                }

                smsLogin(phoneNum, identifyCode, smsCode);
                break;

            case R.id.btn_pgetmsg: // 密码验证码
                // Fetching a picture code on the password page first requires an 11-digit number
                // and a non-blank password, the same checks as the login itself.
                if (checkPassFetchPicCode(getTextString(mEditPassnum), getTextString(mEditPassCode))) {
                    requestPicCode();
                }
                break;
            case R.id.text_pforget:
                addFragment(UnResetPasswordFragment.newInstance(), UnResetPasswordFragment.FG_TAG, UnResetPasswordFragment.FG_TAG);
                break;

            case R.id.btn_plogin: // 密码登录
                String passUserName = getTextString(mEditPassnum);
                String pw = getTextString(mEditPassCode);
                String verifyCode = getTextString(mEditPassPicCode);
                if (checkPassLogin(passUserName, pw, verifyCode)) {
                    passLogin(passUserName, pw, verifyCode);
                }
                break;

            case R.id.image_cfresh:
                // Refreshing the SMS page's picture code goes through codegetImageCode, so nothing
                // is fetched unless the phone number is valid.
                codegetImageCode();
                break;

            case R.id.image_pfresh: // 密码登录图像验证码
                if (checkPassFetchPicCode(getTextString(mEditPassnum), getTextString(mEditPassCode))) {
                    requestPicCode();
                }
                break;

            case R.id.btn_success:
                // The success panel's confirm button closes the hosting activity. mLoginSuccess
                // keeps whatever value processLoginSuccess gave it.
                getActivity().finish();
                break;

            // 一键登录
            case R.id.btn_code_one_key_login:
            // All three one-key buttons lead to the same autoLogin call.
            case R.id.btn_password_one_key_login:
            case R.id.btn_umc:
                oneKeyLogin();
                break;

            case R.id.btn_feedback_un_login:
                makeFeedBack();
                break;
            default:
                break;
        }
    }

    /**
     * Shows a waiting dialog and asks AuthToken for a one-key pre-login, passing 3000 as its first
     * argument. A result carrying "securityphone" fills the greeting on the one-key panel. A
     * result without it shows a toast and switches to the SMS/password form.
     */
    private void getUmcLoginPre(){
        // Any exception while starting the pre-login request closes the dialog and falls back to
        // the SMS/password form.
        Dialog shownDialog = null;
        try {
            final Dialog waitingDialog = createRegisterAndLoginPDlg(R.string.register_login_registerAndLogin_ing_umc);
            shownDialog = waitingDialog;
            waitingDialog.show();
            AuthToken.instance().umcLoginPre(3000, new UITokenListener() {
                @Override
                public void onComplete(JSONObject jsonObject) {
                    waitingDialog.dismiss();
                    if (jsonObject.has("securityphone")) {
                        String securityphone = jsonObject.optString("securityphone");
                        texts_umc_name.setText("尊敬的" + securityphone + "用户");
                    } else {
                        Toast.makeText(getActivity(), "并未检测到您手机有移动sim卡，您可以选择其他方式登录,正在为您跳转短信登录界面", Toast.LENGTH_SHORT).show();
                        changeLoginState(false, true);
                    }
                }
            });
        } catch (Exception e) {
            if (shownDialog != null) {
                shownDialog.dismiss();
            }
            // On failure the user is signed in if CMLoginManager already says so; otherwise the
            // SMS/password form is shown.
            changeLoginState(CMLoginManager.instance().isLogin(), true);
        }
    }

    /**
     * Runs CMLoginManager.autoLogin behind a waiting dialog. Both outcomes send the
     * "RedenvelopeLayout" broadcast, with true on success and false on failure. Only success
     * continues to processLoginSuccess. The isAdded checks cover a callback that arrives after the
     * fragment has left its activity.
     */
    private void oneKeyLogin() {
        try {
            final Dialog waitingDialog = createRegisterAndLoginPDlg(R.string.register_login_registerAndLogin_ing);
            waitingDialog.show();

            CMLoginManager.instance().autoLogin(new LoginListener() {
                @Override
                public void onLoginSuccess() {
                    waitingDialog.dismiss();
                    if (isAdded()) {
                        //通知红包状态
                        Intent intent = new Intent();
                        intent.setAction("RedenvelopeLayout");
                        intent.putExtra("RedenvelopeLayout",true);
                        // This goes through the activity's global sendBroadcast, not the
                        // LocalBroadcastManager used by notifyLoginStatus. Receivers must register
                        // accordingly.
                        getActivity().sendBroadcast(intent);
                        processLoginSuccess();

                    }
                }

                @Override
                public void onLoginFailed(LogInStatus status) {
                    waitingDialog.dismiss();
                    if (isAdded()) {
                        //通知红包状态
                        Intent intent = new Intent();
                        intent.setAction("RedenvelopeLayout");
                        intent.putExtra("RedenvelopeLayout",false);
                        getActivity().sendBroadcast(intent);
                        toastMsg(getString(R.string.un_login_failed));
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Only a visible refresh icon is spun. In code mode DO the icons are GONE, and starting an
     * animation on them would have no effect.
     */
    private void startAnimation(ImageView image) {
        if (View.VISIBLE == image.getVisibility()) {
            Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.ani_register_refresh);
            image.startAnimation(rotate);
        }
    }

    /**
     * Clears the spin from whichever refresh icons are visible. This is called both when leaving
     * DONE mode and when a picture-code request ends.
     */
    private void stopAnimation() {
        if (mPassImageFlush.getVisibility() == View.VISIBLE) {
            mPassImageFlush.clearAnimation();
        }
        if (mCodeImageFlush.getVisibility() == View.VISIBLE) {
            mCodeImageFlush.clearAnimation();
        }
    }

    /**
     * An APN type of -1 is treated as no network. The method then shows a toast, re-enables the
     * SMS button, and dismisses the dialog the caller created. On any other value the dialog is
     * passed on, and doGetVerifyCode becomes responsible for dismissing it.
     */
    private void doGetVerifyCodeRequest(String pNum, Dialog prDlg) {
        int apnType = MapStatic.getAPNType();
        if (apnType == -1) {
            Toast.makeText(getActivity(), getString(R.string.register_login_no_network), Toast.LENGTH_SHORT).show();
            mBtncodeGetMsg.setEnabled(true);
            prDlg.dismiss();
        } else {
            doGetVerifyCode(prDlg, pNum);
        }
    }

    /**
     * With no network, only a toast is shown and no dialog is created. Otherwise
     * CMLoginManager.smsLogin runs behind a waiting dialog. Success broadcasts true and calls
     * processLoginSuccess. Failure broadcasts false, asks for a new picture code, and shows a
     * specific toast when the status is SMSCODEERROR.
     */
    private void smsLogin(final String phoneNum, String identifyCode, final String smsCode) {
        int apnType = MapStatic.getAPNType();
        if (apnType == -1) {
            Toast.makeText(getActivity(), getString(R.string.register_login_no_network), Toast.LENGTH_SHORT).show();
        } else {
            final Dialog waitingDialog = createRegisterAndLoginPDlg(R.string.register_login_registerAndLogin_ing);
            waitingDialog.show();
            CMLoginManager.instance().smsLogin(phoneNum, smsCode, new LoginListener() {
                @Override
                public void onLoginSuccess() {
                    if (waitingDialog != null) {
                        waitingDialog.dismiss();
                    }

                    printLog("Login success");
                    if (isAdded()) {
                        //通知红包状态
                        Intent intent = new Intent();
                        intent.setAction("RedenvelopeLayout");
                        intent.putExtra("RedenvelopeLayout",true);
                        getActivity().sendBroadcast(intent);
                        processLoginSuccess();
                    }
                }

                @Override
                public void onLoginFailed(LogInStatus status) {
                    waitingDialog.dismiss();
                    if (isAdded()) {
                        // 清空图片验证码和重置验证码按钮
                        codegetImageCode();
                        //通知红包状态
                        Intent intent = new Intent();
                        intent.setAction("RedenvelopeLayout");
                        intent.putExtra("RedenvelopeLayout",false);
                        getActivity().sendBroadcast(intent);
                        // Every status other than SMSCODEERROR falls through to the generic
                        // failure message.
                        if (status.equals(LogInStatus.SMSCODEERROR)) {
                            toastMsg(getString(R.string.smscode_error));
                        } else {
                            toastMsg(getString(R.string.un_login_failed));
                        }
                    }
                }
            });
        }
    }

    /**
     * The picture code is checked on the server first, and userPasswordLogin is called only when
     * that check succeeds. The dialog is shown before the check, which is why onCheckStart is
     * empty. Each failure path fetches a new picture code, so the user always retypes against a
     * fresh image.
     */
    private void passLogin(final String usr, final String password, String picCode) {
        int apnType = MapStatic.getAPNType();
        if (apnType == -1) {
            Toast.makeText(getActivity(), getString(R.string.register_login_no_network), Toast.LENGTH_SHORT).show();
        } else {
            final Dialog waitingDialog = createRegisterAndLoginPDlg(R.string.register_login_registerAndLogin_ing);
            waitingDialog.show();

            GetLoginGraphicCodeHelper.getInstance().checkApGraphicCode(getContext(), picCode, new GetLoginGraphicCodeHelper.OnCheckGraphicCodeListenner() {
                @Override
                public void onCheckStart() {
                }

                @Override
                public void onCheckEnd(MspStatus status, String msg) {
                    if (MspStatus.SUCCESS.equals(status)) {
                        CMLoginManager.instance().userPasswordLogin(usr, password, new LoginListener() {
                            @Override
                            public void onLoginSuccess() {
                                waitingDialog.dismiss();
                                printLog("Login success");
                                //通知红包状态
                                Intent intent = new Intent();
                                intent.setAction("RedenvelopeLayout");
                                intent.putExtra("RedenvelopeLayout",true);
                                getActivity().sendBroadcast(intent);
                                processLoginSuccess();
                            }

                            @Override
                            public void onLoginFailed(LogInStatus status) {
                                waitingDialog.dismiss();
                                if (isAdded()) {
                                    // 清空图片验证码和重置验证码按钮
                                    requestPicCode();

                                    // USRPASWORD_ERROR gets a message of its own; all other
                                    // statuses get the generic one.
                                    if (status.equals(LogInStatus.USRPASWORD_ERROR)) {
                                        toastMsg(getString(R.string.login_code_error));
                                    } else {
                                        toastMsg(getString(R.string.un_login_failed));
                                    }
                                }
                            }
                        });
                    } else {
                        waitingDialog.dismiss();
                        if (isAdded()) {
                            // 清空图片验证码和重置验证码按钮
                            requestPicCode();
                            toastMsg(getString(R.string.un_login_codeerror));
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows the dialog if the caller has not already done so. AuthToken is created on demand when
     * no instance exists yet. The response dismisses the dialog and is ignored once the fragment
     * has no activity. Only resultCode 103000 counts as sent: it disables the SMS button and
     * starts the countdown. Any other code produces a message from ErrorMsgUtil built with
     * resultDesc. A missing or malformed field keeps the default fetching_code_error text. Both
     * non-success cases re-enable the button and show the message.
     */
    private void doGetVerifyCode(final Dialog prDlg, final String pNum) {
        if (!prDlg.isShowing()) {
            prDlg.show();
        }
        AuthToken token = AuthToken.instance();
        if (null == token) {
            AuthToken.init(getActivity().getApplication());
            token = AuthToken.instance();
        }
        // 图形校验码为非必传，此处为空
        token.getSmsCode(pNum, "", new UITokenListener() {
            @Override
            public void onComplete(JSONObject jsonObject) {
                prDlg.dismiss();

                if (getActivity() == null) {
                    return;
                }

                String errorMsg = getResources().getString(R.string.fetching_code_error);
                try {
                    int resultCode = jsonObject.getInt("resultCode");
                    if (resultCode == 103000) {
                        mBtncodeGetMsg.setEnabled(false);
                        startTimer();
                        return;
                    }
                    errorMsg = ErrorMsgUtil.generateErrorMsg(resultCode, jsonObject.getString("resultDesc"));
                } catch (JSONException e) {
                }
                mBtncodeGetMsg.setEnabled(true);
                toastMsg(errorMsg);
            }
        });
    }

    /**
     * Dialog for the SMS-code request. Touches outside it do not close it, so it stays up until
     * the request path dismisses it.
     */
    private Dialog createGetVerifyCodePDlg() {
        Dialog waitingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(getActivity(), R.string.register_login_getvercode_ing, false, null);
        waitingDialog.setCanceledOnTouchOutside(false);
        return waitingDialog;
    }

    /**
     * Validates the SMS page's phone number before fetching a picture code. An invalid number only
     * produces the toast from isPhoneNumberValid.
     */
    private void codegetImageCode() { // 通过短信登陆时图形验证码
        String pnum = getTextString(mEditCodeNum);
        if (isPhoneNumberValid(pnum)) {
            requestPicCode();
        }
    }

    /**
     * Shows its own toast for each failure, so callers only need to stop: blank input gets the
     * empty-number message, and input rejected by PhoneHelper.isMobileNumber gets the wrong-number
     * message.
     */
    private boolean isPhoneNumberValid(String pnum) {
        boolean bRet = false;
        if (StringUtils.isBlank(pnum)) {
            toastMsg(getString(R.string.register_login_telephone_null));
        } else if (PhoneHelper.isMobileNumber(pnum)) {
            bRet = true;
        } else {
            toastMsg(getString(R.string.register_login_telephone_wrong));
        }
        return bRet;
    }

    /**
     * Trims surrounding whitespace, so input made only of spaces reads as empty and fails the
     * blank checks.
     */
    private String getTextString(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * The handler is bound to the main looper because its handleMessage changes buttons and text
     * fields, while the task it serves runs on the Timer's own thread.
     */
    private void initTimer() {
        mTimer = new Timer();
        mTimerRecordDownHanlder = new TimerRecordDownHanlder(Looper.getMainLooper());
    }

    /**
     * Builds a new countdown task every time, set to 30. It is scheduled with no delay and a
     * one-second period, so the first tick comes at once.
     */
    private void startTimer() {
        mTimerRecordDownTask = new CommonTimeRecordTask(mTimerRecordDownHanlder);
        mTimerRecordDownTask.setTimeValue(30); // 30秒
        mTimer.schedule(mTimerRecordDownTask, 0, 1000);
    }

    /**
     * The phone and password checks run first. The picture code is checked only if both pass, so
     * the user sees one toast at a time.
     */
    private boolean checkPassLogin(String usrName, String password, String identifyCode) {
        boolean ret = false;
        boolean bPass = checkPassFetchPicCode(usrName, password);
        if (bPass) {
            if (StringUtils.isBlank(identifyCode)) {
                toastMsg(getString(R.string.un_login_identify));
            } else {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * The number must be exactly 11 digits. A 10-digit entry or one containing a space or dash
     * fails. This page does not use PhoneHelper.isMobileNumber, unlike the SMS page.
     */
    private boolean checkPassFetchPicCode(String phoneNum, String password) {
        boolean bRet = false;
        if (StringUtils.isBlank(phoneNum) || !phoneNum.matches("\\d{11}")) {
            toastMsg(getString(R.string.un_login_number));
        } else if (StringUtils.isBlank(password)) {
            toastMsg(getString(R.string.enterCode));
        } else {
            bRet = true;
        }
        return bRet;
    }

    /**
     * Checks in a fixed order: phone number, then picture code, then SMS code. Only the first
     * failing field is reported.
     */
    private boolean checkCodeLogin(String phoneNum, String identifyCode, String smsCode) {
        boolean bRet = false;
        if (isPhoneNumberValid(phoneNum)) {
            if (StringUtils.isBlank(identifyCode)) {
                toastMsg(getString(R.string.un_login_identify));
            } else if (StringUtils.isBlank(smsCode)) {
                toastMsg(getString(R.string.un_login_msgcode));
            } else {
                bRet = true;
            }
        }
        return bRet;
    }

    /**
     * While a request runs, both get-code buttons show the "getting" label and are disabled. A
     * refresh icon spins only where its button is already GONE, meaning a previous picture is on
     * screen. When the request ends, the picture-code field is re-enabled after checkImageCode
     * disabled it. On success both pages switch to DONE with the same bitmap. On failure the
     * buttons are restored and a toast appears if the fragment is attached.
     */
    private void requestPicCode() {
        GetLoginGraphicCodeHelper.getInstance().requestApVerifyCode(getActivity(), new GetLoginGraphicCodeHelper.OnGetLoginGraphicCodeListenner() {
            @Override
            public void onGetStart() {
                mBtncodeGetCode.setText(R.string.un_login_getingcode);
                mBtnpassGetCode.setText(R.string.un_login_getingcode);
                mBtncodeGetCode.setEnabled(false);
                mBtnpassGetCode.setEnabled(false);

                if (mBtncodeGetCode.getVisibility() == View.GONE) {
                    startAnimation(mCodeImageFlush);
                }
                if (mBtnpassGetCode.getVisibility() == View.GONE) {
                    startAnimation(mPassImageFlush);
                }
            }

            @Override
            public void onGetEnd(Bitmap bitmap, MspStatus status) {
                stopAnimation();
                mEditCodeCode.setEnabled(true);
                if (MspStatus.SUCCESS.equals(status)) {
                    changeCodeMode(GETCODE_STATUS_DONE);
                    mCodeImageCode.setImageBitmap(bitmap);
                    mPassImageCode.setImageBitmap(bitmap);
                } else {
                    mBtncodeGetCode.setText(R.string.un_versify_code);
                    mBtnpassGetCode.setText(R.string.un_versify_code);
                    mBtncodeGetCode.setEnabled(true);
                    mBtnpassGetCode.setEnabled(true);
                    if (isAdded()) {
                        toastMsg(getString(R.string.un_get_imagecode_failed));
                    }
                }
            }
        });
    }

    /**
     * Makes a blocking request, so it is only called from the worker thread started in
     * processLoginSuccess. An IOException is printed and otherwise dropped.
     */
    private void authorizationUpLoad(String autoData)
    {
        GetAuthorizationRequester getAuthorizationRequester = new GetAuthorizationRequester(getContext(),autoData);
        try {
            HttpResponseAp<String> responseAp = getAuthorizationRequester.request();
            if(responseAp != null && responseAp.getStatus().equals("success"))
            {

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared completion for every login route. It starts the account syncs, then either finishes
     * the activity for a waiting caller, with mLoginSuccess set to true so onDestroy reports
     * success, or shows the success panel.
     */
    private void processLoginSuccess() {
        Toast.makeText(getActivity(), getString(R.string.register_login_registerAndLogin_success), Toast.LENGTH_SHORT).show();
        // The upload runs only while "first_login" is false. The flag is set to true right after
        // the thread starts, without waiting for the upload, so later logins skip it.
        if (!AutoNaviSettingConfig.instance().getBoolean("first_login", false))
        {
            final String autoData = AutoNaviSettingConfig.instance().getString("autoData","");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    authorizationUpLoad(autoData);
                }
            }).start();

            AutoNaviSettingConfig.instance().setBoolean("first_login",true);
        }
        ManualLogoutConfig.instance().setConfig(false);

        // Clears the entered credentials and resets the countdown before leaving the form.
        clearTempData();
        OrderStatusHelper.cleanAndRequest();
        syncNaviSetting();

        //同步地图设置状态
        MapSettingRequesterUtil.getMapSetting(getActivity());

        // 同步用户信息
        GetUserInfoHelper.getInstance().clearUserInfo();
        GetUserInfoHelper.getInstance().triggerForceUpdateUserInfo();

        GetPhoneNumberHelper.newInstance().request(getContext(),null);
        GetEncPhoneNumberHelper.newInstance().request(getContext(),null);

        // Set before startFavoriteAsync, whose success handler sets it back to false.
        FavoritesActivity.IsFirst = true;
        //更新常用地点
        startFavoriteAsync();

        //同步数据
        startRouteLineAsync();

        // A waiting caller gets the activity finished, and onDestroy broadcasts true. Without a
        // caller, the success panel is shown instead.
        if (isNotifyLogin()) {
            mLoginSuccess = true;
            getActivity().finish();
        } else {
            changeLoginState(true, false);
        }
        bindPushKey();

        PushBindUserRequester.bindPushUser(getContext());
    }

    private void bindPushKey() {
    }

    /**
     * Sends a local "Login.loginstatus" broadcast with the caller's key and the result, so a
     * receiver can match its own key. It is sent from onDestroy even when the key is empty.
     */
    private void notifyLoginStatus(boolean status) {
        Intent intent = new Intent("Login.loginstatus");
        intent.putExtra("UnLogin.notify_key", mNotifyKey);
        intent.putExtra("UnLogin.status", status);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /**
     * True only when a non-blank key was passed through newInstance.
     */
    private boolean isNotifyLogin() {
        return !StringUtils.isBlank(mNotifyKey);
    }

    /**
     * Saves the returned NaviSettingBean through NaviSettingSaver when the response has one. A
     * response without input is routed to the empty onError, leaving the saved settings unchanged.
     */
    public void syncNaviSetting() {
        GetNaviSettingRequestBuilder builder = new GetNaviSettingRequestBuilder(getActivity().getApplicationContext());
        HttpTaskAp<?, NaviSettingBean> httpTaskAp = builder.build();
        httpTaskAp.request(new HttpTaskAp.ApListener<NaviSettingBean>() {

            @Override public void onStart() {
            }

            @Override public void onFinished(HttpResponseAp<NaviSettingBean> httpResponseAp) {
                if (httpResponseAp != null && httpResponseAp.getInput() != null) {
                    NaviSettingBean naviSettingBean = httpResponseAp.getInput();
                    NaviSettingSaver.getInstance().saveNaviSetting(naviSettingBean);
                } else if (httpResponseAp != null) {
                    onError(null, 1);
                }
            }

            @Override public void onError(Exception e, int notifyId) {
            }

            @Override public void onEnd() {
            }
        });
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_un_login;
    }


    @Override
    public void onRightBtnClicked(View view) {

    }

    @Override
    public void onGoBack() {
        exitLogin();
    }


    /**
     * Dialog for login requests. Like the SMS-code dialog, it ignores touches outside itself. It
     * differs only in the message resource and the builder's boolean flag.
     */
    private Dialog createRegisterAndLoginPDlg(int Viewid) {
        Dialog waitingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(getActivity(), Viewid, true, null);
        waitingDialog.setCanceledOnTouchOutside(false);
        return waitingDialog;
    }

    /**
     * In notify mode the activity finishes at once with a false result, and the early return skips
     * clearTempData. Otherwise a one-button dialog is shown, whose OK finishes the activity.
     * Cancelling that dialog leaves the user on the screen, because the cancel listener does
     * nothing. The show is skipped while the activity is finishing.
     */
    private void ignoreRegister() {
        if (isNotifyLogin()) {
            mLoginSuccess = false;
            getActivity().finish();
            return;
        } else {

            mCustomDialog = CmccDialogBuilder.buildSimpleDialogWithOneButton(getActivity(), R.string.alert_tip, R.string.cancel_login_describe, R.string.sns_checkin_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    getActivity().finish();
                }
            });

            if (mCustomDialog != null) {
                mCustomDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });
            }
            try {
                if (mCustomDialog != null && !getActivity().isFinishing()) {
                    mCustomDialog.show();
                }
            } catch (Exception e) {
            }
        }
        clearTempData();
    }

    /**
     * Not signed in leads to ignoreRegister. Signed in with a waiting caller finishes with
     * mLoginSuccess set to false. Signed in without a caller simply finishes.
     */
    private void exitLogin() {
        // 没有登录的情况下点击返回先提示取消登录
        boolean isLogin = CMLoginManager.instance().isLogin();
        if (!isLogin) {
            ignoreRegister();
        } else if (isNotifyLogin()) {
            mLoginSuccess = false;
            getActivity().finish();
        } else {
            getActivity().finish();
        }
    }

    /**
     * Stops the countdown and the Timer before reporting, so no tick can reach the handler
     * afterwards. The result is broadcast on every destroy, whatever path closed the screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTimerRecordDownTask != null) {
            mTimerRecordDownTask.cancel();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        notifyLoginStatus(mLoginSuccess);
    }

    /**
     * The back key is always consumed here and routed through exitLogin, so the system never pops
     * the screen directly.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitLogin();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reuses the views it is given instead of creating new ones. instantiateItem returns the page
     * view itself, so isViewFromObject can compare by identity.
     */
    class LoginPageAdapter extends PagerAdapter {

        List<View> viewList;

        public LoginPageAdapter(List<View> views) {
            viewList = views;
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView(viewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Index 0 adds the page at the front of the container's children. The pager lays pages
            // out from their positions, not from their child order.
            container.addView(viewList.get(position), 0);
            return viewList.get(position);
        }
    }

    /**
     * Handles two message codes. A 0 message carries the remaining time as a String and shows it
     * on the disabled SMS button between the start and end strings; for example, "12" becomes
     * strStart + "12" + strEnd. A 1 message cancels the task, requests a new picture code, clears
     * the picture-code and SMS fields, and restores the button.
     */
    class TimerRecordDownHanlder extends Handler {
        public TimerRecordDownHanlder(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            String timeString = "";
            switch (msg.what) {
                case 0:
                    String strStart = getString(R.string.un_login_msgstart);
                    String strEnd = getString(R.string.un_login_msgend);
                    // msg.obj must be a String here; any other type throws ClassCastException.
                    timeString = strStart + (String) msg.obj + strEnd;
                    mBtncodeGetMsg.setText(timeString);
                    mBtncodeGetMsg.setEnabled(false);
                    break;

                case 1:
                    if (mTimerRecordDownTask != null) {
                        mTimerRecordDownTask.cancel();
                    }
                    requestPicCode();
                    // Clearing the field runs EditWatcher with a length of 0, so no picture-code
                    // check is started.
                    mEditCodeCode.setText("");
                    mEditCodeMsg.setText("");

                    // 重置验证码按钮
                    mBtncodeGetMsg.setText(R.string.un_versify_message);
                    mBtncodeGetMsg.setEnabled(true);
                    break;
                default:
                    break;
            }
        }
    }

    //自定义ClickableSpan,为了去掉下划线
    public class NoUnderlineSpan extends ClickableSpan implements UpdateAppearance {
        @Override
        public void updateDrawState(TextPaint tp) {
            if (tp != null) {
                tp.setColor(tp.linkColor);
                tp.setUnderlineText(false);
            }
        }

        @Override
        public void onClick(View widget) {

        }
    }

    /**
     * Fires only when the picture-code field holds exactly four characters after a change. Typing
     * the fourth character triggers it; pasting five characters at once does not. It re-enables
     * the SMS button and checks the code together with the untrimmed phone text. A successful
     * check disables the field, which stops repeated triggers.
     */
    TextWatcher EditWatcher = new TextWatcher() {
        @Override

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            //当验证的时候当输入的验证码为四位时，才能进行验证
            if ((s != null) && s.length() == 4) {
                mBtncodeGetMsg.setText(R.string.un_versify_message);
                mBtncodeGetMsg.setEnabled(true);
                String phone = mEditCodeNum.getText().toString();
                checkImageCode(s.toString(), phone);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };





    /**
     * Uses getContext, so callbacks that may run after detach call it only behind isAdded.
     */
    private void toastMsg(String str) {
        Toast.makeText(getContext(), str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Writes the same message to the slf4j logger and to the app's Log under the "UnLogin" tag.
     */
    private void printLog(String str) {
        if (mLogger != null) {
            mLogger.debug(str);
        }
        Log.d(LOG_TAG, str);
    }

    /**
     * When a user is signed in and the cached user info has a phone number, the local route-line
     * service is tied to the MD5 of that number. It then requests page "1" with up to "100" saved
     * lines and stores each returned bean. An empty or null result stores nothing.
     */
    private void startRouteLineAsync() {
        RouteLineSaveDataService routeLineSaveDataService = RouteLineSaveDataService.newInstance();

        if (CMLoginManager.instance().isLogin() && GetUserInfoHelper.getInstance().getUserInfoCache() != null
                               && GetUserInfoHelper.getInstance().getUserInfoCache().getPhone() != null) {
            String id = MD5.toMD5(GetUserInfoHelper.getInstance().getUserInfoCache().getPhone());
            routeLineSaveDataService.updateWithUserId(id);
        }

        RouteLineSearchLines routeLineSearchLines = new RouteLineSearchLines();
        RouteLineSearchBean rb = new RouteLineSearchBean();
        rb.setPageno("1");
        rb.setPagenum("100");
        routeLineSearchLines.setNaviline(rb);

        RoutePlanSearchRequester routePlanSearchRequester = new RoutePlanSearchRequester(getActivity(), routeLineSearchLines);

        routePlanSearchRequester.request(new HttpTaskAp.ApListener<List<RouteLineSaveContent>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinished(HttpResponseAp<List<RouteLineSaveContent>> response) {
                if (response.getInput() != null && response.getInput().size() > 0) {
                    for (int i = 0; i < response.getInput().size(); i++) {
                        RouteLineSaveBean item = response.getInput().get(i).getRouteLineSaveBean();
                        RouteLineSaveDataService.newInstance().save(item);
                    }
                }
            }

            @Override
            public void onError(Exception e, int notifyId) {

            }

            @Override
            public void onEnd() {

            }
        });
    }

    /**
     * Requests up to 10 favourites starting at index 0. On a "success" status, categories "5" and
     * "6" are turned into POIs by FavoriteBeanGenerator and stored through BaseActivity, while
     * every other category is saved with FavoriteDataBaseHelper. Any other status leaves
     * FavoritesActivity.IsFirst set to true.
     */
    private void startFavoriteAsync() {
        FavoriteQueryRequester.FavorQueryRequestParam param = new FavoriteQueryRequester.FavorQueryRequestParam();
        param.index = 0;
        param.num = 10;
        FavoriteQueryRequester queryRequester = new FavoriteQueryRequester(getActivity(), param);
        queryRequester.request(new HttpTaskAp.ApListener<List<FavoriteBean>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinished(HttpResponseAp<List<FavoriteBean>> httpResponseAp) {
                if (httpResponseAp.getStatus().equals("success")) {
                    POI poi;
                    FavoriteDataBaseHelper helper = FavoriteDataBaseHelper.newInstance();
                    for (FavoriteBean f : httpResponseAp.getInput()) {
                        if (f.getCategory().equals("5")) {
                            // 家
                            poi = FavoriteBeanGenerator.generatePOIFromFavoriteBean(f);
                            BaseActivity.SetMyHome(getActivity(), poi);
                        } else if (f.getCategory().equals("6")) {
                            // 公司
                            poi = FavoriteBeanGenerator.generatePOIFromFavoriteBean(f);
                            BaseActivity.SetMyCompany(getActivity(), poi);
                        } else {
                            helper.save(f);
                        }
                    }

                    FavoritesActivity.IsFirst = false;
                }
            }

            @Override
            public void onError(Exception e, int notifyId) {

            }

            @Override
            public void onEnd() {

            }
        });
    }
}
