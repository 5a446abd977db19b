/*
 * Holds one bus route, its stops and its line geometry, and builds it from a JSON object through
 * parseJSON2Data. The parser copies each key only when it is present, so absent keys leave Java
 * defaults (0 or null). The geometry arrays are sized from the JSON arrays themselves, not from
 * the linesize or statsize counts.
 */
package com.bridevex.minimap.data;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class Bus implements Serializable {
	
	private static final long serialVersionUID = -1l;
	
	public String name;// 线路名，例如:"803路(象城唐乐宫公交总站-黄贝岭)";
	
	public String cityCode; // 城市，例如:"0755";
	
	public String busID; // 线路唯一ID
	
	public String key_name; // 索引用的线路名，例如:"803"
	
	public String distanceMin;
	public int distanceMinIndex; // 最小值index

	public String company; // 营运公司，例如:"深圳巴士集团股份有限公司";
	
	public int length; // 线路长度
	
	public String startName; // 起点站
	
	public String endName; // 终点站
	
	/**
	 * Read from the "first" key. Going by the example, the unit is seconds of the day: 17280 =
	 * 4*3600 + 48*60.
	 */
	public int start_time; // 开始时间 17280 代表 4:48
	
	public int end_time; // 结束时间 87780 代表 24:23
	
	public int basic; // 首根票价 150分
	
	public int total; // 总收费票价 200分
	
	public int air; // 是否有空调
	
	public int iccard; // 是否支持ic卡
	
	/**
	 * Taken from "linesize" and never checked against coordX.length, which comes from the length
	 * of the "line" array.
	 */
	public int point_num; // 线路点个数
	
	public int station_num; // 站点个数
	
	/**
	 * Index i of coordX and coordY is the same point. Both stay null when "line" is absent or
	 * empty.
	 */
	public int coordX[]; // 线路点x坐标
	
	public int coordY[]; // 线路点y坐标
	
	/**
	 * Neither degree nor distance is filled by parseJSON2Data, so both stay null after parsing.
	 */
	public float degree[]; // 线路点角度
	
	public int distance[]; // 站点之间距离
	
	public String stations[]; // 站点名称
	
	public int stationX[]; // 站点x坐标
	
	public int stationY[]; // 站点y坐标

	public boolean supportRuntime = false;// 是否支持实车

	public boolean isLocation = false;// 是否是“我的位置导航线路”

	public boolean isSupportRuntime() {
		return supportRuntime;
	}

	public boolean isLocation() {

		return isLocation;
	}

	public void setSupportRuntime(boolean supportRuntime) {
		this.supportRuntime = supportRuntime;
	}

	public void setIsLocation(boolean isLocation) {
		this.isLocation = isLocation;
	}

	public String getDistanceMin() {
		return distanceMin;
	}

	public void setDistanceMin(String distanceMin) {
		this.distanceMin = distanceMin;
	}

	public int getDistanceMinIndex() {
		return distanceMinIndex;
	}

	public void setDistanceMinIndex(int distanceMinIndex) {
		this.distanceMinIndex = distanceMinIndex;
	}
	
	/**
	 * Returns null when jobject is null. Any JSON error, such as a key holding the wrong type, is
	 * swallowed, and the fields read before it stay set in the returned object.
	 */
	public static Bus parseJSON2Data(JSONObject jobject) {

		Bus tempBus = null;
		if (jobject != null) {

			tempBus = new Bus();
		}
		try {
			if (jobject.has("name")) {
				tempBus.name = jobject.getString("name");
			}
			
			if (jobject.has("company")) {
				tempBus.company = jobject.getString("company");
			}
			
			if (jobject.has("front")) {
				tempBus.startName = jobject.getString("front");
			}
			
			if (jobject.has("terminal")) {
				tempBus.endName = jobject.getString("terminal");
			}
			
			if (jobject.has("first")) {
				tempBus.start_time = jobject.getInt("first");
			}
			if (jobject.has("last")) {
				tempBus.end_time = jobject.getInt("last");
			}
			if (jobject.has("length")) {
				tempBus.length = jobject.getInt("length");
			}
			if (jobject.has("basic")) {
				tempBus.basic = jobject.getInt("basic");
			}
			if (jobject.has("total")) {
				tempBus.total = jobject.getInt("total");
			}
			if (jobject.has("air")) {
				tempBus.air = jobject.getInt("air");
			}
			if (jobject.has("iccard")) {
				tempBus.iccard = jobject.getInt("iccard");
			}
			if (jobject.has("linesize")) {
				tempBus.point_num = jobject.getInt("linesize");
			}
			if (jobject.has("statsize")) {
				tempBus.station_num = jobject.getInt("statsize");
			}
			if (jobject.has("line")) {
				JSONArray jarray = jobject.getJSONArray("line");
				if (jarray != null && jarray.length() > 0) {
					tempBus.coordY = new int[jarray.length()];
					tempBus.coordX = new int[jarray.length()];
					// An element with no "x" or "y" leaves 0 at that index, so both arrays always
					// match the length of the JSON array.
					for (int j = 0; j < jarray.length(); j++) {
						JSONObject jtempObject = jarray.getJSONObject(j);
						if (jtempObject.has("y")) {
							tempBus.coordY[j] = jtempObject.getInt("y");
						}
						if (jtempObject.has("x")) {
							tempBus.coordX[j] = jtempObject.getInt("x");
						}
					}
				}
			}
			
			if (jobject.has("stations")) {
				JSONArray jarray = jobject.getJSONArray("stations");
				if (jarray != null && jarray.length() > 0) {
					tempBus.stationX = new int[jarray.length()];
					tempBus.stationY = new int[jarray.length()];
					tempBus.stations = new String[jarray.length()];
					// Stations keep their JSON order. A missing name leaves null in stations, and
					// a missing coordinate leaves 0.
					for (int j = 0; j < jarray.length(); j++) {
						JSONObject jtempObject = jarray.getJSONObject(j);
						if (jtempObject.has("y")) {
							tempBus.stationY[j] = jtempObject.getInt("y");
						}
						if (jtempObject.has("x")) {
							tempBus.stationX[j] = jtempObject.getInt("x");
						}
						if (jtempObject.has("name")) {
							tempBus.stations[j] = jtempObject.getString("name");
						}
					}
				}
			}
			
		} catch (Exception e) {
			
		}
		return tempBus;
	}

}
