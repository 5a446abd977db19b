/*
 * Hosts a JavaScript-enabled WebView page of local services, with a search title bar above it.
 * initializeView first loads the URL last saved under LOCALURLBACK, or else a bundled asset page,
 * and then asks the server for a fresh URL. The reply goes through mHandler, which reloads without
 * cache only when the URL has changed or isRefreshCache is set. Outside China the title is
 * replaced by a place name from reverse geocoding the map camera target. Calls from the page's
 * JavaScript either start a nearby category search, whose results open MapPoisFragment, or run a
 * base action and then record a user-behaviour event on the UI thread.
 */
package com.bridevex.birdmap.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.act.BusinessInfoAct;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.config.LocalClickedConfig;
import com.bridevex.birdmap.handlers.SafeHandler;
import com.bridevex.birdmap.html.HtmlModifiedDetect;
import com.bridevex.birdmap.html.HtmlWebChromeClient;
import com.bridevex.birdmap.locversion.data.SearchOptions;
import com.bridevex.birdmap.locversion.data.UserBehave;
import com.bridevex.birdmap.locversion.data.WebPOI;
import com.bridevex.birdmap.locversion.util.LocVersionHelper;
import com.bridevex.birdmap.locversion.view.BaseWebViewClient;
import com.bridevex.birdmap.locversion.view.JavaScriptWebView;
import com.bridevex.birdmap.locversion.view.impl.JavaScriptInterfaceBaseImp;
import com.bridevex.birdmap.locversion.view.impl.JavaScriptInterfaceWebImp;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.builder.group_poilist_search.GroupPoiSearchBuilder;
import com.bridevex.birdmap.net.ap.builder.walkout.GetCityUrlWalkoutRequesterBuilder;
import com.bridevex.birdmap.net.ap.dataentry.group_poilist_search.GroupPoiResultBean;
import com.bridevex.birdmap.net.ap.dataentry.rgeocode.RGeoCodeBean;
import com.bridevex.birdmap.net.ap.dataentry.rgeocode.RGeoCodeResultBean;
import com.bridevex.birdmap.net.ap.listenner.ApHandlerListener;
import com.bridevex.birdmap.net.ap.listenner.group_poilist_search.OnPoiSearchResultWithUiListenner;
import com.bridevex.birdmap.net.ap.requester.group_poilist_search.GroupPoiSearchRequester;
import com.bridevex.birdmap.net.ap.requester.walkout.GetCityUrlWalkoutRequester;
import com.bridevex.birdmap.net.ap.utils.RgeocodeHelper;
import com.bridevex.birdmap.ui.CommonWhiteTitleBarLayout;
import com.bridevex.birdmap.ui.SearchTitleBarLayout;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.upload.UserTrack;
import com.bridevex.minimap.MapActivity;
import com.bridevex.minimap.chama.ChaMaUtil;
import com.bridevex.minimap.chama.POIChaMa;
import com.bridevex.minimap.chama.PoiPageChaMa;
import com.bridevex.minimap.data.Bus;
import com.bridevex.minimap.data.CitySuggestion;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.util.SearchParamsUtil;

