/*
 * Shows one help topic, chosen by the int extra HELP_FLAG of the launching intent. onCreate builds
 * the layout with every section hidden. initData then maps the flag to a title, body text and a
 * section to reveal, through one of two setHelpData overloads. The common-problem topic instead
 * loads a remote page into the web view, whose chrome client stretches a progress strip as the
 * page loads. The back key steps through that page's history before it leaves the screen.
 */
package com.bridevex.birdmap.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.HelpWebViewUrlConfig;
import com.bridevex.birdmap.html.HtmlWebChromeClient;
import com.bridevex.birdmap.locversion.view.JavaScriptWebView;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.minimap.stackmanager.BaseActivity;

/**
 * 操作说明界面
 */
public class HelpSearchActivity extends BaseActivity {

    /**
     * Intent extra key holding one of the HELP_ topic values below; callers put an int under it.
     */
    public static final String HELP_FLAG = "HELP_FLAG";
    public static final int HELP_search = 1;
    public static final int HELP_navigation = 2;
    public static final int HELP_carline = 3;
    public static final int HELP_busline = 4;
    public static final int HELP_onekeycall = 5;
    public static final int HELP_layer = 6;
    public static final int HELP_whereareyou = 7;
    public static final int HELP_offlinemap = 8;
    public static final int HELP_otherfunctions = 9;
    public static final int HELP_termsofservice = 10;
    public static final int HELP_commonproblem = 11;

    /**
     * Body text view shared by all text topics and written by setHelpData.
     */
    private TextView mContent;

    /**
     * Strip drawn as a load progress bar; it stays hidden until the web view reports progress.
     */
    private ImageView mImgview;

    /**
     * Section revealed only for the search topic; mView2 serves every other text topic.
     */
    private View mView1;
    private View mView2;

    private MineTitleBarLayout mTitleBar = null;
    private JavaScriptWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because initData writes to the title bar and content view that
        // initView looks up.
        initView();
        initData();
    }

    /**
     * Empty, so an intent passed here changes nothing; the topic comes only from the intent read
     * in initData.
     */
    @Override
    protected void handleIntent(Intent newIntent) {
    }

    private void initData() {
        Intent it = getIntent();
        // A missing extra reads as 0, which matches no case and falls to default, closing the
        // screen.
        int type_help = it.getIntExtra(HELP_FLAG, 0);
        switch (type_help) {
            case HELP_search:
                // The search topic uses a literal title and no body text, so its content comes
                // from mView1's own layout.
                setHelpData("搜索", null, mView1);
                break;
            case HELP_navigation:
                setHelpData(R.string.navigation, R.string.help_navi, mView2);
                break;
            case HELP_carline:
                setHelpData(R.string.car_line, R.string.help_carline, mView2);
                break;
            case HELP_busline:
                setHelpData(R.string.bus_line, R.string.help_busline, mView2);
                break;
            case HELP_onekeycall:
                setHelpData(R.string.onekeycall, R.string.help_onecall, mView2);
                break;
            case HELP_layer:
                setHelpData(R.string.bar_layer, R.string.help_layer, mView2);
                break;
            case HELP_whereareyou:
                setHelpData(R.string.where_are_you, R.string.help_whereyouare, mView2);
                break;
            case HELP_offlinemap:
                setHelpData(R.string.sysmenu_mapupdate, R.string.help_offlinemap, mView2);
                break;
            case HELP_otherfunctions:
                setHelpData(R.string.otherfunctions, R.string.help_other,
                        mView2);
                break;
            case HELP_termsofservice:
                // The disclaimer body is an HTML string resource, rendered as styled text before
                // it goes into the content view.
                setHelpData(getString(R.string.Disclaimer),
                        Html.fromHtml(getString(R.string.body_dial)), mView2);
                break;
            case HELP_commonproblem:
                // Passing null reveals no section, so only the title and the web view loaded below
                // are shown.
                setHelpData(getString(R.string.common_problem), null, null);
                loadWebView();
                break;
            default:
                goBack();
                break;
        }
    }

    /**
     * Takes text that is already resolved; a null content clears the body view, while title must
     * be non-null since toString is called on it.
     */
    private void setHelpData(CharSequence title, CharSequence content, View view) {
        mTitleBar.setTitleName(title.toString());
        mContent.setText(content);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resource-id variant: the title bar and the TextView resolve the ids themselves.
     */
    private void setHelpData(int title, int content, View view) {
        mTitleBar.setTitleName(title);
        mContent.setText(content);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        setContentView(R.layout.help_search);
        mView1 = findViewById(R.id.layout1);
        mView2 = findViewById(R.id.layout2);
        // Both sections, the web view and the progress strip start hidden, so only what initData
        // picks becomes visible.
        mView1.setVisibility(View.GONE);
        mView2.setVisibility(View.GONE);

        mContent = (TextView) findViewById(R.id.content);
        mWebView = (JavaScriptWebView) findViewById(R.id.common_problem_web);
        mWebView.setVisibility(View.GONE);

        mImgview = (ImageView) findViewById(R.id.imghotprocess);
        mImgview.setVisibility(View.GONE);

        mTitleBar = (MineTitleBarLayout) findViewById(R.id.titlebar);
        mTitleBar.setOnBackClickListener(new MineTitleBarLayout
                .OnBackClickListener() {
            @Override
            public void onGoBack() {
                goBack();
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebView() {
        mWebView.setVisibility(View.VISIBLE);

        WebSettings ws = mWebView.getSettings();
        // GBK is the fallback charset for pages that do not declare their own encoding.
        ws.setDefaultTextEncodingName("GBK");

        mWebView.setWebChromeClient(ProgersssWebView);

        mWebView.loadUrl(HelpWebViewUrlConfig.instance().getConfig());
    }

    /**
     * Chrome client that resizes the progress strip on each progress report; loadWebView installs
     * it.
     */
    WebChromeClient ProgersssWebView = new HtmlWebChromeClient(mWebView) {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (mImgview != null) {
                mImgview.setVisibility(View.VISIBLE);
                // Width is the web view width scaled by the percent, e.g. a 1080 px view at 40
                // gives 432 px; height keeps the strip's measured height, or 5 px while that is
                // not above 1.
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(mWebView.getWidth() * newProgress / 100,
                        mImgview.getHeight() > 1 ? mImgview.getHeight() : 5);
                mImgview.setLayoutParams(ll);
            }
            // At 100 percent the strip is hidden again.
            if (newProgress == 100) {
                mImgview.setVisibility(View.GONE);
            }

        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        // With no web history, or for other keys, default handling applies, so back leaves the
        // screen.
        return super.onKeyDown(keyCode, event);
    }
}
