package com.jalnovio.navi.matching.matching;

/** A link a fix may lie on, with the projected point (engine units) and its scores. */
public class NodeCandidate {
	public MatchSegment segment;
	public long linkId;
	public long nodeId;
	public int projectedX;
	public int projectedY;
	public float alongOffset;
	public float lateralOffset;
	public double distance;
	public double score;
	public double connectedScore;
	public double lineLength;
	public boolean onLine;
}
