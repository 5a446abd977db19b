/*
 * Searches for places by name, category, theme, city or area code, or around a point, and returns
 * pages of results through mHandler. Settings are held in fields filled by the constructors and
 * setters. Each of the three start methods cancels any existing provider, builds a request from
 * those fields unless a ready request is passed in, then creates a new provider with a new
 * response parser and starts it. startQuestTask uses an Mps provider and request;
 * startAssQuestTask and startAssSortTask use Ass ones, and the sort variant takes its city or area
 * from MapStatic. Results post 1001 with the response, errors post 1002 with a text, and
 * notifyNetworkEnd runs on error, cancel and finish.
 */
package com.bridevex.minimap.module;

import android.content.Context;
import android.graphics.Rect;

import com.autonavi.minimap.map.GeoPoint;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.protocol.MNAssDataProvider;
import com.bridevex.minimap.protocol.MNMpsDataProvider;
import com.bridevex.minimap.protocol.MNNetDataCallBack;
import com.bridevex.minimap.protocol.Requestor;
import com.bridevex.minimap.protocol.Responsor;
import com.bridevex.minimap.protocol.ass.AssPositionBySortRequestor;
import com.bridevex.minimap.protocol.ass.AssPositionSearchRequestor;
import com.bridevex.minimap.protocol.ass.AssPositionSearchResponsor;
import com.bridevex.minimap.protocol.mps.MpsPositionSearchRequestor;
import com.bridevex.minimap.protocol.mps.MpsPositionSearchResponsor;

/**
 * 根据用户提供POI名称及所在城市的编码搜地图上相关的地名或者地址
 */
public class SearchPositionModule extends BaseModule implements MNNetDataCallBack {

	/** 要搜索的字符串 */
	private String m_pSearchName = null;
	/** 搜索自定义字符串 */
	private String m_pSearchCustom = null;
	
	/**
	 * Second custom filter, sent through setCustomAnd; only startAssQuestTask uses it.
	 */
	private String m_pSearchCustomAnd = null;
	
	/** 城市编码 */
	private String m_pCityCode = null;
	/**
	 * Area code, sent by startAssQuestTask only when it is neither null nor empty.
	 */
	private String m_pAdCode = null;
	/** 某主题的分类 */
	private String m_pTheme = null;
	/** 某分类 */
	private String m_pCata = null;
	/** 中心点 */
	private int m_CenterX = 0;

	/**
	 * Center coordinates. A zero in either one means there is no center, so the center is sent
	 * only when both are nonzero.
	 */
	private int m_CenterY = 0;

	/**
	 * Locate point, used only by startAssQuestTask and turned there into a square of half-width
	 * m_Range. Like the center, it is ignored when either coordinate is zero.
	 */
	private int m_locateX = 0;

	private int m_locateY = 0;
	/** 半径 */
	private int m_Range = 0;
	/** 当前页 */
	private int m_Page = 1;
	/** 显示条数 */
	private int m_NumPerPage = 0;
	/** 返回字段 */
	private int m_SortFiels = 0;
	/** 搜索类型 */
	private int m_SearchType = 0;
	/** 允许联想城市 */
	private boolean m_CitySuggestion = true;
	/**
	 * Page size used whenever m_NumPerPage is zero or negative.
	 */
	private final int DEFAULT_SHOW_NUM_PERPAGE = 10;

	/**
	 * Leaves every setting at its default, so the setters must fill in the query before a start
	 * call.
	 */
	public SearchPositionModule(Context context) {

		super(context);
	}
	
	/**
	 * 根据候选点名称获取其经纬度信息
	 * 
	 * @param name
	 *            输入候选点名称
	 * @param cX
	 *            中心点x坐标
	 * @param cY
	 *            中心点y坐标
	 * @param range
	 *            搜索范围
	 * @param page
	 *            搜索页数
	 * @param sortFields
	 *            返回字段
	 */
	public SearchPositionModule(Context context, String name, int cX, int cY, int range, int page, int sortFields) {
		
		super(context);
		m_pSearchName = name;
		m_CenterX = cX;
		m_CenterY = cY;
		m_Range = range;
		m_Page = page;
		m_SortFiels = sortFields;
	}

