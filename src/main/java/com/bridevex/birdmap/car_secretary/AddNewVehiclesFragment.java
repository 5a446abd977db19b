/*
 * Shows the add-vehicle web page in a JavaScriptWebView under a title bar, with an HtmlJsWebImp
 * bridge linking the page's script calls to this fragment. initializeView first finds the views,
 * then initWebView attaches the bridge, blocks in-page navigation and loads the fixed URL. The
 * title bar's back press and the page's back call both end in goBack().
 */
package com.bridevex.birdmap.car_secretary;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.html.html_js.HtmlJsWebImp;
import com.bridevex.birdmap.locversion.view.JavaScriptWebView;
import com.bridevex.birdmap.locversion.view.impl.JavaScriptInterfaceBaseImp;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.fragment.WebBaseFragment;

/**
 * 新增车辆
 */
public class AddNewVehiclesFragment extends WebBaseFragment implements MineTitleBarLayout.OnBackClickListener {


    private MineTitleBarLayout mTitlebar;
    private static final String URL="http:\\/\\/203.0.113.10:9001\\/AbilityPlatform?type=walkout&function=violation_city_search&key=YOUR_API_KEY&adcode=210100&sn=20161102145028";
    public static final String FRAGMENT_TAG = "AddNewVehiclesFragment";
    JavaScriptWebView mJavaWebview;

    public static AddNewVehiclesFragment newInstance() {

        return new AddNewVehiclesFragment();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_add_new_vehicles;
    }


    @Override
    protected void initializeView(View view, Bundle savedInstanceState) {
        initView(view);
        initWebView();
    }


    private void initView(View view) {

        mJavaWebview = (JavaScriptWebView) view.findViewById(R.id.webview);
        mTitlebar = (MineTitleBarLayout) view.findViewById(R.id.titlebar);
        mTitlebar.setOnBackClickListener(this);

    }

    private void init() {
    }

    private void initWebView() {
        // The bridge gets the view and activity before loadUrl, so the page can call into it on
        // load. htmlJsWebImp is already set here because field initialisers run at construction.
        mJavaWebview.addJavascriptInterface(htmlJsWebImp);
        htmlJsWebImp.setWebView(mJavaWebview);
        htmlJsWebImp.setActivity(getActivity());
        htmlJsWebImp.onCreate();

        mJavaWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return true;
            }
        });
        mJavaWebview.loadUrl(URL);
    }

    /**
     * The page's back action closes this fragment, and getWebTargetFragment names this fragment as
     * the one the bridge acts for.
     */
    private HtmlJsWebImp htmlJsWebImp = new HtmlJsWebImp() {

        @Override
        protected void onBack() {
            AddNewVehiclesFragment.this.goBack();
        }

        @Override
        public void onViewMap() {
            super.onViewMap();
        }

        @Override
        protected Fragment getWebTargetFragment() {

            return AddNewVehiclesFragment.this;
        }

    };

    @Override
    public void onGoBack() {
        goBack();
    }

    @Override
    public JavaScriptInterfaceBaseImp getJSInterface() {
        return htmlJsWebImp;
    }

    @Override
    public WebView getWebView() {
        return mJavaWebview;
    }
}
