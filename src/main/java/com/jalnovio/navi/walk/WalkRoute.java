package com.jalnovio.navi.walk;

import com.jalnovio.navi.dataprocessing.BoundingBox;
import com.jalnovio.navi.model.GemoPoint;
import com.obnofen.api.navi.model.MapNaviGuide;
import com.obnofen.api.navi.model.MapNaviPath;

import java.util.ArrayList;
import java.util.List;

/**
 * One walking route: its points (engine units), the distance from each point to the end
 * (cumulativeDistances), its steps, length (m), duration (ms), via points and the path and guides
 * built for the app.
 */
public class WalkRoute {
	public int tag;
	public List<GemoPoint> points = new ArrayList<GemoPoint>();
	public BoundingBox bounds;
	public int totalLength;
	public int totalDuration;
	public int[] cumulativeDistances;
	public List<WalkStep> steps = new ArrayList<WalkStep>();
	public int stepCount;
	public ArrayList<String> keywords;
	public int[] specialIndices;
	public int specialCount;
	public int viaPointCount;
	public int[] viaPointIndexes;
	public List<String> mainRoads;
	public int taxiCost;
	public MapNaviPath naviPath;
	public List<MapNaviGuide> guides;
}
