/*
 * Shows a grid of nearby-search categories around one center point and turns a chosen category
 * into a search whose results open in MapPoisFragment. The factory methods fill a Bundle that
 * handleArugments reads during initializeView, fixing the center point, its name and the display
 * mode before the title bar and list are built. Category taps and header clicks both go through
 * startCategorySearch. It sends the two station keywords to a station lookup and every other
 * keyword to a BirdPointSearchRequester, and both paths end by navigating with a PoiResultBean. A
 * weather query runs once the list exists and prepends a weather item to the shared
 * moreCategoryList, and the expand/collapse toggle puts that item back whenever it rebuilds the
 * list.
 */
package com.bridevex.birdmap.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.autonavi.minimap.map.GeoPoint;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.SectionMultiEntity;
import com.cmcc.nqweather.model.WeatherEntity;
import com.cmcc.nqweather.util.WeatherQueryUtil;
import com.jalnovio.permissionchecker.PermissionChecker;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Polyline;
import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.global.SwitchedCurrentCityHelp;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.builder.bird_point_search.BirdPointSearchBuilder;
import com.bridevex.birdmap.net.ap.builder.busroute.GetAroundStationRequestBuilder;
import com.bridevex.birdmap.net.ap.builder.group_poilist_search.GroupPoiSearchBuilder;
import com.bridevex.birdmap.net.ap.dataentry.busroute.BusStationBean;
import com.bridevex.birdmap.net.ap.dataentry.group_poilist_search.GroupPoiResultBean;
import com.bridevex.birdmap.net.ap.listenner.group_poilist_search.OnPoiSearchResultWithUiListenner;
import com.bridevex.birdmap.net.ap.requester.bird_point_search.BirdPointSearchRequester;
import com.bridevex.birdmap.net.ap.requester.busroute.GetAroundStationRequester;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.SearchTitleBarLayout;
import com.bridevex.birdmap.ui.adapter.MoreCategoryAdapter;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.birdmap.upload.UserTrack;
import com.bridevex.birdmap.util.BusTransUtil;
import com.bridevex.birdmap.util.CategoryUtil;
import com.bridevex.dataset.dao.cityinfo.City;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.beans.PoiResultBean;
import com.bridevex.minimap.chama.ChaMaUtil;
import com.bridevex.minimap.chama.POIChaMa;
import com.bridevex.minimap.chama.PoiPageChaMa;
import com.bridevex.minimap.data.Bus;
import com.bridevex.minimap.data.CitySuggestion;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.map.VoiceRouterMapLayout;
import com.bridevex.minimap.util.SearchParamsUtil;
import com.bridevex.navi.tools.NaviUtilTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the listener for both title bars and for the adapter's item and header clicks, so
 * every user action enters through one of the overridden callbacks below.
 */
public class MoreCategoryFragment extends MapLayoutBaseFragment implements BaseQuickAdapter.OnItemClickListener, MineTitleBarLayout.OnBackClickListener, SearchTitleBarLayout.OnSearchTitleBarInteractListener, MoreCategoryAdapter.OnMainCategoryClickListener {

    public final static String TAG_FRAGMENT = "MoreCategoryFragment";

