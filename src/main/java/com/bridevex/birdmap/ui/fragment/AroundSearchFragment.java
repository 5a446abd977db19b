/*
 * Shows a nearby-search screen around one center point and turns taps on category views, the
 * category list or the title bar into searches around it. Factory methods pack the center's name,
 * point and flags into arguments, and initializeView unpacks them through handleArugments before
 * wiring the views. Keyword searches go through startKeywordSearch, which sends bus and subway
 * keywords to requestArroundBusStation, opens a web page, or starts a grouped POI request whose
 * OnOneboxSearchPoiListenner opens MapPoisFragment. Bus station results go to the host activity's
 * IOnPoiShowListener instead. mSearchNetWork holds the latest grouped request, and each new search
 * aborts it first.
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

import com.autonavi.minimap.map.GeoPoint;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.MapViewConfig;
import com.bridevex.birdmap.html.feedback.ServerConfigEntryHelper;
import com.bridevex.birdmap.html.poi_detail.PoiWebFragment;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.builder.busroute.GetAroundStationRequestBuilder;
import com.bridevex.birdmap.net.ap.builder.group_poilist_search.GroupPoiSearchBuilder;
import com.bridevex.birdmap.net.ap.dataentry.busroute.BusStationBean;
import com.bridevex.birdmap.net.ap.dataentry.group_poilist_search.GroupPoiResultBean;
import com.bridevex.birdmap.net.ap.listenner.ApHandlerListener;
import com.bridevex.birdmap.net.ap.listenner.group_poilist_search.OnPoiSearchResultWithUiListenner;
import com.bridevex.birdmap.net.ap.requester.busroute.GetAroundStationRequester;
import com.bridevex.birdmap.net.ap.requester.group_poilist_search.GroupPoiSearchRequester;
import com.bridevex.birdmap.ui.SearchTitleBarLayout;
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
import com.bridevex.minimap.data.PoiCategories;
import com.bridevex.minimap.layout.CategoriesView;
import com.bridevex.minimap.util.SearchParamsUtil;
import com.bridevex.minimap.widget.GeoDescriptionView;
import com.bridevex.navi.tools.NaviUtilTools;

/**
 * Registers itself as the click listener of the fixed category views and as the receiver of the
 * geo description text, which it shows in the title bar.
 */
public class AroundSearchFragment extends BaseFragment implements View.OnClickListener,GeoDescriptionView.OnGeoDescriptionListener{

	/**
	 * Argument keys read back in handleArugments; an absent key leaves the matching field at its
	 * default, except the point, which falls back to the GPS location.
	 */
	public static final String BUNDLE_KEY_ROUND_NAME="AroundSearchFragment.roundname";
	public static final String BUNDLE_KEY_ROUND_POINT="AroundSearchFragment.roundpoint";
	public static final String BUNDLE_KEY_IS_AUTO_MIX="AroundSearchFragment.automix";
	public static final String BUNDLE_KEY_IS_CHOOSE_POINT="AroundSearchFragment.choosepoint";
	public static final String BUNDLE_KEY_IS_MY_PLACE="AroundSearchFragment.myplace";
	public static final String TAG_FRAGMENT = "AroundSearchFragment";

	private CategoriesView mCategories = null;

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

	private SearchTitleBarLayout mSearchTitleBarLayout;
	private GeoDescriptionView mGeoDescriptionView=null;

	private boolean mAutoMix=false;
	/**
	 * Loading dialog of the bus station request: created in onUIStart and dismissed in onUIEnd, so
	 * each new station request replaces the reference.
	 */
	CustomWaitingDialog mWaitDialog = null;
	/**
	 * Latest grouped POI request; startKeywordSearch, startOneboxCitySuggestSearch and the
	 * listener's cancel all abort it before or instead of starting another.
	 */
	private GroupPoiSearchRequester mSearchNetWork = null;
	private String mRoundName;
	private GeoPoint mRoundPoint;
	/**
	 * Set in onAttach only when the host activity implements IOnPoiShowListener; bus station
	 * results are handed to it.
	 */
	private IOnPoiShowListener mShowPoiListener = null;