	/**
	 * 根据候选点名称获取其经纬度信息 多参数
	 * 
	 * @param name
	 *            输入候选点名称
	 * @param cityCode
	 *            输入候选点所属城市 当前 该参数可以不填
	 * @param page
	 *            搜索页数
	 */
	public SearchPositionModule(Context context, String name, String cityCode, int page) {

		super(context);
		m_pSearchName = name;
		m_pCityCode = cityCode;
		m_Page = page;
	}

	/**
	 * 根据候选点名称获取其经纬度信息 多参数
	 * 
	 * @param name
	 *            输入候选点名称
	 * @param custom
	 *            输入自定义搜索项
	 * @param customand
	 *            输入自定义搜索项
	 * @param cata
	 *            输入要搜索的分类
	 * @param theme
	 *            输入要搜索的主题
	 * @param cityCode
	 *            输入候选点所属城市 当前 该参数可以不填
	 * @param adCode
	 *            行政区编码
	 * @param cx
	 *            中心点x坐标
	 * @param cy
	 *            中心点y坐标
	 * @param range
	 *            搜索范围
	 * @param page
	 *            搜索页数
	 */
	public SearchPositionModule(Context context, String name,String custom,String customand, String cata,
			String theme, String cityCode, String adCode,int cx, int cy, int range,
			int page) {

		super(context);
		m_pSearchName = name;
		m_pSearchCustom = custom;
		m_pSearchCustomAnd = customand;
		m_pCata = cata;
		m_pTheme = theme;
		m_pCityCode = cityCode;
		m_pAdCode = adCode;
		m_CenterX = cx;
		m_CenterY = cy;
		m_Range = range;
		m_Page = page;
	}

	/**
	 * 根据候选点名称获取其经纬度信息 多参数
	 * 
	 * @param name
	 *            输入候选点名称
	 * @param custom
	 *            输入自定义搜索项
	 * @param customand
	 *            输入自定义搜索项
	 * @param cata
	 *            输入要搜索的分类
	 * @param theme
	 *            输入要搜索的主题
	 * @param cityCode
	 *            输入候选点所属城市 当前 该参数可以不填
	 * @param adCode
	 *            行政区编码
	 * @param cx
	 *            中心点x坐标
	 * @param cy
	 *            中心点y坐标
	 * @param locatex
	 *            定位点x坐标
	 * @param locatey
	 *            定位点y坐标
	 * @param range
	 *            搜索范围
	 * @param page
	 *            搜索页数
	 */
	public SearchPositionModule(Context context, String name,String custom,String customand, String cata,
			String theme, String cityCode, String adCode,int cx, int cy, int locatex,
			int locatey, int range,int page) {

		super(context);
		m_pSearchName = name;
		m_pSearchCustom = custom;
		m_pSearchCustomAnd = customand;
		m_pCata = cata;
		m_pTheme = theme;
		m_pCityCode = cityCode;
		m_pAdCode = adCode;
		m_CenterX = cx;
		m_CenterY = cy;
		m_locateX = locatex;
		m_locateY = locatey;
		m_Range = range;
		m_Page = page;
	}
	/**
	 * 根据候选点名称获取其经纬度信息 简短参数
	 * 
	 * @param name
	 *             输入候选点名称
	 * @param cata
	 *             输入要搜索的分类
	 * @param theme
	 *             输入要搜索的主题
	 * @param cityCode
	 *             输入候选点所属城市 当前 该参数可以不填
	 * @param adCode
	 *             行政区编码
	 * @param cx
	 *             中心点x坐标
	 * @param cy
	 *             中心点y坐标
	 * @param range
	 *             搜索范围
	 * @param page
	 *             搜索页数
	 */
	
	public SearchPositionModule(Context context, String name, String cata,
			String theme, String cityCode, String adCode,int cx, int cy, int range,
			int page) {

		// Delegates with null for both custom filters and no locate point.
		this(context,name, null, null, cata, theme, cityCode, adCode,cx, cy, range,
				page);
	}
	public SearchPositionModule(Context context, String name, String cata,String theme,String cityCode,String adCode,int cx, int cy, int locatex,
			int locatey, int range,
			int page) {

		// Delegates with null for both custom filters, keeping the locate point.
		this(context,name, null, null, cata, theme, cityCode,adCode, cx, cy, locatex,locatey,range,
				page);
	}

