/*
 * WebView subclass that applies one fixed set of settings from every constructor, routes
 * navigation through a logging BaseWebViewClient, and exposes a bridge object to pages under
 * JAVA_SCRIPT_OBJ_NAME. Native code calls into the page through loadJsMethodForRefresh. One
 * variant calls a named function with an escaped string argument, posted to the main thread; the
 * other calls the fixed HtmlJalnoVio function with raw data. A settable ScrollInterface is told of
 * scroll changes, and a touch that starts at the top moves the content down by one pixel.
 */
package com.bridevex.birdmap.locversion.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bridevex.birdmap.html.HtmlWebChromeClient;
import com.bridevex.birdmap.locversion.view.viewinterface.JavaScriptInterface;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JavaScriptWebView extends WebView {
    public static final String JAVA_SCRIPT_OBJ_NAME = "jalnovio";
    public static final String JAVA_SCRIPT_COMMON_METHOD_NAME = "HtmlJalnoVio";

    private static final String LOG_TAG = "JavaScriptWebView";
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
    /**
     * Bound to the main looper so the named-method call can be made from any thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public JavaScriptWebView(Context context) {
        super(context);
        initSetting();
    }

    public JavaScriptWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSetting();
    }

    public JavaScriptWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSetting();
    }

    private void initSetting() {
        // webview的设置
        final WebSettings webSetting = getSettings();
        webSetting.setJavaScriptEnabled(true);// 启用支持javascript
        webSetting.setSupportZoom(true);// 设置启用支持缩放
        webSetting.setBuiltInZoomControls(true);// 设置显示缩放按钮
        webSetting.setUseWideViewPort(true);// 使用宽视口
        webSetting.setLoadWithOverviewMode(true);// 设置内容自适应屏幕大小

        webSetting.setDomStorageEnabled(true);//dom存储
        if (Build.VERSION.SDK_INT <= 18) {
            //api18及以下关闭保存密码
            webSetting.setSavePassword(false);
        }

        webSetting.setPluginState(WebSettings.PluginState.ON);//支持插件

        webSetting.setAllowFileAccess(true);// 设置可以访问文件
        webSetting.setAppCacheEnabled(true);
        // getDir with mode 0 creates or reuses a private app directory for web databases.
        webSetting.setDatabasePath(getContext().getApplicationContext().getDir("webview_database", 0).getPath());
        webSetting.setDatabaseEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // 设置水平滚动条是否显示
        setHorizontalScrollBarEnabled(false);
        // 设置启用支持初始缩放
        setInitialScale(70);
        // 水平滚动条覆盖在内容上
        setHorizontalScrollbarOverlay(true);
        // 设置WebViewClient
        setWebViewClient(new BaseWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                logger.debug(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        // 表单密码输入过程中不弹出保存账号密码弹出框
        webSetting.setSavePassword(false);
        setWebChromeClient(new HtmlWebChromeClient(this));

        // 移除系统注入的js接口
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
        removeJavascriptInterface("searchBoxJavaBridge_");
    }

    // 设置javaScriptInterface
    @SuppressLint("NewApi")
    public void addJavascriptInterface(JavaScriptInterface JavaScriptInterface) {
        // Below API 17 the object is only stored as the view tag and is not registered with the
        // page; from 17 on it is registered under JAVA_SCRIPT_OBJ_NAME.
        if (Build.VERSION.SDK_INT < 17) {
            setTag(JavaScriptInterface);
        } else {
            super.addJavascriptInterface(JavaScriptInterface, JAVA_SCRIPT_OBJ_NAME);
        }
    }


    /**
     * 描述： 调用web页面中的js函数
     */
    public void loadJsMethodForRefresh() {
        loadJsMethodForRefresh(null);
    }

    /**
     * 描述： 调用web页面中的 指定名称的js函数
     */
    public void loadJsMethodForRefresh(String methodName, String jsonArrayStr) {
        String data = jsonArrayStr == null ? "" : jsonArrayStr;
        // Backslashes are doubled first so the escapes added by the later replaces are not doubled
        // again. This keeps the data inside a single-quoted JS literal: a'b\c becomes a\'b\\c,
        // giving javascript:fn('a\'b\\c').
        data = data.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
        final String methodStr = "javascript:" + methodName + "('" + data + "')";
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                loadUrl(methodStr);
            }
        });
    }


    public void loadJsMethodForRefresh(String jsonArrayStr) {
        String data = jsonArrayStr == null ? "" : jsonArrayStr;
        // Unlike the named variant, the data goes in unquoted and unescaped as a JS expression, so
        // a JSON array string arrives as an array; null gives HtmlJalnoVio(). This call runs
        // loadUrl on the calling thread.
        this.loadUrl("javascript:" + JAVA_SCRIPT_COMMON_METHOD_NAME + "(" + data + ")");
    }

    /**
     * 监听滚动伸缩
     */
    public interface ScrollInterface {
        public void onSChanged(int l, int t, int oldl, int oldt);
    }

    private ScrollInterface customerScrollListener;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The listener is told before the base class handles the change.
        if (customerScrollListener != null)
            customerScrollListener.onSChanged(l, t, oldl, oldt);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setOnCustomerScollListener(ScrollInterface customerScrollListener) {
        this.customerScrollListener = customerScrollListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When a press starts with the content at or above the top, the content is scrolled to y=1
        // before the event is handled.
        if (MotionEvent.ACTION_DOWN == event.getAction() && this.getScrollY() <= 0) {
            this.scrollTo(0, 1);
        }
        return super.onTouchEvent(event);
    }
}
