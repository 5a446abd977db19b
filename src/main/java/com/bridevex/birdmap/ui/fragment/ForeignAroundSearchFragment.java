/*
 * Runs nearby searches around one centre point and hands the results to other screens. The factory
 * methods put a name, a point and flags into arguments, and handleArugments copies them into
 * fields, falling back to the latest GPS fix or (0,0) for the point. Taps on the category grid or
 * the fixed shortcut views become keyword searches through startKeywordSearch. That method
 * rewrites each display label into a server type name and sends bus-stop keywords to a station
 * request; all other keywords go to a grouped POI request. POI results open MapPoisFragment with
 * the label restored as its title, and station results go to the hosting activity's
 * IOnPoiShowListener.
 */
package com.bridevex.birdmap.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.obnofen.api.maps.model.LatLng;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.config.MapViewConfig;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.builder.busroute.GetAroundStationRequestBuilder;
import com.bridevex.birdmap.net.ap.builder.group_poilist_search.GroupPoiSearchBuilder;
import com.bridevex.birdmap.net.ap.dataentry.busroute.BusStationBean;
import com.bridevex.birdmap.net.ap.dataentry.group_poilist_search.GroupPoiResultBean;
import com.bridevex.birdmap.net.ap.dataentry.rgeocode.RGeoCodeResultBean;
import com.bridevex.birdmap.net.ap.listenner.ApHandlerListener;
import com.bridevex.birdmap.net.ap.listenner.group_poilist_search.OnPoiSearchResultWithUiListenner;
import com.bridevex.birdmap.net.ap.requester.aboard_record.AboardRecordRequester;
import com.bridevex.birdmap.net.ap.requester.busroute.GetAroundStationRequester;
import com.bridevex.birdmap.net.ap.requester.group_poilist_search.GroupPoiSearchRequester;
import com.bridevex.birdmap.net.ap.utils.RgeocodeHelper;
import com.bridevex.birdmap.ui.ForeignSearchTitleBarLayout;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.birdmap.ui.interfaces.IOnPoiShowListener;
import com.bridevex.birdmap.upload.UserTrack;
import com.bridevex.birdmap.util.BusTransUtil;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.beans.PoiResultBean;
import com.bridevex.minimap.beans.SearchParams;
import com.bridevex.minimap.chama.ChaMaUtil;
import com.bridevex.minimap.chama.POIChaMa;
import com.bridevex.minimap.chama.PoiPageChaMa;
import com.bridevex.minimap.data.Bus;
import com.bridevex.minimap.data.CitySuggestion;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.data.PoiForeignCategories;
import com.bridevex.minimap.layout.ForeignCategoriesView;
import com.bridevex.minimap.util.SearchParamsUtil;
import com.bridevex.minimap.util.VirtualEarthProjection;
import com.bridevex.minimap.widget.GeoDescriptionView;
import com.bridevex.navi.tools.NaviUtilTools;

/**
 * Registers itself as the click listener for every shortcut view, and as the geo-description
 * listener, whose callback does nothing here.
 */
