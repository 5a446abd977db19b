/*
 * Matches position fixes onto a planned route. matchOnRoute handles routes split into sections
 * with a per-point distance table, and matchOnWalkRoute does the same for walking routes split
 * into steps. Each call projects the reference point onto consecutive route segments, starting
 * from the previously matched section and vertex. It keeps the closest accepted foot point in
 * projectedPoint, matchIndex, linkStartIndex and segmentIndex, and sets the numeric state that
 * isArrived and isNotArrived read. Ten-slot history arrays, shifted by one per call, feed the
 * turning, direction and stationarity tests that shape the next scan, and the remaining distance
 * and progress are then derived from the distance tables.
 */
package com.jalnovio.navi.dataprocessing;

import com.jalnovio.navi.route.RouteNode;
import com.jalnovio.navi.route.RouteBlock;
import com.jalnovio.navi.route.RouteInfo;
import com.jalnovio.navi.geo.GeoUtils;
import com.jalnovio.navi.geo.GeoMath;
import com.jalnovio.navi.model.GemoPoint;

import java.util.List;

/**
 * Map matcher
 * Matches positioning points to route segments
 */
public final class RoadMatcher {
	public int curStep;
	public int curLink;
	public double retainDistance;
	public double retainTime;
	/**
	 * Start point index of the matched segment
	 */
	public int linkStartIndex;
	/**
	 * Overwritten by computeTurnAngle with the truncated bearings into and out of the last vertex
	 * it examined.
	 */
	short prevHeading;
	short nextHeading;
	public int roadId;
	/**
	 * Match state
	 */
	int state;
	public int segmentWeight;
	/**
	 * Remaining route distance from the projected point
	 */
	public double routeDistance;
	public int matchCount;
	/**
	 * Reference section index, set to zero by reset; a match two or more sections beyond it ends a
	 * non-arrived call with state 25.
	 */
	short baseIndex;
	/**
	 * Index of current matched section
	 */
	public short segmentIndex;
	/**
	 * shortId of the section last accepted by matchOnRoute; later sections sharing this id are
	 * added to the matched link's length.
	 */
	public int matchedLinkId;
	public short offRouteCount;
	// 记录匹配的路段数据
	public RouteSegment currentSegment;
	/**
	 * Cleared on each non-arrived call, then set to a band floor together with state 26: 20 or 70
	 * on walk routes, 150 or 500 on other routes.
	 */
	public int distanceHint;
	/**
	 * Filled only by pushHistory, which only matchOnRoute calls; a slot with a non-positive
	 * coordinate counts as empty.
	 */
	public GemoPoint[] historyPoints;    // Input point history
	public GemoPoint[] historyMatches;   // Matched position history
	public GemoPoint[] historyProjections; // Route vertex history
	GemoPoint lastPoint;
	GemoPoint anchorPoint;
	/**
	 * Minimum projection distance over all segments the last scan examined, or -1 if it examined
	 * none; recordMatch stores it in distanceHistory.
	 */
	double matchDistance;
	/**
	 * matchOnRoute shifts these two once per examined segment, so after a scan they hold the
	 * running minimum as of the last two segments examined.
	 */
	double prevMatchDistance;
	double prevPrevMatchDistance;
	int[] routeIndices;
	/**
	 * Projection distance per recorded match, newest in slot 0; isSimilarMatch and
	 * confirmDeviation read it.
	 */
	double[] distanceHistory;
	double[] spareDistances;  // Secondary distance data array
	int[] linkLengths;
	/**
	 * Last update timestamp
	 */
	public long lastUpdateTime;
	/**
	 * Suspension flag
	 */
	boolean suspended;
	/**
	 * Distance still to cover within the matched step or link, scaled by its weight; matchOnRoute
	 * adds it to the route's remainDistance.
	 */
	public double segmentProgress;
	/**
	 * Node index from which findLinkAt searches
	 */
	public int searchStartIndex;
	/**
	 * Reference to data manager
	 */
	VNaviDataManager dataManager;
	int resetCounter;
	int historyCount;  // Number of valid entries in historyPoints
	int delayCount;
	/**
	 * Index of the end point of the matched segment
	 */
	public int matchIndex;
	public double bestDistance;
	public int retryCount;
	/**
	 * 行走点时，当前对应的路段
	 */
	public com.jalnovio.navi.walk.WalkStep currentWalkLink;
	/**
	 * Last input point
	 */
	public GemoPoint snapPoint;
	/**
	 * Projected point onto matched segment
	 */
	public GemoPoint projectedPoint;

	/**
	 * Constructor
	 */
	public RoadMatcher(VNaviDataManager dataManager) {
		this.distanceHint = 0;
		this.historyPoints = null;
		this.historyMatches = null;
		this.historyProjections = null;
		this.lastPoint = null;
		this.anchorPoint = null;
		this.matchDistance = 0;
		this.prevMatchDistance = -1;
		this.prevPrevMatchDistance = -1;
		this.routeIndices = null;
		this.distanceHistory = null;
		this.spareDistances = null;
		this.linkLengths = null;
		this.lastUpdateTime = 0;
		this.suspended = false;
		this.segmentProgress = 0;
		this.searchStartIndex = 0;
		this.dataManager = null;
		this.resetCounter = 0;
		this.historyCount = 0;
		// Assigned after the default null above, so the passed manager is what remains.
		this.dataManager = dataManager;
		this.delayCount = 0;
		this.matchIndex = 0;
		this.bestDistance = -1;
		this.retryCount = 0;
		this.currentWalkLink = null;
		// Each history array holds ten preallocated points, so the shift loops in pushHistory and
		// recordMatch and the history tests never meet a null slot.
		this.snapPoint = new GemoPoint();
		projectedPoint = new GemoPoint();
		this.lastPoint = new GemoPoint();
		this.anchorPoint = new GemoPoint();
		this.historyPoints = new GemoPoint[10];
		this.historyMatches = new GemoPoint[10];
		this.historyProjections = new GemoPoint[10];
		this.distanceHistory = new double[10];
		this.spareDistances = new double[10];
		this.resetCounter = 0;
		this.historyCount = 0;
		// Initialize history arrays
		for (int histIdx = 0; histIdx < 10; histIdx++) {
			this.historyPoints[histIdx] = new GemoPoint();
			this.historyMatches[histIdx] = new GemoPoint();
			this.historyProjections[histIdx] = new GemoPoint();
		}
		// reset sets the snapPoint and projectedPoint coordinates to -1, which isLocated treats as
		// not yet located, and allocates fresh history points again.
		this.reset();
	}

	/**
	 * Whether the last match found no segment in range
	 */
	public boolean isArrived() {
		// State 32 is set only when the scan accepted no segment, so nearestDistance kept its 256
		// sentinel. Other codes: 0 after reset, 33 once a match starts, 16 for a match in the
		// starting section, 20 for one in a later section, and 24, 25 or 26 from the checks at the
		// end of the match methods.
		return state == 32;
	}

	/**
	 * Whether the last match did not end without a segment in range
	 */
	public boolean isNotArrived() {
		return state != 32;
	}

