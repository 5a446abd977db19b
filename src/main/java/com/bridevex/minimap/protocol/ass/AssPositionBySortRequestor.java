/*
 * Builds the query string for a sorted keyword search with paging, an optional bounding rectangle,
 * a bus or car filter, and either a city code or a city suggestion flag. Zip encoding is switched
 * on through the base class each time the URL is built, before the string is assembled.
 */
package com.bridevex.minimap.protocol.ass;

import android.graphics.Rect;

import com.bridevex.minimap.protocol.Requestor;

import java.net.URLEncoder;

public class AssPositionBySortRequestor extends Requestor {

	private static final long serialVersionUID = 3339584529400719120L;
	/**
	 * searchType is compared with these values; type 0 and any other value add no bus or car
	 * filter.
	 */
	public static int SEARCH_TYPE_POI = 0;
	public static int SEARCH_TYPE_BUS = 1;
	public static int SEARCH_TYPE_CAR = 2;
	
	private final String mTag = "t=sort";
	private int mPage = 1;
	private int mSize = 0;
	private String mName = "";
	private String mCityCode;
	private int x1=0,y1=0,x2=0,y2=0;
	private boolean citysuggestion = false;
	private int searchType = 0;
	private int sort_fields = 0;

	@Override
	public String getURL() {

		this.setZipEncode();
		
		
		StringBuffer sb = new StringBuffer();
		sb.append(mTag);
		sb.append("&keywords="+mName);
		sb.append("&page_num="+mSize);
		sb.append("&page="+mPage);
		// The rectangle is sent only when all four edges are nonzero, so a rectangle with any edge
		// at coordinate 0 is left out.
		if(x1!=0 && x2!=0 && y1!=0 && y2!=0)
		{
			sb.append("&geoobj="+x1+";"+y1+";"+x2+";"+y2); 
		}
		
		if(searchType == SEARCH_TYPE_BUS)
		{
			sb.append("&onlypoi=poi&busorcar=bus");
		}else if(searchType == SEARCH_TYPE_CAR)
		{
			sb.append("&onlypoi=poi&busorcar=car");
		}
		
		// the city code is only sent when city suggestion is off
		if(!citysuggestion)
		{
			sb.append("&citycode="+mCityCode);
		}
		
		// The flag itself is always sent, as true or false.
		sb.append("&citysuggestion="+citysuggestion);
		sb.append("&sort_fields="+sort_fields);
		return sb.toString();
	}
	public int getSort_fields() {
		return sort_fields;
	}
	public void setSort_fields(int sort_fields) {
		this.sort_fields = sort_fields;
	}
	public void setCitySuggestionEnable(boolean enable)
	{
		citysuggestion = enable;
	}
	public void setSearchType(int type)
	{
		this.searchType = type;
	}
	public void setCityCode(String cityCode) {
		this.mCityCode = cityCode;
	}
	public void setPage(int page) {
		this.mPage = page;
	}
	public int getPage() {
		return mPage;
	}
	public void setSize(int size) {
		this.mSize = size;
	}	
	/**
	 * Stored encoded; a name never set stays the empty string in the query.
	 */
	public void setName(String name) {
		this.mName = URLEncoder.encode(name);
	}
	public void setGeoobj(Rect rc)
	{
		x1 = rc.left;
		y1 = rc.top;
		x2 = rc.right;
		y2 = rc.bottom;
	}

	public int getSize() {
		return this.mSize;
	}


}
