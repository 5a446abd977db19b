/*
 * Connects a tapped map point to a single POI card. setPoi converts a POI's zoom-level-20 pixel
 * coordinates to a LatLng, places a marker through MapClickPointOverlay and fills the card. The
 * overlay's reverse-geocode result later comes back through onComplete to update the card. Card
 * buttons call back into this class to add or remove favorites (locally, then on the server when
 * logged in), start navigation, or open route planning, nearby search or detail fragments. Showing
 * or hiding the card is reported to an optional OnMapClickInfoShowListenner, and mPoi keeps the
 * last POI set so isPoiOnMap can tell whether the card still shows it.
 */
package com.bridevex.minimap.map;

import android.location.Location;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.amap.api.location.CoordinateConverter;
import com.autonavi.minimap.map.CDPoint;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.Poi;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.dialog.CustomAlertDialog;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.builder.favorite.FavoriteAddOneBuilder;
import com.bridevex.birdmap.net.ap.builder.favorite.FavoriteDelBuilder;
import com.bridevex.birdmap.routeplan.fragments.RoutePlanFragment;
import com.bridevex.birdmap.routeplan.model.NaviPoint;
import com.bridevex.birdmap.ui.ScrollPoiInMapSingleCardView;
import com.bridevex.birdmap.ui.fragment.BirdPoiDetailFragment;
import com.bridevex.birdmap.ui.fragment.ForeignAroundSearchFragment;
import com.bridevex.birdmap.ui.fragment.MoreCategoryFragment;
import com.bridevex.birdmap.ui.fragment.PoiDetailFragment;
import com.bridevex.dataset.dao.favorite.FavoriteBean;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.data.PoiCategories;
import com.bridevex.minimap.data.util.POIParseHelper;
import com.bridevex.minimap.favorite.FavoriteBeanGenerator;
import com.bridevex.minimap.fromto.NaviFromToHistoryRecorder;
import com.bridevex.minimap.navi.NaviStartLayout;
import com.bridevex.minimap.save.helper.FavoriteDataBaseHelper;
import com.bridevex.minimap.util.VirtualEarthProjection;
import com.bridevex.navi.tools.NaviUtilTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MapClickPoiLayout extends MapLayout implements ScrollPoiInMapSingleCardView.OnPoiItemSinageInteractionListener , MapClickPointOverlay.OnMapClickInfoListener{
    private MapClickPointOverlay mClickPointOverlay=null;
    private ScrollPoiInMapSingleCardView mPoiCardView=null;

    /**
     * POI last passed to setPoi; reset to null by clear() and compared with the card's tag in
     * isPoiOnMap.
     */
    private POI mPoi=null;
    /**
     * Optional; every show/hide notification is skipped while this is null.
     */
    private OnMapClickInfoShowListenner mOnMapClickInfoShowListenner=null;

    /**
     * Finds the card view by id inside containFragView; the other constructor takes the card
     * directly and does not use containFragView.
     */
    public MapClickPoiLayout(FragmentActivity activity, MapView mapView, Map map, MapClickPointOverlay clickPointOverlay, View containFragView,int cardViewId) {
        super(activity, mapView, map);
        ScrollPoiInMapSingleCardView cardView=(ScrollPoiInMapSingleCardView)containFragView.findViewById(cardViewId);
        init(clickPointOverlay, cardView);
    }
    public MapClickPoiLayout(FragmentActivity activity, MapView mapView, Map map, MapClickPointOverlay clickPointOverlay, View containFragView,ScrollPoiInMapSingleCardView cardView) {
        super(activity, mapView, map);

        init(clickPointOverlay, cardView);
    }

    /**
     * Called by the overlay once reverse geocoding returns; the card shows the POI the overlay
     * built from its Item and uses the overlay's snippet as the address, with the feedback entry
     * kept hidden.
     */
    @Override
    public void onComplete(Marker marker, boolean isSucc, POI poi, String  addr) {

        mPoiCardView.setPoiName(poi.getmName());
        mPoiCardView.setPoiAddress(addr);
        mPoiCardView.setFeedBackVisibity(View.GONE);
        mPoiCardView.setPoiObj(poi);
        triggerPressInfoShow(true);

    }
    private String splitProvince(String poitType){
        String proviceReturn="";
        if(poitType.contains("省")){
           String[] split  = poitType.split("省");
            if(split.length>1){
                return split[1];
            }
        }
        return proviceReturn;
    }

    @Override
    public void onError(Marker marker, POI poi) {
        int msgId = MapStatic.getAPNType() == -1 ? R.string.data_error : R.string.net_error;
        Toast.makeText(mActivity, mActivity.getString(msgId), Toast.LENGTH_LONG).show();
    }
    private void triggerPressInfoShow(boolean isShow){
        if(mOnMapClickInfoShowListenner!=null){
            mOnMapClickInfoShowListenner.onMapClickInfoShow( isShow);
        }
    }
    /**
     * Registers this object as the card's interaction listener and as the overlay's result
     * listener, so callbacks from both reach this class.
     */
    private void init(MapClickPointOverlay clickPointOverlay, ScrollPoiInMapSingleCardView cardView) {
        mClickPointOverlay=clickPointOverlay;
        mPoiCardView=cardView;

        bindPoiCardListenner();
        mClickPointOverlay.setOnMapLongpressInfoListener(this);
    }

    private void bindPoiCardListenner() {
        mPoiCardView.setOnPoiInteractionListener(this);
    }

    /**
     * Hiding first wipes the card's contents and notifies the listener, then the marker is removed
     * and mPoi is forgotten.
     */
    public void hidePoiInfoWindow(){
      setVisible(View.GONE);
        clear();
    }

    /**
     * Any value other than VISIBLE, whether GONE or INVISIBLE, also wipes the card's info and
     * reports false to the listener.
     */
    @Override
    public void setVisible(int visibity) {

            mPoiCardView.setVisibility(visibity,true);
        if(visibity!=View.VISIBLE){
            mPoiCardView.clearInfo();
        }
        if(mOnMapClickInfoShowListenner!=null){
            if(visibity==View.VISIBLE)
                mOnMapClickInfoShowListenner.onMapClickInfoShow( true);
            else
                mOnMapClickInfoShowListenner.onMapClickInfoShow( false);
        }
    }

    public void clear() {

        if(mClickPointOverlay!=null){
            mClickPointOverlay.clear();
        }
        mPoi=null;
    }

    @Override
    public boolean isVisible() {
        return mPoiCardView.getVisibility()==View.VISIBLE;
    }

    /**
     * Makes the overlay visible again; the overlay's setPoint places no marker while it is hidden,
     * so setPoi between onStop and onStart fills the card without a marker.
     */
    @Override
    public void onStart() {
        super.onStart();
        if(mClickPointOverlay!=null)
            mClickPointOverlay.setVisible(true);
        if(mPoiCardView!=null)
            mPoiCardView.setMapPointToCenter(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        if(mClickPointOverlay!=null)
            mClickPointOverlay.setVisible(false);
        if(mPoiCardView!=null)
            mPoiCardView.setMapPointToCenter(true);
    }

    /**
     * A null POI is ignored and leaves the current card and marker unchanged.
     */
    public void setPoi(POI poi, boolean needrgeocode) {
        if(poi==null){
            return;
        }
        mPoi=poi;
        setVisible(View.VISIBLE);

        if(mPoiCardView.getOnPoiInteractionListener()!=this){
            bindPoiCardListenner();
        }
        // The POI stores pixel coordinates at zoom level 20; converting them back yields a CDPoint
        // whose y is latitude and x longitude, hence LatLng(y, x).
        CDPoint cDPoint= VirtualEarthProjection.PixelsToLatLong(mPoi.getX(),mPoi.getY 
                        (),20);
        LatLng latLng=new LatLng(cDPoint.y,cDPoint.x);
        // iconId 0 makes the overlay use its default marker icon; a category icon is looked up
        // only when no reverse geocode follows, with a null type code passed as an empty string.
        int iconId=0;
        if(!needrgeocode){
            iconId=PoiCategories.getIcon(poi.getAmapTypeCode() == null ? "" :poi.getAmapTypeCode(), true);//如果需要查询反地理编码，就用默认图标
        }
        mClickPointOverlay.setPoint(latLng,mPoi.getmName(),needrgeocode,iconId);
        // While a request is pending, the address shows a waiting text until onComplete replaces
        // it.
        if(needrgeocode){
            mPoiCardView.setPoiAddress("正在获取地址...");
        }else{
            mPoiCardView.setPoiAddress(mPoi.getmAddr());
        }
        mPoiCardView.setPoiName(mPoi.getmName());
        // The tag is what isPoiOnMap compares against mPoi.
        mPoiCardView.setTag(mPoi);
        mPoiCardView.setPoiObj(mPoi);
        mPoiCardView.resetUI().setRouteVisble(false).setNaviVisible(true).setFeedBackVisibity(View.GONE);//设置routeLayout隐藏，设置导航布局可以
        triggerPressInfoShow(true);
    }

    /**
     * Converts the other Poi type into a POI and delegates; null is ignored here as well.
     */
    public void setPoi(Poi poi,boolean needrgeocode) {
        if(poi==null){
            return;
        }
        setPoi(POIParseHelper.parseAmapPoiToCmccPOI(poi),needrgeocode);
    }

    /**
     * Returns false after clear(), because mPoi is then null and equals(null) fails, and also when
     * the card's tag holds a different POI.
     */
    public boolean isPoiOnMap() {
        return mPoiCardView.getVisibility()==View.VISIBLE&&mPoiCardView.getTag()!=null&&mPoiCardView.getTag().equals(mPoi);
    }

    /**
     * The card's favorite action only ever adds, because save is true; a POI that is already saved
     * is left unchanged.
     */
    @Override
    public void onPoiPunction(POI poi) {
        togglePoiFavor(poi,true);
    }

    /**
     * 收藏或取消收藏
     *
     * @param save true 收藏，false 取消收藏
     */
    protected void togglePoiFavor(final POI poi, boolean save) {
        if (poi == null)
            return;

        final FavoriteDataBaseHelper helper = FavoriteDataBaseHelper.newInstance();
        if (!helper.isHaveSave(poi) && save) {
            // When the store is already over its limit, an alert is shown and nothing is saved.
            if (beyondCount()) {
                return;
            }

            helper.saveFavoriteBean(poi);
            poi.save = true;

            if (CMLoginManager.instance().isLogin()) {
                // The add request is issued on a separate thread; an IOException is only printed,
                // and the local save is kept either way.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            List<FavoriteBean> list = new ArrayList<FavoriteBean>();
                            list.clear();
                            list.add(FavoriteBeanGenerator.generateFavoriteBeanFromPOI(poi));
                            new FavoriteAddOneBuilder(getActivity()).setFavoribeanList(list).build().request();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

            }
        } else if (helper.isHaveSave(poi) && !save) {
            helper.deleteFavoriteBean(poi);
            poi.save=false;
            if (CMLoginManager.instance().isLogin()) {
                // The delete request runs with a listener, and only onFinished acts, calling
                // setIsOneFalse on the same builder once a response arrives.
                final FavoriteDelBuilder mFavoriteDelBuilder = new FavoriteDelBuilder(getActivity());
                FavoriteDelBuilder builder = mFavoriteDelBuilder.setOnePoi(FavoriteBeanGenerator.generateFavoriteBeanFromPOI(poi));
                builder.onData();
                builder.build().request(new HttpTaskAp.ApListener<String>() {
                    @Override
                    public void onEnd() {

                    }

                    @Override
                    public void onError(Exception e, int tag) {

                    }

                    @Override
                    public void onFinished(HttpResponseAp<String> response) {
                        mFavoriteDelBuilder.setIsOneFalse();
                    }

                    @Override
                    public void onStart() {

                    }
                });
            }
        }
    }
    /**
     * Returns true and shows an alert when the saved record count is above 32767, which makes
     * togglePoiFavor refuse the add.
     */
    private boolean beyondCount() {
        if (FavoriteDataBaseHelper.newInstance().getRecordCount() > 32767) {
            new CustomAlertDialog(mActivity).setMsg(R.string.menu_save_needDel).setPositiveButton(R.string.sure).show();
            return true;
        } else
            return false;
    }
    @Override
    public void onPoiShare(POI poi) {

    }

    /**
     * Converts the POI's pixel point to latitude and longitude. If the last GPS fix equals that
     * destination, it shows a toast and stops; otherwise it starts navigation to the POI. The trip
     * from the fix to the POI is recorded in history, with no waypoints, only when a fix exists
     * and the POI's latitude and longitude are both nonzero.
     */
    @Override
    public void onPoiNavi(POI poi) {
        CDPoint cdpoint = NaviUtilTools.pixelsToLatLong(poi.getPoint());
        Location location = GpsController.instance().getLastLocation();
        NaviPoint endPoint = new NaviPoint(poi.getmName(), cdpoint.y, cdpoint.x);
        NaviPoint startPo = location != null ? new NaviPoint("我的位置", location.getLatitude(), location.getLongitude()) : null;

        if(startPo != null && endPoint != null && startPo.equals(endPoint) ){
            Toast.makeText(mActivity, R.string.act_frposconfirm_error_sampleposition, Toast.LENGTH_SHORT).show();
            return;
        }

        if(cdpoint != null){
            NaviPoint naviPoint = null;
            naviPoint = new NaviPoint(poi.getmName(), cdpoint.y, cdpoint.x);//endpoint
            new NaviStartLayout(mActivity).start(naviPoint);
        }
        //缓存路线
        if(location != null && poi != null && poi.getLongitude() != 0.0 && poi.getLatitude() != 0.0){
            NaviFromToHistoryRecorder.instance().saveHistory(new NaviPoint("我的位置", location.getLatitude(), location.getLongitude()), new NaviPoint(poi.mName,poi.getLatitude(), poi.getLongitude()), new ArrayList<NaviPoint>());

        }


    }


    /**
     * Opens route planning for the POI; onLines does the same after rejecting a null POI.
     */
    @Override
    public void onRoute(POI poi, boolean btnIsSrc) {
        goFragment(RoutePlanFragment.newInstance(poi), "RoutePlan", "RoutePlan");
    }

    /**
     * A null POI only shows a toast; otherwise the card view is asked to show its detail.
     */
    @Override
    public void onDetail(POI poi) {
        if (poi == null) {
            Toast.makeText(mActivity, R.string.wrong_poi_data, Toast.LENGTH_SHORT).show();
            return;
        }

        mPoiCardView.onDetailShow(poi);
    }

    /**
     * Opens the detail fragment with zero and null extra arguments; a null POI is ignored.
     */
    @Override
    public void onPoiClicked(POI poi) {
        if (poi != null) {
            PoiDetailFragment detailFragment = PoiDetailFragment.newInstance(poi.getmName(), poi, 0, 0, null);
            goFragment(detailFragment, "PoiDetailFragment", "PoiDetailFragment");
        }
    }

    /**
     * Asks the coordinate converter whether map data covers the POI's position. If it does not,
     * the POI is flagged abroad and the foreign nearby search opens; otherwise the category search
     * opens.
     */
    @Override
    public void onNearby(POI poi) {
        CoordinateConverter cconvert=new CoordinateConverter(getActivity());
        boolean isAbroad=!cconvert.isAMapDataAvailable(poi.getLatitude(), poi.getLongitude());
        poi.setAbroad(isAbroad);
        if(isAbroad){
            goFragment(ForeignAroundSearchFragment.newInstance(poi), "ForeignAroundSearchFragment", "ForeignAroundSearchFragment");
        }else{
            goFragment(MoreCategoryFragment.newInstance(poi), "AroundSearchFragment", "AroundSearchFragment");
        }
    }

    @Override
    public void onLines(POI poi) {
        if (poi == null) {
            Toast.makeText(mActivity, R.string.wrong_poi_data, Toast.LENGTH_SHORT).show();
            return;
        }
        goFragment(RoutePlanFragment.newInstance(poi), "RoutePlan", "RoutePlan");
    }

    @Override
    public void onFeedBack(POI poi) {

    }

    @Override
    public void onNearListClick(POI poi) {

    }

    /**
     * Builds a new detail fragment and, in one transaction, removes the previous fragment passed
     * in and adds the new one to R.id.poi_detail_fragment. The new fragment is returned so it can
     * be passed as oldfrag on the next call.
     */
    @Override
    public PoiDetailFragment onPoiDetailShow(final POI poi, PoiDetailFragment oldfrag,boolean isStatusBarTransparent){
        PoiDetailFragment detailPoiFragment= PoiDetailFragment.newInstance(poi.getmName(),poi,0,0,null,isStatusBarTransparent);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if(oldfrag!=null){
            transaction.remove(oldfrag);
        }
        transaction.add(R.id.poi_detail_fragment, detailPoiFragment);
        transaction.commit();
        return detailPoiFragment;
    }
    /**
     * Same replace-in-one-transaction flow as onPoiDetailShow, but for the bird detail fragment.
     */
    @Override
    public BirdPoiDetailFragment onBirdPoiDetailShow(final POI poi, BirdPoiDetailFragment oldfrag,boolean isStatusBarTransparent) {
        BirdPoiDetailFragment detailFragment = BirdPoiDetailFragment.newInstance(poi.getmName(), poi, 0, 0, null,isStatusBarTransparent);

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if(oldfrag!=null){
            transaction.remove(oldfrag);
        }
        transaction.add(R.id.poi_detail_fragment, detailFragment);
        transaction.commit();
        return detailFragment;
    }


    /**
     * Replaces any earlier listener; passing null turns notifications off.
     */
    public void setOnMapClickInfoShowListenner(OnMapClickInfoShowListenner onMapClickInfoShowListenner) {
        this.mOnMapClickInfoShowListenner = onMapClickInfoShowListenner;
    }

    public interface OnMapClickInfoShowListenner{
        void onMapClickInfoShow(boolean isShow);
    }
}
