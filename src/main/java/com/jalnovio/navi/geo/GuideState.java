/*
 * Holds a mutable snapshot of guidance output in public fields that guidance code fills between
 * updates. Single values (texts, codes, angles, flags and the individual camera and light entries)
 * are replaced field by field. The list fields collect cameras, lanes and stops and are emptied
 * together by clear.
 */
package com.jalnovio.navi.geo;

import com.jalnovio.navi.image.ImageRequestInfo;
import com.jalnovio.navi.model.CrossInfo;
import com.jalnovio.navi.model.GemoPoint;
import com.obnofen.api.navi.model.MapLaneInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * What guidance shows at the moment: the current and next road, the turn ahead and its distance,
 * remaining distance and time, lanes, junction picture, cameras, traffic light and service areas.
 */
public class GuideState {
	public String actionText;
	public String turnName;
	public String targetName;
	public String crossName;
	public String crossDistance;
	public String remainText;
	public String totalText;
	public String remainTime;
	public int turnDirection;
	public byte turnType;
	public short guideCode;
	public float angle;
	public float averageSpeed;
	public int remainMeters;
	public int matchCount;
	public boolean near;
	public boolean nearTurn;
	public GemoPoint target;
	public GemoPoint[] routePoints;
	public CrossInfo crossInfo;
	public ImageRequestInfo crossImage;
	public GuideInfo cameraInfo;
	public GuideInfo currentCamera;
	public GuideInfo upcomingCamera;
	public GuideInfo curCamera;
	public GuideInfo nearCamera;
	public GuideInfo trafficLight;
	/**
	 * The lists start empty rather than null, and clear empties them in place, so a reader holding
	 * a list sees it become empty; a list set to null stays null.
	 */
	public List<GuideInfo> cameraAlert = new ArrayList<GuideInfo>();
	public List<GuideInfo> speedAlert = new ArrayList<GuideInfo>();
	public List<CameraPoint> cameraPoints = new ArrayList<CameraPoint>();
	public List<CameraPoint> cameras = new ArrayList<CameraPoint>();
	/**
	 * Kept next to the camera lists and zeroed by clear together with them; stopCount is handled
	 * the same way.
	 */
	public int cameraCount;
	public List<Object> items = new ArrayList<Object>();
	public List<MapLaneInfo> laneList = new ArrayList<MapLaneInfo>();
	public List<ServiceArea> stops = new ArrayList<ServiceArea>();
	public int stopCount;
	public ArrayList<ServiceArea> serviceAreas = new ArrayList<ServiceArea>();

	public void clear() {
		// Only the turn name, junction picture and data, and route points are reset here; action
		// text, distances, times, flags and the single camera and light entries keep their values
		// until overwritten.
		turnName = null;
		crossImage = null;
		crossInfo = null;
		routePoints = null;
		if (cameraAlert != null) {
			cameraAlert.clear();
		}
		if (speedAlert != null) {
			speedAlert.clear();
		}
		if (cameraPoints != null) {
			cameraPoints.clear();
		}
		if (cameras != null) {
			cameras.clear();
		}
		cameraCount = 0;
		if (items != null) {
			items.clear();
		}
		if (laneList != null) {
			laneList.clear();
		}
		if (stops != null) {
			stops.clear();
		}
		stopCount = 0;
		if (serviceAreas != null) {
			serviceAreas.clear();
		}
	}
}
