/*
 * Plain data holder for one recommended activity, mapped by its annotations onto the
 * ActionRecommendCell table; each field has a getter and setter, and toString lists them all.
 */
package com.bridevex.birdmap.action_recommend;

import com.bridevex.baselib.db.anno.DbField;
import com.bridevex.baselib.db.anno.DbTable;

@DbTable(name = "ActionRecommendCell")
public class ActionRecommendCell {
	
	/**
	 * The ID column is the table key and is not generated by the database, so its value comes from
	 * setID.
	 */
	@DbField(name = "ID",isDbKey = true ,isDbGenerate= false)
	private String mID;
	
	@DbField(name = "linkURL")
	private String mLinkURL;
	
	@DbField(name = "imageURL")
	private String mImageURL;
	
	@DbField(name = "localPath")
	private String mLocalPath;
	
	/**
	 * Start and end are boxed Long, so either may be null when unset.
	 */
	@DbField(name = "startTime")
	private Long mStartTime;
	
	@DbField(name = "endTime")
	private Long mEndTime;

	public String getID() {
		return mID;
	}

	public void setID(String mID) {
		this.mID = mID;
	}

	public String getLinkURL() {
		return mLinkURL;
	}

	public void setLinkURL(String mLinkURL) {
		this.mLinkURL = mLinkURL;
	}

	public String getImageURL() {
		return mImageURL;
	}

	public void setImageURL(String mImageURL) {
		this.mImageURL = mImageURL;
	}

	public String getLocalPath() {
		return mLocalPath;
	}

	public void setLocalPath(String mLocalPath) {
		this.mLocalPath = mLocalPath;
	}

	public Long getStartTime() {
		return mStartTime;
	}

	public void setStartTime(Long mStartTime) {
		this.mStartTime = mStartTime;
	}

	public Long getEndTime() {
		return mEndTime;
	}

	public void setEndTime(Long mEndTime) {
		this.mEndTime = mEndTime;
	}

	@Override
	public String toString() {
		return "ActionRecommendCell [mID=" + mID + ", mlinkURL=" + mLinkURL
				+ ", mImageURL=" + mImageURL + ", mLocalPath=" + mLocalPath
				+ ", mStartTime=" + mStartTime + ", mEndTime=" + mEndTime + "]";
	}
	
	
}