	// 启动网络请求
	public void startQuestTask(Requestor request) {
		// Any earlier provider is canceled before a new one replaces it, so a new search
		// supersedes one still in flight.
		if (netDataProvider != null) {
			cancelNetwork();
		}
		notifyNetworkStart();

		// This path sends name, city, category, theme, center, range, size and page. Custom
		// filters, area code, locate point, sort fields and search type are not sent here.
		MpsPositionSearchRequestor mpsRequest = null;
		MpsPositionSearchResponsor mResponser = new MpsPositionSearchResponsor();
		if (request == null) {

			mpsRequest = new MpsPositionSearchRequestor();
			if (m_pCityCode != null) {
				mpsRequest.setCityCode(m_pCityCode);
			}
			if (m_pSearchName != null) {

				mpsRequest.setName(m_pSearchName);
			}
			if (m_pCata != null) {
				mpsRequest.setCategory(m_pCata);
			}
			if (m_pTheme != null) {
				mpsRequest.setTheme(m_pTheme);
			}
			// The range is sent only together with a center, so m_Range on its own has no effect
			// on this path.
			if (m_CenterX != 0 && m_CenterY != 0) {
				mpsRequest.setX(m_CenterX);
				mpsRequest.setY(m_CenterY);
				mpsRequest.setRange(m_Range);
			}
			if (m_NumPerPage > 0) {
				mpsRequest.setSize(m_NumPerPage);
			} else {
				mpsRequest.setSize(DEFAULT_SHOW_NUM_PERPAGE);
			}
			mpsRequest.setPage(m_Page);
			// Version 2 is set only on requests built here; a request passed in is used as given.
			mpsRequest.setProtocolVersion(2);
		} else {
			// A request passed in must be an MpsPositionSearchRequestor, or the cast throws
			// ClassCastException.
			mpsRequest = (MpsPositionSearchRequestor) request;
		}
		netDataProvider = new MNMpsDataProvider(mContext);
		netDataProvider.setRequestor(mpsRequest);
		netDataProvider.setResponseor(mResponser);
		netDataProvider.setNetDataCallBack(this);
		netDataProvider.start();

	}

