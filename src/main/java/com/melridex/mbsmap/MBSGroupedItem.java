package com.melridex.mbsmap;

/**
 * A side-bar label and the list position of the first store under it.
 */
public class MBSGroupedItem {
	public String mLabel;
	public int mPosition;

	public MBSGroupedItem(String label, int position) {
		mLabel = label;
		mPosition = position;
	}
}