	/***
	 * 步行规划路线上匹配当前点
	 * @param walkRoute			步行路线
	 * @param refPoint			参考点
	 * @param sErrType			匹配类型
	 * @param baseIndex			从哪个路段开始找
	 * @param detour			起始路段上开始查找的形点序号
	 */
	public void matchOnWalkRoute(com.jalnovio.navi.walk.WalkRoute walkRoute, GemoPoint refPoint, int sErrType, int baseIndex, int detour) {
		// A suspended matcher or a missing route leaves every match field unchanged; state is not
		// touched until the route is known to have steps.
		if (null == walkRoute || suspended) {
			return;
		}

		if (null == refPoint) {
			return;
		}

		if (null == snapPoint) {
			snapPoint = new GemoPoint();
		}

		if (walkRoute.steps == null) {
			return;
		}
		// Each step's startDistance and endDistance are used as point indices into points, and
		// cumulativeDistances is indexed by point.
		int walkSteps = walkRoute.steps.size();
		List<GemoPoint> routePoints = walkRoute.points;
		int totalPoints = routePoints.size();

		//开始匹配
		state = 33;

		// State has just become 33 and is replaced by 16, 20 or 32 once the scan ends; a negative
		// segmentIndex is clamped so the scan starts at the first step.
		if (segmentIndex < 0) {
			segmentIndex = 0;
		}
		// lastIndex is the previous match's end vertex; the scan resumes on the segment ending
		// there, using the previous foot point as that segment's start so the new match cannot
		// fall behind it.
		int lastIndex = matchIndex;
		int currentBlockIdx = segmentIndex;

		GemoPoint vtxFoot = new GemoPoint();
		GemoPoint startPoint = new GemoPoint();
		// projectedPoint stores DX and DY multiplied by 10000, which is why they are divided by
		// 10000 when used as a segment start below.
		startPoint.x = projectedPoint.x;
		startPoint.y = projectedPoint.y;
		startPoint.DX = projectedPoint.DX;
		startPoint.DY = projectedPoint.DY;

		snapPoint.x = refPoint.x;
		snapPoint.y = refPoint.y;

		// 该匹配类型下从指定路段开始
		if (1024 == sErrType) {
			// Type 1024 restarts at the caller's step index, moved one back when it is the last
			// step and floored at zero; with five steps, 4 becomes 3 and -2 becomes 0.
			if (baseIndex >= walkSteps - 1) {
				baseIndex--;
			}
			currentBlockIdx = baseIndex <= 0 ? 0 : baseIndex;
		}

		short currentHeading;
		boolean headingConsistent;
		// 计算当前点之后路线的转角
		if (lastIndex > 2 && lastIndex < totalPoints - 1) {
			// The turn angle needs a vertex before lastIndex and one after it; when it cannot be
			// computed, the scan treats the route as straight.
			currentHeading = computeTurnAngle(routePoints, lastIndex, startPoint, totalPoints, 100);
			headingConsistent = isHeadingConsistent();
		} else {
			currentHeading = 0;
			headingConsistent = false;
		}

		// 判定是否掉头
		boolean turning;
		// A turn between 60 and 300 degrees within 100 units ahead marks turning; with an
		// inconsistent heading, the scan then measures route length from the previous foot point
		// and stops once it passes 100.
		if (60 < currentHeading && currentHeading < 300) {
			turning = true;
		} else {
			turning = false;
		}
		// 该匹配类型下不认为是掉头
		if (1024 == sErrType) {
			// Type 1024 never uses the turning limit.
			turning = false;
		}

		// 256 is a sentinel meaning nothing accepted yet; the end of the call tests for it to set
		// state 32.
		double nearestDistance = 256.0;
		boolean matchfound = false;
		double lastDistance = 0.0;
		double totalLength = 0.0;
		double minDistance = -1.0;
		// Stays -1 until a segment is accepted, then counts steps finished after that match.
		int stepsSinceMatch = -1;

		//从基础段开始向后顺序扫描匹配
		for (int curBlock = currentBlockIdx; curBlock < walkSteps; curBlock++) {

			// Null steps are skipped without counting toward the stop limits.
			com.jalnovio.navi.walk.WalkStep currentWalkStep = walkRoute.steps.get(curBlock);

			if (null == currentWalkStep) {
				continue;
			}

			int stepStart = currentWalkStep.startDistance;
			int stepEnd = currentWalkStep.endDistance;

			// Vertices before the previous match's segment are not rescanned, so the match only
			// moves forward along the route.
			if (stepStart + 1 < lastIndex) {
				stepStart = lastIndex - 1;
			}
			// For type 1024 the first scanned step starts at the caller's detour vertex, unless it
			// is one of the last two steps.
			if (1024 == sErrType && curBlock == currentBlockIdx && curBlock < walkSteps - 2) {
				stepStart = detour;
			}

			for (int nodeIdx = stepStart; nodeIdx < stepEnd; nodeIdx++) {
				GemoPoint segStart = routePoints.get(nodeIdx);
				GemoPoint segEnd = routePoints.get(nodeIdx + 1);

				// 排除完全重合的无效子分段
				if (segStart != null && segEnd != null && segStart.x == segEnd.x && segStart.y == segEnd.y) {
					// Zero-length segments are skipped before the distance bookkeeping, so they
					// never change lastDistance or minDistance.
					continue;
				}

				vtxFoot.x = 0;
				vtxFoot.y = 0;

				// totalLength grows only in this turning case; the segment that resumes from the
				// previous foot point restarts it at that partial length.
				if (turning && !headingConsistent) {
					if (nodeIdx == lastIndex - 1) {
						GeoMath.projectToSegment(refPoint.x, refPoint.y, startPoint.DX / 10000.0, startPoint.DY / 10000.0,
								routePoints.get(nodeIdx + 1).x, routePoints.get(nodeIdx + 1).y, vtxFoot);
						totalLength = GeoMath.distance(startPoint, routePoints.get(nodeIdx + 1));
					} else {
						GeoMath.projectToSegment(refPoint.x, refPoint.y, routePoints.get(nodeIdx).x, routePoints.get(nodeIdx).y,
								routePoints.get(nodeIdx + 1).x, routePoints.get(nodeIdx + 1).y, vtxFoot);
						totalLength += GeoMath.distance(routePoints.get(nodeIdx), routePoints.get(nodeIdx + 1));
					}
				} else if (nodeIdx == lastIndex - 1) {
					GeoMath.projectToSegment(refPoint.x, refPoint.y, startPoint.DX / 10000.0, startPoint.DY / 10000.0,
							routePoints.get(nodeIdx + 1).x, routePoints.get(nodeIdx + 1).y, vtxFoot);
				} else {
					GeoMath.projectToSegment(refPoint.x, refPoint.y, routePoints.get(nodeIdx).x, routePoints.get(nodeIdx).y,
							routePoints.get(nodeIdx + 1).x, routePoints.get(nodeIdx + 1).y, vtxFoot);
				}

				// The foot point's exact coordinates are in DX and DY; x and y become truncated
				// copies used for the distance below.
				vtxFoot.x = (int) vtxFoot.DX;
				vtxFoot.y = (int) vtxFoot.DY;

				double nGPSDistance = GeoMath.distance(refPoint, vtxFoot);

				if (1024 != sErrType) {
					isSimilarMatch(refPoint, vtxFoot);
				}

				// newMinDistance is the running minimum including this segment.
				double newMinDistance;
				if (minDistance == -1.0 || nGPSDistance < minDistance) {
					newMinDistance = nGPSDistance;
				} else {
					newMinDistance = minDistance;
				}

				// The acceptance distance is under 10 for type 1024 and under 40 otherwise; &&
				// binds before ||, so each limit applies only to its own type.
				if (1024 == sErrType && nGPSDistance < 10.0 || 1024 != sErrType && 40 > nGPSDistance) {
					// Only a segment strictly closer than the best so far replaces the match;
					// matchIndex then becomes the segment's end vertex and linkStartIndex its
					// start.
					if (!(nearestDistance <= nGPSDistance)) {
						matchDistance = nGPSDistance;
						this.projectedPoint.x = (int) vtxFoot.DX;
						this.projectedPoint.y = (int) vtxFoot.DY;
						this.projectedPoint.DX = vtxFoot.DX * 10000.0;
						this.projectedPoint.DY = vtxFoot.DY * 10000.0;
						matchIndex = nodeIdx + 1;
						linkStartIndex = nodeIdx;
						segmentIndex = (short) curBlock;
						currentWalkLink = currentWalkStep;
						if (currentBlockIdx == curBlock) {
							state = 16;
						} else if (currentBlockIdx < curBlock) {
							state = 20;
						}
						// A foot point under 1 unit away ends the whole scan at once through
						// matchfound.
						if (nGPSDistance < 1.0) {
							nearestDistance = nGPSDistance;
							stepsSinceMatch = 0;
							matchfound = true;
							break;
						}
						lastDistance = nGPSDistance;
						nearestDistance = lastDistance;
						minDistance = newMinDistance;
						stepsSinceMatch = 0;
						continue;
					}
					// A segment within range but not closer ends this step once the best match is
					// under 16, or once a turning scan has covered more than 100.
					if (nearestDistance < 16.0 || totalLength > 100.0 && turning && !headingConsistent) {
						lastDistance = nGPSDistance;
						minDistance = newMinDistance;
						break;
					}
				}
				lastDistance = nGPSDistance;
				minDistance = newMinDistance;
			}

			// Stop when a near-exact match was found, when a best match under 16 was followed by a
			// farther segment, or when the turning length limit was passed.
			if (matchfound || nearestDistance < 16.0 && nearestDistance < lastDistance && (16 == state || 20 == state)
					|| totalLength > 100.0 && turning && !headingConsistent) {
				break;
			}
			// After a match, up to three further steps are scanned, or four when headingConsistent
			// holds; without it, a match at step 2 stops after step 5.
			if (stepsSinceMatch >= 0) {
				stepsSinceMatch++;
				if (headingConsistent ? stepsSinceMatch > 4 : stepsSinceMatch > 3) {
					break;
				}
			}
		}

		// matchDistance ends as the smallest projection distance seen, which may come from a
		// segment that was not accepted, and is -1 if no segment was examined.
		matchDistance = minDistance;

		//记录匹配点
		recordMatch(refPoint, projectedPoint, matchDistance, routePoints.get(matchIndex));

		// The figures below come from the matched step, or from the previous segmentIndex when
		// nothing was accepted.
		com.jalnovio.navi.walk.WalkStep newCurrentWalkStep = walkRoute.steps.get(segmentIndex);

		// cumulativeDistances is read as the distance remaining to the route end, so its value at
		// a point minus its value at the step end is the length between them. A foot point 5 from
		// vertex matchIndex, with 120 there and 80 at the step end, leaves 45 in the step.
		double tPrevVectorDistance = matchIndex < routePoints.size() && matchIndex < walkRoute.cumulativeDistances.length
				? GeoMath.distance(routePoints.get(matchIndex), projectedPoint) + walkRoute.cumulativeDistances[matchIndex]
						- walkRoute.cumulativeDistances[newCurrentWalkStep.endDistance]
				: 0.0;

		// routeDistance is the foot-to-next-vertex distance plus the table value there, or the
		// straight distance to the last point when matchIndex is past the points.
		if (walkRoute.cumulativeDistances == null) {
			routeDistance = walkRoute.totalLength;
		} else if (matchIndex < walkRoute.points.size()) {
			routeDistance = GeoMath.distance(walkRoute.points.get(matchIndex), projectedPoint) + walkRoute.cumulativeDistances[matchIndex];
		} else {
			routeDistance = GeoMath.distance(walkRoute.points.get(walkRoute.points.size() - 1), projectedPoint);
		}

		//计算当前段落的总长度
		double stepLength = walkRoute.cumulativeDistances[newCurrentWalkStep.startDistance] - walkRoute.cumulativeDistances[newCurrentWalkStep.endDistance];

		// stepLength comes from the same table; progress is the remaining fraction times the step
		// weight, so 45 of 90 with weight 200 gives 100, and a zero-length step gives 0.
		if (stepLength != 0.0) {
			segmentProgress = tPrevVectorDistance / stepLength * newCurrentWalkStep.weight;
		} else {
			segmentProgress = 0.0;
		}

		// Any accepted segment keeps nearestDistance below 256, so only a scan with no acceptance
		// sets state 32.
		if (nearestDistance == 256.0) {
			state = 32;
		} else {
			int closingThreshold = walkRoute.points.size() <= 2 ? walkRoute.points.size() - 1 : 2;
			if (matchIndex >= walkRoute.points.size() - closingThreshold) {
				GeoMath.distance(snapPoint, routePoints.get(walkRoute.points.size() - 1));
			}
		}
		if (suspended) {
			return;
		}
		// The remaining checks run only when something was matched, and each return skips the
		// checks after it.
		if (isNotArrived()) {
			// nTemp is the remaining route length; under 5 it sets state 24 before any other
			// check.
			double nTemp = GeoMath.distance(projectedPoint, routePoints.get(matchIndex)) + walkRoute.cumulativeDistances[matchIndex];
			if (nTemp < 5.0) {
				state = 24;
				return;
			}
			// State 25 when the match sits two or more steps past baseIndex.
			if (segmentIndex - this.baseIndex >= 2) {
				state = 25;
				return;
			}
			// The manager's counters are cleared when the remaining distance exceeds 100 or 70.
			if (dataManager.count500 > 0 && nTemp > 100.0) {
				dataManager.count500 = 0;
			}
			if (dataManager.count150 > 0 && nTemp > 70.0) {
				dataManager.count150 = 0;
			}
			distanceHint = 0;
			// The bands are exclusive: 35 gives state 26 with hint 20, 85 gives hint 70, and 60 or
			// exactly 50 keeps the state from the scan and a hint of 0.
			if (nTemp > 20.0 && nTemp < 50.0) {
				state = 26;
				distanceHint = 20;
			} else if (nTemp > 70.0 && nTemp < 100.0) {
				state = 26;
				distanceHint = 70;
			}
			double remainDistance = GeoMath.distance(walkRoute.points.get(matchIndex), projectedPoint) + walkRoute.cumulativeDistances[matchIndex];
			// On the last step, a remaining distance under 10 (up to 10 for type 1024) overrides
			// everything with state 24.
			if (segmentIndex >= walkSteps - 1
					&& (1024 == sErrType && remainDistance <= 10.0 || 1024 != sErrType && remainDistance < 10.0)) {
				state = 24;
			}
		}
	}

