/*
 * Builds a POI and bus-line search request as a JSON post body and parses the JSON reply into a
 * GroupPoiResultBean. The constructor copies every query parameter into fields, and serialize
 * reads them to build the body, passing location and region values through AESUtil.encrypt.
 * deserialize turns the reply into one of three things: word suggestions, city suggestions, or
 * page counts with POI and bus-line arrays. prepareRequest, serialize and deserialize each record
 * the URL, the post body or the raw reply in the LastSearchRequest singleton, so it holds the
 * parts of the latest exchange. The function string, changeable through setRequesterFunction,
 * picks one of two body layouts.
 */
package com.bridevex.birdmap.net.ap.requester.group_poilist_search;

import android.content.Context;
import android.util.Log;

import com.autonavi.minimap.map.GeoPoint;
import com.obnofen.api.maps.model.LatLng;
import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.encrypt.AESUtil;
import com.bridevex.birdmap.html.feedback.requestrecord.LastSearchRequest;
import com.bridevex.birdmap.net.ap.BaseApRequester;
import com.bridevex.birdmap.net.ap.dataentry.group_poilist_search.GroupPoiResultBean;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.chama.ChaMaUtil;
import com.bridevex.minimap.data.Bus;
import com.bridevex.minimap.data.CitySuggestion;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.data.util.POIParseHelper;
import com.bridevex.navi.tools.NaviUtilTools;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Void request type means serialize receives no input object and builds the body from the
 * fields alone.
 */
public class GroupPoiSearchRequester extends BaseApRequester<Void, GroupPoiResultBean> {
	// 请求内容 Start
	private String mKeyword = "";// 检索关键词 String 必选参数
	private String mTypes = "";// POI类别 String 可选参数
	private LatLng mGeoObj;// 用户点击地点
	private LatLng mGeoL;// 用户所在地点
	private String mCustom;// 定制字段String可选参数
	private String mCitycode;// 检索所在城市 String 可选
	private String mAdcode;// 检索所在区域 String 可选
	private String mCustom_and;// 多定制字段 String 可选参数
	private int mPage;// 搜索结果起始页 Int 可选参数
	private int mPageNum;// 每页数目String 可选参数
	private boolean mCitysuggestion;// 是否扩大检索范围 可选参数
	private int mSort;
	private int mRange;// 搜索范围半径
	private String mSortRule;// 是否由近到远
	// 请求内容 End

	private String mFunction = "get_bird_smart";

	/**
	 * 普通poi结果
	 * 
	 * @param context
	 * @param keyword
	 *            ：搜索关键词
	 * @param geoobj
	 *            ：用户点击地点
	 * @param geol
	 *            ：用户所在地点
	 * @param interval
	 *            ：搜索范围半径
	 * @param custom
	 *            ：定制字段
	 * @param citycode
	 *            ：检索所在城市
	 * @param adcode
	 *            ：检索所在区域
	 * @param page
	 *            ：搜索结果起始页
	 * @param pageNum
	 *            ：每页数目
	 * @param citysuggestion
	 *            ：是否扩大检索范围
	 * @param sort_fields
	 *            ：排序字段
	 * @param sortrule
	 *            ：是否由近及远
	 */
	public GroupPoiSearchRequester(Context context, String keyword,
			String types, LatLng geoobj, LatLng geol, String custom,
			String citycode, String adcode, String custom_and, int page,
			int pageNum, Boolean citysuggestion, int sort_fields,
			int interval, String sortrule) {
		// Only stores the arguments; nothing is checked or encoded until serialize runs, so a
		// Boolean citysuggestion of null would fail on unboxing right here.
		super(context);
		mKeyword = keyword;
		mTypes = types;
		mGeoObj = geoobj;
		mGeoL = geol;
		mCustom = custom;
		mCitycode = citycode;
		mAdcode = adcode;
		mCustom_and = custom_and;
		mPage = page;
		mPageNum = pageNum;
		mCitysuggestion = citysuggestion;
		mSort = sort_fields;
		mRange = interval;
		mSortRule = sortrule;
	}

	protected void prepareRequest() throws IOException {
		// Runs the base preparation first, then records the request's URL in LastSearchRequest for
		// the last-search record.
		super.prepareRequest();
		LastSearchRequest.instance().setUrl(getHttpRequest().getUrl());
	}

