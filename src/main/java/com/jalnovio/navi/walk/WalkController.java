package com.jalnovio.navi.walk;

import com.obnofen.api.navi.model.MapNaviGuide;
import com.obnofen.api.navi.model.MapNaviPath;
import com.obnofen.api.navi.model.NaviInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The walking routes of one answer, the route chosen for guidance (step) and the guidance
 * state shown for it.
 */
public class WalkController {
	public List<WalkRoute> routes = new ArrayList<WalkRoute>();
	public NaviInfo naviInfo;
	private int step;

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		if (step >= 0 && step < routes.size()) {
			this.step = step;
		}
	}

	/** The chosen route for -1, else route index (the chosen one when out of range). */
	public WalkRoute getStepInfo(int index) {
		if (routes.isEmpty()) {
			return null;
		}
		if (index >= 0 && index < routes.size()) {
			return routes.get(index);
		}
		return routes.get(Math.min(step, routes.size() - 1));
	}

	public int getPathCount() {
		return routes.size();
	}

	public MapNaviPath getMapPath(int index) {
		WalkRoute r = getStepInfo(index);
		return r == null ? null : r.naviPath;
	}

	public List<MapNaviGuide> getMapGuides(int index) {
		WalkRoute r = getStepInfo(index);
		return r == null ? null : r.guides;
	}
}
