package com.melridex.mbsmap;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;

/**
 * One unit of a floor map as MapXmlParser reads it: a store, an area, a marker, a label... Its
 * outline is a polygon in map units, given as "x,y x,y ..." (setCode).
 */
final class MapItem {
	long id;
	String name;
	/** The unit holds no store (a place to report a new one). */
	boolean flag;
	/** Room number; units with the same one belong to one store. */
	String rno;
	/** Icon name; markers with the same icon form one category. */
	String icon;
	/** Bounding box "left,top,right,bottom" in map units. */
	String boundsText;
	/** Label or icon box in map units, rotated by angle. */
	RectF rect;
	float angle;
	/** Anchor point in map units. */
	PointF point;
	/** 1 water, 2 marker, 3 station, 4 tag, 5 label, 6 dashed path (see MapXmlParser). */
	int kind;

	ArrayList<Float> xCoords = new ArrayList<Float>();
	ArrayList<Float> yCoords = new ArrayList<Float>();
	/** Bounds of the outline in map units, null without an outline. */
	RectF geometry;
	/** Outline at the scale of the last rescale. */
	Path path;
	/** Hit box in pixels at the scale of the last layout. */
	Rect hitRect;

	final void setCode(String code) {
		xCoords.clear();
		yCoords.clear();
		geometry = null;
		if (code == null || code.trim().length() == 0) {
			return;
		}
		for (String pair : code.trim().split("\\s+")) {
			String[] xy = pair.split(",");
			float x = Float.parseFloat(xy[0]), y = Float.parseFloat(xy[1]);
			xCoords.add(x);
			yCoords.add(y);
			if (geometry == null) {
				geometry = new RectF(x, y, x, y);
			} else {
				geometry.union(x, y);
			}
		}
	}

	final Path getPath(float scale) {
		Path p = new Path();
		for (int i = 0; i < xCoords.size(); i++) {
			float x = xCoords.get(i) * scale, y = yCoords.get(i) * scale;
			if (i == 0) {
				p.moveTo(x, y);
			} else {
				p.lineTo(x, y);
			}
		}
		// Dashed paths stay open; every other outline is a closed polygon.
		if (kind != 6 && xCoords.size() > 2) {
			p.close();
		}
		return p;
	}

	final void rescale(float scale) {
		path = getPath(scale);
	}
}
