package com.jalnovio.navi.dataprocessing;

/**
 * Rules that keep prompts short: a straight-on section (category 1) without a ramp (20) or
 * tunnel (44) code needs no turn prompt, and a node list entry equal to the section category
 * marks a repeated instruction.
 */
public final class ConstraintChecker {
	private static final ConstraintChecker INSTANCE = new ConstraintChecker();

	private ConstraintChecker() {
	}

	public static ConstraintChecker getInstance() {
		return INSTANCE;
	}

	public boolean isFiltered(int level, int category, int[] codes) {
		if (category != 1) {
			return false;
		}
		for (int i = 0; codes != null && i < level && i < codes.length; i++) {
			if (codes[i] == 20 || codes[i] == 44) {
				return false;
			}
		}
		return true;
	}

	public boolean isFilteredSegment(RouteSegment segment) {
		return segment != null && isFiltered(segment.level, segment.category, segment.codes);
	}

	public boolean check(int index, int category, int[] nodes) {
		return nodes != null && index >= 0 && index < nodes.length && nodes[index] == category;
	}
}
