/*
 * Keeps the route the navigation session works on and answers guidance queries against it. A route
 * comes in one of three ways: staged with setPendingRoute and then applied with commitRoute,
 * stored directly through putRoute, or added as extra segments through mergeRoute. getCurrentRoute
 * returns currentRoute when it is set, and otherwise the routeCache entry keyed
 * "currentSegment|currentIndex". commitRoute, mergeRoute and putRoute can each rebuild
 * segmentIndex, a lookup from "speedLimit,weight" to SegmentMatch built from the route's nodes,
 * which findSegmentValue and getTrafficState read. The step, traffic, link, lane and group getters
 * all go through getCurrentRoute.
 */
package com.jalnovio.navi.dataprocessing;

import android.util.Log;

import com.jalnovio.navi.geo.CrossInfo2;
import com.jalnovio.navi.geo.RouteRequest;
import com.jalnovio.navi.geo.SegmentMatch;
import com.jalnovio.navi.model.GemoPoint;
import com.jalnovio.navi.route.RouteBlock;
import com.jalnovio.navi.route.RouteData;
import com.jalnovio.navi.route.RouteGroup;
import com.jalnovio.navi.route.RouteIndex;
import com.jalnovio.navi.route.RouteInfo;
import com.jalnovio.navi.route.RouteLaneGroup;
import com.jalnovio.navi.route.RouteLayer;
import com.jalnovio.navi.route.RouteLine;
import com.jalnovio.navi.route.RouteNode;
import com.jalnovio.navi.walk.WalkController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NaviMergeManager {
    public WalkController primaryWalker;
    public WalkController secondaryWalker = null;

    /**
     * Cached routes keyed "segment|index", so currentSegment 1 and currentIndex 4 give "1|4";
     * putRoute writes entries and clears them all when the request changes.
     */
    Map<String, RouteData> routeCache = new HashMap<>();
    /**
     * pendingRoute is only a staging slot, read by getFirstStep and emptied by commitRoute; a
     * non-null currentRoute hides every routeCache entry from getCurrentRoute.
     */
    RouteData currentRoute = null,pendingRoute=null;

    /**
     * Copy of the request last stored on putRoute's cache path; commitRoute and putRoute compare
     * against it, and while it is null commitRoute never rebuilds segmentIndex.
     */
    RouteRequest lastRequest = null;

    RouteRequest pendingRequest = null;

    /**
     * Null until the first rebuildSegmentIndex; keys are "speedLimit,weight" strings.
     */
    public Map<String, SegmentMatch> segmentIndex = null;

    /**
     * Focus passed to setFocus on each stored route and used to build the routeCache key.
     */
    public int currentIndex = 0,currentSegment = 0;
    /**
     * Snapshot of the focus taken by saveIndex, and by putRoute when the request's pointCapacity
     * is neither 0 nor 2.
     */
    private int savedIndex = 0,savedSegment = 0;

    /**
     * Replaces the whole index and reuses the map once it exists. Matches with the same speedLimit
     * and weight share a key, so the later one in the list wins; an empty list leaves an empty
     * index.
     */
    public void rebuildSegmentIndex(List<SegmentMatch> segments) {
        if (this.segmentIndex == null) {
            this.segmentIndex = new HashMap<>();
        }
        this.segmentIndex.clear();
        for (int i = 0; i < segments.size(); i++) {
            SegmentMatch segmentMatch = segments.get(i);
            this.segmentIndex.put(segmentMatch.speedLimit + "," + segmentMatch.weight, segmentMatch);
        }
    }

    /**
     * Builds the key "endIndex,startIndex", so the first argument is matched against speedLimit
     * and the second against weight; (60, 3) finds the match stored under "60,3" and returns its
     * direction. Returns -1 when the index is missing or empty, or when the key is absent.
     */
    public int findSegmentValue(int endIndex,int startIndex) {

        if(segmentIndex==null||segmentIndex.size()==0)
            return -1;

        String combinedKey = endIndex +","+startIndex;
        if(segmentIndex.containsKey(combinedKey)) {
            SegmentMatch segmentMatch = segmentIndex.get(combinedKey);
            return segmentMatch.direction;
        }
        return -1;
    }

    /**
     * Only stages the route; nothing changes until commitRoute. The cast throws ClassCastException
     * for anything but a RouteData, and a null route turns the next commitRoute into a no-op.
     */
    public void setPendingRoute(Object route, RouteRequest request) {
        this.pendingRoute = (RouteData) route;
        this.pendingRequest = request;
    }

    public void clearPending() {
        this.pendingRoute = null;
        this.pendingRequest = null;
    }

    /**
     * A staged route needs a staged request as well, because pendingRequest.copy() is called
     * whenever pendingRoute is set.
     */
    public void commitRoute() {
        if (this.pendingRoute == null)
            return;
        this.currentRoute=null;
        this.currentRoute = this.pendingRoute.copy();

        this.currentRoute.setFocus(this.currentIndex, this.currentSegment);
        this.currentRoute.setSelectedIndex(0);
        this.currentRoute.routeBackup = this.pendingRequest.copy();
        // Rebuilt only when a previous request exists and differs from the staged one; with no
        // previous request, or the same one, segmentIndex keeps its old contents.
        if(lastRequest!=null&&!lastRequest.isSameAs(pendingRequest)) {
            List<SegmentMatch> speedMatchs = new ArrayList<>();
            for(int i=0;i<this.currentRoute.segments.size();i++) {
                RouteLine data = this.currentRoute.segments.get(i);
                // The loop is bounded by nodeCount, not by the list size, so nodeCount must not
                // exceed nodes.size(). Only nodes whose direction, speedLimit and weight are all
                // positive enter the index.
                for(int k=0;k<data.getBlockData().nodeCount;k++){
                    RouteNode node = data.getBlockData().nodes.get(k);
                    if(node.direction>0&&node.speedLimit>0&&node.weight>0) {
                        SegmentMatch speedData = new SegmentMatch();
                        speedData.direction = node.direction;
                        speedData.weight = node.weight;
                        speedData.speedLimit = node.speedLimit;
                        speedMatchs.add(speedData);

                    }
                }
            }
            this.rebuildSegmentIndex(speedMatchs);
        }
        // Emptying the slot makes any further commitRoute return at once until setPendingRoute is
        // called again.
        this.clearPending();
    }

    /**
     * Adds the segments of another route to currentRoute and does nothing when there is no
     * currentRoute; the request argument is not read.
     */
    public void mergeRoute(Object route, RouteRequest request) {
        RouteData newRoute = (RouteData)route;
        if(this.currentRoute==null)
            return;

        // With exactly one current segment, every new segment is appended with no cap, and
        // lineVersion counts from 1, so two new segments get versions 1 and 2.
        if(this.currentRoute.segments.size()==1) {
            for (int i = 0; i < newRoute.segments.size(); i++) {
                RouteLine output = newRoute.segments.get(i);
                output.lineVersion = i + 1;
                this.currentRoute.segments.add(output);
            }
        }
        else
        {
            // Otherwise each new segment takes the slot of the first current segment flagged
            // loaded and keeps that slot's lineVersion. If no segment is loaded, it is appended
            // while fewer than three exist, with lineVersion set to the size before the add. For
            // example, with two unloaded segments and two new ones, the first new one is appended
            // as version 2 and the second is dropped.
            for (int i = 0; i < newRoute.segments.size(); i++) {
                RouteLine segmentData1 = newRoute.segments.get(i);
                boolean replaced = false;
                // replace the first loaded segment, otherwise append while fewer than three
                for (int k = 0; k < this.currentRoute.segments.size(); k++) {
                    if (this.currentRoute.segments.get(k).loaded == true) {
                        int version = this.currentRoute.segments.get(k).lineVersion;
                        segmentData1.lineVersion = version;
                        this.currentRoute.segments.set(k, segmentData1);
                        replaced = true;
                        break;
                    }
                }
                if (!replaced && this.currentRoute.segments.size() < 3) {
                    segmentData1.lineVersion = this.currentRoute.segments.size();
                    this.currentRoute.segments.add(segmentData1);
                }
            }
        }


        // Unlike commitRoute, the index is rebuilt after every merge, from all segments now in
        // currentRoute.
        List<SegmentMatch> speedMatchs = new ArrayList<>();
        for(int i=0;i<this.currentRoute.segments.size();i++) {
            RouteLine data = this.currentRoute.segments.get(i);
            for(int k=0;k<data.getBlockData().nodeCount;k++){
                RouteNode node = data.getBlockData().nodes.get(k);
                if(node.direction>0&&node.speedLimit>0&&node.weight>0) {
                    SegmentMatch speedData = new SegmentMatch();
                    speedData.direction = node.direction;
                    speedData.weight = node.weight;
                    speedData.speedLimit = node.speedLimit;
                    speedMatchs.add(speedData);

                }
            }
        }

        this.rebuildSegmentIndex(speedMatchs);
    }

    /**
     * The request's pointCapacity picks the path. A value of 0 or 2 makes the passed object itself
     * currentRoute, with no copy; any other value only saves the focus and goes on to the cache
     * path.
     */
    public void putRoute(Object route, RouteRequest request) {
        if (request.pointCapacity != 2 && request.pointCapacity != 0) {
            this.savedIndex = this.currentIndex;
            this.savedSegment = this.currentSegment;
        }
        else
        {
            this.currentRoute=null;
            this.currentRoute = (RouteData)route;
            this.currentRoute.setFocus(this.currentIndex,this.currentSegment);
            this.currentRoute.setSelectedIndex(0);
            this.currentRoute.routeBackup = request.copy();

            // On a changed request the direct path rebuilds the index from this route and returns
            // early, leaving lastRequest and routeCache untouched. With no previous request, or
            // the same one, it falls through and the same route is also cached.
            if(this.lastRequest!=null&&!this.lastRequest.isSameAs(request)) {
                List<SegmentMatch> speedMatchs = new ArrayList<>();
                for(int i=0;i<this.currentRoute.segments.size();i++) {
                    RouteLine data = ((RouteData)route).segments.get(i);
                    for(int k=0;k<data.getBlockData().nodeCount;k++){
                        RouteNode node = data.getBlockData().nodes.get(k);
                        if(node.direction>0&&node.speedLimit>0&&node.weight>0) {
                            SegmentMatch speedData = new SegmentMatch();
                            speedData.direction = node.direction;
                            speedData.weight = node.weight;
                            speedData.speedLimit = node.speedLimit;
                            speedMatchs.add(speedData);

                        }
                    }
                }

                this.rebuildSegmentIndex(speedMatchs);

                return ;
            }

        }

        // Clearing before lastRequest is replaced keeps every cached route tied to the request
        // recorded here.
        if(this.lastRequest!=null&&!this.lastRequest.isSameAs(request)) {
            this.routeCache.clear();
        }
        this.lastRequest = request.copy();

        if(this.routeCache.get(this.currentSegment+"|"+this.currentIndex)!=null) {
            this.routeCache.remove(this.currentSegment+"|"+this.currentIndex);
        }

        // After a fall-through from the 0/2 path this is the same object as currentRoute, so
        // promoteFocusSegment and the setters below also change currentRoute.
        RouteData data = (RouteData)route;
        data.setFocus(this.currentIndex,this.currentSegment);
        data.promoteFocusSegment();
        data.setSelectedIndex(0);
        data.routeBackup = request.copy();
        Log.e("LY", "putNaviMerge: ****************** "+this.currentSegment+"|"+this.currentIndex );
        // Stored under the focus key, so a later putRoute with the same focus replaces it.
        this.routeCache.put(this.currentSegment+"|"+this.currentIndex, data);

        // Both exits of putRoute rebuild the index, so segmentIndex always reflects the most
        // recently put route.
        List<SegmentMatch> speedMatchs = new ArrayList<>();
        for(int i=0;i<data.segments.size();i++) {
            RouteLine data2 = data.segments.get(i);
            for(int k=0;k<data2.getBlockData().nodeCount;k++){
                RouteNode node = data2.getBlockData().nodes.get(k);
                if(node.direction>0&&node.speedLimit>0&&node.weight>0) {
                    SegmentMatch speedData = new SegmentMatch();
                    speedData.direction = node.direction;
                    speedData.weight = node.weight;
                    speedData.speedLimit = node.speedLimit;
                    speedMatchs.add(speedData);

                }
            }
        }

        this.rebuildSegmentIndex(speedMatchs);

    }

    /**
     * Besides answering, each call replaces currentRoute with a copy of what getCurrentRoute
     * returned. That copy comes from the cache when currentRoute was null, so afterwards
     * getCurrentRoute stops consulting the cache.
     */
    public boolean hasRoute() {
        RouteData route = this.getCurrentRoute();
        this.currentRoute = route == null ? null : route.copy();
        return this.currentRoute != null;
    }

    public void saveIndex() {
        this.savedIndex = this.currentIndex;
        this.savedSegment = this.currentSegment;
    }

    /**
     * Clears loaded on every segment of every cached route, so mergeRoute finds no slot to replace
     * in them; currentRoute is affected only if it is the same object as a cached route.
     */
    public void resetMatchFlags() {
        for (Map.Entry<String, RouteData> entry : routeCache.entrySet()) {
            RouteData segData = entry.getValue();
            for (RouteLine line : segData.segments) {
                line.loaded = false;
            }
        }
    }

    public RouteData getCurrentRoute() {
        if(this.currentRoute!=null)
            return this.currentRoute;
        return this.routeCache.get(this.currentSegment+"|"+this.currentIndex);
    }

    /**
     * Reads the staged route, not the current one, so this returns null after commitRoute, before
     * setPendingRoute, or when segment 0 is absent.
     */
    public RouteLine getFirstStep() {
        RouteData segData = this.pendingRoute;
        if (segData == null) {
            return null;
        }
        RouteLine seg = segData.getSegment(0);
        if (seg == null) {
            return null;
        }
        return seg;
    }

    /**
     * stepIndex goes straight to RouteData.getSegment; the callers in this class pass -1.
     */
    public RouteLine getStep(int stepIndex) {
        RouteData segData = this.getCurrentRoute();
        if (segData == null) {
            return null;
        }
        RouteLine seg = segData.getSegment(stepIndex);
        if (seg == null) {
            return null;
        }
        return seg;
    }

    public RouteInfo getStepInfo(int stepIndex) {
        RouteData segData = this.getCurrentRoute();
        if (segData == null) {
            return null;
        }
        RouteLine seg = segData.getSegment(stepIndex);
        if (seg == null) {
            return null;
        }
        return seg.getGuide();
    }

    /**
     * Returns the distance between endIndex and a node carrying attribute value 5, searched
     * backward within maxDist. Returns -1 when there is no step, the search reaches startIndex,
     * maxDist is exceeded or no such node is found.
     */
    int findTurnDistance(int startIndex, int endIndex, int maxDist) {
        RouteLine seg = this.getStep(-1);
        if (seg == null) {
            return -1;
        }
        RouteInfo route = seg.getGuide();
        int lastPointIdx = 0;
        // Finds the last node lying inside [startIndex, endIndex] that starts before endIndex. The
        // scan stops at the first node starting at or past endIndex, and lastPointIdx stays 0 when
        // no node qualifies.
        for (int i = 0; i < seg.getBlockData().nodeCount; ++i) {
            int gid = seg.getBlockData().nodes.get(i).startIndex;
            int gid2 = seg.getBlockData().nodes.get(i).endIndex;
            if (gid >= startIndex && gid2 <= endIndex && gid < endIndex) {
                lastPointIdx = i;
            } else {
                if (gid >= endIndex) break;
            }
        }
        // Walks backward from that node. dist is distancePrefix at the node's end minus
        // distancePrefix at endIndex: for 800 - 500 = 300 with maxDist 250, the walk stops and
        // returns -1.
        for (int i = lastPointIdx; i >= 0; --i) {
            int lastStopIdx = seg.getBlockData().nodes.get(i).endIndex;
            int dist = route.distancePrefix[lastStopIdx] - route.distancePrefix[endIndex];
            if (dist > maxDist) {
                break;
            }
            // A node ending at or before startIndex ends the search with -1 before its attributes
            // are checked.
            if (lastStopIdx <= startIndex) {
                return -1;
            }
            for (int j = 0; j < seg.getBlockData().nodes.get(i).attrCount; ++j) {
                if (seg.getBlockData().nodes.get(i).attrData[j] == 5) {
                    return dist;
                }
            }
        }
        return -1;
    }

    /**
     * Uses the segment at the route's selected index, as getLinkGroup, getRoadInfo and
     * getRouteSegments do; a missing route or segment gives null.
     */
    public RouteLayer getTrafficInfo() {
        RouteData segData = this.getCurrentRoute();
        if (segData == null) {
            return null;
        }
        RouteLine seg = segData.getSegment(segData.getSelectedIndex());
        if (seg == null) {
            return null;
        }
        return seg.getLayer();
    }

    public RouteBlock getLinkGroup() {
        RouteData segData = this.getCurrentRoute();
        if (segData == null) {
            return null;
        }
        RouteLine seg = segData.getSegment(segData.getSelectedIndex());
        if (seg == null) {
            return null;
        }
        return seg.getBlockData();
    }

    public RouteLaneGroup getRoadInfo() {
        RouteData segData = this.getCurrentRoute();
        if (segData == null) {
            return null;
        }
        RouteLine seg = segData.getSegment(segData.getSelectedIndex());
        if (seg == null) {
            return null;
        }
        return seg.getHint();
    }

    /**
     * With isPrimary, this moves the route's selected index, which changes what the
     * selected-segment getters return. Otherwise the call goes to primaryWalker, and nothing
     * happens when that is null.
     */
    public void setCurrentStep(int index, boolean isPrimary) {
        if (isPrimary) {
            RouteData segData = this.getCurrentRoute();
            if (segData == null) {
                return;
            }
            segData.setSelectedIndex(index);
        } else if (this.primaryWalker != null) {
            this.primaryWalker.setStep(index);
        }
    }

    /**
     * Reads from the same source setCurrentStep writes to; -1 when that source is missing.
     */
    public int getCurrentStep(boolean isPrimary) {
        RouteData segData;
        if (isPrimary) {
            segData = this.getCurrentRoute();
            if (segData == null) {
                return -1;
            }
            return segData.getSelectedIndex();
        }
        if (this.primaryWalker != null) {
            return this.primaryWalker.getStep();
        }
        return -1;
    }

    /**
     * Falls back to currentSegment when there is no route.
     */
    public int getCurrentLength() {
        RouteData segData = this.getCurrentRoute();
        if (segData == null) {
            return this.currentSegment;
        }
        return segData != null ? segData.getTargetIndex() : this.currentSegment;
    }

    /**
     * Delegates to RouteData.clear() on whichever route getCurrentRoute picks, which may be a
     * routeCache entry.
     */
    public void clearFlags() {
        RouteData segData = this.getCurrentRoute();
        if (segData == null) {
            return;
        }
        segData.clear();
    }

    public boolean checkRequest(boolean isPrimary, RouteRequest routeRequest) {

        return false;
    }

    /**
     * Gathers up to 10 pairs from the selected segment's group items whose id lies in [fromIdx,
     * toIdx], in item order. starts receives kind, ends receives level, and count gives the number
     * of filled slots.
     */
    public RouteIndex collectSteps(int fromIdx, int toIdx, int maxDist) {
        RouteIndex index2;
        RouteGroup segs = this.getRouteSegments();
        if (segs == null) {
            return null;
        }
        RouteInfo route = this.getStepInfo(-1);
        RouteIndex info = index2 = new RouteIndex();
        info.ends = new int[10];
        info.starts = new int[10];
        int count = 0;
        for (int i = 0; i < segs.itemCount; ++i) {
            CrossInfo2 item = segs.items.get(i);
            if (fromIdx > item.id || item.id > toIdx) continue;
            // A maxDist of 0 or below turns off the distance cap.
            int dist = route.distancePrefix[fromIdx] - route.distancePrefix[item.id];
            // These are breaks, not skips, so no item after the first one beyond maxDist or
            // pointCount is examined, even if a later one would fit.
            if (maxDist > 0 && dist > maxDist) break;
            if (item.id >= route.pointCount) break;
            index2.starts[count] = item.kind;
            index2.ends[count] = item.level;
            // Stopping at 10 keeps writes within the two 10-element arrays.
            if (++count >= 10) break;
        }
        index2.count = count;
        return index2;
    }

    public RouteGroup getRouteSegments() {
        RouteData segData = this.getCurrentRoute();
        if (segData == null) {
            return null;
        }
        RouteLine seg = segData.getSegment(segData.getSelectedIndex());
        if (seg == null) {
            return null;
        }
        return seg.getGroup();
    }

    /**
     * Traffic state of a link by its two keys (the traffic lookup is keyed "a,b"); 0 when the
     * link has no traffic data.
     */
    public int getTrafficState(int a, int b) {
        if (segmentIndex == null) {
            return 0;
        }
        SegmentMatch match = segmentIndex.get(a + "," + b);
        return match == null ? 0 : match.status;
    }

    /** Index in route pathIdx of the route point nearest to point geoIndex of the current route. */
    public int findPointIndex(int pathIdx, int geoIndex) {
        RouteInfo from = getStepInfo(-1);
        RouteInfo to = getStepInfo(pathIdx);
        if (from == null || to == null || from.points == null || to.points == null || geoIndex < 0
                || geoIndex >= from.points.size()) {
            return -1;
        }
        GemoPoint p = from.points.get(geoIndex);
        int best = -1;
        double bestDist = Double.MAX_VALUE;
        // Linear scan; the strict < keeps the first of equally near points, and an empty to.points
        // returns -1.
        for (int i = 0; i < to.points.size(); i++) {
            double d = com.jalnovio.navi.geo.GeoMath.distance(p, to.points.get(i));
            if (d < bestDist) {
                bestDist = d;
                best = i;
            }
        }
        return best;
    }
}
