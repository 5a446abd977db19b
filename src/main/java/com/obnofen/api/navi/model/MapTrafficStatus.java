package com.obnofen.api.navi.model;

/**
 * Traffic state of a stretch of the route: status (0 unknown, 1 free, 2 slow, 3 jammed) and its length (m).
 */
public class MapTrafficStatus {
	private int status;
	private int length;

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
