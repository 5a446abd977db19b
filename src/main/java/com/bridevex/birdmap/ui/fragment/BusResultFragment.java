package com.bridevex.birdmap.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.autonavi.minimap.map.GeoPoint;
import com.obnofen.api.maps.model.LatLng;
import com.bridevex.XListview.XListView;
import com.bridevex.baselib.net.http.impl.IHttpResponse;
import com.bridevex.baselib.net.http.impl.IHttpTask;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.LogInStatus;
import com.bridevex.birdmap.login.LoginListener;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.builder.busroute.GetAroundBusRouteRequestBuilder;
import com.bridevex.birdmap.net.ap.builder.busroute.GetStationByNameRequestBuilder;
import com.bridevex.birdmap.net.ap.builder.group_poilist_search.GroupPoiSearchBuilder;
import com.bridevex.birdmap.net.ap.dataentry.busroute.BusRouteBean;
import com.bridevex.birdmap.net.ap.dataentry.busroute.BusStationBean;
import com.bridevex.birdmap.net.ap.dataentry.group_poilist_search.GroupPoiResultBean;
import com.bridevex.birdmap.net.ap.listenner.ApHandlerListener;
import com.bridevex.birdmap.net.ap.listenner.group_poilist_search.OnPoiSearchResultWithUiListenner;
import com.bridevex.birdmap.net.ap.requester.busroute.GetStationByNameRequester;
import com.bridevex.birdmap.net.ap.requester.group_poilist_search.GroupPoiSearchRequester;
import com.bridevex.birdmap.net.ap.requester.realtime_bus.GetRealInfoByLineSationRequester;
import com.bridevex.birdmap.net.ap.utils.runtime_park.RuntimeParkTaskManager;
import com.bridevex.birdmap.net.msp.IOrderNotifier;
import com.bridevex.birdmap.net.msp.OrderSync;
import com.bridevex.birdmap.net.msp.ResultCode;
import com.bridevex.birdmap.net.msp.RuntimeParkOrderStatus;
import com.bridevex.birdmap.net.task.RequestTaskDeque;
import com.bridevex.birdmap.net.task.RequestTaskListenner;
import com.bridevex.birdmap.routeplan.fragments.RoutePlanFragment;
import com.bridevex.birdmap.ui.PageTurnView;
import com.bridevex.birdmap.ui.PoiResultTitleBar;
import com.bridevex.birdmap.ui.adapter.BusItemAdapter;
import com.bridevex.birdmap.ui.dialog.CustomSimpleDialog;
import com.bridevex.birdmap.ui.dialog.CustomSimpleListDialog;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccDialogBuilder;
import com.bridevex.birdmap.ui.dialog.factory.CmccListDialogBuilder;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.birdmap.upload.UserTrack;
import com.bridevex.birdmap.util.BusTransUtil;
import com.bridevex.birdmap.widget.HeaderRefeshView;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.beans.PoiResultBean;
import com.bridevex.minimap.beans.SearchParams;
import com.bridevex.minimap.chama.ChaMaUtil;
import com.bridevex.minimap.chama.ChamaHelper;
import com.bridevex.minimap.chama.POIChaMa;
import com.bridevex.minimap.chama.PoiPageChaMa;
import com.bridevex.minimap.data.Bus;
import com.bridevex.minimap.data.CitySuggestion;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.data.PoiList;
import com.bridevex.minimap.util.ClassifyWordHelper;
import com.bridevex.minimap.util.RuntimeParkOrderLogic;
import com.bridevex.minimap.widget.GeoDescriptionView;
import com.bridevex.navi.tools.NaviUtilTools;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for its own views, for order callbacks, for page turns, for the title bar
 * and for both adapter callbacks. Many fields are declared further down the class, near the
 * methods that use them.
 */
