/*
 * Turns an Intent sent to the map activity into a shown point, a POI list, a bus route or a route
 * plan. processIntent runs with the activity's intent in onCreate and with each new intent: a map
 * action with coordinates and a label becomes mThirdPoi at once; otherwise IntentUtil parses the
 * intent and, if it accepts it, runs a task whose results return through mIntentMapCallback;
 * failing that, a navigation action opens RoutePlanFragment. A stored point reaches the screen
 * only through the registered IThirdPointShowListener, on map load or when the callback reports
 * success, and onPause clears the overlay and forgets the point.
 */
package com.bridevex.minimap.map;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.autonavi.minimap.map.GeoPoint;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.routeplan.fragments.RoutePlanFragment;
import com.bridevex.birdmap.ui.fragment.MapPoisFragment;
import com.bridevex.minimap.TransferActivity;
import com.bridevex.minimap.data.BusPaths;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.data.PoiList;
import com.bridevex.minimap.intent.IntentCallMapInterface;
import com.bridevex.minimap.intent.IntentUtil;
import com.bridevex.minimap.util.VirtualEarthProjection;

public class MapThirdPointLayout extends MapLayout
{
	/**
	 * Shared by the synchronous path, the callback's addPoi and the show helpers; null until an
	 * intent supplies a point and reset on pause.
	 */
	private POI mThirdPoi;
	private PointOverlay mPointOverlay;
	private IThirdPointShowListener mThirdPointShowListener = null;
	/**
	 * Replaced on each asynchronous attempt, so it refers to the IntentUtil for the latest intent.
	 */
	private IntentUtil mThirdCall;

	public MapThirdPointLayout(FragmentActivity activity, MapView mapView, Map map, PointOverlay pointOverlay) {
		super(activity, mapView, map);
		mPointOverlay = pointOverlay;
	}

	@Override
	public void setVisible(int visibility) {
		// The overlay is shown only for View.VISIBLE. Any other value hides it and clears its
		// points.
		mPointOverlay.setVisible(visibility == View.VISIBLE);
		if (visibility != View.VISIBLE) {
			mPointOverlay.clear();
		}
	}

	@Override
	public boolean isVisible() {
		return mPointOverlay.isVisible();
	}

	@Override
	public void onCreate() {
		// The point may be stored before the map is ready; onMapLoaded calls showThirdPoi again
		// once it is.
		processIntent(mActivity.getIntent());
	}

	@Override
	public void onNewIntent(Intent intent) {
		processIntent(intent);
	}

	@Override
	public void onPause() {
		// Dropping the stored point here means a later map load shows nothing until a new intent
		// arrives.
		hideThirdPoi();
	}

	@Override
	public void onMapLoaded() {
		showThirdPoi();
	}

	public IThirdPointShowListener getThirdPointShowListener() {
		return mThirdPointShowListener;
	}

	public void setThirdPointShowListener(IThirdPointShowListener thirdPointShowListener) {
		mThirdPointShowListener = thirdPointShowListener;
	}

