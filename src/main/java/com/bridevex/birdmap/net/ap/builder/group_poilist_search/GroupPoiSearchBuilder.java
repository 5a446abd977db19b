/*
 * Gathers the parameters for a POI search and hands them to a GroupPoiSearchRequester: keyword,
 * types, paging, sorting, radius, city and area codes, a search center and the user's location.
 * Center and location are kept as LatLng values. The setters that take map-pixel GeoPoints or raw
 * x,y values convert them first, while helper methods fill both from the latest GPS fix or the
 * configured map center. build may rewrite mCustom_and, and in bird mode it replaces the center
 * with the stored center of the city given by mCitycode.
 */
package com.bridevex.birdmap.net.ap.builder.group_poilist_search;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.obnofen.api.maps.model.LatLng;
import com.bridevex.birdmap.config.MapViewConfig;
import com.bridevex.birdmap.global.SwitchedCurrentCityHelp;
import com.bridevex.birdmap.global.bean.util.CenterCity;
import com.bridevex.birdmap.global.bean.util.CenterCityHelper;
import com.bridevex.birdmap.net.ap.builder.BaseApRequesterBuilder;
import com.bridevex.birdmap.net.ap.requester.group_poilist_search.GroupPoiSearchRequester;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.beans.SearchParams;
import com.bridevex.minimap.util.VirtualEarthProjection;
import com.bridevex.navi.tools.NaviUtilTools;

public class GroupPoiSearchBuilder extends BaseApRequesterBuilder<GroupPoiSearchRequester> {

    private String mKeyword = "";
    private String mTypes = "";
    /**
     * Search radius. The constructor sets it to 50000, and setRange or useParams can change it.
     */
    private int mRange;
    private String mCustom;
    private String mCitycode;
    private String mAdcode;
    private String mCustom_and;
    /**
     * Paging starts at page 1 with 10 results per page unless a setter or useParams changes it.
     */
    private int mPage = 1;
    private int mPageNum = 10;

    /**
     * Search center. It is sent as the center unless bird mode replaces it in build.
     */
    private LatLng mGeoobj;
    /**
     * User position, sent to the requester as a point separate from the center.
     */
    private LatLng mGeol;
    
    private Boolean mCitysuggestion = false;
    /**
     * Sort code, passed through unchanged; useParams fills it from params.getSortFiels().
     */
    private int mSort = 0;
    
    public static final String RULE_DISTANCE="distance";
    public static final String RULE_WEIGHT="weight";
    /**
     * Defaults to the same text as RULE_DISTANCE. setSortRule accepts any string, not only the two
     * constants.
     */
    private String mSortRule="distance";
    
    /**
     * When true, build ignores mGeoobj and centers the search on the city looked up from
     * mCitycode.
     */
    private boolean isBird=false;

    public GroupPoiSearchBuilder(Context context) {
        super(context);
        mRange = 50000;
    }

    public GroupPoiSearchBuilder setKeyword(String keyword) {
        this.mKeyword = keyword;
        return this;
    }
    
    /**
     * Converts the pixel x,y through NaviUtilTools. The converted point's y is the latitude and
     * its x the longitude, so LatLng receives them in (y, x) order.
     */
    public GroupPoiSearchBuilder setCenterPoint(int x,int y){
        CDPoint point = NaviUtilTools.pixelsToLatLong(x,y);
        mGeoobj = new LatLng(point.y,point.x);
        return this;
    }

    /**
     * Converts through VirtualEarthProjection at level 20 rather than NaviUtilTools. A null point
     * leaves the previous center in place.
     */
    public GroupPoiSearchBuilder setCenterPoint(GeoPoint point){
        if (point != null){
            CDPoint po = VirtualEarthProjection.PixelsToLatLong(point.x,point.y,20);
            mGeoobj = new LatLng(po.y,po.x);
        }
        return this;
    }

    public GroupPoiSearchBuilder setCenterPoint(CDPoint obj){
        if (obj != null){
            mGeoobj = new LatLng(obj.y,obj.x);
        }
        return this;
    }
    
    /**
     * A null Location keeps the earlier value instead of clearing it.
     */
    public GroupPoiSearchBuilder setLocation(Location location) {
        if (location != null) {
            mGeol = new LatLng(location.getLatitude(),location.getLongitude());
        }
        return this;
    }

