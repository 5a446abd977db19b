/*
 * Keeps a list of geofences and checks each location fix against it. Round fences are queued as a
 * message to AddGeoFenceHandler and built on that handler's thread. Polygon fences are built at
 * once. Nearby, keyword and district requests run a GeoFenceTask, and its onResult callback
 * replaces the list with fences built from the returned POIs and district outlines. Every creation
 * outcome is posted as a result code to CreateGeoFenceHandler on the main looper, which hands the
 * listener the whole list. The fields customId, radius and poiType hold the latest request's
 * values, and the builders read them when results arrive. Location checking starts only once
 * createPendingIntent has been called.
 */
package com.welbelio.fence;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.obnofen.api.fence.DPoint;
import com.obnofen.api.fence.DistrictItem;
import com.obnofen.api.fence.GeoFence;
import com.obnofen.api.fence.GeoFenceListener;
import com.obnofen.api.fence.GeoFenceManagerBase;
import com.obnofen.api.fence.PoiItem;
import com.obnofen.api.location.CmccLocation;
import com.obnofen.api.location.CmccLocationClient;
import com.obnofen.api.location.CmccLocationClientOption;
import com.obnofen.api.location.CmccLocationListener;
import com.obnofen.api.location.provider.GeoFenceTask;
import com.obnofen.api.requester.request.JsonHttpTask;
import com.obnofen.api.service.LocationServcie;
import com.welbelio.utils.MD5Tool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GeoFenceManger implements GeoFenceManagerBase,
		CmccLocationListener, GeoFenceTask.OnRequestCallback {
	private final Context context;
	/**
	 * Shared by every add and remove path and iterated on each location fix; getAllGeoFence
	 * returns this same list rather than a copy.
	 */
	private ArrayList<GeoFence> fences = new ArrayList<GeoFence>();
	private GeoFenceListener geoFenceListener;
	/**
	 * Combination value from 1 to 7; each builder expands 3, 5, 6 and 7 into one fence per single
	 * action 1, 2 or 4.
	 */
	private int activateAction = 1;
	/**
	 * Overwritten by each polygon, nearby, keyword or district call and read later in onResult, so
	 * a second request sent before the first returns changes the id reported for both.
	 */
	private String customId;
	private boolean paused;
	/**
	 * Created on the first location fix with error code 0.
	 */
	GeoFenceHandler geoFenceHandler;
	private CreateGeoFenceHandler createHandler;
	private CmccLocationClient locationClient;
	private AddGeoFenceHandler addHandler;
	/**
	 * Stays 0 after a keyword request, so the POI fences it produces carry no radius.
	 */
	private double radius = 0;
	private String keywords;
	private String poiType;
	private String city;
	private int pageNum;
	private AsyncTask currentTask;
	/**
	 * Attached to every fence built after createPendingIntent has run; fences built earlier get it
	 * when createPendingIntent loops over the list.
	 */
	private PendingIntent pendingIntent;
	private String pendingIntentAction;

	public GeoFenceManger(Context context) {
		this.context = context.getApplicationContext();
		// Results go to the main looper, so listener callbacks run on the main thread whichever
		// thread produced them.
		createHandler = new CreateGeoFenceHandler(context.getMainLooper());
		// The no-argument Handler constructor binds to the looper of the thread that constructs
		// the manager, so that thread must have a Looper.
		addHandler = new AddGeoFenceHandler();
	}

	@Override
	public PendingIntent createPendingIntent(String action) {
		Intent intent = new Intent();
		intent.setPackage(context.getPackageName());
		intent.setAction(action);
		// Request code 0 and flags 0: a broadcast limited to this app's package with the given
		// action.
		PendingIntent mPendingIntent = PendingIntent.getBroadcast(context, 0,
				intent, 0);
		pendingIntent = mPendingIntent;
		pendingIntentAction = action;
		// The PendingIntent is attached to fences that exist now. Fences added afterwards receive
		// it when they are built.
		if (fences.size() > 0) {
			for (GeoFence fence : fences) {
				attachPendingIntent(fence);
			}
		}
		// Replaces any running location client, so each call starts a fresh stream of fixes for
		// the fences.
		startLocating();
		return mPendingIntent;
	}

	/**
	 * Runs on addHandler's thread. Example: a latitude of 91 or a longitude of -181 reports code
	 * 16 and adds nothing. A null bundle or one without a centre point reports nothing.
	 */
	private void handleRoundGeoFence(Bundle intent) {
		GeoFence fenceInfo = new GeoFence();
		if (intent != null && intent.containsKey("centerPoint")) {
			DPoint centerPoint = intent.getParcelable("centerPoint");
			if (centerPoint.getLatitude() <= 90
					&& centerPoint.getLatitude() >= -90
					&& centerPoint.getLongitude() <= 180
					&& centerPoint.getLongitude() >= -180) {
				fenceInfo.setDPiont(centerPoint);
				fenceInfo.setType(0);
				int countBefore = fences.size();
				addFencesFromBundle(intent);
				// Success is only reported if at least one fence was added, so a zero-radius failure
				// does not also send code 0.
				if (fences.size() > countBefore) {
					sendResult(
							0,
							intent.getString("customId"));
				}
			} else {
				sendResult(
						16, intent.getString("customId"));
			}
		}
	}

	/**
	 * The listener reads the code and customId back out of this bundle.
	 */
	private void sendResult(int code, String customId) {
		Bundle bundle = new Bundle();
		bundle.putString("customId", customId);
		bundle.putInt("geoFenceResultCode", code);
		Message msg = createHandler
				.obtainMessage(CreateGeoFenceHandler.SHOW_CIRLCEMSG);
		msg.setData(bundle);
		createHandler.sendMessage(msg);
	}

	/**
	 * Example: with activateAction 5, two fences are added, with actions 1 and 4, each with its
	 * own id. Actions outside 1 to 7 add nothing, but setActivateAction keeps the field in that
	 * range.
	 */
	private void addFencesFromBundle(Bundle intent) {
		GeoFence fence = buildRoundFence(activateAction, intent);
		if (fence != null) {
			switch (activateAction) {
			case 1:
			case 2:
			case 4:
				fences.add(buildRoundFence(activateAction, intent));
				break;
			case 3:
				fences.add(buildRoundFence(1, intent));
				fences.add(buildRoundFence(2, intent));
				break;
			case 5:
				fences.add(buildRoundFence(1, intent));
				fences.add(buildRoundFence(4, intent));
				break;
			case 6:
				fences.add(buildRoundFence(2, intent));
				fences.add(buildRoundFence(4, intent));
				break;
			case 7:
				fences.add(buildRoundFence(1, intent));
				fences.add(buildRoundFence(2, intent));
				fences.add(buildRoundFence(4, intent));
				break;
			}
		}

	}

	/**
	 * A radius of 0 reports code 5 and returns null, so addFencesFromBundle adds nothing. A bundle
	 * without a radius key leaves the fence's radius unset.
	 */
	private GeoFence buildRoundFence(int district_action, Bundle intent) {
		Float radius;
		GeoFence geoFence = new GeoFence();
		if (intent.containsKey("radius")) {
			radius = intent.getFloat("radius");
			if (radius == null || radius == 0) {
				sendResult(
						5, intent.getString("customId"));
				return null;
			} else {
				geoFence.setRadius(radius);
			}
		}
		if (intent.containsKey("customId")) {
			String customId = intent.getString("customId");
			if (!TextUtils.isEmpty(customId)) {
				geoFence.setCustomId(customId);
			}
		}
		if (intent.containsKey("centerPoint")) {
			DPoint point = intent.getParcelable("centerPoint");
			if (point != null) {
				geoFence.setDPiont(point);
			}
		}
		geoFence.setActivatesAction(district_action);
		geoFence.setType(0);
		// A new id for every fence, so the fences split from one request cannot be told apart by
		// id.
		geoFence.setFrenceId(newFenceId());
		attachPendingIntent(geoFence);
		return geoFence;
	}

	/**
	 * The single point list is wrapped as the only ring, and type 1 makes onLocationChanged test
	 * it with checkPoints.
	 */
	private GeoFence buildPolygonFence(int action, String customId,
			List<DPoint> points) {
		GeoFence geoFence = new GeoFence();
		if (!TextUtils.isEmpty(customId)) {
			geoFence.setCustomId(customId);
		}
		geoFence.setActivatesAction(action);
		List<List<DPoint>> pointList = new ArrayList<List<DPoint>>();
		pointList.add(points);
		geoFence.setDPoints(pointList);
		geoFence.setFrenceId(newFenceId());
		geoFence.setType(1);
		attachPendingIntent(geoFence);
		return geoFence;
	}

	/**
	 * The centre comes from the POI's latitude and longitude. The radius, poiType and customId
	 * come from the fields set by the latest nearby or keyword request.
	 */
	private GeoFence buildPoiFence(PoiItem item, int district_action) {
		GeoFence poiDialogInfo = new GeoFence();
		poiDialogInfo.setPoiItem(item);
		poiDialogInfo.setDPiont(new DPoint(item.getLat(), item.getLon()));
		if (radius != 0) {
			poiDialogInfo.setRadius((float) radius);
		}
		item.setPoiType(poiType);
		poiDialogInfo.setActivatesAction(district_action);
		poiDialogInfo.setType(0);
		if (!TextUtils.isEmpty(customId)) {
			poiDialogInfo.setCustomId(customId);
		}
		poiDialogInfo.setFrenceId(newFenceId());
		attachPendingIntent(poiDialogInfo);
		return poiDialogInfo;
	}

	/**
	 * A digest of a random UUID, so ids are not repeated across calls or restarts.
	 */
	private String newFenceId() {
		return MD5Tool.md5(UUID.randomUUID().toString(), true);
	}

	private void attachPendingIntent(GeoFence fence) {
		if (pendingIntent != null) {
			fence.setPendingIntent(pendingIntent);
			fence.setPendingIntentAction(pendingIntentAction);
		}
	}

	/*
	 * 设置地理围栏状态变化的监听
	 */
	@Override
	public void setGeoFenceListener(GeoFenceListener listener) {
		geoFenceListener = listener;
	}

	@Override
	public void setActivateAction(int activateAction) {
		// Out-of-range values fall back to 1. Example: 0 or 8 becomes 1, and 6 is kept.
		if (activateAction > 7
				|| activateAction <= 0) {
			this.activateAction = 1;
		} else {
			this.activateAction = activateAction;
		}
	}

	/**
	 * Only queues the request. The fence is built, and the result reported, when addHandler
	 * processes the message.
	 */
	@Override
	public void addRoundGeoFence(DPoint centerPoint, float radius,
			String customId) {
		Bundle intent = new Bundle();
		intent.putParcelable("centerPoint", centerPoint);
		intent.putFloat("radius", radius);
		intent.putString("customId", customId);
		Message msg = addHandler.obtainMessage(AddGeoFenceHandler.ADD_ROUNDFENCE);
		msg.setData(intent);
		addHandler.sendMessage(msg);
	}

	/**
	 * Adds the fences synchronously and then reports code 0. A null or empty point list reports
	 * code 16.
	 */
	@Override
	public void addPolygonGeoFence(List<DPoint> points, String customId) {
		this.customId = customId;
		if (points != null && points.size() > 0) {
			GeoFence fenceInfo = new GeoFence();
			List<List<DPoint>> pointList = new ArrayList<List<DPoint>>();
			pointList.add(points);
			fenceInfo.setDPoints(pointList);
			if (!TextUtils.isEmpty(this.customId) && fenceInfo != null) {
				fenceInfo.setCustomId(this.customId);
			}
			addPolygonFences(points, customId);
			sendResult(
					0, this.customId);
		} else {
			sendResult(
					16, customId);
		}

	}

	/**
	 * Returns at once on null or empty input, which can arrive from a district outline.
	 */
	private void addPolygonFences(List<DPoint> points, String customId) {
		if (points == null || points.size() <= 0) {
			return;
		}
		GeoFence fence;
		switch (activateAction) {
		case 1:
		case 2:
		case 4:
			fence = buildPolygonFence(activateAction, customId, points);
			fences.add(fence);
			break;
		case 3:
			fence = buildPolygonFence(1, customId,
					points);
			fences.add(fence);
			fence = buildPolygonFence(2, customId,
					points);
			fences.add(fence);
			break;
		case 5:
			fence = buildPolygonFence(1, customId,
					points);
			fences.add(fence);
			fence = buildPolygonFence(4,
					customId, points);
			fences.add(fence);
			break;
		case 6:
			fence = buildPolygonFence(2, customId,
					points);
			fences.add(fence);
			fence = buildPolygonFence(4,
					customId, points);
			fences.add(fence);
			break;
		case 7:
			fence = buildPolygonFence(1, customId,
					points);
			fences.add(fence);
			fence = buildPolygonFence(2, customId,
					points);
			fences.add(fence);
			fence = buildPolygonFence(4,
					customId, points);
			fences.add(fence);
			break;

		}
	}

	@Override
	public void addNearbyGeoFence(String keyword, String poiType,
			DPoint centerPoint, float radius, int maxPois, String customId) {
		// Example: a radius of -1 becomes 3000, and 60000 becomes 50000.
		if (radius <= 0) {
			radius = 3000;
		}
		if (radius >= 50 * 1000) {
			radius = 50 * 1000;
		}

		this.radius = radius;
		this.poiType = poiType;
		this.customId = customId;
		// Coordinates are turned into strings by concatenation.
		requestNearbySearch(keyword, centerPoint.getLatitude() + "",
				centerPoint.getLongitude() + "", maxPois + "");
	}

	@Override
	public void addKeywordGeoFence(String keyword, String poiType, String city,
			int maxPois, String customId) {
		// Example: 0 pois becomes 10, and 30 becomes 25.
		if (maxPois <= 0) {
			maxPois = 10;
		}
		if (maxPois > 25) {
			maxPois = 25;
		}

		this.keywords = keyword;
		this.radius = 0;
		this.poiType = poiType;
		this.city = city;
		this.pageNum = maxPois;
		this.customId = customId;
		requestKeywordSearch(keyword, city, maxPois + "");
	}

	@Override
	public void addDistrictGeoFence(String district, String customId) {
		this.customId = customId;
		requestDistrictSearch(district);
	}

	@Override
	public void removeGeoFence() {
		if (this.locationClient != null) {
			locationClient.stopLocation();
		}
		// Also resets paused even though the client has been stopped; locating restarts only
		// through createPendingIntent or resumeGeoFence.
		this.fences.clear();
		this.paused = false;
	}

	/*
	 * 删除指定的地理围栏,根据地理围栏对象,删除指定地理围栏
	 */
	@Override
	public boolean removeGeoFence(GeoFence geoFence) {
		// Relies on GeoFence's equals for both the lookup and the removal.
		if (this.fences.contains(geoFence)) {
			return this.fences.remove(geoFence);
		} else {
			return false;
		}
	}

	/*
	 * 获取所有地理围栏
	 */
	@Override
	public List<GeoFence> getAllGeoFence() {
		return fences;
	}

	@Override
	public void setGeoFenceAble(String fenceId, boolean ableBoolean) {
		// Every fence with a matching id is changed, which covers all the fences split from one
		// request if they shared an id. A null fenceId throws a NullPointerException.
		for (GeoFence geofence : this.fences) {
			if (fenceId.equals(geofence.getFenceId())) {
				geofence.setAble(ableBoolean);
			}
		}
	}

	/*
	 * 地理围栏暂停服务
	 */
	@Override
	public void pauseGeoFence() {
		// Before createPendingIntent there is no client, so nothing happens and isPause stays
		// false.
		if (this.locationClient != null) {
			paused = true;
			this.locationClient.stopLocation();
		}
	}

	/*
	 * 地理围栏重新启动服务
	 */
	@Override
	public void resumeGeoFence() {
		if (this.locationClient != null) {
			paused = false;
			this.locationClient.startLocation();
		}
	}

	/*
	 * 地理围栏是否处于暂停状态
	 */
	@Override
	public boolean isPause() {
		return paused;
	}

	/**
	 * The listener gets the full list, not only the fences from this request.
	 */
	private void notifyCreateFinished(Bundle bundle) {
		if (geoFenceListener == null) {
			return;
		}
		geoFenceListener.onGeoFenceCreateFinished(fences,
				bundle.getInt("geoFenceResultCode"),
				bundle.getString("customId"));
	}

	class CreateGeoFenceHandler extends Handler {
		static final int SHOW_CIRLCEMSG = 1000;

		public CreateGeoFenceHandler(Looper mainLooper) {
			super(mainLooper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_CIRLCEMSG:
				notifyCreateFinished(msg.getData());
				break;
			}
		}
	}
	
	class AddGeoFenceHandler extends Handler {
		static final int ADD_ROUNDFENCE = 1;
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ADD_ROUNDFENCE:
				handleRoundGeoFence(msg.getData());
				break;
			}
		}
	}
	/**
	 * The old client is stopped before it is replaced, so only one client delivers fixes to this
	 * listener.
	 */
	private void startLocating() {
		if (locationClient != null) {
			locationClient.stopLocation();
		}
		locationClient = new CmccLocationClient(context);
		CmccLocationClientOption option = new CmccLocationClientOption();
		locationClient.setLocationOption(option);
		locationClient.setLocationListener(this);
		locationClient.startLocation();
	}

	@Override
	public void onLocationChanged(CmccLocation location) {
		// Fixes with a nonzero error code are ignored.
		if (location != null ) {
			if (location.getErrorCode() == 0) {
				if (geoFenceHandler == null) {
					geoFenceHandler = GeoFenceHandler.create();
				}
				for (GeoFence fence : fences) {
					// Polygon (1) fences are tested point by point. Round (0) fences go through
					// checkFence.
					if (fence.getType() == 1) {
						this.geoFenceHandler.checkPoints(location, fence);// 检测是否在区域内
					} else {
						this.geoFenceHandler.checkFence(location, fence);
					}
				}
			}
		}
	}

	@Override
	public void onResult(List<GeoFence> geoFences) {
		// A non-empty result clears every existing fence, including round and polygon fences added
		// earlier, before adding the new ones. A null or empty result reports code 1 and keeps the
		// current list.
		if (geoFences != null && geoFences.size() > 0) {
			fences.clear();
			for (GeoFence geoFence : geoFences) {
				PoiItem item = geoFence.getPoiItem();
				if (item != null) {
					addPoiFences(item);
				}
				List<DistrictItem> districtItemList = geoFence.getDistrictItemList();
				if (districtItemList != null && districtItemList.size() > 0) {
					addDistrictFences(districtItemList);
				}
			}
			sendResult(
					0, customId);
		} else {
			sendResult(
					1, customId);
		}

	}

	private void addDistrictFences(List<DistrictItem> districtItemList) {
		// Only the first district item's outline becomes a fence.
		DistrictItem item = districtItemList.get(0);
		List<DPoint> polyline = item.getPolyline();
		addPolygonFences(polyline, customId);
	}

	private void addPoiFences(PoiItem item) {
		GeoFence fence;
		switch (activateAction) {
		case 1:
		case 2:
		case 4:
			fence = buildPoiFence(item, activateAction);
			fences.add(fence);
			break;
		case 3:
			fence = buildPoiFence(item, 1);
			fences.add(fence);
			fence = buildPoiFence(item, 2);
			fences.add(fence);
			break;
		case 5:
			fence = buildPoiFence(item, 1);
			fences.add(fence);
			fence = buildPoiFence(item, 4);
			fences.add(fence);
			break;
		case 6:
			fence = buildPoiFence(item, 2);
			fences.add(fence);
			fence = buildPoiFence(item, 4);
			fences.add(fence);
			break;
		case 7:
			fence = buildPoiFence(item, 1);
			fences.add(fence);
			fence = buildPoiFence(item, 2);
			fences.add(fence);
			fence = buildPoiFence(item, 4);
			fences.add(fence);
			break;

		}
	}

	public void requestKeywordSearch(String q, String city, String pageNum) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("keywords", q);
		params.put("city", city);
		params.put("page_num", pageNum);
		JsonHttpTask task = LocationServcie
				.GeofenceRequest(params);
		// currentTask always points to the latest request; earlier tasks keep running and still
		// call onResult.
		currentTask = new GeoFenceTask(task, this);
		executeTask(currentTask);
	}

	/**
	 * AsyncTask.execute must be called from the main thread. The task reports back through the
	 * OnRequestCallback given to GeoFenceTask.
	 */
	public static final void executeTask(
			AsyncTask<Void, ? extends Object, ? extends Object> task) {
		task.execute((Void) null);
	}

	public void requestNearbySearch(String q, String lat, String lon,
			String pageNum) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("keywords", q);
		params.put("x", lon);
		params.put("y", lat);
		// The search range sent is fixed at 3000 whatever radius was passed; that radius only
		// sizes the resulting POI fences.
		params.put("range", "3000");
		params.put("query_type", "RQBXY");
		params.put("page_num", pageNum);
		JsonHttpTask task = LocationServcie
				.GeofenceRequest(params);
		currentTask = new GeoFenceTask(task, this);
		executeTask(currentTask);
	}

	public void requestDistrictSearch(String districtName) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("keywords", districtName);
		params.put("cutom", "EX046:1");
		params.put("page_num", 10 + "");
		JsonHttpTask task = LocationServcie
				.GeofenceRequest(params);
		currentTask = new GeoFenceTask(task, this);
		executeTask(currentTask);
	}
}
