/*
 * Base activity for the app's screens, built on LocationActivity. onCreate stops early and
 * re-initialises the app when MapStatic.APP_STATUS is not 1. Otherwise it builds a handler that
 * turns bus-route results into a result screen or a toast, and adds itself to
 * MapStatic.activityList. From onStart to onStop a receiver listens for a phone broadcast. That
 * broadcast starts a one-key request for a destination, whose coordinates are handed to a
 * NaviStartLayout. Shared MapStatic globals go into the instance-state bundle and are restored
 * from it. Static helpers store and read home, company, start and end POIs, each tagged by its
 * note in the same PoiSaveFileCookie store.
 */
package com.bridevex.minimap.stackmanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.autonavi.framecommon.app.App;
import com.autonavi.minimap.map.GeoPoint;
import com.obnofen.api.maps.model.LatLng;
import com.bridevex.baselib.net.http.autonavi.HttpTraffic;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.broadcast.phone.PhoneProcess;
import com.bridevex.birdmap.dialog.CustomAlertDialog;
import com.bridevex.birdmap.encrypt.AESUtil;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.RequestInfo;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.dataentry.user_action.OneKeyCallBean;
import com.bridevex.birdmap.net.ap.requester.user_action.OneKeyGetDestRequester;
import com.bridevex.birdmap.net.msp.OrderManager;
import com.bridevex.birdmap.system.CMContactsManager;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccDialogBuilder;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.birdmap.util.QualityHelp;
import com.bridevex.birdmap.util.QualityMonitoringRecorder;
import com.bridevex.minimap.MapActivity;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.UserAction;
import com.bridevex.minimap.base.LocationActivity;
import com.bridevex.minimap.chama.ChaMaUtil;
import com.bridevex.minimap.data.Bus;
import com.bridevex.minimap.data.BusPaths;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.fromto.BusFromToResult;
import com.bridevex.minimap.location.celllocation.AutoNaviCellLocationProvider;
import com.bridevex.minimap.map.OverlayMarker;
import com.bridevex.minimap.module.ModuleHandler;
import com.bridevex.minimap.navi.NaviActivity;
import com.bridevex.minimap.navi.NaviStartLayout;
import com.bridevex.minimap.net.NetworkParam;
import com.bridevex.minimap.protocol.ass.AssBusRouteResponsor;
import com.bridevex.minimap.protocol.ass.AssPositionSearchResponsor;
import com.bridevex.minimap.protocol.mps.MpsPositionSearchResponsor;
import com.bridevex.minimap.save.FavoritesActivity;
import com.bridevex.minimap.save.helper.DataBaseCookiHelper;
import com.bridevex.minimap.save.helper.PoiSaveFileCookie;
import com.bridevex.minimap.util.DeviceInfo;
import com.bridevex.minimap.util.DialogUtil;

import java.io.Serializable;
import java.util.List;

/**
 * Subclasses must implement handleIntent. Static fields here are shared by every screen that
 * extends this class, so a write from one activity is seen by all others.
 */
public abstract class BaseActivity extends LocationActivity {
	private static String TAG = "BaseActivity" ;
	
	/**
	 * Reassigned from MapStatic.app in each onCreate, before the status check, so it is set even
	 * when the activity finishes at once.
	 */
	public static MapStatic mapStatic;
	
	/* 系统当前方向 */
	public static int mCurrentScreenState = -1;

	/**
	 * Boolean intent extra; onNewIntent passes the intent to handleIntent only when this extra is
	 * true, and defaults to false when it is absent.
	 */
	public static final String IS_NEED_RELODE_DATA = "dataChanged" ;

	private Dialog			mdialog ;
	
	/**
	 * Dialog id for which onCreateDialog returns the dialog stored by setDialog instead of asking
	 * the superclass.
	 */
	public static final int MDIALOG_EXTRA = 1114129;

	protected static final int BASEDIALOG_DISCLAIMER = 1001;

	/**
	 * Values run from 64 to 71 with no repeats, although they are not declared in numeric order.
	 * EVENT_SAVEMYHOME (65) and EVENT_SAVEMYCOMPANY (67) also serve as request codes in
	 * onActivityResult.
	 */
	public final static int EVENT_NOTHING = 0x40 ; // 没有任何事件
	public final static int EVENT_SAVEMYHOME = EVENT_NOTHING + 1 ; // 保存我家
	public final static int EVENT_SAVEMYCOMPANY = EVENT_NOTHING + 3 ; // 保存我的公司
	public final static int EVENT_GETPOI_INSAVE = EVENT_NOTHING + 2 ; // 不操作我家我的公司
	public final static int EVENT_MAPCHOOSEPOINT = EVENT_NOTHING + 4 ; // 从start或end回到地图点选
	public final static int EVENT_SAVEFAVORITES = EVENT_NOTHING + 7 ; // 保存到收藏夹Activity
	public final static int EVENT_END = EVENT_NOTHING + 6 ;
	public final static int EVENT_SAVESTART = EVENT_NOTHING + 5 ;
	
