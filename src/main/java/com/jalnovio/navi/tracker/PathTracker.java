/*
 * Moves a point along a stored polyline by a fixed distance on each call, for either a driving
 * route (RouteSegment steps) or a walking route (WalkStep steps). A constructor or locate copies
 * the route points and chooses the starting segment and step. Each pointAt call then dispatches to
 * advanceDrive or advanceWalk. These advance along the segments through moveTo and move to the
 * next step once the segment index reaches the step's end. currentPoint is one shared, reused
 * object that every call updates in place.
 */
package com.jalnovio.navi.tracker;

import com.jalnovio.navi.dataprocessing.RouteSegment;
import com.jalnovio.navi.geo.GeoMath;
import com.jalnovio.navi.model.GemoPoint;
import com.jalnovio.navi.route.RouteInfo;
import com.jalnovio.navi.walk.WalkRoute;
import com.jalnovio.navi.walk.WalkStep;

import java.util.List;
import java.util.Vector;

// 沿途径点跟踪移动类
public final class PathTracker {
	GemoPoint[] points = null; // 保存的路段点的列表
	int pointCount = 0; // 总点数
	GemoPoint currentPoint = new GemoPoint(); // 当前估算的位置
	Vector<RouteSegment> drivingSteps = null; // 动作规划表
	RouteSegment currentStep = null; // 下一个动作
	WalkStep walkStep = null; // 下一个步行动作
	int stepTotal = 0; // 动作总数
	int nextStepIndex = 0; // 下一个动作编号
	int stepIndex = 0; // 当前动作编号
	/**
	 * Index of the point that starts the segment being travelled; the segment runs from
	 * points[segmentIndex] to points[segmentIndex + 1].
	 */
	int segmentIndex; // 当前路段编号
	double stepSpacing; // 每次前进距离
	int deltaX; // 当前段X方向上的增量
	int deltaY; // 当前段Y方向上的增量
	double segmentLength; // 当前段的长度
	/**
	 * currentPoint lies segmentLength − remainder along the current segment, measured from
	 * points[segmentIndex] in the direction (deltaX, deltaY).
	 */
	double remainder; // 当前段上剩余的距离
	List<WalkStep> walkSteps; // 步行动作表

	// 用路线规划结果初始化
	public PathTracker(RouteInfo routeData) {
		// 保存点的指针
		points = new GemoPoint[routeData.pointCount];
		// For driving routes, the points come from pointCount but stepTotal is taken from
		// pointTotal, not from the size of sections.
		int pointTotal = routeData.pointCount;
		if (points == null)
			return;
		drivingSteps = routeData.sections;
		stepTotal = routeData.pointTotal;
		pointCount = routeData.pointCount;
		segmentIndex = 0;
		if (drivingSteps == null)
			return;

		// sections must contain at least one entry and points at least one point, since items 0
		// are read without a check.
		currentStep = drivingSteps.get(0);
		nextStepIndex = currentStep.toIndex;

		// 复制点
		for (int i = 0; i < pointTotal; i++) {
			points[i] = new GemoPoint();
			points[i].x = routeData.points.get(i).x;
			points[i].y = routeData.points.get(i).y;
		}
		currentPoint.x = points[0].x;
		currentPoint.y = points[0].y;
		stepSpacing = 10.0; // 默认前进10单位

		// 取第一段的长度
		if (pointCount > 1) {
			deltaX = points[1].x - points[0].x;
			deltaY = points[1].y - points[0].y;

			segmentLength = GeoMath.distance(points[0].x, points[0].y, points[1].x, points[1].y);
		}
		// With a single point, segmentLength keeps its previous value (0 for a new object), so
		// remainder starts there too.
		remainder = segmentLength;
	}

