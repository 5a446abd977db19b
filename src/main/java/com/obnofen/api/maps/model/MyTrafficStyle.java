/*
 * Holds four packed colour ints, one for each traffic level from smooth to seriously congested,
 * with plain getters and setters. Each starts with a fixed default, and each setter stores its
 * value without any check.
 */
package com.obnofen.api.maps.model;

/**
 * @brief 实时路况的颜色样式
 */
public class MyTrafficStyle {
	private int smoothColor = 0xff00a83c;
	private int slowColor = 0xffffc000;
	private int congestedColor = 0xffe54040;
	private int seriousCongestedColor = 0xff8b0000;

	public int getSmoothColor() {
		return smoothColor;
	}

	public void setSmoothColor(int color) {
		smoothColor = color;
	}

	public int getSlowColor() {
		return slowColor;
	}

	public void setSlowColor(int color) {
		slowColor = color;
	}

	public int getCongestedColor() {
		return congestedColor;
	}

	public void setCongestedColor(int color) {
		congestedColor = color;
	}

	public int getSeriousCongestedColor() {
		return seriousCongestedColor;
	}

	public void setSeriousCongestedColor(int color) {
		seriousCongestedColor = color;
	}
}
