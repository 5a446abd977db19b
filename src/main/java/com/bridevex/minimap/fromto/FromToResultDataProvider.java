/*
 * Holds the state behind a bus route result screen: start and end POIs, city names, the path
 * results with their start and end coordinates, and a count and mode index, all saved to and
 * restored from a Bundle. handleIntent fills it from the shared MapStatic and, for type 1, copies
 * the bus route already stored there through dealWithBus. startNetWork instead starts a
 * BusRouteModule query whose reply reaches the handler built in the constructor. That handler
 * stores the response in MapStatic, reruns dealWithBus and calls setData on the activity, cast to
 * BusFromToResult. The static helpers add a straight walking segment to a LineList and a tappable
 * station marker to a PoiList.
 */
package com.bridevex.minimap.fromto;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bridevex.birdmap.cityinfo.CityInfoQuery;
import com.bridevex.dataset.dao.cityinfo.City;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.data.BusPaths;
import com.bridevex.minimap.data.LineList;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.data.PoiList;
import com.bridevex.minimap.module.BusRouteModule;
import com.bridevex.minimap.module.ModuleHandler;
import com.bridevex.minimap.protocol.ass.AssBusRouteResponsor;
import com.bridevex.minimap.stackmanager.BaseActivity;
import com.bridevex.minimap.util.DialogUtil;
import com.bridevex.minimap.util.ResUtil;

public class FromToResultDataProvider {
	/**
	 * Set by handleIntent to 7 dip in pixels and read by addFeetPath, so it stays 0 until some
	 * instance has run handleIntent.
	 */
	public static int LINEWIDTH;
	BaseActivity activity_;
	MapStatic mapStatic_;
	/**
	 * Only the value 1 (bus) is acted on, by handleIntent and startNetWork; any other type makes
	 * handleIntent return false and startNetWork do nothing.
	 */
	public int mFromToType;

	public int mFromToBusNum;

	/**
	 * Starts as MapStatic.method and is copied from it again after each successful query.
	 */
	public int mModeListIndex = 0;
	public boolean mfromIntent = false;
	private BusRouteModule busRouteModule = null;
	boolean is_from_favorites = false;
	private ModuleHandler mHandlerBusRoute = null;
	/**
	 * The four coordinates are copied from the BusPaths result by dealWithBus.
	 */
	public int endY;
	public int endX;
	public int startY;
	public int startX;
	public String mToCityName;
	public String mFromCityName;
	public POI mToPoint;
	public POI mFromPoint;
	public BusPaths mBusPathsResults;
	public int mItemTotal;
	private Handler mNotifier;

	public FromToResultDataProvider(BaseActivity activity, int type) {
		this(activity, type, null);
	}

	/**
	 * The reply handler must exist before startNetWork, which passes mHandlerBusRoute to the
	 * module, so it is built here.
	 */
	public FromToResultDataProvider(BaseActivity activity, int type,Handler notifier) {
		activity_ = activity;
		mapStatic_ = activity_.mapStatic;
		mFromToType = type;
		mNotifier = notifier;
		mModeListIndex = MapStatic.method;
		initBusRouteHandler();
	}

	/**
	 * Keys here must match those in readData exactly; the POIs and BusPaths are stored as
	 * Serializable.
	 */
	public void saveData(Bundle saved_instance_sate) {
		saved_instance_sate.putInt("mFromToType", mFromToType);
		saved_instance_sate.putInt("mFromToBusNum", mFromToBusNum);
		saved_instance_sate.putInt("mItemTotal", mItemTotal);
		saved_instance_sate.putInt("mModeListIndex", mModeListIndex);
		saved_instance_sate.putSerializable("mFromPoint", mFromPoint);
		saved_instance_sate.putSerializable("mToPoint", mToPoint);
		saved_instance_sate.putSerializable("mBusPathsResults", mBusPathsResults);
		saved_instance_sate.putBoolean("mfromIntent", mfromIntent);
		saved_instance_sate.putInt("startX", startX);
		saved_instance_sate.putInt("startY", startY);
		saved_instance_sate.putInt("endX", endX);
		saved_instance_sate.putInt("endY", endY);
		saved_instance_sate.putString("mFromCityName", mFromCityName);
		saved_instance_sate.putString("mToCityName", mToCityName);
		saved_instance_sate.putBoolean("is_from_favorites", is_from_favorites);
	}

	/**
	 * A null bundle leaves every field as is. A missing key gives 0, false or null, except
	 * mItemTotal and mModeListIndex, which keep their current values.
	 */
	public void readData(Bundle saved_instance_sate) {
		if (saved_instance_sate == null)
			return;
		mFromToType = saved_instance_sate.getInt("mFromToType");
		mFromToBusNum = saved_instance_sate.getInt("mFromToBusNum");
		mItemTotal = saved_instance_sate.getInt("mItemTotal",mItemTotal);
		mModeListIndex = saved_instance_sate.getInt("mModeListIndex",mModeListIndex);
		mFromPoint = (POI) saved_instance_sate.getSerializable("mFromPoint");
		mToPoint = (POI) saved_instance_sate.getSerializable("mToPoint");
		mBusPathsResults = (BusPaths) saved_instance_sate.getSerializable("mBusPathsResults");
		mfromIntent = saved_instance_sate.getBoolean("mfromIntent");
		startX = saved_instance_sate.getInt("startX");
		startY = saved_instance_sate.getInt("startY");
		endX = saved_instance_sate.getInt("endX");
		endY = saved_instance_sate.getInt("endY");
		mFromCityName = saved_instance_sate.getString("mFromCityName");
		mToCityName = saved_instance_sate.getString("mToCityName");
		is_from_favorites = saved_instance_sate.getBoolean("is_from_favorites");

	}

