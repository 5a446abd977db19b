/*
 * Shows the info card for a long-pressed map point and routes the card's buttons to other screens.
 * setPoint stores the position and drops a marker through the overlay, which starts a
 * reverse-geocode lookup; it then resets the card to a loading state tagged with that position.
 * The overlay later calls back onComplete or onError, which fill the card or show a toast. The
 * card actions (detail, nearby, route, navigation) open a fragment or start navigation for the
 * card's POI. An optional listener is told through triggerLongPressInfoShow whenever the card is
 * reported shown or hidden.
 */
package com.bridevex.minimap.map;

import android.location.Location;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.amap.api.location.CoordinateConverter;
import com.autonavi.minimap.map.CDPoint;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.LogInStatus;
import com.bridevex.birdmap.login.LoginListener;
import com.bridevex.birdmap.routeplan.fragments.RoutePlanFragment;
import com.bridevex.birdmap.routeplan.model.NaviPoint;
import com.bridevex.birdmap.ui.ScrollPoiInMapSingleCardView;
import com.bridevex.birdmap.ui.fragment.BirdPoiDetailFragment;
import com.bridevex.birdmap.ui.fragment.ForeignAroundSearchFragment;
import com.bridevex.birdmap.ui.fragment.MoreCategoryFragment;
import com.bridevex.birdmap.ui.fragment.PoiDetailFragment;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.fromto.NaviFromToHistoryRecorder;
import com.bridevex.minimap.navi.NaviStartLayout;
import com.bridevex.navi.tools.NaviUtilTools;

import java.util.ArrayList;

public class MapLongPressLayout extends MapLayout implements ScrollPoiInMapSingleCardView.OnPoiItemSinageInteractionListener ,MapLongPressPointOverlay.OnMapLongpressInfoListener {

    private MapLongPressPointOverlay mLongPressPointOverlay = null;
    private ScrollPoiInMapSingleCardView mSingleCardView = null;
    private OnMapLongPressInfoShowListener mOnMapLongPressInfoShowListener = null;
    /**
     * Position from the most recent setPoint call. It is also stored as the card's tag, so
     * isLongPressInfoShow can tell whether the visible card belongs to this point.
     */
    private LatLng mLastPos = null;

    public MapLongPressLayout(FragmentActivity activity,
                              MapView mapView,
                              Map map,
                              MapLongPressPointOverlay longPressPointOverlay,
                              View mapRootView,
                              int singleCardId) {
        super(activity, mapView, map);
        // Looks the card up by id under the map root view; the cast assumes that id names a
        // ScrollPoiInMapSingleCardView.
        init((ScrollPoiInMapSingleCardView) mapRootView.findViewById(singleCardId),longPressPointOverlay);
    }

    public MapLongPressLayout(FragmentActivity activity,
                              MapView mapView,
                              Map map,
                              MapLongPressPointOverlay longPressPointOverlay,
                              View mapRootView,
                              ScrollPoiInMapSingleCardView singleCardView) {
        super(activity, mapView, map);
        init(singleCardView,longPressPointOverlay);
    }

    /**
     * Both constructors end here. Registering this object on the overlay is what makes geocode
     * results arrive in onComplete and onError.
     */
    private void init(ScrollPoiInMapSingleCardView singleCardView,MapLongPressPointOverlay longpressPointOverlay)
    {
        mLongPressPointOverlay = longpressPointOverlay;
        mSingleCardView = singleCardView;
        mLongPressPointOverlay.setOnMapLongpressInfoListener(this);
    }

    @Override
    public void setVisible(int visible) {
        mSingleCardView.setVisibility(visible);
    }

