/*
 * Parses a JSON search response into fields that callers read through getters. parseData reads
 * suggestionview and querytype, then dispatches. POI, around and bus searches go to
 * parseJsonToPOIs, locate goes to parseJsonToLocations, and route goes to parseJsonToRoute; any
 * other type parses nothing more. Each parser fills only the fields of its branch and swallows its
 * exceptions, so malformed input leaves whatever was set before the failure. Fields are never
 * reset, so values from an earlier parseData call stay until they are overwritten.
 */
package com.bridevex.minimap.protocol.ass;

import android.graphics.Rect;
import android.text.TextUtils;

import com.bridevex.minimap.data.Bus;
import com.bridevex.minimap.data.CitySuggestion;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.data.util.POIParseHelper;
import com.bridevex.minimap.protocol.ASSResponsor;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssPositionSearchResponsor extends ASSResponsor implements
		Serializable {
	
	public static final int QUERYTYPE_LOCATE = 1;
	public static final int QUERYTYPE_AROUND_SEARCH = 2;
	public static final int QUERYTYPE_BUS_SEARCH = 3;
	public static final int QUERYTYPE_ROUTE = 4;
	public static final int QUERYTYPE_POI_SEARCH = 5;
	public static final int ROUTE_POS_POI = 0;
	public static final int ROUTE_POS_SELF = 1;
	public static final int SEARCHTYPE_STATION = 1;
	public static final int SEARCHTYPE_BUS = 2;

	/**
	 * True once any word suggestion array has been stored; clearWordSuggestions nulls it, which
	 * makes this return false again.
	 */
	public boolean isPrompt(){
		return mWordSuggest != null;
	}
	
	public void clearWordSuggestions(){
		if(mWordSuggest != null){
			mWordSuggest = null;
		}
	}
	
	public ArrayList<POI> getPois(){
		return mPois;
	}
	
	public int getSearchType() {
		return mSearchType;
	}
	
	public int getQueryType() {
		return mQueryType;
	}
	
	/**
	 * Stores the value as well as returning it; a missing key gives -1.
	 */
	protected int parseSearchType(JSONObject json) {
		return mSearchType = getJsonIntValue(json, "searchtype");
	}
	
	protected int parseQueryType(JSONObject json) {
		return mQueryType = getJsonIntValue(json, "querytype");
	}
	
	/**
	 * Yields -1 when json is null, the key is absent, or the value cannot be read as an int,
	 * because getInt failures are caught here.
	 */
	protected int getJsonIntValue(JSONObject json, String key) {
		int value = -1;
		try {
			if (json != null && json.has(key))
				value = json.getInt(key);
		} catch (Exception e) {
		}
		
		return value;
	}
	
	public int getSuggestionView() {
		return mSuggestionView;
	}
	
	/** 解析入口函数 */
	@Override
	public void parseData(JSONObject json) {
		try {
			mSuggestionView = getJsonIntValue(json, "suggestionview");

			parseQueryType(json);
			// A missing querytype sets mQueryType to -1, replacing the initial
			// QUERYTYPE_POI_SEARCH, and falls to the default branch, so nothing else is parsed.
			switch (getQueryType()) {
			case QUERYTYPE_POI_SEARCH:
			case QUERYTYPE_AROUND_SEARCH:
			case QUERYTYPE_BUS_SEARCH:
				parseJsonToPOIs(json);
				break;
			case QUERYTYPE_LOCATE:
				parseJsonToLocations(json);
				break;
			case QUERYTYPE_ROUTE:
				parseJsonToRoute(json);
				break;
			default:
				break;
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Parses in a fixed order: word suggestions, city suggestions (which may end parsing), bounds,
	 * POI totals and list, then bus lines. Only JSONException is caught here; a
	 * NumberFormatException escapes to parseData and abandons the rest of the response.
	 */
	private void parseJsonToPOIs(JSONObject json) {
		try {
			//补充联想
			if(json.has("suggestion")){
				JSONArray arr = json.getJSONArray("suggestion");
				// An empty suggestion array leaves mWordSuggest as it was.
				if (arr != null && arr.length() > 0) {
					int sug_size = arr.length();
					mWordSuggest = new String[sug_size];
					for (int i = 0; i < sug_size; i++) {
						mWordSuggest[i] = arr.getString(i);
					}
				}
			}
			
			// 获取城市建议
			if(json.has("citysuggestion")){
				try {
					JSONArray arrCity = json.getJSONArray("citysuggestion");
					// A non-empty city suggestion list ends parsing here, and any bounds, POIs and
					// bus lines in the same response are ignored. If a JSONException hits
					// mid-list, the partly filled list is kept and parsing falls through to the
					// sections below.
					if(arrCity.length() > 0){
						mCitySuggestion = new ArrayList<CitySuggestion>();
						for(int i = 0; i < arrCity.length(); i++){
							JSONObject obj = arrCity.getJSONObject(i);
							CitySuggestion suggest = new CitySuggestion();
							if(obj.has("name")) suggest.name = obj.getString("name");
							if(obj.has("ename")) suggest.ename = obj.getString("ename");
							if(obj.has("adcode")) suggest.adcode = obj.getString("adcode");
							if(obj.has("citycode")) suggest.citycode = obj.getString("citycode");
							// A non-numeric resultnum throws NumberFormatException, which none of
							// this method's catches handle.
							if(obj.has("resultnum")) suggest.resultnum = Integer.parseInt(obj.getString("resultnum"));
							mCitySuggestion.add(suggest);
						}
						return;
					}
				} catch (JSONException e) {
				}
			}
			
			// The value needs exactly four semicolon-separated integers; any other count is
			// ignored. For example, "300;200;100;400" first sets mBx1=300 and mBx2=100, then the
			// swaps order each pair, giving mBx1=100, mBy1=200, mBx2=300, mBy2=400.
			if (json.has("bounds")) {
				String sBound = json.getString("bounds");
				if (sBound != null) {
					String[] subs = sBound.split(";");
					if (subs != null && subs.length == 4) {
						mBx1 = Integer.parseInt(subs[0]);
						mBy1 = Integer.parseInt(subs[1]);
						mBx2 = Integer.parseInt(subs[2]);
						mBy2 = Integer.parseInt(subs[3]);
						if (mBx1 > mBx2) {
							int tmp = mBx1;
							mBx1 = mBx2;
							mBx2 = tmp;
						}
						if (mBy1 > mBy2) {
							int tmp = mBy1;
							mBy1 = mBy2;
							mBy2 = tmp;
						}
					}
				}
			}

			if (json.has("totalcount")) {
				mPoiTotalSize = json.getInt("totalcount");
			}
			// Ceiling division by SHOW_NUM_ONCE: 25 results give (25+9)/10 = 3 pages, 30 give 3,
			// and 0 gives 0. An absent totalcount reuses the previous total.
			mPoiPage = (mPoiTotalSize + SHOW_NUM_ONCE - 1) / SHOW_NUM_ONCE;

			if (json.has("buslinecitycode")) {
				mBusCode = json.getString("buslinecitycode");
			}

			if (json.has("middlepoint")) {
				mMiddlePoint = json.getInt("middlepoint");
			}
			
			JSONArray arr = null;
			try {
				arr = json.has("poi") ? json.getJSONArray("poi") : null;
			} catch (JSONException e) {
			}
			// middlepoint must be read before this loop because each entry is handed to
			// POIParseHelper with it. mPoiCurSize and mPoiResults are replaced only when a poi
			// array is present.
			if (arr != null) {
				int size = arr.length();
				mPoiCurSize = size;
				mPoiResults = new POI[size];
				for (int i = 0; i < size; i++) {
					JSONObject obj = arr.getJSONObject(i);
					mPoiResults[i] = POIParseHelper.parseAPPoiFromJson(obj, mMiddlePoint,null);
				}
			}

			if (json.has("buslinesize")) {
				mBusTotalSize = json.getInt("buslinesize");
			}

			// With no bus lines parsing stops here. When bus lines exist but no POIs, the page
			// count is raised from 0 to 1.
			if (mBusTotalSize == 0) {
				return;
			}

			if (mPoiTotalSize == 0) {
				mPoiPage = 1;
			}
			
			JSONArray arrBusLine = json.has("busline") ? json
					.getJSONArray("busline") : null;
			if (arrBusLine != null) {
				mBusSize = arrBusLine.length();
				mBusResults = new Bus[mBusSize];

				for (int i = 0; i < mBusSize; i++) {
					JSONObject obj = arrBusLine.getJSONObject(i);
					mBusResults[i] = new Bus();

					if (obj.has("id")) {
						mBusResults[i].busID = obj.getString("id");
					}

					if (obj.has("name")) {
						mBusResults[i].name = obj.getString("name");
					}

					if (obj.has("startname")) {
						mBusResults[i].startName = obj.getString("startname");
					}

					if (obj.has("endname")) {
						mBusResults[i].endName = obj.getString("endname");
					}

					// A bad starttime or endtime zeroes both values instead of abandoning the
					// whole bus line.
					try {
						if (obj.has("starttime")) {
							mBusResults[i].start_time = obj.getInt("starttime");
						}

						if (obj.has("endtime")) {
							mBusResults[i].end_time = obj.getInt("endtime");
						}
					} catch (JSONException e) {
						mBusResults[i].start_time = 0;
						mBusResults[i].end_time = 0;
					}

					if (obj.has("length")) {
						mBusResults[i].length = obj.getInt("length");
					}

					// After the loop, mCityCode holds the citycode of the last bus line that
					// carried one.
					if (obj.has("citycode")) {
						mCityCode = obj.getString("citycode");
						mBusResults[i].cityCode = mCityCode;
					}

					// Both coordinate arrays are sized from xs. A shorter ys array makes getInt
					// throw JSONException, which ends parsing with this bus entry only partly
					// filled.
					if (obj.has("xs") && obj.has("ys")) {
						JSONArray arrX = obj.getJSONArray("xs");
						JSONArray arrY = obj.getJSONArray("ys");
						int xyLen = arrX.length();
						mBusResults[i].coordX = new int[xyLen];
						mBusResults[i].coordY = new int[xyLen];
						for (int j = 0; j < xyLen; j++) {
							mBusResults[i].coordX[j] = arrX.getInt(j);
							mBusResults[i].coordY[j] = arrY.getInt(j);
						}
					}

					JSONArray stationsArr = obj.has("stations") ? obj
							.getJSONArray("stations") : null;
					if (stationsArr != null) {
						int len = stationsArr.length();
						mBusResults[i].stations = new String[len];
						mBusResults[i].stationX = new int[len];
						mBusResults[i].stationY = new int[len];
						for (int j = 0; j < len; j++) {
							JSONObject stationObj = stationsArr
									.getJSONObject(j);
							// When the line has no city code yet, the first station's code fills
							// it and later stations leave it unchanged. A station missing code,
							// name, x or y throws and stops all further parsing.
							if (mBusResults[i].cityCode.equals("")) {
								mBusResults[i].cityCode = stationObj
										.getString("code");
							}
							mBusResults[i].stations[j] = stationObj
									.getString("name");
							mBusResults[i].stationX[j] = stationObj
									.getInt("x");
							mBusResults[i].stationY[j] = stationObj
									.getInt("y");
						}
					}
				}
			}
		} catch (JSONException e) {

		}
	}
	
	/**
	 * The suggestion array is read without a has check, so a response lacking it throws at once
	 * and the catch skips loctype, the count and the POI list.
	 */
	private void parseJsonToLocations(JSONObject json) {
		try {
			JSONArray arr = json.getJSONArray("suggestion");
			if (arr != null && arr.length() > 0) {
				int sug_size = arr.length();
				mWordSuggest = new String[sug_size];
				for (int i = 0; i < sug_size; i++) {
					mWordSuggest[i] = arr.getString(i);
				}
			}
			
			// A loctype equal to LOCTYPE_SELF means the result is the current position, and no POI
			// list is parsed for it.
			if (json.has("loctype")) {
				isLocSelf = json.getInt("loctype") == LOCTYPE_SELF;
			}
			
			if (json.has("totalcount")) {
				mCityTotalSize = json.getInt("totalcount");
			}
			
			// A zero or negative totalcount also skips the list; an absent totalcount keeps the
			// earlier mCityTotalSize.
			if (isLocSelf() || mCityTotalSize <= 0)
				return;
			
			// A missing poi key throws here and leaves mPois unchanged. A non-object entry fails
			// the cast, leaving the new list partly filled.
			arr = json.getJSONArray("poi");
			
			if (arr != null) {
				mPois = new ArrayList<POI>();
				mCityCurSize = arr.length();
				for (int i = 0; i < arr.length(); i++) {
					POI result = new POI();
					JSONObject objResult = (JSONObject) arr.get(i);

					if (objResult.has("x") && objResult.has("y")) {
						result.setPoint(objResult.getInt("x"), objResult.getInt("y"));
					}

					if (objResult.has("address")) {
						result.setmAddr(objResult.getString("address"), true);
					} 

					if (objResult.has("level")) {
						result.setmLevel(objResult.getString("level"));
					} 

					if (objResult.has("name")) {
						result.setmName(objResult.getString("name"), true);
					} 

					if (objResult.has("citycode")) {
						result.setmCityCode(objResult.getString("citycode"));
					} 
					
					if (objResult.has("adcode")) {
						result.setmAdcode(objResult.getString("adcode"));
					}
					
					if (objResult.has("type")) {
						result.setmType(objResult.getString("type"));
					}

					result.mResponseTap = false;
					mPois.add(result);
				}
			} 
		} catch (Exception e) {

		}
	}
	
	/**
	 * Reads the start and end sides the same way: comma-split tips, the original keyword, a type
	 * and a POI list. A key that is absent leaves the earlier value of its field in place.
	 */
	private void parseJsonToRoute(JSONObject json) {
		try {
			if (json.has("starttip")) {
				String[] sugStart = null;
				try {
					sugStart = json.getString("starttip").split(",");
				} catch (Exception e) {					
				}
				// A tip of "a,b" yields two suggestions. An empty string or a leading comma makes
				// the first piece empty, which sets the suggestions to null.
				if (sugStart.length > 0 && !TextUtils.isEmpty(sugStart[0])) {
					mStartSuggestions = sugStart;			
				} else {
					mStartSuggestions = null;
				}
			}

			if (json.has("endtip")) {
				String[] sugEnd = null;
				try {
					sugEnd = json.getString("endtip").split(",");
				} catch (Exception e) {					
				}
				
				if (sugEnd.length > 0 && !TextUtils.isEmpty(sugEnd[0])) {
					mEndSuggestions = sugEnd;			
				} else {
					mEndSuggestions = null;
				}
			}

			if (json.has("startoriginalkey")) {
				mStartOld = json.getString("startoriginalkey");
			}
			
			if (json.has("endoriginalkey")) {
				mEndOld = json.getString("endoriginalkey");
			}
	
			if (json.has("starttype")) {
				mStartTypeForRoute = json.getInt("starttype");						
			}
			
			if (json.has("endtype")) {
				mEndTypeForRoute = json.getInt("endtype");
			}
			
			// Entries are read as in the locate branch, except that tel is read and level is not.
			if (json.has("startpoi")) {
				JSONArray arr = json.getJSONArray("startpoi");
				if (arr != null) {
					mStartPois = new ArrayList<POI>();
					for (int i = 0; i < arr.length(); i++) {
						POI result = new POI();
						
						JSONObject objResult = (JSONObject) arr.get(i);

						if (objResult.has("x") && objResult.has("y")) {
							result.setPoint(objResult.getInt("x"), objResult.getInt("y"));
						}

						if (objResult.has("address")) {
							result.setmAddr(objResult.getString("address"), true);
						}
						
						if (objResult.has("name")) {
							result.setmName(objResult.getString("name"), true);
						}

						if (objResult.has("citycode")) {
							result.setmCityCode(objResult.getString("citycode"));
						}
						
						if (objResult.has("adcode")) {
							result.setmAdcode(objResult.getString("adcode"));
						}
						
						if (objResult.has("tel")) {
							result.setmPhone(objResult.getString("tel"), true);
						}
						
						if (objResult.has("type")) {
							result.setmType(objResult.getString("type"));
						}
						
						result.mResponseTap = false;
						mStartPois.add(result);
					}						
				}
			}
			
			if (json.has("endpoi")) {
				JSONArray arr = json.getJSONArray("endpoi");
				if (arr != null) {
					mEndPois = new ArrayList<POI>();
					for (int i = 0; i < arr.length(); i++) {
						POI result = new POI();
						
						JSONObject objResult = (JSONObject) arr.get(i);
						
						if (objResult.has("x") && objResult.has("y")) {
							result.setPoint(objResult.getInt("x"), objResult.getInt("y"));
						}

						if (objResult.has("address")) {
							result.setmAddr(objResult.getString("address"), true);
						}
						
						if (objResult.has("name")) {
							result.setmName(objResult.getString("name"), true);
						}

						if (objResult.has("citycode")) {
							result.setmCityCode(objResult.getString("citycode"));
						}		
						
						if (objResult.has("adcode")) {
							result.setmAdcode(objResult.getString("adcode"));
						}
						
						if (objResult.has("tel")) {
							result.setmPhone(objResult.getString("tel"), true);
						}
						
						if (objResult.has("type")) {
							result.setmType(objResult.getString("type"));
						}
						
						result.mResponseTap = false;
						mEndPois.add(result);
					}						
				}
			}	
		} catch (Exception e) {
			
		}			
	}
	
	/**
	 * 获取联想词（补充联想）
	 */
	public String[] getWordSuggest(){
		return mWordSuggest;
	}
	
	public Bus[] getBusResults() {
		return mBusResults;
	}

	public int getBusSize() {
		return mBusSize;
	}

	public int getBusTotalSize() {
		return mBusTotalSize;
	}

	public String getCityCode() {
		return mCityCode;
	}

	public POI[] getPoiResults() {
		return mPoiResults;
	}
	
	public int getPoiPage() {
		return mPoiPage;
	}
	
	public int getPoiTotalSize(){
		return mPoiTotalSize;
	}
	
	public void setmPoiResults(POI[] mPoiResults) {
		this.mPoiResults = mPoiResults;
	}

	public void setmPoiPage(int mPoiPage) {
		this.mPoiPage = mPoiPage;
	}

	public void setmPoiTotalSize(int mPoiTotalSize) {
		this.mPoiTotalSize = mPoiTotalSize;
	}

	public void setmBusResults(Bus[] mBusResults) {
		this.mBusResults = mBusResults;
	}

	public void setmBusTotalSize(int mBusTotalSize) {
		this.mBusTotalSize = mBusTotalSize;
	}

	public void setmBusSize(int mBusSize) {
		this.mBusSize = mBusSize;
	}

	public void setmCityCode(String mCityCode) {
		this.mCityCode = mCityCode;
	}

	/**
	 * Returns null when any stored bound is 0, which includes responses without bounds, since the
	 * fields default to 0.
	 */
	public Rect getmBound() {
		if(mBx1 == 0 || mBx2 == 0 || mBy1 == 0 || mBy2 == 0){
			return null;
		}
		return new Rect(mBx1,mBy1,mBx2,mBy2);
	}

	/**
	 * 返回公交请求的输入城市的CITYCODE
	 */
	public String getmBusCode() {
		return mBusCode;
	}
	
	/**
	 * 获取城市建议
	 */
	public ArrayList<CitySuggestion> getCitySuggestion(){
		return mCitySuggestion;
	}

	public ArrayList<CitySuggestion> getStartCitySuggestion(){
		return mCitySuggestionStart;
	}
	
	public ArrayList<CitySuggestion> getEndCitySuggestion(){
		return mCitySuggestionEnd;
	}
	
	public int getMiddlePoint(){
		return mMiddlePoint;
	}
	
    public int getStartTypeForRoute() {
		return mStartTypeForRoute;
	}

	public int getEndTypeForRoute() {
		return mEndTypeForRoute;
	}
	
	public boolean isLocSelf() {
		return isLocSelf;
	}
	
	public String getStartOld() {
		return mStartOld;
	}
	
	public String getEndOld() {
		return mEndOld;
	}
	
	public String[] getStartSuggestions() {
		return mStartSuggestions;
	}
	
	public String[] getEndSuggestions() {
		return mEndSuggestions;
	}
	
	/**
	 * An empty list is reported as null, the same as an absent one.
	 */
	public ArrayList<POI> getStartPOIs() {
		if (mStartPois != null && mStartPois.size() > 0)
			return mStartPois;
		else
			return null;
	}
	
	public ArrayList<POI> getEndPOIs() {
		if (mEndPois != null && mEndPois.size() > 0)
			return mEndPois;
		else
			return null;
	}

	/** 始终点城市建议 */
	private ArrayList<CitySuggestion> mCitySuggestionStart;
	private ArrayList<CitySuggestion> mCitySuggestionEnd;
	
	private String[] mWordSuggest = null; // 联想词
	private int mPoiTotalSize; // poi总数，注意和mPoiCurSize区分
	/**
	 * The initial 1 holds only until parseJsonToPOIs computes the page count, which can be 0.
	 */
	private int mPoiPage = 1;
	private int mBusTotalSize;
	private int mBusSize;
	private String mCityCode = ""; // CityCode
	private Bus[] mBusResults;
	private POI[] mPoiResults;
	
	private int mBx1;
	private int mBy1;
	private int mBx2;
	private int mBy2;

	public static final int LOCTYPE_CITYS = 0;	// 结果为城市列表
	public static final int LOCTYPE_SELF = 1;	// 结果为当前位置
	private boolean isLocSelf;	// 是否自己在位置（终点始点中有一个当前位置时）
	private ArrayList<POI> mPois;
		
	private int mQueryType = QUERYTYPE_POI_SEARCH;	// 组合搜索固定赋值
	private int mSearchType = SEARCHTYPE_BUS;
	private int mSuggestionView;
	
	private int mCityTotalSize;	// citys中返回的数据总共个数
	private int mCityCurSize;	// citys中返回的数据当前个数
	private String mBusCode = "";	// 公交线路的城市Code
	private int mPoiCurSize;	// poi中返回的数据当前个数
	private ArrayList<CitySuggestion> mCitySuggestion;
	/**
	 * Stays -1 when the response has no middlepoint, and POIParseHelper receives that value.
	 */
	private int mMiddlePoint = -1;	// 所有结果的中位点
	/**
	 * Page size used for the ceiling division that gives mPoiPage.
	 */
	private final int SHOW_NUM_ONCE = 10;
	private int mStartTypeForRoute;
	private int mEndTypeForRoute;
	
	/** 路线起终点的解析结果 */
	private String[] mStartSuggestions;
	private String[] mEndSuggestions;
	private String mStartOld;
	private String mEndOld;
	private ArrayList<POI> mStartPois;
	private ArrayList<POI> mEndPois;
	private static final long serialVersionUID = 3626127409933761931L;	
}