public class ForeignAroundSearchFragment extends BaseFragment implements
        View.OnClickListener, GeoDescriptionView.OnGeoDescriptionListener {

    public static final String TAG_FRAGMENT = "ForeignAroundSearchFragment";

    /**
     * Argument keys for the centre's name, the "my place" flag and the centre point, which is
     * stored as a serialized GeoPoint.
     */
    public static final String BUNDLE_KEY_ROUND_NAME = "ForeignAroundSearchFragment.roundname";
    public static final String BUNDLE_KEY_IS_MY_PLACE = "ForeignAroundSearchFragment.myplace";
    public static final String BUNDLE_KEY_ROUND_POINT = "ForeignAroundSearchFragment.roundpoint";

    /**
     * Read with getBoolean, so when a key is absent the field keeps its default of false.
     */
    public static final String BUNDLE_KEY_IS_AUTO_MIX = "ForeignAroundSearchFragment.automix";
    public static final String BUNDLE_KEY_IS_CHOOSE_POINT = "ForeignAroundSearchFragment.choosepoint";

    /**
     * With no arguments the centre later falls back to the latest GPS fix, or to (0,0) when there
     * is no fix.
     */
    public static ForeignAroundSearchFragment newInstance() {
        return new ForeignAroundSearchFragment();
    }

    public static ForeignAroundSearchFragment newInstance(boolean isMyPlace) {
        ForeignAroundSearchFragment roundSearchFragment = new ForeignAroundSearchFragment();
        Bundle args = new Bundle();
        args.putBoolean(ForeignAroundSearchFragment.BUNDLE_KEY_IS_MY_PLACE, isMyPlace);

        roundSearchFragment.setArguments(args);
        return roundSearchFragment;
    }

    public static ForeignAroundSearchFragment newInstance(GeoPoint point) {
        return newInstance("", point, false);
    }

    public static ForeignAroundSearchFragment newInstance(GeoPoint point, boolean isAutoMix) {
        return newInstance("", point, isAutoMix);
    }

    public static ForeignAroundSearchFragment newInstance(String roundname,
                                                          GeoPoint point) {
        return newInstance(roundname, point, false);
    }

    /**
     * Only the name, point and auto-mix flag are set, so the my-place and choose-point flags stay
     * false.
     */
    public static ForeignAroundSearchFragment newInstance(String roundname,
                                                          GeoPoint point, boolean isAutoMix) {
        ForeignAroundSearchFragment roundSearchFragment = new ForeignAroundSearchFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_ROUND_NAME, roundname);
        args.putSerializable(BUNDLE_KEY_ROUND_POINT, point);
        args.putBoolean(BUNDLE_KEY_IS_AUTO_MIX, isAutoMix);
        roundSearchFragment.setArguments(args);
        return roundSearchFragment;
    }

    /**
     * Delegates to the three-argument form, so createNewOverlay is false and choosePoint is true.
     */
    public static ForeignAroundSearchFragment newInstance(POI poi) {
        return newInstance(poi, false, true);
    }

    public static ForeignAroundSearchFragment newInstance(POI poi, boolean isAutoMix) {

        // A null POI gives an instance with no arguments, which is centred on the GPS fix.
        if (poi == null)
            return newInstance();

        ForeignAroundSearchFragment roundSearchFragment = new ForeignAroundSearchFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_ROUND_NAME, poi.getmName());
        args.putSerializable(BUNDLE_KEY_ROUND_POINT, poi.getPoint());
        // The flag is autoboxed to a Boolean and stored with putSerializable, and handleArugments
        // reads it back with getBoolean.
        args.putSerializable(BUNDLE_KEY_IS_MY_PLACE, poi.isMyPlace());
        args.putBoolean(BUNDLE_KEY_IS_AUTO_MIX, isAutoMix);
        roundSearchFragment.setArguments(args);
        return roundSearchFragment;
    }

    /**
     * The createNewOverlay argument is stored under the auto-mix key, so it ends up in mAutoMix.
     */
    public static ForeignAroundSearchFragment newInstance(POI poi, boolean createNewOverlay,
                                                          boolean choosePoint) {
        if (poi == null)
            return newInstance();

        ForeignAroundSearchFragment roundSearchFragment = new ForeignAroundSearchFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_ROUND_NAME, poi.getmName());
        GeoPoint geoPoint = poi.getPoint();
        // A pixel point of exactly (0,0) counts as unset.
        if (geoPoint.x == 0 && geoPoint.y == 0) {
            //坐标为0时由经纬度换算
            args.putSerializable(BUNDLE_KEY_ROUND_POINT, NaviUtilTools.latLongToPixels(poi.getLatitude(), poi.getLongitude()));
        } else {
            args.putSerializable(BUNDLE_KEY_ROUND_POINT, poi.getPoint());
        }

        args.putSerializable(BUNDLE_KEY_IS_MY_PLACE, poi.isMyPlace());
        args.putBoolean(BUNDLE_KEY_IS_AUTO_MIX, createNewOverlay);
        args.putBoolean(BUNDLE_KEY_IS_CHOOSE_POINT, choosePoint);
        roundSearchFragment.setArguments(args);
        return roundSearchFragment;
    }


    /**
     * Centre of the search; handleArugments ensures mRoundPoint is non-null, and both values are
     * passed on to the result screen and to the one-box search.
     */
    private String mRoundName;
    private GeoPoint mRoundPoint;
    private ForeignSearchTitleBarLayout mSearchTitleBarLayout;
    private ForeignCategoriesView mCategories = null;
    private GeoDescriptionView mGeoDescriptionView = null;
    private boolean mAutoMix = false;

    /**
     * Shared by station requests; each request replaces it in onUIStart and dismisses it in
     * onUIEnd.
     */
    CustomWaitingDialog mWaitDialog = null;

    /**
     * The most recent grouped POI request, aborted before a new one starts so that only one runs
     * at a time.
     */
    private GroupPoiSearchRequester mSearchNetWork = null;

    /**
     * Stays null when the hosting activity does not implement the interface; bus-station results
     * are delivered through it.
     */
    private IOnPoiShowListener mShowPoiListener = null;

    /**
     * Copied unchanged into the PoiResultBean given to MapPoisFragment.
     */
    private boolean mChoosePoint = false;
    private boolean mMyPlace = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof IOnPoiShowListener) {
            mShowPoiListener = (IOnPoiShowListener) activity;
        }
    }

    @Override
    protected boolean isRecreateView() {
        return false;
    }

    @Override
    protected void initializeView(View parent, Bundle aArguments) {
        // Arguments are read first because the edit-click handler and every search read
        // mRoundPoint and mRoundName.
        handleArugments(getArguments());
        initialBottomView(parent.findViewById(R.id.foreign_nearby_view));
        initAroundView(parent.findViewById(R.id.foreign_nearby_view));
        mSearchTitleBarLayout = (ForeignSearchTitleBarLayout) parent.findViewById(R.id.searchtitlebar);
        mSearchTitleBarLayout.setOnSearchTitleBarInteractListener(new ForeignSearchTitleBarLayout.OnSearchTitleBarInteractListener() {
            @Override
            public void onGoBack() {
                goBack();
            }

            @Override
            public void onEditClick() {
                // Opens the one-box search fragment for the same centre and name.
                goFragment(OneBoxSearchFragment.newRoundSearchInstance(
                        mRoundPoint, mRoundName), "OneBoxSearchFragment",
                        "OneBoxSearchFragment", 2);
            }
        });

        mGeoDescriptionView = (GeoDescriptionView) parent.findViewById(R.id.geo_desc);
        mGeoDescriptionView.setOnGeoDescriptionListener(this);
        // The view stays hidden, but onStart and startKeywordSearch still use it for its
        // description and its geo mode.
        mGeoDescriptionView.setViewVisiblity(View.GONE);//屏蔽处理

        // The reverse-geocode title comes from the map centre saved in settings, not from
        // mRoundPoint.
        final String latStr = AutoNaviSettingConfig.instance().getString("map_center_latitude", "");
        final String lonStr = AutoNaviSettingConfig.instance().getString("map_center_longitude", "");
        // When either setting is unset or not a number, no reverse-geocode title is requested.
        float lat;
        float lon;
        try {
            lat = Float.parseFloat(latStr);
            lon = Float.parseFloat(lonStr);
        } catch (NumberFormatException e) {
            return;
        }
        final LatLng location = new LatLng(lat, lon);

        RgeocodeHelper.newInstance().request(getContext(), location, new RgeocodeHelper.OnRgeocodeListenner() {
            @Override
            public void onReqStart() {

            }

            @Override
            public void onReqRecived(RGeoCodeResultBean beans) {
                // An empty result list leaves the title unchanged; a null name from the first
                // result sets an empty title.
                if (beans.getResult().size() > 0) {
                    mSearchTitleBarLayout.setTtile(
                            beans.getResult().get(0).getName() == null ? "" : beans.getResult().get(0).getName()
                    );
                }
            }

            @Override
            public void onReqEnd() {

            }

            @Override
            public void onReqError() {

            }
        });
    }

    /**
     * Keys that are absent leave their fields unchanged, so a missing name leaves mRoundName null.
     */
    private void handleArugments(Bundle bundle) {
        if (bundle != null) {
            if (bundle.containsKey(ForeignAroundSearchFragment.BUNDLE_KEY_ROUND_NAME))
                mRoundName = bundle.getString(ForeignAroundSearchFragment.BUNDLE_KEY_ROUND_NAME);
            if (bundle.containsKey(ForeignAroundSearchFragment.BUNDLE_KEY_ROUND_POINT))
                mRoundPoint = (GeoPoint) bundle.getSerializable(ForeignAroundSearchFragment.BUNDLE_KEY_ROUND_POINT);
            if (bundle.containsKey(BUNDLE_KEY_IS_MY_PLACE)) {
                mMyPlace = bundle.getBoolean(BUNDLE_KEY_IS_MY_PLACE, false);
            }
            mAutoMix = bundle.getBoolean(BUNDLE_KEY_IS_AUTO_MIX, mAutoMix);
            mChoosePoint = bundle.getBoolean(BUNDLE_KEY_IS_CHOOSE_POINT, mChoosePoint);
        }

        // For example, newInstance(true) carries no point, so the centre becomes the latest fix,
        // or GeoPoint(0, 0) when GPS has none.
        if (mRoundPoint == null) {
            GeoPoint latestLocation = GpsController.instance().getLatestLocation();
            if (latestLocation != null) {
                mRoundPoint = latestLocation;
            } else {
                mRoundPoint = new GeoPoint(0, 0);
            }

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // In my-place mode a fixed label is shown; otherwise a GPS fix is needed, and without one
        // the description is left untouched.
        if (mMyPlace) {
            mGeoDescriptionView.setGeoDescription("我的位置");
        } else {
            GeoPoint startPoint = GpsController.instance().getLatestLocation();
            if (startPoint != null) {
                mGeoDescriptionView.setGeoDescription(mRoundName, startPoint, mRoundPoint, mAutoMix);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels the description view's own request so it does not finish after the fragment has
        // stopped.
        mGeoDescriptionView.cancleNetWork();
    }

    /**
     * 加载Categories
     *
     * @param base
     */
    private void initialBottomView(View base) {

        // Clicks on the category view reach mCategoryListener, which searches the clicked item's
        // text.
        mCategories = (ForeignCategoriesView) base
                .findViewById(R.id.categories_linearlayout);

        mCategories.setItemClickListener(mCategoryListener);

        // Adds one category view for each index in categoryFroeignLeftList.
        for (int i = 0; i < PoiForeignCategories.categoryFroeignLeftList.length; i++) {
            mCategories.addCategoryView(i);
        }
    }

    /**
     * Shortcut views; onClick tells them apart by identity.
     */
    private View food;
    private View hotel;
    private View bank;
    private View market;
    private View relax;
    private View travel;
    private View washcar;
    private View medical;
    private View yidong;
    private View gover;
    private View bus;

    /**
     * Each tag is an index into PoiForeignCategories.categoryFroeignTopList, which startCateGory
     * resolves to a label string; the tags do not follow the order of the views, for example bank
     * is 6 and market is 5.
     */
    private void initAroundView(View base) {
        food = base.findViewById(R.id.around_food);
        food.setTag(R.integer.tag_id_category, Integer.valueOf(0));
        hotel = base.findViewById(R.id.around_hotel);
        hotel.setTag(R.integer.tag_id_category, Integer.valueOf(1));
        bank = base.findViewById(R.id.around_bank);
        bank.setTag(R.integer.tag_id_category, Integer.valueOf(6));
        market = base.findViewById(R.id.around_market);
        market.setTag(R.integer.tag_id_category, Integer.valueOf(5));
        relax = base.findViewById(R.id.around_relax);
        relax.setTag(R.integer.tag_id_category, Integer.valueOf(3));
        travel = base.findViewById(R.id.around_travel);
        travel.setTag(R.integer.tag_id_category, Integer.valueOf(2));
        washcar = base.findViewById(R.id.around_washcar);
        washcar.setTag(R.integer.tag_id_category, Integer.valueOf(4));
        medical = base.findViewById(R.id.around_medical);
        medical.setTag(R.integer.tag_id_category, Integer.valueOf(7));
        yidong = base.findViewById(R.id.around_yidong);
        yidong.setTag(R.integer.tag_id_category, Integer.valueOf(8));
        gover = base.findViewById(R.id.around_government);
        gover.setTag(R.integer.tag_id_category, Integer.valueOf(9));
        // The bus view gets no category tag; onClick sends it straight to the station search.
        bus = base.findViewById(R.id.around_bus);
        // 初始化事件
        initAroundListener();
    }

    private void initAroundListener() {
        food.setOnClickListener(this);
        hotel.setOnClickListener(this);
        bank.setOnClickListener(this);
        market.setOnClickListener(this);
        relax.setOnClickListener(this);
        travel.setOnClickListener(this);
        washcar.setOnClickListener(this);
        medical.setOnClickListener(this);
        gover.setOnClickListener(this);
        yidong.setOnClickListener(this);
        bus.setOnClickListener(this);
    }

    /**
     * Passes the clicked item's visible text as the keyword, so the label goes through the same
     * renaming as the shortcut views.
     */
    ForeignCategoriesView.ForeignCategoryItemClickListener mCategoryListener = new ForeignCategoriesView.ForeignCategoryItemClickListener() {

        @Override
        public void onItemClickListener(TextView category) {
            startKeywordSearch(category.getText().toString());
        }
    };

    @Override
    public int getLayoutResource() {
        return R.layout.foreign_nearby_life;
    }

    @Override
    public void onGeoDescription(SpannableString desc) {
    }


    /**
     * Aborts any earlier POI search, logs the event, picks a location, renames the keyword and
     * then sends either a station request or a grouped POI request.
     */
    private void startKeywordSearch(String keyword) {

        if (mSearchNetWork != null) {
            mSearchNetWork.abort();
        }

        ChaMaUtil.instance().monEvent(getActivity(), "SASC", "周边搜", "", "", "", "", "", "");// 关键字搜索

        // In geo mode 0 the latest GPS fix is used as the request location when there is one;
        // otherwise the centre point is used.
        GeoPoint point = mRoundPoint;
        if (mGeoDescriptionView.getGeoMode() == 0) {
            GeoPoint currPoint = GpsController.instance().getLatestLocation();
            point = currPoint == null ? point : currPoint;
        }

        if (mRoundPoint != null) {
            // Converts the centre's pixel coordinates at level 20 to latitude and longitude, with
            // cdPoint.y as latitude and cdPoint.x as longitude, for the record request.
            CDPoint cdPoint = VirtualEarthProjection.PixelsToLatLong(mRoundPoint.x, mRoundPoint.y, 20);
            LatLng latLng = new LatLng(cdPoint.y, cdPoint.x);
            AboardRecordRequester.aboardRecordCategorysearch(getActivity(), latLng.latitude, latLng.longitude);// 周边搜
        }

        // 将分类名换成服务器的POI类型
        if ("美食".equals(keyword)) {// 周边搜
            keyword = "餐厅";
        }
        if ("旅游".equals(keyword)) {// 周边搜
            keyword = "旅游景点";
        }
        if ("公交".equals(keyword)) {// 周边搜
            keyword = "公交站";
        }
        if ("酒吧".equals(keyword)) {
            keyword = "夜生活";
        }
        if ("边境过境".equals(keyword)) {// 周边搜
            keyword = "过境";
        }
        if ("公交车站".equals(keyword)) {// 周边搜
            keyword = "公交站";
        }
        if("游船码头".equals(keyword)){
            keyword = "码头";
        }
        if("停车换乘".equals(keyword)){
            keyword = "换乘";
        }
        if("汽车租赁公司".equals(keyword)){
            keyword = "出租公司";
        }
        if("公交车停靠站".equals(keyword)){
            keyword = "公交停靠站";
        }
        if("停车场/住宅".equals(keyword)){
            keyword = "停车场车库/房子";
        }
        if("政府机关".equals(keyword)){
            keyword = "政府办公室";
        }
        if("家装五金店".equals(keyword)){
            keyword = "家居装修及五金店";
        }if("公园/休闲区".equals(keyword)){
            keyword = "公园/游乐区";
        }if("消费电子商店".equals(keyword)){
            keyword = "消费电子产品商店";
        }

        // Bus-stop keywords go to the station request with an empty city code and return early, so
        // mSearchNetWork is not replaced.
        if ("公交站".equals(keyword) || "公交车站".equals(keyword)
                || "公交地铁站".equals(keyword) || "地铁站".equals(keyword)) {// 周边搜

            requestArroundBusStation(keyword, "", mRoundPoint, MapViewConfig.getMapCenter());
            return;
        }

        // The builder is kept because the listener's SearchParams are built from the same builder
        // after build().
        GroupPoiSearchBuilder builder = new GroupPoiSearchBuilder(getContext());
        UserTrack.getInstance().searchTrack(keyword, 3, keyword, 1, "", "", "");
        // The request location is the point chosen above, while the centre is always mRoundPoint.
        mSearchNetWork = builder.setKeyword(keyword).setCustom("")
                .setLocation(point).setCenterPoint(mRoundPoint).build();
        mSearchNetWork.setRequesterFunction("search_poi_by_latlng");

        String title = keyword;
        // The translated keyword is passed as the title, which the listener maps back to the
        // display label.
        mSearchNetWork.request(new OnOneboxSearchPoiListenner(getActivity(),
                title, keyword, null,
                SearchParamsUtil.buildParamsBySearchBuilder(builder)));

    }

    /**
     * Repeats the keyword search inside the chosen city by citycode, with no location or centre
     * point.
     */
    private void startOneboxCitySuggestSearch(String keyword, String citycode) {
        if (mSearchNetWork != null) {
            mSearchNetWork.abort();
        }

        GroupPoiSearchBuilder builder = new GroupPoiSearchBuilder(getContext());

        mSearchNetWork = builder.setKeyword(keyword).setCitycode(citycode).build();

        mSearchNetWork.request(new OnOneboxSearchPoiListenner(getActivity(),
                keyword, keyword, null,
                SearchParamsUtil.buildParamsBySearchBuilder(builder)));
        ChaMaUtil.instance().monEvent(getActivity(), "SASC", "周边搜", "", "", "", "", "", "");// 关键字搜索
    }

    /**
     * 获取当前gps地址,无则返回0,0
     */
    private GeoPoint getLocation() {
        GeoPoint point = GpsController.instance().getLatestLocation();
        if (point != null) {
            return point;
        }
        return new GeoPoint(0, 0);
    }

    @Override
    public void onClick(View v) {
        // Every shortcut except bus reads its Integer tag and searches that category, so a new
        // shortcut needs both a tag in initAroundView and a branch here.
        if (v.equals(food)) {
            startCateGory((int) v.getTag(R.integer.tag_id_category));
        }
        else if (v.equals(hotel)) {
            startCateGory((int) v.getTag(R.integer.tag_id_category));
        }
        else if (v.equals(bank)) {
            startCateGory((int) v.getTag(R.integer.tag_id_category));
        }
        else if (v.equals(market)) {
            startCateGory((int) v.getTag(R.integer.tag_id_category));
        }
        else if (v.equals(relax)) {
            startCateGory((int) v.getTag(R.integer.tag_id_category));
        }
        else if (v.equals(travel)) {
            startCateGory((int) v.getTag(R.integer.tag_id_category));
        }
        else if (v.equals(washcar)) {
            startCateGory((int) v.getTag(R.integer.tag_id_category));
        }
        else if (v.equals(medical)) {
            startCateGory((int) v.getTag(R.integer.tag_id_category));
        }
        else if (v.equals(yidong)) {
            startCateGory((int) v.getTag(R.integer.tag_id_category));
        }
        else if (v.equals(gover)) {
            startCateGory((int) v.getTag(R.integer.tag_id_category));
        }

        else if (v.equals(bus)) {//直接给搜索出来所有选项
            requestArroundBusStation("公交站", "", mRoundPoint, MapViewConfig.getMapCenter());
        }
    }

    /**
     * Resolves the tag index to a string resource label and runs it through the same search as a
     * category-view tap.
     */
    private void startCateGory(int type) {

        String category = getResources().getString(
                PoiForeignCategories.categoryFroeignTopList[type]);
        startKeywordSearch(category);

    }

    /**
     * 搜索公交站点
     */
    private void requestArroundBusStation(String keyword, String cityCode, GeoPoint mc, GeoPoint centerPoint) {

        // Searches for stations matching the keyword within a range of 1000 around mc.
        final GetAroundStationRequester requester =
                (GetAroundStationRequester) new GetAroundStationRequestBuilder(getActivity())
                        .setStationName(keyword)
                        .setRange(1000)
                        .setMc(mc)
                        .setCityCode(cityCode)
                        .build();

        // The UI callbacks show a cancellable waiting dialog, convert results to POIs or show a
        // toast, and always dismiss the dialog at the end.
        requester.request(new ApHandlerListener<Context, BusStationBean>(getContext()) {
            @Override
            public void onUIStart() {
                // Cancelling the dialog, including with back, aborts this requester; touches
                // outside the dialog are ignored.
                mWaitDialog = CmccWaitingDialogBuilder.buildWaitingDialog(getActivity(), R.string.sns_loading_text,
                        true, new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                requester.abort();
                            }
                        });
                mWaitDialog.setCanceledOnTouchOutside(false);
                mWaitDialog.setCancelable(true);
                mWaitDialog.show();
            }

            @Override
            public void onUIFinished(HttpResponseAp<BusStationBean> response) {
                final BusStationBean data = response.getInput();
                // With results, paging info is built for pages of ten stations, and the stations
                // are converted to POIs for the activity's listener.
                if (data.count > 0) {// 有结果跳到此界面

                    final PoiResultBean poiResultBean = new PoiResultBean();
                    poiResultBean.setCurPage(1);
                    // Rounds up: 23 stations give 23 / 10 + 1 = 3 pages, and 20 stations give
                    // exactly 2.
                    int pageCount = data.count % 10 == 0 ? data.count / 10 : data.count /
                            10 + 1;
                    poiResultBean.setTotalPage(pageCount);
                    poiResultBean.setPoiTotalSize(data.count);
                    poiResultBean.setFrom((byte) 7);
                    mShowPoiListener.onShowPoi(BusTransUtil.station2POI(getActivity(), data.stations), keyword, null, poiResultBean);

                } else {
                    // Zero stations and a failed request give the same no-result toast.
                    Toast.makeText(getActivity(), R.string.not_find_result,
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onUIError(Exception e, int resultCode) {

                Toast.makeText(getActivity(), R.string.not_find_result,
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onUIEnd() {
                // Dismisses the dialog whether the request succeeded or failed.
                if (mWaitDialog != null)
                    mWaitDialog.dismiss();
            }
        });

    }

    /**
     * Callback for grouped POI searches; it keeps the title and keyword so that a suggestion or a
     * city choice can re-run the search.
     */
    class OnOneboxSearchPoiListenner extends OnPoiSearchResultWithUiListenner {

        private String title = "";
        private String keyword = "";
        private String cityCode = "";
        SearchParams mSearchParams = null;

        public OnOneboxSearchPoiListenner(Context context, String title,
                                          String keyword, String cityCode, SearchParams params) {
            super(context);
            this.title = title;
            this.keyword = keyword;
            this.cityCode = cityCode;
            mSearchParams = params;
        }

        @Override
        public boolean isCancelAble() {
            return true;
        }

        @Override
        public boolean isCancelOutSide() {
            return false;
        }

        @Override
        public void onSuggestWordSelected(String keyword) {
            // A chosen suggestion starts a full keyword search, which renames the word and can
            // route it to the station search.
            startKeywordSearch(keyword);

        }

        @Override
        public void onCancelSearch() {
            // Aborts whichever search mSearchNetWork holds at that moment.
            if (mSearchNetWork != null) {
                mSearchNetWork.abort();
            }
        }

        @Override
        public void onCitySelected(CitySuggestion city) {
            // Re-runs the original keyword restricted to the chosen city's code.
            startOneboxCitySuggestSearch(keyword, city.citycode);
        }

        @Override
        public void onPoiReceived(POI[] pois, Bus[] buss, GroupPoiResultBean data) {
            // Clears both logging singletons before the new result screen opens.
            PoiPageChaMa.instance().clear();
            POIChaMa.instance().clear();
            // Turns server type names back into display labels; for example, a tap on 美食 is
            // searched as 餐厅 and the result screen is titled 美食.
            if ("餐厅".equals(title)) {// 周边搜
                title = "美食";
            }
            if ("旅游景点".equals(title)) {// 周边搜
                title = "旅游";
            }
            if ("公交站".equals(title)) {// 周边搜
                title = "公交";
            }
            if ("夜生活".equals(title)) {// 周边搜
                title = "酒吧";
            }
            if ("过境".equals(title)) {// 周边搜
                title = "边境过境";
            }
            if ("公交站".equals(title)) {// 周边搜
                title = "公交车站";
            }
            if("码头".equals(title)){
                title = "游船码头";
            }
            if("换乘".equals(title)){
                title = "停车换乘";
            }
            if("出租公司".equals(title)){
                title = "汽车租赁公司";
            }
            if("公交停靠站".equals(title)){
                title = "公交车停靠站";
            }
            if("停车场车库/房子".equals(title)){
                title = "停车场/住宅";
            }
            if("政府办公室".equals(title)){
                title = "政府机关";
            }
            if("家居装修及五金店".equals(title)){
                title = "家装五金店";
            }if("公园/游乐区".equals(title)){
                title = "公园/休闲区";
            }if("消费电子产品商店".equals(title)){
                title = "消费电子商店";
            }
            // Combines the server's paging and area codes with this fragment's centre and flags so
            // the result screen knows the search context.
            PoiResultBean poiResultBean = new PoiResultBean()

                    .setCurPage(data.getCurPage())
                    .setTotalPage(data.getTotalPage())
                    .setPoiTotalSize(data.getPoiTotalSize())
                    .setIsMyPlace(mMyPlace)
                    .setAdCode(data.getAdCode())
                    .setCityCode(data.getCityCode())
                    .setChoosePoint(mChoosePoint)
                    .setIsAutoMixPlace(mAutoMix)
                    .setAroundName(mRoundName)
                    .setRoundPoint(mRoundPoint);
            // Opens the map result screen with the POIs, the buses, the display title and the
            // original search parameters.
            goFragment(MapPoisFragment.newInstance(pois, 0, buss,
                    title, mSearchParams, poiResultBean), "MapPoisFragment", "MapPoisFragment");
        }

    }
}
