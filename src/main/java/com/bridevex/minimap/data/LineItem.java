/*
 * One drawable polyline made of points plus width, color, style and texture index. Points are
 * filled either by assigning points directly, or by calling setNum to allocate the array and then
 * addPoint or addPoints, which write at an internal cursor.
 */
package com.bridevex.minimap.data;

import com.autonavi.minimap.map.GeoPoint;

import java.io.Serializable;

public class LineItem implements Serializable
{
	private static final long serialVersionUID = -4337317799551088181L;
	
	public GeoPoint points[]; // 点数组
	
	public int width; // 线条宽度
	
	public int color; // 线条颜色
	
	public int styleId=0; // 线条线型，S实线SOILID，虚线DASHLINE1
	
	public static final int SOILID = 0;//实线 
	
	public static final int DASHLINE1 = 1;//虚线
	
	public int mTextureIndex=-1; //纹理索引，保留
	
	/**
	 * Next free slot in points for addPoint and addPoints. It only counts up and is not reset by
	 * setNum.
	 */
	private int pos = 0;

	public LineItem() {
		
		
	}

	public void setNum(int num, int color, int width, int styleId,int index) {
		points = new GeoPoint[num];
		this.width = width;
		this.color = color;
		this.styleId = styleId;
		this.mTextureIndex = index;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setWidth(int width) {
		this.width = width;

	}

	public void setStyle(int styleId) {
		this.styleId = styleId;
	}
	
	public void setTextureIndex( int index){
		this.mTextureIndex = index;
	}

	/**
	 * Silently ignores arrays of different lengths. Otherwise points must have room for x.length
	 * more entries after pos.
	 */
	public void addPoints(int x[], int y[]) {
		if (x.length != y.length)
			return;

		for (int i = 0; i < x.length; i++) {
			points[pos] = new GeoPoint();
			points[pos].x = x[i];
			points[pos].y = y[i];
			pos++;
		}

	}

	public void addPoint(int x, int y) {
		points[pos] = new GeoPoint();
		points[pos].x = x;
		points[pos].y = y;
		pos++;
	}

	/**
	 * For width 5, color 255, style 0, texture -1 and points (1,2),(3,4), the result is
	 * "5|255|0|-1|1,2|3,4" followed by a newline.
	 */
	@Override
	public String toString() {
		//返回格式为:线宽|颜色|线型|纹理id|经纬度数组,分割
		String out = "";
		out = out + width + "|";
		out = out + color + "|";
		out = out + styleId + "|";
		out = out + mTextureIndex ;
		
		if (null != points) {
			for(int i = 0; i < points.length; i++) {
				out = out + "|" + points[i].x + "," +  points[i].y;
			}
		}
		
		out = out + "\n";
		
		return out;
	}

}
