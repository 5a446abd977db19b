/*
 * Opens a given URL in a web view with a script interface, under a title bar whose behaviour comes
 * from a style string in the extras. Fields are parsed from the intent or, after recreation, from
 * the saved state that onSaveInstanceState writes under the same keys. The page can go back, read
 * the caller's data string, or go back with a data result returned to the caller as RESULT_OK. A
 * URL that fails the legality check shows a toast and closes the activity.
 */
package com.bridevex.birdmap.html.poi_detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.html.HtmlWebChromeClient;
import com.bridevex.birdmap.html.html_js.HtmlJsWebImp;
import com.bridevex.birdmap.locversion.view.JavaScriptWebView;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.minimap.stackmanager.BaseActivity;
import com.bridevex.minimap.util.IllegalStringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理网页类型html
 */
public class PoiWebActivity extends BaseActivity implements
		MineTitleBarLayout.OnBackClickListener {
	/**
	 * Extra keys, reused for the saved instance state so that parseDataBundle reads either source.
	 */
	public static final String BUNDLE_URL = "PoiWebActivity.url";
	public static final String BUNDLE_TITLE = "PoiWebActivity.title";
	public static final String BUNDLE_DATA = "PoiWebActivity.data";
	public static final String BUNDLE_BACK_DATA = "PoiWebActivity.back.data";
	public static final String BUNDLE_TITLEBAR = "PoiWebActivity.titlebar";
	public static final String BUNDLE_IS_CLEARCATCH = "PoiWebActivity.clearcache";
	public static final String DEFAULT_TITLE = "正在打开网页";

	private JavaScriptWebView mWebView = null;
	private HtmlJsWebImp mJSInterface = null;
	private MineTitleBarLayout mTitleBar = null;
	
	private String mUrl = "";
	private String mTitle = "";
	private String mData = "";
	private String mBackData = "";
	private String mTitleStyleStr = "";
	/**
	 * Derived from mTitleStyleStr by parseTitleBarStyle; after recreation it is rebuilt from the
	 * saved string.
	 */
	private TITLE_BAR_STYLE mTitleStyle = TITLE_BAR_STYLE.defaultstyle;
	private boolean mIsClearCache = false;

	// 标题栏样式：yes显示指定标题，no隐藏标题栏，
	// byweb与defaultstyle随网页标题改变
	enum TITLE_BAR_STYLE {
		yes, no, byweb, defaultstyle
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poi_web_layout);
		init(savedInstanceState);
	}

	protected void init(Bundle savedInstanceState) {
		// A saved state is used instead of the intent extras. initView runs after parsing in every
		// case, because it reads the parsed fields.
		if (savedInstanceState == null) {
			if (getIntent() != null) {
				parseDataBundle(getIntent().getExtras());
			}
		} else {
			parseDataBundle(savedInstanceState);
		}
		initView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(BUNDLE_URL, mUrl);
		outState.putString(BUNDLE_TITLE, mTitle);
		outState.putString(BUNDLE_DATA, mData);
		outState.putString(BUNDLE_TITLEBAR, mTitleStyleStr);
		outState.putBoolean(BUNDLE_IS_CLEARCATCH, mIsClearCache);
	}

	protected void initView() {
		mWebView = (JavaScriptWebView) findViewById(R.id.webview_main);
		mTitleBar = (MineTitleBarLayout) findViewById(R.id.titlebar);
		mTitleBar.setOnBackClickListener(this); // 设定开启返回事情

		if (mTitleStyle.equals(TITLE_BAR_STYLE.no)) {
			mTitleBar.setVisibility(View.GONE);
		} else if (mTitleStyle.equals(TITLE_BAR_STYLE.yes)) {
			mTitleBar.setTitleName(mTitle);
		}

		mWebView.setWebChromeClient(new HtmlWebChromeClient(mWebView) {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Page titles replace the bar title for byweb and defaultstyle, and for other
				// styles only when mTitle is empty. mTitle stays empty only if no bundle was
				// parsed, since parseDataBundle substitutes DEFAULT_TITLE.
				if (mTitleStyle.equals(TITLE_BAR_STYLE.byweb)
						|| mTitle.equals("")
						|| mTitleStyle.equals(TITLE_BAR_STYLE.defaultstyle)) {
					mTitleBar.setTitleName(title);
				}
			}
		});
		mJSInterface = new HtmlJsWebImp(this, mWebView) {
			@Override
			protected void onBack() {
				goBack();
			}

			@Override
			protected String getBundleData() {
				// Reads the launching intent, not the saved state; getString returns null when the
				// key is missing.
				Bundle data = getIntent().getExtras();
				if (data != null) {
					return data.getString(BUNDLE_DATA);
				}
				return "";
			}

			@Override
			protected void onBackWithData(JSONObject obj) {
				Bundle data = new Bundle();
				try {
					// Without a data key the result is still RESULT_OK, just without
					// BUNDLE_BACK_DATA. A JSONException is only logged, and the activity still
					// returns.
					if (obj.has("data")) {
						data.putString(BUNDLE_BACK_DATA, obj.getString("data"));
					}
				} catch (JSONException e) {
					mHtmlJsLogger.error("Not well-formed data for json");
				}
				Intent intent = new Intent();
				intent.putExtras(data);
				setResult(RESULT_OK, intent);
				goBack();
			}
		};
		// Clearing the cache, disk files included, happens before the load, so the first request
		// is not served from cache.
		if (mIsClearCache) {
			mWebView.clearCache(true);
		}
		mWebView.addJavascriptInterface(mJSInterface);

		// An illegal URL is never loaded; the user sees a toast and the activity closes.
		if (IllegalStringUtil.isWebUrlLegal(mUrl)) {
			mWebView.loadUrl(mUrl);
		} else {
			Toast.makeText(PoiWebActivity.this, R.string.default_illegal_url,
					Toast.LENGTH_LONG).show();
			goBack();
		}
	}

	// 超过max_length时截断并加省略号
	private String parseWebTitle(String title, int max_length) {
		// Example: a 12-character title with max_length 10 becomes the first 10 characters plus
		// "...", 13 characters in all.
		if (title.length() > max_length) {
			StringBuilder des = new StringBuilder(title.substring(0, max_length));
			des.append("...");
			return des.toString();
		} else {
			return title;
		}
	}

	private void parseDataBundle(Bundle data) {
		if (data == null)
			return;
		mUrl = data.getString(BUNDLE_URL);

        String title = data.getString(BUNDLE_TITLE);
		// A null or empty title falls back to DEFAULT_TITLE; a null data string becomes empty.
		mTitle = (title == null || title.equals("")) ? DEFAULT_TITLE : title;
		String data_tmp = data.getString(BUNDLE_DATA);
		mData = (data_tmp == null) ? "" : data_tmp;

		mTitleStyleStr = data.getString(BUNDLE_TITLEBAR);
		mTitleStyle = parseTitleBarStyle(mTitleStyleStr);

		mIsClearCache = data.getBoolean(BUNDLE_IS_CLEARCATCH, false);
	}

	// 优先级Yes>No>byWeb>defaultstyle
	private TITLE_BAR_STYLE parseTitleBarStyle(String titlestyle) {
		// Substrings are tested in the order yes, no, web. So "yes,no" gives yes, "byweb" gives
		// byweb, and anything else gives defaultstyle.
		if (titlestyle == null || titlestyle.equals("")) {
			return TITLE_BAR_STYLE.defaultstyle;
		}
		if (titlestyle.contains("yes")) {
			return TITLE_BAR_STYLE.yes;
		} else if (titlestyle.contains("no")) {
			return TITLE_BAR_STYLE.no;
		} else if (titlestyle.contains("web")) {
			return TITLE_BAR_STYLE.byweb;
		} else
			return TITLE_BAR_STYLE.defaultstyle;

	}

	@Override
	protected void onPause() {
		super.onPause();
		mWebView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mWebView.onResume();
	}

	@Override
	protected boolean goBack() {
		// Ends the activity through finishActivity and reports the back action as handled.
		finishActivity();
		return true;
	}

	@Override
	public void onGoBack() {
		goBack();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mWebView.destroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 35 with RESULT_OK passes the returned extras to the page script; other
		// results go to the base class.
		if (requestCode == 35
				&& resultCode == RESULT_OK) {
			onWebResult(data.getExtras());
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onWebResult(Bundle data) {
		if (mJSInterface != null) {
			mJSInterface.onWebResultJs(data);
		}
	}

	/**
	 * Does nothing with a newly delivered intent, so the page keeps its current URL.
	 */
	@Override
	protected void handleIntent(Intent intent) {
	}

}
