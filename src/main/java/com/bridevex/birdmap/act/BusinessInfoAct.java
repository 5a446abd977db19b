/*
 * Shows a web page in a JavaScriptWebView, loaded by POSTing the body from MsgPostDataHelper
 * either to the URL passed in the launching intent or, when the notice flag is set, to the URL
 * from MarketBaseUrlConfig. onCreate runs initData before initView because initView chooses the
 * title and the target URL from the fields that initData fills. A progress image is stretched as
 * the page loads and hidden when loading completes. page_sum counts intercepted navigations, so
 * goBack can step back through web history before leaving the activity.
 */
package com.bridevex.birdmap.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.MarketBaseUrlConfig;
import com.bridevex.birdmap.html.HtmlWebChromeClient;
import com.bridevex.birdmap.locversion.view.BaseWebViewClient;
import com.bridevex.birdmap.locversion.view.JavaScriptWebView;
import com.bridevex.birdmap.locversion.view.impl.JavaScriptInterfaceWebImp;
import com.bridevex.birdmap.notify.MsgPostDataHelper;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.minimap.data.Bus;
import com.bridevex.minimap.stackmanager.BaseActivity;

import java.util.ArrayList;

public class BusinessInfoAct extends BaseActivity {

    /**
     * Intent extra key that initData reads with getBoolean; when true, the page comes from the
     * configured base URL instead of the passed URL.
     */
    public static final String ISFROMNOTICE = "isNotice";

    private boolean isFromNotice = false;// 是否是从通告打开的

    private static final int LINEWIDTH = 9;

    private static final String BUS_LINE = "cmcc_busline";

    private static final String POI_SHARE = "ntpid";


    private MineTitleBarLayout mTitleBar;
    private ImageButton mBtnBack;
    private ImageView mImgview;
    private TextView mEmptyView;
    private JavaScriptWebView mWebView;
    private String mContentHtml;
    /**
     * Incremented for each URL the WebView client intercepts and decremented on each single back
     * step in goBack; while it is above zero and the WebView can go back, back presses move
     * through web history.
     */
    private int page_sum = 0;
    /**
     * Consulted in goBack: if the previous history entry equals an entry here, the back step skips
     * two entries and that entry is removed.
     */
    private ArrayList<String> mRedirectUrlList;


    /**
     * Bound to the thread that constructs the activity, normally the main thread, so runnables
     * posted here run on the UI thread.
     */
    private Handler mhandler = new Handler();

    {
        mRedirectUrlList = new ArrayList<String>();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();
        initView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        setContentView(R.layout.business_info);

        mTitleBar = (MineTitleBarLayout) findViewById(R.id.titlebar);
        // The title depends on isFromNotice, so initData must already have run.
        String title = isFromNotice ? "里程" : "我的消息";
        if (mTitleBar != null) {
            mTitleBar.setTitleName(title);
        }
        mImgview = (ImageView) findViewById(R.id.imghotprocess);
        mImgview.setVisibility(View.GONE);

        mWebView = (JavaScriptWebView) findViewById(R.id.hot);
        mWebView.getSettings().setDefaultTextEncodingName("GBK");
        mWebView.setScrollBarStyle(0);

        mEmptyView = (TextView) findViewById(R.id.empty);


        mWebView.setWebChromeClient(new HtmlWebChromeClient(mWebView) {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (mImgview != null) {
                    mImgview.setVisibility(View.VISIBLE);
                    // The width is a share of the WebView width: a 1080 px WebView at 40% progress
                    // gives 1080*40/100 = 432 px. The height stays the current one if above 1,
                    // otherwise 5, so a view not yet measured (height 0) still shows.
                    mImgview.setLayoutParams(new LinearLayout.LayoutParams(mWebView.getWidth() * newProgress / 100,
                            mImgview.getHeight() > 1 ? mImgview.getHeight() : 5));
                }

                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    // Hiding is posted to run after this callback returns, rather than done inside
                    // it.
                    mhandler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (mImgview != null) {
                                mImgview.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        });

        // The same body is sent whichever URL is loaded.
        byte[] postbytes = MsgPostDataHelper.instance().getMarketPostData(this);
        if (!isFromNotice) {

            // With no URL in the extras nothing is loaded and only the empty view is shown.
            if (!TextUtils.isEmpty(mContentHtml)) {
              mWebView.postUrl(mContentHtml,postbytes);
            } else {
                mEmptyView.setVisibility(View.VISIBLE);
            }
        } else {
            mWebView.postUrl(MarketBaseUrlConfig.instance().getConfig(),postbytes);
        }


        mWebView.setWebViewClient(new BaseWebViewClient() {

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);

            }

            @Override
            public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
                super.onTooManyRedirects(view, cancelMsg, continueMsg);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

            }

            @Override
            public boolean hasErrorTitle(int errorCode, String description, String failingUrl) {
                return false;
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {

                // Resubmission is always accepted: the resend message is sent, so reloading a
                // POSTed page repeats the POST without asking.
                resend.sendToTarget();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Counts every intercepted navigation before deferring to the base client's
                // decision.
                page_sum++;


                return super.shouldOverrideUrlLoading(view, url);
            }


        });
        mWebView.addJavascriptInterface(new JavaScriptInterfaceWebImp(this));

