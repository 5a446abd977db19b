/*
 * Shows the user's personal page: a header with avatar and display name, a tab strip over a pager,
 * and buttons for back, messages, feedback and profile editing. initializeView wires the views,
 * reads the optional go-type argument and registers for login events, which stay registered until
 * onDestroy; user-info update events are registered only between onStart and onStop. Start, login
 * success or failure, fetched info and update notices all end in showUserInfo, which draws either
 * the logged-out defaults or the user's name and avatar. A RESULT_OK result for request code 514
 * starts a re-login by SIM id and a refresh of orders, favorites and settings, unless the
 * manual-logout config is set.
 */
package com.bridevex.birdmap.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.baselib.os.MultiSimCardSupport;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.ManualLogoutConfig;
import com.bridevex.birdmap.html.feedback.ServerConfigEntryHelper;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.LogInStatus;
import com.bridevex.birdmap.login.LoginListener;
import com.bridevex.birdmap.navisetting.NaviSettingSaver;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.builder.navisetting.GetNaviSettingRequestBuilder;
import com.bridevex.birdmap.net.ap.dataentry.navisetting.NaviSettingBean;
import com.bridevex.birdmap.net.ap.dataentry.road_live.UserInfoBean;
import com.bridevex.birdmap.net.ap.requester.mapsetting.MapSettingRequesterUtil;
import com.bridevex.birdmap.net.ap.utils.commen.GetUserInfoHelper;
import com.bridevex.birdmap.net.msp.util.login.GetEncPhoneNumberHelper;
import com.bridevex.birdmap.net.msp.util.order.OrderStatusHelper;
import com.bridevex.birdmap.ui.InterceptScrollViewCompat;
import com.bridevex.birdmap.ui.ScrollListenerScrollViewCompat;
import com.bridevex.birdmap.ui.SlidingTabLayout;
import com.bridevex.birdmap.ui.fragment.BaseFragment;
import com.bridevex.minimap.chama.ChaMaUtil;
import com.bridevex.minimap.intent.CommonSettingUtil;
import com.bridevex.minimap.save.FavoritesActivity;
import com.bridevex.minimap.save.helper.FavoriteDataBaseHelper;
import com.bridevex.minimap.util.RedMarkUtil;

import java.util.ArrayList;
import java.util.List;

public class MineFragment extends BaseFragment implements View.OnClickListener, LoginListener, GetUserInfoHelper.OnGetUserInfoListenner, GetUserInfoHelper.OnUserInfoUpdatedListenner {
    public static final String TAG_FRAGMENT = "MineFragment";

    /**
     * Arguments key for the go-type; a missing key means GOTYPE_DEFAULT (0), and GOTYPE_LICHENG
     * (1) makes processViewPager select page index 1.
     */
    private static final String BUNDLE_KEY_GOTYPE = "MineFragment.gotype";
    private static final int GOTYPE_DEFAULT = 0;
    private static final int GOTYPE_LICHENG = GOTYPE_DEFAULT + 1;
    private int mGoType = GOTYPE_DEFAULT;

    private ImageView mBackImage;
    private ImageView mHeadImage;//头像
    private TextView mLoginAnd;//登陆和
    private TextView mFeedBack;//用户反馈

    private ViewPager mViewPager;
    private SlidingTabLayout mSlidingTabLayout;
    private MineFragmentAdapter mMineAdapter;
    private InterceptScrollViewCompat mScrollView;
    /**
     * Scroll offset that the scroll listener refuses to land on; it is recomputed on every scroll
     * event from the fixed 120dp value plus the tab strip's current height.
     */
    private int height;

