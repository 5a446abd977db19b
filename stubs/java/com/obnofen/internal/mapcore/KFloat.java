// Stand-in for the native map core's float out-parameter holder (the "obnofen" map engine can't be had).
package com.obnofen.internal.mapcore;

public class KFloat {
	private float value;

	public KFloat(float value) {
		this.value = value;
	}

	public float FloatVal() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}
}
