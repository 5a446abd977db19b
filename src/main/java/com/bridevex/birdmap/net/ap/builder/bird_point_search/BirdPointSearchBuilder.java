/*
 * Collects point-search parameters through chained setters and turns them into a
 * BirdPointSearchRequester. Positions arrive as screen pixels, map GeoPoints, CDPoints, Android
 * Locations or LatLngs and are stored as two LatLngs: a search center (mGeoobj) and the user
 * location (mGeol). Convenience methods fill these from the latest GPS fix, falling back to the
 * configured map center, or copy a whole SearchParams at once. build reads the fields as they are
 * at that moment, so setters called afterwards only affect requesters built later.
 */
package com.bridevex.birdmap.net.ap.builder.bird_point_search;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.obnofen.api.maps.model.LatLng;
import com.bridevex.birdmap.config.MapViewConfig;
import com.bridevex.birdmap.global.SwitchedCurrentCityHelp;
import com.bridevex.birdmap.net.ap.builder.BaseApRequesterBuilder;
import com.bridevex.birdmap.net.ap.requester.bird_point_search.BirdPointSearchRequester;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.beans.SearchParams;
import com.bridevex.minimap.util.VirtualEarthProjection;
import com.bridevex.navi.tools.NaviUtilTools;

/**
 * <p>description:搜索请求的builder</p>
 */
public class BirdPointSearchBuilder extends BaseApRequesterBuilder<BirdPointSearchRequester> {

    /**
     * Values accepted by setSortRule; distance is the default rule.
     */
    public static final String RULE_DISTANCE = "distance";
    public static final String RULE_WEIGHT = "weight";

    private String mCustom;
    private String mCustom_and;

    /**
     * Keyword and types start empty rather than null; the other string fields stay null until set.
     */
    private String mKeyword = "";
    private String mTypes = "";
    private String mCitycode;
    private String mAdcode;
    /**
     * Search center and user location as latitude/longitude pairs; both are null until a setter or
     * use method fills them.
     */
    private LatLng mGeoobj;
    private LatLng mGeol;
    /**
     * Defaults: first page, 100 results per page, city suggestion on, sort 0, range 200000 and
     * distance ordering.
     */
    private int mPage = 1;
    private int mPageNum = 100;
    /**
     * Boxed, so setCitysuggestion(null) stores null.
     */
    private Boolean mCitysuggestion = true;
    private int mSort = 0;
    private int mRange = 200000;
    private String mSortRule = RULE_DISTANCE;

    public BirdPointSearchBuilder(Context context) {
        super(context);
    }

    public BirdPointSearchBuilder setKeyword(String keyword) {
        mKeyword = keyword;
        return this;
    }

    /**
     * Screen pixels are converted by NaviUtilTools; the CDPoint's y is taken as latitude and x as
     * longitude, as in every LatLng built here.
     */
    public BirdPointSearchBuilder setCenterPoint(int x, int y) {
        CDPoint point = NaviUtilTools.pixelsToLatLong(x, y);
        mGeoobj = new LatLng(point.y, point.x);//纬度，经度

        return this;
    }

    /**
     * Null is ignored and keeps the previous center. Unlike setLocation(GeoPoint), this conversion
     * goes through VirtualEarthProjection with the fixed argument 20.
     */
    public BirdPointSearchBuilder setCenterPoint(GeoPoint geoPoint) {
        if (geoPoint != null) {
            CDPoint point = VirtualEarthProjection.PixelsToLatLong(geoPoint.x, geoPoint.y, 20);
            mGeoobj = new LatLng(point.y, point.x);
        }
        return this;
    }

    public BirdPointSearchBuilder setCenterPoint(CDPoint cdPoint) {
        if (cdPoint != null) {
            mGeoobj = new LatLng(cdPoint.y, cdPoint.x);
        }
        return this;
    }

    /**
     * Null is ignored; latitude and longitude are copied directly from the Location.
     */
    public BirdPointSearchBuilder setLocation(Location location) {
        if (location != null) {
            mGeol = new LatLng(location.getLatitude(), location.getLongitude());
        }
        return this;
    }

    /**
     * Uses NaviUtilTools, so the same GeoPoint passed to setCenterPoint and to setLocation goes
     * through two different conversions.
     */
    public BirdPointSearchBuilder setLocation(GeoPoint geoPoint) {
        if (geoPoint != null) {
            CDPoint point = NaviUtilTools.pixelsToLatLong(geoPoint.x, geoPoint.y);
            mGeol = new LatLng(point.y, point.x);
        }
        return this;
    }


    public BirdPointSearchBuilder setCustom(String custom) {
        mCustom = custom;
        return this;
    }

    public BirdPointSearchBuilder setCitycode(String citycode) {
        mCitycode = citycode;
        return this;
    }

    public BirdPointSearchBuilder setAdcode(String adcode) {
        mAdcode = adcode;
        return this;
    }

    public BirdPointSearchBuilder setCustom_and(String custom_and) {
        mCustom_and = custom_and;
        return this;
    }

    public BirdPointSearchBuilder setPage(int page) {
        mPage = page;
        return this;
    }

    public BirdPointSearchBuilder setPageNum(int pageNum) {
        mPageNum = pageNum;
        return this;
    }

