/*
 * Shows live road-condition sections on the map through a RoadLiveOverlay, and opens a detail
 * fragment when one of its markers is shown. Each time the map finishes loading or the camera
 * stops moving, requestRoadLiveInfo aborts any pending request and asks for sections around the
 * current map view. A non-empty result is added to the overlay; an empty result or an error shows
 * a one-button tip dialog. The overlay's visibility follows onStart, onStop and setVisible, and
 * onCreate and onDestroy add and remove this layout as the overlay's marker listener.
 */
package com.bridevex.minimap.map;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.Marker;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.LogInStatus;
import com.bridevex.birdmap.login.LoginListener;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.builder.road_live.GetRoundRoadEventRequeterBuilder;
import com.bridevex.birdmap.net.ap.dataentry.road_live.RoundRoadEventBean;
import com.bridevex.birdmap.net.ap.listenner.ApHandlerListener;
import com.bridevex.birdmap.net.ap.requester.road_live.GetRoundRoadEventRequeter;
import com.bridevex.birdmap.roadlive.fragment.RoadLiveDisplayFragment;
import com.bridevex.birdmap.ui.dialog.factory.OneBlueBtnTipDialogBuilder;
import com.bridevex.minimap.MapStatic;

import java.util.List;

public class MapRoadLiveLayout extends MapLayout implements Overlay.OnMarkerShowListener
{
	// 显示实时路况信息时地图必须大于等于14级
	public static final float DEF_SHOW_ZOOM = 14.0f;

	private GetRoundRoadEventRequeter mRoadLiveInfoRequester;

	/**
	 * Supplied by the caller and used by every lifecycle method, so it must be non-null; onDestroy
	 * clears its contents but keeps the reference.
	 */
	RoadLiveOverlay mRoadLiveOverlay = null;

	public MapRoadLiveLayout(FragmentActivity activity, MapView mapView, Map map, RoadLiveOverlay roadLiveOverlay) {
		super(activity, mapView, map);
		mRoadLiveOverlay = roadLiveOverlay;
	}

	@Override
	public void onStart() {
		super.onStart();
		mRoadLiveOverlay.setVisible(true);
	}

	@Override
	public void onStop() {
		super.onStop();
		mRoadLiveOverlay.setVisible(false);
	}

	@Override
	public void onMapLoaded() {
		super.onMapLoaded();
		requestRoadLiveInfo();
	}

	@Override
	public void setVisible(int visibility) {
		mRoadLiveOverlay.setVisible(visibility == View.VISIBLE);
	}

	@Override
	public boolean isVisible() {
		return false;
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		super.onCameraChangeFinish(cameraPosition);
		requestRoadLiveInfo();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Registering here and removing in onDestroy pairs the overlay's callbacks with this
		// layout's lifetime.
		mRoadLiveOverlay.addMarkerShowListenner(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mRoadLiveOverlay.removeMarkerShowListenner(this);
		// Null until the first requestRoadLiveInfo, hence the check.
		if (mRoadLiveInfoRequester != null) {
			mRoadLiveInfoRequester.abort();
		}
		mRoadLiveOverlay.clear();
	}

	@Override
	public void onMarkerShow(int position, Marker marker, SHOW_TYPE type) {
		// With no camera position the event is ignored.
		CameraPosition cp = mMap.getCameraPosition();
		if (cp == null) {
			return;
		}

		// Below the minimum zoom a marker only zooms in: at zoom 12 the camera animates to the
		// marker at 14, and the next show at 14 or more opens the detail fragment instead.
		if (cp.zoom < MapRoadLiveLayout.DEF_SHOW_ZOOM) {
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), MapRoadLiveLayout.DEF_SHOW_ZOOM));
		} else {
			// Built as "longitude latitude" with one space, so a position of (30.25, 120.5) gives
			// "120.5 30.25"; stays empty when the marker has no position.
			String locLnglat = "";
			if (marker != null && marker.getPosition() != null) {
				locLnglat = marker.getPosition().longitude + " " + marker.getPosition().latitude;
			}
			// The marker's object is cast to MarkerObject and its data to SectionListBean; a
			// marker without data opens nothing.
			MarkerObject object = (MarkerObject) marker.getObject();
			if (object != null && object.getData() != null) {
				goIntoRoadLiveShare((RoundRoadEventBean.SectionListBean) object.getData(), locLnglat);
			}
		}
	}

	private void goIntoRoadLiveShare(final RoundRoadEventBean.SectionListBean bean, final String locLnglat) {
		// The detail view is opened only after forceLogin succeeds; a failed login opens nothing.
		CMLoginManager.instance().forceLogin(new LoginListener() {
			@Override
			public void onLoginSuccess() {
				// The activity may finish while login is in progress, so the fragment is added
				// only if it is still alive.
				if (!mActivity.isFinishing()) {
					goFragment(RoadLiveDisplayFragment.newInstance(bean.getRoadId(), bean.getRoadName(),
														   bean.getSectionName(), locLnglat), "RoadLiveDisplayFragment", "RoadLiveDisplayFragment");
				}
			}

			@Override
			public void onLoginFailed(LogInStatus status) {

			}
		});
	}

	private void requestRoadLiveInfo() {
		// No request is made while MapStatic.getAPNType() returns -1.
		if (MapStatic.getAPNType() == -1) {
			return;
		}
		// Only the latest requester is kept: the previous one is aborted before a new one is built
		// for the current map view.
		if (mRoadLiveInfoRequester != null) {
			mRoadLiveInfoRequester.abort();
		}
		mRoadLiveInfoRequester = new GetRoundRoadEventRequeterBuilder(mActivity).useMapVision(mMap).build();
		mRoadLiveInfoRequester.request(new ApHandlerListener<Context, RoundRoadEventBean>(mActivity)
		{

			@Override
			public void onUIStart() {

			}

			@Override
			public void onUIFinished(HttpResponseAp<RoundRoadEventBean> result) {
				// A null result or null bean is ignored without a dialog; only a missing or empty
				// section list shows the tip.
				if (result != null) {
					RoundRoadEventBean roundRoadEventBean = result.getInput();
					if (roundRoadEventBean != null) {
						List<RoundRoadEventBean.SectionListBean> list = roundRoadEventBean.getSectionList();
						if (list == null || list.size() == 0) {
							showEmptyInfo();
						} else {
							mRoadLiveOverlay.addData(list);
						}
					}
				}
			}

			@Override
			public void onUIError(Exception error, int errorCode) {
				showEmptyInfo();
			}

			@Override
			public void onUIEnd() {

			}
		});
	}

	private void showEmptyInfo() {
		// The dialog shows the no-road-live message with a single acknowledge button and is shown
		// again on every empty response.
		OneBlueBtnTipDialogBuilder.getBuilder(mActivity).setMsg(R.string.rdlv_no_roadlive).setButtonText(R.string.i_know).build().show();
	}
}