	/**
	 * 每次对路线进行匹配查询
	 */
	public void matchOnRoute(RouteInfo vliRouteInfo, RouteBlock vlpBlockPtr, GemoPoint refPoint,
							  int sErrType, int baseIndex, int detour) {
		// Follows the same scan as matchOnWalkRoute but adds a direction filter from recent
		// history and a same-link stop through findLinkAt, with type 128 taking the place of type
		// 1024 for forced starting sections.
		if (null == vliRouteInfo || suspended) {
			return;
		}

		if (null == refPoint) {
			return;
		}

		if (null == snapPoint) {
			snapPoint = new GemoPoint();
		}

		if (vliRouteInfo.sections == null) {
			return;
		}
		// Sections carry fromIndex and toIndex into points; distancePrefix, indexed by point, is
		// read as the distance remaining to the route end, so prefix[from] minus prefix[to] is a
		// section's length.
		int sectionCount = vliRouteInfo.sections.size();
		List<GemoPoint> routePoints = vliRouteInfo.points;
		int[] distances = vliRouteInfo.distancePrefix;
		int totalPoints = vliRouteInfo.pointCount;

		//开始匹配
		state = 33;

		if (segmentIndex < 0) {
			segmentIndex = 0;
		}
		int lastIndex = matchIndex;
		int currentBlockIdx = segmentIndex;

		GemoPoint vtxFoot = new GemoPoint();
		GemoPoint startPoint = new GemoPoint();
		startPoint.x = projectedPoint.x;
		startPoint.y = projectedPoint.y;
		startPoint.DX = projectedPoint.DX;
		startPoint.DY = projectedPoint.DY;

		snapPoint.x = refPoint.x;
		snapPoint.y = refPoint.y;

		// 该匹配类型下从指定路段开始
		if (128 == sErrType) {
			if (baseIndex >= sectionCount - 1) {
				baseIndex--;
			}
			currentBlockIdx = baseIndex <= 0 ? 0 : baseIndex;
		}

		short currentHeading;
		boolean headingConsistent;
		// 计算当前点之后路线的转角
		if (lastIndex > 2 && lastIndex < totalPoints - 1) {
			currentHeading = computeTurnAngle(routePoints, lastIndex, startPoint, totalPoints, 100);
			// hasStableTrack, with higher thresholds than the walk variant's test, decides whether
			// the turning limit applies.
			headingConsistent = hasStableTrack();
		} else {
			currentHeading = 0;
			headingConsistent = false;
		}

		// 判定是否掉头
		boolean vlTurning;
		if (60 < currentHeading && currentHeading < 300) {
			vlTurning = true;
		} else {
			vlTurning = false;
		}
		// 该匹配类型下不认为是掉头
		if (128 == sErrType) {
			vlTurning = false;
		}

		// 历史点到当前点的方位角
		double[] bearingHistory = {-1.0, -1.0, -1.0, -1.0, -1.0, -1.0, -1.0};
		// Slot i of bearingHistory will hold the bearing from the i-th previous input point to
		// refPoint; slot 0 stays -1 because after pushHistory slot 0 is refPoint itself.
		double heading = refPoint.m_Bearing;
		double travelBearing;
		// History is pushed only after an earlier match; travelBearing ends as the bearing from
		// the oldest valid point among slots 1 to 6.
		if (lastIndex > 0 && historyPoints != null) {
			pushHistory(refPoint);
			travelBearing = -1.0;
			boolean hasBearing = false;
			for (int histIdx = 0; histIdx < 7; histIdx++) {
				if (histIdx != 0 && historyPoints[histIdx].x > 0 && historyPoints[histIdx].y > 0) {
					travelBearing = GeoUtils.bearing(historyPoints[histIdx].x, historyPoints[histIdx].y, refPoint.x, refPoint.y);
					bearingHistory[histIdx] = travelBearing;
					hasBearing = true;
				}
			}
			// With no earlier point to take a bearing from, a non-128 call returns before
			// scanning, leaving state at 33 and the previous match in place.
			if (hasBearing) {
				GemoPoint prevVtx = routePoints.get(lastIndex - 1);
				GemoPoint curVtx = routePoints.get(lastIndex);
				GeoUtils.bearing(prevVtx.x, prevVtx.y, curVtx.x, curVtx.y);
			} else if (128 != sErrType) {
				return;
			}
		} else {
			travelBearing = -1.0;
		}

		// 历史方位角变化是否平稳
		boolean bearingSteady = true;
		// Bearings are steady unless two adjacent recorded ones, from slot 2 on, differ by more
		// than 30 degrees around the circle; 350 and 10 differ by 20, so they count as steady.
		for (int histIdx = 0; histIdx < bearingHistory.length; histIdx++) {
			if (histIdx > 1 && bearingHistory[histIdx] != -1.0 && bearingHistory[histIdx - 1] != -1.0) {
				double jump = Math.abs(bearingHistory[histIdx] - bearingHistory[histIdx - 1]);
				if (Math.min(jump, 360.0 - jump) > 30.0) {
					bearingSteady = false;
				}
			}
		}

		double minDistance = -1.0;
		double nearestDistance = 256.0;
		double totalLength = 0.0;
		double lastDistance = 0.0;
		int stepsSinceMatch = -1;
		// Mesh and link of the last node accepted in this call, used to stop when a later section
		// would rematch the same link.
		int lastLinkId = -1;
		int lastMeshId = -1;
		boolean sameLink = false;

		//从基础段开始向后顺序扫描匹配
		for (int curBlock = currentBlockIdx; curBlock < sectionCount; curBlock++) {
			RouteSegment section = vliRouteInfo.sections.get(curBlock);
			if (null == section) {
				continue;
			}
			// Scanning resumes at the previous match's segment, or at detour for the first section
			// of a type 128 call that is not one of the last two sections.
			int nodeIdx = section.fromIndex;
			int nodeEnd = section.toIndex;
			if (nodeIdx + 1 < lastIndex) {
				nodeIdx = lastIndex - 1;
			}
			if (128 == sErrType && curBlock == currentBlockIdx && curBlock < sectionCount - 2) {
				nodeIdx = detour;
			}

			for (; nodeIdx < nodeEnd; nodeIdx++) {
				GemoPoint segStart = routePoints.get(nodeIdx);
				GemoPoint segEnd = routePoints.get(nodeIdx + 1);

				// 排除完全重合的无效子分段
				if (segStart != null && segEnd != null && segStart.x == segEnd.x && segStart.y == segEnd.y) {
					continue;
				}

				// 路段方向与行进方向是否相符
				boolean directionMatches;
				// The direction filter needs an earlier match, more than five history points and a
				// type other than 128; otherwise every segment passes it.
				if (lastIndex > 0 && historyPoints[1] != null && historyCount > 5 && 128 != sErrType) {
					double segBearing = GeoUtils.bearing(segStart.x, segStart.y, segEnd.x, segEnd.y);
					int alignedCount = 0;
					// Counts how many of the last three moves, each from slot i+1 to slot i, lie
					// within 80 degrees of the segment; segment 90 and move 170 give min(280, 80)
					// = 80, which still counts.
					for (int histIdx = 0; histIdx < 3; histIdx++) {
						double moveBearing = GeoUtils.bearing(historyPoints[histIdx + 1].x, historyPoints[histIdx + 1].y,
								historyPoints[histIdx].x, historyPoints[histIdx].y);
						if (Math.min((int) (segBearing - moveBearing + 360.0) % 360, (int) (moveBearing - segBearing + 360.0) % 360)
								<= 80) {
							alignedCount++;
						}
					}
					// Once this call has accepted a segment (state 16 or 20), a segment not
					// aligned with all three moves is skipped.
					if (alignedCount < 3 && (state == 16 || state == 20)) {
						continue;
					}
					// After a match, a segment is also skipped when the device bearing agrees with
					// the last move but lies 80 or more degrees off the segment.
					if (refPoint.m_Bearing >= 0.0F) {
						double moveBearing = GeoUtils.bearing(historyPoints[1].x, historyPoints[1].y,
								historyPoints[0].x, historyPoints[0].y);
						if (Math.min((int) (refPoint.m_Bearing - moveBearing + 360.0) % 360,
								(int) (moveBearing - refPoint.m_Bearing + 360.0) % 360) <= 80
								&& Math.min((int) (segBearing - refPoint.m_Bearing + 360.0) % 360,
								(int) (refPoint.m_Bearing - segBearing + 360.0) % 360) >= 80
								&& (state == 16 || state == 20)) {
							continue;
						}
					}
					// A ±30 degree window around the segment bearing, wrapped into 0..360; segment
					// 10 gives lower 340 and upper 40.
					double upperRaw = 30.0 + segBearing;
					double upper = upperRaw % 360.0;
					double lowerRaw = segBearing - 30.0;
					double lower;
					if (lowerRaw < 0.0) {
						lower = 360.0 - Math.abs(lowerRaw);
					} else {
						lower = lowerRaw;
					}
					// An unwrapped window accepts when travelBearing or the device heading falls
					// inside it and otherwise falls back to bearingSteady; a window edge lying
					// exactly on 0 or 360 always accepts.
					if (!(upperRaw > 360.0) && !(lowerRaw < 0.0)) {
						if (!(upperRaw < 360.0) || !(lowerRaw > 0.0)) {
							directionMatches = true;
						} else if ((travelBearing <= upper && travelBearing >= lower || heading <= upper && heading >= lower)
								&& (segBearing <= upper && segBearing >= lower || heading <= upper && heading >= lower)) {
							directionMatches = true;
						} else {
							directionMatches = bearingSteady;
						}
					} else if (360.0 >= travelBearing && travelBearing >= lower || 360.0 >= heading && heading >= lower
							|| 0.0 <= travelBearing && travelBearing <= upper || 0.0 <= heading && heading <= upper) {
						// A window crossing 0 accepts a bearing in either piece, 340..360 or 0..40
						// in the example above; a -1 bearing falls in neither.
						directionMatches = true;
					} else {
						directionMatches = bearingSteady;
					}
				} else {
					directionMatches = true;
				}

				vtxFoot.x = 0;
				vtxFoot.y = 0;

				if (vlTurning && !headingConsistent) {
					if (nodeIdx == lastIndex - 1) {
						GeoMath.projectToSegment(refPoint.x, refPoint.y, startPoint.DX / 10000.0, startPoint.DY / 10000.0,
								routePoints.get(nodeIdx + 1).x, routePoints.get(nodeIdx + 1).y, vtxFoot);
						totalLength = GeoMath.distance(startPoint, routePoints.get(nodeIdx + 1));
					} else {
						GeoMath.projectToSegment(refPoint.x, refPoint.y, routePoints.get(nodeIdx).x, routePoints.get(nodeIdx).y,
								routePoints.get(nodeIdx + 1).x, routePoints.get(nodeIdx + 1).y, vtxFoot);
						totalLength += GeoMath.distance(routePoints.get(nodeIdx), routePoints.get(nodeIdx + 1));
					}
				} else if (nodeIdx == lastIndex - 1) {
					GeoMath.projectToSegment(refPoint.x, refPoint.y, startPoint.DX / 10000.0, startPoint.DY / 10000.0,
							routePoints.get(nodeIdx + 1).x, routePoints.get(nodeIdx + 1).y, vtxFoot);
				} else {
					GeoMath.projectToSegment(refPoint.x, refPoint.y, routePoints.get(nodeIdx).x, routePoints.get(nodeIdx).y,
							routePoints.get(nodeIdx + 1).x, routePoints.get(nodeIdx + 1).y, vtxFoot);
				}

				vtxFoot.x = (int) vtxFoot.DX;
				vtxFoot.y = (int) vtxFoot.DY;

				double nGPSDistance = GeoMath.distance(refPoint, vtxFoot);

				if (128 != sErrType) {
					isSimilarMatch(refPoint, vtxFoot);
				}

				double newMinDistance;
				if (minDistance == -1.0 || nGPSDistance < minDistance) {
					newMinDistance = nGPSDistance;
				} else {
					newMinDistance = minDistance;
				}
				// These record the running minimum after each examined segment, not once per call.
				prevPrevMatchDistance = prevMatchDistance;
				prevMatchDistance = newMinDistance;

				// The acceptance distance is under 10 for type 128 and up to 100 otherwise;
				// rejected segments still update the running minimum.
				if (!(128 == sErrType && nGPSDistance < 10.0 || 128 != sErrType && 100 >= nGPSDistance)) {
					lastDistance = nGPSDistance;
					minDistance = newMinDistance;
					continue;
				}

				// Outside type 128, a segment must also pass the direction filter and be the
				// nearest seen so far. The first such rejection turns the 256 sentinel into 255,
				// so the call no longer ends in state 32 even if nothing is accepted.
				if (128 != sErrType && (!directionMatches || newMinDistance != nGPSDistance)) {
					if (nearestDistance == 256.0) {
						nearestDistance = 255.0;
					}
					lastDistance = nGPSDistance;
					minDistance = newMinDistance;
					continue;
				}

				// 最近几次移动方向是否都与该路段方向相符
				boolean trackAligned;
				// trackAligned needs three history points and a match already accepted in this
				// call; it lets the scan continue onto a section that shares the previous match's
				// link.
				if (historyCount >= 3) {
					double segBearing = GeoUtils.bearing(segStart.x, segStart.y, segEnd.x, segEnd.y);
					int alignedCount = 0;
					for (int histIdx = 0; histIdx < 3; histIdx++) {
						double moveBearing = GeoUtils.bearing(historyPoints[histIdx + 1].x, historyPoints[histIdx + 1].y,
								historyPoints[histIdx].x, historyPoints[histIdx].y);
						if (Math.min((int) (segBearing - moveBearing + 360.0) % 360, (int) (moveBearing - segBearing + 360.0) % 360)
								<= 80) {
							alignedCount++;
						}
					}
					if (alignedCount >= 3 && (state == 16 || state == 20)) {
						trackAligned = true;
					} else {
						trackAligned = false;
					}
				} else {
					trackAligned = false;
				}

				// Accepts a strictly closer segment or the first one; after the 255 marker, a
				// segment must be under 255 to be accepted.
				if (!(nearestDistance <= nGPSDistance) || nearestDistance == 256.0) {
					// findLinkAt advances searchStartIndex. If the node repeats the last accepted
					// mesh and link in a different section without trackAligned, the cursor is
					// restored and both loops stop through sameLink.
					int prevSearchStart = searchStartIndex;
					RouteNode node = findLinkAt(nodeIdx + 1, vlpBlockPtr);
					if (node != null) {
						if (lastMeshId == node.segmentId && lastLinkId == node.linkId && segmentIndex != curBlock && !trackAligned) {
							searchStartIndex = prevSearchStart;
							sameLink = true;
							break;
						}
						roadId = node.nameId;
						lastMeshId = node.segmentId;
						lastLinkId = node.linkId;
					}
					matchDistance = nGPSDistance;
					this.projectedPoint.x = (int) vtxFoot.DX;
					this.projectedPoint.y = (int) vtxFoot.DY;
					this.projectedPoint.DX = vtxFoot.DX * 10000.0;
					this.projectedPoint.DY = vtxFoot.DY * 10000.0;
					matchIndex = nodeIdx + 1;
					linkStartIndex = nodeIdx;
					segmentIndex = (short) curBlock;
					matchedLinkId = section.shortId;
					currentSegment = section;
					if (currentBlockIdx == curBlock) {
						state = 16;
					} else if (currentBlockIdx < curBlock) {
						state = 20;
					}
					nearestDistance = nGPSDistance;
					lastDistance = nearestDistance;
					minDistance = newMinDistance;
					stepsSinceMatch = 0;
					continue;
				}

				// A segment in range but not better ends this section once the best match is under
				// 16 or the turning scan has passed 100; otherwise scanning goes on.
				if (!(nearestDistance < 16.0) && (!(totalLength > 100.0) || !vlTurning || headingConsistent)) {
					lastDistance = nGPSDistance;
					minDistance = newMinDistance;
					continue;
				}
				lastDistance = nGPSDistance;
				minDistance = newMinDistance;
				break;
			}

			// Moves to the next section unless sameLink, a best match under 16 followed by a
			// farther segment, or the turning limit says stop. After a match, three more sections
			// are scanned (four with headingConsistent); without one, scanning stops after the
			// section five past the start, so from section 2 it covers sections 2 to 7.
			if (!sameLink && (!(nearestDistance < 16.0) || !(nearestDistance < lastDistance) || 16 != state && 20 != state)
					&& (!(totalLength > 100.0) || !vlTurning || headingConsistent)) {
				if (stepsSinceMatch >= 0) {
					stepsSinceMatch++;
					if (headingConsistent ? stepsSinceMatch <= 4 : stepsSinceMatch <= 3) {
						continue;
					}
				} else if (curBlock - currentBlockIdx < 5) {
					continue;
				}
			}
			break;
		}

		matchDistance = minDistance;

		//记录匹配点
		recordMatch(refPoint, projectedPoint, matchDistance, routePoints.get(matchIndex));

		// The matched section, or the previous segmentIndex when nothing was accepted, anchors the
		// distances below; remainDistance is rebuilt from zero on every call.
		RouteSegment oldRouteSegment = vliRouteInfo.sections.get(segmentIndex);
		vliRouteInfo.remainDistance = 0;
		// The remaining length within the section is the foot-to-end-vertex distance plus the
		// table difference from that vertex to the section end.
		double tPrevVectorDistance = GeoMath.distance(routePoints.get(matchIndex), projectedPoint) + distances[matchIndex]
				- distances[oldRouteSegment.toIndex];
		// linkLength starts as the section's own length and linkWeight starts equal to it; both
		// grow by the same amounts, so segmentProgress equals tPrevVectorDistance whenever
		// linkLength is not 0.
		double linkLength = distances[oldRouteSegment.fromIndex] - distances[oldRouteSegment.toIndex];
		// The link is weighted by its own length, as the later sections below are.
		double linkWeight = linkLength;
		// 累加同一路段上后续分段的长度
		for (int nIdx = 0; nIdx < vliRouteInfo.sections.size(); nIdx++) {
			// Later sections with the matched shortId are added whole until one marked lastOfLink,
			// and reaching the matched section itself with lastOfLink stops at once. A 30-long
			// matched section with 12 left, followed by a 50-long section of the same link marked
			// lastOfLink, gives 62 left and a link length of 80.
			RouteSegment currentRouteSegment = vliRouteInfo.sections.get(nIdx);
			if (matchedLinkId == currentRouteSegment.shortId) {
				if (currentRouteSegment.fromIndex > oldRouteSegment.fromIndex) {
					double sectionLength = distances[currentRouteSegment.fromIndex] - distances[currentRouteSegment.toIndex];
					tPrevVectorDistance += sectionLength;
					linkWeight += sectionLength;
					linkLength += sectionLength;
					if (currentRouteSegment.lastOfLink) {
						break;
					}
				} else if (currentRouteSegment.fromIndex == oldRouteSegment.fromIndex && currentRouteSegment.lastOfLink) {
					break;
				}
			}
		}
		routeDistance = tPrevVectorDistance;
		if (linkLength != 0.0) {
			segmentProgress = tPrevVectorDistance / linkLength * linkWeight;
		} else {
			segmentProgress = 0.0;
		}

		// 累加其余路段的长度
		RouteSegment matchedSection = vliRouteInfo.sections.get(segmentIndex);
		// Each later section with a different shortId adds its full length, and the rest of the
		// matched link is added once as segmentProgress; the sum is truncated to int.
		int sectionIdx = segmentIndex;
		while (sectionIdx < sectionCount - 1) {
			sectionIdx++;
			RouteSegment nextSection = vliRouteInfo.sections.get(sectionIdx);
			if (nextSection.shortId == matchedSection.shortId) {
				continue;
			}
			vliRouteInfo.remainDistance += vliRouteInfo.distancePrefix[nextSection.fromIndex] - vliRouteInfo.distancePrefix[nextSection.toIndex];
		}
		vliRouteInfo.remainDistance = (int) (vliRouteInfo.remainDistance + segmentProgress);

		boolean onlyType8 = true;
		if (nearestDistance == 256.0) {
			state = 32;
		} else {
			// Near the route end, within the last two points or pointCount minus one on tiny
			// routes, a type 128 fix within 10 of the last point sets state 24.
			int closingThreshold;
			if (vliRouteInfo.pointCount <= 2) {
				closingThreshold = vliRouteInfo.pointCount - 1;
			} else {
				closingThreshold = 2;
			}
			if (matchIndex >= vliRouteInfo.pointCount - closingThreshold) {
				double lastDelta = GeoMath.distance(this.snapPoint, routePoints.get(vliRouteInfo.pointCount - 1));
				if (128 == sErrType && lastDelta <= 10.0) {
					state = 24;
				}
			}
		}
		if (suspended) {
			return;
		}

		if (isNotArrived()) {
			//记录更新最后一个时间
			lastUpdateTime = System.currentTimeMillis();
			// Walks the nodes of routeData.getStep(-1)'s block data from the findLinkAt cursor;
			// the walk stops at the first node whose category is not 8, and hasCode20 records
			// whether any node walked carried code 20.
			boolean hasCode20 = false;
			for (int nodeIdx = searchStartIndex; nodeIdx < dataManager.routeData.getStep(-1).getBlockData().nodeCount; nodeIdx++) {
				RouteNode node = dataManager.routeData.getStep(-1).getBlockData().nodes.get(nodeIdx);
				if (node.category != 8) {
					onlyType8 = false;
					break;
				}
				for (int codeIdx = 0; codeIdx < node.nodeCodes.length; codeIdx++) {
					if (node.nodeCodes[codeIdx] == 20) {
						hasCode20 = true;
					}
				}
			}
			// When every node from the cursor on is category 8, one of them carries code 20, and
			// the foot point is within 80 of the last request's end point, state 24 is set first.
			if (onlyType8 && hasCode20 && GeoMath.distance(projectedPoint, dataManager.routeData.lastRequest.endPoint) < 80.0) {
				state = 24;
				return;
			}
			// The same remaining length as the walk variant, with larger thresholds after it;
			// under 5 gives state 24.
			double nTemp = GeoMath.distance(projectedPoint, routePoints.get(matchIndex)) + distances[matchIndex];
			if (nTemp < 5.0) {
				state = 24;
				return;
			}
			if (segmentIndex - this.baseIndex >= 2) {
				state = 25;
				return;
			}
			// Here the counters are cleared above 1000 and above 500.
			if (dataManager.count500 > 0 && nTemp > 1000.0) {
				dataManager.count500 = 0;
			}
			if (dataManager.count150 > 0 && nTemp > 500.0) {
				dataManager.count150 = 0;
			}
			distanceHint = 0;
			// The bands are exclusive: 200 gives hint 150, 400 gives hint 500, and exactly 300
			// gives none.
			if (nTemp > 150.0 && nTemp < 300.0) {
				state = 26;
				distanceHint = 150;
			} else if (nTemp > 300.0 && nTemp < 500.0) {
				state = 26;
				distanceHint = 500;
			}
			double remainDistance = distanceAlongRoute(projectedPoint, vliRouteInfo);
			// Within the last two sections, a remaining distance under 32 (up to 5 for type 128)
			// sets state 24.
			if (segmentIndex >= sectionCount - 2
					&& (128 == sErrType && remainDistance <= 5.0 || 128 != sErrType && remainDistance < 32.0)) {
				state = 24;
			}
		}
	}

