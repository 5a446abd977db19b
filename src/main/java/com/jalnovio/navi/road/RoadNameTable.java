package com.jalnovio.navi.road;

/**
 * Spoken names of the road classes that voice codes refer to by number (1 expressway, 2 city
 * expressway, 3 national road, 4 provincial road, 5 county road, 6 township road, 7 unnamed road).
 */
public final class RoadNameTable {
	private static final String[] NAMES = { "", "高速公路", "城市快速路", "国道", "省道", "县道", "乡道", "无名道路" };
	private static final String[] SHORT_NAMES = { "", "高速", "快速路", "国道", "省道", "县道", "乡道", "无名路" };

	private RoadNameTable() {
	}

	public static String getRoadName(int id, boolean shortName) {
		if (id < 1 || id >= NAMES.length) {
			return "";
		}
		return shortName ? SHORT_NAMES[id] : NAMES[id];
	}
}
