/*
 * Decodes a binary route response into a list of route lines, then answers queries about them:
 * which line is selected, which lines carry the loaded flag, and which segment/link id pairs lie
 * along them. The constructor stores a message handler, a request buffer and a numeric threshold
 * parsed from a string. parse() reads a header whose layout depends on that threshold, then one
 * RouteLine per counted segment from the same reader. Failures post message 11 to the handler, if
 * one is set, and call the context with code 4; success calls it with code 2 and this object.
 * selectedIndex is shared by most query methods, which read the selected entry of segments.
 */
package com.jalnovio.navi.route;

import android.os.Handler;
import android.util.Log;

import com.jalnovio.navi.debug.NaviLogger;
import com.jalnovio.navi.dataprocessing.ParseContext;
import com.jalnovio.navi.geo.ByteOrder2;
import com.jalnovio.navi.geo.ByteReader;
import com.jalnovio.navi.geo.GeoMath;
import com.jalnovio.navi.geo.RouteRequest;
import com.jalnovio.navi.result.RouteResult;

import java.util.ArrayList;
import java.util.List;

public final class RouteData {
    public int totalDistance = 0;

    public long startTime = 0L;

    public long endTime = 0L;

    public long parseTime = 0L;
    public short status = 0;
    public int errorCode = 0;
    public String startName = null;

    public String destName = null;

    public List<RouteLine> segments = null;

    public String remark;
    public String title;
    public String tag = null;

    private Handler messageHandler = null;
    /**
     * Handed to every RouteLine created in parse, copied by copy(), and emptied by clear().
     */
    public RouteRequest routeBuffer = null;

    public RouteRequest routeBackup = null;
    /**
     * Defaults to 0 and changes only through setSelectedIndex or copy().
     */
    int selectedIndex = 0;

    /**
     * Controls which optional header fields parse reads, and is passed on to each RouteLine.
     */
    public double threshold;
    public int serial;
    public int flagBits;
    public int flagMask;
    /**
     * Set by setFocus. focusPathId drives promoteFocusSegment; targetIndex is only returned by
     * getTargetIndex.
     */
    int focusPathId;
    int targetIndex;
    public int headerTag;

    public RouteData() {
    }

