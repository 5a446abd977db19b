/*
 * Collects LineItem polylines in a list. Each addLine overload builds one LineItem and appends it,
 * while addAll replaces the whole list.
 */
package com.bridevex.minimap.data;

import com.autonavi.minimap.map.GeoPoint;

import java.io.Serializable;
import java.util.ArrayList;

public class LineList implements Serializable {

	private static final long serialVersionUID = -3866752266974935269L;

	public ArrayList<LineItem> lines = new ArrayList<LineItem>();

	/**
	 * Replaces the contents rather than appending: the list is cleared and then shares the same
	 * LineItem objects as out. A null argument or this list itself is ignored.
	 */
	public void addAll(LineList out) {
		if (null == out || out == this) {
			return;
		}

		lines.clear();
		lines.addAll(out.lines);
	}
	
	/** 
	 * 纹理版本 
	 */
	public void addLine(int x[], int y[], int width, int color, int style,int textureIndex) {
		LineItem line = new LineItem();
		line.points = new GeoPoint[x.length];
		// y is read at the same indexes as x, so it must be at least as long as x.
		for (int i = 0; i < x.length; i++) {
			line.points[i] = new GeoPoint();
			line.points[i].x = x[i];
			line.points[i].y = y[i];
		}
		line.width = width;
		line.color = color;
		line.styleId = style;
		line.mTextureIndex = textureIndex;
		lines.add(line);
	}
	
	public void addLine(GeoPoint points[], int width, int color,int style) {
		LineItem line = new LineItem();
		// The caller's array is kept by reference, not copied.
		line.points = points;
		line.width = width;
		line.color = color;
		line.styleId = style;
		// The overloads without a texture argument store 1, the same value as
		// LineTexture.BLUETEXTURE_INDEX.
		line.mTextureIndex = 1;
		lines.add(line);
	}
	
	public void addLine(int x[], int y[], int width, int color, int style) {
		LineItem line = new LineItem();
		line.points = new GeoPoint[x.length];
		for (int i = 0; i < x.length; i++) {
			line.points[i] = new GeoPoint();
			line.points[i].x = x[i];
			line.points[i].y = y[i];
		}
		line.width = width;
		line.color = color;
		line.styleId = style;
		line.mTextureIndex = 1;
		lines.add(line);
	}

}
