/*
 * Plans a route between two POIs by bus, car or walking, and records both ends in a search
 * history. startPlanSearch checks the pair and saves the history. It then copies the endpoints,
 * method, names and city codes into MapStatic's static fields, and startRouteNetWork reads them
 * back to start the chosen request. Car and walk endpoints are converted from level-20 pixel
 * coordinates to latitude/longitude, and a detail fragment opens once the request succeeds. Bus
 * queries run through a BusRouteModule whose messages go to the inner FromtoBusHandler, which
 * passes them to the listener stored by startBusRoutePlanSearch and records timing.
 */
package com.bridevex.minimap.fromto;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.autonavi.minimap.map.CDPoint;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.routeplan.model.NaviPoint;
import com.bridevex.birdmap.ui.DriveDetailFragment;
import com.bridevex.birdmap.ui.WalkDetailFragment;
import com.autonavi.minimap.map.GeoPoint;
import com.obnofen.api.maps.model.LatLng;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.util.QualityHelp;
import com.bridevex.birdmap.util.QualityMonitoringRecorder;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.MiniHandler;
import com.bridevex.minimap.chama.ChaMaUtil;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.module.BaseHttpListener;
import com.bridevex.minimap.module.BaseModule;
import com.bridevex.minimap.module.BusRouteModule;
import com.bridevex.minimap.module.ModuleHandler;
import com.bridevex.minimap.protocol.ass.AssBusRouteResponsor;
import com.bridevex.minimap.route.drive.DriveRouteRequestLayout;
import com.bridevex.minimap.route.walk.WalkRouteRequestLayout;
import com.bridevex.minimap.save.helper.PoiSaveFileCookie;
import com.bridevex.minimap.stackmanager.BaseActivity;
import com.bridevex.minimap.util.DialogUtil;
import com.bridevex.minimap.util.VirtualEarthProjection;

import java.util.ArrayList;

public class NaviPlanControler {
	public static final int NAVI_PLANTYPE_BUS = 1;// 公交
	public static final int NAVI_PLANTYPE_CAR = 2;// 汽车
	public static final int NAVI_PLANTYPE_WALK = 3;// 徒步

	private int mNaviplan = 0;// 规划方式
	/**
	 * Defaults to 2, which equals NAVI_PLANTYPE_CAR; it selects the branch taken in
	 * startRouteNetWork.
	 */
	private int mPlanType = 2;// 规划类型

	private POI mFromPOI;
	private POI mToPOI;

	Context mContext;
	FromtoBusHandler mHandlerBusRoute;
	BusRouteModule mBusRouteModule;
	/**
	 * Set only by startBusRoutePlanSearch and read by FromtoBusHandler; while it is null, network
	 * messages are handled without any callback.
	 */
	OnBusRouteListener mBusRouteListener = null;

	public interface OnBusRouteListener extends BaseHttpListener {
		void onComplete(AssBusRouteResponsor result);

	}

	public NaviPlanControler(Context context) {
		this.mContext = context;
		InitHandlers();
	}

	/**
	 * 初始化公交线路结果处理器
	 */
	private void InitHandlers() {
		// The constructor always reaches the creating branch; the else branch only rebinds an
		// existing handler to the current context.
		if (null == mHandlerBusRoute) {
			mHandlerBusRoute = new FromtoBusHandler(mContext);
		} else {
			mHandlerBusRoute.setOwnerContext(mContext);
		}
	}

