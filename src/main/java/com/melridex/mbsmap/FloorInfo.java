package com.melridex.mbsmap;

import java.util.ArrayList;

/**
 * A floor of a mall: its id, number, name, brief, map size (mCX x mCY map units) and the logos of
 * up to four of its stores.
 */
public class FloorInfo {
	public String mId;
	public String mNo;
	public String mNm;
	public String mBrief;
	public String mCX;
	public String mCY;
	public ArrayList<String> mLogos = new ArrayList<String>();
}
