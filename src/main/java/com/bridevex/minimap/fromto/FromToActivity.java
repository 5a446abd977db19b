/*
 * Runs the route planning screen where the user sets a start and an end place, then asks for a
 * bus, driving or walking route or starts navigation. Two auto-complete fields show the place
 * names, and a FromToDataProvider holds the matching strings, POIs and have-coordinate flags that
 * every listener and button reads and writes. Intents, activity results and points picked on the
 * map flow into the provider. setData then copies the provider's strings back into the fields,
 * with self_call raised so the text and focus listeners ignore that echo. Under each field a
 * drop-down list offers fixed shortcut rows and then saved history, opened and closed with slide
 * animations. The route buttons set the route type and call commit, which starts a lookup for any
 * end still lacking coordinates, or else searches the route or starts navigation.
 */
package com.bridevex.minimap.fromto;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.framecommon.app.App;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.DisclaimerConfig;
import com.bridevex.birdmap.db.DbMapFrechPoint;
import com.bridevex.birdmap.dialog.CustomAlertDialog;
import com.bridevex.birdmap.dialog.DisclaimerDialog;
import com.bridevex.birdmap.routeplan.model.NaviPoint;
import com.bridevex.birdmap.upload.UserTrack;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.MapActivity;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.UserAction;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.location.wifilocation.WifiProvider;
import com.bridevex.minimap.log.log.LogBody;
import com.bridevex.minimap.log.log.LogRecorder;
import com.bridevex.minimap.navi.NaviStartLayout;
import com.bridevex.minimap.protocol.MNAssDataProvider;
import com.bridevex.minimap.protocol.MNNetDataCallBack;
import com.bridevex.minimap.protocol.Requestor;
import com.bridevex.minimap.protocol.Responsor;
import com.bridevex.minimap.protocol.ass.AssInputSuggestionRequestor;
import com.bridevex.minimap.protocol.ass.AssInputSuggestionResponsor;
import com.bridevex.minimap.save.FavoritesActivity;
import com.bridevex.minimap.save.helper.PoiSaveFileCookie;
import com.bridevex.minimap.stackmanager.BaseActivity;
import com.bridevex.minimap.util.DialogUtil;
import com.bridevex.minimap.util.Illegal;
import com.bridevex.minimap.util.Log;
import com.bridevex.minimap.util.VirtualEarthProjection;
import com.bridevex.minimap.widget.AutoCompleteEdit;