    /**
     * 主页信息Act消息按钮
     */
    private View mMsgLayout;

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    /**
     * Stores gotype in the fragment arguments so it survives recreation; handleArguments reads it
     * back in initializeView.
     */
    public static MineFragment newInstance(int gotype) {
        MineFragment fragment = new MineFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_KEY_GOTYPE, gotype);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 初始化ui
     */
    @Override
    protected void initializeView(View view, Bundle savedInstanceState) {
        mViewPager = (ViewPager)view.findViewById(R.id.more_content_layout);
        mSlidingTabLayout = (SlidingTabLayout)view.findViewById(R.id.sliding_tabs);

        // Arguments are read before initViewPager because processViewPager uses mGoType to choose
        // the starting page.
        handleArguments(getArguments());
        initView(view);
        initViewPager();
        // Listeners are attached after initView, which must first fill every view field or
        // setOnClickListener would run on null.
        initListener();

        //cha ma
        ChaMaUtil.instance().monEvent(getContext(), "MIC", "\u6211\u7684\u9875\u9762", "", "", "", "", "", "");

        // Registered here and removed only in onDestroy, so login events keep arriving while the
        // fragment is stopped.
        CMLoginManager.instance().addLoginListener(this);

    }

    @Override
    public void onStart() {
        super.onStart();

        // The cached info is drawn first so the header fills at once; a fresh fetch starts only
        // for a logged-in user, and its result arrives in onGetSuccess.
        processUserInfo();
        GetUserInfoHelper.getInstance().addOnUserInfoUpdatedListenner(this);
    }

    @Override
    public void onStop() {

        // Unregistered before super.onStop so no update is drawn while stopped; onStart registers
        // again.
        GetUserInfoHelper.getInstance().removeOnUserInfoUpdatedListenner(this);

        super.onStop();
    }

    private void processUserInfo() {

        UserInfoBean userInfoBean = GetUserInfoHelper.getInstance().getUserInfoCache();
        showUserInfo(userInfoBean);

        if (CMLoginManager.instance().isLogin()) {
            GetUserInfoHelper.getInstance().getUserInfo(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                back();
                break;
            case R.id.img_head:
                goMineinfo();
                break;
            // The name text and the avatar share one action: profile editing when logged in, the
            // login screen otherwise.
            case R.id.login_and:

                goMineinfo();
                break;
            case R.id.text_feedback:// 用户反馈
                goToFeedBack();
                break;
            case R.id.msg_layout:
                recommentedInformation(getContext());
                break;
        }
    }

    @Override
    public void onUserInfoUpdated(UserInfoBean userInfoBean) {

        // Update callbacks can arrive after the fragment is detached; they are dropped then
        // instead of touching its views.
        if (MineFragment.this.isDetached()) {
            return;
        }

        showUserInfo(userInfoBean);
    }

    private void handleArguments(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        mGoType = bundle.getInt(BUNDLE_KEY_GOTYPE, GOTYPE_DEFAULT);
    }

    /**
     * 初始化view
     *
     * @param view
     */
    private void initView(View view) {
        mMsgLayout = view.findViewById(R.id.msg_layout);//我的消息布局
        mBackImage = (ImageView)view.findViewById(R.id.btn_back);
        mHeadImage = (ImageView)view.findViewById(R.id.img_head);
        mFeedBack = (TextView)view.findViewById(R.id.text_feedback);
        mLoginAnd = (TextView)view.findViewById(R.id.login_and);
        mScrollView = (InterceptScrollViewCompat)view.findViewById(R.id.mine_scrollview);
    }

    private void initViewPager() {
        // The blue colours the selected tab text and the indicator, the grey colours unselected
        // tab text.
        int blue = Color.parseColor("#1C7AF7");
        int fontcolor = Color.parseColor("#686868");
        mMineAdapter = new MineFragmentAdapter(getChildFragmentManager(), MineFragment.this);
        mViewPager.setAdapter(mMineAdapter);
        mSlidingTabLayout.setSelectedIndicatorColors(blue);
        mSlidingTabLayout.setDividerEnable(true);
        mSlidingTabLayout.setCustomTabView(R.layout.custom_view, R.id.tabText);
        mSlidingTabLayout.setCustomTextViewColor(blue, fontcolor);
        mSlidingTabLayout.setViewPager(mViewPager);

        mScrollView.setFocusable(true);
        mScrollView.setScrollViewListener(new ScrollListenerScrollViewCompat.ScrollListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy, int scrollY) {
                height = CommonSettingUtil.dipTopx(getContext(), 120.0F) + mSlidingTabLayout.getHeight();

                // A scroll that lands exactly on that offset is sent back to the previous y, both
                // at once and smoothly, so the view never rests there; any other y passes
                // unchanged.
                if (y == height) {
                    mScrollView.scrollTo(x, oldy);
                    mScrollView.smoothScrollTo(x, oldy);
                }
            }
        });

