package com.melridex.mbsmap;

/**
 * A store of a mall's store list.
 */
public class MBSStoreItemInfo {
	public String mId;
	public String mNm;
	/** Another name searched too, "" when none. */
	public String mAlias = "";
	/** Floor number. */
	public String mFrno;
	/** Room number. */
	public String mRno;
	public String mLogo;
	public String mType;
	/** Label of the store's group in the side bar (the first letter of its name). */
	public String mGroup;
}