	// 用路线规划结果、指定某段、在该段中指定某点的index初始化
	public PathTracker(RouteInfo routeData, int nodeIndex, int iSectionNum) {
		// 保存点的指针
		points = new GemoPoint[routeData.pointCount];
		int pointTotal = routeData.pointCount;
		if (points == null)
			return;
		drivingSteps = routeData.sections;
		stepTotal = routeData.pointTotal;
		pointCount = routeData.pointCount;
		// nodeIndex chooses the starting segment and iSectionNum the starting step; iSectionNum
		// must be a valid index into sections.
		segmentIndex = nodeIndex;
		if (drivingSteps == null)
			return;

		stepIndex = iSectionNum;
		currentStep = drivingSteps.get(iSectionNum);
		nextStepIndex = currentStep.toIndex;

		// 复制点
		for (int i = 0; i < pointTotal; i++) {
			points[i] = new GemoPoint();
			points[i].x = routeData.points.get(i).x;
			points[i].y = routeData.points.get(i).y;
		}

		// An out-of-range nodeIndex leaves currentPoint and the segment values unchanged, while
		// segmentIndex still holds that index.
		if (nodeIndex >= 0 && nodeIndex < points.length) {
			currentPoint.x = points[nodeIndex].x;
			currentPoint.y = points[nodeIndex].y;
		}
		stepSpacing = 10.0; // 默认前进10单位

		// 取第一段的长度
		if (pointCount > 1 && nodeIndex >= 0 && nodeIndex < points.length - 1) {
			deltaX = points[nodeIndex + 1].x - points[nodeIndex].x;
			deltaY = points[nodeIndex + 1].y - points[nodeIndex].y;
			segmentLength = GeoMath.distance(points[nodeIndex].x, points[nodeIndex].y, points[nodeIndex + 1].x,
					points[nodeIndex + 1].y);
		}
		remainder = segmentLength;
	}

	// 用步行路线规划结果初始化
	public PathTracker(WalkRoute routeData) {
		// 保存点的指针
		points = new GemoPoint[routeData.points.size()];
		int pointTotal = routeData.points.size();
		walkSteps = routeData.steps;
		stepTotal = routeData.steps.size();
		pointCount = routeData.points.size();
		segmentIndex = 0;
		if (walkSteps == null)
			return;

		walkStep = walkSteps.get(0);
		// For walking routes, nextStepIndex is the step's endDistance, which advanceWalk compares
		// against segmentIndex to decide when to move to the next step.
		nextStepIndex = walkStep.endDistance;

		// 复制点
		for (int i = 0; i < pointTotal; i++) {
			points[i] = new GemoPoint();
			points[i].x = routeData.points.get(i).x;
			points[i].y = routeData.points.get(i).y;
		}
		currentPoint.x = points[0].x;
		currentPoint.y = points[0].y;

		// 取第一段的长度
		if (pointCount > 1) {
			deltaX = points[1].x - points[0].x;
			deltaY = points[1].y - points[0].y;
			segmentLength = GeoMath.distance(points[0].x, points[0].y, points[1].x, points[1].y);
		}
		remainder = segmentLength;
	}

	// 用步行路线规划结果指定具体阶段结果初始化
	public PathTracker(WalkRoute routeData, int nodeIndex, int iSectionNum) {
		// 保存点的指针
		points = new GemoPoint[routeData.points.size()];
		int pointTotal = routeData.points.size();
		walkSteps = routeData.steps;
		stepTotal = routeData.steps.size();
		pointCount = routeData.points.size();
		segmentIndex = nodeIndex;
		if (walkSteps == null)
			return;

		stepIndex = iSectionNum;
		walkStep = walkSteps.get(iSectionNum);
		nextStepIndex = walkStep.endDistance;

		// 复制点
		for (int i = 0; i < pointTotal; i++) {
			points[i] = new GemoPoint();
			if (i < routeData.points.size()) {
				points[i].x = routeData.points.get(i).x;
				points[i].y = routeData.points.get(i).y;
			}
		}

		if (nodeIndex >= 0 && nodeIndex < points.length) {
			currentPoint.x = points[nodeIndex].x;
			currentPoint.y = points[nodeIndex].y;
		}
		// 取第一段的长度
		if (pointCount > 1 && nodeIndex >= 0 && nodeIndex < points.length - 1) {
			deltaX = points[nodeIndex + 1].x - points[nodeIndex].x;
			deltaY = points[nodeIndex + 1].y - points[nodeIndex].y;
			segmentLength = GeoMath.distance(points[nodeIndex].x, points[nodeIndex].y, points[nodeIndex + 1].x,
					points[nodeIndex + 1].y);
		}
		remainder = segmentLength;
	}