    public BirdPointSearchBuilder setCitysuggestion(Boolean citysuggestion) {
        mCitysuggestion = citysuggestion;
        return this;
    }

    public BirdPointSearchBuilder setSort(int sort) {
        mSort = sort;
        return this;
    }

    /**
     * Replaces any city code with the code of the city currently held by SwitchedCurrentCityHelp.
     */
    public BirdPointSearchBuilder useSwitchCityCode() {
        String cityCode = SwitchedCurrentCityHelp.getInstance().getSwitchCity().getCitycode();
        return setCitycode(cityCode);
    }

    /**
     * Fills only the location, not the center: the latest GPS fix when there is one, else the
     * configured map center; without a GpsController instance nothing changes.
     */
    public BirdPointSearchBuilder useLocation() {
        if (GpsController.instance() != null) {
            GeoPoint location = GpsController.instance().getLatestLocation();
            if (location != null) {
                setLocation(location);
            } else {
                setLocation(MapViewConfig.getMapCenter());
            }
        }
        return this;
    }

    /**
     * Sets the center from the configured map center, using the same projection and argument 20 as
     * setCenterPoint(GeoPoint), then stores the resulting CDPoint.
     */
    public BirdPointSearchBuilder useMapConfigCenter() {
        GeoPoint geoPoint = MapViewConfig.getMapCenter();
        CDPoint point = VirtualEarthProjection.PixelsToLatLong(geoPoint.x, geoPoint.y, 20);
        return setCenterPoint(point);
    }

    /**
     * Uses one point for both center and location: the latest GPS fix if available, otherwise the
     * map center, which also covers a missing GpsController. The center still goes through
     * VirtualEarthProjection and the location through NaviUtilTools.
     */
    public BirdPointSearchBuilder autoLocationAsMapCenter() {
        if (GpsController.instance() != null) {
            GeoPoint location = GpsController.instance().getLatestLocation();
            if (location != null) {
                return setCenterPoint(location).setLocation(location);
            }
        }

        GeoPoint center = MapViewConfig.getMapCenter();
        return setCenterPoint(center).setLocation(center);
    }

    public String getKeyword() {
        return mKeyword;
    }

    public String getTypes() {
        return mTypes;
    }

    public BirdPointSearchBuilder setTypes(String types) {
        mTypes = types; //搜索的type
        return this;
    }

    public int getRange() {
        return mRange;
    }

    public BirdPointSearchBuilder setRange(int range) {
        mRange = range;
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

    public BirdPointSearchBuilder setCenterPoint(LatLng centerPoint) {
        mGeoobj = centerPoint;
        return this;
    }

    public BirdPointSearchBuilder setLocation(LatLng locationPoint) {
        mGeol = locationPoint;
        return this;
    }

    public LatLng getGeol() {
        return mGeol;
    }

    public Boolean getCitysuggestion() {
        return mCitysuggestion;
    }

    /**
     * 周边搜设置搜索参数
     */
    public BirdPointSearchBuilder aroundSearchPoiForWebHotelBusi() {
        // Besides choosing the center from the GPS fix or the map center, this writes a label into
        // the shared static MapStatic.address saying which of the two sources was used.
        GeoPoint geoPoint;

        if (GpsController.instance() != null && GpsController.instance().getLatestLocation() != null) {
            MapStatic.address = "我的位置";
            geoPoint = GpsController.instance().getLatestLocation();
        } else {
            MapStatic.address = "地图中心点";
            geoPoint = MapViewConfig.getMapCenter();
        }


        setCenterPoint(geoPoint);


        // The location comes from getLocationGeoPoint, so without a GPS fix it is a
        // default-constructed GeoPoint rather than the map center chosen for the center.
        setLocation(getLocationGeoPoint());
        return this;
    }

    /**
     * Any string is stored; distanceRule and weightRule set the two named constants.
     */
    public BirdPointSearchBuilder setSortRule(String sortRule) {
        mSortRule = sortRule;
        return this;
    }

    public BirdPointSearchBuilder distanceRule(){
        return setSortRule(RULE_DISTANCE);
    }

    public BirdPointSearchBuilder weightRule(){
        return setSortRule(RULE_WEIGHT);
    }

    /**
     * Returns the latest GPS fix, or a new default GeoPoint when the controller or its fix is
     * missing.
     */
    private GeoPoint getLocationGeoPoint() {
        return GpsController.instance() != null && GpsController.instance().getLatestLocation() != null ? GpsController.instance().getLatestLocation() : new GeoPoint();
    }


    /**
     * Copies every field from params except types and sort rule; a null params leaves the builder
     * unchanged. The center falls back to params' GeoL when its GeoObj is null, so a params object
     * carrying only a location yields a center equal to that location.
     */
    public BirdPointSearchBuilder useParams(SearchParams params) {
        if (params != null) {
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
    public BirdPointSearchRequester build() {

        // A non-empty custom value forces custom_and to "true" on the builder itself, overwriting
        // whatever setCustom_and stored, so getCustom_and reflects it after build.
        if (!TextUtils.isEmpty(mCustom)) {
            mCustom_and = "true";
        }
        // The requester receives the current field values; a location that was never set is passed
        // as null.
        return new BirdPointSearchRequester(mContext, mKeyword, mGeol, mPage, mPageNum, mCitysuggestion, mSort, mRange,mSortRule);
    }

}