	public boolean hasSpecialLink(RouteBlock segments, RouteSegment targetLink) {
		// Returns whether any node lying wholly inside the target section's point range carries
		// code 15. The last node's end is taken as one less, so it still fits a section ending one
		// vertex early. A null section gives false.
		if (targetLink == null) {
			return false;
		}
		List<RouteNode> linkLinks = segments.nodes;
		boolean hasSpecialFlag = false;
		for (int i = 0; i < linkLinks.size(); i++) {
			RouteNode link = linkLinks.get(i);
			int linkTail = link.endIndex;
			if (i == linkLinks.size() - 1) {
				linkTail = link.endIndex - 1;
			}
			if (link.startIndex >= targetLink.fromIndex && linkTail <= targetLink.toIndex) {
				short[] linkFlags = link.nodeCodes;
				for (short linkFlag : linkFlags) {
					if (linkFlag == 15) {
						hasSpecialFlag = true;
					}
				}
			}
		}
		return hasSpecialFlag;
	}

	private void pushHistory(GemoPoint queryPoint) {
		// Shifts each non-empty slot one place older and writes the new point to slot 0, dropping
		// the oldest entry; a slot whose predecessor is empty keeps its previous contents.
		// historyCount saturates at ten.
		for (int historyIdx = 9; historyIdx > 0; historyIdx--) {
			if (historyPoints[historyIdx - 1].x > 0 && historyPoints[historyIdx - 1].y > 0) {
				historyPoints[historyIdx].x = historyPoints[historyIdx - 1].x;
				historyPoints[historyIdx].y = historyPoints[historyIdx - 1].y;
			}
		}
		historyPoints[0].x = queryPoint.x;
		historyPoints[0].y = queryPoint.y;
		historyCount++;
		if (historyCount >= 10) {
			historyCount = 10;
		}
	}