	// 地图局部放大时候重定位用
	public void locate(RouteInfo routeData, int locateX, int locateY) {
		// Rebuilds the same state as the first driving constructor, then moves it to the route
		// position nearest to (locateX, locateY).
		int pointTotal = routeData.pointCount;
		// 保存点的指针
		points = new GemoPoint[pointTotal];
		stepIndex = 0;
		if (points == null)
			return;
		this.drivingSteps = routeData.sections;
		stepTotal = routeData.pointTotal;
		pointCount = routeData.pointCount;
		segmentIndex = 0;
		if (drivingSteps == null)
			return;

		currentStep = drivingSteps.get(0);
		nextStepIndex = currentStep.toIndex;

		// 复制点
		for (int i = 0; i < pointTotal; i++) {
			points[i] = new GemoPoint();
			points[i].x = routeData.points.get(i).x;
			points[i].y = routeData.points.get(i).y;
		}
		currentPoint.x = points[0].x;
		currentPoint.y = points[0].y;

		// 取第一段的长度
		if (pointCount > 1) {
			deltaX = points[1].x - points[0].x;
			deltaY = points[1].y - points[0].y;
			segmentLength = GeoMath.distance(points[0].x, points[0].y, points[1].x, points[1].y);
		}
		remainder = segmentLength;
		// ------------重定位代码------开始-------------
		// index表示 找到距离当前位置距离最小的那个点的下标！！！
		// 在这路线上快速确定哪个点离当前最近，不用栅格化了
		int p1x, p2x, p1y, p2y;
		int dist = 0;
		int minDist = Integer.MAX_VALUE;
		int index = 0;
		// Each segment is scored by the distance from the location to its projection onto that
		// segment. The distance is truncated to an int, and the strict comparison keeps the
		// earliest segment on ties.
		for (int i = 0; i < pointTotal - 1; i++)
		{
			p1x = points[i].x;
			p1y = points[i].y;
			p2x = points[i + 1].x;
			p2y = points[i + 1].y;
			GemoPoint pp2s = new GemoPoint();
			GeoMath.projectToSegment(locateX, locateY, p1x, p1y, p2x, p2y, pp2s);
			dist = (int) GeoMath.distance((int) pp2s.DX, (int) pp2s.DY, locateX, locateY);
			if (dist < minDist) {
				minDist = dist;
				index = i;
			}
		}

		// 得到了位置信息了，然后继续补充该类的其他属性
		currentPoint.x = points[index].x;
		currentPoint.y = points[index].y;
		RouteSegment nodetemp;
		// Picks the first step whose fromIndex ≤ index < toIndex. If none matches, the tracker
		// stays on step 0.
		for (int i = 0; i < stepTotal; i++) {
			nodetemp = drivingSteps.get(i);
			if ((nodetemp.fromIndex <= index) && (nodetemp.toIndex > index)) {
				// 说明找到了正确的currentStep！！！
				stepIndex = i;
				currentStep = drivingSteps.get(stepIndex);
				nextStepIndex = currentStep.toIndex;
				break;
			}
		}

		// 定位更新当前节点！
		segmentIndex = index;
		// ------------重定位代码------结束-------------
		// 取第一段的长度
		if (segmentIndex >= 0 && segmentIndex < points.length - 1) {
			// Restarts the chosen segment from its first point, with the whole segment length
			// remaining.
			currentPoint.x = points[segmentIndex].x;
			currentPoint.y = points[segmentIndex].y;
			deltaX = points[segmentIndex + 1].x - points[segmentIndex].x;
			deltaY = points[segmentIndex + 1].y - points[segmentIndex].y;

			segmentLength = GeoMath.distance(points[segmentIndex].x, points[segmentIndex].y, points[segmentIndex + 1].x,
					points[segmentIndex + 1].y);
		}
		remainder = segmentLength;
	}

	// 释放点数组
	public void clear() {
		// After this call, moveTo rejects every index because points is null.
		this.points = null;
	}

	// 返回当前依次位置点指针，外面不要去释放它
	public GemoPoint pointAt(int vehicleType) {
		// Vehicle types 128 and 16 use the driving steps; every other value uses the walking
		// steps, which are null for a tracker built from a RouteInfo.
		GemoPoint retPoint = null;
		if (vehicleType == 128 || vehicleType == 16) {
			retPoint = advanceDrive(this.drivingSteps);
		} else {
			retPoint = advanceWalk(this.walkSteps);
		}
		return retPoint;
	}

