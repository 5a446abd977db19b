/*
 * Shows a scenic-spot detail page in a JavaScript-enabled web view, built for a POI passed as an
 * argument and, optionally, a data string. initializeView reads the POI first, then builds the
 * view, because the bridge and title depend on it. A JS bridge is created per view, exposing the
 * POI and the data string to the page. Links the page tries to open go to a new PoiWebFragment.
 * The page URL comes from HotScenicDetailUrlConfig, not from the arguments.
 */
package com.bridevex.birdmap.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.HotScenicDetailUrlConfig;
import com.bridevex.birdmap.html.html_js.HtmlJsWebImp;
import com.bridevex.birdmap.html.poi_detail.PoiWebFragment;
import com.bridevex.birdmap.locversion.view.JavaScriptWebView;
import com.bridevex.birdmap.locversion.view.impl.JavaScriptInterfaceBaseImp;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.minimap.data.POI;

public class HotScenicDetailFragment extends WebBaseFragment implements MineTitleBarLayout.OnBackClickListener{

    public static final String TAG_FRAGMENT = "HotScenicDetailFragment";

    public static final String BUNDLE_KEY_POI = "HotScenicDetailFragment.poi";
    public static final String BUNDLE_KEY_DATA = "HotScenicDetailFragment.data";


    MineTitleBarLayout mTitleBar = null;
    JavaScriptWebView mWebView = null;
    HtmlJsWebImp   mJsInterface           = null;
    POI mPOI = null;


    /**
     * 可在此添加静态方法，构造fragment
     * @return 实例化后的fragment
     */
    public static HotScenicDetailFragment newInstance(POI poi) {
        HotScenicDetailFragment fragment = new HotScenicDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_KEY_POI, poi);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the single-argument form, but adds a data string that the page can later fetch
     * through getBundleData.
     */
    public static HotScenicDetailFragment newInstance(POI poi ,String data) {
        HotScenicDetailFragment fragment = new HotScenicDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_KEY_POI, poi);
        args.putString(BUNDLE_KEY_DATA, data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public JavaScriptInterfaceBaseImp getJSInterface() {
        return mJsInterface;
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }

    /**
     * 以下为接口实现，须重写
     */

    /**
     * 获取布局文件id
     * @return 布局文件id
     */
    @Override
    public int getLayoutResource() {
        return R.layout.poi_web_layout;
    }

    @Override
    protected boolean isRecreateView() {
        return false;
    }

    @Override
    protected void initializeView(View rootView, Bundle savedInstanceState) {
        initData(getArguments());
        initView(rootView);
    }

    @Override
    public void onGoBack() {
        goBack();
    }

    private void initView(View rootView) {
        mTitleBar = (MineTitleBarLayout) rootView.findViewById(R.id.titlebar);
        mWebView = (JavaScriptWebView) rootView.findViewById(R.id.webview_main);
        // Falls back to "景点导游" (scenic guide) when no POI was given, though the bar is hidden just
        // below.
        mTitleBar.setTitleName(mPOI != null ? mPOI.getmName() : "景点导游");
        mTitleBar.setOnBackClickListener(this);

        mTitleBar.setVisibility(View.GONE);


        initWebView();
    }

    /**
     * Assumes the arguments exist, which both newInstance forms guarantee; the POI inside may
     * still be null.
     */
    private void initData(Bundle data){
        mPOI = (POI) data.getSerializable(BUNDLE_KEY_POI);
    }

    private void initWebView() {
        // The bridge is created here, after findViewById, because its constructor takes the web
        // view. Until initializeView runs, getJSInterface returns null.
        mJsInterface = new HtmlJsWebImp(getActivity(), mWebView) {

            @Override
            protected void onBack() {
                goBack();
            }

            @Override
            public void onViewMap() {

            }

            @Override
            public POI getPoi() {
                return mPOI;
            }



            @Override
            protected String getBundleData() {
                Bundle data = getArguments();
                if (null != data) {
                    return data.getString(BUNDLE_KEY_DATA, "");
                }
                return "";
            }


            @Override
            protected Fragment getWebTargetFragment() {
                return HotScenicDetailFragment.this;
            }

            @Override
            public String getUserPunction() {
                return "";
            }
        };

        mWebView.addJavascriptInterface(mJsInterface);
        mWebView.setWebViewClient(new WebViewClient(){

            // Returning true keeps the web view on the detail page; every link opens in a separate
            // PoiWebFragment instead.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                goFragment(PoiWebFragment.newInstance(url,""),"PoiWebFragment.tag","PoiWebFragment.tag");
                return true;
            }
        });
        // onCreate runs after the bridge is registered and the client is set, and before the page
        // loads.
        mJsInterface.onCreate();

        String url = HotScenicDetailUrlConfig.getInstance().getConfig();
        mWebView.loadUrl(url);

    }

}
