// Stand-in for the native map core's rectangle holder (the "obnofen" map engine can't be had).
package com.obnofen.internal.mapcore;

public class KRect {
	public long iLeft;
	public long iTop;
	public long iRight;
	public long iBottom;
}
