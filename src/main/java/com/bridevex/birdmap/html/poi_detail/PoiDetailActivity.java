/*
 * Shows a point of interest's details in a shared web page template. Page script talks to native
 * code through a script interface object that reads the current POI and user punctuation from this
 * activity. parsePoi fills the POI and navigation flags from the extras, both at creation and when
 * handleIntent receives a new intent; the web view and interface are then rebuilt. The page can
 * ask to go back or to view the map, and viewMap picks one of three map screens from the flags. An
 * embedded video view can play over the page, hiding it, and the back key leaves the video before
 * leaving the screen. Lifecycle calls and one broadcast are forwarded to the interface.
 */
package com.bridevex.birdmap.html.poi_detail;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.html.html_js.HtmlJsWebImp;
import com.bridevex.birdmap.html.html_template.HtmlTemplateManager;
import com.bridevex.birdmap.locversion.view.JavaScriptWebView;
import com.bridevex.minimap.MapPageActivity;
import com.bridevex.minimap.MapPoiActivity;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.data.PoiList;
import com.bridevex.minimap.poidetail.CmccVideoView;
import com.bridevex.minimap.save.FavoritesActivity;
import com.bridevex.minimap.stackmanager.BaseActivity;

public class PoiDetailActivity extends BaseActivity {
    /**
     * Extra keys read by parsePoi. BUNDLE_POI must hold a Serializable POI, or all other extras
     * are ignored.
     */
    public static final String BUNDLE_FROMACTIVITY = "FromActivity";
    public static final String BUNDLE_POI = "DETAIL_POI";
    public static final String BUNDLE_ISGEOCODE = "ISGeoCode";
    public static final String BUNDLE_ISGPS = "ISGPS";
    public static final String BUNDLE_ISOPENSAVEFILE = "SaveButton";
    public static final String BUNDLE_ISGEOINTENT = "ISGeoIntent";
    public static final String BUNDLE_ISSAVE = "save";
    public static final String BUNDLE_POI_POS = "POI_POSITION";
    public static final String BUNDLE_HASLIST = "hasList";
    public static final String BUNDLE_POI_LIST = "poilist";
    public static final String BUNDLE_MAP_TITLE = "title";
    public static final String BUNDLE_USER_PUNCTUATION = "userPunctuation";
    private POI mPoi;

    private JavaScriptWebView mWebView = null;
    /**
     * Caller type from BUNDLE_FROMACTIVITY, compared with the constants below; -1 when absent.
     */
    private int mFromAct = -1;
    private boolean mHasList = false;
    private int mPoiPosition = 0;
    private String mUserPunction = "";
    private boolean mIsGeoCode = false;
    private boolean mIsGpsPoint = false;
    private boolean mIsOpenSaveFile = false;
    private boolean mIsGeoIntent = false;
    private boolean mIsSave = false;
    private PoiList mPoiList = new PoiList();
    /**
     * Position of the POI within mPoiList, sent to the list map as poiindex; -1 means no list,
     * which also clears mHasList.
     */
    private int mPoiIndex = -1;
    private String mMapTitle = "";
    // video相关
    private CmccVideoView mCmccVideoPlayer = null;
    private HtmlJsWebImp mJSInterface = null;
    
