/*
 * Mutable holder with public fields for one comment record, including a numeric grade; it has no
 * behavior.
 */
package com.bridevex.birdmap.notify;

public class CommentInformation {
	public String mId;
	public String mCityCode;
	public String mSceneryName;
	public String mTime;
	public String mContent;
	public String mAddr;
	public String mPhoneNumber;
	public int mGrade;
}