    public RouteData(Handler handler, RouteRequest routeRequest,
                     String threshold) {
        try {
            // If the string cannot be parsed, the stack trace is printed and threshold stays 0.0,
            // so parse reads no version header.
            this.threshold = Double.parseDouble(threshold);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        this.messageHandler = handler;
        // The no-arg constructor leaves segments null. getSegmentNode, getSegment, getSegmentCount
        // and clear check for that.
        this.segments = new ArrayList();
        this.routeBuffer = routeRequest;
    }

    /**
     * An index equal to or above the segment count is ignored and the previous selection kept;
     * with 3 segments, 3 is dropped and 2 accepted.
     */
    public void setSelectedIndex(int index) {
        if (index >= this.segments.size())
            return;
        this.selectedIndex = index;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * Returns null for an index out of range, a null line, or a line without a guide.
     */
    public RouteResult getSegmentNode(int index) {
        if ((this.segments == null) || (this.segments.size() <= index)
                || (index < 0))
            return null;
        RouteLine line = this.segments.get(index);
        if ((line == null) || (line.getGuide() == null))
            return null;
        return line.getGuide().detail;
    }

    /**
     * Unlike getSegmentNode, an index out of range falls back to the selected segment rather than
     * null; with 2 segments, getSegment(5) returns segments.get(selectedIndex).
     */
    public RouteLine getSegment(int index) {
        if ((this.segments == null) || (this.segments.size() == 0))
            return null;
        if ((this.segments.size() > index) && (index >= 0))
            return this.segments.get(index);
        return this.segments.get(getSelectedIndex());
    }

    public int getSegmentCount() {
        if (this.segments == null)
            return 0;
        return this.segments.size();
    }

    /**
     * Every read advances the shared reader, so the order of reads must match the byte layout
     * exactly.
     */
    public void parse(byte[] bytes, ParseContext callback) {
        // i is the parse step reported in the error log
        int i = 0;
        try {
            this.parseTime = System.currentTimeMillis();
            ByteReader reader = ByteReader.wrap(bytes);
            reader.setByteOrder(ByteOrder2.PARSE_ORDER);
            // At threshold 5.9 or above, a version int comes first; at 7.0 or above, an unsigned
            // header tag follows it.
            if ((float) threshold >= 5.9F) {
                int version = reader.readInt();
                if ((float) threshold >= 7.0F) {
                    headerTag = reader.readUnsigned();
                    Log.e("LY", "Analyt    ical: ------ " + headerTag);
                }
                // The version must be at least ten times the threshold. With threshold 7.0,
                // version 69 fails with errorCode 122 and 70 passes.
                if (version < 10 * this.threshold) {
                    this.errorCode = 122;
                    if (null != this.messageHandler)
                        this.messageHandler
                                .sendMessage(this.messageHandler.obtainMessage(
                                        11));
                    callback.handleMessage(4, null);
                    return;
                }
            }
            this.totalDistance = reader.readInt();
            i++;
            // Strings are prefixed by a varint length. A zero or negative length reads nothing and
            // leaves the field as it was.
            int length = reader.readVarInt();
            i++;
            if (length > 0)
                this.title = reader.readString(length);
            i++;
            this.startTime = reader.readLong();
            i++;
            this.endTime = reader.readLong();
            i++;
            length = reader.readVarInt();
            i++;
            if (length > 0)
                this.remark = reader.readString(length);
            i++;
            this.status = ((short) reader.readVarInt());
            i++;
            this.errorCode = reader.readVarInt();
            // A nonzero error code stops parsing before the names and segments are read; the code
            // is kept in errorCode for callers.
            if (0 != this.errorCode) {
                if (null != this.messageHandler)
                    this.messageHandler
                            .sendMessage(this.messageHandler.obtainMessage(11));
                callback.handleMessage(4, null);
                return;
            }
            i++;
            length = reader.readVarInt();
            i++;
            if (length > 0)
                this.startName = reader.readString(length);
            i++;
            length = reader.readVarInt();
            i++;
            if (length > 0)
                this.destName = reader.readString(length);
            i++;
            int segmentCount = (byte) reader.readUnsigned();
            i++;

            // The destination name goes to RouteSession before any segment is parsed, so it is set
            // even when a segment later fails.
            RouteSession.setDestName(this.destName);
            for (int k = 0; k < segmentCount; k++) {
                RouteLine line = new RouteLine(this.messageHandler, this.routeBuffer
                        , this.threshold);
                // Each RouteLine reads its own bytes from the shared reader. One failure abandons
                // the whole parse, and lines already added stay in segments.
                if (!line.parse(reader, callback)) {
                    if (null != this.messageHandler)
                        this.messageHandler.sendMessage(this.messageHandler
                                .obtainMessage(11));
                    callback.handleMessage(4, null);
                    return;
                }
                this.segments.add(line);
            }
            // Success is reported only after every counted segment has parsed.
            callback.handleMessage(2, this);
        } catch (Exception e) {
            e.printStackTrace();
            // The step counter i shows how far the header got before the exception; it stays at
            // its last value once the segment loop starts.
            NaviLogger.getInstance()
                    .writeNaviLog(
                            " RouteDataManager\u6570\u636e\u89e3\u6790\u9519\u8bef  " + ",\u9519\u8bef\u884c\u6570 : " + i
                                    + "\n" + " \u9519\u8bef\u5185\u5bb9 \uff1a" + e.getMessage());
            callback.handleMessage(4, null);
            if (null != this.messageHandler)
                this.messageHandler.sendMessage(this.messageHandler
                        .obtainMessage(11));
        }
    }

    public void setFocus(int pathId, int target) {
        this.focusPathId = pathId;
        this.targetIndex = target;
    }

    /**
     * Moves the first segment whose pathId equals focusPathId to index 0 and shifts the earlier
     * ones down one place. selectedIndex is not adjusted. With no match, the list is unchanged.
     */
    public void promoteFocusSegment() {
        for (int i = 0; i < this.segments.size(); i++) {
            if (this.focusPathId != this.segments.get(i).pathId)
                continue;
            this.segments.add(0, this.segments.remove(i));
            return;
        }
    }

    public int getTargetIndex() {
        return this.targetIndex;
    }

    /**
     * Each line is reset before the list is emptied, then the list is dropped. destName, remark,
     * the selection and the flags are left as they were.
     */
    public void clear() {
        if (this.segments != null) {
            for (int i = 0; i < this.segments.size(); i++) {
                this.segments.get(i).reset();
            }
            this.segments.clear();
        }
        this.segments = null;
        this.totalDistance = 0;
        this.title = "";

        this.startTime = 6304611261489348608L;
        this.endTime = 6304611261489348608L;

        this.status = 0;
        this.errorCode = 0;
        this.startName = null;
        // The request's point arrays are cleared before the reference is released.
        if (this.routeBuffer != null)
            this.routeBuffer.clearPointArrays();
        this.routeBuffer = null;
    }

    public boolean isLinkMissing(int segmentId, int linkId) {
        int selected = getSelectedIndex();

        for (int j = 0; j < this.segments.size(); j++) {
            // Reset for each line. The node loop never breaks, so a match at any position clears
            // it.
            boolean missing = false;
            if (selected == j)
                continue;
            RouteLine line = this.segments.get(j);
            if (!line.loaded) {
                RouteBlock block = line.getBlockData();
                missing = true;
                for (int k = 0; k < block.nodes.size(); k++) {
                    RouteNode node = block.nodes
                            .get(k);
                    if ((node.segmentId == segmentId)
                            && (node.linkId == linkId))
                        missing = false;
                }
                if (missing)
                    return true;
            }
        }
        return false;
    }

    /**
     * Acts only when exactly one line is not loaded. It walks that line's nodes backward from
     * nodeCount - 1 to the last valid node and takes that node's final offset point and ids. Those
     * ids are returned only when they differ from the given pair and GeoMath.distance to (x, y)
     * exceeds 50.0; otherwise the result is null.
     */
    public int[] findNearbyLink(int segmentId, int linkId, int x,
                                int y, int nodeCount) {
        int lineIndex = 0;

        int activeCount = 0;
        for (int m = 0; m < this.segments.size(); m++) {
            if (this.segments.get(m).loaded)
                continue;
            activeCount++;
            // Ends as the last index that is not loaded, which is the only one when activeCount is
            // 1.
            lineIndex = m;
        }

        if (activeCount == 1) {
            int nodeIndex = nodeCount - 1;
            int endX;
            int endY;
            int lastSegmentId;
            int lastLinkId;
            for (; ; ) {
                // With no valid node, the ids are 0 and the endpoint is (0, 0).
                if (nodeIndex < 0) {
                    endX = 0;
                    lastLinkId = 0;
                    endY = 0;
                    lastSegmentId = 0;
                    break;
                }
                RouteNode node = this.segments
                        .get(lineIndex).getBlockData().nodes.get(nodeIndex);
                if (!node.valid) {
                    nodeIndex--;
                    continue;
                }
                endX = node.xOffsets[(node.xOffsets.length - 1)];
                endY = node.yOffsets[(node.xOffsets.length - 1)];
                lastSegmentId = node.segmentId;
                lastLinkId = node.linkId;
                break;
            }

            if (segmentId == lastSegmentId && linkId == lastLinkId)
                return null;
            if (GeoMath.distance(x, y, endX, endY) > 50.0)
                return new int[]{lastSegmentId, lastLinkId};
            return null;
        }
        return null;
    }

    /**
     * Reads the selected line from startIndex to its end. offsetX holds the node's segmentId and
     * offsetY its linkId, not coordinates. With 5 nodes and startIndex 3, the list has 2 entries;
     * a startIndex past the end gives an empty list.
     */
    public List<RouteOffset> getPointsFrom(int segmentId, int startIndex) {
        RouteLine line = this.segments
                .get(getSelectedIndex());

        List points = new ArrayList();
        for (int i = startIndex; i < line.getBlockData().nodes
                .size(); i++) {
            RouteNode node = line.getBlockData().nodes
                    .get(i);
            RouteOffset offset = new RouteOffset();
            offset.offsetX = node.segmentId;
            offset.offsetY = node.linkId;
            points.add(offset);
        }
        return points;
    }

    /**
     * Covers the first count nodes of the selected line, so count must not exceed that line's node
     * count.
     */
    public List<RouteOffset> getPointsBefore(int count) {
        RouteLine line = this.segments
                .get(getSelectedIndex());
        List points = new ArrayList();
        for (int i = 0; i < count; i++) {
            RouteNode node = line
                    .getBlockData().nodes.get(i);
            RouteOffset offset = new RouteOffset();
            offset.offsetX = node.segmentId;
            offset.offsetY = node.linkId;
            points.add(offset);
        }
        return points;
    }

    /**
     * Collects the indices of lines whose loaded flag is set, in two passes: one counts to size
     * the array, one fills it. Flags [false, true, true] give [1, 2].
     */
    public int[] getSkippedIndices() {
        int i = 0;
        for (int j = 0; j < this.segments.size(); j++) {
            if (!this.segments.get(j).loaded)
                continue;
            i++;
        }

        int[] indices = new int[i];
        int k = 0;
        for (int m = 0; m < this.segments.size(); m++) {
            if (!this.segments.get(m).loaded)
                continue;
            indices[k] = m;
            k++;
        }

        return indices;
    }

    /**
     * Compares each line's lineVersion, not its position, with the selected index. With selection
     * 1 and versions [0, 1, 2], the result is [0, 2].
     */
    public int[] getOtherIndices() {
        int i = 0;
        for (int j = 0; j < this.segments.size(); j++) {
            if (this.segments.get(j).lineVersion == getSelectedIndex())
                continue;
            i++;
        }

        int[] indices = new int[i];
        int k = 0;
        for (int m = 0; m < this.segments.size(); m++) {
            if (this.segments.get(m).lineVersion == getSelectedIndex())
                continue;
            indices[k] = m;
            k++;
        }

        return indices;
    }

    /**
     * Afterwards, only the selected line can still be not loaded, so findNearbyLink sees at most
     * that one line.
     */
    public void markOthersSkipped() {
        for (int i = 0; i < this.segments.size(); i++) {
            if (i == getSelectedIndex())
                continue;
            this.segments.get(i).loaded = true;
        }
    }

    /**
     * Copies field by field. Segments and both request buffers are duplicated through their own
     * copy(); the handler and strings are shared. tag and headerTag keep their defaults in the
     * result.
     */
    public RouteData copy() {
        RouteData result = new RouteData();

        result.totalDistance = this.totalDistance;
        result.title = this.title;

        result.startTime = this.startTime;
        result.endTime = this.endTime;

        result.parseTime = this.parseTime;
        result.status = this.status;
        result.errorCode = this.errorCode;
        result.startName = this.startName;
        result.destName = this.destName;
        result.remark = this.remark;
        result.threshold = this.threshold;

        result.serial = this.serial;
        result.flagBits = this.flagBits;
        result.flagMask = this.flagMask;
        result.messageHandler = this.messageHandler;
        result.focusPathId = this.focusPathId;
        result.targetIndex = this.targetIndex;
        result.selectedIndex = this.selectedIndex;
        int i;
        if (this.segments != null) {
            result.segments = new ArrayList();
            for (i = 0; i < this.segments.size(); i++) {
                result.segments.add(this.segments.get(i)
                        .copy());
            }
        }

        if (this.routeBuffer != null) {
            result.routeBuffer = this.routeBuffer.copy();
        }

        if (this.routeBackup != null) {
            result.routeBackup = this.routeBackup.copy();
        }

        return result;
    }
}