	/**
	 * 用ass服务查询兴趣点
	 * 
	 * @param request
	 *            null时，表示使用模块内预设值查询，否则使用传入的request执行查询
	 */
	public void startAssQuestTask(Requestor request) {

		if (netDataProvider != null) {
			cancelNetwork();
		}

		AssPositionSearchResponsor mResponser = new AssPositionSearchResponsor();
		AssPositionSearchRequestor mAssRequest = null;
		if (request == null) {
			mAssRequest = new AssPositionSearchRequestor();
			if (m_pSearchName != null) {
				mAssRequest.setName(m_pSearchName);
			}
			if (m_pSearchCustom != null){
				mAssRequest.setCustom(m_pSearchCustom);
			}
			if (m_pSearchCustomAnd != null){
				mAssRequest.setCustomAnd(m_pSearchCustomAnd);
			}
			// A city code is sent only when it has more than two characters. A null or shorter
			// code leaves the request without a city.
			if (m_pCityCode != null && m_pCityCode.length() > 2) {
				mAssRequest.setCityCode(m_pCityCode);
			}
			if (m_pAdCode!=null&&!m_pAdCode.equals("")){
				mAssRequest.setAdCode(m_pAdCode);
			}
			// The center becomes a square box of side 2 × m_Range. For example, center (1000,
			// 2000) with range 50 gives left 950, top 1950, right 1050, bottom 2050; range 0 gives
			// a box with no width.
			if (m_CenterX != 0 && m_CenterY != 0) {
				Rect buildingRect = new Rect();
				buildingRect.left = m_CenterX - m_Range;
				buildingRect.top = m_CenterY - m_Range;
				buildingRect.right = m_CenterX + m_Range;
				buildingRect.bottom = m_CenterY + m_Range;
				mAssRequest.setGeoobj(buildingRect);
			}
			mAssRequest.setCitySuggestionEnable(m_CitySuggestion);
			// The locate point is sent as a second box through setGeol, built the same way as the
			// center box.
			if (m_locateX != 0 && m_locateY != 0) {
				Rect mGridRect = new Rect();
				mGridRect.left = m_locateX - m_Range;
				mGridRect.top = m_locateY - m_Range;
				mGridRect.right = m_locateX + m_Range;
				mGridRect.bottom = m_locateY + m_Range;
				mAssRequest.setGeol(mGridRect);
			}
			if (m_NumPerPage > 0) {
				mAssRequest.setSize(m_NumPerPage);
			}else{
				mAssRequest.setSize(DEFAULT_SHOW_NUM_PERPAGE);
			}
			mAssRequest.setPage(m_Page);
			mAssRequest.setSort_fields(m_SortFiels);
		} else {
			// A request passed in must be an AssPositionSearchRequestor, or the cast throws
			// ClassCastException.
			mAssRequest = (AssPositionSearchRequestor) request;
		}
		netDataProvider = new MNAssDataProvider(mContext);
		// A nonzero m_SearchType applies even to a request passed in, and it also turns on
		// setNeedDiv for the provider. With zero, neither is set.
		if (m_SearchType != 0) {
			mAssRequest.setSearchType(m_SearchType);
			netDataProvider.setNeedDiv(true);
		}
		// Here notifyNetworkStart comes after the provider is created, whereas startQuestTask
		// calls it before building the request.
		notifyNetworkStart();
		netDataProvider.setRequestor(mAssRequest);
		netDataProvider.setResponseor(mResponser);
		netDataProvider.setNetDataCallBack(this);
		netDataProvider.start();

	}
	public void startAssSortTask(Requestor request) {
		
		if (netDataProvider != null) {
			cancelNetwork();
		}
				
		AssPositionSearchResponsor mResponser = new AssPositionSearchResponsor();
		AssPositionBySortRequestor mAssRequest = null;
		if (request == null) {
			mAssRequest = new AssPositionBySortRequestor();
			if (m_pSearchName != null) {
				mAssRequest.setName(m_pSearchName);
			}
			// The area is chosen in order: the global MapStatic.cityCode when it is longer than
			// two characters, else the stored center as a zero-size box, else MapStatic.mMapRect.
			// With none of these, the request carries no area. m_pCityCode is not read here, and
			// city suggestion is set only in the two box cases.
			if (MapStatic.cityCode != null && MapStatic.cityCode.length() > 2) {
				mAssRequest.setCityCode(MapStatic.cityCode);
			} else if (m_CenterX != 0 && m_CenterY != 0) {
				Rect buildingRect = new Rect();
				buildingRect.left = m_CenterX + 0;
				buildingRect.top = m_CenterY + 0;
				buildingRect.right = m_CenterX + 0;
				buildingRect.bottom = m_CenterY + 0;
				mAssRequest.setGeoobj(buildingRect);
				mAssRequest.setCitySuggestionEnable(m_CitySuggestion);
			} else if (MapStatic.mMapRect != null) {
				mAssRequest.setGeoobj(MapStatic.mMapRect);
				mAssRequest.setCitySuggestionEnable(m_CitySuggestion);
			}
			if (m_NumPerPage > 0) {
				mAssRequest.setSize(m_NumPerPage);
			}else{
				mAssRequest.setSize(DEFAULT_SHOW_NUM_PERPAGE);
			}
			mAssRequest.setPage(m_Page);
			mAssRequest.setSort_fields(m_SortFiels);
		} else {
			// A request passed in must be an AssPositionBySortRequestor, or the cast throws
			// ClassCastException.
			mAssRequest = (AssPositionBySortRequestor) request;
		}
		// The search type applies to a request passed in as well, but unlike startAssQuestTask
		// this method does not call setNeedDiv.
		if (m_SearchType != 0) {
			mAssRequest.setSearchType(m_SearchType);
		}
		notifyNetworkStart();
		netDataProvider = new MNAssDataProvider(mContext);
		netDataProvider.setRequestor(mAssRequest);
		netDataProvider.setResponseor(mResponser);
		netDataProvider.setNetDataCallBack(this);
		netDataProvider.start();

	}
	// 网络传输的一些错误信息
	@Override
	public void onNetDataError(Requestor requestor, Responsor responsor) {

		// The provider is canceled before the error is posted, and notifyNetworkEnd follows.
		cancelNetwork();
		String errMsg = getErrorMessage();
		if (responsor != null) {
			errMsg = responsor.getErrorDesc();

		}
		notifyNetworkEnd();
		sendHandlerMessage(1002, errMsg);
	}

	// 获取响应数据
	@Override
	public void onNetDataReceived(Requestor requestor, Responsor responsor) {

		// Only posts the response; notifyNetworkEnd is left to onNetDataFinished and
		// onNetCanceled.
		sendHandlerMessage(1001, responsor);

	}