    /**
     * 指定搜索点和名称的时候
     */
    public final static String BUNDLE_KEY_ROUND_POINT = "MoreCategoryFragment.roundpoint";
    /**
     * Read back by handleArugments; when no point is supplied, the name is overwritten with "我的位置"
     * together with the GPS fallback point.
     */
    public final static String BUNDLE_KEY_ROUND_NAME = "MoreCategoryFragment.roundname";
    public final static String BUNDLE_KEY_IS_MY_PLACE = "MoreCategoryFragment.myplace";
    /**
     * Read with a default of true, but only when a Bundle exists; an instance built with no
     * arguments keeps the field default of false.
     */
    public final static String BUNDLE_KEY_IS_CHOOSE_POINT = "MoreCategoryFragment.choosepoint";
    /**
     * 查看更多分类的时候
     */
    public final static String BUNDLE_KEY_IS_SHOW_MORE = "MoreCategoryFragment.showmore";
    private RecyclerView recyclerView;
    private MoreCategoryAdapter mMoreCategoryAdapter;
    /**
     * Center of every search; handleArugments guarantees it is non-null, falling back to the
     * latest GPS fix or to (0,0).
     */
    private GeoPoint mRoundPoint;
    private String mRoundName;
    private boolean mMyPlace;
    private boolean mChoosePoint;
    /**
     * When true, the back-button title bar replaces the search bar and the colored "around" title
     * is not built.
     */
    private boolean misShowMore;
    private VoiceRouterMapLayout mVoiceRouterMapLayout;
    /**
     * Built on the first station lookup and reused for later ones; onEnd dismisses it.
     */
    private CustomWaitingDialog mWaitDialog;
    /**
     * Kept so that the expand/collapse toggle can put the weather row back at index 0 after it
     * replaces moreCategoryList.
     */
    private MoreCategoryAdapter.WeatherSelectionItem mWeatherItem;
    /**
     * Shared by the expand/collapse toggle and the weather callback; each of them may replace it
     * or insert into it before notifying the adapter.
     */
    private ArrayList<SectionMultiEntity> moreCategoryList;
    /**
     * Holds the latest non-station search so that a new category tap or a cancel can abort it;
     * station lookups never assign it.
     */
    private BirdPointSearchRequester mBirdPointSearchRequester;
    private int[] categoryImageArray = {R.drawable.category_food, R.drawable.category_scenic,
            R.drawable.category_hotel, R.drawable.category_bank, R.drawable.category_petrol_station,
            R.drawable.category_park, R.drawable.category_super_market, R.drawable.category_atm,
            R.drawable.category_snack, R.drawable.category_drugstore, R.drawable.category_tel_office,
            R.drawable.category_internet_bar, R.drawable.category_toilet, R.drawable.category_pedicure,
            R.drawable.category_shop};

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_more_category;
    }

    public static MoreCategoryFragment newInstance() {
        return new MoreCategoryFragment();
    }

    /**
     * Show-more mode only: no point or name is stored, so handleArugments falls back to the GPS
     * location, and mChoosePoint reads its default of true.
     */
    public static MoreCategoryFragment newInstance(boolean isShowMore) {
        Bundle args = new Bundle();
        MoreCategoryFragment fragment = new MoreCategoryFragment();

        args.putBoolean(BUNDLE_KEY_IS_SHOW_MORE, isShowMore);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A null POI falls back to the argument-less instance, which searches around the current GPS
     * location.
     */
    public static MoreCategoryFragment newInstance(POI searchPoi) {
        if (searchPoi == null) {
            return newInstance();
        }

        MoreCategoryFragment fragment = new MoreCategoryFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_ROUND_NAME, searchPoi.getmName());
        GeoPoint pt = searchPoi.getPoint();
        // A point of exactly (0,0) is treated as unset and is rebuilt from the POI's latitude and
        // longitude; any other point is stored as is.
        if (pt.x == 0 && pt.y == 0) {
            args.putSerializable(BUNDLE_KEY_ROUND_POINT, NaviUtilTools.latLongToPixels(searchPoi.getLatitude(), searchPoi.getLongitude()));
        } else {
            args.putSerializable(BUNDLE_KEY_ROUND_POINT, searchPoi.getPoint());
        }
        args.putSerializable(BUNDLE_KEY_IS_MY_PLACE, searchPoi.isMyPlace());
        args.putBoolean(BUNDLE_KEY_IS_SHOW_MORE, false);
        // Marks the search as centered on a chosen place, which onPoiReceived passes to the result
        // screen through setChoosePoint.
        args.putBoolean(BUNDLE_KEY_IS_CHOOSE_POINT, true);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Copies the arguments into fields; name, point and my-place are overwritten only when their
     * keys are present, so absent keys keep earlier values.
     */
    private void handleArugments(Bundle bundle) {
        if (bundle != null) {
            if (bundle.containsKey(BUNDLE_KEY_ROUND_NAME)) {
                mRoundName = bundle.getString(BUNDLE_KEY_ROUND_NAME);
            }
            if (bundle.containsKey(BUNDLE_KEY_ROUND_POINT)) {
                mRoundPoint = (GeoPoint) bundle.getSerializable(BUNDLE_KEY_ROUND_POINT);
            }
            if (bundle.containsKey(BUNDLE_KEY_IS_MY_PLACE)) {
                mMyPlace = bundle.getBoolean(BUNDLE_KEY_IS_MY_PLACE, false);
            }
            misShowMore = bundle.getBoolean(BUNDLE_KEY_IS_SHOW_MORE, false);
            // For example, newInstance(true) has no choose-point key, so this yields true, while
            // newInstance() skips the block and leaves false.
            mChoosePoint = bundle.getBoolean(BUNDLE_KEY_IS_CHOOSE_POINT, true);
        }


        // Runs even with a null Bundle, so mRoundPoint is set before initTitle and
        // startCategorySearch read it.
        if (mRoundPoint == null) {
            GeoPoint geoPoint = GpsController.instance().getLatestLocation();
            if (geoPoint == null) {
                // Without a GPS fix the search is centered on (0,0) rather than left null.
                geoPoint = new GeoPoint(0, 0);
            }
            mRoundPoint = geoPoint;
            mRoundName = "我的位置";
        }
    }

    @Override
    protected void initializeView(View view, Bundle savedInstanceState) {
        super.initializeView(view, savedInstanceState);
        handleArugments(getArguments());
        initTitle(view);
        initList(view);
        queryWeather();
    }

    /**
     * The voice layout built here is used later by onSpeak, onActivityResult and the permission
     * callback, so it must exist before any of them run.
     */
    @Override
    protected void initLayouts() {
        //处理麦克风语音识别结果
        mVoiceRouterMapLayout = new VoiceRouterMapLayout(getActivity(), this);
    }

    @Override
    protected void initOverlays() {

    }

    private void initTitle(View view) {
        SearchTitleBarLayout searchTitleBarLayout = view.findViewById(R.id.searchbox);
        searchTitleBarLayout.setOnSearchTitleBarInteractListener(this);
        MineTitleBarLayout mineTitleBarLayout = view.findViewById(R.id.mine_title_bar_layout);
        mineTitleBarLayout.setOnBackClickListener(this);

        // Exactly one of the two title bars is visible, chosen by misShowMore.
        searchTitleBarLayout.setVisibility(misShowMore ? View.GONE : View.VISIBLE);
        mineTitleBarLayout.setVisibility(misShowMore ? View.VISIBLE : View.GONE);

        if (!misShowMore) {
            // An empty name selects the "around me" string; otherwise the name is formatted into
            // the "around position" string.
            String searchText = TextUtils.isEmpty(mRoundName) ? getString(R.string.search_around_mine) : getString(R.string.search_around_position, mRoundName);
            //将周边搜索的名字弄成蓝色
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(searchText);
            int color = ContextCompat.getColor(getContext(), R.color.common_sky_blue);
            // Colors from index 1 up to, but not including, the name length plus 1; for a
            // 4-character name that is indices 1 to 4, and with no name the end is fixed at 5.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(color), 1, TextUtils.isEmpty(mRoundName) ? 5 : mRoundName.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            searchTitleBarLayout.setTtile(spannableStringBuilder);
        }

    }

    private void initList(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        // The grid has 20 spans, so each row's layout depends on how the adapter sizes its items.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 20, GridLayoutManager.VERTICAL, false));
        // Starts in the collapsed form (false); the toggle in onItemClick swaps between this list
        // and CategoryUtil.getAllList.
        moreCategoryList = CategoryUtil.getCategoryList(getActivity(), false);
        mMoreCategoryAdapter = new MoreCategoryAdapter(R.layout.more_category_title, moreCategoryList);
        mMoreCategoryAdapter.closeLoadAnimation();
        mMoreCategoryAdapter.setOnItemClickListener(this);
        mMoreCategoryAdapter.setOnMainCategoryClickListener(this);
        recyclerView.setAdapter(mMoreCategoryAdapter);
    }

    @Override
    public void onMapLoadFailure() {

    }

    @Override
    public void onExpand(boolean isOpen) {

    }

    @Override
    public void onPolylineClick(Polyline polyline, LatLng latLng) {

    }

    @Override
    public void onGoBack() {
        goBack();
    }

    @Override
    public void onEditClick() {
        // Opens the one-box search already centered on this fragment's point and name, so typed
        // searches use the same center as category taps.
        MoreCategoryFragment.this.goFragment(OneBoxSearchFragment.newRoundSearchInstance(mRoundPoint, mRoundName), "OneBoxSearchFragment",
                "OneBoxSearchFragment", 2);
    }

    @Override
    public void onSpeak() {
        mVoiceRouterMapLayout.makeVoiceInput();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mVoiceRouterMapLayout.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 2 is handled here; every other code goes to the superclass unchanged.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // Under key RECORD_AUDIO in the "Permissions" preferences, "true" records that a
        // permission was denied and "false" records that all were granted.
        SharedPreferences prefs = getActivity().getSharedPreferences("Permissions", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // When everything is granted, voice input is started right away, so the user does not have
        // to tap the microphone a second time.
        if (!PermissionChecker.hasDeniedPermission(grantResults)) {
            editor.putString("RECORD_AUDIO", "false");
            mVoiceRouterMapLayout.makeVoiceInput();
        } else {
            editor.putString("RECORD_AUDIO", "true");
        }
        // commit writes synchronously, so the stored flag is already saved when this method
        // returns.
        editor.commit();
    }

    /**
     * 列表item点击事件
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Both main and normal category rows carry their keyword in header, which becomes the
        // search term.
        if ((adapter.getItem(position) instanceof MoreCategoryAdapter.MainCategorySelectionItem) || (adapter.getItem(position) instanceof MoreCategoryAdapter.NormalCategorySelectionItem)) {
            SectionMultiEntity item = (SectionMultiEntity) adapter.getItem(position);
            startCategorySearch(item.header);
        } else if (adapter.getItem(position) instanceof MoreCategoryAdapter.FlexArrowSelectionItem) {
            // The arrow row's check box holds the expanded state; its current value decides
            // whether the next tap collapses or expands the list.
            CheckBox checkBox = view.findViewById(R.id.check_box);
            if (checkBox.isChecked()) {
                checkBox.setChecked(false);
                // Collapsing rebuilds the short list, which has no weather row, so the saved
                // weather item is added back at the front.
                moreCategoryList = CategoryUtil.getCategoryList(getContext(), false);
                if (mWeatherItem != null) {
                    moreCategoryList.add(0, mWeatherItem);
                }
                mMoreCategoryAdapter.notifyDataSetChanged(moreCategoryList);
            } else {
                checkBox.setChecked(true);
                moreCategoryList = CategoryUtil.getAllList();
                if (mWeatherItem != null) {
                    moreCategoryList.add(0, mWeatherItem);
                }
                mMoreCategoryAdapter.notifyDataSetChanged(moreCategoryList);
            }
            // Scrolls to the last position so that newly shown categories come into view after
            // expanding.
            recyclerView.smoothScrollToPosition(mMoreCategoryAdapter.getItemCount());
        }
    }

    /**
     * title点击事件
     */
    @Override
    public void onMainCategoryClick(String s) {
        startCategorySearch(s);
    }

    /**
     * 启动一框搜索
     */
    private void startCategorySearch(String category) {
        // Aborts a still-running bird point search so that only the newest tap can deliver results
        // and navigate.
        if (mBirdPointSearchRequester != null && !mBirdPointSearchRequester.isAborted()) {
            mBirdPointSearchRequester.abort();
        }

        // Logs the tap before either search path starts, so it is recorded even if the request
        // fails.
        UserTrack.getInstance().searchTrack(category, 3,
                category, 1, "", "", "");

        GroupPoiSearchBuilder searchBuilder = new GroupPoiSearchBuilder(getActivity())
                .setKeyword(category).setCenterPoint(mRoundPoint);
        // With no place name the builder centers on the automatic location; otherwise the location
        // is pinned to mRoundPoint, which handleArugments normally pairs with a name.
        if (TextUtils.isEmpty(mRoundName)) {
            //没有进行地点选择，是从最初始页面过来的
            searchBuilder.autoLocationAsMapCenter();
        } else {
            searchBuilder.setLocation(mRoundPoint);
        }

        // The two station keywords use the station lookup, whose center comes from this builder;
        // every other keyword goes to the bird point search.
        if (category.equals("地铁站") || category.equals("公交站")) {
            //公交站搜索
            requestArroundBusStation(category, searchBuilder);
        } else {
            mBirdPointSearchRequester = new BirdPointSearchBuilder(getActivity())
                    .setKeyword(category).setCitysuggestion(true)
                    .setLocation(mRoundPoint).build();
            // Tags the request with the "get_bird_around" function name before it is sent.
            mBirdPointSearchRequester.setRequesterFunction("get_bird_around");

            // The listener keeps the keyword and builder so the result screen can rebuild the same
            // search parameters.
            mBirdPointSearchRequester.request(new BirdLocalLifeSearchListener(getActivity(), category, searchBuilder));
        }

        // Both analytics events fire on every tap, whichever search path was taken.
        ChaMaUtil.instance().monEvent(getActivity(), "SASC", "周边搜",
                "", "", "", "", "",
                "");

        ChaMaUtil.instance().monEvent(getActivity(), "SBC", "一框搜",
                "", "", "", "", "",
                "");
    }

    /**
     * Turns a bird point search result into navigation to MapPoisFragment, using the outer
     * fragment's center, name and flags.
     */
    class BirdLocalLifeSearchListener extends OnPoiSearchResultWithUiListenner {
        private String keyword;
        private GroupPoiSearchBuilder builder;

        public BirdLocalLifeSearchListener(Context context, String keyword, GroupPoiSearchBuilder searchBuilder) {
            super(context);
            this.keyword = keyword;
            builder = searchBuilder;
        }

        @Override
        public void onPoiReceived(POI[] poi, Bus[] bus, GroupPoiResultBean mGPResultBean) {
            // Gives up with a toast only when both the POI array and the bus array are null or
            // empty; one non-empty array is enough to continue.
            if (!(poi != null && poi.length != 0) && !(bus != null && bus.length != 0)) {
                Toast.makeText(getActivity(), R.string.not_find_result, Toast.LENGTH_SHORT).show();
                return;
            }
            // Both analytics caches are cleared before the new result screen opens.
            PoiPageChaMa.instance().clear();
            POIChaMa.instance().clear();

            PoiResultBean poiResult = new PoiResultBean();
            poiResult.setCurPage(mGPResultBean.getCurPage()).setTotalPage(mGPResultBean.getTotalPage())
                    .setIsMyPlace(mMyPlace).setAdCode(mGPResultBean.getAdCode())
                    .setCityCode(mGPResultBean.getCityCode()).setIsAutoMixPlace(false)
                    .setPoiTotalSize(mGPResultBean.getPoiTotalSize());

            // Around-name, point and choose-point are attached only when a name exists; the map
            // center was likewise set automatically when it was missing.
            if (!TextUtils.isEmpty(mRoundName)) {
                poiResult.setAroundName(mRoundName)
                        .setRoundPoint(mRoundPoint)
                        .setChoosePoint(mChoosePoint);
            }

            // Index 0 and the bus array are passed through so the result screen gets both POIs and
            // buses.
            goFragment(MapPoisFragment.newInstance(poi, 0, bus, keyword,
                    SearchParamsUtil.buildParamsBySearchBuilder(builder), poiResult),
                    "MapPoisFragment", "MapPoisFragment");
        }

        @Override
        public void onCancelSearch() {
            // Aborts whatever requester the field holds at cancel time, which is the latest search
            // started from this fragment.
            if (mBirdPointSearchRequester != null && !mBirdPointSearchRequester.isAborted()) {
                mBirdPointSearchRequester.abort();
            }
        }

        @Override
        public void onSuggestWordSelected(String s) {

        }

        @Override
        public void onCitySelected(CitySuggestion citySuggestion) {

        }
    }

    private void queryWeather() {
        try {
            City city = SwitchedCurrentCityHelp.getInstance().getLocationCity();
            // No query is sent unless a location city with a non-blank name is known.
            if (city != null && !StringUtils.isBlank(city.getCity())) {

                WeatherQueryUtil weatherQuery = new WeatherQueryUtil(getActivity(), "YOUR_WEATHER_APP_KEY");
                WeatherQueryUtil.OnUpdateWeatherListener onUpdateWeatherListener = new WeatherQueryUtil.OnUpdateWeatherListener() {
                    @Override
                    public void onSuccess(List<WeatherEntity> weatherEntities) {
                        if (weatherEntities != null && weatherEntities.size() > 0) {
                            for (WeatherEntity entity : weatherEntities) {
                                // Only entries whose day equals "今天" build the weather row; each
                                // such entry inserts its own row at the front.
                                if (entity.day.equals("今天")) {
                                    int weatherImage;
                                    // Codes 1 to 8 pick the day drawables and 101 to 108 the night
                                    // drawables named after them; 7 and 107 share the sand image,
                                    // and any other code shows fine_day.
                                    switch (Integer.parseInt(entity.weathersign)) {
                                        case 1:
                                            weatherImage = R.drawable.fine_day;
                                            break;
                                        case 2:
                                            weatherImage = R.drawable.cloudy_day;
                                            break;
                                        case 3:
                                            weatherImage = R.drawable.overcast_day;
                                            break;
                                        case 4:
                                            weatherImage = R.drawable.rain_day;
                                            break;
                                        case 5:
                                            weatherImage = R.drawable.fog_day;
                                            break;
                                        case 6:
                                            weatherImage = R.drawable.snow_day;
                                            break;
                                        case 7:
                                            weatherImage = R.drawable.sand;
                                            break;
                                        case 8:
                                            weatherImage = R.drawable.haze_day;
                                            break;
                                        case 101:
                                            weatherImage = R.drawable.fine_night;
                                            break;
                                        case 102:
                                            weatherImage = R.drawable.cloudy_night;
                                            break;
                                        case 103:
                                            weatherImage = R.drawable.overcast_night;
                                            break;
                                        case 104:
                                            weatherImage = R.drawable.rain_night;
                                            break;
                                        case 105:
                                            weatherImage = R.drawable.fog_night;
                                            break;
                                        case 106:
                                            weatherImage = R.drawable.snow_night;
                                            break;
                                        case 107:
                                            weatherImage = R.drawable.sand;
                                            break;
                                        case 108:
                                            weatherImage = R.drawable.haze_night;
                                            break;
                                        default:
                                            weatherImage = R.drawable.fine_day;
                                            break;
                                    }
                                    // The range text joins low and high temperatures; for example,
                                    // 12 and 20 give "12℃ ~ 20℃".
                                    mWeatherItem = new MoreCategoryAdapter.WeatherSelectionItem(false, "天气", weatherImage, entity.lotemperature + "℃ ~ " + entity.hitemperature + "℃", entity.weather, entity.airquality, entity.airaqi);
                                    // Index 0 keeps the weather row above all categories;
                                    // mWeatherItem is saved so that the toggle can restore it.
                                    moreCategoryList.add(0, mWeatherItem);
                                    mMoreCategoryAdapter.notifyDataSetChanged(moreCategoryList);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(String s) {

                    }
                };
                weatherQuery.updateWeather(city.getCity(), null, null, onUpdateWeatherListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestArroundBusStation(final String title, final GroupPoiSearchBuilder builder) {
        // Maps the keyword to a station type: "公交站" gives 1 and "地铁站" gives 2; other titles would
        // leave 0, but only these two reach this method.
        int busType = 0;

        if (title.equals("公交站")) {
            busType = 1;
        } else if (title.equals("地铁站")) {
            busType = 2;
        }
        // Searches within a range of 1000 around the builder's geo center.
        GetAroundStationRequester requester = new GetAroundStationRequestBuilder(getActivity())
                .setMc(builder.getGeol()).setRange(1000)
                .setmStype(busType).build();
        requester.request(new HttpTaskAp.ApListener<BusStationBean>() {
            @Override
            public void onStart() {
                // The dialog is built once and then reused by later lookups.
                if (mWaitDialog == null) {
                    mWaitDialog = CmccWaitingDialogBuilder.buildWaitingDialog(getActivity(),
                            R.string.sns_loading_text, true, new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    requester.abort();
                                }
                            });
                    mWaitDialog.setCanceledOnTouchOutside(false);
                    mWaitDialog.setCancelable(true);
                }
                // The cancel listener is set again on every start so that cancelling aborts this
                // call's requester, not the one captured when the dialog was first built.
                mWaitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        requester.abort();
                    }
                });
                mWaitDialog.show();
            }

            @Override
            public void onFinished(HttpResponseAp<BusStationBean> response) {
                // A fragment no longer attached to an activity ends with no navigation. A null
                // response ends with a toast and no navigation.
                if (getActivity() == null) {
                    return;
                }
                if (response == null) {
                    Toast.makeText(getActivity(), R.string.not_find_result, Toast.LENGTH_SHORT).show();
                    return;
                }
                BusStationBean bean = response.getInput();
                if (bean != null && bean.count > 0) {
                    PoiResultBean poiResult = new PoiResultBean();
                    // Rounds up to pages of 10: a count of 25 gives 2 + 1 = 3 pages, and a count
                    // of 30 gives exactly 3.
                    int page = bean.count % 10 == 0 ? bean.count / 10 : (bean.count / 10 + 1);
                    poiResult.setCurPage(1).setTotalPage(page).setPoiTotalSize(bean.count).setFrom((byte) 7);
                    // Stations are turned into POIs; index -1 and a null bus array are passed
                    // since this path has no bus results.
                    goFragment(MapPoisFragment.newInstance(BusTransUtil.station2POI(getActivity(), (bean.stations)),
                            -1, null, title,
                            SearchParamsUtil.buildParamsBySearchBuilder(builder), poiResult),
                            "MapPoisFragment", "MapPoisFragment");
                } else if (bean != null && bean.count == 0){
                    Toast.makeText(getActivity(), R.string.not_find_result, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), R.string.not_find_result, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onEnd() {
                // Guarded because the dialog exists only if onStart ran.
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                }
            }

            @Override
            public void onError(Exception e, int errCode) {
                // Errors give the same not-found toast as an empty result.
                Toast.makeText(getActivity(), R.string.not_find_result, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
