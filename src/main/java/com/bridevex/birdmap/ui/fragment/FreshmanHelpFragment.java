/*
 * Shows the app's help page in a JavaScript-enabled web view. The JS bridge is created as a field
 * when the fragment is built, then bound to the web view, activity and player in initWebView.
 * Links the page tries to open are never loaded in place; each one opens in a new PoiWebFragment.
 * The bridge's back request with data is turned into a simulated back key press on a worker
 * thread.
 */
package com.bridevex.birdmap.ui.fragment;

import android.app.Instrumentation;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.html.html_js.HtmlJsWebImp;
import com.bridevex.birdmap.html.poi_detail.PoiWebFragment;
import com.bridevex.birdmap.locversion.view.JavaScriptWebView;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.data.PoiList;
import com.bridevex.minimap.poidetail.CmccVideoView;

import org.json.JSONObject;

public class FreshmanHelpFragment extends WebBaseFragment {

    public static final String TAG_FRAGMENT = "FreshmanHelpFragment";

    public static final String BUNDLE_POI_POS = "FreshmanHelp.POI_POSITION";
    public static final String BUNDLE_POI_LIST = "FreshmanHelp.poilist";

    private JavaScriptWebView mWebView = null;

    private POI mPoi = null;

    private PoiList mPoiList = null;

    private int mPoiIndex = 0;

    private String mTitle = "";

    private CmccVideoView        mCmccVideoPlayer = null;


    public static final String BUNDLE_TITLE = "FreshmanHelp.title";


    /**
     * 可在此添加静态方法，构造fragment
     * @return 实例化后的fragment
     */
    public static FreshmanHelpFragment newInstance() {
        FreshmanHelpFragment fragment = new FreshmanHelpFragment();
        Bundle args     = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * 以下为接口实现，须重写
     */

    @Override
    protected boolean isRecreateView() {
        return false;
    }

    /**
     * 获取布局文件id
     * @return 布局文件id
     */
    @Override
    public int getLayoutResource() {
        return R.layout.fresh_man_help_layout;
    }

    @Override
    public void onRootViewLayoutDone(View rootView, Bundle savedInstanceState) {

    }

    @Override
    protected void initializeView(View rootView, Bundle savedInstanceState) {
        initData(getArguments());
        initView(rootView);
    }


    /**
     * Reads an optional title. With no arguments at all, the fragment removes itself, although
     * newInstance always supplies a bundle.
     */
    private void initData(Bundle bundle) {
        if (null != bundle) {
            mTitle = bundle.getString(BUNDLE_TITLE, "");
        } else {
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }


    private void initView(View rootView) {
        mWebView = (JavaScriptWebView) rootView.findViewById(R.id.webview);
        initWebView();
    }

    /**
     * The bridge is registered on the web view and given its references before onCreate. The URL
     * is loaded last, so the page's script can reach the bridge from the start.
     */
    private void initWebView() {
        mWebView.addJavascriptInterface(mJSInterface);
        mJSInterface.setWebView(mWebView);
        // mCmccVideoPlayer is never assigned in this class, so this passes null.
        mJSInterface.setCmccVedioPlayer(mCmccVideoPlayer);
        mJSInterface.setActivity(getActivity());
        mJSInterface.onCreate();

        mWebView.setWebViewClient(new WebViewClient() {

            // Returning true stops the web view from navigating itself. Every link, whatever its
            // target, opens as a separate PoiWebFragment instead.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                goFragment(PoiWebFragment.newInstance(url, ""), "PoiWebFragment.tag", "PoiWebFragment.tag");
                return true;
            }
        });
        mWebView.loadUrl("http://help.example/cmwaphelp/html/help.html");

    }

    /**
     * Built when the fragment is constructed, so getJSInterface returns non-null even before the
     * view exists. It is only tied to a web view in initWebView.
     */
    private HtmlJsWebImp mJSInterface = new HtmlJsWebImp() {

        @Override
        protected void onBack() {
            goBack();
        }

        @Override
        public void onViewMap() {

        }

        @Override
        public POI getPoi() {
            return mPoi;
        }

        @Override
        protected Fragment getWebTargetFragment() {
            return FreshmanHelpFragment.this;
        }

        // The JSON payload is ignored; this only simulates a back key press.
        @Override
        protected void onBackWithData(JSONObject jason) {
            // Instrumentation.sendKeyDownUpSync cannot be called on the main thread, so it runs on
            // a new thread. Any exception it throws is swallowed.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        Instrumentation mInst  = new Instrumentation();
                        mInst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);

                    } catch (Exception e) {

                    }
                }
            }).start();
        }
    };

	/*
     * fragment管理的开放接口
	 */
    @Override
    public HtmlJsWebImp getJSInterface() {
        return mJSInterface;
    }

	@Override
	public WebView getWebView() {
		return mWebView;
	}

}