public class BusResultFragment extends BaseFragment implements View.OnClickListener ,
        IOrderNotifier,OrderSync.Notifier ,
        PageTurnView.OnPageTurnListener,
        PoiResultTitleBar.OnPoiResultInterActListener,
        BusItemAdapter.OnBusInterActListenner,
        BusItemAdapter.OnPoiListItemInteractListenner {
    public static final String TAG_FRAGMENT = "BusResultFragment";// fragment tag
    /**
     * Each bundle key is TAG_FRAGMENT plus a suffix, for example "BusResultFragment.title";
     * handleArguments reads back only the keys that are present.
     */
    public static final String BUNDLE_TITLE_KEY = TAG_FRAGMENT + ".title";
    public static final String BUNDLE_POILIST_KEY = TAG_FRAGMENT + ".poilist";//上次搜索结果的保存
    public static final String BUNDLE_SEARCHPARAMS = TAG_FRAGMENT + ".searchparams";//上次搜索的参数，搜索传入啥样子，这边就存什么样子
    public static final String BUNDLE_KEY_RESULTBEAN = TAG_FRAGMENT + ".resultbean";//上次搜索结果bean
    /**
     * Holds a serialized Bus[]; a non-empty array here puts the page into bus mode in
     * handleArguments.
     */
    public static final String BUNDLE_BUS_KEY = TAG_FRAGMENT + ".bus";
    /**
     * Holds a serialized BusStationBean; a bean with at least one station puts the page into
     * station mode and fills mStationList.
     */
    public static final String BUNDLE_BUS_STATION = TAG_FRAGMENT + ".busstation";
    /**
     * Set by solveResponse once a real-time reply has been parsed; initBusList checks it so that
     * it does not ask again.
     */
    private boolean isRequestedRunTimeBus = false;// 是否已经请求过实时公交状态
    /**
     * validateResult compares this label with the entries of SORT_OPTIONS to decide which POI
     * field the results must have. buildSortDialog sets it, and showResultDialog puts it back to
     * the first entry.
     */
    private String mSortOption = SORT_OPTIONS[0];// 当前选择的排序方式

    // 服务器约定的排序方式，下标即请求中的排序字段
    private static final String[] SORT_OPTIONS =
            new String[]{
                    "离我最近",
                    "团购排序",
                    "优惠排序",
                    "好评优先",
                    "人均消费由低到高",
                    "人均消费由高到低",
                    "有订票服务优先",
                    "有预订服务优先",
                    "有导游服务优先",
                    "星级排序",
            };
    /**
     * Pull-down frame that loads the previous page. The scroll listener turns it on only while the
     * list sits at its very top and the current page is not 1.
     */
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * In bus mode, page turns go to requestBusRoute. onPageNext and onPageLast test this flag
     * before mIsStationPage, so bus mode wins if both are set.
     */
    private boolean mIsBusPage;
    /**
     * In station mode, page turns go to requestBusStation, onMap opens the station map, and
     * onPoiClicked passes the station list to the detail page.
     */
    private boolean mIsStationPage;
    private HeaderRefeshView mHeaderRefeshView;
    /**
     * Starts at the result bean's current page in initView. onLoadMoreStation resets it to 1, and
     * page turns step it by one before each station request.
     */
    private int mStationPageNum;
    private BusStationBean mStationBean;
    private List<BusStationBean.Station> mStations;
    /**
     * Rounded-up count of stations divided by 10, the page size used for full station requests.
     */
    private int mStationTotalPageNum;
    /**
     * Rounded-up count of bus routes divided by 10, computed in requestBusRoute.
     */
    private int mBusTotalPageNum;
    /**
     * Hidden whenever notifySearchResultChanged runs, whether or not it got results.
     */
    private View mPlaceMarkerView;
    /**
     * Top-level category that classifyWord found for the keyword. The first row of the classify
     * dialog searches with it instead of the row's own label.
     */
    private String mTopClassifyStr = "";

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);

    }

    /**
     * Stores the title, POI list, search params and a fresh PoiResultBean holding the page
     * numbers. No bus array or station bean is stored, so handleArguments leaves bus and station
     * mode off.
     */
    public static BusResultFragment newInstance(String title,
                                                SearchParams params, int curpage,
                                                int totalPage,
                                                PoiList poiList) {
        BusResultFragment fragment = new BusResultFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_TITLE_KEY, title);
        args.putSerializable(BUNDLE_POILIST_KEY, poiList);
        args.putParcelable(BUNDLE_SEARCHPARAMS, params);

        PoiResultBean bean = new PoiResultBean();
        bean.setCurPage(curpage);
        bean.setTotalPage(totalPage);
        args.putParcelable(BUNDLE_KEY_RESULTBEAN, bean);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Also sets the my-place flag on the bean; initGeoDesc reads that flag to choose the fixed
     * my-place description.
     */
    public static BusResultFragment newInstance(String title,
                                                SearchParams params, int curPage, int totalPage, PoiList poiList,
                                                boolean isMyPlace) {
        BusResultFragment fragment = new BusResultFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_TITLE_KEY, title);
        args.putSerializable(BUNDLE_POILIST_KEY, poiList);
        args.putParcelable(BUNDLE_SEARCHPARAMS, params);

        PoiResultBean bean = new PoiResultBean();
        bean.setIsMyPlace(isMyPlace);
        bean.setCurPage(curPage);
        bean.setTotalPage(totalPage);
        args.putParcelable(BUNDLE_KEY_RESULTBEAN, bean);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores a bus array (which may be null) plus the my-place flag and round point on the bean. A
     * non-empty bus array starts the page in bus mode.
     */
    public static BusResultFragment newInstance(String title,
                                                SearchParams params, int curPage, int totalPage, PoiList poiList,
                                                @Nullable Bus[] busArr, boolean isMyPlace, GeoPoint point) {
        BusResultFragment fragment = new BusResultFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_TITLE_KEY, title);
        args.putSerializable(BUNDLE_POILIST_KEY, poiList);
        args.putSerializable(BUNDLE_BUS_KEY, busArr);
        args.putParcelable(BUNDLE_SEARCHPARAMS, params);

        PoiResultBean bean = new PoiResultBean();
        bean.setCurPage(curPage);
        bean.setTotalPage(totalPage);
        bean.setIsMyPlace(isMyPlace);
        bean.setRoundPoint(point);
        args.putParcelable(BUNDLE_KEY_RESULTBEAN, bean);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Same as the overload above but without the my-place flag or round point on the bean.
     */
    public static BusResultFragment newInstance(String title,
                                                SearchParams params, int curPage, int totalPage, PoiList poiList,
                                                @Nullable Bus[] busArr) {
        BusResultFragment fragment = new BusResultFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_TITLE_KEY, title);
        args.putSerializable(BUNDLE_POILIST_KEY, poiList);
        args.putSerializable(BUNDLE_BUS_KEY, busArr);
        args.putParcelable(BUNDLE_SEARCHPARAMS, params);

        PoiResultBean bean = new PoiResultBean();
        bean.setCurPage(curPage);
        bean.setTotalPage(totalPage);
        args.putParcelable(BUNDLE_KEY_RESULTBEAN, bean);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * The from byte goes onto the bean. A value of 8 makes notifySearchResultChanged treat
     * incoming POIs as stations, and a value of 6 makes initPoiList pick the current-position
     * distance label.
     */
    public static BusResultFragment newInstance(String title,
                                                SearchParams params, int curPage, int totalPage, byte from, PoiList poiList,
                                                @Nullable Bus[] busArr) {
        BusResultFragment fragment = new BusResultFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_TITLE_KEY, title);
        args.putSerializable(BUNDLE_POILIST_KEY, poiList);
        args.putSerializable(BUNDLE_BUS_KEY, busArr);
        args.putParcelable(BUNDLE_SEARCHPARAMS, params);

        PoiResultBean bean = new PoiResultBean();
        bean.setCurPage(curPage);
        bean.setTotalPage(totalPage);
        bean.setFrom(from);
        args.putParcelable(BUNDLE_KEY_RESULTBEAN, bean);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Passes the caller's bean through unchanged. A null bean leaves the fragment's default new
     * PoiResultBean in place, because handleArguments keeps the default when the stored bean is
     * null.
     */
    public static BusResultFragment newInstance(String title,
                                                SearchParams params, PoiList poiList,
                                                @Nullable Bus[] busArr, @Nullable PoiResultBean resultBean) {
        BusResultFragment fragment = new BusResultFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_TITLE_KEY, title);
        args.putSerializable(BUNDLE_POILIST_KEY, poiList);
        args.putSerializable(BUNDLE_BUS_KEY, busArr);
        args.putParcelable(BUNDLE_SEARCHPARAMS, params);

        args.putParcelable(BUNDLE_KEY_RESULTBEAN, resultBean);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Adds a station bean; if it has stations, handleArguments converts them to POIs and opens the
     * page in station mode.
     */
    public static BusResultFragment newInstance(String title,
                                                SearchParams params, PoiList poiList,
                                                @Nullable Bus[] busArr,BusStationBean stationBean, @Nullable PoiResultBean resultBean) {
        BusResultFragment fragment = new BusResultFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_TITLE_KEY, title);
        args.putSerializable(BUNDLE_POILIST_KEY, poiList);
        args.putSerializable(BUNDLE_BUS_KEY, busArr);
        args.putParcelable(BUNDLE_SEARCHPARAMS, params);
        args.putSerializable(BUNDLE_BUS_STATION, stationBean);

        args.putParcelable(BUNDLE_KEY_RESULTBEAN, resultBean);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * handleArguments must run first, because the search listener and initView depend on the
     * fields it fills. The listener is created before initView so that any search started from the
     * view already has a receiver.
     */
    @Override
    protected void initializeView(View rootView, Bundle savedInstanceState) {
        handleArguments(getArguments());
        mPoiResultSearchListener = new OnPoiResultSearchListener(getActivity());
        initView(rootView);
    }

    @Override
    public void onEditClick(PoiResultTitleBar titleBar, boolean binput) {
        goFragment(PoiSearchFragment.newInstance((binput ? "" : mTitleBar.getTitleName()),
                        mPoiResultBean),
                "PoiSearchFragment", "PoiSearchFragment");
    }

    @Override
    public void onMap(PoiResultTitleBar titleBar) {
        if(mCurrentSearchParams != null) {
            mPoiResultBean.setCurPage(mCurrentSearchParams.getPage());
        }

        if (mStationList != null && mIsStationPage) {
            mPoiResultBean.setFrom((byte) 8);
            goFragment(MapPoisFragment.newInstance(mStationList.toArray(), 0, mBusArr, mTitle, mCurrentSearchParams, mPoiResultBean),
                    "MapPoisFragment", "MapPoisFragment", 2);
        }
    }

    @Override
    public void onBack(PoiResultTitleBar titleBar) {
        goBack();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.place_mark: {
                goPlaceMarker();
                break;
            }
        }
    }

    @Override
    public void onPoiClicked(POI poi, int position) {

        if (isRoundSearchChaMa()) {
            PoiPageChaMa.instance().monEvent(getActivity(),
                    mCurrentSearchParams == null ? 1 : mCurrentSearchParams.getPage(),
                    "AHP", "周边搜结果,poi列表首页详情", "", "", "", "", "", "");

        } else {

            PoiPageChaMa.instance().monEvent(getActivity(),
                    mCurrentSearchParams == null ? 1 : mCurrentSearchParams.getPage(),
                    "BHP", "一框搜结果,poi列表首页详情", "", "", "", "", "", "");

        }

        if (position == 0
                && (mCurrentSearchParams == null || mCurrentSearchParams
                .getPage() == 1)) {

            if (isRoundSearchChaMa()) {

                POIChaMa.instance().monEvent(getActivity(), poi, "AFT",
                        "周边搜结果,poi列表首位详情", "", "", "", "", "", "");

            } else {

                POIChaMa.instance().monEvent(getActivity(), poi, "BFT",
                        "一框搜结果,poi列表首位详情", "", "", "", "", "", "");

            }
        }

        if (mCurrentSearchParams != null) {

            UserTrack.getInstance().poi(poi.mId,
                    mCurrentSearchParams.getPage(), position, 1);

        } else {

            UserTrack.getInstance().poi(poi.mId,
                    1, 1, 1);
        }
        // In station mode, marks the data as station results, matching the value checked in
        // notifySearchResultChanged.
        if (mIsStationPage) {
            mPoiResultBean.setFrom((byte) 8);
        }
        // The position indexes whichever list is passed here, so in station mode it must be a row
        // of mStationList.
        goFragment(PoiDetailFragment.newInstance(mTitle, mIsStationPage ? mStationList : mPoiList,
                        position, mOriginSearchParams, mPoiResultBean),
                "PoiDetailFragment", "PoiDetailFragment", 2);

    }

    @Override
    public void onLineCliced(POI poi, int position,String youhui) {

        if (isRoundSearchChaMa()) {

            PoiPageChaMa.instance().monEvent(getActivity(),
                    mCurrentSearchParams == null ? 1 : mCurrentSearchParams.getPage(),
                    "AHP", "周边搜结果,poi列表首页路线", "", "", "", "", "", "");

        } else {

            PoiPageChaMa.instance().monEvent(getActivity(),
                    mCurrentSearchParams == null ? 1 : mCurrentSearchParams.getPage(),
                    "BHP", "一框搜结果,poi列表首页路线", "", "", "", "", "", "");

        }

        if (position == 0
                && (mCurrentSearchParams == null || mCurrentSearchParams
                .getPage() == 1)) {

            if (isRoundSearchChaMa()) {

                POIChaMa.instance().monEvent(getActivity(), poi, "AFT",
                        "周边搜结果,poi列表首位路线", "", "", "", "", "", "");

            } else {

                POIChaMa.instance().monEvent(getActivity(), poi, "BFT",
                        "一框搜结果,poi列表首位路线", "", "", "", "", "", "");

            }
        }

        if (mCurrentSearchParams != null) {

            UserTrack.getInstance().poi(poi.mId,
                    mCurrentSearchParams.getPage(), position, 2);

        } else {

            UserTrack.getInstance().poi(poi.mId,
                    1, 1, 2);
        }
        goFragment(RoutePlanFragment.newInstance(poi),
                "RoutePlan", "RoutePlan");

    }

    @Override
    public void onPoiPhone(POI poi, int position) {

        if (isRoundSearchChaMa()) {

            PoiPageChaMa.instance().monEvent(getActivity(),
                    mCurrentSearchParams == null ? 1 : mCurrentSearchParams.getPage(),
                    "AHP", "周边搜结果,poi列表首页周边", "", "", "", "", "", "");

        } else {

            PoiPageChaMa.instance().monEvent(getActivity(),
                    mCurrentSearchParams == null ? 1 : mCurrentSearchParams.getPage(),
                    "BHP", "一框搜结果，poi列表首页周边", "", "", "", "", "", "");

        }

        if (position == 0
                && (mCurrentSearchParams == null || mCurrentSearchParams
                .getPage() == 1)) {

            if (isRoundSearchChaMa()) {

                POIChaMa.instance().monEvent(getActivity(), poi, "AFT",
                        "周边搜结果,poi列表首位周边", "", "", "", "", "", "");

            } else {

                POIChaMa.instance().monEvent(getActivity(), poi, "BFT",
                        "一框搜结果,poi列表首位周边", "", "", "", "", "", "");

            }

        }

        if (mCurrentSearchParams != null) {

            UserTrack.getInstance().poi(poi.mId,
                    mCurrentSearchParams.getPage(), position, 4);

        } else {
            UserTrack.getInstance().poi(poi.mId,
                    1, 1, 4);
        }

        goFragment(
                AroundSearchFragment.newInstance(poi),
                "AroundSearchFragment", "AroundSearchFragment");
    }



    /**
     * Assumes a non-null bundle, which every newInstance overload supplies. A missing title falls
     * back to the search_res string. Bus mode needs a non-empty array, and station mode needs a
     * bean with at least one station.
     */
    private void handleArguments(Bundle bundle) {
        if (bundle.containsKey(BUNDLE_TITLE_KEY)) {
            mTitle = bundle.getString(BUNDLE_TITLE_KEY);
        } else {
            mTitle = getResources().getString(R.string.search_res);
        }

        if (bundle.containsKey(BUNDLE_POILIST_KEY)) {
            mPoiList = (PoiList) bundle.getSerializable(BUNDLE_POILIST_KEY);
        }
        if (bundle.containsKey(BUNDLE_BUS_KEY)) {
            mBusArr = (Bus[]) bundle.getSerializable(BUNDLE_BUS_KEY);
            if (mBusArr != null && mBusArr.length > 0) {
                mIsBusPage = true;
            }
        }
        if (bundle.containsKey(BUNDLE_BUS_STATION)) {
            mStationBean = (BusStationBean) bundle.getSerializable(BUNDLE_BUS_STATION);
            // mStationList becomes an empty PoiList even when the bean is null or has no stations,
            // so later code sees a non-null list whenever the station key was present.
            mStationList = new PoiList();
            if(mStationBean != null && mStationBean.stations.size()>0) {
                mStationList = new PoiList(BusTransUtil.station2POI(getActivity(),mStationBean.stations));
                mIsStationPage = true;
            }
        }

        if (bundle.containsKey(BUNDLE_SEARCHPARAMS)) {// 后续搜索条件修改会用到
            mCurrentSearchParams = bundle.getParcelable(BUNDLE_SEARCHPARAMS);
            if (mCurrentSearchParams != null) {
                // Keeps an untouched copy because classify, sort and page changes all write into
                // mCurrentSearchParams. The detail page and suggestion searches read this original
                // copy.
                mOriginSearchParams = mCurrentSearchParams.getCopy();
            }
        }

        if (bundle.containsKey(BUNDLE_KEY_RESULTBEAN)) {
            PoiResultBean bean = bundle.getParcelable(BUNDLE_KEY_RESULTBEAN);
            // A null bean keeps the default PoiResultBean, so later getCurPage and getTotalPage
            // calls always have a bean to read.
            mPoiResultBean = (bean == null ? mPoiResultBean : bean);
        }
    }


    /**
     * Copies a station's name, address and distance into a new POI, then sets the POI's pixel
     * point by passing its lat/lng through NaviUtilTools.latLongToPixels.
     */
    private POI station2POI(BusStationBean.Station station) {
        POI p = new POI();
        p.setmName(station.stationName, false);
        p.setmAddr(station.address, false);
        p.setDistance(station.distance);
        String[] latLng = station.coors.split(";")[0].split(",");
        p.setPoint(NaviUtilTools.latLongToPixels(p.getLatLngPoint().latitude,p.getLatLngPoint().longitude));
        return p;
    }

    /**
     * Finds every child view, configures the pull-down frame, sets the paging state, and fills the
     * title bar, list, classify controls and geo description. It ends by attaching the list's
     * load-more, scroll and ads listeners.
     */
    private void initView(View rootView) {
        mPoiListView = (XListView) rootView.findViewById(R.id.list_pois);
        mTitleBar = (PoiResultTitleBar) rootView.findViewById(R.id.titlebar);
        mClassifyLayout = (ViewGroup) rootView.findViewById(R.id.layout_classify);
        mBtnClassify = (Button) rootView.findViewById(R.id.btn_classify);
        mBtnSort = (Button) rootView.findViewById(R.id.btn_sort);
        mPageTurnView = (PageTurnView) rootView.findViewById(R.id.pageturn);
        mGeoDescriptionView = (GeoDescriptionView) rootView.findViewById(R.id.geo_desc);
        mGeoDescriptionView.setViewVisiblity(View.VISIBLE);
        mBtnGoMaker = rootView.findViewById(R.id.place_mark);
        mRuntimeParkAds = rootView.findViewById(R.id.runtimepark_ads);
        mPlaceMarkerView = rootView.findViewById(R.id.bg_of_location_note);

        mPtrFrame = (PtrClassicFrameLayout) mRootView.findViewById(R.id.rotate_header_list_view_frame);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // Resistance 1.7 makes the pull feel heavier than the finger. A refresh fires once the
        // header is pulled to 1.2 times its height, and the header closes over 200 ms and 1000 ms.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, the previous-page load starts when the finger is released
        // rather than while pulling.
        mPtrFrame.setPullToRefresh(false);
        // Starts disabled; processPageTurn and the scroll listener decide when pulling down is
        // allowed.
        mPtrFrame.setEnabled(false);
        mHeaderRefeshView = new HeaderRefeshView(getActivity());
        mPtrFrame.setHeaderView(mHeaderRefeshView);
        mPtrFrame.addPtrUIHandler(mHeaderRefeshView);
        // Seeds the station page counter from the incoming bean so that station paging continues
        // from the page the caller was on.
        mStationPageNum = mPoiResultBean.getCurPage();
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Lets a pull start only when the list content is at its top, using the library's
                // default test.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // 下拉加载上一页
                onPageLast(mHeaderRefeshView.getPrePage(), mPoiResultBean.getTotalPage());
            }
        });

        mBtnGoMaker.setOnClickListener(this);
        // Runs before initPoiList, which is possible because the list view and header view already
        // exist at this point.
        processPageTurn();

        initTitleBar();
        initPoiList();
        // Draws the rows that came in the arguments. mPoiList may be null here, which passes null
        // POIs.
        notifySearchResultChanged(mPoiList == null ? null : mPoiList.toArray(), mBusArr);
        initClassfyWord();
        initGeoDesc();
        // The list's own pull-refresh stays off because the frame above handles pulling down.
        // Load-more at the bottom stays on and requests the next page.
        mPoiListView.setPullRefreshEnable(false);
        mPoiListView.setPullLoadEnable(true);
        // Both the header and the footer get the page numbers whatever processPageTurn decided, so
        // getPrePage and getNextPage have values to read.
        mHeaderRefeshView.setPageNum(mPoiResultBean.getCurPage(),mPoiResultBean.getTotalPage());
        mPoiListView.setPageNum(mPoiResultBean.getCurPage(),mPoiResultBean.getTotalPage());
        mPoiListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // getNextPage is read from the footer, which setPageNum keeps in step with the
                // bean.
                onPageNext(mPoiListView.getNextPage(), mPoiResultBean.getTotalPage());
            }
        });

        // The frame is enabled only when row 0 is flush with the top. For example, on page 3
        // scrolled to the top, pulling down calls onPageLast with the header's previous page; on
        // page 1 the frame stays disabled.
        mPoiListView.setOnScrollListener(new XListView.OnXScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView displayer, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (displayer.getFirstVisiblePosition() == 0 &&
                            displayer.getChildAt(0).getTop() == 0) {
                        if(mPoiResultBean.getCurPage() != 1) {
                            mPtrFrame.setEnabled(true);
                        }
                    } else {
                        mPtrFrame.setEnabled(false);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // During scrolling, the frame is disabled as soon as row 0 is missing or moves
                // even slightly off the top, so a pull in mid-list scrolls the list instead of
                // loading a page.
                if (firstVisibleItem == 0) {
                    View firstVisibleItemView = mPoiListView.getChildAt(0);
                    if (null == firstVisibleItemView || firstVisibleItemView.getTop() != 0) {
                        mPtrFrame.setEnabled(false);
                    } else {
                        if(mPoiResultBean.getCurPage() != 1) {
                            mPtrFrame.setEnabled(true);
                        }
                    }
                }
            }


            @Override
            public void onXScrolling(View view) {

            }
        });
        // The order flow gets this fragment as its IOrderNotifier; when it finishes, onFinished
        // calls processRuntimePark again.
        mRuntimeParkAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RuntimeParkOrderLogic.newInstance(getActivity()).goOrder(BusResultFragment.this);
            }
        });

    }

    /**
     * Turns the frame on and then adjusts it. For example, with total 5, current 1 and params
     * present, page numbers are set and the frame is turned off because the page is 1. With total
     * 0 or no params, both load-more and the frame are turned off. Load-more is never turned back
     * on here.
     */
    private void processPageTurn() {
        mPageTurnView.setOnPageTurnListener(this);
        mPtrFrame.setEnabled(true);
        if (mPoiResultBean.getTotalPage() >= 1 && mCurrentSearchParams != null) {
            setPageNum(mPoiResultBean.getCurPage(), mPoiResultBean.getTotalPage());
        }else{
            mPoiListView.setPullLoadEnable(false);
            mPtrFrame.setEnabled(false);
        }
        if(mPoiResultBean.getCurPage() == 1){
            mPtrFrame.setEnabled(false);
        }

    }

    /**
     * Keeps the pull-down header, which supplies the previous page, and the list footer, which
     * supplies the next page, at the same current and total page.
     */
    public void setPageNum(int current, int total) {
        mHeaderRefeshView.setPageNum(current, total);
        mPoiListView.setPageNum(current, total);
    }



    /**
     * My-place results get the fixed description. Otherwise, when params exist, the description
     * combines the around name, the GPS position and the search's geo object. With neither,
     * nothing is set.
     */
    private void initGeoDesc() {
        if (mPoiResultBean.isMyPlace()) {
            mGeoDescriptionView.setGeoMyPlaceDescription();
        } else if (mCurrentSearchParams != null) {
            Location location = GpsController.instance().getLocation();
            mGeoDescriptionView.setGeoDescription(mPoiResultBean.getAroundName(),
                    new LatLng(location.getLatitude(), location.getLongitude()),
                    mCurrentSearchParams.getGeoObj(), mPoiResultBean.isAutoMixPlace());
        }
    }

    private void initTitleBar() {
        mTitleBar.setTitleName(mTitle);
        mTitleBar.setOnPoiResultInterActListener(this);
        mTitleBar.setMapBtnVisible(true);

        // Bus mode hides the map button; notifySearchResultChanged shows it again as soon as POIs
        // arrive.
        if (mIsBusPage) {
            mTitleBar.setMapBtnVisible(false);
        }

    }

    /**
     * The adapter starts with no data. The distance label reads "from search point" only for a
     * round search whose bean is not from 6; otherwise it reads "from current position". Bus rows
     * are set before station and POI rows.
     */
    private void initPoiList() {
        mPoiLayoutManager = new LinearLayoutManager(
                getActivity(), LinearLayoutManager.VERTICAL, false);
        mPoiAdapter = new BusItemAdapter(null);
        if (mPoiResultBean.getFrom() != 6
                && isRoundSearchChaMa()) {
            mPoiAdapter.setDisDesc(getResources().getString(
                    R.string.poi_dis_from_searchpt));
        } else {
            mPoiAdapter.setDisDesc(getResources().getString(
                    R.string.poi_dis_from_curpos));
        }
        mPoiAdapter.setPoiItemInteractListenner(this);
        mPoiAdapter.setBusInterActListenner(this);
        mPoiListView.setAdapter(mPoiAdapter);
        initBusList();
        initStation();
    }

    private void initStation() {
        // Gives the adapter both the POI and station arrays, with null for any list that is
        // absent.
        mPoiAdapter.notifyPoisDataChanged(mPoiList == null ? null : mPoiList.toArray(),
                mStationList != null ? mStationList.toArray() : null);
    }

    private void initBusList() {
        // The real-time support request is sent at most until a reply has been parsed, because
        // solveResponse sets isRequestedRunTimeBus. The buses are shown straight away without
        // waiting for it.
        if (mBusArr != null && mBusArr.length > 0) {
            if (!isRequestedRunTimeBus) {
                requestRuntimeBusLine(mBusArr);
            }
            mPoiAdapter.notifyBusDataChanged(mBusArr);
        }
    }

    /**
     * Adds one page of results to the lists and redraws. Bus data is replaced with the given array
     * even when there are no POIs. Runtime park handling runs only for the POI list.
     */
    private void notifySearchResultChanged(POI[] ps, Bus[] bus) {
        if (ps != null && ps.length > 0) {
            byte from = mPoiResultBean.getFrom();
            // In station mode mPoiList is dropped and the POIs are added to mStationList, creating
            // it if needed. In every other mode they are added to mPoiList, which must already
            // exist.
            if ( from== 8) {// 站点列表数据
                if (mPoiList != null) {
                    mPoiList = null;
                }
                if(mStationList == null) {
                    mStationList = new PoiList(ps);
                }else {
                    mStationList.addPoiArray(ps, true);
                }
                mIsStationPage = true;
            } else{
                mPoiList.addPoiArray(ps, true);
            }
            // Scrolls back to the first row so that a newly loaded page starts at its top.
            mPoiListView.smoothScrollToPosition(0);
            mPoiAdapter.notifyPoisDataChanged(mPoiList == null ? null : mPoiList.toArray(), mStationList != null ? mStationList.toArray() : null);
            if(mPoiList != null) {
                processRuntimePark(mPoiList);
            }
            mTitleBar.setMapBtnVisible(true);
            mPlaceMarkerView.setVisibility(View.GONE);
        } else {
            mPlaceMarkerView.setVisibility(View.GONE);
        }
        mBusArr = bus;

        mPoiAdapter.notifyBusDataChanged(mBusArr);
    }

    /**
     * Clears earlier runtime park tasks and returns if no POI supports runtime park. If the order
     * status has not been requested yet, it requests it and stops; notifierOrderStatusChanged
     * later runs this method again. Once the status is known, the ads banner shows only when there
     * is no order, the adapter gets the flag on the UI thread, and live park info is registered
     * only when an order exists.
     */
    private void processRuntimePark(PoiList pois) {
        if(pois == null){
            return;
        }
        // Runs first so that a list being replaced never keeps tasks for POIs that are no longer
        // shown.
        mRuntimeParkTask.unRegisterAllTasks();
        boolean isHasRuntimePark = false;
        for (POI poi : pois) {
            if (poi.hasRuntimePark()) {
                isHasRuntimePark = true;
                break;
            }
        }
        if (!isHasRuntimePark) {
            return;
        }
        RuntimeParkOrderStatus orderLogic = RuntimeParkOrderStatus.instance();
        if (!orderLogic.isRequested()) {
            orderLogic.requestOrderStatus();
            return;
        }
        final boolean isOrder = orderLogic.isOrdered();
        mRuntimeParkAds.setVisibility(isOrder ? View.GONE : View.VISIBLE);
        postUIThreadRunnable(new Runnable() {
            @Override
            public void run() {
                mPoiAdapter.notifyRuntimeeParkerOrderChanged(isOrder);
            }
        });
        if (!isOrder) {
            return;
        }

        if (isHasRuntimePark) {
            POI[] poiArray = pois.toArray();
            // Each live-info reply is handed to the adapter on the UI thread, as POI rows with
            // null stations.
            mRuntimeParkTask.registerRuntimeParkInfoTask(poiArray,
                    new RuntimeParkTaskManager.RuntimeParkInfoPoiListTrigger(poiArray) {
                        @Override
                        public void onPoiListRuntimeParkInfoRecieved(final POI[] pois) {
                            postUIThreadRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    mPoiAdapter.notifyPoisDataChanged(pois, null);
                                }
                            });
                        }
                    }, false);
        }
    }

    public void goPlaceMarker() {
        // Needs at least one POI. It forces a login, and both login callbacks are empty, so
        // nothing else happens here after the login.
        if (mPoiList != null && mPoiList.size() > 0) {
            CMLoginManager.instance().forceLogin(new LoginListener() {

                @Override
                public void onLoginSuccess() {
                }

                @Override
                public void onLoginFailed(LogInStatus logInStatus) {

                }
            });

        }
    }

    /**
     * For the custom value "ATTEND:1" the classify button gets a fixed label and no click action,
     * and only the sort options are built, by passing the custom string to classifyWord. For any
     * other keyword, classifyWord decides. The classify layout is shown and the sort button wired
     * only when classification succeeds.
     */
    private void initClassfyWord() {
        if (mOriginSearchParams != null) {
            boolean isBusService = "ATTEND:1".
                    equals(mOriginSearchParams.getCustom());
            // The || short-circuits, so for the custom value classifyWord is not run on the
            // keyword; the next branch runs it on the custom string instead.
            boolean isClassfyWord = isBusService || classifyWord(mOriginSearchParams.getKeyword());
            String defClassfy = mOriginSearchParams.getKeyword();
            if(isBusService){
                classifyWord(mOriginSearchParams.getCustom());
                defClassfy = "洗车场";
            }

            if (isClassfyWord) {
                mClassifyLayout.setVisibility(View.VISIBLE);
                mBtnClassify.setText(defClassfy);
            }
            if (isClassfyWord) {
                if(!isBusService){
                    mBtnClassify.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mClassifyDialog.show();
                        }
                    });
                }

                mBtnSort.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Recomputes mSortIndex from the button's current text and rebuilds the
                        // dialog, so the checked row follows the last choice.
                        setSortType(mOptionArray);
                        mSortDialog = buildSortDialog(mOptionArray, mSortIndex);
                        mSortDialog.show();
                    }
                });
            }
        }
    }

    /**
     * For a keyword it finds the top category and its second-level list, and gives up with false
     * if either is empty. It builds the classify dialog and finds the keyword's row, which is -1
     * if absent. Example: if the keyword is the list's third entry, index 2 makes getSortOptions
     * use that entry. At index 0 or -1 it uses the top category.
     */
    public boolean classifyWord(String keyword) {
        if ("ATTEND:1"
                .equals(keyword)) {
            String[] options = getSortOptions(keyword, 0, null, null);
            mOptionArray = options;
            setSortType(options);
            mSortDialog = buildSortDialog(options, mSortIndex);
            return true;
        }
        String topClassify = getTypeFromTypeLists(keyword);

        if (topClassify == null || topClassify.equals("")) {
            return false;
        }else{
            mTopClassifyStr = topClassify;
        }
        String[] options = getTypeLists(topClassify);
        if (options != null && options.length > 0) {
            mClassifyDialog = buildClassifyDialog(options);
            mStrClassify = topClassify;
            mLastSelectedClassifyIndex = getIndexForArray(keyword,options);
        }else{
            return false;
        }

        options = getSortOptions(keyword, mLastSelectedClassifyIndex,
                options,mTopClassifyStr);
        mOptionArray = options;
        setSortType(options);
        mSortDialog = buildSortDialog(options, mSortIndex);

        return true;
    }

    /**
     * The default-sort text selects 0. Any matching option then overrides that, and the last match
     * wins. If nothing matches, mSortIndex keeps its previous value.
     */
    private void setSortType(String[] options) {
        int length = options.length;
        String text = mBtnSort.getText().toString();
        if (text.equals("默认排序")) {
            mSortIndex = 0;
        }
        for (int i = 0; i < length; i++) {
            if (text.equals(options[i])) {
                mSortIndex = i;
            }
        }
    }

    private String getTypeFromTypeLists(String keyword) {
        return ClassifyWordHelper.getTopTypeClass(getActivity(), keyword);
    }
    /**
     * Returns the first exact match, or -1 if there is none; aim must not be null.
     */
    private int getIndexForArray(String aim,String[] arrays){
        int len = arrays.length;
        for(int i = 0 ; i < len ; i++ ){
            if(aim.equals(arrays[i])){
                return i;
            }
        }
        return -1;
    }

    private String[] getTypeLists(String typeClass) {
        return ClassifyWordHelper.getSecondTypeClass(getActivity(),
                typeClass);
    }

    /**
     * Row 0 searches with the top category string rather than the row's label; every other row
     * searches with its own label. The chosen row is remembered in mLastSelectedClassifyIndex.
     */
    private Dialog buildClassifyDialog(final String[] words) {
        return CmccListDialogBuilder.buildeSimpleListDialog(getActivity(),
                R.string.choose_catagories, words,
                new CustomSimpleListDialog.OnDialogListItemClicked() {

                    @Override
                    public boolean onItemClicked(
                            DialogInterface dialog,
                            AdapterView<?> parent, View clickedView, final int position,
                            long id) {
                        mLastSelectedClassifyIndex = position;
                        String keyword = words[position];
                        if (position == 0) {
                            keyword = mTopClassifyStr;
                        }
                        startClassfySearch(keyword);
                        return false;
                    }
                });
    }

    /**
     * The sort labels currently offered; both the sort button and setSortType read them.
     */
    private String[] mOptionArray;
    private Dialog mClassifyDialog = null;
    private Dialog mSortDialog = null;
    /**
     * The row checked when the sort dialog opens, kept by setSortType.
     */
    private int mSortIndex = 0;

    /**
     * A picked label is turned into the server sort field by parseOption, for example "好评优先" gives
     * 3. The button text and mSortOption are updated before the search starts, because
     * validateResult reads mSortOption when the results arrive.
     */
    private Dialog buildSortDialog(final String[] options, final int defaultSelectionIndex) {
        return CmccListDialogBuilder
                .buildeSortSimpleListDialog(getActivity(),
                        R.string.choose_sort_option, options,
                        defaultSelectionIndex,
                        new CustomSimpleListDialog.OnDialogListItemClicked() {

                            @Override
                            public boolean onItemClicked(
                                    DialogInterface dialog,
                                    AdapterView<?> parent, View clickedView, int position,
                                    long id) {
                                int index = parseOption(options[position]);
                                mBtnSort.setText(options[position]);

                                mSortOption = options[position];
                                startSortSearch(index, options[position]);
                                return false;
                            }
                        });
    }

    private Handler mhandler = new Handler();
    /**
     * Holds the sort-result dialog built in showResultDialog.
     */
    CustomSimpleDialog mCustomSimpleDialog;

    /**
     * Only mCurrentSearchParams changes; mOriginSearchParams keeps the original keyword.
     */
    private void startClassfySearch(String keyword) {
        mBtnClassify.setText(keyword);
        mCurrentSearchParams.setKeyword(keyword);
        startSearchByParams(mCurrentSearchParams);
    }

    /**
     * Sets the sort field in the current params, searches again, and sends a search track with
     * code 0x0003 and the chosen label.
     */
    private void startSortSearch(int sortType, String sortField) {
        mCurrentSearchParams.setSortFiels(sortType);
        startSearchByParams(mCurrentSearchParams);
        UserTrack.getInstance().searchTrack(mCurrentSearchParams.getKeyword(), 0x0003,
                mCurrentSearchParams.getKeyword(),
                1,
                mCurrentSearchParams.getCustom(), sortField, "");

    }

    /**
     * The results come back to mPoiResultSearchListener and from there to validateResult.
     */
    private void startSearchByParams(SearchParams params) {
        ChaMaUtil.instance().monEvent(getActivity(), "SBC", "一框搜", "", "",
                "", "", "", "");
        mSearchNetWork = new GroupPoiSearchBuilder(getContext())
                .useParams(params)
                .build();
        mSearchNetWork.request(mPoiResultSearchListener);
    }

    /**
     * Any search still running is aborted first. The new request is built from only the keyword
     * and city code, even though both are also written into mCurrentSearchParams.
     */
    private void startOneboxSearch(String keyword, String cityCode) {
        mCurrentSearchParams.setCityCode(cityCode);
        mCurrentSearchParams.setKeyword(keyword);
        if (null != mSearchNetWork && !mSearchNetWork.isAborted()) {
            mSearchNetWork.abort();
        }
        ChaMaUtil.instance().monEvent(getActivity(), "SBC", "一框搜", "", "",
                "", "", "", "");
        mSearchNetWork = new GroupPoiSearchBuilder(getContext())
                .setKeyword(keyword)
                .setCitycode(cityCode)
                .build();
        mSearchNetWork.request(mPoiResultSearchListener);
    }

    /**
     * Returns the sort labels for a category. "ATTEND:1" gets two fixed labels. The base list has
     * four labels; for "宾馆酒店" it becomes six, with the booking label second and the star label
     * last. The list is returned when optionStr matches a food, holiday or transport resource
     * label; the view-spot label gets four fixed labels; anything else gets only "离我最近".
     */
    private String[] getSortOptions(String keyword, int optionIndex,
                                    String[] options, String optionStr) {
        if ("ATTEND:1"
                .equals(keyword)) {
            return new String[]{
                    "离我最近",
                    "好评优先",
            };
        }
        // With index 0 the caller's optionStr is used unchanged, so it must be non-null;
        // classifyWord passes the top category.
        if (optionIndex > 0) {
            optionStr = options[optionIndex];
        }
        List<String> listtmp = new ArrayList<String>();
        listtmp.add("离我最近");
        listtmp.add("好评优先");
        listtmp.add("人均消费由低到高");
        listtmp.add("人均消费由高到低");
        if ("宾馆酒店".equals(keyword)) {
            listtmp.add(1, "有预订服务优先");
            listtmp.add("星级排序");
        }
        int[] cmccFood = {
                R.string.food,
                R.string.hotel,
                R.string.entertainment,
                R.string.shopping,
                R.string.micro_living,
                R.string.beauty_salon,
                R.string.photography,
                R.string.medical_care,
                R.string.pet_hospital,
        };
        // The size is taken after the hotel inserts, so the returned array always holds every
        // label in the list.
        int list_length = listtmp.size();
        for (int i = 0; i < cmccFood.length; i++) {
            if (optionStr.equals(getResources().getString(cmccFood[i]))) {
                return listtmp.toArray(new String[list_length]);
            }
        }
        int[] cmccFood_bookmoney = {
                R.string.holiday_village,
        };
        for (int i = 0; i < cmccFood_bookmoney.length; i++) {
            if (optionStr.equals(getResources().getString(cmccFood_bookmoney[i]))) {
                return listtmp.toArray(new String[list_length]);
            }
        }

        int[] cmccTransPort = {
                R.string.tour,
                R.string.driving,
                R.string.car_wash,
                R.string.garage,
                R.string.four_s_shop,
                R.string.auto_part_city,
                R.string.driving_school,
                R.string.car_rental,
        };
        for (int i = 0; i < cmccTransPort.length; i++) {
            if (optionStr.equals(getResources().getString(cmccTransPort[i]))) {
                return listtmp.toArray(new String[list_length]);
            }
        }

        int[] cmccViewSpot = {
                R.string.view_spot
        };
        for (int i = 0; i < cmccViewSpot.length; i++) {
            if (optionStr.equals(getResources().getString(cmccViewSpot[i]))) {
                return new String[]{"离我最近","有导游服务优先","有订票服务优先","好评优先"};
            }
        }

        return (new String[]{"离我最近"});
    }

    /**
     * The returned index is the server's sort field (see SORT_OPTIONS). A label that is not in the
     * table maps to 0.
     */
    private int parseOption(String option) {
        for (int i = 0; i < SORT_OPTIONS.length; i++) {
            if (option.equals(SORT_OPTIONS[i])) {
                return i;
            }
        }
        return 0;
    }


    @Override
    public void onPoibus(Bus[] buses, int position) {
        goFragment(MapBusFragment.newInstance(buses[position], -1), "MapBusFragment", "MapBusFragment");
    }

    @Override
    public void onLoadMoreBus() {
        mIsBusPage = true;
        mIsStationPage = false;
        mTitle = getResources().getString(R.string.bus_route);
        mTitleBar.setTitleName(mTitle);
        mBusPageNum = 1;
        requestBusRoute(mCurrentSearchParams.getCityCode(),mBusPageNum);
    }
    @Override
    public void onLoadMoreStation() {
        mIsStationPage = true;
        mIsBusPage = false;
        mStationPageNum = 1;
        mTitle = getResources().getString(R.string.bus_route_station);
        mTitleBar.setTitleName(mTitle);
        requestBusStation(mCurrentSearchParams.getCityCode(),mStationPageNum,10);
    }

    /**
     * Current bus page; page turns step it by one before calling requestBusRoute.
     */
    private int mBusPageNum = 1;
    /**
     * Shared by the bus and station requests; onUIStart replaces it and onUIEnd dismisses
     * whichever dialog is current.
     */
    private CustomWaitingDialog mWaitDialog;

    /**
     * Asks for bus routes within range 100 of the search's geo object, for the given batch and
     * city, with callbacks on the main looper. On success it sorts the routes, rewrites the bean's
     * pages, shows the buses at the top and updates the page controls. A null or empty reply, or
     * an error, shows a toast and leaves the list as it was.
     */
    private void requestBusRoute(String cityCode,int page) {
        new GetAroundBusRouteRequestBuilder(getActivity())
                .setRange(100)
                .setMc(mCurrentSearchParams.getGeoObj())
                .setBatch(page)
                .setCityCode(cityCode)
                .setResData(1)
                .build()
                .request(new ApHandlerListener<Context, BusRouteBean>(getContext()) {
                    @Override
                    public void onUIStart() {
                        mWaitDialog = null;
                        if (null == mWaitDialog) {
                            mWaitDialog = CmccWaitingDialogBuilder
                                    .buildWaitingDialog(
                                            getActivity(),
                                            R.string.sns_loading_text,
                                            true,
                                            new DialogInterface.OnCancelListener() {

                                                @Override
                                                public void onCancel(
                                                        DialogInterface dialog) {
                                                }

                                            });
                            mWaitDialog.setCanceledOnTouchOutside(false);
                            mWaitDialog.setCancelable(true);
                        }
                        mWaitDialog.show();

                    }

                    @Override
                    public void onUIFinished(final HttpResponseAp<BusRouteBean> response) {
                        if (response != null) {
                            BusRouteBean busRouteBean = response.getInput();
                            if (busRouteBean != null && busRouteBean.count > 0) {
                                Bus[] buses = busRouteBean.parse2Bus();

                                // Arrays.asList is backed by the array, so sorting the list
                                // reorders buses itself. toArray then copies into that same array
                                // and returns it.
                                List<Bus> busList = Arrays.asList(buses);
                                // 线路名以数字开头时按数字从小到大排序
                                Collections.sort(busList, new Comparator<Bus>() {
                                    @Override
                                    public int compare(Bus lhs, Bus rhs) {
                                        int lhsNum = busRouteNumber(lhs.key_name);
                                        int rhsNum = busRouteNumber(rhs.key_name);
                                        if (lhsNum >= 0 && rhsNum >= 0) {
                                            if (lhsNum > rhsNum) {
                                                return 1;
                                            } else if (lhsNum < rhsNum) {
                                                return -1;
                                            } else {
                                                return 0;
                                            }
                                        } else if (lhsNum >= 0) {
                                            return -1;
                                        } else if (rhsNum >= 0) {
                                            return 1;
                                        } else {
                                            return 0;
                                        }
                                    }
                                });
                                buses = busList.toArray(buses);

                                // Example: count 23 gives 23 % 10 = 3, so 2 + 1 = 3 pages; count
                                // 20 gives exactly 2.
                                mBusTotalPageNum = busRouteBean.count%10 == 0 ? busRouteBean.count/10 : busRouteBean.count/10 + 1;
                                mPoiResultBean.setCurPage(mBusPageNum);
                                mPoiResultBean.setTotalPage(mBusTotalPageNum);
                                mBusArr = buses;
                                mPoiAdapter.notifyBusDataChanged(mBusArr);
                                mPoiListView.smoothScrollToPosition(0);
                                processPageTurn();


                            } else {
                                Toast.makeText(getActivity(), R.string.not_find_result, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), R.string.not_find_result, Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onUIEnd() {
                        if (null != mWaitDialog) {
                            mWaitDialog.dismiss();
                        }
                    }

                    @Override
                    public void onUIError(Exception e, int code) {
                        Toast.makeText(getActivity(), R.string.not_find_result, Toast.LENGTH_SHORT).show();
                    }

                },Looper.getMainLooper());

    }

    /**
     * Returns the digits before the first "路" as a number, for example "31路" gives 31. It returns
     * -1 when "路" is missing or first, or when any non-digit comes before it. A digit run too long
     * for an int makes parseInt throw NumberFormatException.
     */
    private static int busRouteNumber(String name) {
        int end = name.indexOf("路");
        if (end > 0 && Pattern.matches("^[0-9]+$", name.substring(0, end))) {
            return Integer.parseInt(name.substring(0, end));
        }
        return -1;
    }

    /**
     * Searches stations by the current keyword near getGeoL. number 2 is the preview asked for on
     * page 1 of a POI search: it adds up to two stations beside the POIs without touching paging
     * or mStationList. Any other number is a full page that replaces mStationList, shows only
     * stations and updates the page controls.
     */
    private void requestBusStation(String cityCode,int page,final int number) {
        final GetStationByNameRequester requester = (GetStationByNameRequester) new GetStationByNameRequestBuilder(getActivity())
                .setStationName(mCurrentSearchParams.getKeyword())
                .setMc(mCurrentSearchParams.getGeoL())
                .setBatch(page)
                .setNumber(number)
                .setCityCode(cityCode)
                .build();
        requester.request(new ApHandlerListener<Context, BusStationBean>(getContext()) {
            @Override
            public void onUIStart() {
                mWaitDialog = null;
                if (null == mWaitDialog) {
                    mWaitDialog = CmccWaitingDialogBuilder
                            .buildWaitingDialog(
                                    getActivity(),
                                    R.string.sns_loading_text,
                                    true,
                                    new DialogInterface.OnCancelListener() {

                                        @Override
                                        public void onCancel(
                                                DialogInterface dialog) {
                                            // Cancelling the waiting dialog aborts this station
                                            // request.
                                            requester.abort();
                                        }

                                    });
                    mWaitDialog.setCanceledOnTouchOutside(false);
                    mWaitDialog.setCancelable(true);
                }
                mWaitDialog.show();

            }

            @Override
            public void onUIFinished(final HttpResponseAp<BusStationBean> response) {
                if (response != null) {
                    BusStationBean stationBean = response.getInput();
                    if (stationBean != null && stationBean.count > 0) {
                        POI[] pois = BusTransUtil.station2POI(getActivity(),stationBean.stations);
                        // Null bus data goes to the adapter before the stations are shown.
                        mPoiAdapter.notifyBusDataChanged(null);
                        if(number == 2){
                            mPoiAdapter.notifyPoisDataChanged(mPoiList == null ? null : mPoiList.toArray(), pois);
                        }else {

                            // Same rounding up as the bus pages, for example count 11 gives 2
                            // pages.
                            mStationTotalPageNum = stationBean.count%10 == 0 ?
                                    stationBean.count/10 : stationBean.count/10 + 1;

                            mPoiResultBean.setCurPage(mStationPageNum);
                            mPoiResultBean.setTotalPage(mStationTotalPageNum);
                            mStationList = new PoiList(pois);
                            mPoiAdapter.notifyPoisDataChanged(null, pois);
                            processPageTurn();
                        }
                        mPoiListView.smoothScrollToPosition(0);


                    } else {
                        Toast.makeText(getActivity(), R.string.not_find_result, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.not_find_result, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onUIEnd() {
                if (null != mWaitDialog) {
                    mWaitDialog.dismiss();
                }
            }

            @Override
            public void onUIError(Exception e, int code) {
                Toast.makeText(getActivity(), R.string.not_find_result, Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onPageLast(int pages, int totalPage) {
        mPtrFrame.refreshComplete();
        mPoiListView.stopLoadMore();
        mStationList = null;
        mCurrentSearchParams.setPage(pages);
        if(mIsBusPage){
            requestBusRoute(mCurrentSearchParams.getCityCode(),--mBusPageNum);
        }else if(mIsStationPage) {
            requestBusStation(mCurrentSearchParams.getCityCode(),--mStationPageNum,10);
        }else {
            ChaMaUtil.instance().monEvent(getActivity(), "SBC", "一框搜", "", "",
                    "", "", "", "");
            mSearchNetWork = new GroupPoiSearchBuilder(getContext()).useParams(mCurrentSearchParams).build();
            mSearchNetWork.request(mPoiResultSearchListener);
        }
    }

    @Override
    public void onPageNext(int pages, int totalPage) {
        mPtrFrame.refreshComplete();
        mPoiListView.stopLoadMore();
        mStationList = null;
        mCurrentSearchParams.setPage(pages);
        if(mIsBusPage){
            requestBusRoute(mCurrentSearchParams.getCityCode(),++mBusPageNum);
        }else if(mIsStationPage) {
            requestBusStation(mCurrentSearchParams.getCityCode(),++mStationPageNum,10);
        }else {
            ChaMaUtil.instance().monEvent(getActivity(), "SBC", "一框搜", "", "",
                    "", "", "", "");
            mSearchNetWork = new GroupPoiSearchBuilder(getContext()).useParams(mCurrentSearchParams).build();
            mSearchNetWork.request(mPoiResultSearchListener);
        }
    }
    // 网络请求类
    private GroupPoiSearchRequester mSearchNetWork = null;

    private Button mBtnClassify = null;

    private View mBtnGoMaker = null;
    private GeoDescriptionView mGeoDescriptionView = null;

    private Button mBtnSort = null;
    /**
     * Stays -1 until classifyWord finds the keyword in the second-level list, and is updated by
     * each classify dialog pick.
     */
    private int mLastSelectedClassifyIndex = -1;
    private String mStrClassify = "";
    private PoiResultTitleBar mTitleBar = null;
    private XListView mPoiListView = null;
    private RecyclerView.LayoutManager mPoiLayoutManager = null;
    /**
     * Shows bus, station and POI rows together; every data change in this class goes through its
     * notify methods.
     */
    private BusItemAdapter mPoiAdapter = null;

    private View mRuntimeParkAds = null;
    private ViewGroup mClassifyLayout = null;
    private PageTurnView mPageTurnView = null;
    // 搜索监听器
    private OnPoiResultSearchListener mPoiResultSearchListener = null;

    private String mTitle = null;

    /**
     * Every task is dropped at the start of processRuntimePark and in onStop.
     */
    private RuntimeParkTaskManager mRuntimeParkTask = RuntimeParkTaskManager.newInstance();

    /**
     * Copy of the incoming params made in handleArguments; the detail page and suggestion searches
     * use it.
     */
    private SearchParams mOriginSearchParams = null;
    /**
     * Mutated by classify, sort, paging and city changes, and reused for each new POI search.
     */
    private SearchParams mCurrentSearchParams = null;
    private PoiList mPoiList = null;
    /**
     * Replaced by the argument bean when one is present. Its current and total page are rewritten
     * by every bus, station and POI response.
     */
    private PoiResultBean mPoiResultBean = new PoiResultBean();
    private Bus[] mBusArr = null;
    /**
     * Cleared at each page turn, then rebuilt by requestBusStation or by notifySearchResultChanged
     * when the bean's from value is 8.
     */
    private PoiList mStationList = null;

    /**
     * Connects GroupPoiSearchRequester to this fragment: cancelling aborts mSearchNetWork, and
     * suggestion or city picks start a new onebox search. It reports cancelable as true and
     * cancel-outside as false to its base class.
     */
    class OnPoiResultSearchListener extends OnPoiSearchResultWithUiListenner
    {

        @Override
        public void onCancelSearch() {
            if (null != mSearchNetWork
                    && ! mSearchNetWork.isAborted()) {
                mSearchNetWork.abort();
            }

        }

        @Override
        public boolean isCancelAble() {
            return true;
        }

        @Override
        public boolean isCancelOutSide() {
            return false;
        }

        public OnPoiResultSearchListener(Context context) {
            super(context);
        }

        @Override
        public void onPoiReceived(POI[] posArray, Bus[] buses, GroupPoiResultBean resultBean) {
            if( (posArray == null ||posArray.length == 0)
                    && (buses == null || buses.length == 0)){
                    Toast.makeText(getActivity(), R.string.not_find_result, Toast.LENGTH_SHORT).show();
            }else{
                validateResult(posArray,buses,resultBean);
            }

        }

        @Override
        public void onCitySelected(CitySuggestion suggestion) {
            startOneboxSearch(mCurrentSearchParams.getKeyword(), suggestion.citycode);
        }

        @Override
        public void onSuggestWordSelected(String newSearch) {
            startOneboxSearch(newSearch, mOriginSearchParams.getCityCode());
        }
    }

    @Override
    protected boolean isRecreateView() {
        return false;
    }

    @Override
    public void onFinished(ResultCode resultCode) {
        processRuntimePark(mPoiList);
    }


    @Override
    public void notifierOrderStatusChanged(boolean isOrder) {
        processRuntimePark(mPoiList);
    }

    @Override
    public void onCanceled() {
    }

    @Override
    public void onIOException(IOException e) {
    }

    @Override
    public void onUnsubscribe(String s) {
    }

    @Override
    public void onStart() {//页面可见时检查通知
        super.onStart();
        // Runs before the notifier is added, so a status that is already known is applied at once.
        processRuntimePark(mPoiList);
        RuntimeParkOrderStatus.instance().addNotifier(this);
    }

    @Override
    public void onStop() {//页面不可见时解除通知注册
        super.onStop();
        mGeoDescriptionView.cancleNetWork();
        if (null != mSearchNetWork && !mSearchNetWork.isAborted()) {
            mSearchNetWork.abort();
        }
        mRuntimeParkTask.unRegisterAllTasks();
        RuntimeParkOrderStatus.instance().removeNotifier(this);
    }

    /**
     * Handles only HttpResponseAp replies whose input is a JSONArray. For each object with both
     * RspCode and KeyName and a RspCode of 0, every bus in mBusArr with that exact name is marked
     * as supporting real-time info. The adapter is then refreshed on the UI thread.
     */
    private void solveResponse(IHttpResponse response) {
        if (response instanceof HttpResponseAp) {
            HttpResponseAp<JSONArray> entry = (HttpResponseAp<JSONArray>) response;
            JSONArray jsonArray = entry.getInput();
            if(jsonArray == null){
                return;
            }

            try {
                int rspCode;
                String keyName;
                // Set before parsing, so a reply whose parsing fails still stops initBusList from
                // asking again.
                isRequestedRunTimeBus = true;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject.has("RspCode") && jsonObject.has("KeyName")) {
                        rspCode = jsonObject.getInt("RspCode");
                        keyName = jsonObject.getString("KeyName");
                        if (rspCode == 0) {
                            for (Bus bus : mBusArr) {
                                if (bus.name.equals(keyName)) {
                                    bus.setSupportRuntime(true);
                                }
                            }
                        }
                    }
                }
                // A JSONException skips the remaining entries and this refresh, leaving the buses
                // already marked.
                postUIThreadRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mPoiAdapter && isRequestedRunTimeBus) {
                            mPoiAdapter.notifyDataSetChanged();
                        }
                    }
                });
            } catch (JSONException e) {
            }

        }
    }

    /**
     * buses must not be empty, because substring(1) drops the leading separator. Example: bus A
     * with stations [x, y] and bus B with none give keyName "A;B" and stationName "y;". The city
     * comes from the first bus whose code is non-empty. Only onTaskDone acts on the reply.
     */
    private void requestRuntimeBusLine(Bus[] buses) {
        StringBuilder keyName = new StringBuilder("");
        StringBuilder stationName = new StringBuilder("");
        String city = new String();
        for (Bus bus : buses) {
            if (city.equals("")) {
                city = bus.cityCode;
            }
            keyName.append(";" + bus.name);
            if (bus.stations.length > 0) {
                stationName.append(";" + bus.stations[bus.stations.length - 1]);
            } else {
                stationName.append(";");
            }
        }
        String tempKeyName = keyName.substring(1);
        String tempStationName = stationName.substring(1);
        Map<String, String> map = new HashMap<String, String>();
        map.put("city", city);
        map.put("keyName", tempKeyName);
        map.put("stationName", tempStationName);
        map.put("serviceType", "0");
        GetRealInfoByLineSationRequester getRealInfoByLineSationRequester = new GetRealInfoByLineSationRequester(getActivity(), map);
        RequestTaskDeque.getNewInstance().registerTaskOnce(getRealInfoByLineSationRequester, new RequestTaskListenner() {
            @Override
            public void onTaskDone(IHttpTask task, IHttpResponse response) {
                solveResponse(response);
            }

            @Override
            public void onException(IHttpTask task, Exception exception, String des) {

            }

            @Override
            public void onTaskQuit(IHttpTask task) {

            }
        });
    }


    @Override
    public int getLayoutResource() {
        return R.layout.fragment_poi_result;
    }

    private void validateResult(final POI[] poisArr, final Bus[] busArr, GroupPoiResultBean resultBean) {
        // The bean takes the server's pages before any check, so the page controls follow this
        // response even when the sort check below withholds the rows.
        mPoiResultBean.setCurPage(resultBean.getCurPage());
        mPoiResultBean.setTotalPage(resultBean.getTotalPage());
        boolean found = false;
        // Only page 1 of a POI search also fetches the two-station preview.
        if(resultBean.getCurPage() == 1){
            requestBusStation(mCurrentSearchParams.getCityCode(),1,2);
        }

        // The default label and "星级排序" show the results at once. Every other label needs at least
        // one POI with the matching field, for example a coupon flag of 1 or a recommendation of
        // at least 1.0. Otherwise the tip dialog appears and the rows are not redrawn. A label in
        // none of these branches does nothing.
        if (mSortOption.equals(SORT_OPTIONS[0])) {
            mSortOption = SORT_OPTIONS[0];
            mBtnSort.setText(mSortOption);
            refreshData(poisArr,busArr);
            return;
        }

        if (mSortOption.equals(SORT_OPTIONS[1])) {
            for (POI ps : poisArr) {
                if (ps.mTuangouflag == 1) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                showResultDialog(R.string.tip_notuangou);
                return;
            }
            refreshData(poisArr,busArr);
            return;
        }
        if (mSortOption.equals(SORT_OPTIONS[2])) {
            for (POI ps : poisArr) {
                if (ps.mCouponflg == 1) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                showResultDialog(R.string.tip_noyouhui);
                return;
            }
            refreshData(poisArr,busArr);
            return;
        }
        if (mSortOption.equals(SORT_OPTIONS[3])) {
            for (POI ps : poisArr) {
                if (ps.mrecommendation >= 1.0f) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                showResultDialog(R.string.tip_nopingjia);
                return;
            }
            refreshData(poisArr,busArr);
            return;
        }
        if (mSortOption.equals(SORT_OPTIONS[4]) || mSortOption.equals(SORT_OPTIONS[5])) {
            for (POI ps : poisArr) {
                if (ps.mPriceaverage > 0) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                showResultDialog(R.string.tip_nojiage);
                return;
            }
            refreshData(poisArr,busArr);
            return;
        }
        if (mSortOption.equals(SORT_OPTIONS[6])) {
            for (POI ps : poisArr) {
                if (ps.mViewPot.isShangMeng() || ps.mViewPot.isBookSupport()) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                showResultDialog(R.string.tip_nodingpiao);
                return;
            }
            refreshData(poisArr,busArr);
            return;
        }
        if (mSortOption.equals(SORT_OPTIONS[7])) {
            for (POI ps : poisArr) {
                if (ps.getReservation().equals("1")) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                showResultDialog(R.string.tip_noyuding);
                return;
            }
            refreshData(poisArr,busArr);
            return;
        }
        if (mSortOption.equals(SORT_OPTIONS[8])) {
            for (POI ps : poisArr) {
                if (ps.mViewPot.isSupportGuide()) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                showResultDialog(R.string.tip_nodaoyou);
                return;
            }
            refreshData(poisArr,busArr);
            return;
        }
        if (mSortOption.equals(SORT_OPTIONS[9])) {
            refreshData(poisArr,busArr);
            return;
        }
    }

    /**
     * Resets the sort to "离我最近" before the dialog shows, so both confirm and cancel search again
     * with parseOption of that label, which is 0.
     */
    private void showResultDialog(int dialogId) {
        mSortOption = SORT_OPTIONS[0];
        mBtnSort.setText(mSortOption);
        mCustomSimpleDialog = CmccDialogBuilder.buildCommonDialog(getActivity(), R.string.Disclaimer, dialogId, R.string.sure, R.string.sns_checkin_ok,
                null,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startSortSearch(parseOption(mSortOption), mSortOption);
                    }
                });
        mCustomSimpleDialog.setCancelText(null);
        mCustomSimpleDialog.setCanceledOnTouchOutside(false);
        mCustomSimpleDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                startSortSearch(parseOption(mSortOption), mSortOption);
                return;
            }
        });
        mCustomSimpleDialog.show();
    }

    /**
     * Redraws the rows first and then the page controls, because processPageTurn reads the bean
     * that the response updated.
     */
    private void refreshData(POI[] poisArr,Bus[] busArr) {

        notifySearchResultChanged(poisArr, busArr);
        processPageTurn();
    }

    /**
     * The answer picks the AHP/AFT or BHP/BFT event codes and, in initPoiList, the distance label.
     */
    private boolean isRoundSearchChaMa(){
        return ChamaHelper.isRoundSearchChaMa(mPoiResultBean);
    }
}