	public void startPlanSearch(POI fromPOI, POI toPOI, int planType,
			int naviplan) {
		String strFromPoiName, strToPoiName;

		// A null end makes the call a silent no-op, and no earlier state is changed.
		if (fromPOI == null || toPOI == null) {
			return;
		}

		this.mFromPOI = fromPOI;
		this.mToPOI = toPOI;
		this.mPlanType = planType;
		this.mNaviplan = naviplan;

		// Equal x and y on both ends shows a toast and stops before history or MapStatic is
		// touched.
		if ((fromPOI.getPoint().x == toPOI.getPoint().x)
				&& (fromPOI.getPoint().y == toPOI.getPoint().y)) {
			String s = mContext.getResources().getString(
					R.string.act_frposconfirm_error_sampleposition);
			DialogUtil.showToastMsg(mContext, s);

			return;
		}

		// 保存历史数据
		saveStartPoi(fromPOI);
		saveEndPoi(toPOI);

		// These statics must be set before startRouteNetWork, which reads fromPt, toPt and method
		// from MapStatic rather than from the arguments.
		MapStatic.fromPt = fromPOI.getPoint();
		MapStatic.toPt = toPOI.getPoint();
		MapStatic.method = mNaviplan;
		BaseActivity.mapStatic.setFromPoint(fromPOI);
		BaseActivity.mapStatic.setToPoint(toPOI);

		strFromPoiName = fromPOI.getCustomName();
		MapStatic.fromName = strFromPoiName;

		strToPoiName = toPOI.getCustomName();
		MapStatic.toName = strToPoiName;

		// 强制设置城市id
		if (fromPOI.mCityCode != null) {
			MapStatic.cityCode = fromPOI.mCityCode;
			MapStatic.fromCityCode = fromPOI.mCityCode;
		} else {
			// Without a start city code, cityCode is cleared and only toCityCode is taken from the
			// destination; fromCityCode keeps its previous value.
			MapStatic.cityCode = "";
			MapStatic.toCityCode = toPOI.mCityCode;
		}

		startRouteNetWork();

	}

	/**
	 * The listener is stored in a field rather than passed to the module, so the handler reports
	 * to whichever listener was set by the latest call.
	 */
	public void startBusRoutePlanSearch(GeoPoint gpstart, GeoPoint gpend,
			int method, OnBusRouteListener listener) {
		mBusRouteListener = listener;
		// 启动线路查询搜索
		if (mBusRouteModule != null) {
			// Cancels any query still running, whether it was started here or by a bus plan in
			// startRouteNetWork, because both share mBusRouteModule.
			mBusRouteModule.cancelNetwork();
		}
		mBusRouteModule = new BusRouteModule(mContext, gpstart, gpend, method);
		mBusRouteModule.setHandler(mHandlerBusRoute);
		// Registering the module lets the handler cancel it once a result or an error arrives.
		mHandlerBusRoute.setNetWorkModule(mBusRouteModule);
		mBusRouteModule.startQuestTask();
	}