    @Override
    public boolean isVisible() {
        return mSingleCardView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onComplete(Marker mk, boolean isSuccess, POI poi, String address) {

        String poiName = splitProvince(poi.getmName());
        mSingleCardView.setPoiName(poiName);
        // Names longer than 30 characters leave the address line empty instead of showing both.
        if(poiName.length() > 30){
            mSingleCardView.setPoiAddress("");
        }else {
            mSingleCardView.setPoiAddress(address);
        }
        mSingleCardView.setNearList(poi.getNearList());
        poi.mAddr = address;// keep the reverse-geocoded address on the POI
        mSingleCardView.setPoiObj(poi);
        // The card is reported as shown again once its content is filled, following the same
        // report made earlier by setPoint.
        triggerLongPressInfoShow(true);
    }

    /**
     * When the name contains '省', keeps only the text between the first and second occurrence:
     * "A省B市" becomes "B市" and "A省B省C" becomes "B". "A省" becomes the empty string because split
     * drops the trailing empty piece. Names without the character are returned unchanged.
     */
    private String splitProvince(String poiName) {
        if(poiName.contains("省")){
            String[] names = poiName.split("省");
            if(names.length>1){
                poiName = names[1];
            }else {
                poiName = "";
            }
        }
        return poiName;
    }

    @Override
    public void onError(Marker mk, POI poi) {
        // The data-error text is the default; whenever MapStatic.getAPNType() returns anything
        // other than -1, the network-error text is shown instead.
        int resourceId = R.string.data_error;
        if (MapStatic.getAPNType() != -1) {
            resourceId = R.string.net_error;
        }
        Toast.makeText(mActivity, mActivity.getString(resourceId), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPoiClicked(POI poiObj) {
        if (poiObj != null) {
            PoiDetailFragment fragment = PoiDetailFragment.newInstance(poiObj.getmName(), poiObj, 0, 0, null);
            goFragment(
                    fragment,
                    "PoiDetailFragment",
                    "PoiDetailFragment");
        }
    }

    @Override
    public void onNearby(POI poi) {

        new CoordinateConverter(getActivity());

        // A point outside AMap data coverage is treated as abroad. The flag is stored on the POI
        // before it is handed to either search fragment.
        boolean isAbroad = !CoordinateConverter.isAMapDataAvailable(poi.getLatitude(), poi.getLongitude());

        poi.setAbroad(isAbroad);

        if(isAbroad){
            goFragment(ForeignAroundSearchFragment.newInstance(poi), "ForeignAroundSearchFragment", "ForeignAroundSearchFragment");
        }else {
            goFragment(MoreCategoryFragment.newInstance(poi) ,"AroundSearchFragment" , "AroundSearchFragment");
        }
    }

    @Override
    public void onLines(POI poi) {

        if (poi != null) {

            RoutePlanFragment rpf = RoutePlanFragment.newInstance(poi);
            goFragment(rpf, "RoutePlan" ,"RoutePlan");
        }
    }

    @Override
    public void onDetail(POI poi) {
        if (poi != null) {
            PoiDetailFragment fragment = PoiDetailFragment.newInstance(poi.getmName(), poi, 0, 0, null);
            goFragment(
                    fragment,
                    "PoiDetailFragment",
                    "PoiDetailFragment");
        }
    }

    @Override
    public void onFeedBack(POI poiObj) {

    }

    @Override
    public void onPoiPunction(POI poiObj) {
        if (poiObj == null)
            return;

        // To force login
        CMLoginManager.instance().forceLogin(new LoginListener() {
            @Override
            public void onLoginSuccess() {

            }

            @Override
            public void onLoginFailed(LogInStatus status) {

            }
        });
    }

    @Override
    public void onPoiNavi(POI poiObj) {
        if (poiObj == null)return;

        // The POI holds pixel coordinates, which are converted back to lat/long, with CDPoint.y
        // used as latitude and x as longitude. Navigation is skipped when the conversion returns
        // null.
        CDPoint src = NaviUtilTools.pixelsToLatLong(poiObj.getPoint());
        if (src != null) {
            new NaviStartLayout(mActivity).start(new NaviPoint(poiObj.getmName(), src.y, src.x));

        }
        // The route history is saved from the last GPS fix to the POI whether or not navigation
        // started, but only when a fix exists.
        Location location = GpsController.instance().getLastLocation();
        if(location != null){
            NaviFromToHistoryRecorder.instance().saveHistory(new NaviPoint("我的位置", location.getLatitude(), location.getLongitude()),
                    new NaviPoint(poiObj.mName, poiObj.getLatitude(), poiObj.getLongitude()),
                    new ArrayList<>());
        }
    }

    /**
     * Builds a new detail fragment for the POI. In a single transaction it removes the previously
     * shown fragment passed in and adds the new one to the poi_detail_fragment container. Returns
     * the new fragment, or null when poi is null, so the caller can pass it back as the one to
     * replace next time.
     */
    @Override
    public PoiDetailFragment onPoiDetailShow(POI poi,PoiDetailFragment poiDetailFragment,boolean scrollPoiInfoFrom) {
        PoiDetailFragment detailFragment = null;

        if (poi != null) {

            detailFragment = PoiDetailFragment.newInstance(poi.getmName(), poi, 0, 0, null,scrollPoiInfoFrom);

            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

            if(poiDetailFragment!=null) {
                transaction.remove(poiDetailFragment);
            }

            transaction.add(R.id.poi_detail_fragment, detailFragment);
            transaction.commit();

        }

        return  detailFragment;
    }

    /**
     * Same replace-and-return flow as onPoiDetailShow, using the bird detail fragment.
     */
    @Override
    public BirdPoiDetailFragment onBirdPoiDetailShow(POI poi,BirdPoiDetailFragment poiDetailFragment,boolean scrollPoiInfoFrom) {
        BirdPoiDetailFragment detailFragment = null;

        if (poi != null) {

            detailFragment = BirdPoiDetailFragment.newInstance(poi.getmName(), poi, 0, 0, null,scrollPoiInfoFrom);

            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

            if(poiDetailFragment!=null) {
                transaction.remove(poiDetailFragment);
            }

            transaction.add(R.id.poi_detail_fragment, detailFragment);
            transaction.commit();

        }

        return  detailFragment;
    }

    @Override
    public void onNearListClick(POI poi) {
        // Moves the marker to the chosen nearby POI with isNeedReq false, so no new
        // reverse-geocode lookup starts and the card keeps its current content.
        mLongPressPointOverlay.setPoint(
                new LatLng(
                        poi.getLatitude(),
                        poi.getLongitude()),
                false
        );
    }

    @Override
    public void onRoute(POI poi,boolean isNearList) {
        // The isNearList flag does not change the result; both cases open the route planner for
        // the POI.
        RoutePlanFragment fragment = RoutePlanFragment.newInstance(poi);
        goFragment(fragment, "RoutePlan", "RoutePlan");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPoiShare(POI poiObj) {

    }


    /**
     * Entry point for a long press. The overlay marker is placed first with a lookup requested.
     * The card is then cleared, shown, tagged with the position and set to the loading text until
     * onComplete replaces it. If the overlay is hidden no marker is placed, but the card is still
     * shown.
     */
    public void setPoint(LatLng latLng) {

        mLastPos = latLng;

        mLongPressPointOverlay.setPoint(mLastPos, true);

        mSingleCardView.clearInfo();

        mSingleCardView.setVisibility(View.VISIBLE);
        mSingleCardView.setTag(mLastPos);
        mSingleCardView.resetUI().setPunctionVisiable(false).setFeedBackVisibity(View.GONE);
        mSingleCardView.setPoiName("正在获取地址...");

        // Claims the card's interaction callbacks only when a different listener currently holds
        // them, so repeated calls do not reassign it.
        if(!this.equals(mSingleCardView.getOnPoiInteractionListener())) {
            mSingleCardView.setOnPoiInteractionListener(this);
        }

        triggerLongPressInfoShow(true);

    }

    /**
     * The listener is told the card was hidden only if the card was showing for the last point.
     * Clearing the card content is optional, while the overlay marker is always removed.
     */
    public void hideLongPressInfo(boolean isCleanSignle) {

        if (isLongPressInfoShow()) {
            setVisible(View.GONE);
            triggerLongPressInfoShow(false);
        }

        if(isCleanSignle)
        mSingleCardView.clearInfo();

        mLongPressPointOverlay.clear();

    }

    /**
     * True only when the card is visible and its tag equals mLastPos; a visible card that is
     * untagged or tagged with another value counts as not showing.
     */
    public boolean isLongPressInfoShow() {
        return mSingleCardView.getVisibility() == View.VISIBLE && mSingleCardView.getTag() != null && mSingleCardView.getTag().equals(mLastPos);
    }

    /**
     * Notifies the optional show listener; with no listener set, the call does nothing.
     */
    private void triggerLongPressInfoShow(boolean isShowed) {

        if(mOnMapLongPressInfoShowListener != null){
            mOnMapLongPressInfoShowListener.onLongPressInfoShow(isShowed);
        }
    }



    /**
     * Receives true when the long-press card is shown or filled, and false when hideLongPressInfo
     * hides it.
     */
    public interface OnMapLongPressInfoShowListener{

        void onLongPressInfoShow(boolean isShowed);
    }

    public OnMapLongPressInfoShowListener getOnMapLongPressInfoShowListener() {
        return mOnMapLongPressInfoShowListener;
    }

    public void setOnMapLongPressInfoShowListener(OnMapLongPressInfoShowListener onMapLongPressInfoShowListener) {
        mOnMapLongPressInfoShowListener = onMapLongPressInfoShowListener;
    }
}