	protected String serialize(Void aVoid) throws IOException {
		// mRequestTimes comes from the base class and is 0 only for the first request, so the
		// event is counted once per search, not once per page.
		if (mRequestTimes == 0) {// 请求第一页的时候统计，后面几页不统计
			// The event fires only when mCustom is non-blank and contains "EX003:1", e.g. custom
			// "EX003:1" logs it, while null, "" or "EX004:1" do nothing.
			if (StringUtils.isBlank(mCustom) || mCustom.indexOf("EX003:1") < 0) {

				// do nothing

			} else {
				ChaMaUtil.instance().monEvent(mContext, "PSRC", "请求实时停车场数据", "",
						"", "", "", "", "");
			}
		}

		// Starts empty so that a JSONException below leaves "" as both the recorded and the
		// returned body.
		String post = "";
		org.json.JSONObject jobj = new org.json.JSONObject();
		try {
			// The "get_bird_around" layout encrypts the keyword, sends a fixed range of "200000"
			// and no geoobj; any other function, including the default "get_bird_smart", sends the
			// keyword in plain text, the encrypted clicked point and mRange.
			if ("get_bird_around".equals(getFunction())) {
				jobj.put("keyword",AESUtil.encrypt(mKeyword, "YOUR_AES_KEY"));
				jobj.put("range", "200000");
			} else {
				jobj.put("keyword", mKeyword);
				if(mGeoObj!=null){
					// The point is written longitude first, then latitude, separated by ';'; e.g.
					// longitude 116.39 and latitude 39.9 become "116.39;39.9" before encryption.
					jobj.put("geoobj",AESUtil.encrypt(mGeoObj.longitude + ";" + mGeoObj.latitude,"YOUR_AES_KEY"));
				}else{
					jobj.put("geoobj","");
				}
                // Sent as a string; e.g. mRange 3000 becomes "3000".
                jobj.put("range", "" + mRange);
			}
			// Fields from here on are sent in both layouts.
			jobj.put("types", mTypes);
			// The user's own location uses the same "longitude;latitude" form as geoobj, with ""
			// when no location is known.
			if(mGeoL!=null){
				jobj.put("geol", AESUtil.encrypt(mGeoL.longitude + ";"
						+ mGeoL.latitude,"YOUR_AES_KEY"));
			}else{
				jobj.put("geol", "");
			}
			jobj.put("custom", mCustom);
			jobj.put("custom_and", mCustom_and);
			// Page values are sent as decimal strings, e.g. mPage 2 and mPageNum 10 give "2" and
			// "10".
			jobj.put("page", "" + mPage);
			jobj.put("pageNum", "" + mPageNum);
			// City and area codes are encrypted in both layouts, unlike the plain-text types,
			// custom and custom_and fields.
			jobj.put("citycode", AESUtil.encrypt(mCitycode,"YOUR_AES_KEY"));
			
			jobj.put("adcode", AESUtil.encrypt(mAdcode,"YOUR_AES_KEY"));

			// Sent as the text "true" or "false".
			jobj.put("citysuggestion", String.valueOf(mCitysuggestion));
			jobj.put("sort_fields", "" + mSort);
			jobj.put("sortrule", mSortRule);
			post = jobj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Recorded before returning, even when the body is empty after a JSON error.
		LastSearchRequest.instance().setPost(post);
		return post;
	}
	 /**
	  * Changes both the body layout chosen in serialize and the value getFunction returns, so it
	  * has an effect only if called before the request is serialized.
	  */
	 public void setRequesterFunction(String function){
		 mFunction=function;
	 }
	protected String getFunction() {
		return mFunction;
	}

	protected String getType() {
		return "andmap_bird_search";
	}

	/**
	 * Parsing goes in a fixed order with early returns: a non-success status, then a non-empty
	 * word "suggestion" list, then a non-empty "citysuggestion" list; only when none of these
	 * apply are page counts, POIs and bus lines filled in.
	 */
	protected GroupPoiResultBean deserialize(JSONObject response,
			String originData) throws IOException {
		// The raw reply text is stored before any parsing, so it is kept even when parsing fails.
		LastSearchRequest.instance().setResponse(originData);
		GroupPoiResultBean poiResult = new GroupPoiResultBean();
		Log.i("PoiSearchTag", "GroupPoiResultBean:" + response.toString());
		if (response != null) {
			if (response.has("status")) {
				try {
					// State 0 means success and 1 means failure with the server's status_msg; when
					// "status" is absent the state is left at the bean's default and parsing goes
					// on.
					if (response.getString("status").equals("success")) {
						poiResult.setState(0);
					} else {
						poiResult.setState(1);
						poiResult.setMsg(response.getString("status_msg"));
						return poiResult;
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			// Stays null when "result" is missing or not an object, in which case the bean is
			// returned with only its state set.
			JSONObject resultjson = null;
			if (response.has("result")) {
				try {
					resultjson = response.getJSONObject("result");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (resultjson != null) {
				GpsController
						.instance()
						.getLatestLocation();
						// A non-empty word suggestion list ends parsing, so city suggestions and
						// POIs in the same reply are ignored.
						if (resultjson.has("suggestion")) {
							try {
								if (resultjson != null
										&& resultjson.getJSONArray("suggestion") != null
										&& resultjson.getJSONArray("suggestion").length() > 0) {
									JSONArray suggestionJson = null;
									try {
										suggestionJson = resultjson.getJSONArray("suggestion");
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
									if (suggestionJson != null && suggestionJson.length() > 0) {
										int count = suggestionJson.length();
										String[] wordSuggestion = new String[count];
										for (int i = 0; i < count; i++) {
											try {
												// An element that can't be read as a string leaves
												// null in its slot, and the array keeps its full
												// length.
												wordSuggestion[i] = suggestionJson.getString(i);
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
										poiResult.setWordSuggest(wordSuggestion);
										return poiResult;
									}
								}
							} catch (JSONException e2) {
								e2.printStackTrace();
							}
						}

				if (resultjson.has("citysuggestion")) {
					Log.i("PoiSearchTag", "citysuggestion");
					try {
						if (resultjson != null
								&& resultjson.getJSONArray("citysuggestion") != null
								&& resultjson.getJSONArray("citysuggestion").length() > 0) {
							Log.i("PoiSearchTag", "(resultjson.getJSONArray");
							JSONArray citySuggestionJson = null;
							try {
								citySuggestionJson = resultjson.getJSONArray("citysuggestion");
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							if (citySuggestionJson != null && citySuggestionJson.length() > 0) {
								Log.i("PoiSearchTag","citySuggestionJson" + citySuggestionJson.length());
								// One CitySuggestion per array element; fields missing from an
								// element keep the CitySuggestion defaults.
								CitySuggestion[] citySuggestion = new CitySuggestion[citySuggestionJson.length()];
								for (int i = 0; i < citySuggestionJson.length(); i++) {
									JSONObject jcity = null;
									try {
										jcity = citySuggestionJson.getJSONObject(i);
										Log.i("PoiSearchTag", "jcity:" + jcity.toString());
									} catch (JSONException e) {
										e.printStackTrace();
									}
									CitySuggestion csur = new CitySuggestion();
									if (jcity.has("name")) {
										try {
											Log.i("PoiSearchTag","jcity.getString(\"name\"):" +jcity.getString("name"));
											csur.name = jcity.getString("name");

										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									if (jcity.has("ename")) {
										try {
											csur.ename = jcity.getString("ename");
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									if (jcity.has("adcode")) {
										try {
											Log.i("PoiSearchTag","jcity.getString(\"adcode\"):"+ jcity.getString("adcode"));
											csur.adcode = jcity.getString("adcode");
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									if (jcity.has("citycode")) {
										try {
											Log.i("PoiSearchTag","jcity.getString(\"citycode\"):"+ jcity.getString("citycode"));
											csur.citycode = jcity.getString("citycode");
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									if (jcity.has("resultnum")) {
										try {
											// A blank or whitespace-only resultnum is skipped,
											// leaving the default count.
											if (!jcity.getString("resultnum").trim().isEmpty()) {
												Log.i("PoiSearchTag","jcity.getString(\"resultnum\"):"+ jcity.getString("resultnum"));
												csur.resultnum = Integer.parseInt(jcity.getString("resultnum"));
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									citySuggestion[i] = csur;
								}
								// Returning here skips the page counts and POI list, so callers
								// get only the city choices.
								poiResult.setCitySuggestion(citySuggestion);
								Log.i("PoiSearchTag", "poiResult:"+ poiResult.getCitySuggestion().length);
								return poiResult;
							}
						}
					} catch (JSONException e2) {
						e2.printStackTrace();
					}
				}

				// Read before the bus lines, because each Bus copies this city code as its
				// starting value.
				if (resultjson.has("citycode")) {
					try {
						poiResult.setCityCode(resultjson.getString("citycode"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (resultjson.has("adcode")) {
					try {
						poiResult.setAdCode(resultjson.getString("adcode"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				if (resultjson.has("totalcount")) {
					try {
						if (!resultjson.getString("totalcount").trim()
								.isEmpty()) {
							poiResult.setPoiTotalSize(Integer
									.parseInt(resultjson
											.getString("totalcount")));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// This value is replaced with the real array length further down whenever a "poi"
				// array is present.
				if (resultjson.has("pagesize")) {
					try {
						poiResult.setPoiCurSize(resultjson.getInt("pagesize"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				if (resultjson.has("pageno")) {
					try {
						poiResult.setCurPage(resultjson.getInt("pageno"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				if (resultjson.has("pagemax")) {
					try {
						poiResult.setTotalPage(resultjson.getInt("pagemax"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				if (resultjson.has("buslinecitycode")) {
					try {
						poiResult.setBusCode(resultjson
								.getString("buslinecitycode"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// Parsed before the POI list because each POI is built with this in-city flag.
				if (resultjson.has("inCity")) {
					try {
						if (!resultjson.getString("inCity").trim().isEmpty()) {
							poiResult.setInCity(Integer.parseInt(resultjson
									.getString("inCity")));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				JSONArray poiJson = null;
				try {
					if (resultjson.has("poi")) {
						poiJson = resultjson.getJSONArray("poi");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (poiJson != null) {
					int count = poiJson.length();
					// The current size is the actual number of returned POIs, e.g. a "poi" array
					// of 8 sets 8 whatever "pagesize" said.
					poiResult.setPoiCurSize(count);
					POI[] results = new POI[count];
					for (int i = 0; i < count; i++) {
						try {
							// Each POI is built from its JSON object, the in-city flag and the
							// clicked point mGeoObj; an element that throws JSONException leaves
							// null in its slot.
							results[i] = POIParseHelper.parseAPPoiFromJson(
									poiJson.getJSONObject(i),
									poiResult.getInCity(), mGeoObj);
						} catch (JSONException e) {

						}
					}
					poiResult.setPoiResults(results);
				}

				if (resultjson.has("buslinesize")) {
					try {
						if (!resultjson.getString("buslinesize").trim()
								.isEmpty()) {
							poiResult.setBusTotalSize(Integer
									.parseInt(resultjson
											.getString("buslinesize")));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// With a bus total of 0, e.g. "buslinesize" of "0", parsing stops here and the
				// bean holds only the POI results.
				if (poiResult.getBusTotalSize() == 0) {
					return poiResult;
				}

				// When there are bus lines but no POIs, the page count is forced to 1 whatever
				// "pagemax" said.
				if (poiResult.getPoiTotalSize() == 0) { // 没有poi，只有公交，结果展示限定一面
					int totalPages = 1;
					poiResult.setTotalPage(totalPages);
				}

				if (resultjson.has("busline")) {
					JSONArray buslinecityJson = null;
					try {
						buslinecityJson = resultjson.getJSONArray("busline");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (buslinecityJson != null) {
						// The bus size is the length of the returned array, which can differ from
						// the "buslinesize" total read above.
						poiResult.setBusSize(buslinecityJson.length());
						int busNum = buslinecityJson.length();
						Bus[] buslines = new Bus[busNum];
						for (int m = 0; m < busNum; m++) {
							JSONObject linefromlinescity = null;
							try {
								linefromlinescity = buslinecityJson
										.getJSONObject(m);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							buslines[m] = new Bus();

							if (linefromlinescity.has("id")) {
								try {
									buslines[m].busID = linefromlinescity
											.getString("id");
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							if (linefromlinescity.has("name")) {
								try {
									buslines[m].name = linefromlinescity
											.getString("name");
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							if (linefromlinescity.has("startname")) {
								try {
									buslines[m].startName = linefromlinescity
											.getString("startname");
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							if (linefromlinescity.has("endname")) {
								try {
									buslines[m].endName = linefromlinescity
											.getString("endname");
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							// Both times share one try block, so a JSONException on either resets
							// start_time and end_time to 0 together.
							try {
								if (linefromlinescity.has("starttime")
										&& !linefromlinescity
												.getString("starttime").trim()
												.isEmpty()) {
									buslines[m].start_time = Integer
											.parseInt(linefromlinescity
													.getString("starttime"));
								}

								if (linefromlinescity.has("endtime")
										&& !linefromlinescity
												.getString("endtime").trim()
												.isEmpty()) {
									buslines[m].end_time = Integer
											.parseInt(linefromlinescity
													.getString("endtime"));
								}
							} catch (JSONException e) {
								buslines[m].start_time = 0;
								buslines[m].end_time = 0;
							}

							if (linefromlinescity.has("length")) {
								try {
									if (!linefromlinescity.getString("length")
											.trim().isEmpty()) {
										if (!linefromlinescity
												.getString("length").trim()
												.isEmpty()) {
											buslines[m].length = Integer
													.parseInt(linefromlinescity
															.getString("length"));
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							// Starts from the reply-level city code; if that is "", the stations
							// loop below replaces it with the first station "code" it can read.
							buslines[m].cityCode = poiResult.getCityCode();
							if (linefromlinescity.has("xs")
									&& linefromlinescity.has("ys")) {
								JSONArray geoXJson = null;
								JSONArray geoYJson = null;
								try {
									geoXJson = linefromlinescity
											.getJSONArray("xs");
									geoYJson = linefromlinescity
											.getJSONArray("ys");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								int geocount = 0;
								if (geoXJson != null && geoYJson != null) {
									// The point count is taken from xs alone, and both coordinate
									// arrays are sized to it.
									geocount = geoXJson.length();
								}

								buslines[m].coordX = new int[geocount];
								buslines[m].coordY = new int[geocount];

								for (int j = 0; j < geocount; j++) {
									try {
										if (geoXJson.getString(j) != null
												&& geoYJson.getString(j) != null) {
											// latLongToPixels receives the ys value first and the
											// xs value second, so xs hold longitudes and ys
											// latitudes; e.g. xs[0]=116.4 and ys[0]=39.9 convert
											// to one pixel point stored at index 0.
											GeoPoint uegeopoint = NaviUtilTools
													.latLongToPixels(
															Double.parseDouble(geoYJson
																	.getString(j)),
															Double.parseDouble(geoXJson
																	.getString(j)));
											buslines[m].coordX[j] = uegeopoint.x;
											buslines[m].coordY[j] = uegeopoint.y;
										}
									} catch (JSONException e) {
										// A point that fails to read or parse leaves 0 at that
										// index in both coordX and coordY, and the loop moves on
										// to the next point.
										e.printStackTrace();
									} catch (NumberFormatException e) {
										e.printStackTrace();
									}
								}
							}

							JSONArray stationListJson = null;
							if (linefromlinescity.has("stationList")) {
								try {
									stationListJson = linefromlinescity
											.getJSONArray("stationList");
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							if (stationListJson != null) {
								int surcount = stationListJson.length();
								// Names and station positions are kept in three parallel arrays
								// with the same index per station.
								buslines[m].stations = new String[surcount];
								buslines[m].stationX = new int[surcount];
								buslines[m].stationY = new int[surcount];
								// One GeoPoint variable is reused; each conversion replaces it
								// before its x and y are copied out.
								GeoPoint pt = new GeoPoint();
								for (int j = 0; j < surcount; j++) {
									JSONObject sur = null;
									try {
										sur = stationListJson.getJSONObject(j);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									if (buslines[m].cityCode.equals("")) {
										try {
											buslines[m].cityCode = sur
													.getString("code");
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									try {
										buslines[m].stations[j] = sur
												.getString("name");
									} catch (JSONException e) {
										e.printStackTrace();
									}
									try {
										if (sur.getString("x") != null
												&& sur.getString("y") != null) {
											// Station coordinates follow the same order as the
											// line shape: "y" as latitude first, "x" as longitude
											// second.
											pt = NaviUtilTools
													.latLongToPixels(
															Double.parseDouble(sur
																	.getString("y")),
															Double.parseDouble(sur
																	.getString("x")));
											buslines[m].stationX[j] = pt.x;
											buslines[m].stationY[j] = pt.y;
										}
									} catch (JSONException e) {
										e.printStackTrace();
									} catch (NumberFormatException e) {
										e.printStackTrace();
									}
								}

							}

						}
						// Bus results are set only when a "busline" array exists; otherwise the
						// bean keeps its POI data and the bus total alone.
						poiResult.setBusResults(buslines);
					}
				}

			}

		}

		// Reached when "result" is missing, or after the bus lines, or when "buslinesize" was
		// present but not 0 and no "busline" array came back.
		return poiResult;
	}
}
