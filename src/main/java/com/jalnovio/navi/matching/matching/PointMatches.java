package com.jalnovio.navi.matching.matching;

import com.jalnovio.navi.matching.geometry.TimedPoint;

import java.util.List;

/** A fix and the links it may lie on. */
public class PointMatches {
	public TimedPoint point;
	public List<MatchCandidate> candidates;
}
