/*
 * WebViewClient that keeps every navigation inside the same WebView, replaces failed loads with a
 * bundled asset error page, and cancels loads that hit certificate errors.
 */
package com.bridevex.birdmap.locversion.view;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BaseWebViewClient extends WebViewClient {
	private static String LOGTAG_WEBVIEWERROR = "WebError";

	private static String COMMEN_ERROR_PAGE = "file:///android_asset/erorr/offnet.html";

	private static String COMMEN_ERROR_PAGE_TLT = "file:///android_asset/erorr/offnet_tit.html";

	// 报错界面
	public String getErrorPage(int errorCode, String description, String failingUrl) {
		// hasErrorTitle returns false here, so the untitled page is used unless a subclass
		// overrides it.
		return hasErrorTitle(errorCode, description,
				failingUrl) ? COMMEN_ERROR_PAGE_TLT : COMMEN_ERROR_PAGE;
	}

	// 预留的是否有标题判断的方法
	public boolean hasErrorTitle(int errorCode, String description, String failingUrl) {
		return false;
	};

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The url is loaded in this view and true is returned, so no outside app handles the link.
		view.loadUrl(url);
		return true;
	}

	/**
	 * 收到错误的时候的处理
	 */
	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		view.loadUrl(getErrorPage(errorCode, description, failingUrl));
	}

	@Override
	public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
		super.onReceivedSslError(webView, handler, error);
		// 证书错误时不继续加载
		handler.cancel();
	}
}
