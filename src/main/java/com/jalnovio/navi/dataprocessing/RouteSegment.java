/*
 * Plain data holder for one route section. It holds names, length and time, index ranges into the
 * route's point arrays, classification values such as category, level and codes, and lists of geo
 * points, lanes, entries, markers and tags. copy() builds a new instance that shares no list or
 * array with its source; elements of every list except tags go through their own copy().
 * StopCollector reads category, level, codes, fromIndex and toIndex from the sections it walks.
 */
package com.jalnovio.navi.dataprocessing;

import com.jalnovio.navi.geo.CityInfoPoint;
import com.jalnovio.navi.geo.LaneInfo2;
import com.jalnovio.navi.matching.core.GeoPoint2;
import com.jalnovio.navi.route.RouteSummary;

import java.util.ArrayList;
import java.util.List;

public final class RouteSegment
{
    public int stepIndex;
    public int time;
    public boolean lastOfLink;
    public int startNode;

    public String name;

    public int length;

    public int direction;

    public String alias;


    public List<GeoPoint2> geoPoints = null;


    public List<LaneInfo2> laneInfos = null;

    public int levelIndex = 0;

    public boolean visible = true;

    public boolean enabled = true;

    public boolean dirty = false;

    public boolean flagged = false;

    public int priority = 0;


    public int weight = 0;

    public int rank = 0;

    public boolean selected = false,checked=false;

    /**
     * Both default to -1; StopCollector uses them as distancePrefix indexes and adds
     * distancePrefix[fromIndex] - distancePrefix[toIndex] for each section after the first.
     */
    public int fromIndex = -1;
    public int toIndex = -1;

    public int startIdx = -1;
    public int endIdx = -1;

    public short shortId = -1;

    /**
     * StopCollector turns only sections with category 42 or 35 into entries, so the default of 1
     * produces none.
     */
    public int category=1;

    public boolean valid=false;

    public short type;

    public short subType;

    /**
     * The number of leading codes entries StopCollector scans.
     */
    public byte level = 0;

    public byte mode = 0;

    public short code = 0;

    public int cost = 0;

    /**
     * Starts as 31 zeros; copy() replaces it only when the source array is non-empty.
     */
    public int[] codes = new int[31];

    public int startOffset;

    public int endOffset;

    public List<CityInfoPoint> entries = new ArrayList<>();

    public int kind;

    public int lastStep = -1;

    /**
     * Raw list; copy() adds the same element references to a new list rather than copies of them.
     */
    public List tags = new ArrayList();

    public int sequence;

    public List<RouteSummary> markers;

    public int nodeCount;

    public int outIndex;

    public int[] pointIds;

    public int pointCount;

    public int speedLimit;

    public boolean reversed;

    /**
     * Only geoPoints and markers are created here, apart from the field initializers; laneInfos
     * and pointIds stay null until they are assigned.
     */
    public RouteSegment() {
        this.geoPoints = new ArrayList<GeoPoint2>();
        this.sequence = -1;
        this.markers = new ArrayList<RouteSummary>();
    }

    /**
     * Every field is carried over. Arrays and lists are rebuilt only when the source is non-null
     * and non-empty, and otherwise the copy keeps its own defaults. So an empty source laneInfos
     * comes back null, and a null source codes comes back as 31 zeros.
     */
    public RouteSegment copy() {
        RouteSegment segment = new RouteSegment();
        segment.stepIndex = this.stepIndex;
        segment.time = this.time;
        segment.lastOfLink = this.lastOfLink;
        segment.startNode = this.startNode;
        segment.name = this.name;
        segment.length = this.length;
        segment.direction = this.direction;
        segment.alias = this.alias;
        segment.valid = this.valid;
        segment.fromIndex = this.fromIndex;
        segment.toIndex = this.toIndex;
        segment.category = this.category;
        if (this.codes != null && this.codes.length > 0) {
            segment.codes = new int[this.codes.length];
            for (int k = 0; k < this.codes.length; ++k) {
                segment.codes[k] = this.codes[k];
            }
        }
        segment.kind = this.kind;
        segment.level = this.level;
        segment.type = this.type;
        segment.subType = this.subType;
        segment.mode = this.mode;
        segment.code = this.code;
        segment.cost = this.cost;
        segment.startOffset = this.startOffset;
        segment.endOffset = this.endOffset;
        segment.startIdx = this.startIdx;
        segment.endIdx = this.endIdx;
        segment.sequence = this.sequence;
        segment.lastStep = this.lastStep;
        segment.checked = this.checked;
        segment.shortId = this.shortId;
        segment.selected = this.selected;
        segment.levelIndex = this.levelIndex;
        segment.visible = this.visible;
        segment.enabled = this.enabled;
        segment.dirty = this.dirty;
        segment.flagged = this.flagged;
        segment.priority = this.priority;
        segment.weight = this.weight;
        segment.rank = this.rank;
        segment.nodeCount = this.nodeCount;
        segment.outIndex = this.outIndex;
        if (this.pointIds != null && this.pointIds.length > 0) {
            segment.pointIds = new int[this.pointIds.length];
            for (int k = 0; k < this.pointIds.length; ++k) {
                segment.pointIds[k] = this.pointIds[k];
            }
        }
        segment.pointCount = this.pointCount;
        segment.reversed = this.reversed;
        segment.speedLimit = this.speedLimit;
        if (this.geoPoints != null && this.geoPoints.size() > 0) {
            segment.geoPoints = new ArrayList<>();
            for (int k = 0; k < this.geoPoints.size(); ++k) {
                segment.geoPoints.add(this.geoPoints.get(k).copy());
            }
        }
        if (this.laneInfos != null && this.laneInfos.size() > 0) {
            segment.laneInfos = new ArrayList<>();
            for (int k = 0; k < this.laneInfos.size(); ++k) {
                segment.laneInfos.add(this.laneInfos.get(k).copy());
            }
        }
        if (this.entries != null && this.entries.size() > 0) {
            segment.entries = new ArrayList<>();
            for (int k = 0; k < this.entries.size(); ++k) {
                segment.entries.add(this.entries.get(k).copy());
            }
        }
        if (this.markers != null && this.markers.size() > 0) {
            segment.markers = new ArrayList<>();
            for (int k = 0; k < this.markers.size(); ++k) {
                segment.markers.add(this.markers.get(k).copy());
            }
        }
        if (this.tags != null && this.tags.size() > 0) {
            segment.tags = new ArrayList<>();
            for (int k = 0; k < this.tags.size(); ++k) {
                segment.tags.add(this.tags.get(k));
            }
        }
        return segment;
    }
}
