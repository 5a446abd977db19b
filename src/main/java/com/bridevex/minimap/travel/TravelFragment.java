/*
 * Shows a travel web page inside a fragment. The title bar's right button opens a city picker. On
 * view setup it starts an asynchronous service-URL request and at once loads the last cached URL,
 * or the bundled asset page when nothing is cached. When a non-blank URL arrives, it gets a "sid"
 * session parameter; it is then loaded fresh and cached if it differs from the current page,
 * otherwise the JavaScript interface is asked to reload. mBundleData is shared with the page
 * through the JavaScript interface, and mRequester holds the one in-flight request, which is
 * aborted before any new request and on stop.
 */
package com.bridevex.minimap.travel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.cache.TravelUrlDataCache;
import com.bridevex.birdmap.dm.DmDataStorage;
import com.bridevex.birdmap.locversion.LocationVersionActivity;
import com.bridevex.birdmap.locversion.util.LocVersionHelper;
import com.bridevex.birdmap.locversion.view.JavaScriptWebView;
import com.bridevex.birdmap.locversion.view.impl.JavaScriptInterfaceBaseImp;
import com.bridevex.birdmap.locversion.view.impl.JavaScriptInterfaceWebImp;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.builder.map_config.ServiceUrlRequesterBuilder;
import com.bridevex.birdmap.net.ap.dataentry.map_config.ServiceUrlResultBean;
import com.bridevex.birdmap.net.ap.listenner.ApHandlerListener;
import com.bridevex.birdmap.net.ap.requester.map_config.ServiceUrlRequester;
import com.bridevex.birdmap.ui.CommonWhiteTitleBarLayout;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.fragment.WebBaseFragment;
import com.bridevex.dataset.dao.cityinfo.City;
import com.bridevex.minimap.SwitchCityActivity;
import com.bridevex.minimap.chama.ChaMaUtil;
import com.bridevex.minimap.util.RedMarkUtil;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TravelFragment extends WebBaseFragment {
    private static final Logger logger = LoggerFactory.getLogger(TravelFragment.class);
    public static final String TAG_FRAGMENT = "TravelFragment";
    public static final String TABVIEW_LABEL_DRIVE = "city_drive_url";

    /**
     * URL type passed to the service-URL requester to select which page URL the server returns.
     */
    private static final String TRAVLE_URL = "love_car";
    /**
     * Fallback page loaded at start when the URL cache holds no entry.
     */
    public static final String PRELOAD_TRAVEL = "file:///android_asset/love_car/index.html";
    private static final String SPLIT_SEP = "@";

    private CommonWhiteTitleBarLayout mTitleBar = null;
    private JavaScriptWebView mWebView = null;
    private WebViewClient mWebviewClient=null;
    /**
     * Data handed to the page through getBundleData; it is taken from the cache entry at start and
     * replaced by each successful response.
     */
    private String mBundleData = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static TravelFragment newInstance() {
        return new TravelFragment();
    }

    @Override
    protected boolean isRecreateView() {
        return false;
    }

    @Override
    protected void initializeView(View view, Bundle savedInstanceState) {
        // initView must run first because loadUrlForStart uses mWebView and mJsInterface, which
        // initView wires up.
        initView(view);
        loadUrlForStart();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        setChuXingClicked();
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onStop() {
        // Drops any pending URL request and nulls the field, so a later request starts with no
        // requester outstanding.
        if(mRequester != null) {
            mRequester.abort();
            mRequester = null;
        }
        super.onStop();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ChaMaUtil.instance().monEvent(activity, "TC", "出行首页", "", "", "", "", "", "");
    }

    @Override
    public int getLayoutResource() {
        return R.layout.frag_travel;
    }

    @Override
    public com.bridevex.birdmap.locversion.view.impl.JavaScriptInterfaceBaseImp getJSInterface() {
        return mJsInterface;
    }

    @Override
    public void onRootViewLayoutDone(View mRootView,Bundle savedInstanceState) {
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10001 is the request code used by gotoSwitchCity; the picked City arrives under
        // "selectcityinfo", its name goes on the right button, and a new request runs even when no
        // city extra came back.
        if (requestCode == 10001 && data != null) {
            Serializable obj = data.getSerializableExtra("selectcityinfo");
            City cityinfo = null;
            if (obj != null) {
                cityinfo = (City) obj;
                mTitleBar.setRightBtnText(cityinfo.getCity());
            }
            if(mRequester != null) {
                mRequester.abort();
                mRequester = null;
            }
            request();
            return;
        }

        // A successful result for request code 35 is consumed here and not passed on; every other
        // result goes to the base class.
        if(requestCode == 35  && Activity.RESULT_OK ==resultCode){
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public void initView(View mview) {
        mTitleBar = (CommonWhiteTitleBarLayout) mview
                .findViewById(R.id.titlebar);
        mWebView = (JavaScriptWebView) mview.findViewById(R.id.webview);
        mTitleBar.setOnBackClickListener(new MineTitleBarLayout.OnBackClickListener() {
            @Override
            public void onGoBack() {
               goBack();
            }
        });
        mTitleBar.setTitleName(R.string.py_chuxing);
       mTitleBar.setBtnOnclickListenner(new MineTitleBarLayout.OnRightBtnClickedListener() {
            @Override
            public void onRightBtnClicked(View view) {
                gotoSwitchCity();
            }
        });
        initWebView();
    }

    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        // Every navigation is loaded in this same WebView rather than being handed to another app.
        mWebviewClient =new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        };
        // The interface is registered and given its WebView and activity before its onCreate is
        // called.
        mWebView.addJavascriptInterface(mJsInterface);
        mJsInterface.setWebView(mWebView);
        mJsInterface.setActivity(getActivity());
        mWebView.setWebViewClient(mWebviewClient);
        mJsInterface.onCreate();
    }

    /**
     * The request runs asynchronously while the cached or bundled page shows at once; e.g. on
     * first launch the asset page loads, then the response loads the server URL without cache.
     */
    private void loadUrlForStart() {
        if(mRequester !=null){
            mRequester.abort();
            mRequester =null;
        }
        request();

        TravelUrlDataCache.UrlDataBean bean = getLastCacheInfo();
        if(bean == null) {
            loadUrl(PRELOAD_TRAVEL, true);
        } else {
            mBundleData = bean.getData();
            loadUrl(bean.getUrl(), true);
        }
    }

    /**
     * The request in flight; null when none is pending.
     */
    ServiceUrlRequester mRequester;
    private void request() {
        mRequester =new ServiceUrlRequesterBuilder(getContext())
                .useLocation().useSwitchCity()
                .setUrlType(TRAVLE_URL)
                .build();

        mRequester.request(new ApHandlerListener<Context, ServiceUrlResultBean>(getContext()) {
            @Override
            public void onUIError(Exception e, int i) {

            }

            @Override
            public void onUIEnd() {

            }

            @Override
            public void onUIStart() {

            }

            @Override
            public void onUIFinished(HttpResponseAp<ServiceUrlResultBean> responseAp) {
                // A null response, null bean or blank URL is ignored, leaving the current page as
                // it is.
                if(responseAp==null){
                    return;
                }
                ServiceUrlResultBean bean = responseAp.getInput();
                if(bean == null) {
                    return;
                }
                String url = bean.getUrl();
                if (!StringUtils.isBlank(url)) {
                    logger.debug("requested travel url:" + url);
                    mBundleData = bean.getData();
                    Uri.Builder builder = Uri.parse(url).buildUpon();
                    // Appends the current session id as a "sid" query parameter, keeping any
                    // parameters the URL already has.
                    builder.appendQueryParameter("sid", CMLoginManager.instance().getRequestInfo().getXSessionId());
                    String newUrl = builder.build().toString();
                    // The cache is written only when the page actually changes; an identical URL
                    // triggers a reload through the interface instead.
                    if (!TextUtils.equals(newUrl, mWebView.getUrl())) {
                        loadUrl(newUrl, false);
                        saveCacheInfo(newUrl, mBundleData);
                    } else if(mJsInterface != null) {
                        mJsInterface.triggerReload();
                    }
                }
            }

        });
    }
    public void loadUrl(String url, boolean fromCache) {
        // Cached starts use LOAD_CACHE_ELSE_NETWORK so the page appears quickly; fresh server URLs
        // use LOAD_NO_CACHE. The mode stays set on the WebView settings for later loads too.
        if (fromCache) {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        // Cancels any page still loading so the new URL replaces it.
        mWebView.stopLoading();
        mWebView.loadUrl(url);
    }

    private TravelUrlDataCache.UrlDataBean getLastCacheInfo() {
        return TravelUrlDataCache.getInstance().getBean();
    }

    private void saveCacheInfo(String travelUrl,String data) {
        // A blank URL is not saved, so the earlier cache entry stays.
        if (!StringUtils.isBlank(travelUrl)) {
            TravelUrlDataCache.UrlDataBean bean = new TravelUrlDataCache.UrlDataBean(travelUrl, data);
            TravelUrlDataCache.getInstance().saveBean(bean);
        }
    }

    private void setChuXingClicked(){
        // Sets the clicked flag once; it is written only while it is still unset.
        RedMarkUtil redMarkUtil=new RedMarkUtil(getActivity());
        if (redMarkUtil.isChuxingClicked()){
            return;
        }
        redMarkUtil.setChuxingClicked(true);
    }

    private void gotoSwitchCity() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), SwitchCityActivity.class);
        startActivityForResult(intent, 10001);
    }
    /**
     * Created as a field initializer, so it already exists when initWebView and getJSInterface use
     * it; it relays page requests back to this fragment.
     */
    private JavaScriptInterfaceWebImp mJsInterface =new JavaScriptInterfaceWebImp(){
        // Stored in DmDataStorage and its id is passed to opened pages; when newHtmlFinished is
        // called it refreshes this page's content, if the WebView exists.
        private LocationVersionActivity.HtmlBridge bridge =new LocationVersionActivity.HtmlBridge(){
            @Override
            public void newHtmlFinished() {
                if(mWebView !=null) {
                    mWebView.loadJsMethodForRefresh();
                }
            }
        };
        @Override
        protected void onBack() {
            TravelFragment.this.goBack();
        }

        @Override
        protected void openNewPage(String url) {
            LocVersionHelper.openNewPageNotitle(getActivity(),url);
        }

        @Override
        protected String getBundleData() {
            return mBundleData;
        }

        @Override
        protected Fragment getWebTargetFragment() {
            return TravelFragment.this;
        }

        @Override
        protected void loadHtmlDone() {
        }

        @Override
        protected void openNewPageWithCallBack(String url, String callbackData) {
            // callbackData is not read here; the bridge is stored and passed on every call.
            String id = DmDataStorage.getInstance().storeData(bridge);
            LocVersionHelper.openNewPageNotile(getActivity(),url,id);
        }

        @Override
        protected void openNewpageWithStatus(String url, String callbackData, String notitlebar) {
            // The bridge is stored only when callbackData is non-empty; otherwise the page opens
            // with a null id.
            if(!TextUtils.isEmpty(callbackData)) {
                String id = DmDataStorage.getInstance().storeData(bridge);
                LocVersionHelper.openNewPageStatus(getActivity(),url,id,notitlebar);
            } else {
                LocVersionHelper.openNewPageStatus(getActivity(),url,null,notitlebar);
            }
        }
    };
}
