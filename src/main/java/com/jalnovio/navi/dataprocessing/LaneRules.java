package com.jalnovio.navi.dataprocessing;

/** Whether a section is long and turning enough for a lane hint. */
public final class LaneRules {
	private static final LaneRules INSTANCE = new LaneRules();

	private LaneRules() {
	}

	public static LaneRules getInstance() {
		return INSTANCE;
	}

	public boolean isAllowed(int length, int category, int[] codes) {
		return length >= 30 && !ConstraintChecker.getInstance().isFiltered(codes == null ? 0 : codes.length, category, codes);
	}
}