	public RouteNode findLinkAt(int linkId, RouteBlock searchFlags) {
		// linkId is a point index, and the node whose range (startIndex, endIndex] holds it is
		// returned and becomes the cursor for later searches. Index 0 returns the first node
		// without moving the cursor. Nodes before the cursor are not searched until reset, so with
		// nodes [0,5] and [5,9] and the cursor at 1, index 3 yields null.
		if (linkId == 0) {
			return searchFlags.nodes.get(0);
		}
		for (int nodeIdx = searchStartIndex; nodeIdx < searchFlags.nodes.size(); nodeIdx++) {
			int tmpCurrent = searchFlags.nodes.get(nodeIdx).startIndex;
			int tmpNext = searchFlags.nodes.get(nodeIdx).endIndex;
			if (linkId > tmpCurrent && linkId <= tmpNext) {
				searchStartIndex = nodeIdx;
				return searchFlags.nodes.get(nodeIdx);
			}
		}
		return null;
	}

	public void setSuspended(boolean flag) {
		// Both match methods return at once while this is set, and reset clears it.
		suspended = flag;
	}

	/**
	 * 组件重置
	 */
	public void reset() {
		// Clears the match position, the node cursor and the history, and sets anchorPoint to
		// null; matchDistance, the previous distances, lastUpdateTime and dataManager are left
		// unchanged.
		state = 0;
		segmentIndex = 0;
		baseIndex = 0;
		this.currentSegment = null;
		this.currentWalkLink = null;
		retryCount = 0;
		this.snapPoint.x = -1;
		this.snapPoint.y = -1;
		this.projectedPoint.x = -1;
		this.projectedPoint.y = -1;
		this.segmentWeight = 0;
		matchIndex = 0;
		bestDistance = -1;
		this.anchorPoint = null;
		this.linkStartIndex = 0;
		offRouteCount = 0;
		this.suspended = false;
		this.prevHeading = 0;
		this.nextHeading = 0;
		this.searchStartIndex = 0;
		distanceHint = 0;
		this.distanceHint = 0;
		this.historyCount = 0;
		for (int histIdx = 0; histIdx < 10; histIdx++) {
			this.distanceHistory[histIdx] = 0;
			this.historyPoints[histIdx] = new GemoPoint();
			this.historyMatches[histIdx] = new GemoPoint();
			this.historyProjections[histIdx] = new GemoPoint();
		}
		this.currentWalkLink = null;
	}

