/*
 * Holds one link: its id is fixed at construction, and every other attribute is set afterwards
 * through setters or the public node fields. getFromNode and getStartNodeId read the same field,
 * as do getToNode and getEndNodeId, and getPolyline and getGeometry. The bounding box is built
 * from the shape on first request and cached until setPolyline replaces the shape.
 */
package com.jalnovio.navi.matching.matching;

import com.jalnovio.navi.dataprocessing.BoundingBox;
import com.jalnovio.navi.matching.core.Polyline2;

/**
 * A road link of the map-matching data: id, end nodes, shape, length (m) and attributes. The
 * direction is the one-way type: 0 or 1 both ways, 2 from start to end, 3 from end to start.
 */
public class MatchSegment {
	private final long linkId;
	public long startNode;
	public long endNode;
	public long fromNodeWeight;
	public long toNodeWeight;
	private Polyline2 polyline;
	private float length;
	private byte onewayType;
	private byte linkClass;
	private byte linkAttr;
	private byte passCode;
	private BoundingBox bounds;

	public MatchSegment(long linkId) {
		this.linkId = linkId;
	}

	public long getLinkId() {
		return linkId;
	}

	public void setFromNode(long node) {
		startNode = node;
	}

	public void setToNode(long node) {
		endNode = node;
	}

	public long getFromNode() {
		return startNode;
	}

	public long getToNode() {
		return endNode;
	}

	public long getStartNodeId() {
		return startNode;
	}

	public long getEndNodeId() {
		return endNode;
	}

	/**
	 * Returns the stored onewayType byte widened to int.
	 */
	public int getDirection() {
		return onewayType;
	}

	public void setOnewayType(byte onewayType) {
		this.onewayType = onewayType;
	}

	public void setLinkClass(byte linkClass) {
		this.linkClass = linkClass;
	}

	public void setLinkAttr(byte linkAttr) {
		this.linkAttr = linkAttr;
	}

	public void setPassCode(byte passCode) {
		this.passCode = passCode;
	}

	public void setLength(float length) {
		this.length = length;
	}

	public float getLength() {
		return length;
	}

	public void setPolyline(Polyline2 polyline) {
		this.polyline = polyline;
		// Clearing the cache makes the next getBounds rebuild the box from the new shape. Points
		// added later to the same Polyline2 object are not picked up until setPolyline is called
		// again.
		bounds = null;
	}

	public Polyline2 getPolyline() {
		return polyline;
	}

	public Polyline2 getGeometry() {
		return polyline;
	}

	/** Bounding box of the shape in engine units (1/3,600,000 degree). */
	public BoundingBox getBounds() {
		if (bounds == null) {
			bounds = new BoundingBox();
			for (int i = 0; polyline != null && i < polyline.getPointCount(); i++) {
				// Degrees times 3,600,000, cut toward zero by the int cast; for example, 116.5
				// degrees becomes 419,400,000.
				int x = (int) (polyline.getLongitude(i) * 3600000);
				int y = (int) (polyline.getLatitude(i) * 3600000);
				// The first vertex sets all four sides. With no shape, or a shape without points,
				// the box stays as new BoundingBox() left it.
				if (i == 0 || x < bounds.minX) bounds.minX = x;
				if (i == 0 || y < bounds.minY) bounds.minY = y;
				if (i == 0 || x > bounds.maxX) bounds.maxX = x;
				if (i == 0 || y > bounds.maxY) bounds.maxY = y;
			}
		}
		return bounds;
	}
}