	/**
	 * Names come from getmName here, while MapStatic.fromName and toName hold getCustomName
	 * values.
	 */
	private void startRouteNetWork() {
		String strFromPoiName = mFromPOI.getmName();
		String strToPoiName = mToPOI.getmName();
		CDPoint cdp;

		switch (mPlanType) {
		case NAVI_PLANTYPE_BUS:
			// 启动线路查询搜索
			if (mBusRouteModule != null) {
				mBusRouteModule.cancelNetwork();
			}
			// This path casts mContext to BaseActivity, so a bus plan needs the controller to have
			// been built with a BaseActivity.
			mBusRouteModule = new BusRouteModule(mContext, MapStatic.fromPt,
					MapStatic.toPt, MapStatic.method);
			// a plan started here has no listener: the package's FromtoBusHandler opens the results
			mBusRouteModule.setHandler(new com.bridevex.minimap.fromto.FromtoBusHandler((BaseActivity) mContext));
			mBusRouteModule.startQuestTask();

			// 行为分析
			QualityHelp.instance().setStartQualityTime(2);

			ChaMaUtil.instance().monEventStart(mContext, "DRL", "公交路线", "", "",
					"", "", "", "");
			break;
		case NAVI_PLANTYPE_CAR:
			LatLng start = null;
			LatLng end = null;
			// Converts pixel coordinates at zoom level 20; cdp.y is passed to LatLng first and
			// read back as latitude, and cdp.x as longitude.
			cdp = VirtualEarthProjection.PixelsToLatLong(MapStatic.fromPt.x,
					MapStatic.fromPt.y, 20);
			start = new LatLng(cdp.y, cdp.x);

			cdp = VirtualEarthProjection.PixelsToLatLong(MapStatic.toPt.x,
					MapStatic.toPt.y, 20);
			end = new LatLng(cdp.y, cdp.x);
			final NaviPoint carFrom = new NaviPoint(strFromPoiName, start.latitude, start.longitude);
			final NaviPoint carTo = new NaviPoint(strToPoiName, end.latitude, end.longitude);
			// the planned route is shown in its detail page, as the route plan's detail button does
			DriveRouteRequestLayout bRequestLayout = new DriveRouteRequestLayout(
					mContext, new DriveRouteRequestLayout.Notifier() {
						// Opens the drive detail with index 0, an empty via-point list and the
						// path strategy from the settings.
						public void onRequested() {
							((BaseActivity) mContext).goFragment(DriveDetailFragment.newInstance(0, carFrom, carTo,
									new ArrayList<NaviPoint>(), AutoNaviSettingConfig.instance().getPathStrategy()),
									"DriveDetailFragment", "DriveDetailFragment");
						}

						// A failed request does nothing here, so no fragment opens.
						public void onFailed() {
						}
					});
			bRequestLayout.request(strFromPoiName, start, strToPoiName, end);
			break;
		case NAVI_PLANTYPE_WALK:
			// Reuses the start and end locals declared in the car case, since both cases share one
			// switch scope.
			start = null;
			end = null;
			cdp = VirtualEarthProjection.PixelsToLatLong(MapStatic.fromPt.x,
					MapStatic.fromPt.y, 20);
			start = new LatLng(cdp.y, cdp.x);

			cdp = VirtualEarthProjection.PixelsToLatLong(MapStatic.toPt.x,
					MapStatic.toPt.y, 20);
			end = new LatLng(cdp.y, cdp.x);

			final NaviPoint walkFrom = new NaviPoint(strFromPoiName, start.latitude, start.longitude);
			final NaviPoint walkTo = new NaviPoint(strToPoiName, end.latitude, end.longitude);
			WalkRouteRequestLayout wWalkRequestLayout = new WalkRouteRequestLayout(
					(Activity) mContext, new WalkRouteRequestLayout.Notifier() {
						// The walk detail is pushed under the tag "DriveDetailFragment".
						public void onRequested() {
							((BaseActivity) mContext).goFragment(WalkDetailFragment.newInstance(walkFrom, walkTo),
									"DriveDetailFragment", "DriveDetailFragment");
						}

						public void onRequestfailed() {
						}
					});
			wWalkRequestLayout
					.request(strFromPoiName, start, strToPoiName, end);
			break;
		}
	}

	/**
	 * As an inner class it reads the outer mBusRouteListener and mContext directly.
	 */
	class FromtoBusHandler extends ModuleHandler {
		private BaseModule mbaseModule;

