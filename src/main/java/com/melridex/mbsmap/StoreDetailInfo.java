package com.melridex.mbsmap;

/**
 * The details of one store.
 */
public class StoreDetailInfo {
	public String mId;
	public String mBrandNm;
	public String mLogo;
	/** Position in the mall (floor and room). */
	public String mPos;
	public String mTel;
	public String mMallAddr;
	public String mBrandBrief;
}
