/*
 * Matches a stream of GPS fixes to road links fetched through a data server and a spatial index,
 * and judges whether the device is off the road. matchLocation keeps a sliding window of recent
 * fixes with their nearby link candidates. It scores each candidate's start or end node by
 * distance and heading agreement across the window, prefers candidates reachable from the previous
 * match via isLinkConnected, and appends the chosen MatchLink to links. isOffRoad works apart from
 * that window, using its own short list of nearest-road distances. isRouteStable reads the links
 * history, so it can only return true after matchLocation has produced enough non-fallback
 * results; clearHistory resets the matching state but not roadPoints.
 */
package com.jalnovio.navi.matching.matching;

import android.content.Context;
import android.util.Log;

import com.jalnovio.navi.geo.GeoMath;
import com.jalnovio.navi.geo.GeoUtils;
import com.jalnovio.navi.matching.core.Polyline2;
import com.jalnovio.navi.matching.geometry.TimedPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapMatching {
	/**
	 * One fix fed to isOffRoad, with the nearest road position found for it and the distance to
	 * it; distance is Integer.MAX_VALUE when the index found nothing.
	 */
	public static class RoadMatchPoint{
		public double latitude;
		public double longitude;
		public double accuracy;
		public float bearing;
		public float speed;
		public double matchedLatitude;
		public double matchedLongitude;
		public double distance;
		public long time;
		
	}
	/**
	 * Accepted fixes in arrival order, oldest first; matchLocation trims them from the front once
	 * the window is long enough.
	 */
	private List<TimedPoint> recentPoints = new ArrayList<TimedPoint>();
	/**
	 * Distance from each fix to the one before it, added only once two fixes are already held, so
	 * it has fewer entries than recentPoints; totalDistance is their running sum.
	 */
	private List<Double> segmentDistances = new ArrayList<Double>();
	private List<Double> linkCosts = new ArrayList<Double>();
	private double totalDistance = 0;
	/**
	 * Candidate links returned by the index for each fix in recentPoints, keyed by that fix
	 * object.
	 */
	private Map<TimedPoint, PointMatches> pointMatches = new HashMap<TimedPoint, PointMatches>();
	/**
	 * Every match produced by a full pass of matchLocation, newest last; early returns do not
	 * append here.
	 */
	public List<MatchLink> links = new ArrayList<MatchLink>();
	/**
	 * Newest-first history of at most 8 samples, used only by isOffRoad.
	 */
	public List<RoadMatchPoint> roadPoints = new ArrayList<MapMatching.RoadMatchPoint>();
	private final LocationIndexMatch locationIndex = new LocationIndexMatch();
	private MapMatchingDataServer dataServer;
	/**
	 * Wall-clock time of the most recent matchLocation return or isOffRoad early exit; a gap above
	 * 5000 ms makes matchLocation drop its history.
	 */
	public long lastMatchTime;
	/**
	 * The index and the data server refer to each other, so both links are set before the workers
	 * start fetching.
	 */
	public MapMatching(Context context,String server) {
		this.dataServer = new MapMatchingDataServer(context, locationIndex, server);
		this.locationIndex.setDataServer(dataServer);
		dataServer.startWorkers();
	}

	/**
	 * Reports the data server's count of received bytes.
	 */
	public int getStatus() {
		return dataServer.getReceivedBytes();
	}

	/**
	 * Resets the data server's received-byte counter.
	 */
	public void stopServer() {
		dataServer.resetReceivedBytes();
	}
	/**
	 * Resets the matching window and result history; roadPoints and lastMatchTime are kept.
	 */
	public void clearHistory() {
		totalDistance=0;
		if(recentPoints!=null)
		{
			recentPoints.clear();
		}
		if(segmentDistances!=null)
		{
			segmentDistances.clear();
		}
		if(pointMatches!=null)
		{
			pointMatches.clear();
		}
		if(linkCosts!=null)
		{
			linkCosts.clear();
		}
		if(links!=null)
		{
			links.clear();
		}
	}
	/**
	 * Returns true when the fix is rejected (accuracy below 1 or bearing 160 or more), when the
	 * index result is truncated, or when fewer than 5 of the last 8 samples lie more than 50 from
	 * a road; it returns false only when at least 5 are that far. Example: distances 60, 70, 10,
	 * 80, 90, 5, 55, 20 give 5 far samples, so false.
	 */
	public boolean isOffRoad(double longi,double lati,double acc,float bear,float spd)
	{
		if(acc<1.0||bear>=160.0)
		{
			Log.e("Matching", " go 1 ");
			lastMatchTime = System.currentTimeMillis();
			return true;
		}
		// The whole history is discarded if its newest sample is older than 3000 ms, so stale
		// samples never mix with a resumed stream.
		if (roadPoints.size() > 0)
		{
			RoadMatchPoint point = roadPoints.get(0);
			long time = System.currentTimeMillis();
			if (time - point.time > 3000)
			{
				roadPoints.clear();
			}
		}
		RoadMatchPoint point = new RoadMatchPoint();
		point.time = System.currentTimeMillis();
		point.longitude = longi;
		point.latitude = lati;
		point.accuracy = acc;
		point.bearing = bear;
		point.speed = spd;
		TimedPoint newPoint = new TimedPoint(longi, lati, System.currentTimeMillis());
		LocationIndexMatch.NClosestResult nClosest = locationIndex.findClosest(newPoint.x, newPoint.y);
		// A truncated result returns before the sample is stored.
		if (nClosest.truncated)
		{
			return true;
		}
		// With no candidate the sample is still stored, and its maximal distance makes it count as
		// a far one.
		if (nClosest.matches.size() == 0)
		{
			point.matchedLatitude = 0;
			point.matchedLongitude = 0;
			point.distance = Integer.MAX_VALUE;
		}
		else
		{
			MatchCandidate bestPos = nClosest.matches.get(0);
			point.matchedLatitude = bestPos.getOrigin().y;
			point.matchedLongitude = bestPos.getOrigin().x;
			point.distance = bestPos.getDistance();

		}
		Log.e("roadmatch", point.matchedLatitude + "," + point.matchedLongitude + "," + point.distance + "," + longi + "," + lati);
		// The newest sample goes to the front, and the oldest are dropped beyond 8.
		roadPoints.add(0, point);
		while (roadPoints.size() > 8)
		{
			roadPoints.remove(roadPoints.size() - 1);
		}
		int nNoRouteNum = 0;
		for (RoadMatchPoint location : roadPoints)
		{
			if(location.distance > 50)
			{
				nNoRouteNum++;
			}
		}
		if (nNoRouteNum < 5)
		{
			return true;
		}
		return false;
	}
	/**
	 * Snaps one fix to a road link. Every early exit returns a MatchLink flagged isFallback that
	 * repeats the last stored match, or zero coordinates with offsets -1 when there is none. Only
	 * a full pass appends to links, and a full pass needs more than 10 fixes in the window.
	 */
	public MatchLink matchLocation(double longi,double lati,double acc,float bear,float spd)
	{
		MatchLink fallback = new MatchLink();
		fallback.linkId = 0;
		fallback.startOffset = -1;
		fallback.endOffset = -1;
		fallback.longitude = 0;
		fallback.latitude = 0;
		fallback.isFallback = true;
		MatchLink lastSegment=null;
		if(links!=null&&links.size()>0)
		{
			lastSegment = links.get(links.size() - 1);
			fallback.latitude = lastSegment.latitude;
			fallback.longitude = lastSegment.longitude;
			fallback.linkId = lastSegment.linkId;
			fallback.nodeId = lastSegment.nodeId;
			fallback.startOffset = lastSegment.startOffset;
			fallback.endOffset = lastSegment.endOffset;
		}
		// Fixes with accuracy below 1 or bearing of 160 or more are ignored without being stored.
		if(acc<1.0||bear>=160.0)
		{
			Log.e("Matching", " go 1 ");
			lastMatchTime = System.currentTimeMillis();
			return fallback;
		}
		TimedPoint lastPoint=null;
		if (recentPoints.size() > 0)
		{
			lastPoint = recentPoints.get(recentPoints.size() - 1);
			// Round to 1e-6 degrees, then convert to 1/3600000 degree units
			int lat1 = (int)((int)(lastPoint.y * 1000000 + 0.5) / 1E06 * 3600000);
			int lng1 = (int)((int)(lastPoint.x * 1000000 + 0.5) / 1E06 * 3600000);
			int lat2 = (int)((int)(lati * 1000000 + 0.5) / 1E06 * 3600000);
			int lng2 = (int)((int)(longi * 1000000 + 0.5) / 1E06 * 3600000);

			if (lat1 == lat2 && lng1 == lng2)
			{
				Log.e("Matching", " go 2 ");
				lastMatchTime = System.currentTimeMillis();
				return fallback;
			}
			// Integer division truncates toward zero, so this exits when latitude moved by at most
			// 4 units and longitude by at most 3 units of 1/3600000 degree; e.g. a latitude change
			// of 4 gives 4/5 = 0, but 5 gives 1.
			if ((lat2 - lat1) / 5 == 0 && (lng2 - lng1) / 4 == 0)
			{
				Log.e("Matching", " go 3 ");
				lastMatchTime = System.currentTimeMillis();
				return fallback;
			}
			if (spd >= 0)
			{
				int b = (int)GeoUtils.bearing((int)(lastPoint.y * 3600000), (int)(lastPoint.x * 3600000), (int)(lati * 3600000), (int)(longi * 3600000));
				int c = (int)spd;
				// Smallest angle between b and c, from 0 to 180; for b = 350 and c = 10 it is
				// min(340, 20) = 20, and anything above 90 drops the fix.
				int d = Math.min((b - c + 360) % 360, (c - b + 360) % 360);

				if (d > 90)
				{

					lastMatchTime = System.currentTimeMillis();
					Log.e("Matching", " go 4 ");
					return fallback;
				}
			}


		}
		long curTime = System.currentTimeMillis();
		// lastMatchTime is refreshed on every return, so this measures the gap since the previous
		// call; more than 5000 ms restarts the window.
		if(lastMatchTime>0&&curTime-lastMatchTime>5000)
		{
			links.clear();
			totalDistance=0;
			segmentDistances.clear();
			recentPoints.clear();
			pointMatches.clear();
		}
		// Oldest fixes leave the window only while it holds more than 15 fixes, more than 9
		// matches and more than 80 of accumulated distance; each parallel list loses its front
		// entry so they stay aligned.
		while(recentPoints.size()>15&&links.size() > 9 && totalDistance > 80)
		{
			TimedPoint oldPt = recentPoints.remove(0);
			double oldDist = segmentDistances.remove(0);
			totalDistance -= oldDist;
			pointMatches.remove(oldPt);
			linkCosts.remove(0);
		}
		TimedPoint newPoint = new TimedPoint(longi, lati, System.currentTimeMillis());
		LocationIndexMatch.NClosestResult result = locationIndex.findClosest(newPoint.x, newPoint.y);
		// Without candidates the fix is not stored, and the result is reset to an empty fallback.
		if (result == null || result.truncated || result.matches.size() == 0)
		{
			lastMatchTime = System.currentTimeMillis();
			fallback.latitude = 0;
			fallback.longitude = 0;
			fallback.linkId = 0;
			fallback.nodeId = 0;
			fallback.startOffset = -1;
			fallback.endOffset = -1;
			lastMatchTime = System.currentTimeMillis();
			Log.e("Matching", " go 5 ");
			return fallback;
		}
		// Distance to the previous fix is taken before the new fix is appended.
		if (recentPoints.size() > 1)
		{
			double d = GeoMath.distance((int)(lati * 3600000), (int)(longi * 3600000), (int)(recentPoints.get(recentPoints.size()-1).y * 3600000), (int)(recentPoints.get(recentPoints.size()-1).x * 3600000));
			segmentDistances.add(d);
			totalDistance += d;
		}
		recentPoints.add(newPoint);
		PointMatches curMatches = new PointMatches();
		curMatches.point = new TimedPoint(longi, lati, System.currentTimeMillis());
		curMatches.candidates = new ArrayList<MatchCandidate>();
		curMatches.candidates.addAll(result.matches);
		pointMatches.put(newPoint,curMatches);
		// Until the window holds 11 fixes the result is only the fallback; the fix and its
		// candidates are already stored for later passes.
		if (recentPoints.size() <= 10) {
			lastMatchTime = System.currentTimeMillis();
			Log.e("Matching", " go 6 ");
			return fallback;
		}
		int i=0;
		// Key: link id * 10 + 1 for the start node, + 2 for the end node
		Map<Long, NodeCandidate> candidates = new HashMap<Long, NodeCandidate>();
		// Collects node candidates from every fix, newest first, so when several fixes see the
		// same link the values from the newest one are kept. Direction 0 or 1 yields both
		// start-node and end-node entries, 2 only the end node, 3 only the start node.
		for(i=recentPoints.size()-1;i>=0;i--)
		{
			TimedPoint pt = recentPoints.get(i);
			for(MatchCandidate c:pointMatches.get(pt).candidates)
			{
				if(c.getSegment().getDirection() == 1||c.getSegment().getDirection() == 0)
				{
					if(!candidates.containsKey(c.getSegment().getLinkId() * 10L + 1L))
					{
						NodeCandidate candidate = new NodeCandidate();
						candidate.linkId = c.getSegment().getLinkId();
						candidate.nodeId = c.getSegment().getStartNodeId();
						candidate.projectedY = (int)(c.getProjection().y * 3600000);
						candidate.projectedX = (int)(c.getProjection().x * 3600000);
						candidate.alongOffset = c.getAlongOffset();
						candidate.lateralOffset = c.getLateralOffset();
						candidate.segment = c.getSegment();
						candidate.score = 0;
						candidates.put(c.getSegment().getLinkId() * 10L + 1L, candidate);
					}
					if(!candidates.containsKey(c.getSegment().getLinkId() * 10L + 2L))
					{
						NodeCandidate candidate = new NodeCandidate();
						candidate.linkId = c.getSegment().getLinkId();
						candidate.nodeId = c.getSegment().getEndNodeId();
						candidate.projectedY = (int)(c.getProjection().y * 3600000);
						candidate.projectedX = (int)(c.getProjection().x * 3600000);
						candidate.alongOffset = c.getAlongOffset();
						candidate.lateralOffset = c.getLateralOffset();
						candidate.segment = c.getSegment();
						candidate.score = 0;
						candidates.put(c.getSegment().getLinkId() * 10L + 2L, candidate);
					}
				}
				else if(c.getSegment().getDirection() == 2)
				{
					if(!candidates.containsKey(c.getSegment().getLinkId() * 10L + 2L))
					{

						NodeCandidate candidate = new NodeCandidate();
						candidate.linkId = c.getSegment().getLinkId();
						candidate.nodeId = c.getSegment().getEndNodeId();
						candidate.projectedY = (int)(c.getProjection().y * 3600000);
						candidate.projectedX = (int)(c.getProjection().x * 3600000);
						candidate.alongOffset = c.getAlongOffset();
						candidate.lateralOffset = c.getLateralOffset();
						candidate.segment = c.getSegment();
						candidate.score = 0;
						candidates.put(c.getSegment().getLinkId() * 10L + 2L, candidate);
					}
				}
				else if(c.getSegment().getDirection() == 3)
				{
					if(!candidates.containsKey(c.getSegment().getLinkId() * 10L + 1L))
					{
						NodeCandidate candidate = new NodeCandidate();
						candidate.linkId = c.getSegment().getLinkId();
						candidate.nodeId = c.getSegment().getStartNodeId();
						candidate.projectedY = (int)(c.getProjection().y * 3600000);
						candidate.projectedX = (int)(c.getProjection().x * 3600000);
						candidate.alongOffset = c.getAlongOffset();
						candidate.lateralOffset = c.getLateralOffset();
						candidate.segment = c.getSegment();
						candidate.score = 0;
						candidates.put(c.getSegment().getLinkId() * 10L + 1L, candidate);
					}
				}
			}
		}
		// earlierBearing is the heading from each fix to the next; the last fix has no next, so it
		// keeps the heading of the final pair.
		int earlierBearing = 0;
		i=0;
		for(TimedPoint pt:recentPoints)
		{
			i++;
			TimedPoint p1 = pt;
			if(i != recentPoints.size())
			{
				TimedPoint p2 = recentPoints.get(i);
				earlierBearing = (int)GeoUtils.bearing( (int)(p1.y*3600000), (int)(p1.x*3600000), (int)(p2.y*3600000), (int)(p2.x*3600000));
			}

			// Each candidate's score is updated once per fix, oldest to newest, so computeScore
			// blends every new value into the running one.
			for(Map.Entry<Long, NodeCandidate> e:candidates.entrySet())
			{
				NodeCandidate candidate = e.getValue();
				MatchSegment seg = candidate.segment;
				Polyline2.GeometryHit hit = seg.getGeometry().project(pt.x, pt.y);
				// Index 0 is skipped because the heading below needs the vertex before the hit.
				if(hit.index == 0) continue;
				int segBearing = 0;
				// For an end-node candidate the segment heading runs from vertex index-1 to index
				// along the geometry; for a start-node candidate it runs the other way.
				if(candidate.nodeId == seg.getEndNodeId())
				{
					segBearing = (int)GeoUtils.bearing( (int)(seg.getGeometry().getY(hit.index-1)*3600000), (int)(seg.getGeometry().getX(hit.index-1)*3600000), (int)(seg.getGeometry().getY(hit.index)*3600000), (int)(seg.getGeometry().getX(hit.index)*3600000));
				} else {
					segBearing = (int)GeoUtils.bearing( (int)(seg.getGeometry().getY(hit.index)*3600000), (int)(seg.getGeometry().getX(hit.index)*3600000), (int)(seg.getGeometry().getY(hit.index-1)*3600000), (int)(seg.getGeometry().getX(hit.index-1)*3600000));
				}

				// projectedX/Y, distance and onLine are overwritten for each fix, so after the
				// loop they describe the newest fix.
				candidate.projectedY = (int)(hit.point.y * 3600000);
				candidate.projectedX = (int)(hit.point.x * 3600000);
				// Same 0 to 180 angle as the heading check above.
				int bearingDifference = Math.min((earlierBearing - segBearing + 360) % 360, (segBearing - earlierBearing + 360) % 360);
				candidate.distance = GeoMath.distance((int)(hit.point.y * 3600000), (int)(hit.point.x * 3600000), (int)(pt.y * 3600000), (int)(pt.x * 3600000));
				candidate.onLine = Polyline2.projectsOnto(seg.getGeometry(), pt.x, pt.y);
				candidate.lineLength = seg.getGeometry().getLength();
				candidate.score = computeScore(candidate.distance, bearingDifference, candidate.score, recentPoints.size() - i);

			}
		}

		List<NodeCandidate> candKeys = new ArrayList<NodeCandidate>();
		for(Map.Entry<Long, NodeCandidate> e:candidates.entrySet())
		{
			candKeys.add(e.getValue());
		}


		int nMaxConn = 0;
		// Distance between the previous and current fix, with both rounded as above.
		double currentDist = GeoMath.distance((int)((int)(lastPoint.y * 1000000 + 0.5)/1E06*3600000), (int)((int)(lastPoint.x * 1000000 + 0.5)/1E06*3600000), (int)((int)(lati * 1000000 + 0.5)/1E06*3600000), (int)((int)(longi * 1000000 + 0.5)/1E06*3600000));
		if(links!=null)
		{
			// A candidate counts as connected when isLinkConnected finds a path to its link from
			// the last matched node. Unconnected candidates lose their score in connectedScore,
			// and a single connected one switches the ranking below to connectedScore.
			for(NodeCandidate curCand:candKeys)
			{
				int nConn = 0;
				boolean b = isLinkConnected(curCand.segment, currentDist);
				if(b)
				{
					nConn = 1;
					nMaxConn = 1;
				}
				if(curCand.score > 0 && nConn == 0)
				{
					curCand.connectedScore = 0;
				}
				else
				{
					curCand.connectedScore = curCand.score;
				}
			}
		}

		if(nMaxConn != 0)
		{
			Log.e("Matching", " Conn 1 ");
			// Highest connectedScore first, with ties broken by shorter distance.
			Collections.sort(candKeys, new Comparator<Object>() {
				public int compare(Object o1, Object o2) {
					NodeCandidate p1 = (NodeCandidate) o1;
					NodeCandidate p2 = (NodeCandidate) o2;

					if (p1.connectedScore != p2.connectedScore)
					{
						if (p1.connectedScore > p2.connectedScore) return -1;
						else
							return 1;
					}
					if (p1.distance != p2.distance)
					{
						if (p1.distance > p2.distance) return 1;
						else
							return -1;
					}
					return 0;
				}
			});
		}
		else
		{
			// Same order, using the plain score.
			Collections.sort(candKeys, new Comparator<Object>() {
				public int compare(Object o1, Object o2) {
					NodeCandidate p1 = (NodeCandidate) o1;
					NodeCandidate p2 = (NodeCandidate) o2;

					if (p1.score != p2.score)
					{
						if (p1.score > p2.score) return -1;
						else
							return 1;
					}
					if (p1.distance != p2.distance)
					{
						if (p1.distance > p2.distance) return 1;
						else
							return -1;
					}
					return 0;
				}
			});
		}

		// nDM becomes the sorted position of the nearest candidate, the last one on ties because
		// of <=.
		double dMinDis = 1E100;
		int nDM = -1;
		int _t = 0;
		for (NodeCandidate candKey : candKeys)
		{

			if(candKey.distance <= dMinDis)
			{
				dMinDis = candKey.distance;
				nDM = _t;
			}
			_t++;
		}
		NodeCandidate bestCandidates = null;
		_t = 0;
		// Takes the first candidate in ranking order that lies on its line and has a positive
		// score, stopping after the nearest candidate's position is checked; if none qualifies,
		// the top-ranked one is used. Example: ranking A, B, C with C nearest, A off its line and
		// B on it with score 40, picks B.
		for(NodeCandidate curCand:candKeys)
		{
			if (nMaxConn > 0)
			{
				if(curCand.onLine == true && curCand.connectedScore > 0)
				{
					bestCandidates = curCand;
					break;
				}
				if (_t == nDM)
					break;
			}
            else
            {
                if (curCand.onLine && curCand.score > 0)
                {
                    bestCandidates = curCand;
                    break;
                }
                if (_t == nDM)
                    break;
            }
            _t++;
        }

		if(bestCandidates == null)
		{
			bestCandidates = candKeys.get(0);
		}

		// When the best candidate is on the last matched link but its offset is below the previous
		// end offset, the previous match is repeated, stays flagged isFallback, and its cost is
		// copied forward.
		if (lastSegment != null && bestCandidates.segment.getLinkId() == lastSegment.getLinkId() &&
				((bestCandidates.segment.getDirection() == 2 && (bestCandidates.lateralOffset < lastSegment.endOffset) || bestCandidates.segment.getDirection() == 3 && bestCandidates.alongOffset < lastSegment.endOffset)))
		{
			fallback.latitude = lastSegment.latitude;
			fallback.longitude = lastSegment.longitude;
			fallback.linkId = lastSegment.linkId;
			fallback.nodeId = lastSegment.nodeId;
			fallback.startOffset = lastSegment.startOffset;
			fallback.endOffset = lastSegment.endOffset;
			fallback.roadOffset = lastSegment.roadOffset;
			fallback.score = lastSegment.score;
			linkCosts.add(linkCosts.get(linkCosts.size()-1));
		}
		else
		{
			// Otherwise a fresh match is built from the projected position, flagged non-fallback,
			// with score set to the candidate's distance; endOffset comes from alongOffset for a
			// start-node candidate and from lateralOffset for an end-node one.
			fallback.latitude = (double)bestCandidates.projectedX / 3600000;
			fallback.longitude = (double)bestCandidates.projectedY / 3600000;
			fallback.linkId = bestCandidates.segment.getLinkId();
			fallback.nodeId = bestCandidates.nodeId;
			fallback.roadOffset = bestCandidates.segment.getLength();
			fallback.isFallback = false;
			fallback.score = bestCandidates.distance;
			if(bestCandidates.nodeId == bestCandidates.segment.getStartNodeId()) {
				fallback.endOffset = bestCandidates.alongOffset;
			} else {
				fallback.endOffset = bestCandidates.lateralOffset;
			}
			linkCosts.add(bestCandidates.distance);
		}

		links.add(fallback);
		lastMatchTime = System.currentTimeMillis();
		return fallback;
	}
	// Searches the candidate links, starting from the last matched node, for a path to seg
	private boolean isLinkConnected(MatchSegment seg,double nodeDis)
	{
		// Returns true without searching when there is no segment, no previous match, or the last
		// match has node id 0.
		if(seg==null||links==null||links.size()==0)
		{
			return true;
		}
		MatchLink lastSegment = links.get(links.size()-1);
		if(lastSegment==null||lastSegment.nodeId==0)
		{
			return true;
		}

		// Candidates here are keyed by link id alone and always take the start node, independent
		// of the direction-based keys in matchLocation.
		Map<Long, NodeCandidate> candidates = new HashMap<Long, NodeCandidate>();
		int i=0;
		for(i=recentPoints.size()-1;i>=0;i--)
		{
			TimedPoint pt = recentPoints.get(i);
			for (MatchCandidate c:pointMatches.get(pt).candidates) {
				if(!candidates.containsKey(c.getSegment().getLinkId())) {
					NodeCandidate candidate = new NodeCandidate();
					candidate.linkId = c.getSegment().getLinkId();
					candidate.nodeId = c.getSegment().getStartNodeId();
					candidate.projectedY = (int)(c.getProjection().y * 3600000);
					candidate.projectedX = (int)(c.getProjection().x * 3600000);
					candidate.alongOffset = c.getAlongOffset();
					candidate.lateralOffset = c.getLateralOffset();
					candidate.segment = c.getSegment();
					candidate.score = 0;
					candidates.put(c.getSegment().getLinkId(), candidate);
				}
			}
		}
		// Breadth-first walk from the last matched node: nodeList is the current frontier,
		// nodeListCache holds every node already queued, and distances holds the accumulated
		// length to each frontier node.
		List<Long> nodeList = new ArrayList<Long>();
		Map<Long, Integer> distances = new HashMap<Long, Integer>();
		List<Long> nodeListCache = new ArrayList<Long>();
		nodeList.add(lastSegment.nodeId);
		nodeListCache.add(lastSegment.nodeId);
		long lastNodeId = lastSegment.nodeId;
		long nodeId = lastNodeId;
		boolean bCont = true;
		boolean bReachable = false;
		boolean bRE = false;
		while(bCont)
		{
			List<Long> nextNodeList = new ArrayList<Long>();
			Map<Long, Integer> nextDistances = new HashMap<Long, Integer>();

			Log.e("Matching", " Connection List1 = " + nodeList.size() + " " + candidates.size());
			for(int j=0;j<nodeList.size();j++)
			{
				nodeId = nodeList.get(j);
				Log.e("Matching", " Connection NodeID =  " + nodeId);
				for(Map.Entry<Long, NodeCandidate> e:candidates.entrySet())
				{
					NodeCandidate cand = e.getValue();
					MatchSegment candSeg = cand.segment;
					Log.e("Matching", " Connection Node = " + nodeId + " , " + candSeg.getDirection() +"," + candSeg.getStartNodeId() + "," + candSeg.getEndNodeId() + "," + seg.getLinkId() + "," + candSeg.getLinkId());
					// Same-link case: the previous match and seg share a link, so reaching the
					// matching end node is enough, and the link length minus the candidate offset
					// is recorded; bRE marks this case.
					if(lastSegment.linkId == seg.getLinkId() && seg.getLinkId() == candSeg.getLinkId())
					{
						if(((candSeg.getDirection() == 2 || candSeg.getDirection() == 1 || candSeg.getDirection() == 0) && (candSeg.getEndNodeId() == nodeId || candSeg.endNode == nodeId)))
						{
							int d = (int)candSeg.getLength();
							nextDistances.put(nodeId, (int)(d - cand.alongOffset));
						}
						else if(((candSeg.getDirection() == 3 || candSeg.getDirection() == 1 || candSeg.getDirection() == 0) && (candSeg.getStartNodeId() == nodeId || candSeg.startNode == nodeId)))
						{
							int d = (int)candSeg.getLength();
							nextDistances.put(nodeId, (int)(d - cand.lateralOffset));
						}
						else
						{
							continue;
						}
						bReachable = true;
						bCont = false;
						bRE = true;
						break;
					}
					else
					{
						// Reaching seg's link from a frontier node ends the walk, recording the
						// link length plus the distance accumulated so far, minus the candidate
						// offset.
						if(seg.getLinkId() == candSeg.getLinkId())
						{
							if(((candSeg.getDirection() == 2 || candSeg.getDirection() == 1 || candSeg.getDirection() == 0) && (candSeg.getStartNodeId() == nodeId || candSeg.startNode == nodeId)))
							{
								int d = (int)candSeg.getLength();
								if(distances.containsKey(nodeId))
								{
									d += distances.get(nodeId);
								}
								nextDistances.put(nodeId, (int)(d - cand.alongOffset));
							}
							else if(((candSeg.getDirection() == 3 || candSeg.getDirection() == 1 || candSeg.getDirection() == 0) && (candSeg.getEndNodeId() == nodeId || candSeg.endNode == nodeId)))
							{
								int d = (int)candSeg.getLength();
								if(distances.containsKey(nodeId))
								{
									d += distances.get(nodeId);
								}
								nextDistances.put(nodeId, (int)(d - cand.lateralOffset));
							}
							else
							{
								continue;
							}
							bReachable = true;
							bCont = false;
							break;
						}
						else if(((candSeg.getDirection() == 2 || candSeg.getDirection() == 1 || candSeg.getDirection() == 0) && (candSeg.getStartNodeId() == nodeId || candSeg.startNode == nodeId)))
						{
							// Other links are followed in their allowed directions: 0, 1 and 2
							// from start to end, 0, 1 and 3 from end to start. The far node joins
							// the next frontier once, with its accumulated length.
							nextNodeList.remove(Long.valueOf(candSeg.getEndNodeId()));
							nextNodeList.add(Long.valueOf(candSeg.getEndNodeId()));
							int d = (int)candSeg.getLength();
							if(distances.containsKey(nodeId))
							{
								d += distances.get(nodeId);
							}
							nextDistances.put(candSeg.getEndNodeId(), d);
						}
						else if(((candSeg.getDirection() == 3 || candSeg.getDirection() == 1 || candSeg.getDirection() == 0) && (candSeg.getEndNodeId() == nodeId || candSeg.endNode == nodeId)))
						{
							nextNodeList.remove(Long.valueOf(candSeg.getStartNodeId()));
							nextNodeList.add(Long.valueOf(candSeg.getStartNodeId()));
							int d = (int)candSeg.getLength();
							if(distances.containsKey(nodeId))
							{
								d += distances.get(nodeId);
							}
							nextDistances.put(candSeg.getStartNodeId(), d);
						}
					}
				}
				lastNodeId = nodeId;
				if(!bCont)
				{
					break;
				}
			}
			// distances is replaced only by a non-empty next level, so the last known lengths
			// survive a level that adds none.
			if(nextDistances.size() > 0)
			{
				distances.clear();
				distances.putAll(nextDistances);
			}
			Log.e("Matching", " Connection List2 =" + nextNodeList.size() + "," + distances.size());
			if(nextNodeList.size() == 0) break;
			nodeList.clear();
			for(i=0;i<nextNodeList.size();i++)
			{
				lastNodeId = nextNodeList.get(i);
				Log.e("Matching", " Connection List3 NodeID = " + lastNodeId);
				// Nodes seen before are not queued again, which ends the walk on cycles.
				if(!nodeListCache.contains(lastNodeId))
				{
					nodeList.add(lastNodeId);
					nodeListCache.add(lastNodeId);
				}
			}
			if(nextNodeList.size() == 0) bCont = false;
			nextNodeList.clear();
		}
		nodeListCache.clear();
		Log.e("Matching", " Connection Status NodeID =" + lastNodeId + "  LinkID = " + seg.getLinkId() + " St = " + bReachable + "   dis = " + lastSegment.endOffset);
		// A found path is still rejected when its length past the previous match's end offset
		// exceeds 60; outside the same-link case, the last match's roadOffset is added first.
		// Example: dis 40, roadOffset 50 and endOffset 20 give 70, so false.
		if(bReachable && lastSegment.endOffset != -1)
		{
			int dis = distances.get(nodeId);
			int d = (int)((!bRE ? (int)(dis + lastSegment.roadOffset) : dis) - lastSegment.endOffset);
			Log.e("Matching", " NodeDis = " + nodeDis + " , " + d + " , " + distances.get(nodeId) + " , " + lastSegment.endOffset);
			if(d > 60)
			{
				bReachable = false;
			}
		}
		Log.e("Matching", " Connection2 Status NodeID = " + lastNodeId + "  LinkID = " + seg.getLinkId() + " St = " + bReachable + "   dis = " + lastSegment.endOffset);
		return bReachable;

	}
	/**
	 * Returns true only when speed is at least 5 and, walking links from newest to oldest while
	 * skipping fallbacks and matches at the newest match's position, 10 such matches pass every
	 * check; each needs a score of at least 30.
	 */
	public boolean isRouteStable(double speed,double distance) {
		if(recentPoints.size() < 10) return false;
		if (links == null || links.size() < 10) return false;
		if (speed < 5)
			return false;

		MatchLink lastSegment = links.get(links.size()-1);
		if (lastSegment.isFallback) return false;
		int i=0;
		int count = 0;
		int minCost = -1;
		for(i=links.size()-1;i>=0;i--)
		{
			MatchLink seg = links.get(i);
			if(seg.isFallback) continue;
			if(seg.latitude != lastSegment.latitude || seg.longitude != lastSegment.longitude) {
				if(count > 10) return false;
				double cost = seg.score;
				if(cost < 30) return false;
				// Going back in time, a score more than 8 below the lowest so far becomes the new
				// minimum, one up to 8 below is accepted, and one above the minimum fails; e.g.
				// with minimum 50, 45 passes, 40 lowers it to 40, and 55 fails.
				if(minCost >= 0)
				{
					if(cost - minCost < -8)
					{
						minCost = (int)cost;
					}
					else if(minCost > 0 && cost > minCost)
					{
						return false;
					}
				}
				else
				{
					minCost = (int)cost;
				}
				if(++count == 10) return true;
			}
		}
		return false;
	}
	/**
	 * Turns distance and heading gap into a 0 to 100 score and blends it with lastScore. dis =
	 * 3*distance + 2*bearing, clamped to 0..360, gives 100 - dis up to 75, then 25 - (dis - 75)/3.
	 * Example: distance 10 and bearing 5 give dis 40, score 60 and count 10, so with lastScore 50
	 * the result is (60 + 400)/10 = 46.
	 */
	double computeScore(double distances,double bearing,double lastScore,int offset)
	{
        double dis = distances * 3 + bearing * 2;
        double score;
        if (dis < 0)
            dis = 0;
        if (dis > 360)
            dis = 360;
        if(dis <= 75) {
            score = 100 - dis;
        } else {
            score = 25 - ((dis-75)/3);
        }
        if(score < 0) {
            score = 0;
        } else if(score > 100) {
            score = 100;
        }
        // count is 3, 5 or 7 as the new score falls below 10, 20 or 50, and 10 otherwise, so
        // history weighs (count - 2)/count; e.g. score 0 with count 3 returns lastScore/3.
        int count=0;
		if (score < 10) {
			count = 3;
		} else if(score < 20) {
			count = 5;
		} else if(score < 50) {
			count = 7;
		} else {
			count = 10;
		}
		score = (score + lastScore * (count-2)) / count;
		return score;
	}


	/**
	 * One matchLocation result; endOffset -1 means no offset is known, and isFallback stays true
	 * for every result not built from a new candidate, including a repeated previous match.
	 */
	public static class MatchLink {
		private double latitude;

		private double longitude;

		private long linkId = 0L;

		public double startOffset;

		public double endOffset;
		
		/**
		 * Node of the chosen candidate; isLinkConnected starts its walk here, and a value of 0
		 * makes it skip the search.
		 */
		public long nodeId;

		/**
		 * Length of the matched link's segment, added to the path length in isLinkConnected.
		 */
		public double roadOffset;

		/**
		 * Distance of the chosen candidate; isRouteStable reads it as a cost.
		 */
		public double score;

		public boolean isFallback;

		public double getLatitude()
		{
			return latitude;
		}
		public double getLongitude()
		{
			return longitude;
		}
		public long getLinkId()
		{
			return linkId;
		}
	}

}
