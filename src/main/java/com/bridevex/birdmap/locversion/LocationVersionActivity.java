/*
 * Shows a web page named by the launching Intent in a script-enabled web view under a title bar
 * that follows the page title unless the notitle extra is set. onCreate runs initData, initView
 * and loadWebView in that order because the view setup reads the status extra and loading needs
 * the web view. Same-host links reload in place with the ku parameter and the request headers. The
 * nested interface class forwards page actions and records each one as user behavior. Leaving
 * notifies an optional HtmlBridge, and the right button shows the POIs from WebPoiSaveClass on a
 * map.
 */
package com.bridevex.birdmap.locversion;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.dm.DmDataStorage;
import com.bridevex.birdmap.html.HtmlWebChromeClient;
import com.bridevex.birdmap.locversion.data.SearchOptions;
import com.bridevex.birdmap.locversion.data.UserBehave;
import com.bridevex.birdmap.locversion.data.WebPOI;
import com.bridevex.birdmap.locversion.util.LocVersionHelper;
import com.bridevex.birdmap.locversion.view.BaseWebViewClient;
import com.bridevex.birdmap.locversion.view.JavaScriptWebView;
import com.bridevex.birdmap.locversion.view.impl.JavaScriptInterfaceWebImp;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.RightImageBtnTitleBar;
import com.bridevex.minimap.MapPoiActivity;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.data.PoiList;
import com.bridevex.minimap.data.util.POI2WebPOIParserHelper;
import com.bridevex.minimap.stackmanager.BaseActivity;
import com.bridevex.minimap.util.PhoneUtil;

