/*
 * Hosts a web page inside a fragment and bridges it to native features: phone calls, picking
 * images from the camera or gallery, picking a map point, and returning results to other
 * fragments. The static factories pack arguments into a Bundle. initializeView passes it to
 * parseDataBundle, which fills the fields, and then to initView, which sets up the WebView clients
 * and two JavaScript bridges and loads the URL, sometimes after first fetching a session id.
 * Screens this fragment starts report back through onActivityResult, which answers the pending
 * WebView file callback or the feedback bridge. All exits go through goBack, which is latched by
 * isBack so repeated triggers pop only once; an optional timer posts MSG_FINISH to close the page
 * by itself.
 */
package com.bridevex.birdmap.html.poi_detail;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import com.obnofen.api.maps.model.LatLng;
import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.baselib.os.MultiSimCardSupport;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.broadcast.phone.PhoneProcess;
import com.bridevex.birdmap.handlers.SafeHandler;
import com.bridevex.birdmap.html.HtmlWebChromeClient;
import com.bridevex.birdmap.locversion.view.BaseWebViewClient;
import com.bridevex.birdmap.locversion.view.JavaScriptWebView;
import com.bridevex.birdmap.locversion.view.dataentry.JSFeedBackDataBean;
import com.bridevex.birdmap.locversion.view.impl.FeedbackJavaScriptInterface;
import com.bridevex.birdmap.locversion.view.impl.IFeedbackJSInterface;
import com.bridevex.birdmap.locversion.view.impl.JavaScriptInterfaceBaseImp;
import com.bridevex.birdmap.locversion.view.impl.JavaScriptInterfaceWebImp;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.CMTokenManager;
import com.bridevex.birdmap.net.ap.dataentry.rgeocode.RGeoCodeBean;
import com.bridevex.birdmap.net.ap.dataentry.rgeocode.RGeoCodeResultBean;
import com.bridevex.birdmap.net.ap.utils.RgeocodeHelper;
import com.bridevex.birdmap.ui.MapClickOfRoutePlanningActivity;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.birdmap.ui.fragment.WebBaseFragment;
import com.bridevex.birdmap.ui.fragment.util.GoFragmentHelper;
import com.bridevex.birdmap.util.CallPosHelper;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.util.IllegalStringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PoiWebFragment extends WebBaseFragment implements MineTitleBarLayout.OnBackClickListener {

    /**
     * Delay in milliseconds passed to sendMessageDelayed in initView; 0, or a missing key, means
     * no automatic close.
     */
    public static final String BUNDLE_KILL_TIME = "PoiWebFragment.killtime";

    /**
     * This key and the three below it are filled only by feedbackFragment and are read back in
     * parseDataBundle for the feedback bridge.
     */
    private static final String BUNDLE_KEY_SEARCH_WORD = "Web.feedback.word";
    private static final String BUNDLE_KEY_PIC_PATH = "Web.feedback.picpath";
    private static final String BUNDLE_KEY_RQ_INFO = "Web.feedback.request.info";
    private static final String BUNDLE_KEY_NAVI = "Web.feedback.navi";

    /**
     * parseDataBundle uses this when the title is null or empty, and onReceivedTitle treats it
     * like an empty title, so in the default style the page title replaces it.
     */
    public static final String DEFAULT_TITLE = "正在打开网页";
    /**
     * Compared with the host activity's class name in onGoBack; on a match the whole activity is
     * finished instead of popping this fragment.
     */
    private static final String ORDERACTIVITY = "com.bridevex.jalnovio.act.OrderActivity";

    /**
     * parseTitleBarStyle matches these values with contains, testing yes first, then no, then web.
     */
    public static final String BUNDLE_VAL_TITLEBAR_WEB = "web";
    public static final String BUNDLE_VAL_TITLEBAR_NO = "no";
    public static final String BUNDLE_VAL_TITLEBAR_YES = "yes";
    /**
     * Read with a default of true, so when the key is absent the page loads with no-cache request
     * headers.
     */
    public static final String BUNDLE_NO_CLEARCATCH = "PoiWebFragment.clearcache";
    public static final int REQUEST_CODE_BACK_TAG = 2;

    private static final int RQ_FILE = 1;
    /**
     * Request code for the map point picker started by the feedback bridge's onSelectPoint.
     */
    private static final int RQ_MAP_CHOOSE = 2;

    private static final String BUNDLE_KEY_DELICACY_SHOW = "PoiWebFragment.delicacyshow";
    /**
     * When true, a page file request opens the camera-or-album dialog in uploadPicture; when false
     * it goes straight to the gallery.
     */
    private boolean mDelicacyShow = false;
    private JavaScriptWebView mWebView = null;
    private MineTitleBarLayout mTitleBar = null;
    private String mUrl = "";
    private String mTitle = "";
    private String mData = "";
    private String mBackData = "";
    private String mTitleStyleStr = "";
    private TITLE_BAR_STYLE mTitleStyle = TITLE_BAR_STYLE.defaultstyle;
    private boolean mClearCache = true;
    private String mSearchWord = ""; //意见反馈，搜索的关键字
    private String mPicPath = "";    //意见反馈，图片上传路径
    private JSFeedBackDataBean.RequestInfo mRequestInfo = null;
    private JSFeedBackDataBean.NaviInfo mNaviInfo = null;
    /**
     * Pending callback from the WebView file chooser; each path in onActivityResult, the cancel
     * listener and the camera-permission denial answers it with URIs or null so the page is not
     * left waiting.
     */
    ValueCallback<Uri[]> mFilePathCallBack = null;
    /**
     * Milliseconds before MSG_FINISH closes the page; set from BUNDLE_KILL_TIME.
     */
    private int mKillTime = 0;
    private WebHandler mWebHandler = null;
    /**
     * Request code for the CALL_PHONE permission, matched in onRequestPermissionsResult.
     */
    private final int REQUEST_CODE_PERMISSION_CALL = 6;
    /**
     * Latch set by goBack so that the JS back, the kill timer and the illegal-URL path together
     * trigger at most one pop; onCreate and onDestroyView clear it.
     */
    private boolean isBack;
    /**
     * Number and dialog flag saved by the JS telephone call so the call can be repeated once
     * CALL_PHONE is granted.
     */
    private String mPhoneMumber;
    private String mShowDialog;

    /**
     * Runs on the main looper and reaches the fragment through getReference, returning early when
     * that yields null.
     */
    static class WebHandler extends SafeHandler<PoiWebFragment> {
        public WebHandler(PoiWebFragment target) {
            super(Looper.getMainLooper(), target);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            PoiWebFragment targetRef = getReference();
            if (targetRef == null) {
                return;
            }
            // MSG_FINISH is the only message acted on; initView posts it when the kill time is
            // positive.
            if (msg.what == MSG_FINISH) {
                targetRef.goBack();
            }
        }
    }


    /**
     * yes shows the bar with the argument title, no hides the bar, byweb always takes the page
     * title, and defaultstyle takes the page title only while the argument title is empty or
     * DEFAULT_TITLE.
     */
    enum TITLE_BAR_STYLE {
        yes,
        no,
        byweb,
        defaultstyle
    }

    public static final String TAG_FRAGMENT = "PoiWebFragment.tag";

    /**
     * Request code used when onBackWithData hands JSON results to another fragment through
     * onActivityResult.
     */
    public static final int REQUEST_CODE_WEB = 1;

    public static final String BUNDLE_TITLE = "PoiWebActivity.title";
    public static final int MSG_FINISH = 1;
    public static final String BUNDLE_URL = "PoiWebActivity.url";
    public static final String BUNDLE_DATA = "PoiWebActivity.data";
    /**
     * Key in the result Intent that carries the string under "data" in the JSON the page passes
     * back.
     */
    public static final String BUNDLE_BACK_DATA = "PoiWebActivity.back.data";
    public static final String BUNDLE_TITLEBAR = "PoiWebActivity.titlebar";

    /**
     * Uses the caller's Bundle as it is, so any of the public BUNDLE_ keys may be set directly.
     */
    public static PoiWebFragment newInstance(Bundle bundle) {
        PoiWebFragment fragment = new PoiWebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds the feedback page: the title bar is hidden, and the search word, picture path and
     * last request and navigation info are exposed to the page through the "feedback" bridge.
     */
    public static final PoiWebFragment feedbackFragment(String url, String word, String pic,
                                                        JSFeedBackDataBean.RequestInfo info, JSFeedBackDataBean.NaviInfo info1) {
        PoiWebFragment fragment = new PoiWebFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_URL, url);
        bundle.putString(BUNDLE_KEY_SEARCH_WORD, word);
        bundle.putString(BUNDLE_KEY_PIC_PATH, pic);
        bundle.putParcelable(BUNDLE_KEY_RQ_INFO, info);
        bundle.putParcelable(BUNDLE_KEY_NAVI, info1);
        bundle.putString(BUNDLE_TITLEBAR, BUNDLE_VAL_TITLEBAR_NO);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * bodyData becomes BUNDLE_DATA, which the page can read back through getBundleData.
     */
    public static PoiWebFragment newInstance(final String url, final String title,
                                             final String titlebarStyle, final String bodyData) {
        PoiWebFragment fragment = new PoiWebFragment();
        final Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_URL, url);
        bundle.putString(BUNDLE_TITLE, title);
        bundle.putString(BUNDLE_TITLEBAR, titlebarStyle);
        bundle.putString(BUNDLE_DATA, bodyData);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * No style is given, so parseTitleBarStyle falls back to defaultstyle.
     */
    public static PoiWebFragment newInstance(final String url, final String title) {
        PoiWebFragment fragment = new PoiWebFragment();
        final Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_URL, url);
        bundle.putString(BUNDLE_TITLE, title);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static PoiWebFragment newInstance(final String url, final String title,
                                             final String titlebarStyle) {
        PoiWebFragment fragment = new PoiWebFragment();
        final Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_URL, url);
        bundle.putString(BUNDLE_TITLE, title);
        bundle.putString(BUNDLE_TITLEBAR, titlebarStyle);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * killTime is in milliseconds; for example 5000 closes the page five seconds after initView.
     */
    public static PoiWebFragment newInstance(final String url, final String title,
                                             final String titlebarStyle, int killTime) {
        PoiWebFragment fragment = new PoiWebFragment();
        final Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_URL, url);
        bundle.putString(BUNDLE_TITLE, title);
        bundle.putString(BUNDLE_TITLEBAR, titlebarStyle);
        bundle.putInt(BUNDLE_KILL_TIME, killTime);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * clearcache false loads without the no-cache headers.
     */
    public static PoiWebFragment newInstance(final String url, final String title,
                                             final String titlebarStyle, final boolean clearcache) {
        PoiWebFragment fragment = new PoiWebFragment();
        final Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_URL, url);
        bundle.putString(BUNDLE_TITLE, title);
        bundle.putString(BUNDLE_TITLEBAR, titlebarStyle);
        bundle.putBoolean(BUNDLE_NO_CLEARCATCH, clearcache);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static PoiWebFragment newInstance(final String url, final String title,
                                             final boolean clearcache) {
        PoiWebFragment fragment = new PoiWebFragment();
        final Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_URL, url);
        bundle.putString(BUNDLE_TITLE, title);
        bundle.putBoolean(BUNDLE_NO_CLEARCATCH, clearcache);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Hides the title bar and sets the flag that routes file requests to the camera-or-album
     * dialog.
     */
    public static PoiWebFragment newDelicacyShowInstance(String url, String title) {
        PoiWebFragment fragment = new PoiWebFragment();
        final Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_URL, url);
        bundle.putString(BUNDLE_TITLE, title);
        bundle.putString(BUNDLE_TITLEBAR, BUNDLE_VAL_TITLEBAR_NO);
        bundle.putBoolean(BUNDLE_KEY_DELICACY_SHOW, true);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean isRecreateView() {
        return false;
    }

    @Override
    protected void initializeView(View rootView, Bundle savedInstanceState) {
        // Arguments are parsed before the views are set up, because initView reads the title
        // style, URL and cache flags from the fields.
        init(getArguments(), rootView);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.poi_web_layout;
    }

    @Override
    public void onGoBack() {
        if (checkActivityName(ORDERACTIVITY)) {
            getActivity().finish();
        } else {
            goBack();
        }
    }

    /**
     * Exact match on the fully qualified class name of the host activity.
     */
    private boolean checkActivityName(String activityName) {
        final Activity act = getActivity();
        ComponentName componentName = getActivity().getComponentName();
        String topActivityName = componentName.getClassName();
        if (topActivityName.equals(activityName)) {
            return true;
        }
        return false;
    }

    @Override
    public JavaScriptInterfaceBaseImp getJSInterface() {
        return mJsInterface;
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because initView, which runs later in the lifecycle, may post the
        // kill-timer message to it.
        mWebHandler = new WebHandler(this);
        isBack = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending MSG_FINISH so the timer cannot fire goBack after the fragment is
        // destroyed.
        mWebHandler.removeCallbacksAndMessages(null);
    }

    protected void init(Bundle extras, View rootView) {
        parseDataBundle(extras);
        initView(rootView);
    }

    protected void initView(View rootView) {
        mWebView = (JavaScriptWebView) rootView.findViewById(R.id.webview_main);
        mTitleBar = (MineTitleBarLayout) rootView.findViewById(R.id.titlebar);
        mTitleBar.setOnBackClickListener(this);
        // For byweb and defaultstyle the bar stays visible and its title is filled later by
        // onReceivedTitle.
        if (mTitleStyle.equals(TITLE_BAR_STYLE.no)) {
            mTitleBar.setVisibility(View.GONE);
        } else if (mTitleStyle.equals(TITLE_BAR_STYLE.yes)) {
            mTitleBar.setTitleName(mTitle);
        }
        // One waiting dialog shared by every progress callback of this page.
        final CustomWaitingDialog dialog = CmccWaitingDialogBuilder.buildWaitingDialog(getContext(),
                R.string.sns_dialog_loading, false, null);
        dialog.setCanceledOnTouchOutside(false);

        mWebView.setWebChromeClient(new HtmlWebChromeClient(mWebView) {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Example: with style defaultstyle and argument title DEFAULT_TITLE, a page titled
                // "Help" sets the bar to "Help"; with style yes the argument title stays.
                if (mTitleStyle.equals(TITLE_BAR_STYLE.byweb) || ((mTitle.equals("") || mTitle.equals(DEFAULT_TITLE)) && mTitleStyle.equals(TITLE_BAR_STYLE.defaultstyle))) {
                    mTitleBar.setTitleName(title);
                }
            }


            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallBack, WebChromeClient.FileChooserParams fileChooserParams) {
                // Stored before launching anything so that whichever result or cancel path runs
                // later can answer it.
                mFilePathCallBack = filePathCallBack;
                if (!mDelicacyShow) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/*");
                    // The chosen image comes back to onActivityResult under REQUEST_CODE_ALBUM.
                    startActivityForResult(Intent.createChooser(intent, "File Chooser"), REQUEST_CODE_ALBUM);
                } else {
                    uploadPicture();
                }
                // Returning true tells the WebView that this client will deliver the result
                // through the callback.
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The dialog shows only between 11 and 99 and closes at 100; for example 5 leaves
                // it alone, 40 shows it and 100 dismisses it.
                if (newProgress > 10 && newProgress < 100) {
                    dialog.show();
                }
                if (newProgress == 100) {
                    dialog.dismiss();
                }
            }


        });
        mWebView.setWebViewClient(new BaseWebViewClient() {
            @Override
            public boolean hasErrorTitle(int errCode, String description, String url) {
                // Reports true only when the title bar is hidden, which in this code happens only
                // for style no.
                return mTitleBar.getVisibility() != View.VISIBLE;
            }
        });

        // Page-side calls for back navigation, bundle data and phone calls are routed to this
        // fragment.
        mJsInterface = new JavaScriptInterfaceWebImp(getActivity()) {

            @Override
            protected void onBack() {
                PoiWebFragment.this.goBack();
            }


            @Override
            protected String getBundleData() {
                final Bundle b = PoiWebFragment.this.getArguments();
                // Returns "" only when there are no arguments; if the key is missing, getString
                // gives null.
                return b != null ? b.getString(BUNDLE_DATA) : "";
            }


            @Override
            protected Fragment getWebTargetFragment() {
                return PoiWebFragment.this;
            }

            @Override
            protected void onBackWithData(final JSONObject jsonObj) {
                // JavaScript bridge methods are invoked on a WebView background thread, so
                // fragment manager work and result delivery are posted to the UI thread.
                postUIThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("BACK", jsonObj.toString());
                        final Bundle bundle = new Bundle();
                        String backTag = "";
                        String tag = "";
                        int falg = 0;
                        // Every key is optional; a missing key keeps its default, and a
                        // JSONException stops the remaining parsing, but the Intent is still built
                        // from whatever was read.
                        try {
                            if (jsonObj.has("data")) {
                                bundle.putString(BUNDLE_BACK_DATA, jsonObj.getString("data"));
                            }
                            if (jsonObj.has("backtag")) {
                                backTag = jsonObj.getString("backtag");
                            }
                            if (jsonObj.has("tag")) {
                                tag = jsonObj.getString("tag");
                            }
                            if (jsonObj.has("backflag")) {
                                falg = jsonObj.getInt("backflag");
                            }
                        } catch (JSONException e) {
                            mHtmlJsLogger.error("Not well-formed data for json");
                        }

                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        // With a backtag, the page asks to return to a named back stack entry
                        // instead of just this one.
                        if (!StringUtils.isBlank(backTag)) {
                            //等待指定fragment返回，根据tag向前查找
                            final FragmentManager fm = getActivity().getSupportFragmentManager();
                            boolean flag = false;
                            int count = fm.getBackStackEntryCount();
                            // Scans from the oldest entry; backflag 1 pops that entry too.
                            // Example: stack A,B,C with backtag "B" and backflag 1 leaves A; with
                            // backflag 0 it leaves A,B.
                            for (int i = 0; i < count; i++) {
                                String name = fm.getBackStackEntryAt(i).getName();
                                if (backTag.equals(name)) {
                                    fm.popBackStackImmediate(backTag, (falg == 1) ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
                                    flag = true;
                                    break;
                                }
                            }
                            // When no entry carries that name, only this page is popped.
                            if (!flag) {
                                PoiWebFragment.this.goBack();
                            }
                            // The result goes to the fragment found by tag if there is one, and
                            // otherwise to the target fragment.
                            if (!StringUtils.isBlank(tag)) {
                                Fragment f = fm.findFragmentByTag(tag);
                                if (f != null) {
                                    Log.d("BACK", "find tag" + f.getClass().getName());
                                    f.onActivityResult(REQUEST_CODE_WEB, Activity.RESULT_OK, intent);
                                    return;
                                }
                            }
                            Fragment f = PoiWebFragment.this.getTargetFragment();
                            if (f != null) {
                                Log.d("BACK", "using target" + f.getClass().getName());
                                f.onActivityResult(REQUEST_CODE_WEB, Activity.RESULT_OK, intent);
                            }
                            return;
                        }

                        // Without a backtag the target fragment gets the result before this page
                        // is popped.
                        Fragment f = PoiWebFragment.this.getTargetFragment();
                        if (f != null) {
                            f.onActivityResult(REQUEST_CODE_WEB, Activity.RESULT_OK, intent);
                        }
                        PoiWebFragment.this.goBack();
                    }
                });
            }

            @Override
            protected void telephone(String phoneNumber, String showDialog, String extra) {
                mPhoneMumber = phoneNumber;
                mShowDialog = showDialog;
                if (PoiWebFragment.this.checkCallPermission()) {
                    super.telephone(phoneNumber, showDialog, extra);
                } else {
                    return;
                }
            }
        };

        // Feeds the values parsed from the feedback arguments to the page; onSelectPoint opens the
        // map picker, whose result arrives under RQ_MAP_CHOOSE.
        mFeedbackJs = new FeedbackJavaScriptInterface(getContext(), mWebView) {
            @Override
            public String onKeyWord() {
                return mSearchWord;
            }

            @Override
            public void onBack() {
                PoiWebFragment.this.goBack();
            }

            @Override
            public String onPicPath() {
                return mPicPath;
            }

            @Override
            public JSFeedBackDataBean.RequestInfo onLastRequestInfo() {
                return mRequestInfo;
            }

            @Override
            public JSFeedBackDataBean.NaviInfo onLastNaviInfo() {
                return mNaviInfo;
            }

            @Override
            public void onSelectPoint() {
                Intent intent = new Intent(PoiWebFragment.this.getActivity(), MapClickOfRoutePlanningActivity.class);
                PoiWebFragment.this.startActivityForResult(intent, RQ_MAP_CHOOSE);
            }
        };

        mWebView.addJavascriptInterface(mJsInterface);
        // The feedback bridge is exposed to page scripts under the name "feedback".
        mWebView.addJavascriptInterface(mFeedbackJs, "feedback");
        mJsInterface.setWebView(mWebView);

        // An illegal URL shows a toast and leaves the page without loading anything.
        if (IllegalStringUtil.isWebUrlLegal(mUrl)) {

            // For this fixed title the URL is loaded as given, with no session id added.
            if (mTitle.equals("和地图")) {
                if (mClearCache) {
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    extraHeaders.put("Pragma", "no-cache");
                    extraHeaders.put("Cache-Control", "no-cache");
                    mWebView.loadUrl(mUrl, extraHeaders);
                } else {
                    mWebView.loadUrl(mUrl);
                }
            } else if (!mUrl.contains("sid")) {
                if (CMLoginManager.instance().isLogin()) {
                    String phoneNum = CMLoginManager.instance().getMsisdn();
                    if (!TextUtils.isEmpty(phoneNum)) {
                        CMTokenManager.instance().autoFetch(phoneNum, new CMTokenManager.CMTokenListener() {
                            @Override
                            public void onSuccess(String sid) {
                                loadWebView(sid);
                            }

                            @Override
                            public void onError(int errorCode, String errorMsg) {
                                loadWebView(null);
                            }
                        });
                    } else {
                        loadWebView(null);
                    }
                } else {
                    loadWebView(null);
                }
            } else {
                loadWebView(null);
            }
        } else {
            Toast.makeText(getActivity(), R.string.default_illegal_url, Toast.LENGTH_LONG).show();
            goBack();
        }
        // Called right after the load is started, which may be before an asynchronous token-based
        // load has begun.
        mJsInterface.onCreate();

        // Zero or negative values skip the timer.
        if (mKillTime > 0) {
            Message msg = mWebHandler.obtainMessage(MSG_FINISH);
            mWebHandler.sendMessageDelayed(msg, mKillTime);
        }
    }

    /**
     * Returns true when CALL_PHONE is already granted; otherwise it requests the permission
     * through the host activity and returns false.
     */
    public boolean checkCallPermission() {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_PERMISSION_CALL);
            return false;
        }
    }

    private void loadWebView(String sid) {
        // Example: "page?a=1" with sid "x" becomes "page?a=1&sid=x"; a null or empty sid leaves
        // the URL unchanged.
        if (!TextUtils.isEmpty(sid)) {
            mUrl = Uri.parse(mUrl).buildUpon().appendQueryParameter("sid", sid).build().toString();
        }
        // The no-cache headers ask the server and any caches along the way for a fresh copy.
        if (mClearCache) {
            Map<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("Pragma", "no-cache");
            extraHeaders.put("Cache-Control", "no-cache");
            mWebView.loadUrl(mUrl, extraHeaders);
        } else {
            mWebView.loadUrl(mUrl);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mNaviInfo != null) {
            if (mNaviInfo.getStart().equals("我的位置")) {
                final CustomWaitingDialog dialog = CmccWaitingDialogBuilder.buildWaitingDialog(getContext(),
                        R.string.sns_dialog_loading, false, null);

                dialog.setCanceledOnTouchOutside(false);

                RgeocodeHelper.newInstance().request(getActivity(), new LatLng(mNaviInfo.getStartLat(), mNaviInfo.getStartLon()), new RgeocodeHelper.OnRgeocodeListenner() {
                    @Override
                    public void onReqRecived(RGeoCodeResultBean resultBean) {
                        // Takes the first geocode result; the label stays as it is when that entry
                        // is null.
                        final RGeoCodeBean rGeoCodeBean = resultBean.getResult().get(0);
                        if (rGeoCodeBean != null) {
                            mNaviInfo.setStart(rGeoCodeBean.getDesc());
                        }
                    }

                    @Override
                    public void onReqStart() {
                        // The waiting dialog is tied to the request's start and end callbacks;
                        // onReqError leaves the start unchanged.
                        dialog.show();
                    }

                    @Override
                    public void onReqEnd() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onReqError() {
                    }
                });
            }
        }
    }

    private void parseDataBundle(final Bundle extras) {
        // With no arguments the fields keep their initial values, including an empty URL, which
        // then decides the legality check in initView.
        if (extras == null) {
            return;
        }
        mUrl = extras.getString(BUNDLE_URL);
        mTitle = extras.getString(BUNDLE_TITLE);
        // Example: null or "" becomes DEFAULT_TITLE; any other title is kept as given.
        mTitle = mTitle == null || mTitle.equals("") ? DEFAULT_TITLE : mTitle;
        mData = extras.getString(BUNDLE_DATA);
        mData = mData == null ? "" : mData;
        mTitleStyleStr = extras.getString(BUNDLE_TITLEBAR);
        mTitleStyle = parseTitleBarStyle(mTitleStyleStr);
        // Default true, matching the field's initial value.
        mClearCache = extras.getBoolean(BUNDLE_NO_CLEARCATCH, true);
        mKillTime = extras.getInt(BUNDLE_KILL_TIME, 0);
        mDelicacyShow = extras.getBoolean(BUNDLE_KEY_DELICACY_SHOW, false);

        mSearchWord = extras.getString(BUNDLE_KEY_SEARCH_WORD, "");
        mPicPath = extras.getString(BUNDLE_KEY_PIC_PATH, "");
        // The Parcelable fields are set only when present, so they stay null for fragments that
        // were not built by feedbackFragment.
        if (extras.containsKey(BUNDLE_KEY_RQ_INFO)) {
            mRequestInfo = extras.getParcelable(BUNDLE_KEY_RQ_INFO);
        }
        if (extras.containsKey(BUNDLE_KEY_NAVI)) {
            mNaviInfo = extras.getParcelable(BUNDLE_KEY_NAVI);
        }
    }

    private TITLE_BAR_STYLE parseTitleBarStyle(String titlebarStyleStr) {
        // Examples: "yes" gives yes, "no" gives no, "byweb" gives byweb, and null or "" gives
        // defaultstyle; a value containing both "yes" and "no" gives yes because yes is tested
        // first.
        if (titlebarStyleStr == null || titlebarStyleStr.equals("")) {
            return TITLE_BAR_STYLE.defaultstyle;
        }
        if (titlebarStyleStr.contains(BUNDLE_VAL_TITLEBAR_YES)) {
            return TITLE_BAR_STYLE.yes;
        }
        if (titlebarStyleStr.contains(BUNDLE_VAL_TITLEBAR_NO)) {
            return TITLE_BAR_STYLE.no;
        }
        if (titlebarStyleStr.contains(BUNDLE_VAL_TITLEBAR_WEB)) {
            return TITLE_BAR_STYLE.byweb;
        }

        return TITLE_BAR_STYLE.defaultstyle;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are dispatched by request code; other results only answer a
        // pending file request.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ALBUM:
                    // The gallery result is a single content Uri; without one, null is passed so
                    // the WebView file request still completes.
                    if (data != null && data.getData() != null) {
                        mFilePathCallBack.onReceiveValue(new Uri[]{data.getData()});
                    } else {
                        mFilePathCallBack.onReceiveValue(null);
                    }
                    break;

                case RQ_MAP_CHOOSE:
                    // The picker returns a POI under the "POI" extra; its longitude, latitude and
                    // address go back to the page through the feedback bridge.
                    if (data.getExtras() != null) {
                        POI poi = (POI) data.getSerializableExtra("POI");
                        mFeedbackJs.selectPointComplete(poi.getLongitude(), poi.getLatitude(), poi.getmAddr());
                    }
                    break;
                case REQUEST_CODE_CAMERA:
                    // takePhoto set the path before starting the camera; a media scan is requested
                    // for the file, and the path is kept as the last photo so the next camera
                    // choice deletes it.
                    if (!TextUtils.isEmpty(mCurrentPhotoPath)) {
                        File f = new File(mCurrentPhotoPath);
                        Uri contentUri = Uri.fromFile(f);
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
                        getActivity().sendBroadcast(mediaScanIntent);
                        mLastPhothPath = mCurrentPhotoPath;
                        mFilePathCallBack.onReceiveValue(new Uri[]{Uri.fromFile(f)});
                    }
                    break;
            }
        } else {
            // A cancelled gallery or camera pick answers null so the page's file input is
            // released.
            if (requestCode == REQUEST_CODE_ALBUM || requestCode == REQUEST_CODE_CAMERA) {
                mFilePathCallBack.onReceiveValue(null);
            }
        }
    }

    @Override
    public void goBackFragment() {
        // When nested in a parent fragment, back navigation acts on the parent's fragment manager
        // rather than this fragment's own.
        Fragment pf = getParentFragment();
        if (pf == null) {
            super.goBackFragment();
        } else if (pf.getFragmentManager() != null) {
            GoFragmentHelper.goBackFragment(pf.getFragmentManager());
        }
    }

    @Override
    public void goBack() {
        // Only the first call goes through; later calls do nothing until isBack is cleared.
        if (!isBack) {
            super.goBack();
            isBack = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the latch so a view created again can go back once more.
        isBack = false;
    }


    private JavaScriptInterfaceWebImp mJsInterface = null;
    private IFeedbackJSInterface mFeedbackJs = null;

    /**
     * Absolute path of the file the camera is asked to write, set by takePhoto.
     */
    private String mCurrentPhotoPath;
    private static final int REQUEST_CODE_ALBUM = 3;
    private static final int REQUEST_CODE_CAMERA = 4;
    private static final int REQUEST_CODE_PERMISSION_CAMERA = 5;
    /**
     * Path of the last photo passed to the page; the next camera choice deletes this file first.
     */
    private String mLastPhothPath;
    private Thread mThread;
    /**
     * Receives the message sent after the old photo is deleted and starts the camera on this
     * handler's thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            takePhoto();
        }
    };

    /**
     * Lets the user pick camera or album for a page file request; dismissing the dialog answers
     * the pending callback with null.
     */
    public void uploadPicture() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("请选择图片上传方式");
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mFilePathCallBack != null) {
                    mFilePathCallBack.onReceiveValue(null);
                    mFilePathCallBack = null;
                }
                if (mFilePathCallBack != null) {
                    mFilePathCallBack.onReceiveValue(null);
                    mFilePathCallBack = null;
                }
            }
        });
        builder.setPositiveButton("相机", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // When an earlier photo exists it is deleted on a worker thread, and the camera is
                // started through mHandler afterwards.
                if (!TextUtils.isEmpty(mLastPhothPath)) {
                    mThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            File file = new File(mLastPhothPath);
                            if (file != null) {
                                file.delete();
                            }
                            mHandler.sendEmptyMessage(1);
                        }
                    });
                    mThread.start();
                } else {
                    // On the first photo the camera permission is checked; if it has to be
                    // requested, onRequestPermissionsResult starts the camera once it is granted.
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_PERMISSION_CAMERA);
                    } else {
                        takePhoto();
                    }
                }
            }
        });
        builder.setNegativeButton("相册", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                chooseAlbumPic();
            }
        });
        builder.create().show();
    }

    private void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String uuid = String.valueOf(UUID.randomUUID());
        // A random UUID gives each capture its own file in the app's external pictures directory.
        File f = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), uuid + "_upload.png");
        // From Android N on, file Uris passed to other apps are rejected, so a FileProvider
        // content Uri with a read grant is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(getActivity(), "com.bridevex.birdmap.fileProvider", f);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        } else {
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        }
        // Saved before startActivityForResult because the camera result Intent does not carry the
        // path.
        mCurrentPhotoPath = f.getAbsolutePath();
        // 启动相机
        startActivityForResult(takePictureIntent, REQUEST_CODE_CAMERA);

    }

    /**
     * Uses the same request code as the page chooser, so onActivityResult handles both the same
     * way.
     */
    private void chooseAlbumPic() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Image Chooser"), REQUEST_CODE_ALBUM);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Empty results, as from an interrupted request, are ignored.
        if (grantResults == null || grantResults.length == 0) {
            return;
        }
        if (requestCode == REQUEST_CODE_PERMISSION_CAMERA) {
            // When camera access is granted the camera starts; when it is denied the file request
            // is answered with null and a dialog offers this app's settings page.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            } else {
                if (mFilePathCallBack != null) {
                    mFilePathCallBack.onReceiveValue(null);
                    mFilePathCallBack = null;
                }
                new AlertDialog.Builder(getActivity()).setTitle("无法拍照")
                        .setMessage("您未授予拍照权限")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                                startActivity(intent);
                            }
                        }).create().show();
                return;
            }
        } else if (requestCode == REQUEST_CODE_PERMISSION_CALL) {
            // Once CALL_PHONE is granted, the call saved by the JS telephone handler is repeated;
            // a denial does nothing.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                telephone(mPhoneMumber, mShowDialog);
            } else {
                return;
            }
        }
    }

    /**
     * With showDialog "true" a confirmation dialog shows the number on its call button, and any
     * other value dials at once; an empty number falls back to CallPosHelper.getCallNumberStart().
     */
    protected void telephone(String number, String showDialog) {
        if (showDialog.equals("true")) {
            // Set only on the dialog path, before the user confirms.
            MapStatic.isCarAssistance = true;
            final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View v = inflater.inflate(R.layout.webtelephonedialog, null);
            dialog.setContentView(v);
            Button telephoneButton = (Button) v.findViewById(R.id.telephone);
            Button cancelButton = (Button) v.findViewById(R.id.cancel);
            telephoneButton.setText(number);
            telephoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The call is placed 100 ms after the dialog is dismissed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final MultiSimCardSupport multiSimCardSupport = MultiSimCardSupport.instance();
                            if (TextUtils.isEmpty(number)) {
                                multiSimCardSupport.makePhoneCall(CallPosHelper.getCallNumberStart(), getActivity());
                            } else {
                                multiSimCardSupport.makePhoneCall(number, getActivity());
                            }
                            // Marks the call as started from inside the app, on both the dialog
                            // path and the direct path.
                            PhoneProcess.getIntance().setOneKeyType(PhoneProcess.OneKeyType.INSIDE_PROCESS);

                        }
                    }, 100);
                }
            });
            cancelButton.setText("取消");
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            final MultiSimCardSupport multiSimCardSupport = MultiSimCardSupport.instance();
            if (TextUtils.isEmpty(number)) {
                multiSimCardSupport.makePhoneCall(CallPosHelper.getCallNumberStart(), getActivity());
            } else {
                multiSimCardSupport.makePhoneCall(number, getActivity());
            }
            PhoneProcess.getIntance().setOneKeyType(PhoneProcess.OneKeyType.INSIDE_PROCESS);
        }
    }

}