	/**
	 * Per-instance mode flag that subclasses read; it starts as EVENT_NOTHING.
	 */
	public int mEventCategory = EVENT_NOTHING; // 某些界面会用到的宏定义
	
	public static final int BASEDIALOG_SHOWID = 99999;
	/**
	 * In this class it is only written by onExitAppConfirmed, which sets it to true.
	 */
	public static boolean APPLICATION_CLOSED = false;
	public static final String NOTICE_CURRENTCITY = "currentcitycode_arrive";
	/* 我家 */
	public static POI poi_Home = null;
	/* 我的公司 */
	public static POI poi_Company = null;
	
	public static final String MYHOME = "我的家";
	public static final String MY_COMPANY = "我的公司";
	
	/* 起点 */
	public static POI poi_Start = null;
	/* 终点 */
	public static POI poi_End = null;
	
	/**
	 * Set to true once a one-key response arrives with a body; this class never sets it back to
	 * false.
	 */
	public static boolean isFromCall = false;
	
	public static final int REQUEST_WEB_CODE = 35 ;
	
	/**
	 * 判断是否需要在销毁时存储数据
	 */
	public static final String IS_NEED_PUSH_STACK = "pushToStack" ;

	/**
	 * Closes the current screen and reports the back action as consumed.
	 */
	protected boolean goBack() {
		finish();
		return true;
	}

	public void startExistingActivity(Intent intent) {
		startActivity(intent);
	}
	
	/**
	 * Both the overload above and this one simply start the intent with startActivity.
	 */
	public void startExistingActivity(Intent intent, int nBack) {
		startActivity(intent);
	}
	
	/**
	 * Always starts the intent for a result with reqCode.
	 */
	public void startExistingActivity(Intent intent, boolean needResult, boolean finishSelf, int reqCode) {
		startActivityForResult(intent, reqCode);
	}
	
	/**
	 * Called from onNewIntent, and only for intents that carry IS_NEED_RELODE_DATA set to true.
	 */
	protected abstract void handleIntent(Intent intent) ;

	public void finishActivity() {
		finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// saveData runs after the superclass has written its own state, so both end up in the same
		// bundle.
		super.onSaveInstanceState(outState);
		saveData(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// readData expects the keys that saveData wrote; a bundle without them leaves nulls and
		// zeros in MapStatic.
		readData(savedInstanceState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mapStatic = MapStatic.app;
		// If the status is anything other than 1, the app is re-initialised and this activity
		// finishes before mHandlerBusRoute exists or the activity joins activityList. Subclass
		// code that runs after super.onCreate must allow for that case.
		if (MapStatic.APP_STATUS != 1) {
			MapStatic.reInitApp() ;
			finish() ;
			return ;
		}
		initBaseHandlers() ;
		MapStatic.activityList.add(this);
	}
	
	public ModuleHandler		mHandlerBusRoute;
	private void initBaseHandlers() {
		// The handler is created once per instance; if it already exists, it is only re-bound to
		// this activity as owner.
		if (mHandlerBusRoute == null) {
			mHandlerBusRoute = new ModuleHandler(this) {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					// Success message: msg.obj must be an AssBusRouteResponsor. The result screen
					// opens only when at least one path exists; the responsor is first stored in
					// mapStatic, and the result screen receives an empty bundle.
					case 1001:
						AssBusRouteResponsor assBusRouteResponsor = (AssBusRouteResponsor)msg.obj;
						BusPaths busPaths = assBusRouteResponsor.getResults();
						
						if (busPaths != null && busPaths.mPathNum > 0) {
							mapStatic.setBusRouteResponsor(assBusRouteResponsor);
							
							Intent intent = new Intent(BaseActivity.this, BusFromToResult.class);
							Bundle bundle = new Bundle();
							intent.putExtras(bundle);
							// CLEAR_TOP removes any activities above an existing BusFromToResult
							// in the task, so repeated searches do not stack copies of the result
							// screen.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							BaseActivity.this.startExistingActivity(intent);
						} else {
							DialogUtil.showToastMsg(BaseActivity.this, BaseActivity.this.getResources().getString(
									R.string.act_fromto_error_nonebus));
						}
						
						
						/*********质量监控：公交组装结束*************/
						String strValue = QualityHelp.instance().getQualityTime(2) + "ms";
						// The elapsed time for quality slot 2 is recorded as a completed step
						// whether or not any path was found.
						QualityMonitoringRecorder.instance().putQualityInfo(2, 0, strValue);
						ChaMaUtil.instance().monEventEnd(BaseActivity.this, "DRL", "公交路线");
						break;
					// Error message: msg.obj carries the text shown in the toast. The four listed
					// texts mean there was no route. They are recorded with elapsed time as a
					// completed step, and any other text is recorded as a failure with value "-1".
					case 1002:
						DialogUtil.showToastMsg(BaseActivity.this, msg.obj.toString());
						
						/***************质量监控*****************/
						if (!msg.obj.toString().equals("您规划的步行线路过长，请重新选择起终点")
								&& !msg.obj.toString().equals("未找到相关结果")
								&& !msg.obj.toString().equals("没有查询到结果")
								&& !msg.obj.toString().equals("起点和终点间没有合适的公交可以乘坐")) {
							QualityMonitoringRecorder.instance().putQualityInfo(2, 1, "-1");
						} else {
							String strValue2 = QualityHelp.instance().getQualityTime(2) + "ms";
							QualityMonitoringRecorder.instance().putQualityInfo(2, 0, strValue2);
							ChaMaUtil.instance().monEventEnd(BaseActivity.this, "DRL", "公交路线");
						}
						break;
					default:
						// Other message codes fall through to ModuleHandler; the method returns
						// early when that handler marks the message handled.
						super.handleMessage(msg);
						if (isHandled())
							return;
						break;
					}
				}
			};
		} else {
			mHandlerBusRoute.setOwnerActivity(this);
		}
	}
	