	/**
	 * Returns null when there are no walk steps, when a step change runs past the last step, or
	 * when the point is already parked on the final route point.
	 */
	private GemoPoint advanceWalk(List<WalkStep> stepsArray) {
		if (stepsArray == null)
			return null;
		double totalDelta = 0;
		if (segmentIndex < 0 || segmentIndex >= points.length)
			totalDelta = 0.0;
		else
			totalDelta = GeoMath.distance(currentPoint, points[segmentIndex]);

		// Adds the distance from currentPoint to its segment start to the following segment
		// lengths, stopping once 5 is reached. A total below 5 snaps to the last point without
		// moving forward.
		for (int i = segmentIndex; i < pointCount - 1; i++) {
			totalDelta += GeoMath.distance(points[i], points[i + 1]);
			if (totalDelta >= 5.0)
				break;
		}
		if (totalDelta < 5.0) {
			currentPoint.x = points[pointCount - 1].x;
			currentPoint.y = points[pointCount - 1].y;
			return currentPoint;
		}
		// The step changes once segmentIndex reaches the current step's end value; only one step
		// is advanced per call.
		if (nextStepIndex <= segmentIndex && stepIndex <= stepsArray.size()) // 换动作
		{
			stepIndex++;
			if (stepIndex >= 0 && stepsArray.size() > stepIndex)
				walkStep = stepsArray.get(stepIndex);
			else
				return null;

			nextStepIndex = walkStep.endDistance;
		}
		if (currentPoint != null) {
			// While the current segment has more than one spacing left, only remainder shrinks.
			if (remainder > stepSpacing) {
				remainder -= stepSpacing;
			} else // 转折点的插值
			{
				// Carries the leftover spacing into the following segments. Example: remainder 4
				// and spacing 10 give gap 6; a next segment of length 15 makes gap −9, so
				// remainder becomes 9, 6 units into that segment.
				double gap = stepSpacing - remainder;
				while (gap > 0) // 进入下一段路
				{
					segmentIndex++;
					if (moveTo(segmentIndex, true)) // 取段成功，处理尾部情况
					{
						gap -= segmentLength;
					} else // 到达了当前路线终点
					{
						// Walking returns null once it is already on the last point; the first
						// arrival returns that point with remainder 0.
						if (currentPoint.x == points[pointCount - 1].x
								&& currentPoint.y == points[pointCount - 1].y) {
							return null;
						} else {
							remainder = 0;
							currentPoint.x = points[pointCount - 1].x;
							currentPoint.y = points[pointCount - 1].y;
							return currentPoint;
						}
					}
				}
				remainder = -gap;
			}
			// Places the point (segmentLength − remainder)/segmentLength of the way along the
			// segment. An offset with a fraction above 0.5 gets 1 added before truncation, so 3.7
			// moves by 4 and 3.3 by 3. Negative offsets are only truncated, and a zero
			// segmentLength yields NaN offsets.
			double xFactorF = (segmentLength - remainder) * deltaX / segmentLength;
			double yFactorF = (segmentLength - remainder) * deltaY / segmentLength;

			// 小数部分大于0.5时进一
			currentPoint.x = (int) (points[segmentIndex].x + (xFactorF - (int) xFactorF > 0.5 ? xFactorF + 1.0 : xFactorF));
			currentPoint.y = (int) (points[segmentIndex].y + (yFactorF - (int) yFactorF > 0.5 ? yFactorF + 1.0 : yFactorF));
			return currentPoint;
		} else {
			return null;
		}
	}