	/**
	 * Returns true only when the type is 1 and MapStatic holds a bus responsor with non-null
	 * results. A city name is replaced only when its code resolves to a City; otherwise the
	 * previous name stays.
	 */
	public boolean handleIntent(Intent intent) {

		LINEWIDTH = ResUtil.dipToPixel(activity_, 7);
		City from_city = CityInfoQuery.getInstance().queryByCityCode(MapStatic.fromCityCode);
		City to_city = CityInfoQuery.getInstance().queryByCityCode(MapStatic.toCityCode);
		if (from_city != null)
			mFromCityName = from_city.getCity();
		if (to_city != null)
			mToCityName = to_city.getCity();
		// Looks up mapStatic_ again in case it was null when the constructor ran.
		if (mapStatic_ == null) {
			mapStatic_ = activity_.mapStatic;
			if (mapStatic_ == null)
				return false;
		}

		mFromPoint = mapStatic_.getFromPoint();
		mToPoint = mapStatic_.getToPoint();

		// type 1: bus route
		if (mFromToType == 1) {
			return dealWithBus();
		} else
			return false;
	}

	/**
	 * With no responsor, nothing changes. With null results, mBusPathsResults becomes null and the
	 * coordinates keep their old values.
	 */
	boolean dealWithBus() {
		AssBusRouteResponsor responses = mapStatic_.getBusRouteResponsor();
		if (responses == null) {
			return false;
		}
		mBusPathsResults = responses.getResults();
		if (mBusPathsResults == null) {
			return false;
		}
		startX = mBusPathsResults.mstartX;
		startY = mBusPathsResults.mstartY;
		endX = mBusPathsResults.mendX;
		endY = mBusPathsResults.mendY;
		return true;
	}

	public void cancelNetWork() {
		if (busRouteModule != null)
			busRouteModule.cancelNetwork();
	}

	public void startNetWork() {
		if (mFromToType == 1) {
			// Reads the static MapStatic endpoints and method, not mFromPoint and mToPoint. The
			// module is kept in busRouteModule so cancelNetWork can stop it.
			BusRouteModule module = new BusRouteModule(activity_, MapStatic.fromPt, MapStatic.toPt, MapStatic.method);
			busRouteModule = module;
			module.setHandler(mHandlerBusRoute);
			module.startQuestTask();
		}
	}

	public void initBusRouteHandler() {
		mHandlerBusRoute = new ModuleHandler(activity_) {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// A 1001 message carries an AssBusRouteResponsor in msg.obj; a 1002 message
				// carries an object whose text is shown as a toast.
				case 1001: {
					final AssBusRouteResponsor responses = (AssBusRouteResponsor) msg.obj;
					BusPaths test = responses.getResults();
					// A null result or a path count of 0 or less only shows the empty-result
					// dialog; MapStatic and the current results stay unchanged.
					if (test == null || test.mPathNum <= 0) {
						DialogUtil.resultNull(activity_);
						break;
					}
					// Must come before dealWithBus, which reads the responsor back from MapStatic.
					mapStatic_.setBusRouteResponsor(responses);
					dealWithBus();
					mModeListIndex = MapStatic.method;
					((BusFromToResult) activity_).setData();
				}
					break;
				case 1002:
					DialogUtil.showToastMsg(activity_, msg.obj.toString());
					if (busRouteModule != null) {
						busRouteModule.cancelNetwork();
					}
					break;
				// Other message codes go to ModuleHandler's own handling.
				default:
					super.handleMessage(msg);
					if (isHandled()) {
						return;
					}
				}
			}
		};
	}

	/**
	 * A zero-length segment (start equals end) is skipped. Otherwise two points are added with
	 * width LINEWIDTH, so callers should run after handleIntent has set it.
	 */
	public static void addFeetPath(LineList oResult, int startX, int startY, int endX, int endY) {
		if (startX == endX && startY == endY)
			return;
		LineList oLineList = oResult;
		if (oLineList == null) {
			oLineList = new LineList();
		}

		// Index 0 holds the start and index 1 the end; x values go into altituds and y values into
		// latitudes.
		int[] altituds = new int[2];
		int[] latitudes = new int[2];

		int index = 0;

		altituds[index] = startX;
		latitudes[index] = startY;
		index++;

		altituds[index] = endX;
		latitudes[index] = endY;
		index++;

		oLineList.addLine(altituds, latitudes, LINEWIDTH, 0x6F000000, 0, 0);

	}

	/**
	 * Builds a tappable POI at the given map point with name, snippet and icon, and appends it;
	 * results must not be null.
	 */
	public static void addStation(PoiList results, int mapX, int mapY, int icon, String start, String mSinppet) {
		POI mPoi = new POI();
		mPoi.setmName(start, true);
		mPoi.setPoint(mapX, mapY);
		mPoi.mSinppet = mSinppet;
		mPoi.mIconId = icon;
		mPoi.mResponseTap = true;
		results.add(mPoi);
	}
}