	/**
	 * Receives the results of the task started in handleThirdPoiAsync.
	 */
	private IntentCallMapInterface mIntentMapCallback = new IntentCallMapInterface()
	{

		@Override
		public void addPois(String key, PoiList mPoiList) {
			// Several results open a POI list fragment with the result array and the search key,
			// passing true.
			goFragment(MapPoisFragment.newInstance(mPoiList.toArray(), key, true),
					"MapPoisFragment", "MapPoisFragment");
		}

		@Override
		public void addPoi(POI mPoi, int type) {
			// Only stored here, and the type is ignored; the point is shown when onNetStatInfo
			// reports 1.
			mThirdPoi = mPoi;
		}

		@Override
		public void onNetStatInfo(int what) {
			// 1 shows the stored point; any other value shows a not-found toast.
			if (what == 1) {
				showThirdPoi();
			} else {
				Toast.makeText(mActivity, R.string.not_find_result, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void goBusline(POI mStartPoi, POI mEndPoi, BusPaths buslines) {
			if (mStartPoi != null && mEndPoi != null) {
				startBuslineSearch(mStartPoi, mEndPoi, buslines);
			}
		}

		@Override
		public void goPOIDetail(int rc) {
			// Only rc 1 opens the detail view; other codes do nothing.
			if (rc == 1) {
				showThirdPoiDetail();
			}
		}
	};

	private void processIntent(Intent intent) {
		// The synchronous map action wins; asynchronous search and navigation are tried only when
		// it does not apply.
		if (handleThirdPoi(intent)) {
			showThirdPoi();
			return;
		}

		if (handleThirdPoiAsync(intent)) {
			return;
		}
	}

	private boolean handleThirdPoi(Intent intent) {
		if (intent == null) {
			return false;
		}

		String action = intent.getAction();
		// Only the map action is handled here; navigation actions fall through to processNaviInfo.
		if (action == null || !action.equals("com.cmcc.cmnavi.action.MAP")) {
			return false;
		}

		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return false;
		}

		String cmcclatitude = bundle.getString(TransferActivity.KEY_LATITUTDE);
		String cmcclongitude = bundle.getString(TransferActivity.KEY_LONGTITUDE);
		String name = bundle.getString(TransferActivity.KEY_LABEL);
		// All three extras must be non-empty; a missing label declines the intent even with valid
		// coordinates.
		if (!TextUtils.isEmpty(cmcclatitude) && !TextUtils.isEmpty(cmcclongitude) && !TextUtils.isEmpty(name)) {
			POI poi = new POI();
			poi.setmName(name.trim(), true);
			// Non-numeric text makes the intent fall through like a missing coordinate.
			double lat;
			double lon;
			try {
				lat = Double.parseDouble(cmcclatitude);
				lon = Double.parseDouble(cmcclongitude);
			} catch (NumberFormatException e) {
				return false;
			}
			// The parsed degrees go through LatLongToPixels with 20, and the resulting pixel point
			// becomes the POI's GeoPoint.
			Point point = VirtualEarthProjection.LatLongToPixels(lat, lon, 20);
			poi.setPoint(new GeoPoint(point.x, point.y));

			mThirdPoi = poi;
		} else {
			return false;
		}
		return true;
	}

	private boolean handleThirdPoiAsync(Intent intent) {
		mThirdCall = new IntentUtil(mActivity, intent);
		mThirdCall.setMapCallBack(mIntentMapCallback);
		// IntentUtil decides whether it handles the intent; if so its task runs and results arrive
		// through mIntentMapCallback.
		if (mThirdCall.processIntent()) {
			// start search ,show the search result
			mThirdCall.startSuspendTask();
			return true;
		}
		// Reached only when IntentUtil declines the intent.
		return processNaviInfo(intent);
	}

	private boolean processNaviInfo(Intent intent) {
		if (intent == null) {
			return false;
		}
		String action = intent.getAction();
		if (action == null
				|| !(action.equals("com.cmcc.cmnavi.action.NAV") || action
				.equals("com.cmcc.cmnavi.action.NAVFT"))) {
			return false;
		}

		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return false;
		}

		// This action carries only a destination, which alone is passed to RoutePlanFragment.
		if (action.equals("com.cmcc.cmnavi.action.NAV")) {
			String cmcclatitude = bundle.getString(TransferActivity.KEY_LATITUTDE);
			String cmcclongitude = bundle.getString(TransferActivity.KEY_LONGTITUDE);
			String name = bundle.getString(TransferActivity.KEY_LABEL);

			POI endLoc;
			try {
				endLoc = IntentUtil.paraseCmccPOI(cmcclatitude, cmcclongitude, name, false);
			} catch (NumberFormatException | NullPointerException e) {
				// A missing or non-numeric coordinate declines the intent, as for MAP.
				return false;
			}

			goFragment(RoutePlanFragment.newInstance(endLoc), "RoutePlan", "RoutePlan");
			return true;
		}

		if (action.equals("com.cmcc.cmnavi.action.NAVFT")) {
			Bundle bundleft = intent.getExtras();

			// This action carries the destination under the plain keys and a start under the
			// F-prefixed keys; both must parse or the intent is declined.
			String cmcclatitude = bundleft.getString(TransferActivity.KEY_LATITUTDE);
			String cmcclongitude = bundleft.getString(TransferActivity.KEY_LONGTITUDE);
			String name = bundleft.getString(TransferActivity.KEY_LABEL);
			String cmccflatitude = bundleft.getString(TransferActivity.KEY_FLATITUTDE);
			String cmccflongitude = bundleft.getString(TransferActivity.KEY_FLONGTITUDE);
			String fname = bundleft.getString(TransferActivity.KEY_FLABEL);
			POI endLoc;
			POI stLoc;
			try {
				endLoc = IntentUtil.paraseCmccPOI(cmcclatitude, cmcclongitude, name, false);
				stLoc = IntentUtil.paraseCmccPOI(cmccflatitude, cmccflongitude, fname, false);
			} catch (NumberFormatException | NullPointerException e) {
				return false;
			}

			// Start comes first, destination second.
			goFragment(RoutePlanFragment.newInstance(stLoc, endLoc), "RoutePlan", "RoutePlan");
			return true;
		}
		return false;
	}

	private void showThirdPoi() {
		// Each show helper does nothing without a stored point or a listener, and swallows any
		// exception the listener throws so it does not propagate into intent handling.
		if (mThirdPoi != null) {
			try {
				if (mThirdPointShowListener != null) {
					mThirdPointShowListener.onThirdShow(mThirdPoi);
				}

			} catch (Exception e) {
			}
		}
	}

	private void showThirdPoiDetail() {
		if (mThirdPoi != null) {
			try {
				if (mThirdPointShowListener != null) {
					mThirdPointShowListener.onThirdShowDetail(mThirdPoi);
				}
			} catch (Exception e) {
			}
		}
	}

	private void startBuslineSearch(POI mStartPoi, POI mEndPoi, BusPaths buslines) {
		// The bus route is forwarded only while a point is stored, although the route uses its own
		// start and end.
		if (mThirdPoi != null) {
			try {
				if (mThirdPointShowListener != null) {
					mThirdPointShowListener.onBuslineSearch(mStartPoi, mEndPoi, buslines);
				}
			} catch (Exception e) {
			}
		}
	}

	private void hideThirdPoi() {
		// Clears the overlay's points as well as the stored POI.
		mPointOverlay.clear();
		mThirdPoi = null;
	}

	/**
	 * Implemented by the screen that draws intent results: onThirdShow for a point,
	 * onBuslineSearch for bus routes, onThirdShowDetail for detail requests.
	 */
	public interface IThirdPointShowListener
	{

		void onThirdShow(POI poi);

		void onBuslineSearch(POI mStartPoi, POI mEndPoi, BusPaths mBusPaths);

		void onThirdShowDetail(POI poi);

	}

}