    /**
     * Unlike setCenterPoint(GeoPoint), this overload converts through
     * NaviUtilTools.pixelsToLatLong.
     */
    public GroupPoiSearchBuilder setLocation(GeoPoint location) {
        if (location != null) {
            CDPoint point = NaviUtilTools.pixelsToLatLong(location.x,location.y);
            mGeol = new LatLng(point.y,point.x);
        }
        return this;
    }
    
    public GroupPoiSearchBuilder setCustom(String custom) {
        this.mCustom = custom;
        return this;
    }

    public GroupPoiSearchBuilder setCitycode(String citycode) {
        this.mCitycode = citycode;
        return this;
    }
    
    public GroupPoiSearchBuilder setAdcode(String adcode) {
        this.mAdcode = adcode;
        return this;
    }
    
    public GroupPoiSearchBuilder setCustom_and(String custom_and) {
        this.mCustom_and = custom_and;
        return this;
    }

    public GroupPoiSearchBuilder setPage(int page) {
    	this.mPage = page;
        return this;
    }
    
    public GroupPoiSearchBuilder setPageNum(int pagenum) {
    	this.mPageNum = pagenum;
        return this;
    }

    public GroupPoiSearchBuilder setCitysuggestion(Boolean citysuggestion) {
        this.mCitysuggestion = citysuggestion;
        return this;
    }

    public GroupPoiSearchBuilder setSort(int sort) {
        this.mSort = sort;
        return this;
    }
    
    /**
     * Takes the city code from the switched-city singleton and replaces any code set earlier.
     */
    public GroupPoiSearchBuilder useSwitchCityCode(){
        return setCitycode(SwitchedCurrentCityHelp.getInstance().getSwitchCity().getCitycode());
    }
    
    /**
     * Prefers the latest GPS fix and falls back to the configured map center. If GpsController has
     * no instance, the location stays as it was. Only the location is set here, not the center.
     */
    public GroupPoiSearchBuilder useLocation(){
        if(GpsController.instance() != null){
        GeoPoint l = GpsController.instance().getLatestLocation();
        if(l != null)
            setLocation(l);
        else
            setLocation(MapViewConfig.getMapCenter());
        }
        return this;
    }

    /**
     * Converts the configured map center at level 20 and sets it as the center; the location is
     * not changed.
     */
    public GroupPoiSearchBuilder useMapConfigCenter(){
        GeoPoint geoPoint = MapViewConfig.getMapCenter();
        CDPoint point = VirtualEarthProjection.PixelsToLatLong(geoPoint.x, geoPoint.y, 20);
        return setCenterPoint(point);
    }

    /**
     * Sets center and location to the same point. That is the latest GPS fix when one exists;
     * otherwise it is the map center, which is also used when GpsController has no instance.
     */
    public GroupPoiSearchBuilder autoLocationAsMapCenter(){
        if(GpsController.instance() != null){
            GeoPoint location = GpsController.instance().getLatestLocation();
            if(location != null){
                return setCenterPoint(location)
                        .setLocation(location);
            }
        }

        GeoPoint mapCenter = MapViewConfig.getMapCenter();
        return setCenterPoint(mapCenter).setLocation(mapCenter);
    }
    
    public String getKeyword() {
        return mKeyword;
    }

    public String getTypes() {
        return mTypes;
    }

    public GroupPoiSearchBuilder setTypes(String types) {
        this.mTypes = types;
        return this;
    }
    
    public int getRange() {
        return mRange;
    }

    public GroupPoiSearchBuilder setRange(int range) {
        this.mRange = range;
        return this;
    }
    
    public String getCustom() {
        return mCustom;
    }
    
    public String getCitycode() {
        return mCitycode;
    }
    
    public String getAdcode() {
        return mAdcode;
    }
    
    public String getCustom_and() {
        return mCustom_and;
    }
    
    public int getPage() {
        return mPage;
    }
    
    public int getPageNum() {
        return mPageNum;
    }
    
    public int getSort() {
        return mSort;
    }
    
    public LatLng getGeoobj() {
        return mGeoobj;
    }
    
    public boolean isBird() {
        return isBird;
    }

    /**
     * Returns nothing, so it cannot be part of a setter chain; it must be called before build to
     * take the city-center path.
     */
    public void setBird(boolean isBird) {
        this.isBird = isBird;
    }

