/*
 * A fragment that shows a bundled HTML page from the app's assets in a WebView, under a title bar
 * whose back button returns through BaseFragment's goBack. Its layout comes from
 * getLayoutResource. initializeView looks up the views, loads the page and then wires the back
 * listener.
 */
package com.bridevex.birdmap.act;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.fragment.BaseFragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TipOffMessageFragment extends BaseFragment implements MineTitleBarLayout.OnBackClickListener {


    private static final String LOG_TAG = "TipOffMessageFragment";

    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
    public static final String TAG_FRAGMENT = "";
    private MineTitleBarLayout mTitleBar;
    private WebView mWebView;

    /**
     * Factory with no parameters; each call returns a new fragment with no arguments bundle.
     */
    public static TipOffMessageFragment newIntance() {
        return new TipOffMessageFragment();
    }


    @Override
    protected void initializeView(View view, Bundle savedInstanceState) {
        initView(view);
        initListener();
    }

    private void initView(View view) {
        mTitleBar = (MineTitleBarLayout) view.findViewById(R.id.mine_title_bar_layout);
        mWebView = (WebView) view.findViewById(R.id.web_view);
        inoiditHtml();

    }

    private void inoiditHtml() {
        mWebView.loadUrl("file:///android_asset/tip_off/tip_off.html");
    }

    private void initListener() {
        mTitleBar.setOnBackClickListener(this);
    }

    @Override
    public void onGoBack() {
        goBack();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.frag_tip_off;
    }
}
