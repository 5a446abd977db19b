/*
 * Shows a page of place-search results, which may be mixed with bus lines and bus stations, and
 * lets the user page, re-sort, re-classify, or open detail, map, route and around-search pages.
 * The newInstance factories pack arguments that handleArguments unpacks before initView wires the
 * views. notifySearchResultChanged merges result arrays into mPoiList or mStationList and pushes
 * them to PoiItemAdapter. onPageLast and onPageNext pick, by the mIsBusPage and mIsStationPage
 * flags, a bus-route request, an around-station request or a grouped POI search. Grouped search
 * results return through OnPoiResultSearchListener, validateResult and refreshData. mPoiResultBean
 * holds the current page, total pages and origin code, is shared by all these steps and is handed
 * to child pages. Runtime parking info is rebuilt in onStart and on order notifications, and its
 * tasks are dropped in onStop.
 */
package com.bridevex.birdmap.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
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
import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.XListview.XListView;
import com.bridevex.baselib.net.http.impl.IHttpResponse;
import com.bridevex.baselib.net.http.impl.IHttpTask;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.LogInStatus;
import com.bridevex.birdmap.login.LoginListener;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.builder.busroute.GetAroundBusRouteRequestBuilder;
import com.bridevex.birdmap.net.ap.builder.busroute.GetAroundStationRequestBuilder;
import com.bridevex.birdmap.net.ap.builder.busroute.GetStationByNameRequestBuilder;
import com.bridevex.birdmap.net.ap.builder.group_poilist_search.GroupPoiSearchBuilder;
import com.bridevex.birdmap.net.ap.dataentry.busroute.BusRouteBean;
import com.bridevex.birdmap.net.ap.dataentry.busroute.BusStationBean;
import com.bridevex.birdmap.net.ap.dataentry.group_poilist_search.GroupPoiResultBean;
import com.bridevex.birdmap.net.ap.listenner.group_poilist_search.OnPoiSearchResultWithUiListenner;
import com.bridevex.birdmap.net.ap.requester.busroute.GetAroundStationRequester;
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
import com.bridevex.birdmap.ui.adapter.PoiItemAdapter;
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
import com.bridevex.minimap.MapStatic;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoiResultFragment extends BaseFragment implements View.OnClickListener, IOrderNotifier, OrderSync.Notifier ,PageTurnView.OnPageTurnListener,PoiResultTitleBar.OnPoiResultInterActListener,PoiItemAdapter.OnBusInterActListenner,PoiItemAdapter.OnPoiListItemInteractListenner{

    public static final String TAG_FRAGMENT="PoiResultFragment";

    /**
     * Argument keys read back in handleArguments. Each factory sets only some of them, and a
     * missing key leaves the matching field at its default.
     */
    public static final String BUNDLE_TITLE_KEY ="PoiResultFragment.title";
    public static final String BUNDLE_POILIST_KEY ="PoiResultFragment.poilist";
    public static final String BUNDLE_BUS_KEY ="PoiResultFragment.bus";
    public static final String BUNDLE_SEARCHPARAMS="PoiResultFragment.searchparams";
    public static final String BUNDLE_KEY_RESULTBEAN="PoiResultFragment.resultbean";
    public static final String BUNDLE_BUS_STATION="PoiResultFragment.busstation";
    /**
     * Set to true in solveResponse as soon as a realtime-bus reply carries a JSON array.
     * initBusList checks it so the realtime lookup is not sent again.
     */
    private boolean isRequestedRunTimeBus=false;
    /**
     * The position of a label in this array is the sort code sent to the server (see parseOption
     * and startSortSearch). validateResult also picks its match rule by position, so reordering
     * entries changes both the codes and the checks.
     */
    private static final String[] SORT_OPTIONS={"默认排序","团购排序","优惠排序","好评优先","人均消费由低到高","人均消费由高到低","有订票服务优先","有预订服务优先","有导游服务优先","星级排序"};
    /**
     * Label chosen last in the sort dialog. It is written before the search starts, because
     * validateResult reads it when the results come back. It is reset to the first entry when no
     * result fits the chosen order.
     */
    private String mSortOption = SORT_OPTIONS[0];
    private PoiResultTitleBar mTitleBar=null;
    private XListView mPoiListView=null;
    private GeoDescriptionView mGeoDescriptionView =null;

    private View mBtnGoMaker=null;
    private RecyclerView.LayoutManager mPoiLayoutManager=null;
    private PoiItemAdapter mPoiAdapter=null;
    private View mRuntimeParkAds=null;
    private ViewGroup mClassifyLayout=null;
    private Button mBtnClassify=null;
    private Button mBtnSort=null;
    private PageTurnView mPageTurnView=null;

    private String mTitle=null;
    /**
     * Copy taken once from the arguments and never changed afterwards. initClassfyWord uses it to
     * set up classification, and suggestion searches use it for the city code. The current params
     * below are changed in place by classify, sort, paging and onebox searches.
     */
    private SearchParams mOriginSearchParams=null;
    private SearchParams mCurrentSearchParams=null;
    /**
     * Null when the page shows only stations: notifySearchResultChanged clears it for origin code
     * 7, and handleArguments leaves it unset when no list key is present.
     */
    private PoiList mPoiList=null;
    /**
     * Starts as an empty bean and is replaced by the argument bean when that is non-null. The same
     * object is handed to child pages and mutated by the bus and station paging code.
     */
    private PoiResultBean mPoiResultBean=new PoiResultBean();
    private Bus[] mBusArr=null;
    /**
     * Stations shown in the list. It is set to an empty list whenever the station key is present,
     * even when the bean inside is null.
     */
    private PoiList mStationList=null;
    private String mTopClassifyStr="";
    private String mStrClassify="";
    /**
     * Stays -1 until classifyWord finds the keyword in a second-level type list. It becomes the
     * tapped row when the user picks a category.
     */
    private int mLastSelectedClassifyIndex =-1;
    private Dialog mClassifyDialog =null;
    private Dialog mSortDialog=null;

    private Handler mhandler = new Handler();


    /**
     * Row preselected when the sort dialog opens. setSortType derives it from the sort button's
     * text.
     */
    private int mSortIndex=0;
    CustomSimpleDialog mCustomSimpleDialog;

    /**
     * Sort labels that fit the current keyword, as built by getSortOptions in classifyWord. The
     * sort button rebuilds its dialog from this array.
     */
    private String[] mOptionArray;


    private View mPlaceMarkerView;

    private PtrClassicFrameLayout mPtrFrame;
    private HeaderRefeshView mHeaderRefeshView;


    /**
     * True when a non-null station bean arrived in the arguments. On page 1,
     * notifySearchResultChanged then passes stations and POIs to the adapter together.
     */
    private boolean mIsHasBus;
    private BusStationBean mStationBean;

    /**
     * When true, onPageLast and onPageNext page through bus routes with mBusPageNum instead of
     * running a POI search.
     */
    private boolean mIsBusPage;
    private int mBusPageNum;
    /**
     * Page counts are derived as the ceiling of count / 10, for example 23 items give 23/10 + 1 =
     * 3 pages.
     */
    private int mBusTotalPageNum;

    /**
     * When true (and not on a bus page), paging goes to requestAroundStation with mStationPageNum.
     */
    private boolean mIsStationPage;
    private int mStationPageNum;
    private int mStationTotalPageNum;
    private List<BusStationBean.Station> mStations;


    /**
     * Holds the per-POI runtime parking info tasks. All tasks are unregistered before each rebuild
     * and in onStop.
     */
    private RuntimeParkTaskManager mRuntimeParkTask=RuntimeParkTaskManager.newInstance();

    /**
     * Waiting dialog shared by the three bus and station requests. Each request start replaces it,
     * and onEnd dismisses whichever dialog the field points to at that moment.
     */
    private CustomWaitingDialog mWaitDialog;

    /**
     * Last grouped POI search that was sent. onStop and startOneboxSearch abort it if it is still
     * running. startSearchByParams and the paging methods simply overwrite it.
     */
    private GroupPoiSearchRequester mSearchNetWork=null;

    /**
     * Created in initializeView. Every grouped search on this page reports to this one listener.
     */
    private OnPoiResultSearchListener mPoiResultSearchListener=null;

    /**
     * Packs the title, result list and search params, plus a new PoiResultBean carrying the
     * current and total page. The overloads below follow the same pattern and add buses, a station
     * bean, the my-place flag, a center point or an origin code.
     */
    public static PoiResultFragment newInstance(String title, SearchParams params, int curPage, int totalPage, PoiList poiList){
        PoiResultFragment fragment=new PoiResultFragment();
        Bundle bundle=new Bundle();
        bundle.putString(BUNDLE_TITLE_KEY, title);
        bundle.putSerializable(BUNDLE_POILIST_KEY, poiList);
        bundle.putParcelable(BUNDLE_SEARCHPARAMS, params);

        PoiResultBean resultBean=new PoiResultBean();
        resultBean.setCurPage(curPage);
        resultBean.setTotalPage(totalPage);
        bundle.putParcelable(BUNDLE_KEY_RESULTBEAN, resultBean);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Adding the station bean makes handleArguments build mStationList and set mIsHasBus.
     */
    public static PoiResultFragment newInstance(String title, SearchParams params, int curPage, int totalPage, PoiList poiList,BusStationBean busStationBean){
        PoiResultFragment fragment=new PoiResultFragment();
        Bundle bundle=new Bundle();
        bundle.putString(BUNDLE_TITLE_KEY, title);
        bundle.putSerializable(BUNDLE_POILIST_KEY, poiList);
        bundle.putParcelable(BUNDLE_SEARCHPARAMS, params);

        PoiResultBean resultBean=new PoiResultBean();
        resultBean.setCurPage(curPage);
        resultBean.setTotalPage(totalPage);
        bundle.putParcelable(BUNDLE_KEY_RESULTBEAN, resultBean);

        bundle.putSerializable(BUNDLE_BUS_STATION, busStationBean);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The my-place flag makes initGeoDesc show the fixed my-place description instead of a
     * computed one.
     */
    public static PoiResultFragment newInstance(String title, SearchParams params, int curPage, int totalPage, PoiList poiList, boolean isMyPlace){
        PoiResultFragment fragment=new PoiResultFragment();
        Bundle bundle=new Bundle();
        bundle.putString(BUNDLE_TITLE_KEY, title);
        bundle.putSerializable(BUNDLE_POILIST_KEY, poiList);
        bundle.putParcelable(BUNDLE_SEARCHPARAMS, params);

        PoiResultBean resultBean=new PoiResultBean();
        resultBean.setIsMyPlace(isMyPlace);
        resultBean.setCurPage(curPage);
        resultBean.setTotalPage(totalPage);
        bundle.putParcelable(BUNDLE_KEY_RESULTBEAN, resultBean);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Combines buses, the my-place flag and the center point stored in the result bean. A null bus
     * array is still stored, so handleArguments reads back null.
     */
    public static PoiResultFragment newInstance(String title, SearchParams params, int curPage, int totalPage, PoiList poiList,@Nullable Bus[] buss,boolean isMyPlace,GeoPoint roundPoint){
        PoiResultFragment fragment=new PoiResultFragment();
        Bundle bundle=new Bundle();
        bundle.putString(BUNDLE_TITLE_KEY, title);
        bundle.putSerializable(BUNDLE_POILIST_KEY, poiList);
        bundle.putSerializable(BUNDLE_BUS_KEY, buss);
        bundle.putParcelable(BUNDLE_SEARCHPARAMS, params);

        PoiResultBean resultBean=new PoiResultBean();
        resultBean.setCurPage(curPage);
        resultBean.setTotalPage(totalPage);
        resultBean.setIsMyPlace(isMyPlace);
        resultBean.setRoundPoint(roundPoint);
        bundle.putParcelable(BUNDLE_KEY_RESULTBEAN, resultBean);

        fragment.setArguments(bundle);
        return fragment;
    }

    public static PoiResultFragment newInstance(String title, SearchParams params, int curPage, int totalPage, PoiList poiList,@Nullable Bus[] buss){
        PoiResultFragment fragment=new PoiResultFragment();
        Bundle bundle=new Bundle();
        bundle.putString(BUNDLE_TITLE_KEY, title);
        bundle.putSerializable(BUNDLE_POILIST_KEY, poiList);
        bundle.putSerializable(BUNDLE_BUS_KEY, buss);
        bundle.putParcelable(BUNDLE_SEARCHPARAMS, params);

        PoiResultBean resultBean=new PoiResultBean();
        resultBean.setCurPage(curPage);
        resultBean.setTotalPage(totalPage);
        bundle.putParcelable(BUNDLE_KEY_RESULTBEAN, resultBean);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Buses plus a station bean: page 1 then lists stations ahead of the POIs.
     */
    public static PoiResultFragment newInstance(String title, SearchParams params, int curPage, int totalPage, PoiList poiList,@Nullable Bus[] buss,BusStationBean busStationBean){
        PoiResultFragment fragment=new PoiResultFragment();
        Bundle bundle=new Bundle();
        bundle.putString(BUNDLE_TITLE_KEY, title);
        bundle.putSerializable(BUNDLE_POILIST_KEY, poiList);
        bundle.putSerializable(BUNDLE_BUS_KEY, buss);
        bundle.putParcelable(BUNDLE_SEARCHPARAMS, params);

        PoiResultBean resultBean=new PoiResultBean();
        resultBean.setCurPage(curPage);
        resultBean.setTotalPage(totalPage);
        bundle.putParcelable(BUNDLE_KEY_RESULTBEAN, resultBean);


        bundle.putSerializable(BUNDLE_BUS_STATION, busStationBean);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The origin code is kept on the result bean. Codes 6, 7 and 8 are compared against elsewhere
     * in this class.
     */
    public static PoiResultFragment newInstance(String title, SearchParams params, int curPage, int totalPage, byte from,PoiList poiList,@Nullable Bus[] buss){
        PoiResultFragment fragment=new PoiResultFragment();
        Bundle bundle=new Bundle();
        bundle.putString(BUNDLE_TITLE_KEY, title);
        bundle.putSerializable(BUNDLE_POILIST_KEY, poiList);
        bundle.putSerializable(BUNDLE_BUS_KEY, buss);
        bundle.putParcelable(BUNDLE_SEARCHPARAMS, params);

        PoiResultBean resultBean=new PoiResultBean();
        resultBean.setCurPage(curPage);
        resultBean.setTotalPage(totalPage);
        resultBean.setFrom(from);
        bundle.putParcelable(BUNDLE_KEY_RESULTBEAN, resultBean);

        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Takes a ready-made result bean. If it is null, handleArguments keeps the default empty bean.
     */
    public static PoiResultFragment newInstance(String title, SearchParams params,PoiList poiList,@Nullable Bus[] buss,@Nullable PoiResultBean resultBean){
        PoiResultFragment fragment=new PoiResultFragment();
        Bundle bundle=new Bundle();
        bundle.putString(BUNDLE_TITLE_KEY, title);
        bundle.putSerializable(BUNDLE_POILIST_KEY, poiList);
        bundle.putSerializable(BUNDLE_BUS_KEY, buss);
        bundle.putParcelable(BUNDLE_SEARCHPARAMS, params);

        bundle.putParcelable(BUNDLE_KEY_RESULTBEAN, resultBean);

        fragment.setArguments(bundle);
        return fragment;
    }

    public static PoiResultFragment newInstance(String title, SearchParams params,PoiList poiList,@Nullable Bus[] buss,BusStationBean busStationBean,@Nullable PoiResultBean resultBean){
        PoiResultFragment fragment=new PoiResultFragment();
        Bundle bundle=new Bundle();
        bundle.putString(BUNDLE_TITLE_KEY, title);
        bundle.putSerializable(BUNDLE_POILIST_KEY, poiList);
        bundle.putSerializable(BUNDLE_BUS_KEY, buss);
        bundle.putParcelable(BUNDLE_SEARCHPARAMS, params);

        bundle.putSerializable(BUNDLE_BUS_STATION, busStationBean);

        bundle.putParcelable(BUNDLE_KEY_RESULTBEAN, resultBean);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * No POI list key is written. With a non-null station bean, handleArguments therefore marks
     * this as a station-only page.
     */
    public static PoiResultFragment newInstance(String title, SearchParams params,BusStationBean busStationBean,@Nullable PoiResultBean resultBean){
        PoiResultFragment fragment=new PoiResultFragment();
        Bundle bundle=new Bundle();
        bundle.putString(BUNDLE_TITLE_KEY, title);
        bundle.putParcelable(BUNDLE_SEARCHPARAMS, params);

        bundle.putSerializable(BUNDLE_BUS_STATION, busStationBean);
        bundle.putParcelable(BUNDLE_KEY_RESULTBEAN, resultBean);

        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    protected void initializeView(View view, Bundle savedInstanceState) {
        handleArguments(getArguments());
        mPoiResultSearchListener=new OnPoiResultSearchListener(getActivity());
        initView(view);

    }

    @Override
    public void onEditClick(PoiResultTitleBar bar, boolean isEditing) {
        String titleName=isEditing?"":mTitleBar.getTitleName();
        goFragment(PoiSearchFragment.newInstance(titleName, mPoiResultBean), "PoiSearchFragment", "PoiSearchFragment");
    }

    @Override
    public void onMap(PoiResultTitleBar bar) {
        if (mCurrentSearchParams!=null){
            mPoiResultBean.setCurPage(mCurrentSearchParams.getPage());
        }
        if (mPoiResultBean.getFrom()==7){
            goFragment(MapPoisFragment.newInstance(mStationList.toArray(new POI[1]), 0, mBusArr, mTitle, mCurrentSearchParams, mPoiResultBean), "MapPoisFragment", "MapPoisFragment", 2);
        }else {
            goFragment(MapPoisFragment.newInstance(mPoiList.toArray(new POI[1]), 0, mBusArr, mTitle, mCurrentSearchParams, mPoiResultBean, mStationBean), "MapPoisFragment", "MapPoisFragment", 2);
        }
    }
    @Override
    public void onBack(PoiResultTitleBar bar) {
        goBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.place_mark:

                goPlaceMarker();
                break;
        }
    }

    @Override
    public void onPoiClicked(POI poi, int position) {
        if (isRoundSearchChaMa()){
            PoiPageChaMa.instance().monEvent(this.getActivity(), mCurrentSearchParams == null? 1 : mCurrentSearchParams.getPage(), "AHP", "周边搜结果,poi列表首页详情", "", "", "", "", "", "");
        }else{
            PoiPageChaMa.instance().monEvent(this.getActivity(), mCurrentSearchParams == null? 1 : mCurrentSearchParams.getPage(), "BHP", "一框搜结果,poi列表首页详情", "", "", "", "", "", "");
        }
        if (position==0&&(mCurrentSearchParams==null||mCurrentSearchParams.getPage()==1)){
            if (isRoundSearchChaMa()){
                POIChaMa.instance().monEvent(this.getActivity(), poi, "AFT", "周边搜结果,poi列表首位详情", "", "", "", "", "", "");
            }else{
                POIChaMa.instance().monEvent(this.getActivity(), poi, "BFT", "一框搜结果,poi列表首位详情", "", "", "", "", "", "");
            }
        }
        // monitor
        if (mCurrentSearchParams!=null){
            UserTrack.getInstance().poi(poi.mId, mCurrentSearchParams.getPage(), position, 1);
        }else{
            UserTrack.getInstance().poi(poi.mId, 1, 1, 1);
        }
        if (mCurrentSearchParams!=null) {
            mPoiResultBean.setCurPage(mCurrentSearchParams.getPage());
        }
        // On a station-only page, each row is a station, so the detail page gets the station list
        // and origin code 7.
        if (mStationList!=null&&mIsStationPage){
            mPoiResultBean.setFrom((byte) 7);
            goFragment(PoiDetailFragment.newInstance(mTitle, mStationList, position, mCurrentSearchParams, mPoiResultBean),"PoiDetailFragment","PoiDetailFragment",
                    2);
        }else if (mStationList!=null&&mStationList.size()>0){
            // In a mixed page at most one station row sits above the POIs. With 3 stations,
            // stationLength is 1: position 0 opens that station, and position 2 opens mPoiList
            // index 1.
            int stationLength=mStationList.size()>1?1:mStationList.size();
            if (position<stationLength){
                // Ceiling of count / 10, for example count 20 gives 2 pages and count 21 gives 3.
                // A new bean with origin code 8 holds these station page numbers, so the shared
                // bean is left alone.
                mStationTotalPageNum=mStationBean.count%10==0?mStationBean.count/10:mStationBean.count/10+1;
                PoiResultBean poiResultBean=new PoiResultBean();
                poiResultBean.setFrom((byte) 8);
                poiResultBean.setCurPage(mStationPageNum);
                poiResultBean.setTotalPage(mStationTotalPageNum);
                goFragment(PoiDetailFragment.newInstance(mTitle, mStationList, position, mCurrentSearchParams, poiResultBean),"PoiDetailFragment","PoiDetailFragment",
                        2);
            }else{
                goFragment(PoiDetailFragment.newInstance(mTitle, mPoiList, position - stationLength, mCurrentSearchParams, mPoiResultBean),"PoiDetailFragment","PoiDetailFragment",
                        2);
            }
        }else{
            goFragment(PoiDetailFragment.newInstance(mTitle, mPoiList,position,mCurrentSearchParams,mPoiResultBean), "PoiDetailFragment", "PoiDetailFragment", 2);
        }
    }

    @Override
    public void onLineCliced(POI poi, int position, String linetype) {

        if (isRoundSearchChaMa()){
            PoiPageChaMa.instance().monEvent(this.getActivity(), mCurrentSearchParams == null? 1 : mCurrentSearchParams.getPage(), "AHP", "周边搜结果,poi列表首页路线", "", "", "", "", "", "");
        }else {
            PoiPageChaMa.instance().monEvent(this.getActivity(), mCurrentSearchParams == null ? 1 : mCurrentSearchParams.getPage(), "BHP", "一框搜结果,poi列表首页路线", "", "", "", "", "", "");
        }

        if (position==0&&(mCurrentSearchParams==null||mCurrentSearchParams.getPage()==1)){
            if (isRoundSearchChaMa()) {
                POIChaMa.instance().monEvent(this.getActivity(), poi, "AFT", "周边搜结果,poi列表首位路线", "", "", "", "", "", "");
            }else{
                POIChaMa.instance().monEvent(this.getActivity(), poi, "BFT", "一框搜结果,poi列表首位路线", "", "", "", "", "", "");
            }

        }
        // monitor
        if (mCurrentSearchParams!=null){
            UserTrack.getInstance().poi(poi.mId, mCurrentSearchParams.getPage(), position, 2);
        }else{
            UserTrack.getInstance().poi(poi.mId, 1, 1, 2);
        }
        goFragment(RoutePlanFragment.newInstance(poi), "RoutePlan", "RoutePlan");
    }

    @Override
    public void onPoiPhone(POI poi, int position) {

        if (isRoundSearchChaMa()){
            PoiPageChaMa.instance().monEvent(this.getActivity(), mCurrentSearchParams == null? 1 : mCurrentSearchParams.getPage(), "AHP", "周边搜结果,poi列表首页周边", "", "", "", "", "", "");
        }else {
            PoiPageChaMa.instance().monEvent(this.getActivity(), mCurrentSearchParams == null ? 1 : mCurrentSearchParams.getPage(), "BHP", "一框搜结果，poi列表首页周边", "", "", "", "", "", "");
        }
        if (position==0&&(mCurrentSearchParams==null||mCurrentSearchParams.getPage()==1)){
            if (isRoundSearchChaMa()) {
                POIChaMa.instance().monEvent(PoiResultFragment.this.getActivity(), poi, "AFT", "周边搜结果,poi列表首位周边", "", "", "", "", "", "");
            }else{
                POIChaMa.instance().monEvent(PoiResultFragment.this.getActivity(), poi, "BFT", "一框搜结果,poi列表首位周边", "", "", "", "", "", "");
            }

        }
        // monitor
        if (mCurrentSearchParams!=null){
            UserTrack.getInstance().poi(poi.mId, mCurrentSearchParams.getPage(), position, 4);
        }else{
            UserTrack.getInstance().poi(poi.mId,1,1,4);
        }
        goFragment(AroundSearchFragment.newInstance(poi), "AroundSearchFragment", "AroundSearchFragment");
    }

    @Override
    public void onStart() {
        super.onStart();

        processRuntimePark(mPoiList);
        RuntimeParkOrderStatus.instance().addNotifier(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        mGeoDescriptionView.cancleNetWork();
        if (null!=mSearchNetWork&&!mSearchNetWork.isAborted()){
            mSearchNetWork.abort();
        }
        mRuntimeParkTask.unRegisterAllTasks();
        RuntimeParkOrderStatus.instance().removeNotifier(this);
    }

    @Override
    public void notifierOrderStatusChanged(boolean ordered) {
        processRuntimePark(mPoiList);
    }

    @Override
    public void onFinished(ResultCode code) {
        processRuntimePark(mPoiList);
    }

    /**
     * Runs only when the list has POIs. Both login callbacks are empty, so nothing on this page
     * reacts to the login outcome.
     */
    public void goPlaceMarker(){
        if (mPoiList!=null&&mPoiList.size()>0){
            CMLoginManager.instance().forceLogin(new LoginListener(){
                @Override
                public void onLoginSuccess() {
                }
                @Override
                public void onLoginFailed(LogInStatus loginStatus) {
                }
            });
        }
    }

    private void handleArguments(Bundle argu){
        // The title falls back to a string resource when the key is absent. A key that is present
        // but holds null keeps the null.
        if (argu.containsKey(BUNDLE_TITLE_KEY)){
            mTitle=argu.getString(BUNDLE_TITLE_KEY);
        }else{
            mTitle =getResources().getString(R.string.search_res);
        }
        if (argu.containsKey(BUNDLE_POILIST_KEY)) {
            mPoiList = (PoiList) argu.getSerializable(BUNDLE_POILIST_KEY);
        }
        if (argu.containsKey(BUNDLE_BUS_KEY)) {
            mBusArr=(Bus[])argu.getSerializable(BUNDLE_BUS_KEY);
        }
        if (argu.containsKey(BUNDLE_BUS_STATION)){
            mStationBean=(BusStationBean) argu.getSerializable(BUNDLE_BUS_STATION);
            // Set even when the bean is null, so notifySearchResultChanged's empty-result branch
            // still shows the map button.
            mStationList=new PoiList();
            if (null!=mStationBean) {
                mStationList=new PoiList(BusTransUtil.station2POI(getActivity(),mStationBean.stations));
                mIsHasBus=true;
                // Stations fill the whole page only when no POI list came with them.
                if (null==mPoiList)
                    mIsStationPage=true;
            }
        }
        if (argu.containsKey(BUNDLE_SEARCHPARAMS)) {
            mCurrentSearchParams = argu.getParcelable(BUNDLE_SEARCHPARAMS);
            if (null!=mCurrentSearchParams) {
                // The copy lets later in-place edits of the current params leave the original
                // keyword and city unchanged.
                mOriginSearchParams = mCurrentSearchParams.getCopy();
            }
        }
        if (argu.containsKey(BUNDLE_KEY_RESULTBEAN)){
            PoiResultBean poiResultBean=null;
            poiResultBean=argu.getParcelable(BUNDLE_KEY_RESULTBEAN);
            // A null bean under the key keeps the default bean, so later calls on mPoiResultBean
            // do not get null.
            mPoiResultBean=poiResultBean==null?mPoiResultBean:poiResultBean;
        }

    }


    private POI station2POI(BusStationBean.Station station){
        // Builds a POI from a station's name, address and distance. Its point is then set by
        // converting the POI's own lat/lng to pixel coordinates.
        POI poi=new POI();
        poi.setmName(station.stationName, false);
        poi.setmAddr(station.address, false);
        poi.setDistance(station.distance);
        String poition=station.coors.split(";")[0];
        String[] item=poition.split(",");
        poi.setPoint(NaviUtilTools.latLongToPixels(poi.getLatLngPoint().latitude, poi.getLatLngPoint().longitude));
        return poi;
    }

    private void initView(View view){
        mPoiListView=(XListView) view.findViewById(R.id.list_pois);
        mTitleBar=(PoiResultTitleBar) view.findViewById(R.id.titlebar);
        mClassifyLayout=(ViewGroup)view.findViewById(R.id.layout_classify);
        mBtnClassify=(Button)view.findViewById(R.id.btn_classify);
        mBtnSort=(Button)view.findViewById(R.id.btn_sort);
        mPageTurnView=(PageTurnView)view.findViewById(R.id.pageturn);
        mGeoDescriptionView =(GeoDescriptionView)view.findViewById(R.id.geo_desc);
        mGeoDescriptionView.setViewVisiblity(View.VISIBLE);
        mBtnGoMaker=view.findViewById(R.id.place_mark);
        mRuntimeParkAds=view.findViewById(R.id.runtimepark_ads);
        mPlaceMarkerView=view.findViewById(R.id.bg_of_location_note);

        // The pull header loads the previous page. It starts disabled, and the scroll listener
        // below enables it only at the list top when the current page is not 1.
        mPtrFrame=(PtrClassicFrameLayout)mRootView.findViewById(R.id.rotate_header_list_view_frame);
        // header auto refresh flag
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // Resistance
        mPtrFrame.setResistance(1.7f);
        // The header must be pulled to 1.2 times its height before a refresh triggers. With
        // pull-to-refresh off, the library starts the refresh on release.
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(100);
        mPtrFrame.setDurationToCloseHeader(500);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setEnabled(false);

        mHeaderRefeshView=new HeaderRefeshView(getActivity());
        mPtrFrame.setHeaderView(mHeaderRefeshView);
        mPtrFrame.addPtrUIHandler(mHeaderRefeshView);
        // Seeds the station page counter, so the first station page turn counts from the page
        // passed in.
        mStationPageNum=mPoiResultBean.getCurPage();

        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,View mContent, View mHeader) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mContent, mHeader);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Loads the page before the current one through the same paging path as the
                // footer.
                onPageLast(mHeaderRefeshView.getPrePage(),mPoiResultBean.getTotalPage());
            }
        });


        mBtnGoMaker.setOnClickListener(this);
        // Order matters: processPageTurn and notifySearchResultChanged need the list, pull frame
        // and adapter, and initPoiList must create the adapter before the first results are
        // pushed.
        processPageTurn();
        initTitleBar();
        initPoiList();
        notifySearchResultChanged(mPoiList != null ? mPoiList.toArray() : null, mBusArr);
        initClassfyWord();
        initGeoDesc();


        // The list's own pull-down is off because the surrounding pull frame handles previous
        // pages. The footer is switched on here even if processPageTurn turned it off above.
        mPoiListView.setPullRefreshEnable(false);
        mPoiListView.setPullLoadEnable(true);

        mHeaderRefeshView.setPageNum(mPoiResultBean.getCurPage(),mPoiResultBean.getTotalPage());
        mPoiListView.setPageNum(mPoiResultBean.getCurPage(),mPoiResultBean.getTotalPage());

        mPoiListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // The footer loads the next page. Which request runs depends on the bus and
                // station page flags.
                onPageNext(mPoiListView.getNextPage(), mPoiResultBean.getTotalPage());

            }
        });
        mPoiListView.setOnScrollListener(new XListView.OnXScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // At rest, the header is allowed only when the first row is flush with the top
                    // and the page is past 1. Any other position disables it, so a pull mid-list
                    // scrolls instead of paging.
                    if (view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() == 0) {
                        if (mPoiResultBean.getCurPage() != 1)
                            mPtrFrame.setEnabled(true);
                    } else {
                        mPtrFrame.setEnabled(false);
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem == 0) {
                    // Repeats the top-of-list check on every scroll. It treats a missing first
                    // child as not at the top.
                    View firstVisibleItemView = mPoiListView.getChildAt(0);
                    if (null == firstVisibleItemView || firstVisibleItemView.getTop() != 0) {
                        mPtrFrame.setEnabled(false);
                    } else {
                        if (mPoiResultBean.getCurPage() != 1)
                            mPtrFrame.setEnabled(true);
                    }

                }
            }

            @Override
            public void onXScrolling(View view) {

            }
        });

        mRuntimeParkAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the parking order flow and passes this fragment as the notifier, so order
                // callbacks here re-run processRuntimePark.
                RuntimeParkOrderLogic.newInstance(PoiResultFragment.this.getActivity()).goOrder(PoiResultFragment.this);
            }
        });
    }
    private void processPageTurn(){
        // Enables the header first and then turns it back off where paging cannot go back. Without
        // a positive total or without params, both header and footer are disabled. For example,
        // current 3 of 5 keeps the header on, and current 1 of 5 turns it off.
        mPageTurnView.setOnPageTurnListener(this);
        mPtrFrame.setEnabled(true);
        if (mPoiResultBean.getTotalPage()>=1&&null!=mCurrentSearchParams) {
            this.setPageNum(mPoiResultBean.getCurPage(), mPoiResultBean.getTotalPage());

        }else{
            mPoiListView.setPullLoadEnable(false);
            mPtrFrame.setEnabled(false);
        }
        if (mPoiResultBean.getCurPage()==1){
            mPtrFrame.setEnabled(false);
        }
    }

    /**
     * Keeps the header and footer page labels in step. Both use their page numbers to work out the
     * previous and next page.
     */
    public void setPageNum(int pageNum,int totalNum){
        mHeaderRefeshView.setPageNum(pageNum,totalNum);
        mPoiListView.setPageNum(pageNum,totalNum);
    }

    private void initGeoDesc(){
        // With no params and no my-place flag, the description view is left untouched. The device
        // location may be null, and then a null point is passed along.
        if (mPoiResultBean.isMyPlace()){
            mGeoDescriptionView.setGeoMyPlaceDescription();
        }else {
            if (null!=mCurrentSearchParams){
                Location location= GpsController.instance().getLocation();
                LatLng pt=null;
                if (null!=location){
                    pt=new LatLng(location.getLatitude(),location.getLongitude());
                }
                mGeoDescriptionView.setGeoDescription(mPoiResultBean.getAroundName(),pt,mCurrentSearchParams.getGeoObj(),mPoiResultBean.isAutoMixPlace());
            }

        }
    }

    /**
     * 初始化titleBar
     */
    private void initTitleBar() {
        mTitleBar.setTitleName(mTitle);
        mTitleBar.setOnPoiResultInterActListener(this);
    }

    /**
     * 初始化POIList
     */
    private void initPoiList(){

        mPoiLayoutManager=new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);

        mPoiAdapter=new PoiItemAdapter(null);

        // dis_desc should be "distance from current position" if it is not nearby search
        if(mPoiResultBean.getFrom() == 6 || !isRoundSearchChaMa()){
            mPoiAdapter.setDisDesc(getResources().getString(R.string.poi_dis_from_curpos));
        }else{
            mPoiAdapter.setDisDesc(getResources().getString(R.string.poi_dis_from_searchpt));
        }

        mPoiAdapter.setPoiItemInteractListenner(this);
        mPoiAdapter.setBusInterActListenner(this);
        mPoiListView.setAdapter(mPoiAdapter);

        initBusList();
    }
    private void initBusList(){
        // Asks for realtime bus support only once, but always shows the buses right away.
        // solveResponse refreshes the rows later.
        if (null!=mBusArr&&mBusArr.length>0) {
            if (!isRequestedRunTimeBus){
                requestRuntimeBusLine(mBusArr);
            }
            mPoiAdapter.notifyBusDataChanged(mBusArr);
        }
    }
    /**
     * 通知搜索结果的变化，显示到UI上
     * @param poiArr
     * @param busArr
     */
    private void notifySearchResultChanged(POI[] poiArr,Bus[] busArr){
        // Non-empty POIs are appended to the station list for origin code 7, which also clears
        // mPoiList and marks a station page. Otherwise they are appended to mPoiList, or start it.
        // An empty result keeps both lists and hides the map button, unless stations exist.
        if (null!=poiArr&&poiArr.length>0){
            if (mPoiResultBean.getFrom()==7){
                mPoiList=null;
                if (mStationList==null){
                    mStationList=new PoiList(poiArr);
                }else{
                    mStationList.addPoiArray(poiArr,true);
                }
                mIsStationPage=true;
            }else if (mPoiList==null){
                mPoiList=new PoiList(poiArr);
            }else{
                mPoiList.addPoiArray(poiArr,true);
            }
            mPoiListView.smoothScrollToPosition(0);
            // Page 1 with bus stations shows stations and POIs together. Origin code 7 shows
            // stations only. Every other case shows POIs only.
            if (mIsHasBus&&mPoiResultBean.getCurPage()==1){
                mPoiAdapter.notifyPoisDataChanged(mPoiList==null?null:mPoiList.toArray(),mStationList!=null?mStationList.toArray():null);
            }else if (mPoiResultBean.getFrom()==7){
                mPoiAdapter.notifyPoisDataChanged(null,mStationList==null?null:mStationList.toArray());
            }else {
                mPoiAdapter.notifyPoisDataChanged(mPoiList==null?null:mPoiList.toArray(),null);
            }
            if (mPoiList!=null){
                // Parking info is rebuilt one second after the list changes, on a handler bound to
                // the calling thread.
                new Handler().postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        processRuntimePark(mPoiList);
                    }
                },1000);
            }
            mTitleBar.setMapBtnVisible(true);
            mPlaceMarkerView.setVisibility(View.GONE);
        }else{
            mTitleBar.setMapBtnVisible(false);
            mPlaceMarkerView.setVisibility(View.GONE);
            mPoiAdapter.notifyPoisDataChanged(mPoiList==null?null:mPoiList.toArray(),mStationList!=null?mStationList.toArray():null);
            if (mStationList!=null){
                mTitleBar.setMapBtnVisible(true);
            }
        }
        // Runs for empty and non-empty POI results alike, so the bus rows always follow the latest
        // result. A null array clears them.
        mBusArr=busArr;
        mPoiAdapter.notifyBusDataChanged(mBusArr);
    }

    private void processRuntimePark(final PoiList pois){
        // Does nothing for a null list. Otherwise it first drops all earlier parking tasks, so
        // POIs from a replaced list stop reporting.
        if (pois==null)
            return;

        mRuntimeParkTask.unRegisterAllTasks();

        boolean hasRuntimePark=false;
        for (POI poi:pois){
            if (poi.hasRuntimePark()){
                hasRuntimePark=true;
                break;
            }
        }

        // Returns when no POI offers runtime parking: the ads banner and order state are left as
        // they are.
        if (!hasRuntimePark){
            return;
        }

        RuntimeParkOrderStatus status = RuntimeParkOrderStatus.instance();
        // Until the order status has been fetched, it only starts that fetch. The status callbacks
        // then call this method again with the same list.
        if (!status.isRequested()){
            status.requestOrderStatus();
            return;
        }


        final boolean ordered = status.isOrdered();
        // The ads banner shows only while the user has no order. The adapter is told the state on
        // the UI thread.
        mRuntimeParkAds.setVisibility(ordered ? View.GONE : View.VISIBLE);
        postUIThreadRunnable(new Runnable() {
            @Override
            public void run() {
                mPoiAdapter.notifyRuntimeeParkerOrderChanged(ordered);
            }
        });

        if (!ordered){
            return;
        }

            if (hasRuntimePark) {
                for (POI poi : pois) {
                    // One info task per POI. Every reply re-pushes the whole list, and stations
                    // are added only on page 1, matching notifySearchResultChanged.
                    mRuntimeParkTask.registerRuntimeParkInfoTask(poi, new RuntimeParkTaskManager.RuntimeParkPoiInfoTrigger(poi) {
                        @Override
                        public void onRuntimeParkInfoRecieved(POI poi, String price, String priceInfo, String leftLot, int state, int availableLot, int forbiddenLot) {
                            postUIThreadRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    if (mPoiResultBean.getCurPage() == 1) {
                                        mPoiAdapter.notifyPoisDataChanged(pois.toArray(), mStationList != null ? mStationList.toArray() : null);
                                    } else {
                                        mPoiAdapter.notifyPoisDataChanged(pois.toArray(), null);
                                    }
                                }
                            });
                        }
                    }, false);
                }

                mRuntimeParkTask.requestAll();
            }
    }


    private void initClassfyWord(){
        // The special custom value "ATTEND:1" is classified through the custom field and shows a
        // fixed label. For any other keyword, the classify and sort bar appears only when
        // classifyWord finds a type.
        if (null!=mOriginSearchParams){
            boolean isWashCar="ATTEND:1".equals(mOriginSearchParams.getCustom())?true:false;
            boolean isClassfied=false;
            // Short-circuits: for the special custom value, the keyword itself is never
            // classified. Only the custom value is handled, in the next step.
            isClassfied=isWashCar||classifyWord(mOriginSearchParams.getKeyword());
            String str=mOriginSearchParams.getKeyword();

            if (isWashCar){
                classifyWord(mOriginSearchParams.getCustom());
                str="洗车场";
            }
            if (isClassfied) {
                mClassifyLayout.setVisibility(View.VISIBLE);
                mBtnClassify.setText(str);
            }
            if (isClassfied) {
                // The category button gets no click action for the special custom value, because
                // no category dialog is built for it.
                if (!isWashCar)
                    mBtnClassify.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mClassifyDialog.show();
                        }
                    });

                mBtnSort.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // flush current sort option
                        setSortType(mOptionArray);
                        mSortDialog = buildSortDialog(mOptionArray,mSortIndex);
                        mSortDialog.show();
                    }
                });
            }
        }
    }
    public boolean classifyWord(String key){
        // Returns true when sort options are ready: always for "ATTEND:1", and otherwise only when
        // the keyword has a top type whose second-level list is non-empty. Along the way it builds
        // the category dialog, the option array and the sort dialog.
        if ("ATTEND:1".equals(key)){
            String[] optArr = getSortOptions(key,0,null,null);
            mOptionArray = optArr;
            setSortType(optArr);
            mSortDialog = buildSortDialog(optArr,mSortIndex);
            return true;
        }else {
            String typeKey = getTypeFromTypeLists(key);
            String[] typeLists = null;
            // A null or empty top type means the keyword cannot be classified. The caller then
            // keeps the bar hidden.
            if (typeKey == null || typeKey.equals("")) {
                return false;
            } else {
                //获取二级类别
                mTopClassifyStr = typeKey;
                typeLists = getTypeLists(typeKey);
                if (typeLists != null && typeLists.length > 0) {
                    mClassifyDialog = buildClassifyDialog(typeLists);
                    mStrClassify = typeKey;
                    //获得key在类别中的位置
                    mLastSelectedClassifyIndex = getIndexForArray(key, typeLists);
                    String[] optArr = getSortOptions(key,mLastSelectedClassifyIndex, typeLists,mTopClassifyStr);
                    mOptionArray = optArr;
                    setSortType(optArr);
                    mSortDialog = buildSortDialog(optArr, mSortIndex);
                    return true;
                }
            }
            return false;
        }
    }
    //set current option from index
    private void setSortType(String[] optArr){
        // Sets the index from the sort button text. The default label gives 0, and any label found
        // in optArr gives its position. For example, a button showing the second option of
        // {default, good reviews} gives 1. Other text leaves the previous index.
        String key = mBtnSort.getText().toString();
        if(key.equals("默认排序")){
            mSortIndex = 0;
        }
        for (int i=0;i<optArr.length;i++){
            if (key.equals(optArr[i])){
                mSortIndex = i;
            }
        }

    }
    private String getTypeFromTypeLists(String key){
        return ClassifyWordHelper.getTopTypeClass(getActivity(), key);
    }

    private int getIndexForArray(String key,String[] arr){
        // Returns the first matching position, or -1 when the key is absent.
        int len = arr.length;
        for (int i=0;i<len;i++) {
            if (key.equals(arr[i])){
                return i;
            }
        }
        return -1;
    }

    private String[] getTypeLists(String key){
        return ClassifyWordHelper.getSecondTypeClass(getActivity(), key);
    }

    private Dialog buildClassifyDialog(final String[] words){
        CustomSimpleListDialog.OnDialogListItemClicked onDialogListItemClicked= new CustomSimpleListDialog.OnDialogListItemClicked(){
            @Override
            public boolean onItemClicked(DialogInterface dialog, AdapterView<?> view, View item, int position, long id) {
                // Row 0 searches with the top type itself rather than words[0]. Other rows search
                // with their own word.
                mLastSelectedClassifyIndex =position;
                String key= position==0?mTopClassifyStr:words[position];
                startClassfySearch(key);
                return false;
            }
        };
        return CmccListDialogBuilder.buildeSimpleListDialog(getActivity(), R.string.choose_catagories, words,onDialogListItemClicked);
    }

    private Dialog buildSortDialog(final String[] sortOptions,int selectIndex){
        CustomSimpleListDialog.OnDialogListItemClicked onDialogListItemClicked= new CustomSimpleListDialog.OnDialogListItemClicked(){
            @Override
            public boolean onItemClicked(DialogInterface dialog, AdapterView<?> view, View item, int position, long id) {
                // The label's position in SORT_OPTIONS becomes the sort code. For example, the
                // second label in a short option list can still map to code 3.
                int sortCode = parseOption(sortOptions[position]);
                mBtnSort.setText(sortOptions[position]);
                mSortOption = sortOptions[position];
                // start sort search here
                startSortSearch(sortCode,sortOptions[position]);
                return false;
            }
        };
        return CmccListDialogBuilder.buildeSortSimpleListDialog(getActivity(), R.string.choose_sort_option, sortOptions, selectIndex, onDialogListItemClicked);
    }

    private void startClassfySearch(String classfyWord){
        // Precondition: the current params are non-null. This holds because these dialogs exist
        // only after initClassfyWord found origin params, which are only copied from non-null
        // current params.
        mBtnClassify.setText(classfyWord);

        mCurrentSearchParams.setKeyword(classfyWord);
        // start searching
        startSearchByParams(mCurrentSearchParams);
    }


    private void startSortSearch(int sortCode,String sortOption){
        // Changes the shared params, so later page turns keep this order. The tracker gets the
        // keyword, the custom value and the chosen label.
        mCurrentSearchParams.setSortFiels(sortCode);
        startSearchByParams(mCurrentSearchParams);
        UserTrack.getInstance().searchTrack(mCurrentSearchParams.getKeyword(), 3,
                mCurrentSearchParams.getKeyword(), 1,mCurrentSearchParams.getCustom(),sortOption,"");
    }

    private void startSearchByParams(SearchParams params) {
        ChaMaUtil.instance().monEvent(PoiResultFragment.this.getActivity(), "SBC", "一框搜", "", "", "", "", "", "");
        // Replaces the field without aborting the previous request, so onStop can only abort the
        // latest one.
        mSearchNetWork = new GroupPoiSearchBuilder(PoiResultFragment.this.getActivity()).useParams(params).build();
        mSearchNetWork.request(mPoiResultSearchListener);
    }

    private void startOneboxSearch(String keyword,String citycode){
        // Updates the shared params first, so later paging and sorting use the new keyword and
        // city. The request itself is built from these two values alone.
        mCurrentSearchParams.setCityCode(citycode);
        mCurrentSearchParams.setKeyword(keyword);
        if (null!=mSearchNetWork&&!mSearchNetWork.isAborted()){
            mSearchNetWork.abort();
        }
        ChaMaUtil.instance().monEvent(PoiResultFragment.this.getActivity(), "SBC", "一框搜", "", "", "", "", "", "");
        mSearchNetWork = new GroupPoiSearchBuilder(PoiResultFragment.this.getActivity()).setKeyword(keyword).setCitycode(citycode).build();
        mSearchNetWork.request(mPoiResultSearchListener);
    }

    private String[] getSortOptions(String key,int selectIndex, String[] typeLists,String classTypeStr){
        // The special custom value gets just two options.
        if ("ATTEND:1".equals(key)) {
            return new String[]{"默认排序","好评优先"};
        }

        // A chosen second-level type (index above 0) decides the options. Index 0 or -1 keeps the
        // top type passed in.
        if (selectIndex>0){
            classTypeStr = typeLists[selectIndex];
        }

        List<String> optionsList = new ArrayList<>();

        optionsList.add("默认排序");
        optionsList.add("好评优先");
        optionsList.add("人均消费由低到高");
        optionsList.add("人均消费由高到低");
        // This keyword string gets the booking option inserted at index 1, ahead of the review
        // option.
        if("宾馆酒店".equals(key)){
            optionsList.add(1,"有预订服务优先");//add into index 1
        }

        // Types in this group of 18 resources get the four-or-five-item list built above. These
        // resource strings are compared to the type text by exact match.
        int[] resInts={R.string.food, R.string.hotel, R.string.entertainment,R.string.shopping,R.string.micro_living,
                R.string.beauty_salon,R.string.photography,R.string.medical_care,R.string.pet_hospital,R.string.tour,R.string.holiday_village,
                R.string.driving,R.string.car_wash,R.string.garage,R.string.four_s_shop,R.string.auto_part_city,R.string.driving_school,R.string.car_rental};
        for (int res:resInts){
            if (classTypeStr.equals(getResources().getString(res))) {
                return optionsList.toArray(new String[optionsList.size()]);
            }
        }
        // The view-spot type gets its own list with guide and ticket options. Any other type
        // offers only the default order.
        String[] headArr=new String[]{"默认排序","有导游服务优先","有订票服务优先","好评优先"};
        resInts=new int[]{R.string.view_spot};
        for (int res:resInts){
            if (classTypeStr.equals(getResources().getString(res))){
                return headArr;
            }
        }

        return new String[]{"默认排序"};
    }

    private int parseOption(String option){
        // An unknown label maps to 0, the default order.
        for(int i=0;i<SORT_OPTIONS.length;i++){
            if (option.equals(SORT_OPTIONS[i]))
                return i;
        }
        return 0;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_poi_result;
    }

    @Override
    protected boolean isRecreateView() {
        return false;
    }

    @Override
    public void onCanceled() {

    }

    @Override
    public void onIOException(IOException e) {

    }

    @Override
    public void onUnsubscribe(String userName) {

    }

    @Override
    public void onPoibus(Bus[] buss ,int index) {
        goFragment(MapBusFragment.newInstance(buss[index], -1), "MapBusFragment", "MapBusFragment");
    }

    @Override
    public void onLoadMoreBus() {
        mBusPageNum=1;
        PoiResultBean poiResultBean=mPoiResultBean;
        mBusTotalPageNum=mBusArr.length%10==0?mBusArr.length/10:mBusArr.length/10+1;

        poiResultBean.setCurPage(mBusPageNum);
        poiResultBean.setTotalPage(mBusTotalPageNum);

        goFragment(BusResultFragment.newInstance(getResources().getString(R.string.bus_route),mCurrentSearchParams,null,mBusArr,poiResultBean), "BusResultFragment", "BusResultFragment", 2);
    }

    @Override
    public void onLoadMoreStation() {
        mStationPageNum=1;
        mStationTotalPageNum=mStationBean.count%10==0?mStationBean.count/10:mStationBean.count/10+1;

        PoiResultBean poiResultBean=mPoiResultBean;
        poiResultBean.setCurPage(mStationPageNum);
        poiResultBean.setTotalPage(mStationTotalPageNum);

        goFragment(BusResultFragment.newInstance(getResources().getString(R.string.bus_route_station),mCurrentSearchParams,null,null,mStationBean,poiResultBean), "BusResultFragment", "BusResultFragment", 2);
    }

    private void requestBusRoute(final String busName,final String cityCode, final int num,final boolean isFirst){
        // Searches routes within range 100 of the current params' location for the given batch.
        // The first call opens a bus result page. Later calls replace this list with the returned
        // buses and re-apply page limits.
        GetAroundBusRouteRequestBuilder builder=new GetAroundBusRouteRequestBuilder(getActivity());
        HttpTaskAp task=builder.setMc(mCurrentSearchParams.getGeoL()).setRange(100).setBusName(busName).setBatch(num).setCityCode(cityCode).setResData(1).build();
        task.request(new HttpTaskAp.ApListener<BusRouteBean>() {
            @Override
            public void onStart() {
                // A new waiting dialog is built for every request start.
                mWaitDialog = null;
                if (null == mWaitDialog) {
                    mWaitDialog = CmccWaitingDialogBuilder.buildWaitingDialog(getActivity(),R.string.sns_loading_text, true,
                            new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                }
                            });
                    mWaitDialog.setCanceledOnTouchOutside(false);
                    mWaitDialog.setCancelable(true);
                }
                mWaitDialog.show();
            }

            @Override
            public void onFinished(HttpResponseAp<BusRouteBean> response) {
                if (null != response) {
                    BusRouteBean bean=response.getInput();
                    if (null != bean&&bean.count>0) {
                        Bus[] buss = bean.parse2Bus();
                        if (isFirst){
                            PoiResultBean poiResultBean=mPoiResultBean;
                            mBusTotalPageNum=bean.count%10==0?bean.count/10:bean.count/10+1;

                            poiResultBean.setCurPage(mBusPageNum);
                            poiResultBean.setTotalPage(mBusTotalPageNum);

                            goFragment(BusResultFragment.newInstance(getResources().getString(R.string.bus_route), mCurrentSearchParams, null, buss, poiResultBean), "BusResultFragment", "BusResultFragment", 2);
                        }else{
                            mBusTotalPageNum=bean.count%10==0?bean.count/10:bean.count/10+1;

                            mPoiResultBean.setCurPage(mBusPageNum);
                            mPoiResultBean.setTotalPage(mBusTotalPageNum);

                            // Goes through the empty-result branch, which sets the buses. The POI
                            // list is then cleared so only buses remain, and the list scrolls to
                            // the top.
                            refreshData(null,buss);
                            mPoiList.clear();
                            mBusArr=buss;
                            mPoiAdapter.notifyPoisDataChanged(mPoiList.toArray(), null);
                            mPoiAdapter.notifyBusDataChanged(mBusArr);
                            mPoiListView.smoothScrollToPosition(0);
                            processPageTurn();
                        }
                        // Both the header and footer loading indicators are stopped after any
                        // successful reply.
                        mPoiListView.stopLoadMore();
                        mPtrFrame.refreshComplete();

                    }else{
                        // A missing or empty reply goes through onError, so the user sees a toast
                        // and the indicators stop.
                        onError(new RuntimeException("bean is null"),1);
                    }
                }else{
                    onError(new RuntimeException("bean is null"),1);
                }
            }

            @Override
            public void onEnd() {
                if (null != mWaitDialog) {
                    mWaitDialog.dismiss();
                }
            }

            @Override
            public void onError(Exception exception, int errorcode) {
                // An APN type of -1 gives the no-data-network message. Any other failure gives the
                // try-again-later message.
                if (MapStatic.getAPNType() == -1) {
                    Toast.makeText(getActivity(), "没有数据网络连接，请检查手机设置", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(getActivity(),"网络暂时无法连接，请稍后重试",Toast.LENGTH_SHORT).show();
                }
                mPtrFrame.refreshComplete();
                mPoiListView.stopLoadMore();

            }
        });
    }

    private void requestAroundStation(final String cityCode, final int num, final int maxCount, final boolean isFirst){
        // Looks up stations within range 1000. A maxCount of 2 is a preview that puts the stations
        // above the current POIs. Other counts page through stations at 10 per page, either
        // opening a result page (first call) or replacing the list.
        GetAroundStationRequestBuilder builder=new GetAroundStationRequestBuilder(getActivity());
        final GetAroundStationRequester requester=(GetAroundStationRequester) builder.setMc(mCurrentSearchParams.getGeoL()).setRange(1000).setBatch(num).setNumber(maxCount).setCityCode(cityCode).build();
        requester.request(new HttpTaskAp.ApListener<BusStationBean>() {
            @Override
            public void onStart() {
                mWaitDialog = null;
                if (null == mWaitDialog) {
                    mWaitDialog = CmccWaitingDialogBuilder.buildWaitingDialog(getActivity(),R.string.sns_loading_text, true,
                            new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    // Cancelling the waiting dialog aborts this request.
                                    requester.abort();
                                }
                            });
                    mWaitDialog.setCanceledOnTouchOutside(false);
                    mWaitDialog.setCancelable(true);
                }
                mWaitDialog.show();
            }

            @Override
            public void onFinished(HttpResponseAp<BusStationBean> response) {
                if (null != response) {
                    BusStationBean bean = response.getInput();
                    if (null != bean&&bean.count>0) {
                        POI[] pois= BusTransUtil.station2POI(getActivity(), bean.stations);
                        if (maxCount==2){
                            mPoiAdapter.notifyPoisDataChanged(mPoiList.toArray(),pois);
                            mPoiListView.smoothScrollToPosition(0);
                        }else {
                            // Total pages are derived from bean.count, for example 35 stations
                            // give 4.
                            mStationTotalPageNum = bean.count % 10 == 0 ? bean.count / 10 : bean.count / 10 + 1;
                            if (isFirst) {
                                PoiResultBean poiResultBean = mPoiResultBean;
                                poiResultBean.setCurPage(mStationPageNum);
                                poiResultBean.setTotalPage(mStationTotalPageNum);
                                mStationList=new PoiList(pois);
                                goFragment(BusResultFragment.newInstance(getResources().getString(R.string.bus_route_station), mCurrentSearchParams, null, null, bean, poiResultBean), "BusResultFragment", "BusResultFragment", 2);
                            } else {

                                mPoiResultBean.setCurPage(mStationPageNum);
                                mPoiResultBean.setTotalPage(mStationTotalPageNum);

                                mStationList=new PoiList(pois);
                                mPoiAdapter.notifyPoisDataChanged(null, pois);
                                processPageTurn();

                                mPoiListView.smoothScrollToPosition(0);
                            }
                        }

                        mPoiListView.stopLoadMore();
                        mPtrFrame.refreshComplete();
                    }else{
                        onError(new RuntimeException("bean is null"),1);
                    }
                }else{
                    onError(new RuntimeException("bean is null"),1);
                }
            }

            @Override
            public void onEnd() {
                if (null != mWaitDialog) {
                    mWaitDialog.dismiss();
                }
            }

            @Override
            public void onError(Exception exception, int errorcode) {
                if (MapStatic.getAPNType() == -1) {
                    Toast.makeText(getActivity(), "没有数据网络连接，请检查手机设置", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(getActivity(),"网络暂时无法连接，请稍后重试",Toast.LENGTH_SHORT).show();
                }
                mPtrFrame.refreshComplete();
                mPoiListView.stopLoadMore();
            }
        });

    }


    private void requestBusStation(final String stationName, final String cityCode,final int num,final int maxCount,final boolean isFirst){
        // Same flow as the around-station request, but it looks stations up by name instead of by
        // location.
        GetStationByNameRequestBuilder builder=new GetStationByNameRequestBuilder(getActivity());
        HttpTaskAp task=builder.setStationName(stationName).setBatch(num).setNumber(maxCount).setCityCode(cityCode).build();
        task.request(new HttpTaskAp.ApListener<BusStationBean>() {
            @Override
            public void onStart() {
                mWaitDialog = null;
                if (null == mWaitDialog) {
                    mWaitDialog = CmccWaitingDialogBuilder.buildWaitingDialog(getActivity(),R.string.sns_loading_text, true,
                            new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                }
                            });
                    mWaitDialog.setCanceledOnTouchOutside(false);
                    mWaitDialog.setCancelable(true);
                }
                mWaitDialog.show();
            }

            @Override
            public void onFinished(HttpResponseAp<BusStationBean> response) {
                if (null != response) {
                    BusStationBean bean = response.getInput();
                    if (null != bean&&bean.count>0) {
                        POI[] pois= BusTransUtil.station2POI(getActivity(),bean.stations);
                        if (maxCount==2){
                            mPoiAdapter.notifyPoisDataChanged(mPoiList.toArray(),pois);
                            mPoiListView.smoothScrollToPosition(0);
                        }else{
                            mStationTotalPageNum=bean.count%10==0?bean.count/10:bean.count/10+1;
                            if (isFirst){
                                PoiResultBean poiResultBean=mPoiResultBean;
                                poiResultBean.setCurPage(mStationPageNum);
                                poiResultBean.setTotalPage(mStationTotalPageNum);
                                mStationList=new PoiList(pois);
                                goFragment(BusResultFragment.newInstance(getResources().getString(R.string.bus_route_station),mCurrentSearchParams,null,null,bean,poiResultBean), "BusResultFragment", "BusResultFragment", 2);
                            }else{

                                mPoiResultBean.setCurPage(mStationPageNum);
                                mPoiResultBean.setTotalPage(mStationTotalPageNum);

                                mStationList=new PoiList(pois);
                                mPoiAdapter.notifyPoisDataChanged(null, pois);
                                processPageTurn();

                            }
                        }

                    }else{
                        onError(new RuntimeException("bean is null"),1);
                    }
                }else{
                    onError(new RuntimeException("bean is null"),1);
                }
            }

            @Override
            public void onEnd() {
                if (null != mWaitDialog) {
                    mWaitDialog.dismiss();
                }
            }

            @Override
            public void onError(Exception exception, int errorcode) {
                if (MapStatic.getAPNType() == -1) {
                    Toast.makeText(getActivity(), "没有数据网络连接，请检查手机设置", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(getActivity(),"网络暂时无法连接，请稍后重试",Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    @Override
    public void onPageLast(int pageNum,  int totalPage) {
        mCurrentSearchParams.setPage(pageNum);
        if (mIsBusPage){
            requestBusRoute(mCurrentSearchParams.getKeyword(), mCurrentSearchParams.getCityCode(), --mBusPageNum, false);
        }else if (mIsStationPage){
            requestAroundStation(mCurrentSearchParams.getCityCode(), --mStationPageNum, 10, false);
        }else{
            ChaMaUtil.instance().monEvent(PoiResultFragment.this.getActivity(), "SBC", "一框搜", "", "", "", "", "", "");

            mSearchNetWork = new GroupPoiSearchBuilder(PoiResultFragment.this.getActivity()).useParams(mCurrentSearchParams).build();
            mSearchNetWork.request(mPoiResultSearchListener);
        }
    }

    @Override
    public void onPageNext(int pageNum, int totalPage) {
        mCurrentSearchParams.setPage(pageNum);
        if (mIsBusPage){
            requestBusRoute(mCurrentSearchParams.getKeyword(), mCurrentSearchParams.getCityCode(), ++mBusPageNum, false);
        }else if (mIsStationPage){
            requestAroundStation(mCurrentSearchParams.getCityCode(), ++mStationPageNum, 10, false);
        }else{
            ChaMaUtil.instance().monEvent(PoiResultFragment.this.getActivity(), "SBC", "一框搜", "", "", "", "", "", "");
            mSearchNetWork = new GroupPoiSearchBuilder(PoiResultFragment.this.getActivity()).useParams(mCurrentSearchParams).build();
            mSearchNetWork.request(mPoiResultSearchListener);
        }

    }

    private void requestRuntimeBusLine(Bus[] buss){
        // Precondition: a non-empty array. initBusList guarantees this; with no buses,
        // substring(1) would throw on an empty builder.
        StringBuilder nameSb=new StringBuilder("");
        StringBuilder stationSb=new StringBuilder("");
        String cityCode=new String();
        for (Bus bus :buss){
            // The city code comes from the first bus. A later bus is used only while the code is
            // still an empty string.
            if (cityCode.equals("")){
                cityCode=bus.cityCode;
            }
            // Each value is prefixed with ';' and the leading one is dropped below. Bus A with
            // stations x,y and bus B with none give names "A;B" and stations "y;".
            nameSb.append(";"+bus.name);
            if (bus.stations.length>0){
                stationSb.append(";"+bus.stations[bus.stations.length-1]);
            }else{
                stationSb.append(";");
            }
        }
        String busName=nameSb.substring(1);
        String stationName=stationSb.substring(1);

        Map<String,String> data=new HashMap<String,String>();
        data.put("city", cityCode);
        data.put("keyName",busName);
        data.put("stationName", stationName);
        data.put("serviceType", "0");

        GetRealInfoByLineSationRequester requester=new GetRealInfoByLineSationRequester(getActivity(),data);
        // Only successful replies are handled. Errors and quits are ignored, so buses keep their
        // current realtime flags.
        RequestTaskDeque.getNewInstance().registerTaskOnce(requester, new RequestTaskListenner() {
            @Override
            public void onTaskDone(IHttpTask task, IHttpResponse response) {
                solveResponse(response);
            }

            @Override
            public void onException(IHttpTask task, Exception e, String error) {

            }

            @Override
            public void onTaskQuit(IHttpTask task) {

            }
        });

    }


    private void solveResponse(IHttpResponse response){
        if (response instanceof HttpResponseAp){
            JSONArray jsonArray=(JSONArray)((HttpResponseAp) response).getInput();
            if (null==jsonArray)
                return;
            try{
                 // Set before parsing, so the UI refresh below runs whenever an array arrived,
                 // even if no bus matched.
                 isRequestedRunTimeBus=true;
                for (int i=0;i<jsonArray.length();i++){
                    JSONObject jsonObject=jsonArray.getJSONObject(i);
                    if (jsonObject.has("RspCode")&&jsonObject.has("KeyName")){
                        final int rspCode=jsonObject.getInt("RspCode");
                        final String keyName=jsonObject.getString("KeyName");
                        // A response code of 0 marks every bus with that name as supporting
                        // realtime data.
                        if (rspCode==0){
                            for (Bus bus:mBusArr){
                                if (bus.name.equals(keyName)){
                                    bus.setSupportRuntime(true);
                                }

                            }
                        }
                    }
                }
                postUIThreadRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (null!= mPoiAdapter &&isRequestedRunTimeBus){
                            mPoiAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }catch (JSONException e){

            }
        }
    }


    private void validateResult(POI[] poiArr, Bus[] busArr,GroupPoiResultBean resultBean) {
        // Page numbers from the reply are stored first, so refreshData's processPageTurn uses
        // them.
        mPoiResultBean.setCurPage(resultBean.getCurPage());
        mPoiResultBean.setTotalPage(resultBean.getTotalPage());


        //no option,notify directlly
        if(mSortOption.equals(SORT_OPTIONS[0])){
            mSortOption = SORT_OPTIONS[0];
            mBtnSort.setText(mSortOption);
            refreshData(poiArr,busArr);
            return;
        }

        boolean isMatch = false;
        // Group-buy order needs a POI whose group-buy flag is 1.
        if (mSortOption.equals(SORT_OPTIONS[1])){
            for (int i=0;i<poiArr.length;i++){
                if(poiArr[i].mTuangouflag==1){
                    isMatch = true;
                    break;
                }
            }
            if (isMatch){
                refreshData(poiArr,busArr);
            }else{
                showResultDialog(R.string.tip_notuangou);
            }
        }else if(mSortOption.equals(SORT_OPTIONS[2])){
            for (int i=0;i<poiArr.length;i++){
                if(poiArr[i].mCouponflg==1){
                    isMatch = true;
                    break;
                }
            }
            if (isMatch){
                refreshData(poiArr,busArr);
            }else{
                // show tip
                showResultDialog(R.string.tip_noyouhui);
            }
        }else if (mSortOption.equals(SORT_OPTIONS[3])){
            // Review order needs a recommendation value of at least 1. Both price orders need an
            // average price above 0.
            for (int i=0;i<poiArr.length;i++){
                if(poiArr[i].mrecommendation>=1){
                    isMatch = true;
                    break;
                }
            }
            if (isMatch){
                refreshData(poiArr,busArr);
            }else{
                // show tip
                showResultDialog(R.string.tip_nopingjia);
            }
        }else if (mSortOption.equals(SORT_OPTIONS[4])||mSortOption.equals(SORT_OPTIONS[5])){
            for (int i=0;i<poiArr.length;i++){
                if(poiArr[i].mPriceaverage>0){
                    isMatch = true;
                    break;
                }
            }
            if (isMatch){
                refreshData(poiArr,busArr);
            }else{
                // show tip
                showResultDialog(R.string.tip_nojiage);
            }
        }else if (mSortOption.equals(SORT_OPTIONS[6])){
            // Ticket order accepts either of two view-spot flags. Booking order needs reservation
            // "1". Guide order needs guide support. Star order needs a non-blank star level.
            for (int i=0;i<poiArr.length;i++){
                if(poiArr[i].mViewPot.isShangMeng()||poiArr[i].mViewPot.isBookSupport()){
                    isMatch = true;
                    break;
                }
            }
            if (isMatch){
                refreshData(poiArr,busArr);
            }else{
                // show tip
                showResultDialog(R.string.tip_nodingpiao);
            }
        }else if (mSortOption.equals(SORT_OPTIONS[7])){ //有预订服务优先
            for (int i=0;i<poiArr.length;i++){
                if(poiArr[i].getReservation().equals("1")){
                    isMatch = true;
                    break;
                }
            }
            if (isMatch){
                refreshData(poiArr,busArr);
            }else{
                // show tip
                showResultDialog(R.string.tip_noyuding);
            }
        }else if (mSortOption.equals(SORT_OPTIONS[8])){ //有导游服务优先
            for (int i=0;i<poiArr.length;i++){
                if(poiArr[i].mViewPot.isSupportGuide()){
                    isMatch = true;
                    break;
                }
            }
            if (isMatch){
                refreshData(poiArr,busArr);
            }else{
                // show tip
                showResultDialog(R.string.tip_nodaoyou);
            }
        }else if (mSortOption.equals(SORT_OPTIONS[9])){ //星级排序
            for (int i=0;i<poiArr.length;i++){
                if(!StringUtils.isBlank(poiArr[i].mStarlevel)){
                    isMatch = true;
                    break;
                }
            }
            if (isMatch){
                refreshData(poiArr,busArr);
            }else{
                // show tip
                showResultDialog(R.string.tip_noxingji);
            }
        }
    }

    private void showResultDialog(int msgRes){
        // The default order is restored before the dialog opens, so confirming or cancelling
        // re-searches with code 0. For example, a price sort where every average is 0 ends up
        // searching again in default order.
        mSortOption = SORT_OPTIONS[0];
        mBtnSort.setText(mSortOption);

        mCustomSimpleDialog = CmccDialogBuilder.buildCommonDialog(getActivity(),
                R.string.Disclaimer, msgRes, R.string.sure, R.string.sns_checkin_ok, null,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // start sort search
                        startSortSearch(parseOption(mSortOption),mSortOption);
                    }

                });
        mCustomSimpleDialog.setCancelText(null);
        mCustomSimpleDialog.setCanceledOnTouchOutside(false);
        mCustomSimpleDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // start sort search
                startSortSearch(parseOption(mSortOption),mSortOption);
            }
        });
        mCustomSimpleDialog.show();
    }

    /**
     * refresh list data ui
     */
    private void refreshData(POI[] poiArr,Bus[] busArr){
        // processPageTurn must follow, because validateResult has just changed the page numbers.
        notifySearchResultChanged(poiArr,busArr);
        processPageTurn();
    }

    /**
     * Reports grouped search results to this fragment, reading and writing its fields directly.
     */
    class OnPoiResultSearchListener extends OnPoiSearchResultWithUiListenner{

        public OnPoiResultSearchListener(Context context) {
            super(context);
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
        public void onSuggestWordSelected(String suggestWord) {
            // A suggested word is searched in the original city, not in one picked later.
            startOneboxSearch(suggestWord,mOriginSearchParams.getCityCode());
        }

        @Override
        public void onPoiReceived(POI[] poiArr, Bus[] busArr, GroupPoiResultBean resultBean) {
            // Only when both arrays are empty is a not-found toast shown. The indicators are
            // stopped in every case.
            if ((poiArr==null||0==poiArr.length)&&(busArr==null||0==busArr.length)){
                Toast.makeText(getActivity(),R.string.not_find_result,Toast.LENGTH_SHORT).show();
            }else{
                validateResult(poiArr,busArr,resultBean);
            }
            mPtrFrame.refreshComplete();
            mPoiListView.stopLoadMore();
        }

        @Override
        public void onUIError(Exception e, int type) {
            super.onUIError(e, type);
            // The views are null-checked before use.
            if (mPtrFrame!=null) {
                mPtrFrame.refreshComplete();
            }
            if (mPoiListView!=null){
                mPoiListView.stopLoadMore();
            }
        }

        @Override
        public void onCancelSearch() {
            // Aborts the running search if it is still active, and stops both loading indicators.
            if (null != mSearchNetWork && !mSearchNetWork.isAborted()) {
                mSearchNetWork.abort();
            }
            if (mPtrFrame!=null) {
                mPtrFrame.refreshComplete();
            }
            if (mPoiListView!=null){
                mPoiListView.stopLoadMore();
            }
        }

        @Override
        public void onCitySelected(CitySuggestion citySuggestion) {
            // Keeps the current keyword and switches only the city.
            startOneboxSearch(mCurrentSearchParams.getKeyword(),citySuggestion.citycode);
        }
    }

    private boolean isRoundSearchChaMa(){
        // Decides both the event codes used in logging and which distance label the adapter shows.
        return ChamaHelper.isRoundSearchChaMa(mPoiResultBean);
    }

}