import locallifeinfo.LocallifeUrl;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalLifeFragment extends WebBaseFragment implements SearchTitleBarLayout.OnSearchTitleBarInteractListener {
    public static final String TAG_FRAGMENT = "LocalLifeFragment";
    private final Logger logger = LoggerFactory.getLogger("LocalLifeActivity"+"-Url");
    private JavaScriptWebView mWebView;
    private SearchTitleBarLayout mSearchTitleBar;
    private CustomWaitingDialog mWaitingDialog = null;
    private CommonWhiteTitleBarLayout mTitleBar = null;
    private GroupPoiSearchRequester mCategoryNetwork = null;
    LocallifeUrl[] mlocalUrls;
    /**
     * Being static, this flag is shared by all instances and survives fragment recreation;
     * mHandler resets it to false after a forced reload.
     */
    private static boolean isRefreshCache = false;
    /**
     * Bridge object the page's JavaScript calls into; most overrides run the base behaviour and
     * then report the action through UserBehave, tagged "locshop", with the current URL passed
     * through LocVersionHelper.urlRemoveKu.
     */
    private JavaScriptInterfaceWebImp mJavaScriptInterface = new JavaScriptInterfaceWebImp() {
        @Override
        protected void onCategorySearchNearBy(final String keyword) {
            // The search is posted to the UI thread through postUIThread rather than run in the
            // calling thread.
            postUIThread(new Runnable() {
                @Override
                public void run() {
                    LocalLifeFragment.this.startCategorySearch(keyword);
                }
            });
        }

        @Override
        protected Fragment getWebTargetFragment() {
            return LocalLifeFragment.this;
        }

        @Override
        protected void onAdvertisement() {
            LocalLifeFragment.this.toInforAct();
        }

        @Override
        protected void poisDisplay(WebPOI[] pois) {
            super.poisDisplay(pois);
            // mWebView.getUrl must be called on the UI thread, since WebView methods are bound to
            // it, so each tracking call is posted there.
            LocalLifeFragment.this.postUIThreadRunnable(new Runnable() {
                @Override
                public void run() {
                    UserBehave.instance().behave("locshop"
                            , LocVersionHelper.urlRemoveKu(mWebView.getUrl())
                            , "pois");
                }
            });
        }

        @Override
        protected void naviToDestination(WebPOI destination) {
            Log.d("LocationVersionActivity","naviToDestination");
            super.naviToDestination(destination);
            LocalLifeFragment.this.postUIThreadRunnable(new Runnable() {
                @Override
                public void run() {
                    UserBehave.instance().behave("locshop"
                            , LocVersionHelper.urlRemoveKu(mWebView.getUrl())
                            , "navito");
                }
            });
        }

        @Override
        protected void search(SearchOptions options) {
            super.search(options);
            LocalLifeFragment.this.postUIThreadRunnable(new Runnable() {
                @Override
                public void run() {
                    UserBehave.instance().behave("locshop"
                            , LocVersionHelper.urlRemoveKu(mWebView.getUrl())
                            , "search");
                }
            });
        }

        @Override
        protected void collect(WebPOI poi) {
            Log.d("LocationVersionActivity","collect");
            super.collect(poi);
            LocalLifeFragment.this.postUIThreadRunnable(new Runnable() {
                @Override
                public void run() {
                    UserBehave.instance().behave("locshop"
                            , LocVersionHelper.urlRemoveKu(mWebView.getUrl())
                            , "collect");
                }
            });
        }

        @Override
        protected void share(WebPOI poi) {
            super.share(poi);
            LocalLifeFragment.this.postUIThreadRunnable(new Runnable() {
                @Override
                public void run() {
                    UserBehave.instance().behave("locshop"
                            , LocVersionHelper.urlRemoveKu(mWebView.getUrl())
                            , "share");
                }
            });
        }

        @Override
        protected void telephone(String phone, String name, String easno) {
            super.telephone(phone, name, easno);
            LocalLifeFragment.this.postUIThreadRunnable(new Runnable() {
                @Override
                public void run() {
                    UserBehave.instance().behave("locshop"
                            , LocVersionHelper.urlRemoveKu(mWebView.getUrl())
                            , "contactphone");
                }
            });
        }

        @Override
        protected void openNewPage(String url) {
            // Unlike the other actions, the base method is not called here; the page is opened
            // through LocVersionHelper instead.
            LocVersionHelper.openNewPage(getActivity(), url);
            LocalLifeFragment.this.postUIThreadRunnable(new Runnable() {
                @Override
                public void run() {
                    UserBehave.instance().behave("locshop"
                            , LocVersionHelper.urlRemoveKu(mWebView.getUrl())
                            , "changeweb");
                }
            });
        }

        @Override
        protected void onBack() {
            LocalLifeFragment.this.goBack();
        }

        @Override
        protected void clearWebViewHistroy() {
            mWebView.clearHistory();
        }

        @Override
        protected void closeContainer() {
            // Loading is stopped and both clients are detached before going back, so no further
            // page callbacks reach this fragment.
            mWebView.stopLoading();
            mWebView.clearView();
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            LocalLifeFragment.this.goBack();
        }
    };
    private static final String LOCALURLBACK = "localurlback";
    /**
     * This handler belongs to this instance and is set by initializeView.
     * Message what == 0 carries a server URL string.
     */
    private SafeHandler mHandler;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Reports a page-view event each time the fragment is attached to an activity.
        ChaMaUtil.instance().monEvent(activity, "LLC", "本地首页", "", "", "", "", "", "");
    }

    public LocalLifeFragment(){

    }
    public static LocalLifeFragment newInstance(){
        return new LocalLifeFragment();
    }

    @Override
    protected void initializeView(View root, Bundle savedInstanceState) {
        mWebView = (JavaScriptWebView) root.findViewById(R.id.webview);
        mSearchTitleBar = (SearchTitleBarLayout)root.findViewById(R.id.searchbox);
        String s = getString(R.string.search_around_mine);
        SpannableStringBuilder builder = new SpannableStringBuilder(s);
        // Colours characters 1 through 4 of the search_around_mine text, because the end index 5
        // is exclusive; setSpan throws IndexOutOfBoundsException if the text is shorter than 5
        // characters.
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.common_sky_blue)), 1, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSearchTitleBar.setTtile(builder);
        if (!AutoNaviSettingConfig.instance().mapInChina()) {
            // The host activity must be a MapActivity, or this cast throws ClassCastException;
            // only the camera target's latitude and longitude are copied into the Location.
            MapActivity mapActivity = (MapActivity) getActivity();
            Location location = new Location("");
            location.setLatitude(mapActivity.getMap().getCameraPosition().target.latitude);
            location.setLongitude(mapActivity.getMap().getCameraPosition().target.longitude);
            RgeocodeHelper.newInstance().request(getContext(), location, new RgeocodeHelper.OnRgeocodeListenner() {
                @Override
                public void onReqStart() {

                }

                @Override
                public void onReqRecived(RGeoCodeResultBean response) {
                    // An empty result list is skipped, as is a null first element.
                    if (response.getResult().isEmpty()) {
                        return;
                    }
                    RGeoCodeBean result = response.getResult().get(0);
                    if(result != null){
                        String town = "探索"+result.getName();
                        SpannableStringBuilder builder = new SpannableStringBuilder(town);
                        // The span starts at index 2, so the two-character prefix keeps its
                        // default colour and only the place name is coloured; for example, a
                        // 4-character name gives a town length of 6 and a span of [2, 6).
                        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(LocalLifeFragment.this.getContext(), R.color.common_sky_blue)), 2, town.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mSearchTitleBar.setTtile(builder);
                    }
                }

                @Override
                public void onReqError() {

                }

                @Override
                public void onReqEnd() {

                }
            });
        }
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setAppCacheEnabled(false);

        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(new HtmlWebChromeClient(mWebView) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        mWebView.addJavascriptInterface(mJavaScriptInterface);

        mJavaScriptInterface.setWebView(mWebView);
        mJavaScriptInterface.setActivity(getActivity());
        mJavaScriptInterface.onCreate();
        // The cached or bundled page is shown first so something appears at once;
        // requestServiceUrl may replace it later through mHandler.
        loadUrlForStart();
        // The server request is issued before mHandler is assigned; its reply reaches mHandler
        // later, through onUIFinished.
        requestServiceUrl();/**
         * 此处禁止添加handler，使用SafeHandler.
         */
        mHandler =  new SafeHandler<Context>(getActivity()) {
            @Override
            public void handleMessage(Message msg) {
                Context context = getReference();
                if (context == null) {
                    return;
                }
                if (msg.what == 0) {
                    String obj = (String) msg.obj;
                    // A reload needs a non-null URL that either differs from the stored one or is
                    // forced by isRefreshCache; for example, receiving the same URL with the flag
                    // false does nothing, while the flag true reloads it anyway.
                    if (obj != null && (isRefreshCache || !TextUtils.equals(obj, HtmlModifiedDetect.getUrlForKey(context, LOCALURLBACK)))) {
                        // The URL is stored before loading so that the next loadUrlForStart opens
                        // it straight away.
                        HtmlModifiedDetect.storeUrlForKey(LocalLifeFragment.this.getActivity(), LOCALURLBACK, obj);
                        // Passing false selects LOAD_NO_CACHE, so the fresh server page is fetched
                        // from the network.
                        LocalLifeFragment.this.loadURL(obj, false);
                        isRefreshCache = false;
                    }
                }
            }
        };
        mSearchTitleBar.setOnSearchTitleBarInteractListener(this);
    }

    private void loadUrlForStart(){
        String url = HtmlModifiedDetect.getUrlForKey(getActivity(), LOCALURLBACK);
        // A null or empty stored URL falls back to the bundled asset page LOCALLIFE_PREURL.
        if(url != null && !url.equals("")){
            loadURL(url, true);
        }else{
            loadURL(LOCALLIFE_PREURL, true);
        }
    }

    /**
     * When true, LOAD_CACHE_ELSE_NETWORK serves a cached copy even if it is stale and uses the
     * network only when none exists; when false, LOAD_NO_CACHE always fetches. Any load in
     * progress is stopped before the new one starts.
     */
    private void loadURL(String url, boolean loadFromCache) {
        if (loadFromCache) {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {

            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        mWebView.stopLoading();
        mWebView.loadUrl(url);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the LocalClickedConfig flag to false on every resume.
        LocalClickedConfig.instance().setConfig(false);
    }

    private WebViewClient mWebViewClient = new BaseWebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LocVersionHelper.openNewPage(LocalLifeFragment.this.getActivity(), url);
            return true;
        }
    };

    private String getCategoryText(View v) {
        TextView view = (TextView) v.findViewById(R.id.txt_id);
        return view.getText().toString();
    }

    private void startCategorySearch(String keyword) {
        // An unfinished earlier search is aborted before a new request replaces mCategoryNetwork.
        if (mCategoryNetwork != null && !mCategoryNetwork.isAborted()) {
            mCategoryNetwork.abort();
        }
        UserTrack.getInstance().searchTrack(keyword, 3, keyword, 1, "", "", "");
        GroupPoiSearchBuilder builder = new GroupPoiSearchBuilder(getActivity())
                .setKeyword(keyword)
                .autoLocationAsMapCenter();
        mCategoryNetwork = builder.build();
        // The listener keeps the builder so that a city or suggestion choice can rebuild the same
        // search with one parameter changed.
        mCategoryNetwork.request(new LocalLifeSearchListener(getContext(), keyword, builder));
        ChaMaUtil.instance().monEvent(getActivity(), "SASC", "周边搜", "", "", "", "", "", "");
    }

    GetCityUrlWalkoutRequester mRequester;
    private static final String LOCALIFE_URL = "service6";
    public void requestServiceUrl(){
        GetCityUrlWalkoutRequesterBuilder builder = new GetCityUrlWalkoutRequesterBuilder(getActivity());
        // Asks for URL type "service6"; onUIFinished then reads the matching "service6url" field
        // from the JSON reply.
        mRequester = builder.useLocation().useSwitchCity().setUrlTypes(LOCALIFE_URL).build();
        // The error, start and end callbacks do nothing, so a failed request leaves the start page
        // in place.
        mRequester.request(new ApHandlerListener<Fragment, JSONObject>(this) {
            @Override
            public void onUIError(Exception e, int errorcode) {

            }

            @Override
            public void onUIFinished(HttpResponseAp<JSONObject> dataapReq) {
                if(dataapReq == null){
                    return ;
                }
                JSONObject json = dataapReq.getInput();
                if(json != null){
                    try {
                        // getString throws JSONException when the key is missing; the catch below
                        // only prints it, and a blank URL is ignored.
                        String localurl = json.getString("service6url");
                        if(!StringUtils.isBlank(localurl)){
                            // Sent to mHandler as message 0 rather than loaded here, so the reload
                            // goes through the SafeHandler context check and the URL comparison.
                            mHandler.obtainMessage(0, localurl).sendToTarget();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onUIStart() {

            }

            @Override
            public void onUIEnd() {

            }
        });
    }
    @Override
    public void onStop() {
        // mRequester is nulled after the abort, while mCategoryNetwork below is aborted but kept.
        if(mRequester != null &&  !mRequester.isAborted()){
            mRequester.abort();
            mRequester = null;
        }
        if(mCategoryNetwork != null && !mCategoryNetwork.isAborted()) {
            mCategoryNetwork.abort();
        }
        // Removes any queued URL message, so no reload happens after the fragment stops.
        mHandler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    private static final String LOCALLIFE_PREURL = "file:///android_asset/localservice/index.html";
    class LocalLifeSearchListener extends OnPoiSearchResultWithUiListenner {
        private String keyword;
        private GroupPoiSearchBuilder builder;
        public LocalLifeSearchListener(Context context,String keyword, GroupPoiSearchBuilder builder){
            super(context);
            this.keyword = keyword;
            this.builder = builder;
        }

        @Override
        public void onPoiReceived(POI[] pois, Bus[] buss, GroupPoiResultBean response) {
            // The not-found toast appears only when both the POI and the bus results are null or
            // empty; either kind alone opens the map list.
            if ((pois == null || pois.length == 0) && (buss == null || buss.length == 0)) {
                Toast.makeText(LocalLifeFragment.this.getActivity(), R.string.not_find_result, Toast.LENGTH_SHORT).show();
            } else {
                // Both tracking singletons are cleared before a new result screen opens.
                PoiPageChaMa.instance().clear();
                POIChaMa.instance().clear();
                // The result screen receives the paging values from the response and the search
                // parameters rebuilt from the same builder.
                LocalLifeFragment.this.goFragment(MapPoisFragment.newInstance(pois, 0, response.getCurPage(), response.getTotalPage(), buss, keyword
                                , SearchParamsUtil.buildParamsBySearchBuilder(builder))
                        , "MapPoisFragment", "MapPoisFragment");
            }
        }

        @Override
        public void onCancelSearch() {
            if (mCategoryNetwork != null && !mCategoryNetwork.isAborted()) {
                mCategoryNetwork.abort();
            }
        }

        @Override
        public void onCitySelected(CitySuggestion citySuggestion) {
            // Reuses the stored builder, so the keyword is kept and only the city code changes,
            // and passes this same listener to the new request.
            mCategoryNetwork = builder.setCitycode(citySuggestion.citycode).build();
            mCategoryNetwork.request(this);
            ChaMaUtil.instance().monEvent(LocalLifeFragment.this.getActivity(), "SASC", "周边搜", "", "", "", "", "", "");
        }

        @Override
        public void onSuggestWordSelected(String s) {
            // Same as onCitySelected, but replaces the keyword on the stored builder instead of
            // the city.
            mCategoryNetwork = builder.setKeyword(s).build();
            mCategoryNetwork.request(this);
            ChaMaUtil.instance().monEvent(LocalLifeFragment.this.getActivity(), "SASC", "周边搜", "", "", "", "", "", "");
        }
    }

    protected  void toInforAct(){
        Intent intent = new Intent(getActivity(), BusinessInfoAct.class);
        intent.putExtra("isNotice", true);
        getActivity().startActivity(intent);
    }

    @Override
    public JavaScriptInterfaceBaseImp getJSInterface() {
        return mJavaScriptInterface;
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }

    /**
     * Setting true makes the next server URL reply trigger a reload even when the URL has not
     * changed.
     */
    public static void setIsRefreshCache(boolean isRefreshCache) {
        LocalLifeFragment.isRefreshCache = isRefreshCache;
    }

    @Override
    public void onGoBack() {
        goBack();
    }

    @Override
    public void onSpeak() {

    }

    @Override
    public void onEditClick() {
        goFragment(OneBoxSearchFragment.newLocalInstance(),"OneBoxSearchFragment","OneBoxSearchFragment",2);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.locallifelayout;
    }

    @Override
    protected boolean isRecreateView() {
        return false;
    }
}