	/**
	 * Save match to history
	 */
	private void recordMatch(GemoPoint rawPoint, GemoPoint matchedPoint, double distance, GemoPoint projectedPt) {
		// Shift history arrays
		for (int histIdx = 9; histIdx > 0; histIdx--) {
			// The newest entry goes to slot 0 and slot 9 is discarded; historyPoints is not
			// touched here, only by pushHistory.
			this.historyMatches[histIdx].x = this.historyMatches[histIdx - 1].x;
			this.historyMatches[histIdx].y = this.historyMatches[histIdx - 1].y;
			this.historyProjections[histIdx].x = this.historyProjections[histIdx - 1].x;
			this.historyProjections[histIdx].y = this.historyProjections[histIdx - 1].y;
			this.distanceHistory[histIdx] = this.distanceHistory[histIdx - 1];
		}
		// Save new at front
		this.historyMatches[0].x = matchedPoint.x;
		this.historyMatches[0].y = matchedPoint.y;
		this.historyProjections[0].x = projectedPt.x;
		this.historyProjections[0].y = projectedPt.y;
		this.distanceHistory[0] = distance;
	}

	/**
	 * Check if match is similar to previous
	 */
	public boolean isSimilarMatch(GemoPoint input, GemoPoint matched) {
		// True when, since the last recorded entries, the input point and the matched point moved
		// by lengths within 5 of each other and the offset between them changed by at most 5. In
		// matchOnRoute, historyPoints[0] already equals the input, so the input step there is 0.
		if (this.historyPoints[0] == null || this.historyMatches[0] == null) {
			return false;
		}
		double inputStep = GeoMath.distance(this.historyPoints[0], input);
		double matchedStep = GeoMath.distance(this.historyMatches[0], matched);
		double inputToMatched = GeoMath.distance(input, matched);

		return Math.abs(inputStep - matchedStep) <= 5.0 && Math.abs(this.distanceHistory[0] - inputToMatched) <= 5.0;
	}