        // Runs after setViewPager so the tab strip follows the page picked from mGoType.
        processViewPager();
    }

    private void goToFeedBack() {
        // forceLogin calls the listener once a login is in place; a failed login does nothing
        // here.
        CMLoginManager.instance().forceLogin(new LoginListener() {

            @Override
            public void onLoginSuccess() {
                // A login can still be in progress when onLoginSuccess fires; then only a waiting
                // toast is shown and the feedback entry is not opened.
                if (LogInStatus.ING.equals(CMLoginManager.instance().getLoginStatus())) {
                    Toast.makeText(getContext(), R.string.logining_waiting, Toast.LENGTH_SHORT).show();
                } else {
                    //反馈
                    ServerConfigEntryHelper.instance().enterHomeEntry(MineFragment.this);
                }
            }

            @Override
            public void onLoginFailed(LogInStatus msg) {
            }
        });
    }

    private void processViewPager() {
        // Any go-type other than GOTYPE_LICHENG keeps the pager on its first page.
        if (mGoType == GOTYPE_LICHENG) {
            mViewPager.setCurrentItem(1);
        }
    }

    /**
     * 监听事件
     */
    private void initListener() {
        mMsgLayout.setOnClickListener(this);
        mBackImage.setOnClickListener(this);
        mLoginAnd.setOnClickListener(this);
        mHeadImage.setOnClickListener(this);
        mFeedBack.setOnClickListener(this);
    }

    /**
     * 系统推荐信息
     *
     * @param context
     */
    private void recommentedInformation(final Context context) {
        // Messages open only after forceLogin reports success; a failed login leaves the user on
        // this page.
        CMLoginManager.instance().forceLogin(new LoginListener() {

            @Override
            public void onLoginSuccess() {
                enterMessage(context);
            }

            @Override
            public void onLoginFailed(LogInStatus msg) {
            }
        });
    }

    /**
     * 进入消息界面 并把消息提示点设置为隐藏
     */
    private void enterMessage(Context context) {
        // The login callback can run after the fragment has left its activity; with no activity
        // there are no preferences to update.
        if (getActivity() == null) {
            return;
        }
        SharedPreferences preferences = getActivity().getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("InfoActRedPoint", false);
        // commit writes synchronously, so the red-point flag is stored as false before the message
        // screen starts.
        editor.commit();
        startActivity(new Intent(context, NoticeAct.class));
    }

    /**
     * 点击头像跳转到个人信息界面 看是否有登陆成功过，#已登陆成功 就直接跳转到个人信息界面
     */
    private void goMineinfo() {
        // A logged-out tap opens the login screen instead of the profile editor.
        if (CMLoginManager.instance().isLogin()) {
            enterMineInfo();
        } else {
            CMLoginManager.instance().openLoginActivity(null);
        }
    }

    //已登陆，跳转到个人信息界面
    private void enterMineInfo() {
        startActivity(new Intent(getActivity(), EditUserinfoActivity.class));
    }

    /**
     * 显示个人信息
     */
    private void showUserInfo(UserInfoBean userInfoBean) {

        // Also reached from async callbacks; with no activity, getResources and the views cannot
        // be used.
        if (getActivity() == null) {
            return;
        }

        // A logged-out user or a null bean both fall back to the login icon and login prompt, even
        // if a cached bean is passed.
        if (!CMLoginManager.instance().isLogin() || userInfoBean == null) {
            mHeadImage.setImageDrawable(null);
            mHeadImage.setImageDrawable(getResources().getDrawable(R.drawable.login));
            mLoginAnd.setText(R.string.login_andmap);
            return;
        }


        String name = userInfoBean.getName();

        // Without a name the phone number is shown; one of 8 or more characters keeps its first 3
        // characters, then ****, then everything from index 7, so 12345678901 becomes 123****8901,
        // while shorter or empty values are shown as they are.
        if (TextUtils.isEmpty(name)) {
            name = userInfoBean.getPhone();

            if (!TextUtils.isEmpty(name) && name.length() > 8 - 1) {
                String prefix = name.substring(0, 3);
                String postfix = name.substring(7, name.length());
                name = prefix + "****" + postfix;
            }
        }
        mLoginAnd.setText(name);

        String base64img = userInfoBean.getPic_url();
        // A getSex() value that is not an integer string is treated as 0. 2 picks the female
        // default avatar, and any other number picks the male one.
        int sex = 0;
        try {
            sex = Integer.parseInt(userInfoBean.getSex());
        } catch (NumberFormatException e) {
            sex = 0;
        }
        int defImgRsId;

        if (sex == 2) {
            defImgRsId = R.drawable.default_headimg_mineweman;// 女
        } else {
            defImgRsId = R.drawable.default_headimg_mineman;
        }

        // A blank picture string shows the sex-based default; otherwise the string is Base64
        // decoded with NO_WRAP and turned into a bitmap.
        if (StringUtils.isBlank(base64img)) {
            mHeadImage.setImageDrawable(getResources().getDrawable(defImgRsId));
        } else {

            if (getActivity() == null) {
                return;
            }

            byte[] bitmapArray;
            bitmapArray = Base64.decode(base64img, Base64.NO_WRAP);

            Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);

            // 创建圆角处理后的头像
            RoundedBitmapDrawable roundDrawable = RoundedBitmapDrawableFactory.create(getResources(),
                    bitmap);
            // setCircular crops the decoded picture to a circle for the header.
            roundDrawable.setCircular(true);

            mHeadImage.setImageDrawable(roundDrawable);
        }

    }

    @Override
    public void onGetStart() {

    }

    @Override
    public void onGetSuccess(UserInfoBean userInfoBean) {

        if (MineFragment.this.isDetached()) {
            return;
        }

        showUserInfo(userInfoBean);
    }

    @Override
    public void onGetError() {

    }

    @Override
    public void onGetEnd() {

    }

    // 登陆成功 处理个人信息成功
    @Override
    public void onLoginSuccess() {
        // Login success and failure both redraw the header, since either can change whether the
        // user counts as logged in.
        processUserInfo();
    }

    @Override
    public void onLoginFailed(LogInStatus msg) {
        processUserInfo();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.system_setting_new;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        CMLoginManager.instance().removeLoginListener(this);
    }

    @Override
    protected int getSoftMode() {
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    }

    /**
     * Back first lets a LiChengFragment on page index 1 step back in its web content; only when
     * goWebBack returns false, or another page is showing, is the mark-read call made and the
     * fragment left through goBack.
     */
    private void back() {
        if (mViewPager != null && mViewPager.getCurrentItem() == 1) {

            Fragment liChengFragment = mMineAdapter.getItem(1);

            if (liChengFragment != null && liChengFragment instanceof LiChengFragment) {
                LiChengFragment fragment = (LiChengFragment)liChengFragment;

                if (fragment.goWebBack()) {
                    return;
                }
            }
        }

        // markRead
        new RedMarkUtil(getActivity()).markLichengRead();
        goBack();
    }

    /**
     * Returning true makes hosts that check this flag, as MyAddressActivity does, offer key
     * presses to this fragment's onKeyDown before their own handling.
     */
    @Override
    public boolean isInterceptKeyEvent() {
        return true;
    }

    @Override
    protected boolean isRecreateView() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a RESULT_OK result for request code 514 starts the re-login; every result still
        // goes on to super.
        if (resultCode == Activity.RESULT_OK && requestCode == 514) {
            processReLogin();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 需要判断配置是否关闭自动登陆
     */
    private void processReLogin() {

        // When the manual-logout config is set nothing happens; otherwise the current session and
        // the cached user info are dropped before a fresh login by the SIM id.
        if (!ManualLogoutConfig.instance().getConfig()) {
            CMLoginManager.instance().quitLogin();
            GetUserInfoHelper.getInstance().clearUserInfo();
            // The listener carries the application context, so the follow-up requests use a
            // context that does not depend on this fragment still being attached.
            CMLoginManager.instance().loginBySimId(MultiSimCardSupport.instance().getSimID(),
                    new AppContextLoginListener(getContext().getApplicationContext()) {

                        @Override
                        public void onLoginSuccess() {

                            // After the new login, order state and saved favorites are cleared and
                            // the favorites screen is flagged as first-time, so no data of the
                            // previous session remains.
                            OrderStatusHelper.cleanAndRequest();
                            FavoriteDataBaseHelper.newInstance().clear();
                            FavoritesActivity.IsFirst = true;

                            //触发下请求加密后手机号、个性化设置请求、获取地图设置参数
                            if (mContext != null) {
                                // mContext is the application context given to
                                // AppContextLoginListener; the three follow-up requests run only
                                // when it is non-null.
                                GetEncPhoneNumberHelper.newInstance().request(mContext, null);

                                GetNaviSettingRequestBuilder getNaviSettingRequestBuilder = new GetNaviSettingRequestBuilder(mContext);
                                getNaviSettingRequestBuilder.build().request(new HttpTaskAp.BaseApListener<NaviSettingBean>() {

                                    @Override
                                    public void onEnd() {
                                        super.onEnd();

                                        // Runs in onEnd of the navi-setting request; it drops the
                                        // cached user info and forces a fresh user-info update.
                                        GetUserInfoHelper.getInstance().clearUserInfo();
                                        GetUserInfoHelper.getInstance().triggerForceUpdateUserInfo();
                                    }

                                    @Override
                                    public void onFinished(HttpResponseAp<NaviSettingBean> ap) {
                                        super.onFinished(ap);
                                        // The settings are saved only when the response error code
                                        // is 0; other codes leave the stored settings as they
                                        // were.
                                        if (ap.getErrorCode() == 0) {
                                            NaviSettingBean input = ap.getInput();
                                            NaviSettingSaver.getInstance().saveNaviSetting(input);
                                        }
                                    }
                                });

                                MapSettingRequesterUtil.getMapSetting(mContext);
                            }
                        }

                    });
        }
    }

    /**
     * LoginListener with empty callbacks that only keeps a context for subclasses; processReLogin
     * overrides onLoginSuccess and reads mContext.
     */
    static class AppContextLoginListener implements LoginListener {

        protected Context mContext = null;

        public AppContextLoginListener(Context context) {
            mContext = context;
        }

        @Override
        public void onLoginSuccess() {

        }

        @Override
        public void onLoginFailed(LogInStatus msg) {

        }
    }

    /**
     * Pager adapter with a single page: getItem returns the same PersonalCenterFragment, built in
     * the constructor, for position 0 and null for any other position, and every title is an empty
     * string.
     */
    static class MineFragmentAdapter extends FragmentStatePagerAdapter {
        List<Fragment> mFragments = new ArrayList<>();

        public MineFragmentAdapter(FragmentManager fm, MineFragment mineFragment) {
            super(fm);

            PersonalCenterFragment personalCenterFragment = PersonalCenterFragment.newInstance();
            mFragments.add(personalCenterFragment);
        }

        @Override
        public Fragment getItem(int position) {

            if (position == 0) {
                return mFragments.get(0);
            }

            return null;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }

}
