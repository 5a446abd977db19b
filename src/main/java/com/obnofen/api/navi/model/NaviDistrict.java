/*
 * Holds two strings, name and adcode, which are set and read as given and stay null until their
 * setters run.
 */
package com.obnofen.api.navi.model;

/**
 * A district a route passes through.
 */
public class NaviDistrict {
	private String name;
	private String adcode;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAdcode() {
		return adcode;
	}

	public void setAdcode(String adcode) {
		this.adcode = adcode;
	}
}