    public GroupPoiSearchBuilder setCenterPoint(LatLng mGeoobj) {
        this.mGeoobj = mGeoobj;
        return this;
    }

    public GroupPoiSearchBuilder setLocation(LatLng mGeol) {
        this.mGeol = mGeol;
        return this;
    }

    public LatLng getGeol() {
        return mGeol;
    }

    public Boolean getCitysuggestion() {
        return mCitysuggestion;
    }
    
    /**
     * 为网页酒店业务提供周边搜点击搜索功能
     * @return
     */
    public GroupPoiSearchBuilder aroundSearchPoiForWebHotelBusi() {
        GeoPoint center;
        // Writes a label to MapStatic.address telling whether the search is around the user's
        // position or the map center, and picks that same point as the center.
        if(GpsController.instance()!=null && GpsController.instance().getLatestLocation()!=null){
            MapStatic.address="我的位置";
            center = GpsController.instance().getLatestLocation();
        }else{
        	MapStatic.address="地图中心点";
            center = MapViewConfig.getMapCenter();
        }
        
        //经纬度
		setCenterPoint(center);
		// The location comes from getLocationGeoPoint and not from center. Without a GPS fix it is
		// a default-constructed GeoPoint rather than the map center.
		setLocation(getLocationGeoPoint());
        return this;
    }
    
    public GroupPoiSearchBuilder setSortRule(String rule){
        this.mSortRule=rule;
        return this;
    }
    
    public GroupPoiSearchBuilder distanceRule(){
        return setSortRule(RULE_DISTANCE);
    }
    
    public GroupPoiSearchBuilder weightRule(){
        return setSortRule(RULE_WEIGHT);
    }
    
    /**
     * Never returns null. When there is no controller or no fix, it returns a new GeoPoint with
     * its default coordinates.
     */
    private GeoPoint getLocationGeoPoint() {
    	GeoPoint mGeoPoint = GpsController.instance() != null ? GpsController.instance().getLatestLocation() : null;
    	if(mGeoPoint == null) {
    		mGeoPoint = new GeoPoint();
    	}
		return mGeoPoint;
	}
    
    /**
     * A null params leaves the builder unchanged. When params has no center object, the center
     * falls back to the location from params. Types, the sort rule and bird mode are not touched.
     */
    public GroupPoiSearchBuilder useParams(SearchParams params){
        if(params != null){
            setKeyword(params.getKeyword())
            .setRange(params.getRange())
            .setSort(params.getSortFiels())
            .setLocation(params.getGeoL())
            .setCenterPoint(params.getGeoObj() == null ? params.getGeoL() : params.getGeoObj())
            .setCustom(params.getCustom())
            .setCitycode(params.getCityCode())
            .setAdcode(params.getAdCode())
            .setCustom_and(params.getCustomAnd())
            .setPage(params.getPage())
            .setPageNum(params.getNumPerPage())
            .setCitysuggestion(params.isCitySuggestion());
        }
        
        return this;
    }

    @Override
    public GroupPoiSearchRequester build() {

        // Any non-empty mCustom forces mCustom_and to "true" and overwrites a value from
        // setCustom_and. The change stays on the builder for later builds. For example,
        // setCustom("a").setCustom_and("false") still sends "true".
        if(!TextUtils.isEmpty(mCustom)){
            mCustom_and = "true";
        }
        // Bird mode looks up the city for mCitycode, so the city code should be set before build.
        // The lat and lngt of that city become the center, while mGeol is still sent as the
        // location.
        if(isBird){
            CenterCity city = CenterCityHelper.queryCity(mCitycode,true);
            LatLng c = new LatLng(city.getLat(),city.getLngt());
            return new GroupPoiSearchRequester(mContext, mKeyword, mTypes, c, mGeol, mCustom,
                    mCitycode, mAdcode, mCustom_and, mPage, mPageNum, mCitysuggestion,mSort,mRange,mSortRule);
        }
        
        // The normal path sends mGeoobj, which is null if no center setter has run.
        return new GroupPoiSearchRequester(mContext, mKeyword, mTypes, mGeoobj, mGeol, mCustom,
                mCitycode, mAdcode, mCustom_and, mPage, mPageNum, mCitysuggestion,mSort,mRange,mSortRule);
    }

}
