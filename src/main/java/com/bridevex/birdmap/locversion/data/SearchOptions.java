/*
 * Carries the parameters of one search: a search type from the SEARCH_TYPE constants, keywords, a
 * nearby POI, area codes, a sort field, paging and display flags, each in its own field with a
 * getter and setter. Defaults are set at declaration. An untouched instance therefore means type
 * 0, page 1 and loading shown. Its text fields are empty strings rather than nulls, while the
 * nearby POI starts null.
 */
package com.bridevex.birdmap.locversion.data;

public class SearchOptions {
	/**
	 * Search types run from 0 to 8 and then jump to 20, with no constant for the values in
	 * between.
	 */
	public static final int SEARCH_TYPE_NONE = 0;
	public static final int SEARCH_TYPE_WEB_CARWASH_BUSI = 1;
	public static final int SEARCH_TYPE_WEB_HOTEL_BUSI = 2;
	public static final int SEARCH_TYPE_WEB_SCENERY_BUSI = 3;
	public static final int SEARCH_TYPE_WEB_RUNTIMEPARK_BUSI = 4;
	public static final int SEARCH_TYPE_WEB_CROSSVIDEO_BUSI = 5;
	public static final int SEARCH_TYPE_WEB_VIEWGUIDE_BUSI = 6;
	public static final int SEARCH_TYPE_WEB_GROUP_PURCHASE_BUSI = 7;
	public static final int SEARCH_TYPE_WEB_HOT_SCENIC_BUSI = 8;
	public static final int SEARCH_TYPE_WEB_SCENIC_POI_SEARCH = 20;
	
	/**
	 * Values for mLocPtType, which defaults to LOCATION_POINT_LOCATION.
	 */
	public static final int LOCATION_POINT_LOCATION = 0;
	public static final int LOCATION_POINT_NEARBY = 1;
	
	private int mSearchType = 0;
	private String mSceneryID = "";
	private String mKeyWords = "";
	private WebPOI mNearWebPOI;
	private String madcode="";
	private String scitycode = "";
	private int sort_filed=0;
	private boolean isAutoRegion = false;
	private int mLocPtType = LOCATION_POINT_LOCATION;
    private boolean mReturnWeb = false;
    private boolean mShowLoading = true;
    private boolean mShowCtSuggest = false;
    private int mPageIndex = 1;
    private int mPoiResType = 1;
    private String mReturnCallBack = "";
    
	public int getPageIndex() {
		return mPageIndex;
	}

	/**
	 * Values of zero or below are ignored, so the page never drops below 1: setPageIndex(0) after
	 * setPageIndex(3) keeps 3.
	 */
	public void setPageIndex(int pageIndex) {
		if (pageIndex > 0) {
			mPageIndex = pageIndex;
		}
	}
	
	public int getSort_filed() {
    	return sort_filed;
    }

    /**
     * Returns this so the call can be chained, unlike the other setters here.
     */
    public SearchOptions setSort_filed(int sort_filed) {
    	this.sort_filed = sort_filed;
    	return this;
    }

	public boolean isShowCtSuggest() {
		return mShowCtSuggest;
	}

	public void setShowCtSuggest(boolean mShowCtSuggest) {
		this.mShowCtSuggest = mShowCtSuggest;
	}

	public boolean isShowLoading() {
		return mShowLoading;
	}

	public void setShowLoading(boolean mShowLoading) {
		this.mShowLoading = mShowLoading;
	}

	public int getSearchType() {
		return mSearchType;
	}

	public void setSearchType(int mSearchType) {
		this.mSearchType = mSearchType;
	}

	public String getKeyWords() {
		return mKeyWords;
	}

	/**
	 * Package-private, like setNearWebPOI, so only classes in this package can set the keywords or
	 * the nearby POI; other callers can only read them.
	 */
	void setKeyWords(String mKeyWords) {
		this.mKeyWords = mKeyWords;
	}

	public WebPOI getNearWebPOI() {
		return mNearWebPOI;
	}

	void setNearWebPOI(WebPOI mNearWebPOI) {
		this.mNearWebPOI = mNearWebPOI;
	}

	
	/**
	 * Stored in madcode and read back by getAdcode. The city code goes through setCityCode and
	 * getCitycode, whose names differ in case.
	 */
	public void setAdcode(String mAdcode) {
		madcode = mAdcode;
	}
	
	public String getAdcode() {
		return madcode;
	}
	
	public String getCitycode(){
		return scitycode;
	}
	
	public void setCityCode(String mciticode){
		scitycode = mciticode;
	}

    public void setReturnWeb(boolean mReturnWeb) {
        this.mReturnWeb = mReturnWeb;
    }

    public boolean getReturnWeb() {
        return mReturnWeb;
    }
    
    
    public void setReturnCallBack(String returnCallback){
    	mReturnCallBack = returnCallback;
    }
    
    public String getReturnCallBack(){
    	return mReturnCallBack;
    }
    
    @Deprecated
	public boolean isAutoRegion() {
		return isAutoRegion;
	}

	public void setAutoRegion(boolean isAutoRegion) {
		this.isAutoRegion = isAutoRegion;
	}
	
	public String getSceneryID() {
		return mSceneryID;
	}

	public void setSceneryID(String mSceneryID) {
		this.mSceneryID = mSceneryID;
	}

	public int getPoiResType() {
		return mPoiResType;
	}

	public void setPoiResType(int mPoiResType) {
		this.mPoiResType = mPoiResType;
	}

	public int getLocPtType() {
		return mLocPtType;
	}

	public void setLocPtType(int mLocPtType) {
		this.mLocPtType = mLocPtType;
	}
}
