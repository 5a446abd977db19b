/*
 * Converts a bus route JSON reply into a BusPaths object holding start and end points, a city code
 * and one busPath per entry in "lines". Each busPath holds its segments, walking legs and passed
 * stations. Every coordinate pair is turned into map pixel values with latLongToPixels, read as
 * (element 1, element 0) with the same 20 argument. A running length per line sums walking and
 * riding lengths. Parse failures are printed, and the partly filled object is returned rather than
 * null.
 */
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
	/**
	 * Returns a non-null BusPaths in every case. A missing required key such as sxy, exy,
	 * cityCode, lines, segments, xys, passStations or xy stops parsing at that point, so later
	 * lines and sections are left unset and their array slots stay null.
	 */
	public static BusPaths jsonToBusPath(JSONObject json) {

		BusPaths busPathS = new BusPaths();
		JSONObject jb;
		JSONArray sxyArray = null;
		JSONArray exyArray = null;
		JSONArray jxys = null;
		try {
			jb = json;
			sxyArray = jb.getJSONArray("sxy");
			exyArray = jb.getJSONArray("exy");

			GeoPoint start = NaviUtilTools.latLongToPixels(sxyArray.getDouble(1),
					sxyArray.getDouble(0), 20);
			GeoPoint end = NaviUtilTools.latLongToPixels(exyArray.getDouble(1),
					exyArray.getDouble(0), 20);
			busPathS.mstartX = start.x;
			busPathS.mstartY = start.y;
			busPathS.mendX = end.x;
			busPathS.mendY = end.y;
			// taxiCost may hold a decimal string; it is parsed as a double and truncated, so
			// "23.8" becomes 23, and a value that truncates to 0 leaves mtaxiPrice untouched. A
			// non-numeric value throws NumberFormatException, which is caught below as a
			// RuntimeException.
			if (jb.has("taxiCost")) {
				if ((int) Double.parseDouble(jb.getString("taxiCost")) != 0) {
					int taxiCost = (int) Double.parseDouble(jb
							.getString("taxiCost"));
					busPathS.mtaxiPrice = taxiCost;

				}
			}
			busPathS.mCityCode = jb.getString("cityCode");

			JSONArray jpathArray = jb.getJSONArray("lines");
			// mPathNum always equals the number of entries in "lines", even if parsing stops
			// before every slot is filled.
			busPathS.mPathNum = jpathArray.length();

			busPathS.mBusPaths = new busPath[busPathS.mPathNum];
			for (int i = 0; i < jpathArray.length(); i++) {
				// Reset for each line; it collects the line-level walk length, every section
				// length and every section walk length. Walk 100, sections of 2000 and 1500 and
				// one section walk of 50 give an mTotalLength of 3650.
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
					// The presence of "length" only resets mTotalLength to 0; its value is never
					// read, and the total is rebuilt from the parts below.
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
						// mEndWalkLength starts from this line-level walk; a walkLine on the last
						// segment later overwrites it.
						busPathS.mBusPaths[i].mEndWalkLength = JSONUtil
								.strToInt(busPathS.mBusPaths[i].mWalkLength);
					}
					if (jlineObject.has("xys")) {
						jxys = jlineObject.getJSONArray("xys");
						// Values come as flat pairs; integer division drops a trailing odd value,
						// so 7 numbers give 3 points.
						int pointCount = jxys.length() / 2;

						int ix[] = new int[pointCount];
						int iy[] = new int[pointCount];
						for (int pointIndex = 0; pointIndex < pointCount; pointIndex++) {
							GeoPoint GeoPoint = NaviUtilTools.latLongToPixels(
									jxys.getDouble(pointIndex * 2 + 1),
									jxys.getDouble(pointIndex * 2), 20);
							ix[pointIndex] = GeoPoint.x;
							iy[pointIndex] = GeoPoint.y;
						}
						// 将 int[] 转化为 List<Integer>
						LinkedList<Integer> templListX = new LinkedList<Integer>();
						LinkedList<Integer> templListY = new LinkedList<Integer>();
						// The setters take lists, so the converted arrays are copied element by
						// element through toIntList.
						ArrayUtils.toIntList(templListX, ix);
						ArrayUtils.toIntList(templListY, iy);
						busPathS.mBusPaths[i].setXs_walkEnd(templListX);
						busPathS.mBusPaths[i].setYs_walkEnd(templListY);
					}
				}
				// "segments" is required on every line; a line without it ends parsing with a
				// JSONException.
				JSONArray sectionArray = jpathObjectCurr
						.getJSONArray("segments");
				busPathS.mBusPaths[i].mSectionNum = sectionArray.length();
				busPathS.mBusPaths[i].mPathSections = new busPathSection[busPathS.mBusPaths[i].mSectionNum];
				for (int sectionIndex = 0; sectionIndex < sectionArray.length(); sectionIndex++) {
					JSONObject section = null;

					section = sectionArray.getJSONObject(sectionIndex);
					busPathS.mBusPaths[i].mPathSections[sectionIndex] = new busPathSection();
					busPathS.mBusPaths[i].mPathSections[sectionIndex].mSectionName = JSONUtil
							.getJsonStr(section, "busName");// 公交，地铁名字
					busPathS.mBusPaths[i].mPathSections[sectionIndex].mStartName = JSONUtil
							.getJsonStr(section, "startName");
					busPathS.mBusPaths[i].mPathSections[sectionIndex].mEndName = JSONUtil
							.getJsonStr(section, "endName");
					busPathS.mBusPaths[i].mPathSections[sectionIndex].mPathLength = JSONUtil
							.strToInt(JSONUtil.getJsonStr(section, "length"));
					// Each section's "length" is parsed twice: once for the section's own
					// mPathLength and once for the running total.
					totallenth += JSONUtil.strToInt(JSONUtil.getJsonStr(
							section, "length"));
					busPathS.mBusPaths[i].mTotalLength = totallenth;

					busPathS.mBusPaths[i].mPathSections[sectionIndex].ntype = JSONUtil
							.strToInt(JSONUtil.getJsonStr(section, "busType"));// 公交类型

					busPathS.mBusPaths[i].mPathSections[sectionIndex].mStartTime = JSONUtil
							.getJsonStr(section, "startTime");
					busPathS.mBusPaths[i].mPathSections[sectionIndex].endTime = JSONUtil
							.getJsonStr(section, "endTime");
					busPathS.mBusPaths[i].mPathSections[sectionIndex].mBusTime = JSONUtil
							.getJsonStr(section, "time");

					// jxys is reused from the line-level walk and now holds the riding path. The
					// walk block below uses its own jwalkXys, so this array stays intact for the
					// conversion that follows it.
					jxys = section.getJSONArray("xys");

					int iLength = jxys.length() / 2;
					if (section.has("walkLine")) {
						JSONObject jlineObject = section.getJSONObject("walkLine");
						totallenth += JSONUtil.strToInt(JSONUtil.getJsonStr(
								jlineObject, "length"));
						busPathS.mBusPaths[i].mTotalLength = totallenth;
						busPathS.mBusPaths[i].mPathSections[sectionIndex].mWalkLength = JSONUtil
								.getJsonStr(jlineObject, "length");
						busPathS.mBusPaths[i].mPathSections[sectionIndex].mWalkTime = JSONUtil
								.getJsonStr(jlineObject, "time");
						// The first segment's walk length becomes mStartWalkLength and the last
						// segment's becomes mEndWalkLength; with a single segment, both come from
						// the same walk.
						if (sectionIndex == 0) {
							busPathS.mBusPaths[i].mStartWalkLength = JSONUtil
									.strToInt(busPathS.mBusPaths[i].mPathSections[sectionIndex].mWalkLength);
						}

						if (sectionIndex == sectionArray.length() - 1) {
							busPathS.mBusPaths[i].mEndWalkLength = JSONUtil
									.strToInt(busPathS.mBusPaths[i].mPathSections[sectionIndex].mWalkLength);

						} else if (sectionIndex == 0) {
							busPathS.mBusPaths[i].mStartWalkLength = JSONUtil
									.strToInt(busPathS.mBusPaths[i].mPathSections[sectionIndex].mWalkLength);

						}
						if (jlineObject.has("xys")) {
							JSONArray jwalkXys = jlineObject.getJSONArray("xys");
							int pointCount = jwalkXys.length() / 2;

							int ix[] = new int[pointCount];
							int iy[] = new int[pointCount];
							for (int pointIndex = 0; pointIndex < pointCount; pointIndex++) {
								GeoPoint GeoPoint = NaviUtilTools
										.latLongToPixels(
												jwalkXys.getDouble(pointIndex * 2 + 1),
												jwalkXys.getDouble(pointIndex * 2), 20);
								ix[pointIndex] = GeoPoint.x;
								iy[pointIndex] = GeoPoint.y;
							}
							// 将 int[] 转化为 List<Integer>

							LinkedList<Integer> templListX = new LinkedList<Integer>();
							LinkedList<Integer> templListY = new LinkedList<Integer>();
							ArrayUtils.toIntList(templListX, ix);
							ArrayUtils.toIntList(templListY, iy);
							busPathS.mBusPaths[i].mPathSections[sectionIndex]
									.setXs_walk(templListX);
							busPathS.mBusPaths[i].mPathSections[sectionIndex]
									.setYs_walk(templListY);

						}

					}
					// The riding path goes into plain int arrays, unlike walk paths, which are
					// stored as lists; mPointNum matches their length.
					busPathS.mBusPaths[i].mPathSections[sectionIndex].mXs = new int[iLength];
					busPathS.mBusPaths[i].mPathSections[sectionIndex].mYs = new int[iLength];
					for (int pointIndex = 0; pointIndex < iLength; pointIndex++) {
						GeoPoint GeoPoint = NaviUtilTools.latLongToPixels(
								jxys.getDouble(pointIndex * 2 + 1),
								jxys.getDouble(pointIndex * 2), 20);
						busPathS.mBusPaths[i].mPathSections[sectionIndex].mXs[pointIndex] = GeoPoint.x;
						busPathS.mBusPaths[i].mPathSections[sectionIndex].mYs[pointIndex] = GeoPoint.y;
					}
					busPathS.mBusPaths[i].mPathSections[sectionIndex].mPointNum = iLength;

					JSONArray jpassStationsobject = section
							.getJSONArray("passStations");
					busPathS.mBusPaths[i].mPathSections[sectionIndex].mStationNum = jpassStationsobject
							.length();
					busPathS.mBusPaths[i].mPathSections[sectionIndex].mStations = new station[busPathS.mBusPaths[i].mPathSections[sectionIndex].mStationNum];
					// Each station gets its name and a converted xy point; a station without an xy
					// array throws and stops parsing.
					for (int stationIndex = 0; stationIndex < jpassStationsobject.length(); stationIndex++) {
						JSONObject jpassStationsObject2 = jpassStationsobject
								.getJSONObject(stationIndex);
						busPathS.mBusPaths[i].mPathSections[sectionIndex].mStations[stationIndex] = new station();
						busPathS.mBusPaths[i].mPathSections[sectionIndex].mStations[stationIndex].mName = JSONUtil
								.getJsonStr(jpassStationsObject2, "name");// 站名
						JSONArray jxy = jpassStationsObject2
								.getJSONArray("xy");
						GeoPoint GeoPoint = NaviUtilTools.latLongToPixels(
								jxy.getDouble(1), jxy.getDouble(0), 20);
						busPathS.mBusPaths[i].mPathSections[sectionIndex].mStations[stationIndex].mX = GeoPoint.x;
						busPathS.mBusPaths[i].mPathSections[sectionIndex].mStations[stationIndex].mY = GeoPoint.y;

					}
				}

			}
			return busPathS;
		} catch (JSONException e) {
			// Exceptions are only printed, so a caller can tell a partial result from a complete
			// one only by its contents.
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return busPathS;
	}
}
