/*
 * Serializable description of one bus route plan: lengths, time, cost, its sections and the walk
 * at the end. That final walk is held as two coordinate lists, xs and ys.
 */
package com.bridevex.minimap.data;

import java.io.Serializable;
import java.util.List;

public class busPath implements Serializable {

	private static final long serialVersionUID = 1L;
	public int mDataLength;
	public String mWalkLength;
	public String mWalktime;
	public int mSugType;
	public int mTime;
	public int mEndWalkLength;
	public int mStartWalkLength;
	public int mTotalLength;
	public int mPathCost;
	public int mSectionNum;
	public busPathSection[] mPathSections;
	public int mtaxiPrice;
	
	 /**
	  * xs_walkEnd and ys_walkEnd are set separately, so keeping them the same length is up to the
	  * caller.
	  */
	 private List<Integer> xs_walkEnd;
	 private List<Integer> ys_walkEnd;
	
	 public List<Integer> getXs_walkEnd() {
		return xs_walkEnd;
	}
	public void setXs_walkEnd(List<Integer> xs_walkEnd) {
		this.xs_walkEnd = xs_walkEnd;
	}
	public List<Integer> getYs_walkEnd() {
		return ys_walkEnd;
	}
	public void setYs_walkEnd(List<Integer> ys_walkEnd) {
		this.ys_walkEnd = ys_walkEnd;
	}

	
}