public class LocationVersionActivity extends BaseActivity implements
        MineTitleBarLayout.OnBackClickListener , MineTitleBarLayout.OnRightBtnClickedListener {

    /**
     * Keys of the launching Intent's extras: initData reads the URL, JSON and status keys, the
     * title logic reads notitle, and finish reads the callback key.
     */
    public static final String LOADING_URL_TAG = "loading_url";
    public static final String LOADING_JSON_TAG = "jsonString";
    public static final String BUNDLE_ACT_DIRECT_FINISH = "isfinish";
    public static final String LOADING_CALLBACK = "loading_callback";
    public static final String LOADING_NOTITLE = "notitle";
    public static final String LOADING_STATUS = "status";
    public static final String LOADING_STATUS_MAPBUTTON = "mapButton";

    private RightImageBtnTitleBar mTitlebar = null;
    private JavaScriptWebView mWebView = null;
    private String mURL;
    private String mStatus;
    /**
     * Passed to the page through loadingCoupon; initData overwrites it with the JSON extra, which
     * is null when that extra is missing.
     */
    private String mWebJsonString = "";
    private LocalVersionWebInterface mWebInterface = null;

    /**
     * Looked up in DmDataStorage under the callback key; finish calls it as the page closes.
     */
    public interface HtmlBridge {
        void newHtmlFinished();
    }

    @Override
    protected void handleIntent(Intent intent) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_version_layout);
        initData();
        initView();
        loadWebView();
    }

    /**
     * System back first walks back through page history and leaves only when no history remains.
     */
    @Override
    public void onBackPressed() {
        goSelfBack();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }

    private void goSelfBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            goBack();
        }
    }

    /**
     * Halts loading and detaches the client before leaving, so later page events no longer reach
     * mWebViewClient and its title updates.
     */
    protected boolean goBack() {
        mWebView.stopLoading();
        mWebView.clearView();
        mWebView.setWebViewClient(null);
        return super.goBack();
    }

    /**
     * Every exit path ends here, including closeContainer; with no callback extra or no stored
     * bridge, the notification is skipped.
     */
    public void finish() {
        String callbackStr = getIntent().getStringExtra(LOADING_CALLBACK);
        if (callbackStr != null) {
            HtmlBridge bridge = (HtmlBridge) DmDataStorage.getInstance()
                    .getData(callbackStr);
            if (bridge != null) {
                bridge.newHtmlFinished();
            }
        }
        super.finish();
    }

    private void initView() {
        mTitlebar = (RightImageBtnTitleBar) this.findViewById(R.id.titlebar);
        mTitlebar.setOnBackClickListener(this);
        mTitlebar.setImageBtnOnclickListenner(this);
        if (getIntent().getBooleanExtra(LOADING_NOTITLE, false)) {
            mTitlebar.setTitleName(""); // 不显示标题时,设置为 ""
        }
        // Any non-empty status value shows the map button, not only the mapButton constant.
        mTitlebar.setImageBtnVisible(TextUtils.isEmpty(mStatus) ? View.INVISIBLE : View.VISIBLE); // 设置地图按钮是否可见

        mWebView = (JavaScriptWebView) findViewById(R.id.webview);
        mWebInterface = new LocalVersionWebInterface(this, mWebView);
        // With the app cache off, LOAD_CACHE_ELSE_NETWORK still serves cached resources, even
        // expired ones, and uses the network only when nothing is cached.
        mWebView.getSettings().setAppCacheEnabled(false);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        mWebView.addJavascriptInterface(mWebInterface);
        mWebView.setWebViewClient(mWebViewClient);

        // The title comes from both this callback and onPageFinished, and both skip it when
        // notitle is set, so the blank title set above remains.
        mWebView.setWebChromeClient(new HtmlWebChromeClient(mWebView) {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (!LocationVersionActivity.this.getIntent().getBooleanExtra(LOADING_NOTITLE, false)) {
                    mTitlebar.setTitleName(title);
                }
                super.onReceivedTitle(view, title);
            }

        });
    }

    private void initData() {
        mURL = this.getIntent().getStringExtra(LOADING_URL_TAG);
        mWebJsonString = this.getIntent().getStringExtra(LOADING_JSON_TAG);
        mStatus = this.getIntent().getStringExtra(LOADING_STATUS);

    }

    /**
     * A missing or empty URL leaves the page blank; otherwise the first load gets the same ku
     * parameter and headers as later in-place loads.
     */
    private void loadWebView() {
        if (TextUtils.isEmpty(mURL)) {
            return;
        } else {
            mWebView.loadUrl(LocVersionHelper.urlAddKu(mURL),LocVersionHelper.getHeaderMap());
        }
    }

    private WebViewClient mWebViewClient = new BaseWebViewClient() {

        // The host check compares against the starting URL, not the current page, and non-network
        // schemes bypass it and reload in place. Because both branches return true, the web view
        // never loads a URL by itself, so each page it shows carries ku and the headers.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 外站链接交给系统浏览器: 不带 ku 和头信息, 也不在带脚本接口的本页打开
            if (URLUtil.isNetworkUrl(url) && !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(mURL).getHost())) {
                PhoneUtil.gotoWeb(LocationVersionActivity.this, url);
                return true;
            }
            view.loadUrl(LocVersionHelper.urlAddKu(url),LocVersionHelper.getHeaderMap());
            return true;
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!LocationVersionActivity.this.getIntent().getBooleanExtra(LOADING_NOTITLE, false)) {
                mTitlebar.setTitleName(view.getTitle());
            }
        }

        @Override
        public boolean hasErrorTitle(int errorCode, String description,
                                     String failingUrl) {
            return false;
        }
    };

    /**
     * Each action override runs the base behavior first and then logs a locshop event with the
     * current URL stripped of ku and an action name; openNewPage instead opens through
     * LocVersionHelper without the base call.
     */
    class LocalVersionWebInterface extends JavaScriptInterfaceWebImp {

        public LocalVersionWebInterface(BaseActivity activity,
                                        JavaScriptWebView view) {
            super(activity, view);
        }

        @Override
        protected void poisDisplay(WebPOI[] pois) {
            super.poisDisplay(pois);
            // 用户行为
            UserBehave.instance().behave("locshop",LocVersionHelper.urlRemoveKu(mWebView.getUrl()), "pois");
        }

        @Override
        protected void naviToDestination(WebPOI poi) {
            super.naviToDestination(poi);
            // 用户行为
            UserBehave.instance().behave("locshop",LocVersionHelper.urlRemoveKu(mWebView.getUrl()), "navito");
        }

        @Override
        protected void search(SearchOptions options) {
            super.search(options);
            // 用户行为
            UserBehave.instance().behave("locshop",LocVersionHelper.urlRemoveKu(mWebView.getUrl()), "search");
        }

        @Override
        protected void collect(WebPOI poi) {
            super.collect(poi);
            // 用户行为
            UserBehave.instance().behave("locshop",LocVersionHelper.urlRemoveKu(mWebView.getUrl()), "collect");
        }


        @Override
        protected void share(WebPOI poi) {
            super.share(poi);
            // 用户行为
            UserBehave.instance().behave("locshop",LocVersionHelper.urlRemoveKu(mWebView.getUrl()), "share");
        }

        @Override
        protected void telephone(String phone,String shopName,String address) {
            super.telephone(phone,shopName,address);
            // 用户行为
            UserBehave.instance().behave("locshop",LocVersionHelper.urlRemoveKu(mWebView.getUrl()), "contactphone");
        }

        @Override
        protected void openNewPage(String url) {
            LocVersionHelper.openNewPage(LocationVersionActivity.this, url);
            // 用户行为
            UserBehave.instance().behave("locshop",LocVersionHelper.urlRemoveKu(mWebView.getUrl()), "changeweb");
        }

        /**
         * Posted to mMainHandler so the web view is touched on its own thread, whatever thread the
         * page call arrives on.
         */
        @Override
        protected void clearWebViewHistroy() {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.clearHistory();
                }
            });
        }

        /**
         * Performs the same teardown as goBack and then calls finish, which also notifies the
         * HtmlBridge.
         */
        @Override
        protected void closeContainer() {
            mMainHandler.post(new Runnable() {

                @Override
                public void run() {
                    mWebView.stopLoading();
                    mWebView.clearView();
                    mWebView.setWebViewClient(null);
                    LocationVersionActivity.this.finish();
                }

            });
        }

        @Override
        protected String loadingCoupon() {
            return mWebJsonString;
        }
    }

    @Override
    public void onRightBtnClicked(View v) {
        goMapShowPOIS();
    }

    /**
     * Requires WebPoiSaveClass to hold an array, because the loop reads it directly. The map
     * screen receives those POIs twice, as the WebPOI array and as a PoiList converted entry by
     * entry, along with the current title.
     */
    private void goMapShowPOIS() {
        Intent i = new Intent(this, MapPoiActivity.class);
        Bundle b = new Bundle();
        b.putBoolean("maplevel_show_allpoints", true);
        b.putInt("FromActivity", 14);
        b.putParcelableArray("show_poi_on_map_data", WebPoiSaveClass.getInstance().getWebPOIS());
        b.putString("title", mTitlebar.getTitleName().toString());
        PoiList pList = new PoiList();
        for (WebPOI webPoi : WebPoiSaveClass.getInstance().getWebPOIS()) {
            POI mPoi = new POI();
            POI2WebPOIParserHelper.webPOItoPOI(webPoi, mPoi);
            pList.add(mPoi);
        }
        b.putSerializable("poilist", pList);
        i.putExtras(b);
        startExistingActivity(i);
    }

    /**
     * The title bar back button leaves at once without walking page history.
     */
    @Override
    public void onGoBack() {
        goBack();
    }
}