	/**
	 * Same stepping as advanceWalk, with two differences: the step change is bounded by
	 * pointCount, and reaching the end keeps returning the last point instead of null.
	 */
	private GemoPoint advanceDrive(Vector<RouteSegment> stepsArray) {
		if (stepsArray == null)
			return null;
		double totalDelta = 0;
		if (segmentIndex < 0 || segmentIndex >= points.length)
			totalDelta = 0.0;
		else
			totalDelta = GeoMath.distance(currentPoint, points[segmentIndex]);

		for (int i = segmentIndex; i < pointCount - 1; i++) {
			totalDelta += GeoMath.distance(points[i], points[i + 1]);
			if (totalDelta >= 5.0)
				break;
		}
		if (totalDelta < 5.0) {
			currentPoint.x = points[pointCount - 1].x;
			currentPoint.y = points[pointCount - 1].y;
			return currentPoint;
		}
		if (nextStepIndex <= segmentIndex && stepIndex <= pointCount) // 换动作
		{
			stepIndex++;
			if (stepIndex >= 0 && stepsArray.size() > stepIndex)
				currentStep = stepsArray.get(stepIndex);
			else
				return null;

			nextStepIndex = currentStep.toIndex;
		}
		if (currentPoint != null) {
			if (remainder > stepSpacing) {
				remainder -= stepSpacing;
			} else // 转折点的插值
			{
				double gap = stepSpacing - remainder;
				while (gap > 0) // 进入下一段路
				{
					segmentIndex++;
					if (moveTo(segmentIndex, true)) // 取段成功，处理尾部情况
					{
						gap -= segmentLength;
					} else // 到达了当前路线终点
					{
						if (currentPoint.x == points[pointCount - 1].x
								&& currentPoint.y == points[pointCount - 1].y) {
							return currentPoint;
						} else {
							remainder = 0;
							currentPoint.x = points[pointCount - 1].x;
							currentPoint.y = points[pointCount - 1].y;
							return currentPoint;
						}
					}
				}
				remainder = -gap;
			}
			double xFactorF = (segmentLength - remainder) * deltaX / segmentLength;
			double yFactorF = (segmentLength - remainder) * deltaY / segmentLength;

			// 小数部分大于0.5时进一
			currentPoint.x = (int) (points[segmentIndex].x + (xFactorF - (int) xFactorF > 0.5 ? xFactorF + 1.0 : xFactorF));
			currentPoint.y = (int) (points[segmentIndex].y + (yFactorF - (int) yFactorF > 0.5 ? yFactorF + 1.0 : yFactorF));
			return currentPoint;
		} else {
			return null;
		}
	}

	/**
	 * Index of the step before the current one; this is −1 while on the first step.
	 */
	public int getPrevIndex() {
		return stepIndex - 1;
	}

	public int getIndex() {
		return segmentIndex;
	}

	// 获取当前驾车指令
	public RouteSegment getCurrentStep() {
		return currentStep;
	}

	// 获取下一个驾车指令
	public RouteSegment getNextStep() {
		// Compares against stepTotal, which holds pointTotal for driving trackers. On the last
		// step it returns the current step instead of running past the list.
		if (stepIndex < stepTotal - 1) {
			return drivingSteps.get(stepIndex + 1);
		} else {
			return currentStep;
		}
	}

	// 设置移动点的步伐
	public void setSpeed(double speed) {
		// Sets the distance moved on each pointAt call, in the same units as the point
		// coordinates.
		this.stepSpacing = speed;
	}

	// 类内部使用，外面不可调用
	boolean moveTo(int p_SegIndex, boolean isFullUse) {
		// Both branches load segment p_SegIndex the same way, resetting currentPoint to its start
		// and remainder to its full length. It returns false, changing nothing, when the index is
		// outside 0..pointCount−2 or points is null.
		if (isFullUse) {
			if (p_SegIndex < 0 || p_SegIndex > pointCount - 2 || points == null)
				return false;
			segmentIndex = p_SegIndex;
			if (segmentIndex >= 0 && segmentIndex < points.length - 1) {
				currentPoint.x = points[segmentIndex].x;
				currentPoint.y = points[segmentIndex].y;
				deltaX = points[segmentIndex + 1].x - points[segmentIndex].x;
				deltaY = points[segmentIndex + 1].y - points[segmentIndex].y;

				segmentLength = GeoMath.distance(points[segmentIndex].x, points[segmentIndex].y,
						points[segmentIndex + 1].x, points[segmentIndex + 1].y);
			}
			remainder = segmentLength;
		} else {
			if (p_SegIndex < 0 || p_SegIndex > pointCount - 2 || points == null)
				return false;
			segmentIndex = p_SegIndex;

			currentPoint.x = points[segmentIndex].x;
			currentPoint.y = points[segmentIndex].y;
			deltaX = points[segmentIndex + 1].x - points[segmentIndex].x;
			deltaY = points[segmentIndex + 1].y - points[segmentIndex].y;

			segmentLength = GeoMath.distance(points[segmentIndex].x, points[segmentIndex].y, points[segmentIndex + 1].x,
					points[segmentIndex + 1].y);
			remainder = segmentLength;
		}
		return true;
	}
}