    // 广播
    private BroadcastReceiver mBusNomoreBroadCast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
            // Forwards the nomoretip broadcast registered in init to the script interface as a
            // resume, on the UI thread.
            runOnUiThread(new Runnable(){
                   @Override
                   public void run() {
                       if (mJSInterface != null) 
                    	   mJSInterface.onResume();
                   }}
           );			
		}
	};
	
	/**
	 * Values for BUNDLE_FROMACTIVITY. Only HOTEL changes behaviour here: it sends viewMap to the
	 * POI list map even without a list.
	 */
	public final static int BUSUBWAY = 0;
	public final static int PARK = 1;
	public final static int GASTATION = 2;
	public final static int RESTURANT = 3;
	public final static int HOTEL = 4;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        init();
	}
	
	/**
	 * parsePoi runs before initView so the fields are filled before the web view and interface are
	 * built. The receiver registered here is removed in onDestroy.
	 */
	private void init() {
	    parsePoi(getIntent().getExtras());
	    initView();
	    registerReceiver(mBusNomoreBroadCast, new IntentFilter("BusTipDialog.nomoretip"));
	}
	
	public static final String BUNDLE_TITLE = "PoiDetailActivity.title";
	private void initView() {
        setContentView(R.layout.poi_detail_layout);
        mWebView = (JavaScriptWebView) findViewById(R.id.webview);
        mCmccVideoPlayer = (CmccVideoView) findViewById(R.id.video_main);
	    initWebView();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mCmccVideoPlayer != null || isDetailViewVisible()) {
			if (mCmccVideoPlayer.isPlaying()) {
				setDetailViewVisible(false);
			}
		}
	}

	private void initWebView() {
        // Anonymous subclass wiring page requests to this activity: back goes to goBack and
        // view-map goes to viewMap. The current mPoi and mUserPunction are handed out through
        // getters, so values replaced by parsePoi in handleIntent are what the page sees next.
        mJSInterface = new HtmlJsWebImp(this, mWebView) {
	        @Override
            protected void onBack() {
	            goBack();
            }

	        @Override
            public void onViewMap() {
	            viewMap();
            }

			@Override
			public POI getPoi() {
				return mPoi;
			}
			
			@Override
			public String getUserPunction() {
				return mUserPunction;
			}
        };
        mJSInterface.setCmccVedioPlayer(mCmccVideoPlayer);
        mWebView.addJavascriptInterface(mJSInterface);
        mJSInterface.onCreate();
        // Every link the page navigates to opens in PoiWebActivity instead; returning true keeps
        // the template page loaded here.
        mWebView.setWebViewClient(new WebViewClient() {
	            @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
	                Intent intent = new Intent(PoiDetailActivity.this, PoiWebActivity.class);
	                Bundle data = new Bundle();
	                data.putString(PoiWebActivity.BUNDLE_URL, url);
	                intent.putExtras(data);
	                startActivity(intent);
	                return true;
                }
            });
        // The URL carries no POI data; the template page obtains the POI through the script
        // interface.
        mWebView.loadUrl(HtmlTemplateManager.getInstance().getCommonPoiDetailHtmlTemplate());
	}
	
	@Override
	protected boolean goBack() {
		return super.goBack();
	}
	
	/**
	 * With a list, or when coming from HOTEL, this opens the list map with all POIs and the
	 * selected index. Otherwise, from favourites or saving, it opens the favourites screen centred
	 * on this POI at zoom 10, with the overlay flag stored. Any other case opens the single-POI
	 * map page in mode 2. Example: mHasList false and mFromAct 4 go to the list map with the
	 * initial empty list and index -1.
	 */
	private void viewMap() {
	    String title = this.mMapTitle;
	    if(mHasList || mFromAct == HOTEL){
            Intent intent = new Intent(PoiDetailActivity.this,
                    com.bridevex.minimap.MapPoiActivity.class);
            Bundle data = new Bundle();
            data.putString(BUNDLE_MAP_TITLE, title);
            data.putSerializable(BUNDLE_POI_LIST, mPoiList);
            data.putSerializable("poiindex", mPoiIndex);
            intent.putExtras(data);
            startExistingActivity(intent);
	    } else if (mIsOpenSaveFile || mIsSave) {
            Intent intent = new Intent(PoiDetailActivity.this, FavoritesActivity.class);
            Bundle data = new Bundle();

            // commit writes synchronously, so the flag is stored before the favourites screen is
            // started.
            SharedPreferences.Editor editor = getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE)
                    .edit();
            editor.putBoolean("isSaveOverLay", true);
            editor.commit();
            data.putInt("CenterX", mPoi.getPoint().x);
            data.putInt("CenterY", mPoi.getPoint().y);
            data.putInt("Zoom", 10);
            data.putString(BUNDLE_MAP_TITLE, "我的收藏");
            data.putInt("index", 1);
            intent.putExtras(data);
            startExistingActivity(intent);
	    } else {
	        Intent intent = new Intent(PoiDetailActivity.this, MapPageActivity.class);
	        Bundle data = new Bundle();
	        data.putSerializable("MapActivity.mapmode", 2);
	        data.putSerializable("MapActivity.poi", mPoi);
	        intent.putExtras(data);
	        startActivity(intent);
	    }
	}
	
	private float getSavedMapZoom() {
	    SharedPreferences preferences = getSharedPreferences("SharedPreferences",
                Context.MODE_PRIVATE);
	    // 未保存时默认为13层
	    return (float)preferences.getInt("Z", 13);
	}

	@Override
	protected void handleIntent(Intent intent) {
		parsePoi(intent.getExtras());
		initWebView();
	}

	private void parsePoi(Bundle data) {
		// Checks the activity's current intent rather than the given bundle: an isBack extra set
		// to true keeps every field as it was. A missing bundle or POI also leaves every field
		// unchanged.
		if (getIntent().getBooleanExtra("isBack", false)) {
		    return;
		}
		if(data == null){
		    return;
		}
		POI poi = (POI) data.getSerializable(BUNDLE_POI);
		if(poi == null){
		    return;
		}
		mPoi = poi;
		
        mHasList = data.getBoolean(BUNDLE_HASLIST, false);
        mPoiIndex = data.getInt(BUNDLE_POI_POS, -1);
        // A list is used only with a valid position. Example: hasList true but no POI_POSITION
        // gives index -1, which turns the list off, and mPoiList keeps its previous value.
        if (mPoiIndex == -1) {
            mHasList = false;
        }
        if (mHasList) {
            mPoiList = (PoiList) data.getSerializable(BUNDLE_POI_LIST);
        }
        mUserPunction = data.getString(BUNDLE_USER_PUNCTUATION);
        // Normalised to empty, so getUserPunction never hands the page a null.
        mUserPunction = mUserPunction == null ? "" : mUserPunction;
        mIsGeoCode = data.getBoolean(BUNDLE_ISGEOCODE, false);
        mIsGpsPoint = data.getBoolean(BUNDLE_ISGPS, false);
        mIsOpenSaveFile = data.getBoolean(BUNDLE_ISOPENSAVEFILE, false);
        mIsGeoIntent = data.getBoolean(BUNDLE_ISGEOINTENT, false);
        mIsSave = data.getBoolean(BUNDLE_ISSAVE, false);
        mFromAct = data.getInt(BUNDLE_FROMACTIVITY, -1);
        int from = mFromAct;
        mMapTitle = data.getString(BUNDLE_MAP_TITLE, "");
        // Title fallback for the list map: MapStatic.keyword if non-empty, else MapStatic.cateName
        // if non-empty, else keyword as it is.
        if (mMapTitle.equals("")) {
            if (MapStatic.keyword != null && !MapStatic.keyword.equals("")) {
                mMapTitle = MapStatic.keyword;
            } else if (MapStatic.cateName != null && !MapStatic.cateName.equals("")) {
                mMapTitle = MapStatic.cateName;
            } else {
                mMapTitle = MapStatic.keyword;
            }
        }
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first stops the video and shows the page again; only when the page is visible and
		// no video plays does it leave the screen.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if (mCmccVideoPlayer != null && mCmccVideoPlayer.isPlaying() || !isDetailViewVisible()) {
				mCmccVideoPlayer.stop();
				setDetailViewVisible(true);
				return true;
			}
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * GONE rather than INVISIBLE, so the hidden page takes no layout space.
	 */
	private void setDetailViewVisible(boolean isShow){
		View detailView = findViewById(R.id.webview);
		if (detailView != null) {
			if (isShow)
				detailView.setVisibility(View.VISIBLE);
			else
				detailView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns false when the view is missing, which the back-key handling treats like a hidden
	 * page.
	 */
	private boolean isDetailViewVisible() {
		View detailView = findViewById(R.id.webview);
		if (detailView != null) {
			return detailView.getVisibility() == View.VISIBLE;
		}
		return false;
	}
	
    @Override
    @SuppressLint("NewApi")
    protected void onPause() {
        super.onPause();
        // WebView.onPause and onResume exist from API 11, hence the version check; the interface
        // is paused on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && mWebView != null)
            mWebView.onPause();
        if (mJSInterface != null) {
            mJSInterface.onPause();
        }
    }
    @Override
    @SuppressLint("NewApi")
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && mWebView != null)
            mWebView.onResume();
        if (mJSInterface != null) {
            mJSInterface.onResume();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 35 with RESULT_OK routes the returned extras to the page script; other
        // results go to the base class.
        if (requestCode == 35 && resultCode == RESULT_OK) {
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
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in init.
		if (mWebView != null)
			mWebView.destroy();
		if (mBusNomoreBroadCast != null) 
			unregisterReceiver(mBusNomoreBroadCast);
	}
}
