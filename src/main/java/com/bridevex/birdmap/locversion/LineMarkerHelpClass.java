/*
 * Computes, for each polyline in a list of point lists, a marker position at the line's middle
 * point and a direction code for that marker. The constructor runs three steps in order. First it
 * sizes the arrays and takes the first list's endpoints. Next it fills each midpoint, giving
 * indices 0 to 3 the codes 1 to 4. Last it overwrites the codes of the first two markers from
 * their relative x positions. Both getters return the internal arrays themselves, so changes made
 * by callers alter the stored results.
 */
package com.bridevex.birdmap.locversion;

import com.autonavi.minimap.map.GeoPoint;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.data.PoiList;

import java.util.ArrayList;

public class LineMarkerHelpClass {
	private ArrayList<PoiList> mPoiLists = new ArrayList<PoiList>();

	/**
	 * Requires a non-empty list in which every list holds at least one point; otherwise the get
	 * calls throw.
	 */
	public LineMarkerHelpClass(ArrayList<PoiList> poiLists) {
		this.mPoiLists = poiLists;
		initDataStatus();
		operationMarkerPoints();
		setLineMarkerDirection();
	}

	static final public int LINE_MARKER_DIRECITON_FIRST = 1;
	static final public int LINE_MARKER_DIRECITON_SECOND = 2;
	static final public int LINE_MARKER_DIRECITON_THIRD = 3;
	static final public int LINE_MARKER_DIRECITON_FOURTH = 4;
	private int mLineNum = 0;
	private GeoPoint[] mPoints;
	private int[] mDirectionArray;
	private POI mStartPoint;
	private POI mEndPoint;

	public GeoPoint[] getMarkerPoints() {
		return mPoints;
	}

	public int[] getMarkerDirection() {
		return mDirectionArray;
	}

	private void initDataStatus() {

		mLineNum = mPoiLists.size();
		mPoints = new GeoPoint[mLineNum];
		mDirectionArray = new int[mLineNum];
		mStartPoint = mPoiLists.get(0).get(0);
		mEndPoint = mPoiLists.get(0).get(mPoiLists.get(0).size() - 1);
	}

	private void operationMarkerPoints() {

		Math.abs(mStartPoint.getX() - mEndPoint.getX());
		Math.abs(mStartPoint.getY() - mEndPoint.getY());
		for (int i = 0; i < mLineNum; i++) {
			mPoints[i] = getTheLineMarkerPoint(mPoiLists.get(i), i);
		}
	}

	private GeoPoint getTheLineMarkerPoint(PoiList pList, int position) {
		GeoPoint tPoint = new GeoPoint();
		// Picks index size/2, so both five points and four points select index 2.
		int pos = pList.size() / 2;
		tPoint.x = pList.get(pos).getX();
		tPoint.y = pList.get(pos).getY();
		setMarkerDirection(position);
		return tPoint;
	}

	private void setMarkerDirection(int pos) {
		// Indices above 3 match no case and keep their own index as code; for example, index 5
		// gets 5.
		mDirectionArray[pos] = pos;
		switch (pos) {
		case 0:
			mDirectionArray[pos] = LINE_MARKER_DIRECITON_FIRST;
			break;
		case 1:
			mDirectionArray[pos] = LINE_MARKER_DIRECITON_SECOND;
			break;
		case 2:
			mDirectionArray[pos] = LINE_MARKER_DIRECITON_THIRD;
			break;
		case 3:
			mDirectionArray[pos] = LINE_MARKER_DIRECITON_FOURTH;
			break;
		}
	}

	private void setLineMarkerDirection() {
		// Only markers 0 and 1 are reassigned here. With x values 120 and 80 they get codes 1 and
		// 3, while 80 and 120 (or equal values) give 3 and 2. Later markers keep the codes from
		// setMarkerDirection.
		if (mPoints.length > 1) {
			if ((mPoints[0].x - mPoints[1].x) > 0) {
				mDirectionArray[0] = LINE_MARKER_DIRECITON_FIRST;
				mDirectionArray[1] = LINE_MARKER_DIRECITON_THIRD;
			} else {
				mDirectionArray[0] = LINE_MARKER_DIRECITON_THIRD;
				mDirectionArray[1] = LINE_MARKER_DIRECITON_SECOND;
			}
		} else {
			for (int i = 0; i < mPoints.length; i++) {
				mDirectionArray[i] = LINE_MARKER_DIRECITON_FIRST;
			}
		}

	}
}