	/**
	 * Compute the first turn angle (45..315 degrees) on the route within the given distance
	 */
	public short computeTurnAngle(List<GemoPoint> allPoints, int startIdx, GemoPoint pivotPoint,
								 int totalPoints, int minDist) {
		// Walks forward from startIdx, starting with the distance from pivotPoint to that vertex,
		// and returns the first vertex turn strictly between 45 and 315 degrees. It returns 0 once
		// the covered distance reaches minDist or the loop reaches totalPoints - 2. A bearing of
		// 90 in and 0 out gives 90. startIdx must be at least 1, because the bearing into idx
		// reads idx - 1.
		double cumDist = GeoMath.distance(pivotPoint, allPoints.get(startIdx));

		for (int idx = startIdx; idx < totalPoints - 2; idx++) {
			if (!(cumDist < minDist)) {
				return 0;
			}
			GemoPoint pt1 = allPoints.get(idx);
			GemoPoint pt2 = allPoints.get(idx + 1);
			cumDist += GeoMath.distance(pt1, pt2);

			this.prevHeading = (short) GeoUtils.bearing(
					allPoints.get(idx - 1), allPoints.get(idx));
			this.nextHeading = (short) GeoUtils.bearing(
					allPoints.get(idx), allPoints.get(idx + 1));

			short delta = (short) (((this.prevHeading - this.nextHeading) % 360 + 360) % 360);
			if (delta > 45 && delta < 315) {
				return delta;
			}
		}
		return 0;
	}

