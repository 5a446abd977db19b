// Stand-in for the native map core's int out-parameter holder (the "obnofen" map engine can't be had).
package com.obnofen.internal.mapcore;

public class KInt {
	private int value;

	public KInt(int value) {
		this.value = value;
	}

	public int IntVal() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
