package com.obnofen.api.fence;

import java.util.ArrayList;
import java.util.List;

/**
 * A district a fence is built from: its name, code and boundary.
 */
public class DistrictItem {
	private final String districtName;
	private final String adcode;
	private final List<DPoint> polyline = new ArrayList<DPoint>();

	public DistrictItem(String districtName, String adcode) {
		this.districtName = districtName;
		this.adcode = adcode;
	}

	public String getDistrictName() {
		return districtName;
	}

	public String getAdcode() {
		return adcode;
	}

	public List<DPoint> getPolyline() {
		return polyline;
	}
}
