package com.bridevex.birdmap.net.utils;

import com.autonavi.minimap.map.GeoPoint;
import com.bridevex.birdmap.util.JSONUtil;
import com.bridevex.minimap.data.BusPaths;
import com.bridevex.minimap.data.busPath;
import com.bridevex.minimap.data.busPathSection;
import com.bridevex.minimap.data.station;
import com.bridevex.navi.tools.NaviUtilTools;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalcBusRouteHelper {
	public static BusPaths jsonToBusPath(JSONObject json) {

		BusPaths busPathS = new BusPaths();
		JSONObject jb;
		JSONArray j = null;
		JSONArray j1 = null;
		JSONArray jxys = null;
		try {
			jb = json;
			j = jb.getJSONArray("sxy");
			j1 = jb.getJSONArray("exy");

			GeoPoint start = NaviUtilTools.latLongToPixels(j.getDouble(1),
					j.getDouble(0), 20);
			GeoPoint end = NaviUtilTools.latLongToPixels(j1.getDouble(1),
					j1.getDouble(0), 20);
			busPathS.mstartX = start.x;
			busPathS.mstartY = start.y;
			busPathS.mendX = end.x;
			busPathS.mendY = end.y;
			if (jb.has("taxiCost")) {
				if ((int) Double.parseDouble(jb.getString("taxiCost")) != 0) {
					int taxiCost = (int) Double.parseDouble(jb
							.getString("taxiCost"));
					busPathS.mtaxiPrice = taxiCost;

				}
			}
			busPathS.mCityCode = jb.getString("cityCode");

			JSONArray jpathArray = jb.getJSONArray("lines");
			busPathS.mPathNum = jpathArray.length();

			busPathS.mBusPaths = new busPath[busPathS.mPathNum];
			for (int i = 0; i < jpathArray.length(); i++) {
				int totallenth = 0;
				JSONObject jpathObjectCurr = jpathArray.getJSONObject(i);
				busPathS.mBusPaths[i] = new busPath();
				if (jpathObjectCurr.has("taxiCost")) {
					busPathS.mBusPaths[i].mtaxiPrice = JSONUtil
							.strToInt(jpathObjectCurr.getString("taxiCost"));
				}

				if (jpathObjectCurr.has("cost")) {
					busPathS.mBusPaths[i].mPathCost = JSONUtil
							.strToInt(jpathObjectCurr.getString("cost"));
				}
				if (jpathObjectCurr.has("length")) {
					busPathS.mBusPaths[i].mTotalLength = 0;
				}
				if (jpathObjectCurr.has("sugType")) {
					busPathS.mBusPaths[i].mSugType = JSONUtil
							.strToInt(jpathObjectCurr.getString("sugType"));
				}

				if (jpathObjectCurr.has("time")) {
					busPathS.mBusPaths[i].mTime = JSONUtil
							.strToInt(jpathObjectCurr.getString("time"));
				}
				if (jpathObjectCurr.has("walkLine")) {
					JSONObject jlineObject = jpathObjectCurr
							.getJSONObject("walkLine");
					if (jlineObject.has("length")) {
						String length = JSONUtil.getJsonStr(jlineObject,
								"length");
						int lenth2 = JSONUtil.strToInt(length);
						totallenth += lenth2;
						busPathS.mBusPaths[i].mTotalLength = totallenth;
						busPathS.mBusPaths[i].mWalkLength = JSONUtil
								.getJsonStr(jlineObject, "length");

						busPathS.mBusPaths[i].mWalktime = JSONUtil.getJsonStr(
								jlineObject, "time");
						busPathS.mBusPaths[i].mEndWalkLength = JSONUtil
								.strToInt(busPathS.mBusPaths[i].mWalkLength);
					}
					if (jlineObject.has("xys")) {
						jxys = jlineObject.getJSONArray("xys");
						int i2 = jxys.length() / 2;

						int ix[] = new int[i2];
						int iy[] = new int[i2];
						for (int i1 = 0; i1 < i2; i1++) {
							GeoPoint GeoPoint = NaviUtilTools.latLongToPixels(
									jxys.getDouble(i1 * 2 + 1),
									jxys.getDouble(i1 * 2), 20);
							ix[i1] = GeoPoint.x;
							iy[i1] = GeoPoint.y;
						}
						// 将 int[] 转化为 List<Integer>
						LinkedList<Integer> templListX = new LinkedList<Integer>();
						LinkedList<Integer> templListY = new LinkedList<Integer>();
						ArrayUtils.toIntList(templListX, ix);
						ArrayUtils.toIntList(templListY, iy);
						busPathS.mBusPaths[i].setXs_walkEnd(templListX);
						busPathS.mBusPaths[i].setYs_walkEnd(templListY);
					}
				}
				JSONArray sectionArray = jpathObjectCurr
						.getJSONArray("segments");
				busPathS.mBusPaths[i].mSectionNum = sectionArray.length();
				busPathS.mBusPaths[i].mPathSections = new busPathSection[busPathS.mBusPaths[i].mSectionNum];
				for (int j2 = 0; j2 < sectionArray.length(); j2++) {
					JSONObject section = null;

					section = sectionArray.getJSONObject(j2);
					busPathS.mBusPaths[i].mPathSections[j2] = new busPathSection();
					busPathS.mBusPaths[i].mPathSections[j2].mSectionName = JSONUtil
							.getJsonStr(section, "busName");// 公交，地铁名字
					busPathS.mBusPaths[i].mPathSections[j2].mStartName = JSONUtil
							.getJsonStr(section, "startName");
					busPathS.mBusPaths[i].mPathSections[j2].mEndName = JSONUtil
							.getJsonStr(section, "endName");
					busPathS.mBusPaths[i].mPathSections[j2].mPathLength = JSONUtil
							.strToInt(JSONUtil.getJsonStr(section, "length"));
					totallenth += JSONUtil.strToInt(JSONUtil.getJsonStr(
							section, "length"));
					busPathS.mBusPaths[i].mTotalLength = totallenth;

					busPathS.mBusPaths[i].mPathSections[j2].ntype = JSONUtil
							.strToInt(JSONUtil.getJsonStr(section, "busType"));// 公交类型

					busPathS.mBusPaths[i].mPathSections[j2].mStartTime = JSONUtil
							.getJsonStr(section, "startTime");
					busPathS.mBusPaths[i].mPathSections[j2].endTime = JSONUtil
							.getJsonStr(section, "endTime");
					busPathS.mBusPaths[i].mPathSections[j2].mBusTime = JSONUtil
							.getJsonStr(section, "time");

					jxys = section.getJSONArray("xys");

					int iLength = jxys.length() / 2;
					if (section.has("walkLine")) {
						JSONObject jlineObject = section.getJSONObject("walkLine");
						totallenth += JSONUtil.strToInt(JSONUtil.getJsonStr(
								jlineObject, "length"));
						busPathS.mBusPaths[i].mTotalLength = totallenth;
						busPathS.mBusPaths[i].mPathSections[j2].mWalkLength = JSONUtil
								.getJsonStr(jlineObject, "length");
						busPathS.mBusPaths[i].mPathSections[j2].mWalkTime = JSONUtil
								.getJsonStr(jlineObject, "time");
						if (j2 == 0) {
							busPathS.mBusPaths[i].mStartWalkLength = JSONUtil
									.strToInt(busPathS.mBusPaths[i].mPathSections[j2].mWalkLength);
						}

						if (j2 == sectionArray.length() - 1) {
							busPathS.mBusPaths[i].mEndWalkLength = JSONUtil
									.strToInt(busPathS.mBusPaths[i].mPathSections[j2].mWalkLength);

						} else if (j2 == 0) {
							busPathS.mBusPaths[i].mStartWalkLength = JSONUtil
									.strToInt(busPathS.mBusPaths[i].mPathSections[j2].mWalkLength);

						}
						if (jlineObject.has("xys")) {
							JSONArray jwalkXys = jlineObject.getJSONArray("xys");
							int i2 = jwalkXys.length() / 2;

							int ix[] = new int[i2];
							int iy[] = new int[i2];
							for (int i1 = 0; i1 < i2; i1++) {
								GeoPoint GeoPoint = NaviUtilTools
										.latLongToPixels(
												jwalkXys.getDouble(i1 * 2 + 1),
												jwalkXys.getDouble(i1 * 2), 20);
								ix[i1] = GeoPoint.x;
								iy[i1] = GeoPoint.y;
							}
							// 将 int[] 转化为 List<Integer>

							LinkedList<Integer> templListX = new LinkedList<Integer>();
							LinkedList<Integer> templListY = new LinkedList<Integer>();
							ArrayUtils.toIntList(templListX, ix);
							ArrayUtils.toIntList(templListY, iy);
							busPathS.mBusPaths[i].mPathSections[j2]
									.setXs_walk(templListX);
							busPathS.mBusPaths[i].mPathSections[j2]
									.setYs_walk(templListY);

						}

					}
					busPathS.mBusPaths[i].mPathSections[j2].mXs = new int[iLength];
					busPathS.mBusPaths[i].mPathSections[j2].mYs = new int[iLength];
					for (int i1 = 0; i1 < iLength; i1++) {
						GeoPoint GeoPoint = NaviUtilTools.latLongToPixels(
								jxys.getDouble(i1 * 2 + 1),
								jxys.getDouble(i1 * 2), 20);
						busPathS.mBusPaths[i].mPathSections[j2].mXs[i1] = GeoPoint.x;
						busPathS.mBusPaths[i].mPathSections[j2].mYs[i1] = GeoPoint.y;
					}
					busPathS.mBusPaths[i].mPathSections[j2].mPointNum = iLength;

					JSONArray jpassStationsobject = section
							.getJSONArray("passStations");
					busPathS.mBusPaths[i].mPathSections[j2].mStationNum = jpassStationsobject
							.length();
					busPathS.mBusPaths[i].mPathSections[j2].mStations = new station[busPathS.mBusPaths[i].mPathSections[j2].mStationNum];
					for (int j3 = 0; j3 < jpassStationsobject.length(); j3++) {
						JSONObject jpassStationsObject2 = jpassStationsobject
								.getJSONObject(j3);
						busPathS.mBusPaths[i].mPathSections[j2].mStations[j3] = new station();
						busPathS.mBusPaths[i].mPathSections[j2].mStations[j3].mName = JSONUtil
								.getJsonStr(jpassStationsObject2, "name");// 站名
						JSONArray jxy = jpassStationsObject2
								.getJSONArray("xy");
						GeoPoint GeoPoint = NaviUtilTools.latLongToPixels(
								jxy.getDouble(1), jxy.getDouble(0), 20);
						busPathS.mBusPaths[i].mPathSections[j2].mStations[j3].mX = GeoPoint.x;
						busPathS.mBusPaths[i].mPathSections[j2].mStations[j3].mY = GeoPoint.y;

					}
				}

			}
			return busPathS;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return busPathS;
	}
}
