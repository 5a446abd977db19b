/*
 * Holds one candidate match for a fixed origin point. The origin is set once in the constructor,
 * while distance, projection, segment, segment index and the two offsets are filled in through
 * setters. distance starts at Double.MAX_VALUE, so any computed distance compares smaller.
 */
package com.jalnovio.navi.matching.matching;

import com.jalnovio.navi.matching.core.GeoPoint2;

public class MatchCandidate extends Candidate {

    // final
    private final GeoPoint2 origin;
    // varied
    private double distance = Double.MAX_VALUE;
    private GeoPoint2 projection;
    private MatchSegment segment;
    /**
     * -1 marks that no segment index has been set yet.
     */
    private int segmentIndex = -1;

    private float lateralOffset;
    private float alongOffset;

    /**
     * Only the origin is built here; every other field keeps its default until a setter runs.
     */
    public MatchCandidate(double originLongitude, double originLatitude) {
        origin = new GeoPoint2(originLongitude, originLatitude);
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getDistance() {
        return distance;
    }
    public void setSegmentIndex(int segmentIndex) {
        this.segmentIndex = segmentIndex;
    }

    public void setSegment(MatchSegment segment) {
        this.segment = segment;
    }

    public void setLateralOffset(float lateralOffset) {
        this.lateralOffset = lateralOffset;
    }

    public void setAlongOffset(float alongOffset) {
        this.alongOffset = alongOffset;
    }

    public float getLateralOffset() {
        return lateralOffset;
    }

    public float getAlongOffset() {
        return alongOffset;
    }

    public MatchSegment getSegment() {
        return segment;
    }

    public GeoPoint2 getOrigin() {
        return origin;
    }

    public GeoPoint2 getProjection() {
        return projection;
    }

    public void setProjection(GeoPoint2 projection) {
        this.projection = projection;
    }
}