	@Override
	public void onNetProcess(Requestor requestor, Responsor responsor, int progress, int total) {

	}

	@Override
	public void onNetCanceled(Requestor requestor) {

		notifyNetworkEnd();
	}

	@Override
	public void onNetDataFinished(Requestor requestor) {

		notifyNetworkEnd();

	}

	/**设置中心点坐标*/
	public void setCenterPos(GeoPoint point ){
		
		// A null point leaves the earlier center unchanged. To drop the center, set both
		// coordinates to zero with setCenterX and setCenterY.
		if( point != null ){
			m_CenterX = point.x;
			m_CenterY = point.y;
		}
	}
	/**设置定位点坐标*/
	public void setLocationPos(GeoPoint point ){
		
		// A null point leaves the earlier locate point unchanged; zeroing either coordinate turns
		// it off.
		if( point != null ){
			m_locateX = point.x;
			m_locateY = point.y;
		}
	}
	/**设置城市编码*/
	public void setCityCode( String cityCode ) {
		
		m_pCityCode = cityCode;
	}

	/** 设置当前页索引 */
	public void setPage(int page) {
		
		m_Page = page;
	}
	
	public boolean isCitySuggestion() {
		
		return m_CitySuggestion;
	}
	
	public void setCitySuggestion(boolean m_CitySuggestion) {
		
		this.m_CitySuggestion = m_CitySuggestion;
	}

	public String getAdCode() {
		
		return m_pAdCode;
	}

	public void setAdCode(String adCode) {
		
		this.m_pAdCode = adCode;
	}
	
	public String getSearchName() {
		
		return m_pSearchName;
	}

	public void setSearchName(String searchName) {
	
		this.m_pSearchName = searchName;
	}
		
	public String getSearchCustom() {
		
		return m_pSearchCustom;
	}

	public void setSearchCustom(String searchCustom) {
		
		this.m_pSearchCustom = searchCustom;
	}
	
	public String getSearchCustomAnd() {
		
		return m_pSearchCustomAnd;
	}

	public void setSearchCustomAnd(String searchCustomAnd) {
		
		this.m_pSearchCustomAnd = searchCustomAnd;
	}
	

	public String getTheme() {
		
		return m_pTheme;
	}

	public void setTheme(String Theme) {
		
		this.m_pTheme = Theme;
	}
	

	public String getCata() {
		
		return m_pCata;
	}

	public void setCata(String cata) {
		
		this.m_pCata = cata;
	}
	

	public int getRange() {
		
		return m_Range;
	}

	public void setRange(int range) {
		
		this.m_Range = range;
	}
	 
	public int getSortFiels() {
		
		return m_SortFiels;
	}

	public void setSortFiels(int sortFiels) {
		
		this.m_SortFiels = sortFiels;
	}
	/**
	 * Reads the same field as getNumPerPage.
	 */
	public int getFromtoSize() {
		
		return m_NumPerPage;
	}

	/**
	 * Writes the same field as setNumPerPage; zero or less falls back to the default page size.
	 */
	public void setFromtoSize(int fromtoSize) {
		
		this.m_NumPerPage = fromtoSize;
	}

	
	public String getCityCode() {
		
		return m_pCityCode;
	}
	
	public int getPage() {
		
		return m_Page;
	}

	public int getNumPerPage() {
		
		return m_NumPerPage;
	}

	public void setNumPerPage(int numPerPage) {
		
		this.m_NumPerPage = numPerPage;
	}

	public int getSearchType() {
	
		return m_SearchType;
	}

	/**
	 * A nonzero value affects only the two Ass tasks; startQuestTask does not read m_SearchType.
	 */
	public void setSearchType(int searchType) {
		this.m_SearchType = searchType;
	}
	
	public int getCenterX() {
	
		return m_CenterX;
	}

	public void setCenterX(int centerX) {
		this.m_CenterX = centerX;
	}

	public int getCenterY() {
	
		return m_CenterY;
	}

	public void setCenterY(int centerY) {
		this.m_CenterY = centerY;
	}

	public int getLocateX() {
	
		return m_locateX;
	}

	public void setLocateX(int locateX) {
		this.m_locateX = locateX;
	}

	public int getLocateY() {
	
		return m_locateY;
	}

	public void setLocateY(int locateY) {
		this.m_locateY = locateY;
	}
 

}
