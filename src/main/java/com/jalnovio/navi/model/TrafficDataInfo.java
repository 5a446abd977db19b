package com.jalnovio.navi.model;

/**
 * Traffic of the route from the offline engine: len entries of positions (loc) and states (tmc), or one stretch (status, length).
 */
public class TrafficDataInfo {
	private int len;
	private int[] loc;
	private int[] tmc;
	private int status;
	private int length;

	public int getLen() {
		return len;
	}

	public void setLen(int len) {
		this.len = len;
	}

	public int[] getLoc() {
		return loc;
	}

	public void setLoc(int[] loc) {
		this.loc = loc;
	}

	public int[] getTmc() {
		return tmc;
	}

	public void setTmc(int[] tmc) {
		this.tmc = tmc;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}
}