	/**
	 * Carried unchanged into the PoiResultBean built for the edit click and for search results.
	 */
	private boolean mChoosePoint=false;

	/**
	 * When true, onStart shows a fixed label instead of asking the geo description view to
	 * describe the point.
	 */
	private boolean mMyPlace=false;
	

	/**
	 * Without arguments handleArugments leaves the name null and centers on the latest GPS fix, or
	 * on (0,0) when there is none.
	 */
	public static AroundSearchFragment newInstance() {
		return new AroundSearchFragment();
	}

	/**
	 * Only the my-place flag is set, so the center again comes from the GPS fix.
	 */
	public static AroundSearchFragment newInstance(boolean isMyPlace) {
		AroundSearchFragment fragment=new AroundSearchFragment();
		Bundle args=new Bundle();
		args.putBoolean(BUNDLE_KEY_IS_MY_PLACE,isMyPlace);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Point-only variants store an empty name rather than null.
	 */
	public static AroundSearchFragment newInstance(GeoPoint point) {
		return newInstance("", point,false);
	}
	public static AroundSearchFragment newInstance(GeoPoint point,boolean autoMix) {
		return newInstance("", point,autoMix);
	}


	public static AroundSearchFragment newInstance(String roundName, GeoPoint point) {
		return newInstance(roundName,point,false);
	}

	public static AroundSearchFragment newInstance(String roundName,GeoPoint point,boolean autoMix){
		AroundSearchFragment fragment=new AroundSearchFragment();
		Bundle args=new Bundle();
		args.putString(BUNDLE_KEY_ROUND_NAME,roundName);
		args.putSerializable(BUNDLE_KEY_ROUND_POINT,point);
		args.putBoolean(BUNDLE_KEY_IS_AUTO_MIX,autoMix);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Delegates with auto-mix off and choose-point on.
	 */
	public static AroundSearchFragment newInstance(POI poi) {
		return newInstance(poi,false,true);
	}

	/**
	 * A null POI falls back to the argument-less instance; otherwise the POI's point is stored as
	 * is, without the zero check of the three-argument variant.
	 */
	public static AroundSearchFragment newInstance(POI poi,boolean autoMix) {
		if(poi==null){
			return newInstance();
		}
		AroundSearchFragment fragment=new AroundSearchFragment();
		Bundle args=new Bundle();
		args.putString(BUNDLE_KEY_ROUND_NAME,poi.getmName());
		args.putSerializable(BUNDLE_KEY_ROUND_POINT,poi.getPoint());
		args.putSerializable(BUNDLE_KEY_IS_MY_PLACE,poi.isMyPlace());
		args.putBoolean(BUNDLE_KEY_IS_AUTO_MIX,autoMix);
		fragment.setArguments(args);
		return fragment;
	}


	public static AroundSearchFragment newInstance(POI poi,boolean autoMix,boolean isChoosePoint) {
		if(poi==null){
			return newInstance();
		}
		AroundSearchFragment fragment=new AroundSearchFragment();
		Bundle args=new Bundle();
		args.putString(BUNDLE_KEY_ROUND_NAME,poi.getmName());
		GeoPoint point = poi.getPoint();
		// A point with x and y both 0 is treated as unset, so the center is computed from the
		// POI's latitude and longitude instead.
		if( point.x == 0 && point.y == 0){
			args.putSerializable(BUNDLE_KEY_ROUND_POINT,NaviUtilTools.latLongToPixels(poi.getLatitude(),poi.getLongitude()));
		}else
			args.putSerializable(BUNDLE_KEY_ROUND_POINT,poi.getPoint());
		args.putSerializable(BUNDLE_KEY_IS_MY_PLACE,poi.isMyPlace());
		args.putBoolean(BUNDLE_KEY_IS_AUTO_MIX,autoMix);
		args.putBoolean(BUNDLE_KEY_IS_CHOOSE_POINT,isChoosePoint);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Hosts that do not implement the interface leave mShowPoiListener null.
		if (activity instanceof IOnPoiShowListener) {
			mShowPoiListener = (IOnPoiShowListener) activity;
		}
	}

	@Override
	public int getLayoutResource() {
		return R.layout.nearby_life;
	}

	@Override
	protected boolean isRecreateView() {
		return false;
	}

	@Override
	protected void initializeView(View rootView, Bundle savedInstanceState) {
		// Arguments must be read first, because the title bar callback and every later search read
		// the fields filled here.
		handleArugments(getArguments());
		initialBottomView(rootView.findViewById(R.id.nearby_view));
		initAroundView(rootView.findViewById(R.id.nearby_view));
		mSearchTitleBarLayout = (SearchTitleBarLayout) rootView
				.findViewById(R.id.searchtitlebar);
		mSearchTitleBarLayout
				.setOnSearchTitleBarInteractListener(new SearchTitleBarLayout.OnSearchTitleBarInteractListener() {

					@Override
					public void onGoBack() {
						goBack();
					}

					@Override
					public void onEditClick() {

						// Hands the current center and flags to OneBoxSearchFragment so a typed
						// search keeps the same center and mode.
						PoiResultBean resultBean = new PoiResultBean().setAroundName(mRoundName)
								.setIsMyPlace(mMyPlace)
								.setIsAutoMixPlace(mAutoMix)
								.setRoundPoint(mRoundPoint)
								.setChoosePoint(mChoosePoint);
						goFragment(
								OneBoxSearchFragment.newInstance(resultBean),
								"OneBoxSearchFragment",
								"OneBoxSearchFragment",2);
					}


					@Override
					public void onSpeak() {
					}
				});
		mGeoDescriptionView=(GeoDescriptionView) rootView.findViewById(R.id.geo_desc);
		mGeoDescriptionView.setOnGeoDescriptionListener(this);
		// The view stays hidden; its description text reaches the screen only through
		// onGeoDescription and the title bar.
		mGeoDescriptionView.setViewVisiblity(View.GONE);
	}


	private void handleArugments(Bundle args){
		if(args!=null){
			if(args.containsKey(BUNDLE_KEY_ROUND_NAME)){
				mRoundName=args.getString(BUNDLE_KEY_ROUND_NAME);
			}
			if(args.containsKey(BUNDLE_KEY_ROUND_POINT)){
				mRoundPoint=(GeoPoint) args.getSerializable(BUNDLE_KEY_ROUND_POINT);
			}
			if( args.containsKey(BUNDLE_KEY_IS_MY_PLACE)){
				mMyPlace = args.getBoolean(BUNDLE_KEY_IS_MY_PLACE, false);
			}
			// A missing flag keeps the field's current value, which is false on a fresh instance.
			mAutoMix=args.getBoolean(BUNDLE_KEY_IS_AUTO_MIX,mAutoMix);
			mChoosePoint=args.getBoolean(BUNDLE_KEY_IS_CHOOSE_POINT,mChoosePoint);
		}
		// After this step mRoundPoint is never null: the order is argument, latest GPS fix, then
		// (0,0).
		if(mRoundPoint==null){
			GeoPoint tmpPoint = GpsController.instance().getLatestLocation();
			if (tmpPoint == null)
				tmpPoint = new GeoPoint(0, 0);
			mRoundPoint = tmpPoint;
		}
	}


	@Override
	public void onStart() {
		super.onStart();
		if(mMyPlace){
			mGeoDescriptionView.setGeoDescription("我的位置");
		}else {
			// Without a GPS fix no description is requested here.
			GeoPoint currentLocation=GpsController.instance().getLatestLocation();
			if(currentLocation!=null){
			    mGeoDescriptionView.setGeoDescription(mRoundName,currentLocation,mRoundPoint,mAutoMix);
			}
		}
	}


	@Override
	public void onStop() {
		super.onStop();
		// Pairs with onStart, cancelling the description request that onStart may have begun.
		mGeoDescriptionView.cancleNetWork();
	}

	private void initialBottomView(View rootView) {
		mCategories = (CategoriesView) rootView
				.findViewById(R.id.categories_linearlayout);
		mCategories.setItemClickListener(mCategoryListener);
		// Adds one category view per entry of PoiCategories.categoryLeftList; tapping one runs a
		// keyword search on the tapped text through mCategoryListener.
		for (int i = 0; i < PoiCategories.categoryLeftList.length; i++) {
			mCategories.addCategoryView(i);
		}

	}

	// 添加底部周边category
	private void initAroundView(View rootView) {
		food = rootView.findViewById(R.id.around_food);
		// Each tag is an index into PoiCategories.categoryTopList, read back in onClick and used
		// by startCateGory; the bus view gets no tag because onClick routes it straight to the
		// station request.
		food.setTag(R.integer.tag_id_category,0);
		hotel = rootView.findViewById(R.id.around_hotel);
		hotel.setTag(R.integer.tag_id_category,1);
		bank = rootView.findViewById(R.id.around_bank);
		bank.setTag(R.integer.tag_id_category,6);
		market = rootView.findViewById(R.id.around_market);
		market.setTag(R.integer.tag_id_category,5);
		relax = rootView.findViewById(R.id.around_relax);
		relax.setTag(R.integer.tag_id_category,2);
		travel = rootView.findViewById(R.id.around_travel);
		travel.setTag(R.integer.tag_id_category,3);
		washcar = rootView.findViewById(R.id.around_washcar);
		washcar.setTag(R.integer.tag_id_category,4);
		medical = rootView.findViewById(R.id.around_medical);
		medical.setTag(R.integer.tag_id_category,7);
		yidong = rootView.findViewById(R.id.around_yidong);
		yidong.setTag(R.integer.tag_id_category,8);
		gover = rootView.findViewById(R.id.around_government);
		gover.setTag(R.integer.tag_id_category,9);
		bus = rootView.findViewById(R.id.around_bus);
		// Must run after every field above is assigned, since it registers this fragment on each
		// of them.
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

	// 开始关键字搜索
	private void startKeywordSearch(String keyword) {
		// Only one grouped request is meant to run at a time, so the previous one is aborted
		// before a new one is built.
		if (mSearchNetWork != null) {
			mSearchNetWork.abort();
		}

		ChaMaUtil.instance().monEvent(getActivity(), "SASC", "周边搜", "", "", "",
				"", "", "");
		GeoPoint searchLocation=mRoundPoint;
		// 定位模式下以当前gps为中心搜索
		if(mGeoDescriptionView.getGeoMode()==0){
			GeoPoint currentPoint=GpsController.instance().getLatestLocation();
			// Without a GPS fix the search location stays at the fragment's center.
			if(currentPoint==null){
				searchLocation=mRoundPoint;
			}else{
				searchLocation=currentPoint;
			}
		}
		// These three keywords skip the grouped search; requestArroundBusStation maps them to a
		// station type, and the early return leaves mSearchNetWork as it was.
		if("公交站".equals(keyword)||"公交地铁站".equals(keyword)||"地铁站".equals(keyword)){
			requestArroundBusStation(keyword,"",mRoundPoint, MapViewConfig.getMapCenter());
			return;
		}else if("车友助理".equals(keyword)){
			// The web entry address gets the current session id appended as the sid parameter.
			goFragment(PoiWebFragment.newInstance(ServerConfigEntryHelper.instance().carwashEntry() + "&sid=" + CMLoginManager.instance().getRequestInfo().getXSessionId(), "", "no"), "PoiWebFragment.tag","PoiWebFragment.tag");
			return;
		}
			GroupPoiSearchBuilder searchBuilder = new GroupPoiSearchBuilder(getContext());
		UserTrack.getInstance().searchTrack(keyword, 3, keyword, 1, "", "", "");
		// The request carries the search location and mRoundPoint as center; the builder is also
		// turned into SearchParams, which the listener passes on to MapPoisFragment.
		mSearchNetWork = searchBuilder.setKeyword(keyword)
				.setCustom("")
				.setLocation(searchLocation)
				.setCenterPoint(mRoundPoint).build();
		mSearchNetWork.request(new OnOneboxSearchPoiListenner(getActivity(),keyword,keyword,null,SearchParamsUtil.buildParamsBySearchBuilder(searchBuilder)));

	}
	
	/**
	 * Reruns a keyword restricted to a city code, with no location or center, after a city is
	 * picked from the suggestions.
	 */
	private void startOneboxCitySuggestSearch(String keyword,String citycode) {
		if (mSearchNetWork != null) {
			mSearchNetWork.abort();
		}

		GroupPoiSearchBuilder searchBuilder = new GroupPoiSearchBuilder(getContext());
		mSearchNetWork = searchBuilder.setKeyword(keyword)
				.setCitycode(citycode)
				.build();
		mSearchNetWork.request(new OnOneboxSearchPoiListenner(getActivity(),keyword,keyword,null,SearchParamsUtil.buildParamsBySearchBuilder(searchBuilder)));

		ChaMaUtil.instance().monEvent(getActivity(), "SASC", "周边搜", "", "", "",
				"", "", "");
	}
	
	/**获取最近定位点，无定位时返回(0,0)*/
	private GeoPoint getLocation() {
		GeoPoint tmpPoint = GpsController.instance().getLatestLocation();

		if (tmpPoint == null)
			tmpPoint = new GeoPoint(0, 0);

		return tmpPoint;

	}
	
		
	@Override
	public void onGeoDescription(SpannableString description) {
		// Called by the geo description view with the formatted text for the center.
		mSearchTitleBarLayout.setTtile(description);
	}

	@Override
	public void onClick(View v) {
		// Every category branch does the same thing, the view's tag choosing the category; a view
		// matching no field is ignored.
		if(v.equals(food)){
			startCateGory( (Integer) v.getTag(R.integer.tag_id_category));
		}else if(v.equals(hotel)){
			startCateGory( (Integer)v.getTag(R.integer.tag_id_category));
		}else if(v.equals(bank)){
			startCateGory( (Integer)v.getTag(R.integer.tag_id_category));
		}else if(v.equals(market)){
			startCateGory( (Integer)v.getTag(R.integer.tag_id_category));
		}else if(v.equals(relax)){
			startCateGory( (Integer)v.getTag(R.integer.tag_id_category));
		}else if(v.equals(travel)){
			startCateGory( (Integer)v.getTag(R.integer.tag_id_category));
		}else if(v.equals(washcar)){
			startCateGory( (Integer)v.getTag(R.integer.tag_id_category));
		}else if(v.equals(medical)){
			startCateGory( (Integer)v.getTag(R.integer.tag_id_category));
		}else if(v.equals(yidong)){
			startCateGory( (Integer)v.getTag(R.integer.tag_id_category));
		}else if(v.equals(gover)){
			startCateGory((Integer)v.getTag(R.integer.tag_id_category));
		}else if(v.equals(bus)){
			 // Searches with the plain bus-stop keyword, so requestArroundBusStation picks station
			 // type 1 around mRoundPoint.
			 requestArroundBusStation("公交站","",mRoundPoint,MapViewConfig.getMapCenter());
		}
	}

	private void startCateGory(int index) {
		// The index must fall inside categoryTopList; for example the bank view's tag 6 looks up
		// categoryTopList[6] and searches that string.
		String searchkey = getResources().getString(
				PoiCategories.categoryTopList[index]);				
		startKeywordSearch(searchkey);
	}


	/**
	 * Searches on the displayed text of the tapped list entry, so the label itself is the keyword.
	 */
	CategoriesView.CategoryItemClickListener mCategoryListener = new CategoriesView.CategoryItemClickListener() {

		@Override
		public void onItemClickListener(TextView textView) {
			startKeywordSearch(textView.getText().toString());

		}
	};


	/**
	 * Receives grouped search results and user choices from the search UI, turning them into a
	 * result screen or a follow-up search.
	 */
	class OnOneboxSearchPoiListenner extends OnPoiSearchResultWithUiListenner {
		private String title = "";
		private String keyword="";
		private String cityCode="";
		SearchParams mSearchParams=null;
		public OnOneboxSearchPoiListenner(Context context, String title,final String keyword,final String cityCode,SearchParams searchParams) {
			super(context);
			this.title = title;
			this.keyword=keyword;
			this.cityCode=cityCode;
			mSearchParams=searchParams;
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
		public void onCancelSearch(){
			// Aborts whatever request the outer mSearchNetWork holds, which is the latest one
			// started.
			if (mSearchNetWork != null) {
				mSearchNetWork.abort();
			}
		}


		@Override
		public void onPoiReceived(final POI[] pois, Bus[] buss ,GroupPoiResultBean result) {
			// The two ChaMa singletons are cleared before a new result page is opened.
			PoiPageChaMa.instance().clear();
			POIChaMa.instance().clear();
			// Paging, adcode and city code come from the server result; the center and flags come
			// from the fragment, so the result screen keeps the same context.
			PoiResultBean resultBean = new PoiResultBean().setCurPage(result.getCurPage())
					.setTotalPage(result.getTotalPage())
					.setIsMyPlace(mMyPlace)
					.setAdCode(result.getAdCode())
					.setCityCode(result.getCityCode())
					.setChoosePoint(mChoosePoint)
					.setIsAutoMixPlace(mAutoMix)
					.setAroundName(mRoundName)
					.setRoundPoint(mRoundPoint);

			goFragment(MapPoisFragment.newInstance(pois,0,buss, title, mSearchParams,resultBean), "MapPoisFragment","MapPoisFragment");


		}

		@Override
		public void onSuggestWordSelected(String keyword) {
			// A chosen suggestion goes through the full keyword path again, including the bus
			// keyword checks.
			startKeywordSearch(keyword);
		}

		@Override
		public void onCitySelected(CitySuggestion citySuggestion) {
			// Keeps the keyword this listener was created with and only adds the chosen city code.
			startOneboxCitySuggestSearch(keyword,citySuggestion.citycode);
		}


	}

	/**
	 * 请求附近公交站信息
	 */
	private void requestArroundBusStation(final String title,final String queryString,
										  GeoPoint centerPoint,
										  final GeoPoint location){
		/**
		 * 0: 公交地铁，1：公交，2：地铁
		 * */
		int mStype = 0;
		// For example "公交站" gives 1 and "地铁站" gives 2, while "公交地铁站" or any other title gives 0.
		if (title.equals("公交站")) {
			mStype = 1;
		} else if (title.equals("地铁站")) {
			mStype = 2;
		} else {
			mStype = 0;
		}
		// The range is fixed at 1000 and centerPoint becomes the center; queryString is sent as
		// the city code, and both callers pass an empty string.
		final GetAroundStationRequester stationRequester = (GetAroundStationRequester) new GetAroundStationRequestBuilder(getActivity())
				.setmStype(mStype)
				.setRange(1000)
				.setMc(centerPoint)
				.setCityCode(queryString)
				.build();

		stationRequester.request(new ApHandlerListener<Context, BusStationBean>(getContext()) {
						@Override
						public void onUIStart() {
							// Cancelling the dialog aborts this station request, not
							// mSearchNetWork.
							mWaitDialog = CmccWaitingDialogBuilder.buildWaitingDialog(getActivity(),R.string.sns_loading_text, true, new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialogInterface) {
									stationRequester.abort();
								}
							});
							mWaitDialog.setCanceledOnTouchOutside(false);
							mWaitDialog.setCancelable(true);
							mWaitDialog.show();
						}

						@Override
						public void onUIError(Exception error, int errorCode) {
							Toast.makeText(getActivity(), R.string.not_find_result, Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onUIFinished(HttpResponseAp<BusStationBean> response) {
							final BusStationBean stationPOIBean = response.getInput();
							// With no stations only a toast is shown and the host listener is not
							// called.
							if (stationPOIBean.count > 0) {
								PoiResultBean result = new PoiResultBean();
								result.setCurPage(1);
								// Pages of 10 rounded up: a count of 23 gives 2 + 1 = 3 pages,
								// while 20 gives exactly 2.
								result.setTotalPage(stationPOIBean.count%10 == 0? stationPOIBean.count/10: stationPOIBean.count/10+1);
								result.setFrom((byte) 7);
								// The stations are converted to POIs and handed to the host
								// activity together with the title and paging.
								mShowPoiListener.onShowPoi(BusTransUtil.station2POI(getActivity(),stationPOIBean.stations), title, null, result);
							} else {
								Toast.makeText(getActivity(), R.string.not_find_result, Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onUIEnd() {
							// Dismisses the dialog created in onUIStart of this request, unless
							// the field has since been replaced.
							if (mWaitDialog != null) {
								mWaitDialog.dismiss();
							}
						}

					}
		);
	}

}