		public FromtoBusHandler(Context context) {
			super(context);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MiniHandler.ON_NETWORK_START:
				if (mBusRouteListener != null) {
					mBusRouteListener.onStart();
				}
				break;

			case MiniHandler.ON_NETWORK_END:
				if (mBusRouteListener != null) {
					mBusRouteListener.onEnd();
				}
				break;
			case 1001:
				cancelNetwork();
				// Message 1001 carries an AssBusRouteResponsor in msg.obj; the network module is
				// cancelled before the listener gets it.
				AssBusRouteResponsor response = (AssBusRouteResponsor) msg.obj;
				response.getResults();

				if (mBusRouteListener != null) {
					mBusRouteListener.onComplete(response);
				}

				// 行为测试
				String tim = QualityHelp.instance().getQualityTime(2)
						+ "ms";
				QualityMonitoringRecorder.instance().putQualityInfo(2, 0, tim);

				ChaMaUtil.instance().monEventEnd(mContext, "DRL", "公交路线");
				break;

			// Message 1002 carries an object whose toString is passed to onError as the error
			// text.
			case 1002:
				cancelNetwork();

				if (mBusRouteListener != null) {
					mBusRouteListener.onError(msg.obj.toString());
				}

				// 行为测试
				if (!msg.obj
						.toString()
						.equals("您规划的步行线路过长，请重新选择起终点")
						&& !msg.obj.toString().equals("未找到相关结果")
						&& !msg.obj.toString().equals("没有查询到结果")
						&& !msg.obj
								.toString()
								.equals("起点和终点间没有合适的公交可以乘坐")) {
					// Error text outside the four listed messages is recorded with code 1 and
					// "-1", and no monEventEnd is sent.
					QualityMonitoringRecorder.instance().putQualityInfo(2, 1,
							"-1");

				} else {
					// The four listed messages are recorded like a success, with code 0 and the
					// elapsed time, and they close the monitoring event.
					tim = QualityHelp.instance().getQualityTime(2)
							+ "ms";
					QualityMonitoringRecorder.instance().putQualityInfo(2, 0,
							tim);
					ChaMaUtil.instance().monEventEnd(mContext, "DRL", "公交路线");
				}
				break;

			default:
				super.handleMessage(msg);
				if (isHandled()) {
					return;
				}
				break;
			}

		}

		/**
		 * Does nothing until setNetWorkModule has been called, so handlers created without it
		 * never cancel a module.
		 */
		private void cancelNetwork() {
			if (mbaseModule != null) {
				mbaseModule.cancelNetwork();
			}
		}

		public void setNetWorkModule(BaseModule module) {
			mbaseModule = module;
		}
	}

	// ///////////////////////////////////////////////////////////////////
	// 历史保存相关
	public void saveStartPoi(POI poi) {
		// History entries are skipped for a null POI, an empty name, a zero x or y, or one of the
		// three reserved names.
		if (poi == null) {
			return;
		}

		if (poi.getmName().equals("") || poi.getPoint().x == 0
				|| poi.getPoint().y == 0) {
			return;
		}

		if (poi.getmName().equals("我的位置")
				|| poi.getmName().equals("我的家")
				|| poi.getmName().equals("我的公司")) {
			return;
		}

		// 保存信息
		PoiSaveFileCookie poiSaveFileCookie = BaseActivity.getHistoryDB(
				BaseActivity.mapStatic);
		// Duplicates are matched on x, y and name; when the history holds 20 or more entries, item
		// 0 is deleted first, so 20 becomes 19 and then 20 again after the add.
		if (poiSaveFileCookie.isHaveSave(poi.getPoint().x, poi.getPoint().y,
				poi.getmName()) == false) {
			// 超过20个记录，清除最早一个
			if (poiSaveFileCookie.getRecordCount() >= 20) {
				poiSaveFileCookie.deleteReal(poiSaveFileCookie.getItem(0));
			}
			poiSaveFileCookie.addForce(poi);
		}
	}

	/**
	 * Same rules and history store as saveStartPoi, but static, so it can be called without a
	 * controller.
	 */
	public static void saveEndPoi(POI poi) {
		if (poi == null) {
			return;
		}

		if (poi.getmName().equals("") || poi.getPoint().x == 0
				|| poi.getPoint().y == 0) {
			return;
		}

		if (poi.getmName().equals("我的位置")
				|| poi.getmName().equals("我的家")
				|| poi.getmName().equals("我的公司")) {
			return;
		}

		// 保存信息
		PoiSaveFileCookie poiSaveFileCookie = BaseActivity.getHistoryDB(
				BaseActivity.mapStatic);
		if (poiSaveFileCookie.isHaveSave(poi.getPoint().x, poi.getPoint().y,
				poi.getmName()) == false) {
			// 超过20个记录，清除最早一个
			if (poiSaveFileCookie.getRecordCount() >= 20) {
				poiSaveFileCookie.deleteReal(poiSaveFileCookie.getItem(0));
			}
			poiSaveFileCookie.addForce(poi);
		}
	}
}
