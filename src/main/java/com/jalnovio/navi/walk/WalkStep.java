package com.jalnovio.navi.walk;

import com.jalnovio.navi.geo.CityInfoPoint;
import com.jalnovio.navi.route.RouteFacility;
import com.jalnovio.navi.route.RouteSummary;

import java.util.ArrayList;
import java.util.List;

/**
 * One step of a walking route: the action at its end, the road entered there (name) and the next
 * road, its point range (startDistance and endDistance are the indexes of its first and last route point), its
 * duration (ms), the areas and marks passed and the voice codes built for it.
 */
public class WalkStep {
	public int index;
	public int actionType;
	public int roadClass;
	public int duration;
	public String name;
	public String preName;
	public String nextName;
	public int nameRef;
	public int startDistance;
	public int endDistance;
	public boolean special;
	public int directionCode;
	public int weight;
	public Object detail;
	public List<CityInfoPoint> cityInfos = new ArrayList<CityInfoPoint>();
	public ArrayList<RouteSummary> passedMarks;
	public List<Integer> voiceCodes = new ArrayList<Integer>();
	public List<RouteFacility> facilities = new ArrayList<RouteFacility>();
	public List<Integer> maneuvers = new ArrayList<Integer>();
}