import java.util.ArrayList;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FromToActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Named with the provider's tag; commit is the only place that writes to it.
	 */
	private final static Logger logger = LoggerFactory.getLogger("FromToDataProvider");

	/**
	 * Created lazily in handleIntent. Most handlers use it without a null check, so handleIntent
	 * has to run, from onCreate or onStart, before the user can type or tap.
	 */
	FromToDataProvider from_to_data_provider = null; // 起终点数据管理器
	WifiProvider wifiProvider;
	public View mBusB = null; // 公交b
	public View mPathB = null; // 路线b
	private View mWalkB = null;
	private LinearLayout mStartPosB = null; // 起点b
	private LinearLayout mEndPosB = null; // 终点b
	public AutoCompleteEdit mFromPosET = null; // 起点输入框
	public AutoCompleteEdit mToPosET = null; // 终点输入框

	public ImageButton mViewGoBack = null;

	public View mNavigate = null; // 导航按钮

	/**
	 * Source of the history rows that ResetAddViewList appends after the fixed shortcut rows; the
	 * click handlers read it back at position minus 5.
	 */
	public PoiSaveFileCookie mPoiCookiHistory = null;
	private FromtolistAdapter m_FormtoSListAdapter = null; // 起点适配器
	private FromtolistAdapter m_FormtoTListAdapter = null; // 终点适配器
	private FrameLayout mStartframe = null;
	private FrameLayout mEndframe = null;
	/**
	 * Page field written into every LogBody this screen records.
	 */
	public final int PAGE_ID = 8;	// 日志用，页面ID
	private final String[] history_array = null;	// 历史记录
	private String[] input_suggest_array = null;	// suggest记录

	/**
	 * Text of the field that changed last, taken in afterTextChanged and sent as the query name by
	 * startSuggestNetWork.
	 */
	String mKeyword = "";
	/**
	 * Field the user is working in, set by touch, focus and setEditFoucus; the suggestion handler
	 * and the empty-text branch of the watcher act on it. It may be null until one of those runs.
	 */
	private AutoCompleteEdit cur_pos_edit = null;

	/**
	 * Raised only on the navigate-button path: commit then skips the start lookup and calls
	 * startNavi instead of searchCarBus, and alert stops showing the empty-start toast.
	 */
	public boolean mbNavigete = false;	// 导航标志位
	/**
	 * Set by onActivityResult and consumed once by the next onResume, which then moves focus to
	 * the right field.
	 */
	private boolean flag = false;		// 回退标志位
	/**
	 * Set by the long-click handler, true for the home row and false for the company row; the
	 * delete confirmation in editMyHomeDlg reads it to choose which address to clear.
	 */
	private boolean mIsHome = false;	// 选中的是家还公司标志位
	/**
	 * Raised while handleIntent runs and lowered again in onResume.
	 */
	public boolean bhandleflg= false; 	// handle标志位
	/**
	 * onPause raises is_on_pause and onStop swaps it for mbIsStopResume, so after either one the
	 * next onResume keeps the lists as they were. Only a resume with neither flag set, the first
	 * one after onCreate, rebuilds list visibility.
	 */
	boolean    is_on_pause = false;		// 暂停Activity
	boolean    mbIsStopResume  = false;	// stoppause Activity 标志位
	/**
	 * Raised by setData for the span of its programmatic setText calls so the watcher and the
	 * focus listener return early instead of treating the text as user input.
	 */
	public boolean self_call=false; 	// 自我调用标志位
	/**
	 * Wall-clock milliseconds of the last navigate tap, used for the one-second debounce in
	 * onClick.
	 */
	public long backtime = 0;			// 上次点击导航的时间

	/**
	 * Written by fromOrto; for request code 68, onActivityResult uses it to decide whether the
	 * returned POI becomes the start or the end.
	 */
	public static boolean isFrom = true; //地点是否为起点

	/**
	 * Ids handled by onCreateDialog; id 1001 is also used there for the disclaimer dialog.
	 */
	private final static int DIALOG_EXIT = 1796;	// dialog退出条目
	private static final int SETTING_DLGBASE = 1792;
	private static final int SETTING_SELECT_MYHOME = 1793;		// 选择我的家
	private static final int SETTING_EDIT_MYHOME = 1794;	    // 编辑我的家条目
	/**
	 * Message what code the AnimateDownHandler handler reacts to by opening the end list.
	 */
	private static final int ACTIVITYSTART_ANIMATEDOWN = 0x0200;			// 启动动画
	/**
	 * Set to 4 by the bus, drive and walk paths taken when either end lacks coordinates, and to 3
	 * by navigate; nothing in this class resets it.
	 */
	public static int fromToType = 0; // 导航选项，公交，驾车，步行
	private static final int Offline_NaviType = 1795;

	public FromtolistAdapter curlistAdapter = null;

	/**
	 * Only the bus and drive buttons are affected; walk and navigate keep their state.
	 */
	public void setButtonEnable(boolean enable) {
		if (mBusB != null) {
			mBusB.setEnabled(enable);
		}
		if (mPathB != null) {
			mPathB.setEnabled(enable);
		}
	}

	/**
	 * Launches from another app carry the "third_app_interface" extra; onCreate skips them, so
	 * they are handled here once. Once isFromInterface is true, later onStart calls skip the
	 * check, and setRightFocus runs only for ordinary launches.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (!isFromInterface) {
			// 判断是否由第三方应用打开
			isFromInterface = getIntent().getBooleanExtra("third_app_interface",
					false);
			if (isFromInterface) {
				handleIntent(getIntent());
			}
		}
		if (!isFromInterface) {
			setRightFocus();
		}
	}

	/**
	 * 数据管理绑定导航Intent.
	 */
	@Override
	protected void handleIntent(Intent intent) {
		// Order matters: the provider is filled from the intent, then a point picked on the map
		// may replace one end, and setData writes the result into the fields. The "dirflg" extra,
		// "r" or "d", then simulates a bus or drive tap. That tap must come after setData because
		// onClick copies the field text back into the provider.
		bhandleflg = true;
		if (from_to_data_provider == null) {
			from_to_data_provider = new FromToDataProvider(this);
		}
		//根据intent中传递的数据，创建起终点信息
		from_to_data_provider.handleIntent(intent);
		//检查获取点
		checkFetchPOI();
		//初始化起终点界面
		setData();

		Bundle mBundle = intent.getExtras();
		if(mBundle== null)
			return;
		String mStr = mBundle.getString("dirflg");
		if (mStr != null) {
			if (mStr.equals("r")) {			// 公交定位
				//点击公交获取信息
				onClick(mBusB);
			} else if (mStr.equals("d")) {	// 驾车定位
				//点击驾车获取信息
				onClick(mPathB);
			}
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		BaseActivity.APPLICATION_CLOSED = false;
		// 历史记录
		this.mPoiCookiHistory = BaseActivity.getHistoryDB(this);
		//初始化起终点界面
		setView();
		//获取wifi提供者单例
		wifiProvider = WifiProvider.getInstance(this);
		if (!getIntent().getBooleanExtra("third_app_interface", false)) {
			//处理信息
			handleIntent(getIntent());
			//切换到正确的输入框
			setRightFocus();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Only true on the first resume after creation, because pause and stop each leave a flag
		// set until the resume below clears them.
		if (!is_on_pause && !mbIsStopResume) {
			setlistViewhideAll();
			showListView();
			initbtnState();
		}
		bhandleflg = false;
		is_on_pause = false;
		mbIsStopResume = false;
		// Refocuses after a returning activity result (flag) or for launches from another app.
		if (flag || isFromInterface) {
			//导航进入时，切换到正确的输入框
			setRightFocus();
			flag = false;
		}
		//根据起终点输入情况，判断能否点击交换
		checkforRevertButton();
		//重新设置起终点列表adapter
		ResetAddViewList();
		//展示离线导航免责声明
		if (DisclaimerConfig.instance().getConfig()) {

			showDialog(1001);
			return;
		}

		// mNaviStartLayout exists only after startNavi has run.
		if (mNaviStartLayout != null)
			mNaviStartLayout.onResume();

	}

	@Override
	protected void onStop() {
		// Marks a stop so the next onResume leaves the drop-down lists as they were.
		is_on_pause = false;
		mbIsStopResume = true;
		super.onStop();
	}

	@Override
	protected void onPause() {
		// Cancels a route lookup in flight and the delayed list-opening runnable, so neither acts
		// on a paused screen.
		if (from_to_data_provider != null) {
			from_to_data_provider.cancelRouteNetWork();
		}
		super.onPause();
		removePostHandler();
		is_on_pause = true;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Raised before the null check so the next onResume refocuses even if the provider is
		// missing.
		flag = true;
		//数据为空，则无法创建导航
		if (from_to_data_provider == null)
			return;

		from_to_data_provider.handleActivityResult(requestCode, resultCode,
				data);

		// Marks the activity's own intent so later readers of it can tell the screen was returned
		// to.
		getIntent().putExtra("isBack", true);
		// Request 68 returns a POI under the "POI" extra; isFrom, set by fromOrto before the pick,
		// chooses which end receives it along with its name and have-coordinate flag.
		if (requestCode == 68)
		{
			if (resultCode == RESULT_OK) {
				POI poi = (POI) data.getSerializableExtra("POI");
				if (isFrom) {
					from_to_data_provider.mFromPOI = poi;
					from_to_data_provider.mFromString = poi.getmName();
					from_to_data_provider.mFromHaveCordinate = true;
				} else {
					from_to_data_provider.mToPOI = poi;
					from_to_data_provider.mToString = poi.getmName();
					from_to_data_provider.setToHaveCordinate(true);
				}
			}

			if (m_FormtoSListAdapter != null) {
				m_FormtoSListAdapter.notifyDataSetChanged();
				m_FormtoSListAdapter.notifyDataSetInvalidated();
			}

		}

		//刷新界面
		setData();

	}

	/**
	 * Uses the start field's window token; both fields sit in the activity's window, so this hides
	 * the keyboard whichever field has focus.
	 */
	void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) getBaseContext()
				.getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mFromPosET.getWindowToken(), 0);

	}

	/**
	 * The title reads navigation when the device has GPS and route otherwise; InitView at the end
	 * hides the navigate button for the same condition.
	 */
	void setView() {

		setContentView(R.layout.from_to_layout);
		//第一步：初始化屏幕数据
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		TextView t_title = (TextView) findViewById(R.id.fromto_title);
		//如果有gps设备，标题为导航，否则标题为路线
		if (MapStatic.hasGPSDevice(this)) {
			t_title.setText("导航");
		} else {
			t_title.setText("路线");
		}

		mViewGoBack = (ImageButton) findViewById(R.id.goback);
		mViewGoBack.setOnClickListener(this);
		//第二步：初始化起终点输入框
		mFromPosET = (AutoCompleteEdit) findViewById(R.id.StartKeyword);
		mToPosET = (AutoCompleteEdit) findViewById(R.id.EndKeyword);
		mStartframe = (FrameLayout) findViewById(R.id.start_frame);
		mEndframe = (FrameLayout) findViewById(R.id.end_frame);
		//第三步，获取公交，驾车，步行，初始化屏幕适配，及公交，驾车，步行点击事件
		mStartPosB = (LinearLayout) findViewById(R.id.layout_startpoi);
		mEndPosB = (LinearLayout) findViewById(R.id.layout_endpoi);
		mBusB = findViewById(R.id.btn_Bussearch);
		mBusB.setOnClickListener(this);
		mPathB = findViewById(R.id.btn_CarRoute);
		mPathB.setOnClickListener(this);
		mWalkB = findViewById(R.id.btn_Walksearch);
		mWalkB.setOnClickListener(this);

		// Labels shrink when height over width reaches the threshold or the font scale is above
		// 1.1: to 11 sp at scale 1.3 or more, else 12 sp. Example: 1080x2160 gives 2.0 at scale
		// 1.0, so 12 sp; scale 1.4 gives 11 sp on any screen.
		if(((double) dm.heightPixels)/(double) dm.widthPixels>=1.7791666666666666
				|| getFontSize() > (float)1.1 ){// 长屏或大字体时缩小按钮文字

			if( getFontSize() >= (float)1.3){
				TextView txv_Bussearch = (TextView)findViewById(R.id.txv_Bussearch);
				TextView txv_CarRoute = (TextView)findViewById(R.id.txv_CarRoute);
				TextView txv_Walksearch = (TextView)findViewById(R.id.txv_Walksearch);
				txv_Bussearch.setTextSize(11);
				txv_CarRoute.setTextSize(11);
				txv_Walksearch.setTextSize(11);
			}else{
				TextView txv_Bussearch = (TextView)findViewById(R.id.txv_Bussearch);
				TextView txv_CarRoute = (TextView)findViewById(R.id.txv_CarRoute);
				TextView txv_Walksearch = (TextView)findViewById(R.id.txv_Walksearch);
				txv_Bussearch.setTextSize(12);
				txv_CarRoute.setTextSize(12);
				txv_Walksearch.setTextSize(12);
			}
		}

		//设置键盘
		mFromPosET.addTextChangedListener(watcher);
		mToPosET.addTextChangedListener(watcher);
		//点击起终点输入框事件
		mFromPosET.setOnClickListener(editOnClickListener);
		mToPosET.setOnClickListener(editOnClickListener);
		//触屏事件
		mToPosET.setOnTouchListener(mEndTouchListener);
		mFromPosET.setOnTouchListener(mStartTouchListener);

		//获取起终点提示框背景
		mFromPosET.setDropDownBackgroundResource(R.drawable.v2_btn_inputbox);
		mFromPosET.setDropDownVerticalOffset(3);
		mToPosET.setDropDownBackgroundResource(R.drawable.v2_btn_inputbox);
		mToPosET.setDropDownVerticalOffset(3);
		mFromPosET.setOnItemClickListener(editItemOnClick);
		mToPosET.setOnItemClickListener(editItemOnClick);
		//第四步，完成后获取焦点
		mFromPosET.setSelectAllOnFocus(true);
		mToPosET.setSelectAllOnFocus(true);

		//第五步，为起点终店付键盘监听事件
		soKeyListener = mFromPosET.getKeyListener();
		mFromPosET.setKeyListener(snKeyListener);

		eoKeyListener = mToPosET.getKeyListener();
		mToPosET.setKeyListener(enKeyListener);

		//第六步，为切换按钮绑定事件
		switchStartEnd = (TextView) findViewById(R.id.switch_start_end_button);
		switchStartEnd.setOnClickListener(switchSEListener);

		//第七步，获取起点列表终点列表
		m_fromlistview = findViewById(R.id.fromlist);
		m_toListView = findViewById(R.id.tolist);

		InitView();
		Log.d("my.w", "" + getFontSize());
	}


	/**
	 * Reads the system-wide font scale through the hidden ActivityManagerNative class by
	 * reflection. If any step throws, the error is ignored and the scale of a freshly built
	 * Configuration is returned. Each call repeats the reflection.
	 */
	public static float getFontSize() {
		Configuration mCurConfig = new Configuration();
		try {
			Class<?> activityManagerNative = Class.forName("android.app.ActivityManagerNative");
			Object am = activityManagerNative.getMethod("getDefault").invoke(activityManagerNative);
			mCurConfig.updateFrom((Configuration) am .getClass().getMethod("getConfiguration").invoke(am));
		} catch (Exception e) {
			// Do nothing
		}
		return mCurConfig.fontScale;
	}

	/**
	 * Caret moved to the end of each text. ResetAddViewList runs here too, because the "my
	 * location" row depends on what the fields now show.
	 */
	void setData() {

		self_call = true;

		mFromPosET.setText(from_to_data_provider.mFromString);
		mFromPosET.setSelection(from_to_data_provider.mFromString.length());
		mToPosET.setText(from_to_data_provider.mToString);
		mToPosET.setSelection(from_to_data_provider.mToString.length());

		MapStatic.fromName = from_to_data_provider.mFromString;
		MapStatic.toName = from_to_data_provider.toName;
		ResetAddViewList();

		self_call = false;
	}

	/**
	 * Stores both points on mapStatic, then refreshes the fields and picks the focused field by
	 * changeEditFoucs's rules.
	 */
	public void setting(POI start, POI end) {

		mFromPosET.getText();
		if (mToPosET.getText() != null)
			mToPosET.setOnFocusChangeListener(onFocusChangeListener);

		mapStatic.setFromPoint(start);
		mapStatic.setToPoint(end);
		setData();
		changeEditFoucs();
	}

	// 输入框焦点变化时处理选中内容及历史列表
	private final View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
		// With self_call set, programmatic focus changes are ignored. A field whose POI already
		// has a point gets its text selected so typing replaces it; otherwise its text is copied
		// into the provider. Losing focus closes the drop-down and cancels any suggestion request.
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(self_call)
				return;
			if (mFromPosET.equals(v)) {

				if (from_to_data_provider.mFromPOI != null&& from_to_data_provider.mFromPOI.getPoint()!= null) {
					if(mFromPosET.getText().length() > 0){
						mFromPosET.selectAll();
						mFromPosET.setSelected(false);
					}
				} else {
					from_to_data_provider.mFromString = mFromPosET.getText().toString();
				}

				if (hasFocus) {
					cur_pos_edit = mFromPosET;
					showHistory(cur_pos_edit);
				} else {
					hideHistory(mFromPosET);
				}
			} else if (mToPosET.equals(v)) {
				if (from_to_data_provider.mToPOI != null&& from_to_data_provider.mToPOI.getPoint() != null) {
					if(mToPosET.getText().length() > 0){
						mToPosET.selectAll();
						mToPosET.setSelected(false);
					}
				} else {
					from_to_data_provider.mToString = mToPosET.getText()
							.toString();
				}

				if (hasFocus) {
					showHistory(mToPosET);
				} else {
					hideHistory(mToPosET);
				}
			}
		}
	};

	/**
	 * Original key listener of the start field, set in setView before snKeyListener is installed.
	 */
	private KeyListener soKeyListener;
	/**
	 * Passes every call to the original listener and only adds side effects on key release.
	 * mPoiType 0 marks the start side and 1 the end side throughout this class.
	 */
	private final KeyListener snKeyListener = new KeyListener() {

		@Override
		public void clearMetaKeyState(View view, Editable content, int states) {
			soKeyListener.clearMetaKeyState(view, content, states);
		}

		@Override
		public int getInputType() {
			return soKeyListener.getInputType();
		}

		@Override
		public boolean onKeyDown(View view, Editable text, int keyCode, KeyEvent event) {
			return soKeyListener.onKeyDown(view, text, keyCode, event);
		}

		@Override
		public boolean onKeyOther(View view, Editable text, KeyEvent event) {
			return soKeyListener.onKeyOther(view, text, event);
		}

		// Releasing delete while the start field is focused clears its have-coordinate flag, so
		// commit looks the edited text up again instead of reusing the old point.
		@Override
		public boolean onKeyUp(View view, Editable text, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_DEL) {
				if (mFromPosET.isFocused() ) {
					from_to_data_provider.mPoiType = 0;
				}
				if (from_to_data_provider.mPoiType == 0 || mFromPosET.isFocused()) {
					from_to_data_provider.mFromHaveCordinate = false;
				}

			}
			return soKeyListener.onKeyUp(view, text, keyCode, event);
		}
	};

	private KeyListener eoKeyListener;
	/**
	 * Mirror of snKeyListener for the end field, using mPoiType 1 and setToHaveCordinate.
	 */
	private final KeyListener enKeyListener = new KeyListener() {

		@Override
		public void clearMetaKeyState(View view, Editable content, int states) {
			eoKeyListener.clearMetaKeyState(view, content, states);
		}

		@Override
		public int getInputType() {
			return eoKeyListener.getInputType();
		}

		@Override
		public boolean onKeyDown(View view, Editable text, int keyCode, KeyEvent event) {
			return eoKeyListener.onKeyDown(view, text, keyCode, event);
		}

		@Override
		public boolean onKeyOther(View view, Editable text, KeyEvent event) {
			return eoKeyListener.onKeyOther(view, text, event);
		}

		// Delete in the end field drops the end's coordinate flag through the provider's setter.
		@Override
		public boolean onKeyUp(View view, Editable text, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_DEL) {
				if (mToPosET.isFocused() ) {
					from_to_data_provider.mPoiType = 1;
				}
				if (from_to_data_provider.mPoiType == 1 || mToPosET.isFocused()) {
					from_to_data_provider.setToHaveCordinate(false);
				}
			}
			return eoKeyListener.onKeyUp(view, text, keyCode, event);
		}
	};

	// 设置起点终点
	private final TextWatcher watcher = new TextWatcher() {
		// Identity checks against each field's Editable tell which field changed. Its text goes
		// into the provider and mKeyword, and its have-coordinate flag is cleared. Typing exactly
		// "我的位置" refreshes that end from the current position. Text the Illegal check rejects
		// gives a long toast (duration 1 is Toast.LENGTH_LONG); other non-empty text cancels any
		// pending suggestion request and clears the item-click flag.
		@Override
		public void afterTextChanged(Editable s) {
			if(self_call)
				return;
			ResetAddViewList();

			// 如果在起点
			if (s == mFromPosET.getEditableText()) {
				from_to_data_provider.mFromString = mFromPosET.getText().toString();
				mKeyword=from_to_data_provider.mFromString;
				from_to_data_provider.mFromHaveCordinate = false;
				if ("我的位置".equals(mKeyword)) {
					from_to_data_provider.refreshMyPlace(false);
				}
			}
			// 如果在终点
			if (s == mToPosET.getEditableText()) {
				from_to_data_provider.mToString = mToPosET.getText()
						.toString();
				mKeyword = from_to_data_provider.mToString;
				from_to_data_provider.setToHaveCordinate(false);
				if ("我的位置".equals(mKeyword)) {
					from_to_data_provider.refreshToMyPlace();
				}
			}
			// 根据关键字处理
			if ("".equals(mKeyword)) {
				 showHistory(cur_pos_edit);
			} else if (Illegal.IllegalString(mKeyword)) {
				Toast.makeText(
						FromToActivity.this,
						getResources().getText(R.string.alter_illegal_string)
								.toString(), 1).show();
			} else if (mKeyword.length() >= 0) {
				cancelSuggestNetWork();
				if (edit_item_click) {
					edit_item_click = false;
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		// Runs before afterTextChanged. The focused field decides mPoiType, and the side it names
		// gets its string updated and its POI replaced by an empty POI. Example: a key typed in
		// the end field sets mPoiType 1 and resets mToPOI, so isHasGeoPoi fails until a lookup or
		// pick fills it again.
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if(self_call)
				return;
			// 更改是否启动反转按钮
			checkforRevertButton();

			if (mToPosET.isFocused()) {
				from_to_data_provider.mPoiType = 1;
			}
			if (mFromPosET.isFocused()) {
				from_to_data_provider.mPoiType = 0;
			}
			if (from_to_data_provider.mPoiType == 1 || mToPosET.isFocused()) {
				from_to_data_provider.mToString = mToPosET.getText().toString();
				from_to_data_provider.mToPOI = new POI();

			} else if (from_to_data_provider.mPoiType == 0 || mFromPosET.isFocused()) {
				from_to_data_provider.mFromString = mFromPosET.getText().toString();
				from_to_data_provider.mFromPOI = new POI();

			}

		}
	};

	/**
	 * Set when a drop-down suggestion is chosen and cleared by the next non-empty text change.
	 */
	boolean edit_item_click = false;
	AdapterView.OnItemClickListener editItemOnClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			edit_item_click = true;
		}
	};

	/**
	 * Back is logged as button 90. If either field's drop-down is open, Back closes it and the
	 * keyboard and is consumed, so the screen is left only by a Back with no drop-down open.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			LogBody body = new LogBody();
			body.setPage(PAGE_ID);
			body.setBtn(90);
			body.setAction((byte) 1);
			body.setX(MapStatic.centerPt.x);
			body.setY(MapStatic.centerPt.y);
			body.setParam("");
			LogRecorder.getInstance().addLog(body);

			if (mFromPosET.isPopupShowing()) {
				mFromPosET.dismissDropDown();
				hideInputMethod(mFromPosET);
				return true;
			} else if (mToPosET.isPopupShowing()) {
				mToPosET.dismissDropDown();
				hideInputMethod(mToPosET);
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Focus listeners are detached while focus is set so programmatic focus does not open history
	 * or write to the provider. An empty start takes focus first. Otherwise, with an empty end or
	 * a launch from another app, the end field is chosen only when the intent's "dataChanged"
	 * extra is true; else the current field is refocused, and a null one is skipped by
	 * setEditFoucus.
	 */
	private void setRightFocus() {
		// 设置焦点期间暂时移除焦点监听
		mFromPosET.setOnFocusChangeListener(null);
		mToPosET.setOnFocusChangeListener(null);
		if (mFromPosET.getText().length() <= 0) {
			cur_pos_edit = mFromPosET;

			setEditFoucus(cur_pos_edit);
		} else if (mToPosET.getText().length() <= 0 || isFromInterface) {
			if (getIntent().getBooleanExtra("dataChanged", false)) {
				cur_pos_edit = mToPosET;
			}
			setEditFoucus(cur_pos_edit);
		}
		mFromPosET.setOnFocusChangeListener(onFocusChangeListener);
		mToPosET.setOnFocusChangeListener(onFocusChangeListener);
	}

	void hideInputMethod(EditText editText) {
		InputMethodManager imm = (InputMethodManager) getBaseContext()
				.getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

	}

	/**
	 * kind does not affect the result. An empty end always toasts, an empty start toasts only
	 * outside navigation, and any other message id goes to DialogUtil.
	 */
	public void alert(int kind, int msgRes) {

		switch (msgRes) {
		case R.string.act_fromto_error_emptyend:
			Toast.makeText(this,
					getResources().getString(R.string.act_fromto_error_emptyend),
					Toast.LENGTH_SHORT).show();
			break;
		case R.string.act_fromto_error_emptystart:
			if (!mbNavigete) {
				Toast.makeText(this,
						getResources().getString(R.string.act_fromto_error_emptystart),
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			DialogUtil.showToastMsg(this, getResources().getString(msgRes));
		}
	}

	private TextView switchStartEnd;
	/**
	 * Returns false so the field still receives the touch for caret and focus. On finger up the
	 * start becomes current and an open start list slides shut.
	 */
	View.OnTouchListener mStartTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				cur_pos_edit=mFromPosET;
				if (m_fromlistview != null
						&& m_fromlistview.getVisibility() == View.VISIBLE)
					startpoiListUp(null);

			}
			return false;
		}
	};
	/**
	 * Closes both lists on finger up. The start list is hidden at once by
	 * setFromlistVisible(false), so its layout space goes before its slide finishes.
	 */
	View.OnTouchListener mEndTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {

				if (m_toListView != null
						&& m_toListView.getVisibility() == View.VISIBLE)
					endPoiListUp(null);
				if (m_fromlistview != null
						&& m_fromlistview.getVisibility() == View.VISIBLE){
					startpoiListUp(null);
					setFromlistVisible(false);
				}

				cur_pos_edit = mToPosET;
			}
			return false;
		}
	};
	/**
	 * Logs button 3 for the start field and 4 for the end field; only the start field also calls
	 * showHistory.
	 */
	View.OnClickListener editOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.equals(mFromPosET)) {
				LogBody body = new LogBody();
				body.setPage(PAGE_ID);
				body.setBtn(3);
				body.setAction((byte) 1);
				body.setX(MapStatic.centerPt.x);
				body.setY(MapStatic.centerPt.y);
				body.setParam("");
				LogRecorder.getInstance().addLog(body);

				showHistory(mFromPosET);
			} else if (v.equals(mToPosET)) {
				LogBody body = new LogBody();
				body.setPage(PAGE_ID);
				body.setBtn(4);
				body.setAction((byte) 1);
				body.setX(MapStatic.centerPt.x);
				body.setY(MapStatic.centerPt.y);
				body.setParam("");
				LogRecorder.getInstance().addLog(body);

			}
		}
	};

	View.OnClickListener switchSEListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			LogBody body = new LogBody();
			body.setPage(PAGE_ID);
			body.setBtn(5);
			body.setAction((byte) 1);
			body.setX(MapStatic.centerPt.x);
			body.setY(MapStatic.centerPt.y);
			body.setParam("");
			LogRecorder.getInstance().addLog(body);

			switchStartEndPoi();
		}
	};

	/**
	 * The provider swaps the two ends, and setData rewrites both fields under self_call so the
	 * watcher does not clear the swapped coordinate flags.
	 */
	private void switchStartEndPoi() {
		from_to_data_provider.switchStartEndPoi();
		setData();
	}

	/**
	 * True only when both POIs exist, have points, and both x and y of each are non-zero. Example:
	 * a start at (0, 5) fails because its x is zero.
	 */
	public boolean isHasGeoPoi() {
		if (from_to_data_provider != null) {
			GeoPoint geofrom = null;
			GeoPoint geoto = null;
			if (from_to_data_provider.mFromPOI != null) {
				geofrom = from_to_data_provider.mFromPOI.getPoint();
			}
			if (from_to_data_provider.mToPOI != null) {
				geoto = from_to_data_provider.mToPOI.getPoint();
			}
			if (geofrom != null && geoto != null) {
				if (geofrom.x != 0 && geofrom.y != 0) {
					if (geoto.x != 0 && geoto.y != 0) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Before dispatch the keyboard and both drop-downs close, the provider's elements are cleared
	 * and it receives the current field texts. The log entry is added once with no button id and
	 * added again by most branches after their id is set.
	 */
	@Override
	public void onClick(View v) {
		android.util.Log.d("usertrack", v.toString());
		hideInputMethod(mFromPosET);
		hideInputMethod(mToPosET);

		hideHistory(mFromPosET);
		hideHistory(mToPosET);

		from_to_data_provider.mFromElement = null;
		from_to_data_provider.mToElement = null;
		from_to_data_provider.mFromString = mFromPosET.getText().toString();
		from_to_data_provider.mToString = mToPosET.getText().toString();

		LogBody body = new LogBody();
		body.setPage(PAGE_ID);
		body.setAction((byte) 1);
		body.setX(MapStatic.centerPt.x);
		body.setY(MapStatic.centerPt.y);
		body.setParam("");
		LogRecorder.getInstance().addLog(body);

		// Only the navigate branch sets it back to true.
		mbNavigete = false;
		if (mStartPosB.equals(v)) {
			body.setBtn(1);
			LogRecorder.getInstance().addLog(body);

			// Marks the start side before opening the start/end chooser; the end button uses 1.
			from_to_data_provider.mPoiType = 0;
			this.showSEPosSet();

		} else if (mEndPosB.equals(v)) {
			body.setBtn(2);
			LogRecorder.getInstance().addLog(body);

			from_to_data_provider.mPoiType = 1;
			this.showSEPosSet();
		} else if (mBusB.equals(v)
				&& (from_to_data_provider.mFromHaveCordinate && from_to_data_provider.mToHaveCordinate)) { // 公交导航
			body.setBtn(6);
			LogRecorder.getInstance().addLog(body);
			MapStatic.cityCode = null;
			// Either "my place" refresh can return false and abort the tap. The coordinate
			// branches also require isHasGeoPoi before commit, which then goes straight to the
			// route search.
			if (!from_to_data_provider.refreshMyPlace(true)) {
				return;
			}
			if (!from_to_data_provider.refreshToMyPlace()) {
				return;
			}
			from_to_data_provider.mFromToType = 1;
			from_to_data_provider.mModeListIndex = 0;
			if (!isHasGeoPoi()) {
				return;
			}
			commit();
		} else if (v.equals(mBusB)) {
			body.setBtn(6);
			LogRecorder.getInstance().addLog(body);
			MapStatic.cityCode = null;
			if (!from_to_data_provider.refreshMyPlace(true)) {
				return;
			}
			if (!from_to_data_provider.refreshToMyPlace()) {
				return;
			}
			from_to_data_provider.mFromToType = 1;
			from_to_data_provider.mModeListIndex = 0;
			// Without both coordinates, commit begins with a lookup for the unresolved end;
			// fromToType 4 records that this path was taken.
			fromToType = 4;

			commit();
		} else if (mPathB.equals(v)
				&& (from_to_data_provider.mFromHaveCordinate && from_to_data_provider.mToHaveCordinate)) {// 驾车路线
			// Drive is route type 2 and walk type 3; both follow the same two paths as bus.
			body.setBtn(7);

			LogRecorder.getInstance().addLog(body);
			MapStatic.cityCode = null;
			if (!from_to_data_provider.refreshMyPlace(true)) {
				return;
			}
			if (!from_to_data_provider.refreshToMyPlace()) {
				return;
			}
			if (!isHasGeoPoi()) {
				return;
			}
			from_to_data_provider.mFromToType = 2;
			commit();
		} else if (mPathB.equals(v)) {
			body.setBtn(7);
			LogRecorder.getInstance().addLog(body);
			MapStatic.cityCode = null;
			if (!from_to_data_provider.refreshMyPlace(true)) {
				return;
			}
			if (!from_to_data_provider.refreshToMyPlace()) {
				return;
			}
			from_to_data_provider.mFromToType = 2;
			fromToType = 4;
			commit();
		} else if (mWalkB.equals(v)
				&& (from_to_data_provider.mFromHaveCordinate && from_to_data_provider.mToHaveCordinate)) {// 步行导航
			MapStatic.cityCode = null;
			if (!from_to_data_provider.refreshMyPlace(true)) {
				return;
			}
			if (!from_to_data_provider.refreshToMyPlace()) {
				return;
			}
			from_to_data_provider.mFromToType = 3;
			from_to_data_provider.mModeListIndex = 0;
			if (!isHasGeoPoi()) {
				return;
			}
			commit();
		} else if (mWalkB.equals(v)) {
			MapStatic.cityCode = null;
			if (!from_to_data_provider.refreshMyPlace(true)) {
				return;
			}
			if (!from_to_data_provider.refreshToMyPlace()) {
				return;
			}
			from_to_data_provider.mFromToType = 3;
			from_to_data_provider.mModeListIndex = 0;
			fromToType = 4;
			commit();
		} else if (v.equals(btn_startpoi)) { // 点击起点下拉按钮
			//清除焦点
			cur_pos_edit=mFromPosET;
			// Clearing and re-requesting focus makes the start field current before its list
			// toggles.
			cur_pos_edit.clearFocus();
			setEditFoucus(cur_pos_edit);

			ResetStartViewModel();

		} else if (v.equals(btn_endpoi)) {
			cur_pos_edit=mToPosET;
			cur_pos_edit.clearFocus();
			setEditFoucus(cur_pos_edit);

			ResetEndViewModel();
		} else if (mViewGoBack.equals(v)) {
			goBack();
		} else if(mNavigate.equals(v)){
			// Taps less than 1000 ms after the previous one are ignored, but backtime still moves.
			// Example: taps at 0, 600 and 1300 ms: the first runs, the second is dropped and sets
			// backtime to 600, and the third is 700 ms later and also dropped.
			long time = new Date().getTime();
			if(time - backtime < 1*1000){
				backtime = time ;
				return;
			}else{
				backtime = time;
			}

			mbNavigete = true;
			MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION144);
			MapStatic.cityCode = null;
			from_to_data_provider.mFromToType = 3;
			fromToType = 3;
			commit();

		}
	}

	/**
	 * Nothing happens unless both strings pass the Illegal check and the provider's checkEditText.
	 * Then at most one step runs per call: a lookup for the start when it lacks coordinates
	 * (skipped when navigating), else a lookup for the end when it lacks them, else a route search
	 * or, when navigating, startNavi.
	 */
	public void commit() {

		if (Illegal.IllegalString(from_to_data_provider.mFromString)
				|| Illegal.IllegalString(from_to_data_provider.mToString)) {
			Toast.makeText(
					this,
					getResources().getText(R.string.alter_illegal_string)
							.toString(), 1).show();
		} else {
			if (from_to_data_provider.checkEditText()) {
				if (from_to_data_provider.mFromHaveCordinate == false&& !mbNavigete) {
					// 仅仅check起点
					UserTrack.getInstance().start(mFromPosET.getText().toString(),"F",mFromPosET.getText().toString());
					from_to_data_provider.startFromNetWork();

				} else if (from_to_data_provider.mToHaveCordinate == false) {
					logger.debug("commit");
					UserTrack.getInstance().start(mToPosET.getText().toString(),"F",mToPosET.getText().toString());
					from_to_data_provider.startToNetWork();
				} else {
					// 起终点都已有坐标
					if (!mbNavigete) {
						from_to_data_provider.searchCarBus();
					} else {
						startNavi();
					}
				}
			}
		}

	}

	/**
	 * Returns the latest GPS location, or an empty GeoPoint when there is none.
	 */
	GeoPoint getMyGeoPoint() {
		return GpsController.instance().getLatestLocation() != null ? GpsController.instance()
				.getLatestLocation() : new GeoPoint();
	}

	/**
	 * Created by startNavi and given onResume calls from this activity's onResume.
	 */
	private NaviStartLayout mNaviStartLayout;

	/**
	 * Navigation needs only the end. It is rejected with a toast when the end POI or its point is
	 * missing or has a zero x or y.
	 */
	public void startNavi() {
		GeoPoint geoPoint = null;
		NaviPoint naviStart = null;

		if (from_to_data_provider.mToPOI != null) {
			geoPoint = from_to_data_provider.mToPOI.getPoint();
		}
		if (geoPoint == null || geoPoint.x == 0 || geoPoint.y == 0) {
			Toast.makeText(this, "目的地坐标为空，请更换目的地。", Toast.LENGTH_LONG)
					.show();
			return;
		}
		// 保存目的地
		NaviPlanControler.saveEndPoi(from_to_data_provider.mToPOI);

		// The end's pixel coordinates are turned into a CDPoint at level 20, and NaviPoint
		// receives its y and then its x. A new NaviStartLayout is made on each call.
		CDPoint cdPoint = VirtualEarthProjection.PixelsToLatLong(
				from_to_data_provider.mToPOI.getX(),
				from_to_data_provider.mToPOI.getY(), 20);
		naviStart = new NaviPoint(from_to_data_provider.mToPOI.getmName(),
				cdPoint.y, cdPoint.x);
		mNaviStartLayout = new NaviStartLayout(this);
		mNaviStartLayout.start(naviStart);

	}

	/**
	 * Swapping is allowed only when both fields hold text; the pressed state is cleared in either
	 * case.
	 */
	public void checkforRevertButton() {
		String fromTmp = mFromPosET.getText().toString();
		String toTmp = mToPosET.getText().toString();
		if (fromTmp.equals("") || toTmp.equals("")) {
			switchStartEnd.setEnabled(false);
			switchStartEnd.setPressed(false);
		} else {
			switchStartEnd.setEnabled(true);
			switchStartEnd.setPressed(false);
		}
	}

	/**
	 * Tells the map-pick store which end a picked point will fill, start when the start list is
	 * open and end otherwise, mirrors that in isFrom, and returns true for the start.
	 */
	private boolean fromOrto(){
		if(isFormlistShow()){
			DbMapFrechPoint.getInstance().setFetchPoiState(DbMapFrechPoint.Category.mapselectpoi_from);
			isFrom = true;

			return true;
		}else{
			DbMapFrechPoint.getInstance().setFetchPoiState(DbMapFrechPoint.Category.mapselectpoi_to);
			isFrom = false;

			return false;

		}

	}

	/**
	 * Built on first use and reused afterwards.
	 */
	private FromToStartEndPosSet from_to_start_end_poi_set_;
	void showSEPosSet() {// 起点终点设置

		if (from_to_start_end_poi_set_ == null) {
			from_to_start_end_poi_set_ = new FromToStartEndPosSet(this);
		}
		from_to_start_end_poi_set_.show();

	}

	private void showHistory(AutoCompleteEdit etext) {
	}

	/**
	 * Cancels any suggestion request, detaches the field's provider and closes its drop-down.
	 */
	private void hideHistory(AutoCompleteEdit etext) {
		cancelSuggestNetWork();
		etext.setProvider(null);
		etext.dismissDropDown();
	}
	/**
	 * Only a request that is running and not yet cancelled is cancelled; the reference is then
	 * dropped so the next request builds a new provider.
	 */
	public void cancelSuggestNetWork() {
		if (net_data_provider != null
				&& net_data_provider.isRunning() == true
				&& net_data_provider.isCanceled() == false) {
			if (net_data_provider != null) {
				net_data_provider.cancel();
				net_data_provider = null;
			}
		}

	}

	private MNAssDataProvider net_data_provider;
	/**
	 * Each call replaces net_data_provider with a new one, querying mKeyword within the current
	 * map rect. Results arrive through SuggestCallBack. Any exception is printed and swallowed,
	 * and net_data_provider keeps whatever was assigned before the throw.
	 */
	public void startSuggestNetWork() {
		AssInputSuggestionRequestor zero_req = new AssInputSuggestionRequestor();
		AssInputSuggestionResponsor zero_resp = new AssInputSuggestionResponsor();

		try {
			zero_req.setGeoobj(MapStatic.mMapRect);
			zero_req.setName(mKeyword);
			zero_req.getServiceURL();

			net_data_provider = new MNAssDataProvider(this);
			net_data_provider.setRequestor(zero_req);
			net_data_provider.setResponseor(zero_resp);
			net_data_provider.setNetDataCallBack(new SuggestCallBack());

			net_data_provider.start();

		} catch (Exception e) {
			e.printStackTrace();

		}
	}
	private void showInputSuggest(AutoCompleteEdit etext) {
	}

	public void connectFail(){
	}

	/**
	 * Forwards results to mSuggestHandler as what codes 1003 (data) and 1004 (error), so handling
	 * happens on the thread that created that handler; an error without a responsor is dropped.
	 */
	class SuggestCallBack implements MNNetDataCallBack {

		@Override
		public void onNetDataError(Requestor requestor, Responsor responsor) {
			if (responsor != null) {
				Message message = mSuggestHandler.obtainMessage(
						1004, responsor.getErrorDesc());
				mSuggestHandler.sendMessage(message);
			}
		}

		@Override
		public void onNetDataFinished(Requestor requestor) {

		}

		@Override
		public void onNetDataReceived(Requestor requestor, Responsor responsor) {
			Message message = mSuggestHandler.obtainMessage(
					1003, responsor);

			mSuggestHandler.sendMessage(message);

		}

		@Override
		public void onNetCanceled(Requestor requestor) {

		}

		@Override
		public void onNetProcess(Requestor requestor, Responsor responsor,
				int totalRead, int totalLenght) {

		}
	}

	/**
	 * Code 1003 keeps a non-empty suggestion array and passes it to the current field, and clears
	 * the array when it is empty or null; code 1004 calls connectFail.
	 */
	private final Handler mSuggestHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1003:// 输入框的suggestion

				AssInputSuggestionResponsor responsor = (AssInputSuggestionResponsor) msg.obj;
				String[] suggests = responsor.getResults();

				if (suggests != null && suggests.length > 0) {
					input_suggest_array = suggests;
					showInputSuggest(cur_pos_edit);
				} else {
					input_suggest_array = null;
				}
				break;
			case 1004:
				connectFail();
				break;
			default:
				break;
			}
		}
	};



	/**
	 * Slides the inner RlistLayout in from one container height above, over 200 ms. fillAfter
	 * keeps the end position. The listener is optional.
	 */
	void SetAnimationDown(View v, Animation.AnimationListener la) {

		if (v != null) {
			int iHegith = v.getHeight();
			TranslateAnimation ta = new TranslateAnimation(0, 0, -iHegith, 0);
			ta.setDuration(200);
			// 指定该项，动画结束后不会弹回到原位置
			ta.setFillAfter(true);
			View mRelativeLayout = v.findViewById(R.id.RlistLayout);
			if (la != null) {
				ta.setAnimationListener(la);
			}
			mRelativeLayout.startAnimation(ta);
		}
	}

	/**
	 * Slides the inner layout up by the container height over 200 ms. Example: a 300 px container
	 * moves from 0 to -300. The view stays laid out, so callers hide it in onAnimationEnd.
	 */
	void StartAnimationUp(View v, Animation.AnimationListener la) {
		if (v != null) {
			int iHegith = v.getHeight();
			TranslateAnimation ta = new TranslateAnimation(0, 0, 0, -iHegith);
			ta.setDuration(200);
			// 指定该项，动画结束后不会弹回到原位置
			ta.setFillAfter(true);
			View mRelativeLayout = v.findViewById(R.id.RlistLayout);
			ta.setAnimationListener(la);
			mRelativeLayout.startAnimation(ta);
		}

	}

	/**
	 * 读取上一次保持在首选项中的地图状态
	 */
	public GeoPoint loadMapState() {

		// Reads X and Y from the private "SharedPreferences" file; a key that is missing or stored
		// as zero gives the fixed default for that axis.
		GeoPoint geo = new GeoPoint();
		SharedPreferences prefer = getSharedPreferences("SharedPreferences",
				MODE_PRIVATE);
		geo.x = prefer.getInt("X", 221010326);
		if (geo.x == 0)
			geo.x = 221010326;

		geo.y = prefer.getInt("Y", 101713397);
		if (geo.y == 0)
			geo.y = 101713397;

		return geo;
	}

	/* 列表界面设置 */
	private View m_fromlistview = null; // 起点
	private View m_toListView = null; // 终点
	/**
	 * One list instance shared by both adapters, so refilling it updates both the start and end
	 * lists.
	 */
	ArrayList<String> m_HistoryList = null; // 历史数组

	/**
	 * m_fromlistview and m_toListView are set by setView before this runs, so the ResetAddViewList
	 * call here can build the adapters.
	 */
	public void InitView() {

		Rlayoutmyview = (LinearLayout) findViewById(R.id.myview);
		mNavigate = findViewById(R.id.btn_navi);
		if (!MapStatic.hasGPSDevice(this)) {
			mNavigate.setVisibility(View.GONE);
		}
		mRStartLayout = (LinearLayout) findViewById(R.id.rlayout_startpoi);
		mREndLayout = (LinearLayout) findViewById(R.id.rlayout_endpoi);
		mNavigate.setOnClickListener(this);
		//设置屏幕参数
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Same threshold and sizes as in setView, applied to the navigate label.
		if(((double) dm.heightPixels)/(double) dm.widthPixels>=1.7791666666666666
				|| getFontSize() > (float)1.1 ){// 长屏或大字体时缩小按钮文字

			if( getFontSize() >= (float)1.3 ){
				TextView mTXVnavi=(TextView) findViewById(R.id.txv_navi);
				mTXVnavi.setTextSize(11);
			}else{
				TextView mTXVnavi=(TextView) findViewById(R.id.txv_navi);
				mTXVnavi.setTextSize(12);
			}
		}

		ResetAddViewList();
		btn_startpoi = (ImageButton) findViewById(R.id.btn_dropdown_startpoi);
		btn_startpoi.setOnClickListener(this);
		btn_endpoi = (ImageButton) findViewById(R.id.btn_dropdown_endpoi);
		btn_endpoi.setOnClickListener(this);

	}

	/**
	 * Toggles the start list: closes it when visible, opens it otherwise.
	 */
	private void ResetStartViewModel() {

		if (m_fromlistview != null
				&& m_fromlistview.getVisibility() == View.VISIBLE) {
			startpoiListUp(null);

		} else {
			startpoiListDown(null);
		}
	}

	private void ResetEndViewModel() {
		if (m_toListView != null
				&& m_toListView.getVisibility() == View.VISIBLE) {
			endPoiListUp(null);

		} else {
			endPoiListDown(null);
		}

	}

	/**
	 * Without a caller's listener, the list is hidden when the slide ends.
	 */
	private void startpoiListUp(Animation.AnimationListener listener) {
		if (m_fromlistview != null) {
			Animation.AnimationListener animationLister = listener;
			if (listener == null)
				animationLister = new Animation.AnimationListener() {
					@Override
					public void onAnimationEnd(Animation animation) {
						setFromlistVisible(false);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationStart(Animation animation) {
					}
				};
			StartAnimationUp(m_fromlistview, animationLister);
		}
	}

	/**
	 * An open end list is closed first, and the start list is made visible and slid down only in
	 * that animation's end callback, so the two slides never overlap.
	 */
	private void startpoiListDown(final Animation.AnimationListener listener) {

		if (m_toListView != null && m_toListView.getVisibility() == View.VISIBLE) {
			endPoiListUp(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					setFromlistVisible(true);
					setTolistVisible(false);
					if (m_fromlistview != null)
						SetAnimationDown(m_fromlistview, listener);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
		} else {
			setFromlistVisible(true);
			setTolistVisible(false);
			if (m_fromlistview != null)
				SetAnimationDown(m_fromlistview, listener);
		}
	}

	/**
	 * Mirror of startpoiListDown: an open start list slides away before the end list opens.
	 */
	private void endPoiListDown(final Animation.AnimationListener listener) {

		if (m_fromlistview != null
				&& m_fromlistview.getVisibility() == View.VISIBLE) {
			startpoiListUp(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					setFromlistVisible(false);
					setTolistVisible(true);
					if (m_toListView != null)
						SetAnimationDown(m_toListView, listener);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
		} else {
			setFromlistVisible(false);
			setTolistVisible(true);
			if (m_toListView != null)
				SetAnimationDown(m_toListView, listener);
		}
	}

	/**
	 * Without a caller's listener, the end list is hidden when the slide ends.
	 */
	private void endPoiListUp(Animation.AnimationListener listener) {
		if (m_toListView != null) {
			Animation.AnimationListener animationLister = listener;
			if (listener == null)
				animationLister = new Animation.AnimationListener() {
					@Override
					public void onAnimationEnd(Animation animation) {
						setTolistVisible(false);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationStart(Animation animation) {
					}
				};
			StartAnimationUp(m_toListView, animationLister);
		}
	}

	private LinearLayout Rlayoutmyview = null;
	private LinearLayout mRStartLayout = null;
	private LinearLayout mREndLayout = null;
	private ImageButton btn_startpoi = null;
	private ImageButton btn_endpoi = null;

	/**
	 * Divides by display density and rounds half up. Example: 100 px at density 1.5 gives 66.67 +
	 * 0.5, truncated to 67.
	 */
	public int px2dip(float pxValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * SETTING_SELECT_MYHOME and SETTING_EDIT_MYHOME build choice dialogs, 1001 builds the
	 * disclaimer, and DIALOG_EXIT builds a confirmation whose positive button calls
	 * onExitAppConfirmed.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog exit_dialog;
		switch (id) {
		case SETTING_SELECT_MYHOME:
			exit_dialog = getMyHomeDlg();
			break;
		case SETTING_EDIT_MYHOME:
			exit_dialog = editMyHomeDlg();
			break;
		case 1001:
			exit_dialog = new DisclaimerDialog(this);
			return exit_dialog;
		case DIALOG_EXIT:
			CustomAlertDialog dialog = (CustomAlertDialog) App
					.getDialogFactory().getDialog(1, this);


			dialog.setDlgTitle(R.string.caution).setMsg(R.string.is_menu_quit_desc);
			dialog.setPositiveButton(R.string.sure,new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onExitAppConfirmed();
				}
			});

			dialog.setNegativeButton(R.string.Cancel);

			return dialog;
		default:
			exit_dialog = super.onCreateDialog(id);
		}

		return exit_dialog;
	}

	/**
	 * Only the favorites entry (index 2) acts. It launches FavoritesActivity with mEventCategory,
	 * which is read when the item is tapped, so the 65 or 67 the caller sets after showDialog
	 * still applies.
	 */
	public Dialog getMyHomeDlg() {
		String[] items = { "关键字搜索", "地图选点", "我的收藏" };
		CustomAlertDialog alertDialog = (CustomAlertDialog) App.getDialogFactory().getDialog(1,this);
		alertDialog.setTitle("温馨提示");
		alertDialog.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 2:
					Intent intent = new Intent(FromToActivity.this,
							FavoritesActivity.class);
					intent.putExtra("EventCategory", mEventCategory);
					startExistingActivity(intent, true,true,mEventCategory);
					break;
				default:
					break;
				}
			}
		});

		return alertDialog;
	}

	/**
	 * "Modify" reopens the select dialog; "delete" asks again, then clears home or company
	 * according to mIsHome and refreshes both adapters when both exist.
	 */
	public Dialog editMyHomeDlg() {
		String[] items = { "修改地址", "删除地址" };
		CustomAlertDialog alertDialog = (CustomAlertDialog) App.getDialogFactory().getDialog(1,this);

		alertDialog.setTitle("温馨提示");
		alertDialog.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				// Modify starts over with the same choices as a first setup.
				case 0:
					showDialog(SETTING_SELECT_MYHOME);
					break;
				case 1:
					final CustomAlertDialog alertDialog = (CustomAlertDialog) App.getDialogFactory().getDialog(1,FromToActivity.this);
					alertDialog.setDlgTitle("温馨提示");
					alertDialog.setMsg("确认删除已设置的地址？");
					alertDialog.setPositiveButton("确定",new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mIsHome) {
								BaseActivity.SetMyHome(FromToActivity.this,null);
							}else {
								BaseActivity.SetMyCompany(FromToActivity.this, null);
							}
							if (m_FormtoSListAdapter != null&&m_FormtoTListAdapter!=null) {
								m_FormtoSListAdapter.notifyDataSetChanged();
								m_FormtoSListAdapter.notifyDataSetInvalidated();
								m_FormtoTListAdapter.notifyDataSetChanged();
								m_FormtoTListAdapter.notifyDataSetInvalidated();
							}
						}
					});

					alertDialog.setNegativeButton("取消");
					showDialog(alertDialog);

					break;
				default:
					break;
				}
			}
		});
		return alertDialog;
	}

	/**
	 * Created on first use by AnimateDownHandler; removePostHandler cancels the runnable in
	 * onPause.
	 */
	private Handler handler = null;
	private Runnable mRunnable = null;

	/**
	 * Handler and runnable are created once and reused. Each call posts the runnable 200 ms ahead;
	 * it sends ACTIVITYSTART_ANIMATEDOWN, and handling that message opens the end list. A message
	 * already sent is not withdrawn by removePostHandler.
	 */
	public void AnimateDownHandler() {

		if (handler == null) {

			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == ACTIVITYSTART_ANIMATEDOWN)
						if(m_toListView != null){
							endPoiListDown(null);
						}

					super.handleMessage(msg);
				}
			};
		}

		if (handler != null) {

			if (mRunnable == null) {
				mRunnable = new Runnable() {
					@Override
					public void run() {
						handler.sendEmptyMessage(ACTIVITYSTART_ANIMATEDOWN);
					}
				};
			}
			handler.postDelayed(mRunnable, 200);
		}

	}

	private void removePostHandler() {
		if (handler != null && mRunnable != null) {
			handler.removeCallbacks(mRunnable);
		}
	}

	/**
	 * Both lists are looked up by the same child id, each inside its own container. The shared
	 * list is rebuilt on each call. Adapters are created the first time their list is visible and
	 * only notified after that.
	 */
	void ResetAddViewList() {
		if(m_toListView==null||m_fromlistview==null)
			return;
		ListView listview_start = (ListView) m_fromlistview
				.findViewById(R.id.listViewStartpoi);
		ListView listview_end = (ListView) m_toListView
				.findViewById(R.id.listViewStartpoi);
		int iviewVisi = 0;

		// When either field already shows "我的位置", that row is left out, so each later row moves up
		// by one.
		if ("我的位置".equals(mFromPosET.getText().toString())
				|| "我的位置".equals(mToPosET.getText().toString()))
			iviewVisi = 1;

		if (m_HistoryList == null) {
			m_HistoryList = new ArrayList<String>();
		} else {
			m_HistoryList.clear();
		}
		// Row order: optional my location, favorites, map pick, home, company, then history. With
		// the first row the history starts at index 5; the click handlers add 1 when it is absent
		// so the same case numbers apply.
		if(iviewVisi==0)
			m_HistoryList.add("我的位置");
		m_HistoryList.add("我的收藏");
		m_HistoryList.add("地图选点");
		m_HistoryList.add("点击设置您家的地址");
		m_HistoryList.add("点击设置您的公司地址");

		if (mPoiCookiHistory != null) {
			int ProNum = mPoiCookiHistory.getRecordCount();
			for (int i = 0; i < ProNum; i++) {
				POI iPoi = mPoiCookiHistory.getItem(i);
				if (iPoi != null)
					m_HistoryList.add(iPoi.getmName());
			}
		}
		if (listview_start.getVisibility() == View.VISIBLE) {

			if (m_FormtoSListAdapter == null) {

				m_FormtoSListAdapter = new FromtolistAdapter(this,
						m_HistoryList);
				listview_start.setAdapter(m_FormtoSListAdapter);

				listview_start.setOnItemClickListener(m_HistryListener);
				listview_start.setOnItemLongClickListener(m_LongClickListener);
			} else {

				m_FormtoSListAdapter.notifyDataSetChanged();
				m_FormtoSListAdapter.notifyDataSetInvalidated();
			}
		}

		if (listview_end.getVisibility() == View.VISIBLE) {
			if (m_FormtoTListAdapter == null) {

				m_FormtoTListAdapter = new FromtolistAdapter(this,
						m_HistoryList);
				listview_end.setAdapter(m_FormtoTListAdapter);

				listview_end.setOnItemClickListener(m_HistryListener);
				listview_end.setOnItemLongClickListener(m_LongClickListener);
			} else {

				m_FormtoTListAdapter.notifyDataSetChanged();
				m_FormtoTListAdapter.notifyDataSetInvalidated();
			}
		}
	}

	AdapterView.OnItemClickListener m_HistryListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// The label is read before the index is shifted, so it is the text of the tapped row.
			String sValue = m_HistoryList.get(position);

			POI iPOI = null;
			// Example: with no "my location" row, tapping row 4 becomes 5 and selects history item
			// 0.
			if (!m_HistoryList.get(0).equals("我的位置")) {
				position = position + 1;
			}
			switch (position) {
			// Writes "my location" into the field of whichever list is open; the watcher then
			// refreshes that end from the current position.
			case 0:// 我的位置
				// 根据当前展开的列表填入对应输入框

				if (m_toListView != null
						&& m_toListView.getVisibility() == View.VISIBLE) {
					from_to_data_provider.mToString = sValue;
					setEditFoucus(mToPosET);
					mToPosET.setText(sValue);

				} else if (m_fromlistview != null
						&& m_fromlistview.getVisibility() == View.VISIBLE) {

					from_to_data_provider.mFromString = sValue;
					setEditFoucus(mFromPosET);
					mFromPosET.setText(sValue);

				}
				break;
			// Request code 3 when the end list is open, 2 when the start list is open.
			case 1:// 我的收藏
				Intent intent = new Intent(FromToActivity.this , FavoritesActivity.class);
				intent.putExtra("EventCategory", 66);
				if (m_toListView != null
						&& m_toListView.getVisibility() == View.VISIBLE) {
					startActivityForResult(intent, 3);
				}
				if (m_fromlistview != null
						&& m_fromlistview.getVisibility() == View.VISIBLE) {
					startActivityForResult(intent, 2);
				}
				return;
			case 2:// 地图选点
				return;
			// With no saved home, the setup dialog opens with category 65 (company uses 67) and
			// the list stays open; with one, the provider applies it and focus moves on.
			case 3:// 点击设置您家的地址
				iPOI = getMyHome(FromToActivity.this);
				if (iPOI == null) {
					showDialog(SETTING_SELECT_MYHOME);
					mEventCategory = 65;
					return;
				} else {
					from_to_data_provider.setHomePoiToStart();
				}
				changeEditFoucs();
				break;
			case 4:// 点击设置您的公司地址
				iPOI = getMyCompany(FromToActivity.this);
				if (iPOI == null) {
					showDialog(SETTING_SELECT_MYHOME);
					mEventCategory = 67;
					return;
				} else {
					from_to_data_provider.setCompanyPoiToStart();
				}
				changeEditFoucs();
				break;

			// History rows map to history item position minus 5.
			default:// 历史记录
				from_to_data_provider.setHistoryPoiNavi(mPoiCookiHistory
						.getItem(position - 5));
				break;
			}

			// Closes whichever list is open after a choice, then updates the swap button for the
			// new field texts.
			if (m_fromlistview != null
					&& m_fromlistview.getVisibility() == View.VISIBLE)
				startpoiListUp(null);
			if (m_toListView != null
					&& m_toListView.getVisibility() == View.VISIBLE)
				endPoiListUp(null);

			checkforRevertButton();
		}
	};

	/**
	 * Uses the same index shift as the click listener. Returning true consumes the long press so
	 * no click follows.
	 */
	AdapterView.OnItemLongClickListener m_LongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (!m_HistoryList.get(0).equals("我的位置")) {
				position = position + 1;
			}
			switch (position) {
			case 0:
			case 1:
			case 2:
				break;
			// Home and company rows open the edit dialog only when an address is stored, setting
			// the category and mIsHome the dialog relies on.
			case 3:
				if (poi_Home != null) {
					showDialog(SETTING_EDIT_MYHOME);
					mEventCategory = 65;
					mIsHome = true;
				}
				break;
			case 4:
				if (poi_Company != null) {
					showDialog(SETTING_EDIT_MYHOME);
					mEventCategory = 67;
					mIsHome = false;
				}
				break;
			// History rows ask for confirmation, then delete the record and refresh the fields and
			// lists through setData.
			default:
				final int count = position - 5;
				final CustomAlertDialog dialog =
						(CustomAlertDialog) App.getDialogFactory().getDialog(1, FromToActivity.this);

				dialog.setCanceledOnTouchOutside(true);
				dialog.setTitle(R.string.prompt);
				dialog.setMessage(R.string.do_delete_history_record);
				dialog.setNegativeButton(R.string.cancel_jalnovio);
				dialog.setPositiveButton(R.string.delete_navihistory,new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						mPoiCookiHistory.deleteReal(mPoiCookiHistory.getItem(count));
						setData();
					}});

				showDialog(dialog);

				break;
			}
			return true;
		}
	};

	/**
	 * Launches from another app ask to exit instead. Otherwise the existing MapActivity is brought
	 * forward, with activities above it cleared, before the base back handling.
	 */
	@Override
	protected boolean goBack() {
		if (isFromInterface) {
			onExitApp();
			return true;
		}
		final Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(FromToActivity.this, MapActivity.class);
		startExistingActivity(intent);
		return super.goBack();
	}

	@Override
	protected void onExitApp() {
		// Removing first makes onCreateDialog build a new exit dialog instead of reusing a cached
		// one.
		removeDialog(DIALOG_EXIT);
		showDialog(DIALOG_EXIT);
	}

	/**
	 * Null is ignored; otherwise the field becomes current, takes focus and gets its caret at the
	 * end of its text.
	 */
	protected void setEditFoucus(AutoCompleteEdit ct) {
		if(ct==null)
			return;
		cur_pos_edit = ct;
		cur_pos_edit.requestFocus();
		cur_pos_edit.setSelection(cur_pos_edit.getText().toString().length());

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * Focus listeners are detached while this runs. Rules, checked in order: start list open and
	 * end empty gives end; end list open and start empty gives start; no list open and end empty
	 * gives end.
	 */
	private void changeEditFoucs() {
		mFromPosET.setOnFocusChangeListener(null);
		mToPosET.setOnFocusChangeListener(null);
		if (isFormlistShow() && mToPosET.getText().length() <= 0) {
			cur_pos_edit = mToPosET;
			setEditFoucus(cur_pos_edit);

		}
		if (isTolistShow() && mFromPosET.getText().length() <= 0) {
			cur_pos_edit =  mFromPosET;
			setEditFoucus(cur_pos_edit);
		}
		if (!isTolistShow() && !isFormlistShow() && mToPosET.getText().length() <= 0) {
			cur_pos_edit = mToPosET;
			setEditFoucus(cur_pos_edit);
		}
		mToPosET.setOnFocusChangeListener(onFocusChangeListener);
		mFromPosET.setOnFocusChangeListener(onFocusChangeListener);
	}

	/**
	 * Frame weights change together with visibility so the open list's frame takes the spare
	 * height.
	 */
	private void setFromlistVisible(boolean iVisibility) {
		setStartframeWeight(iVisibility);
		if (iVisibility) {
			if (m_fromlistview != null) {
				m_fromlistview.setVisibility(View.VISIBLE);
			}
		} else {
			if (m_fromlistview != null) {
				m_fromlistview.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * When showing, the list is made visible and a redraw is requested.
	 */
	private void setTolistVisible(boolean iVisibility) {
		setEndframeWeight(iVisibility);
		if (iVisibility) {
			if (m_toListView != null) {
				m_toListView.setVisibility(View.VISIBLE);
				m_toListView.postInvalidate();
			}
		} else {
			if (mREndLayout != null) {
				findViewById(R.id.liststart_layout).getVisibility();
			}
			if (m_toListView != null) {
				m_toListView.setVisibility(View.GONE);
			}
		}
	}

	public boolean isFormlistShow() {
		return (m_fromlistview != null && m_fromlistview.getVisibility() == View.VISIBLE);
	}

	public boolean isTolistShow() {
		return (m_toListView != null && m_toListView.getVisibility() == View.VISIBLE);
	}

	/**
	 * Hides both lists without changing frame weights or their outer containers.
	 */
	private void setlistViewhideAll() {
		if (m_toListView != null) {
			m_toListView.setVisibility(View.GONE);
		}
		if (m_fromlistview != null) {
			m_fromlistview.setVisibility(View.GONE);
		}

	}

	/**
	 * Opens the list of the first empty field, start before end; when both hold text, neither list
	 * is shown.
	 */
	private void showListView() {
		Editable fromVal = mFromPosET.getText();
		Editable toVal = mToPosET.getText();
		if (fromVal != null && fromVal.toString().equals("")) {
			setFromlistVisible(true);
			setTolistVisible(false);
		} else if (toVal != null && toVal.toString().equals("")) {
			setFromlistVisible(false);
			setTolistVisible(true);
		} else {
			setFromlistVisible(false);
			setTolistVisible(false);
		}
	}

	/**
	 * Showing gives the start frame weight 1 so it takes the spare height, resets the end frame to
	 * plain wrap-content and shows the outer start container; hiding reverses this for the start
	 * side only.
	 */
	private void setStartframeWeight(boolean istrue) { // 设置起点框权重
		if (mStartframe != null) {
			if (istrue) {
				LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				mLayoutParams.weight = 1.0f;
				mStartframe.setLayoutParams(mLayoutParams);

				LinearLayout.LayoutParams mLayoutParams2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				mEndframe.setLayoutParams(mLayoutParams2);

				findViewById(R.id.liststart_layout).setVisibility(View.VISIBLE);

			} else {
				LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				mStartframe.setLayoutParams(mLayoutParams);
				findViewById(R.id.liststart_layout).setVisibility(View.GONE);

			}
		}

	}

	/**
	 * Mirror of setStartframeWeight for the end frame and its outer container.
	 */
	private void setEndframeWeight(boolean istrue) { // 设置终点框权重
		if (mEndframe != null) {
			if (istrue) {
				LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				mLayoutParams.weight = 1.0f;
				mEndframe.setLayoutParams(mLayoutParams);

				LinearLayout.LayoutParams mLayoutParams2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				mStartframe.setLayoutParams(mLayoutParams2);

				findViewById(R.id.listend_layout).setVisibility(View.VISIBLE);
			} else {
				LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				mEndframe.setLayoutParams(mLayoutParams);

				findViewById(R.id.listend_layout).setVisibility(View.GONE);
			}
		}

	}

	private void initbtnState() {
		if (btn_startpoi != null && m_fromlistview != null) {
			m_fromlistview.getVisibility();
		}

		if (btn_endpoi != null && m_toListView != null) {
			m_toListView.getVisibility();
		}

	}

	/**
	 * Runs only when the map-pick store names this activity as the one that started the pick. The
	 * picked POI fills the end recorded by the store's state, both points go to mapStatic, and
	 * cancel then consumes the pick so it is applied once. handleIntent calls this before setData
	 * so the fields show the picked name.
	 */
	public void checkFetchPOI(){
		if(DbMapFrechPoint.getInstance().isSponsor(this)){
			DbMapFrechPoint.Category state = DbMapFrechPoint.getInstance().getState();
			POI poi = DbMapFrechPoint.getInstance().getData();
			if (poi != null) {
				if (state == DbMapFrechPoint.Category.mapselectpoi_from) {
						from_to_data_provider.mFromPOI = poi;
						from_to_data_provider.mFromString = poi.getmName();
						from_to_data_provider.mFromHaveCordinate = true;
				} else if (state == DbMapFrechPoint.Category.mapselectpoi_to){
						from_to_data_provider.mToPOI = poi;
						from_to_data_provider.mToString = poi.getmName();
						from_to_data_provider.setToHaveCordinate(true);
				}
				mapStatic.setFromPoint(from_to_data_provider.mFromPOI);
				mapStatic.setToPoint(from_to_data_provider.mToPOI);

			}
			DbMapFrechPoint.getInstance().cancel();
		}
	}
}