	/**
	 * Called on every onStart. The receiver object is built only when mConfigBr is null;
	 * releaseBroadcast sets it to null, so each start creates and registers a fresh one.
	 */
	private void initBroadcast() {
		IntentFilter kIntentFilter = new IntentFilter();
		kIntentFilter.addAction("mapstatic.action_phone_125850002");
		if (null == mConfigBr) {
			mConfigBr = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					final String action = intent.getAction();
					if ((action != null && action.equals("mapstatic.action_phone_125850002"))) {
						// The broadcast is ignored unless PhoneProcess reports a call waiting. If
						// one is waiting, that wait is interrupted before the destination fetch
						// starts.
						if(!PhoneProcess.getIntance().isPhoneWaiting()) {
							return;
						}
						PhoneProcess.getIntance().callProcessInterrupt();
						// Map and navigation screens fetch the destination at once; every other
						// screen first asks the user to confirm in a dialog.
						if (BaseActivity.this instanceof MapActivity || BaseActivity.this instanceof NaviActivity) {
							processCallPos(true);
						} else {
							CustomAlertDialog dialog = (CustomAlertDialog) App.getDialogFactory().getDialog(1, BaseActivity.this);
							dialog.setDlgTitle("温馨提示");
							dialog.setMsg("一键通正在获取目的地，请确认是否继续？");
							dialog.setPositiveButton("确定", new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									processCallPos(true);
								}
							}).setNegativeButton("取消");
							showDialog(dialog);
						}
					}
				}
			};
		}
		// These flags let releaseBroadcast unregister only what was registered, and let other code
		// in MapStatic and PhoneProcess see that a listener is active.
		mbBroadcastReg = true;
		MapStatic.mbCallpos = true;
		registerReceiver(this.mConfigBr, kIntentFilter);
		PhoneProcess.getIntance().setReceiverFlag(true);
	}
	
	/**
	 * Called from onStop. It unregisters only when initBroadcast registered the receiver, so a
	 * stop without a prior start does not call unregisterReceiver.
	 */
	private void releaseBroadcast() {
		if (mbBroadcastReg) {
			if (mConfigBr != null) {
				unregisterReceiver(this.mConfigBr);
			}
			mConfigBr = null;
			MapStatic.mbCallpos = false;
		}
		mbBroadcastReg = false;
		PhoneProcess.getIntance().setReceiverFlag(false);
	}
	
	private BroadcastReceiver	mConfigBr					= null;
	private boolean				mbBroadcastReg				= false;
	
	/**
	 * The one-key fetch starts only when openDialog is true; subclasses may override this to
	 * change that path.
	 */
	protected void processCallPos(boolean openDialog) {
		if(openDialog) {
			doCallpos(this);
		}
	}
	
	/**
	 * Sends the one-key destination request and delivers callbacks on the main looper. onEnd
	 * dismisses the waiting dialog that doCallpos opened, so the dialog closes after success,
	 * error or empty results alike.
	 */
	protected void proccessOnkeyCallNavi(OneKeyGetDestRequester onekeyRequester, final Dialog waitingDialog) {
		onekeyRequester.request(new HttpTaskAp.ApListener<OneKeyCallBean>() {
			@Override
			public void onStart() {
			}
			@Override
			public void onFinished(HttpResponseAp<OneKeyCallBean> result) {
				// A null result, a non-200 status or a missing body ends silently. The one
				// exception is a status of "not_session", which prompts the user to log in.
				if(result == null || result.getStatusCode() != 200 || result.getInput() == null) {
					if(result != null && "not_session".equals(result.getStatus())) {
						showUNloginDialog();
					}
					return ;
				}
				isFromCall = true;
				OneKeyCallBean data = result.getInput();
				if(data != null) {
					try {
						// Each stored coordinate is divided by 3.6 and then by 1E6, so a latitude
						// string of "144000000" gives 144000000 / 3.6 / 1E6 = 40.0. A non-numeric
						// string makes parseLong throw NumberFormatException, a subclass of
						// IllegalArgumentException, and lands in the retry dialog.
						LatLng poi = new LatLng(Long.parseLong(data.getEndPointLat()) /3.6 / 1E6, Long.parseLong(data.getEndPointLon()) /3.6 / 1E6);
						handleCllPos(poi);
					} catch(IllegalArgumentException e) {
						showErrorTipDialog();
					}
				} else {
					showErrorTipDialog();
				}
			}
			@Override
			public void onError(Exception ex, int statusCode) {
			}
			@Override
			public void onEnd() {
				waitingDialog.dismiss();
			}
			
			// Offers cancel or retry; retry dismisses the dialog and runs the whole doCallpos flow
			// again.
			private void showErrorTipDialog() {

				Dialog dialog = CmccDialogBuilder.buildCommonDialog(BaseActivity.this,
						R.string.dialog_tip,
						R.string.refetch_onecall_pos,
						R.string.cancel, R.string.retry,
						null,
						new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								doCallpos(BaseActivity.this);
							}
						});
				dialog.show();
			}
		}, Looper.getMainLooper());
	
	}
	
	/**
	 * Cancel only closes the dialog; the login button opens the login screen through
	 * CMLoginManager and leaves the dialog open.
	 */
	private void showUNloginDialog() {
		
		Dialog dlg = CmccDialogBuilder.buildCommonDialog(this,"登录",
				"对不起，您当前未登录，请登录后再次获取目的地",
				"取消","登录",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				},
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CMLoginManager.instance().openLoginActivity(null);
						 
					}
				});
		dlg.show();
	
	}
	
	/**
	 * Records the user action and shows a waiting dialog. Cancelling that dialog aborts both the
	 * one-key request and the order manager. The request itself is posted to the main looper, so
	 * it runs after this method returns.
	 */
	protected void doCallpos(final BaseActivity context) {
		final OrderManager orderManager = OrderManager.instance(this);
		final OneKeyGetDestRequester onekeyRequester = new OneKeyGetDestRequester(context);
		UserAction ua = MapStatic.getUserAction();
		ua.addItemById(UserAction.ActionId.ACTION114);
		final CustomWaitingDialog waitingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(this);
		waitingDialog.setWaitingMessage("数据加载中，请稍候...");
		waitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				onekeyRequester.abort();
				orderManager.abort();
			}
		});
		waitingDialog.show();
		long delay = 0;
		
		// When MapStatic.getAPNType() returns -1, the request waits 1000 ms; otherwise it is
		// posted with no delay.
		if(MapStatic.getAPNType() == -1) {
			delay = 1000;
		}
		
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			
			@Override
			public void run() {
					proccessOnkeyCallNavi(onekeyRequester, waitingDialog);
			}
		}, delay );
	}
	

	/**
	 * Records a one-key success and starts navigation toward poi. The layout is kept in a field so
	 * that onResume can forward to it later.
	 */
	protected void handleCllPos(LatLng poi) {
		QualityMonitoringRecorder.instance().recordOneKeySuccess();
		mNaviStartLayout = new NaviStartLayout(this);
		mNaviStartLayout.start(poi);
	}
	
	private NaviStartLayout mNaviStartLayout;
	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Landscape sets 0 and portrait sets 1. Any other orientation leaves the earlier value,
		// which starts as -1, unchanged.
		if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
			// 横屏
			mCurrentScreenState = 0;
		} else if (Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) {
			// 竖屏
			mCurrentScreenState = 1;
		}
		
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * 参数浏览模式界面刷新
	 * 
	 * @param intent
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		// Replaces the stored intent so that later calls to getIntent see this one, even when the
		// reload flag is false.
		setIntent(intent) ;
		final boolean isNeedHandle = intent.getBooleanExtra(BaseActivity.IS_NEED_RELODE_DATA, false) ;
		if (isNeedHandle) {
			handleIntent(intent) ;
		}
	}
	
	protected void onExitApp() {
		// 抽象退出应用，有需要可自行实现
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The receiver is registered on every start and released in onStop, so it is active only
		// while the screen is visible.
		initBroadcast();

		// The stored key is encrypted in the "user_key" preferences. When the stored value is
		// empty, decryption is skipped; a non-empty decrypted key is set as the billing bind key
		// for later requests.
		SharedPreferences config = getSharedPreferences("user_key", Context.MODE_PRIVATE);
		String encodeEncodedKey = config.getString("user_key", "");
		String decodeEncodedKey;
		if(TextUtils.isEmpty( encodeEncodedKey))
		{
			decodeEncodedKey = "";
		}else
		{
			decodeEncodedKey = AESUtil.decrypt(encodeEncodedKey, CMLoginManager.USER_KEY_SECRET);//解密 (with the secret CMLoginManager saved it with)
		}
		if(!TextUtils.isEmpty(decodeEncodedKey))
		{
			CMLoginManager.instance().getRequestInfo().setBindKey(decodeEncodedKey, RequestInfo.BindType.billing);

		}
	}

	@Override
	protected void onStop() {
		// The receiver is released before the superclass stops the activity.
		releaseBroadcast();
		super.onStop();
	}
	
	protected void onWebResult(Bundle values) {
		
	}

	/**
	 * Runs when the user confirms leaving the app. It stops GPS and clears marker, traffic,
	 * cell-location and contact caches, clears the session and resets the exit flags. finish()
	 * runs last, after all of that state is reset.
	 */
	public void onExitAppConfirmed() {
		isFromInterface = false;
		FavoritesActivity.IsFirst = true;
		 stopGps();
		OverlayMarker.clearCache();
		clearAllData();
		HttpTraffic.clearAllBytes();
		DeviceInfo deviceInfo = new DeviceInfo(this);
		deviceInfo.setStopTime();
		
		// 清除session
		NetworkParam param = new NetworkParam(this);
		param.clearSession();
		MapStatic.isRunning = false;
		MapStatic.isNeedShowShare = true;
		APPLICATION_CLOSED = true;
		AutoNaviCellLocationProvider.clearCache();
		CMContactsManager.release();
		finish();
	}
	
	public static boolean isFirst = true ;
	
	
	public static void clearAllData() {
	}
	
	/**
	 * 保存数据
	 * 
	 * @param SaveInstanceState
	 */
	public void saveData(Bundle SaveInstanceState) {
		SaveInstanceState.putString("searchName", MapStatic.searchName);
		SaveInstanceState.putString("cityName", MapStatic.cityName);
		SaveInstanceState.putString("cityCode", MapStatic.cityCode);
		SaveInstanceState.putSerializable("mCenterPoi", MapStatic.mCenterPoi);
		SaveInstanceState.putString("centerAddr", MapStatic.centerAddr);
		SaveInstanceState.putSerializable("centerPt", MapStatic.centerPt);

		SaveInstanceState.putString("keyword", MapStatic.keyword);
		SaveInstanceState.putString("keywordCode", MapStatic.keywordCode);
		SaveInstanceState.putString("suggestword", MapStatic.suggestword);
		SaveInstanceState.putString("cateName", MapStatic.cateName);

		SaveInstanceState.putSerializable("busElementBuf", MapStatic.busElementBuf);
		
		SaveInstanceState.putSerializable("fromPt",
				MapStatic.fromPt);
		SaveInstanceState.putSerializable("toPt",
				MapStatic.toPt);
		SaveInstanceState.putInt("method", MapStatic.method);

		SaveInstanceState.putSerializable("FromPoint", MapStatic.FromPoint);
		SaveInstanceState.putSerializable("ToPoint", MapStatic.ToPoint);
		SaveInstanceState.putBoolean("FromSesetCordinate", MapStatic.FromSesetCordinate);
		SaveInstanceState.putBoolean("ToSesetCordinate", MapStatic.ToSesetCordinate);
		
		String fromName = MapStatic.fromName;
		SaveInstanceState.putString("fromName", fromName);
		String toName = MapStatic.toName;
		SaveInstanceState.putString("toName", toName);

		String fromCityCode = MapStatic.fromCityCode;
		SaveInstanceState.putString("fromCityCode", fromCityCode);
		String toCityCode = MapStatic.toCityCode;
		SaveInstanceState.putString("toCityCode", toCityCode);

		SaveInstanceState.putString("mSwitchCity", MapStatic.mSwitchCity);

		SaveInstanceState.putString("address", MapStatic.address);

		SaveInstanceState.putBoolean("removelock", MapStatic.removelock);
		SaveInstanceState.putFloat("compassValue", MapStatic.compassValue);

		SaveInstanceState.putLong("gpsTime", MapStatic.gpsTime);

		SaveInstanceState.putBoolean("isRunning", MapStatic.isRunning);

		SaveInstanceState.putInt("oldX", MapStatic.oldX);
		SaveInstanceState.putInt("oldY", MapStatic.oldY);

		SaveInstanceState.putString("myPlace", MapStatic.myPlace);
		SaveInstanceState.putString("mapPlace", MapStatic.mapPlace);

		SaveInstanceState.putString("myNearPOI", MapStatic.myNearPOI);
		SaveInstanceState.putBoolean("isNeedShowShare", MapStatic.isNeedShowShare);

		// The screen orientation is saved with the globals so that readData can restore it.
		SaveInstanceState.putInt("mCurrentScreenState", mCurrentScreenState);

		SaveInstanceState.putSerializable("searchResponsor", MapStatic.searchResponsor);
		SaveInstanceState.putSerializable("assSearchResponsor", MapStatic.assSearchResponsor);
		
		SaveInstanceState.putSerializable("busRouteResponsor", MapStatic.busRouteResponsor);
	}

	public void readData(Bundle savedInstanceState) {
		MapStatic.searchName = savedInstanceState.getString("searchName");

		MapStatic.cityName = savedInstanceState.getString("cityName");

		MapStatic.cityCode = savedInstanceState.getString("cityCode");

		MapStatic.mCenterPoi = (POI)savedInstanceState.getSerializable("mCenterPoi");
		MapStatic.centerAddr = savedInstanceState.getString("centerAddr");
		
		// Updates the existing MapStatic.centerPt through set rather than replacing the reference.
		GeoPoint tempPoint = (GeoPoint)savedInstanceState.getSerializable("centerPt");

		MapStatic.centerPt.set(tempPoint);

		MapStatic.keyword = savedInstanceState.getString("keyword");
		
		MapStatic.keywordCode = savedInstanceState.getString("keywordCode");

		MapStatic.suggestword = savedInstanceState.getString("suggestword");

		MapStatic.cateName = savedInstanceState.getString("cateName");

		// busElementBuf is replaced only when the stored value is really a Bus array; otherwise
		// the current value stays.
		Serializable busSerial = savedInstanceState.getSerializable("busElementBuf");
		if(busSerial instanceof Bus[]){
			MapStatic.busElementBuf = (Bus[])busSerial;
		}
		
		MapStatic.fromPt = (GeoPoint)savedInstanceState.getSerializable("fromPt");
		MapStatic.toPt = (GeoPoint)savedInstanceState.getSerializable("toPt");

		MapStatic.method = savedInstanceState.getInt("method");
		
		MapStatic.FromSesetCordinate = savedInstanceState.getBoolean("FromSesetCordinate") ;
		
		MapStatic.ToSesetCordinate = savedInstanceState.getBoolean("ToSesetCordinate");
		MapStatic.fromName = savedInstanceState.getString("fromName");
		MapStatic.toName = savedInstanceState.getString("toName");
		MapStatic.fromCityCode = savedInstanceState.getString("fromCityCode");
		MapStatic.toCityCode = savedInstanceState.getString("toCityCode");

		MapStatic.mSwitchCity = savedInstanceState.getString("mSwitchCity");

		MapStatic.address = savedInstanceState.getString("address");

		MapStatic.removelock = savedInstanceState.getBoolean("removelock");
		MapStatic.compassValue = savedInstanceState.getFloat("compassValue");

		MapStatic.gpsTime = savedInstanceState.getLong("gpsTime");

		// Defaults to true when the key is absent, unlike the other booleans, which default to
		// false.
		MapStatic.isRunning = savedInstanceState.getBoolean("isRunning", true);

		MapStatic.oldX = savedInstanceState.getInt("oldX");
		MapStatic.oldY = savedInstanceState.getInt("oldY");
		MapStatic.myPlace = savedInstanceState.getString("myPlace");
		MapStatic.mapPlace = savedInstanceState.getString("mapPlace");
		MapStatic.myNearPOI = savedInstanceState.getString("myNearPOI");
		MapStatic.isNeedShowShare = savedInstanceState.getBoolean("isNeedShowShare");

		mCurrentScreenState = savedInstanceState.getInt("mCurrentScreenState");

		MapStatic.searchResponsor = (MpsPositionSearchResponsor) savedInstanceState
				.getSerializable("searchResponsor");

		// 接口查询数据
		MapStatic.assSearchResponsor = (AssPositionSearchResponsor) savedInstanceState
				.getSerializable("assSearchResponsor");
		
		// 公交车数据
		MapStatic.busRouteResponsor = (AssBusRouteResponsor)savedInstanceState.getSerializable("busRouteResponsor");

		// The cell-location cache is cleared after every restore.
		AutoNaviCellLocationProvider.clearCache();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For the save-home and save-company request codes, RESULT_OK is passed back to this
		// screen's own caller and the screen closes. Any other result for those two codes is
		// ignored, and every other request code goes to the superclass.
		if (requestCode == EVENT_SAVEMYHOME || requestCode == EVENT_SAVEMYCOMPANY) {
			if (resultCode == Activity.RESULT_OK) {
				this.setResult(resultCode);
				finishActivity();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data) ;
		}
	}
	
	/**
	 * 设置保存我家，当为null时取消保存
	 * @param poi
	 * @return 坐标无效时返回false
	 */
	public static boolean SetMyHome(Context c, POI poi) {
		if (poi != null) {
			if(0 == poi.getX() || 0 == poi.getY()){
				return false;
			}
		}
		PoiSaveFileCookie db = DataBaseCookiHelper.getHCInstance(c);
		if (db != null) {
			List<POI> kValues = db.getAllData() ;
			if ( kValues != null && kValues.size() > 0) {
				for (POI poi_tmp : kValues) {
					if (poi_tmp.getmNote().equals("我的家")) {
						//删除以前保存的我家
						db.deleteReal(poi_tmp);
						poi_Home = null;
						break;
					}
				}
			}
			if (poi == null) {
				poi_Home = null;
				return true ;
			}
			poi_Home = new POI();
			poi_Home.copyInfo(poi) ;
			// The generic map-point name is replaced before saving, so the stored entry shows the
			// map-position label instead.
			if (poi.getmName().equals("地图上的点")) {
				poi_Home.setmName("地图指定位置", true);
			} 
			poi_Home.setmNote("我的家");
			db.saveMyHomeCompany(poi_Home);
		}
		return true;
	}
	
	/**
	 * 设置保存我的公司，当为null时取消保存
	 * @param poi
	 * @return 坐标无效时返回false
	 */
	public static boolean SetMyCompany(Context c, POI poi) {
		if (poi != null) {
			if(0 == poi.getX() || 0 == poi.getY()){
				return false;
			}
		}
		PoiSaveFileCookie db = DataBaseCookiHelper.getHCInstance(c);
		if (db != null) {
			List<POI> kValues = db.getAllData() ;
			if ( kValues != null && kValues.size() > 0) {
				for (POI poi_tmp : kValues) {
					if (poi_tmp.getmNote().equals("我的公司")) {
						db.deleteReal(poi_tmp);
						//删除以前保存的我的公司
						poi_Company = null;
						break;
					}
				}
			}
			if (poi == null) {
				poi_Company = null;
				return true ;
			}
			poi_Company = new POI();
			poi_Company.copyInfo(poi) ;
			if (poi.getmName().equals("地图上的点")) {
				poi_Company.setmName("地图指定位置", true);
			} 
			poi_Company.setmNote("我的公司");
			db.saveMyHomeCompany(poi_Company);
		}
		return true;
	}
	
	/**
	 * 设置保存起点，当为null时取消保存
	 * @param poi
	 * @return 坐标无效时返回false
	 */
	public static boolean SetStartPoint(Context c, POI poi) {
		if (poi != null) {
			if(0 == poi.getX() || 0 == poi.getY()){
				return false;
			}
		}
		PoiSaveFileCookie db = DataBaseCookiHelper.getHCInstance(c);
		if (db != null) {
			List<POI> kValues = db.getAllData() ;
			if ( kValues != null && kValues.size() > 0) {
				for (POI poi_tmp : kValues) {
					if (poi_tmp.getmNote().equals("起点")) {
						//删除以前保存的起点
						db.deleteReal(poi_tmp);
						break;
					}
				}
			}
			if (poi == null) {
				poi_Start = null;
				return true ;
			}
			poi_Start = new POI();
			poi_Start.copyInfo(poi) ;
			if (poi.getmName().equals("地图上的点")) {
				poi_Start.setmName("地图指定位置", true);
			} 
			poi_Start.setmNote("起点");
			db.saveMyHomeCompany(poi_Start);
		}
		return true;
	}
	
	/**
	 * Same pattern with the end note, updating poi_End.
	 */
	public static boolean SetEndPoint(Context c, POI poi) {
		if (poi != null) {
			if(0 == poi.getX() || 0 == poi.getY()){
				return false;
			}
		}
		PoiSaveFileCookie db = DataBaseCookiHelper.getHCInstance(c);
		if (db != null) {
			List<POI> kValues = db.getAllData() ;
			if ( kValues != null && kValues.size() > 0) {
				for (POI poi_tmp : kValues) {
					if (poi_tmp.getmNote().equals("终点")) {
						//删除以前保存的终点
						db.deleteReal(poi_tmp);
						break;
					}
				}
			}
			if (poi == null) {
				poi_End = null;
				return true ;
			}
			poi_End = new POI();
			poi_End.copyInfo(poi) ;
			if (poi.getmName().equals("地图上的点")) {
				poi_End.setmName("地图指定位置", true);
			} 
			poi_End.setmNote("终点");
			db.saveMyHomeCompany(poi_End);
		}
		return true;
	}
	
	/**
	 * 获取保存的我家
	 * @param c 上下文
	 * @return 操作失败、未设置返回null
	 */
	public static POI getMyHome(Context c) {
		// Reads from the store only while poi_Home is still null. After one entry is found, later
		// calls return the cached object without touching the store. A null context returns
		// whatever is cached, possibly null.
		if (null == poi_Home && c != null) {
			PoiSaveFileCookie db = DataBaseCookiHelper.getHCInstance(c);
			List<POI> kValues = db.getAllData() ;
			if ( kValues != null && kValues.size() > 0) {
				for (POI poi_tmp : kValues) {
					if (poi_tmp.getmNote().equals("我的家")) {
						poi_Home = poi_tmp;
						break;
					}
				}
			}
		}
		return poi_Home;
	}
	
	/**
	 * 获取保存的我的公司
	 * @param c 上下文
	 * @return 操作失败、未设置返回null
	 */
	public static POI getMyCompany(Context c) {
		// Same lazy lookup as getMyHome, using the company note and poi_Company.
		if (null == poi_Company && c != null) {
			PoiSaveFileCookie db = DataBaseCookiHelper.getHCInstance(c);
			List<POI> kValues = db.getAllData() ;
			if ( kValues != null && kValues.size() > 0) {
				for (POI poi_tmp : kValues) {
					if (poi_tmp.getmNote().equals("我的公司")) {
						poi_Company = poi_tmp;
						break;
					}
				}
			}
		}
		return poi_Company;
	}

	public static boolean isFromInterface = false;
	/**
	 * History entries use a separate store instance from the home and company store.
	 */
	public static PoiSaveFileCookie getHistoryDB(Context c) {
		return DataBaseCookiHelper.getHistoryInstance(c);
	}

	@Override
	protected void onResume() {
		// Each resume turns the speakerphone off and lets PhoneProcess continue any pending call
		// handling, then forwards the resume to an active navigation layout.
		super.onResume();
		closeSpeaker();
		PhoneProcess.getIntance().callPrcessing();
		
		if (mNaviStartLayout != null) {
			mNaviStartLayout.onResume();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Shows the dialog directly, outside the managed onCreateDialog path.
	 */
	public void showDialog(Dialog dialog){
		dialog.show();
	}
	
	public void dismissDialog(Dialog dialog){
		dialog.dismiss();
	}
	
	/** 打开扬声器并将通话音量调至最大 */
	public void openSpeaker() {
		// 延时2秒后在主线程执行
		final Handler handler = new Handler();
		// The task is posted 2000 ms later on the looper of the calling thread, because new
		// Handler() binds to that thread. It turns the speakerphone on and sets voice-call volume
		// to its maximum, and any exception is swallowed.
		Runnable runObj = new Runnable() {
			@Override
			public void run() {
				try {
					AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
					if (!audioManager.isSpeakerphoneOn()) {
						audioManager.setSpeakerphoneOn(true);
					}
					audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
							audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
							AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
				} catch (Exception e) {
				}
			}
		};
		handler.postDelayed(runObj, 2000);
	}

	/** 关闭扬声器 */
	public void closeSpeaker() {
		try {
			// Acts only when the speakerphone is on; it turns it off and sets voice-call volume to
			// its maximum with no flags.
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			if (audioManager != null) {
				if (audioManager.isSpeakerphoneOn()) {
					audioManager.setSpeakerphoneOn(false);
					audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
							audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
							0);
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 设置对话框，onCreateDialog(MDIALOG_EXTRA)时返回
	 * @param dialog
	 */
	public void setDialog(Dialog dialog) {
		// Stores the dialog that onCreateDialog returns for MDIALOG_EXTRA.
		mdialog = dialog;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Falls back to the superclass for any other id, or when no dialog has been stored.
		if(id == MDIALOG_EXTRA && mdialog != null) {
			return mdialog;
		}
		
		return super.onCreateDialog(id);
	}

	@Override
	public Resources getResources() {
		// Forces the font scale to 1.0 on every lookup, so the system font-size setting never
		// enlarges text. For example, a scale of 1.15 is reset to 1.0 and pushed back with
		// updateConfiguration; a scale already at 1.0 skips the update.
		Resources res	= super.getResources();
		if(res != null) {
			Configuration	config	= res.getConfiguration();
			if(config != null && config.fontScale != 1.0f) {
				config.fontScale	= 1.0f;
				res.updateConfiguration(config, res.getDisplayMetrics());
			}
		}
		return res;
	}


}