	/**
	 * Whether the matched position barely moved while the input points kept moving
	 */
	public boolean hasStableTrack() {
		// Sums over slots where both the match and the input have x above 1, truncating each
		// distance to int as it is added. True when the matches moved at most 2 in total while the
		// inputs moved at least 15.
		int distA = 0;
		int distB = 0;
		for (int i = 1; i < 10; i++) {
			if (this.historyMatches[i].x > 1 && this.historyPoints[i].x > 1) {
				distA += GeoMath.distance(this.historyMatches[i - 1], this.historyMatches[i]);
				distB += GeoMath.distance(this.historyPoints[i - 1], this.historyPoints[i]);
			}
		}
		return distA <= 2 && distB >= 15;
	}

	/**
	 * Whether the matched position barely moved while the input points kept moving (lower thresholds)
	 */
	public boolean isHeadingConsistent() {
		// The same sums kept as doubles, with limits of 1.5 for the matches and 5 for the inputs.
		double sumA = 0;
		double sumB = 0;
		for (int i = 1; i < 10; i++) {
			if (this.historyMatches[i].x > 1 && this.historyPoints[i].x > 1) {
				sumA += GeoMath.distance(this.historyMatches[i - 1], this.historyMatches[i]);
				sumB += GeoMath.distance(this.historyPoints[i - 1], this.historyPoints[i]);
			}
		}
		return sumA <= 1.5 && sumB >= 5;
	}

	/**
	 * 投影点沿路线到终点的距离
	 */
	public double distanceAlongRoute(GemoPoint position, RouteInfo route) {
		// The same remaining length the match methods compute from matchIndex; 0 when matchIndex
		// lies outside the point list or the table.
		if (matchIndex < route.points.size() && matchIndex < route.distancePrefix.length) {
			return GeoMath.distance(route.points.get(matchIndex), position) + route.distancePrefix[matchIndex];
		}
		return 0;
	}

	/**
	 * Whether the matched positions barely moved over the given window
	 */
	public boolean isStationary(int windowSize) {
		// Sums the movement of the matched positions over the newest windowSize slots, skipping
		// pairs whose older slot has x of 1 or less; windowSize must not exceed 10, the array
		// length.
		double totalChange = 0;
		for (int i = 1; i < windowSize; i++) {
			if (this.historyMatches[i].x > 1) {
				totalChange += GeoMath.distance(this.historyMatches[i - 1], this.historyMatches[i]);
			}
		}
		return totalChange <= 2;
	}

	public void release() {
	}

	/** A fix counts as located once it has been matched onto the route. */
	public boolean isLocated() {
		// After reset the projected coordinates are -1, so this stays false until a match sets
		// them.
		return projectedPoint != null && projectedPoint.x > 0 && projectedPoint.y > 0 && !suspended;
	}

	/** True when the last count matches all lay more than 40 m off the route. */
	public boolean confirmDeviation(int count) {
		// Checks the newest count entries of distanceHistory; an entry of -1, stored when a scan
		// examined no segment, counts as on route. A count of 0 or less gives false.
		int n = Math.min(count, distanceHistory.length);
		for (int i = 0; i < n; i++) {
			if (distanceHistory[i] <= 40.0) {
				return false;
			}
		}
		return n > 0;
	}
}
