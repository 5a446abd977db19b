package com.jalnovio.navi.matching.matching;

/** A match candidate ranked by its distance to the fix (smaller is better). */
public abstract class Candidate {
	public abstract double getDistance();

	public double getScore() {
		return getDistance();
	}
}