        if (mTitleBar != null) {
            mTitleBar.setOnBackClickListener(new MineTitleBarLayout.OnBackClickListener() {

                @Override
                public void onGoBack() {
                    goBack();
                }
            });
        }

    }

    private void initData() {


        // Extras are null when the activity is started without any; the fields then keep their
        // defaults, no URL and isFromNotice false, which makes initView show the empty view.
        Bundle bundle = getIntent().getExtras();


        if (bundle != null) {

            mContentHtml = bundle.getString("postInfo");
            isFromNotice = bundle.getBoolean(ISFROMNOTICE, false);
        }


        if (TextUtils.isEmpty(mContentHtml)) {

        }

    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    protected boolean goBack() {
        // Steps back inside the WebView only when it has history and at least one counted
        // navigation remains; otherwise the base class handles back.
        if (mWebView.canGoBack() && page_sum > 0) {
            WebBackForwardList history = mWebView.copyBackForwardList();
            // A current index of 0 means there is no earlier entry; the base goBack then runs, and
            // true is returned either way.
            if (history != null && history.getCurrentIndex() > 0) {
                String url = history.getItemAtIndex(
                        history.getCurrentIndex() - 1).getUrl();
                if (mRedirectUrlList != null) {
                    for (String string : mRedirectUrlList) {
                        if (url.equals(string)) {
                            mWebView.goBackOrForward(-2);
                            // Removing inside the for-each is followed at once by return, so the
                            // iterator is never advanced after the list changes.
                            mRedirectUrlList.remove(string);

                            return true;

                        }

                    }
                }
                page_sum--;
                mWebView.goBack();

                return true;
            } else {
                super.goBack();
                return true;
            }
        } else {
            return super.goBack();
        }
    }


    /**
     * Start and end times are HHMM integers: 630 and 2230 give "6:30 - 22:30". The time part is
     * added only when both are positive, but the comma and distance prefix are always added.
     * Length is in metres and rounded up to whole kilometres: 12001 gives (12001+999)/1000 = 13.
     */
    private String getBuslineTime(Bus polyBusline) {
        String result = "首末车时间";
        String detail = "全程约";
        if (polyBusline.start_time > 0 && polyBusline.end_time > 0) {
            int start = polyBusline.start_time;
            int endt = polyBusline.end_time;
            result = result + " " + start / 100 + ":" + getMinute(start % 100)
                    + " - " + endt / 100 + ":" + getMinute(endt % 100);
        }
        result = result + ",";
        if (polyBusline.length > 0) {
            detail = detail + ((polyBusline.length + 999) / 1000) + "公里";
        }
        result += detail;
        return result;
    }

    /**
     * Pads values below 10 to two digits, so 5 becomes "05"; values from 10 up are returned
     * unchanged.
     */
    private static String getMinute(int minuteInt) {
        String minuteString = minuteInt + "";
        if (minuteInt < 10) {
            minuteString = "0" + minuteInt;
        }
        return minuteString;
    }


}
