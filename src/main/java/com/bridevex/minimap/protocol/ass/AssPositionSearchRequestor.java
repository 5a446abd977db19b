/*
 * Builds the query string for a keyword search request. The setters store the keyword, the paging
 * values, two rectangles, optional custom filters, a search type and city codes, and getURL joins
 * them into one string that begins with the fixed tag. getURL first calls the inherited
 * setZipEncode. keywords, page_num, page, citysuggestion and sort_fields are always appended; the
 * other parameters appear only when they hold non-default values.
 */
package com.bridevex.minimap.protocol.ass;

import android.graphics.Rect;
import android.text.TextUtils;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.minimap.protocol.Requestor;

import java.net.URLEncoder;

public class AssPositionSearchRequestor extends Requestor {
	public void setCityCode(String nCityCode){
		mCityCode = nCityCode;
	}
	
	public void setPage(int nPage){
		mPage = nPage;
	}
	
	public int getPage(){
		return mPage;
	}
	
	public void setSize(int nSize){
		mSize = nSize;
	}
	
	public void setName(String name){
		// The keyword is URL-encoded once here, with the platform default charset, and getURL
		// appends it unchanged; a null name throws.
		mName = URLEncoder.encode(name);
	}
	
	public void setCustom(String custom) {
		mCustom = custom;
	}
	
	public void setCustomAnd(String customAnd) {
		mCustomAnd = customAnd;
	}
	
	/**
	 * getURL sends geoobj only when all four corners are non-zero, so a rectangle with any edge at
	 * coordinate 0 is dropped.
	 */
	public void setGeoobj(Rect r) {
		x1 = r.left;
		y1 = r.top;
		x2 = r.right;
		y2 = r.bottom;
	}
	
	/**
	 * Only the top-left corner (xl1, yl1) is ever sent as geol; the right and bottom edges serve
	 * only in the all-non-zero check.
	 */
	public void setGeol(Rect r) {
		xl1 = r.left;
		yl1 = r.top;
		xl2 = r.right;
		yl2 = r.bottom;
	}

	public int getSize() {
		return mSize;
	}
	
	@Override
	public String getURL() {
		setZipEncode();

		StringBuffer buf = new StringBuffer();
		buf.append(mTag);
		buf.append("&keywords="+mName);
		if (!TextUtils.isEmpty(mCustom)) {
			buf.append("&custom="+mCustom);
		}
		if (!TextUtils.isEmpty(mCustomAnd)) {
			buf.append("&custom_and="+mCustomAnd);
		}
		buf.append("&page_num="+mSize);
		buf.append("&page="+mPage);
		if (x1 != 0 && x2 != 0 && y1 != 0 && y2 != 0)
			buf.append("&geoobj="+x1+";"+y1+";"+x2+";"+y2);
		if (xl1 != 0 && xl2 != 0 && yl1 != 0 && yl2 != 0) {
			buf.append("&geol="+xl1+";"+yl1);
		}
		
		// The default SEARCH_TYPE_POI appends neither onlypoi nor busorcar.
		if(searchType == SEARCH_TYPE_BUS){
			buf.append("&onlypoi=&busorcar=bus");
		}else if(searchType == SEARCH_TYPE_CAR){
			buf.append("&onlypoi=poi&busorcar=car");
		}

		// A usable ad code takes priority over the city code, so at most one city parameter is
		// emitted.
		if (!StringUtils.isEmptyOrSpaces(sAdCode,true)) {
			buf.append("&city="+sAdCode);
		} else if(!StringUtils.isEmptyOrSpaces(mCityCode,true)){
			buf.append("&city="+mCityCode);
		}

		buf.append("&citysuggestion=" + citysuggestion);
		buf.append("&sort_fields=" + sort_fields);
		
		return buf.toString();
	}
	
	public void setCitySuggestionEnable(boolean enable) {
		citysuggestion = enable;
	}
	
	public void setSearchType(int type) {
		searchType = type;
	}
	
	public int getSearchType() {
		return searchType;
	}
	
	public void setAdCode(String adCode){
		sAdCode = adCode;
	}

	public int getSort_fields() {
		return sort_fields;
	}

	public void setSort_fields(int sort_fields) {
		this.sort_fields = sort_fields;
	}

	private final String mTag = "t="+"search";
	private int mPage = 1;
	private int mSize = 0;
	private String mName = "";
	private int x1 = 0;
	private int y1 = 0;
	private int x2 = 0;
	private int y2 = 0;
	private int xl1 = 0;
	private int yl1 = 0;
	private int xl2 = 0;
	private int yl2 = 0;
	
	private String mCustom = "";
	private String mCustomAnd = "";
	
	
	private boolean citysuggestion = false;	// 是否需要城市建议
	
	/**
	 * 公共上传公交方式的标识
	 */
	public static int SEARCH_TYPE_BUS = 1;
	public static int SEARCH_TYPE_CAR = 2;
	public static int SEARCH_TYPE_POI = 0;
	/**
	 * car和bus两种方式的标识
	 */
	private int searchType = SEARCH_TYPE_POI;
	
	private String mCityCode = "";
	private int sort_fields = 0;
	private String sAdCode="";
	private static final long serialVersionUID = -9073303612520864404L;
}
