/*
 * Process-wide singleton that carries a POI pick between screens: the requesting activity is
 * recorded by class name, the category says whether a from or a to point is wanted, and the chosen
 * POI is held until cancel resets all three.
 */
package com.bridevex.birdmap.db;

import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.stackmanager.BaseActivity;

public class DbMapFrechPoint {
	public enum Category{
		none,
		mapselectpoi_from,
		mapselectpoi_to
	};
	
	private static DbMapFrechPoint instance = new DbMapFrechPoint();
	private String mSponsorActivity = "";
	private Category mCategory = Category.none;
	private POI mData;
	
	private DbMapFrechPoint(){	
	}
	
	public static DbMapFrechPoint getInstance(){
		return instance;
	}
	
	public void setSponsor(BaseActivity activity){
		if(activity == null){
			mSponsorActivity = "";
		} else {
			mSponsorActivity = activity.getClass().getName();
		}
	}
	
	/**
	 * Compares class names, so any instance of the same activity class counts as the sponsor; the
	 * argument must not be null.
	 */
	public boolean isSponsor(BaseActivity activity){
		return mSponsorActivity.equals(activity.getClass().getName());
	}
	
	public void setFetchPoiState(Category category){
		mCategory = category;
	}
	
	public Category getState(){
		return mCategory;
	}
	
	public void setData(POI data)
	{
		mData = data;
	}
	
	public POI getData()
	{
		return mData;
	}

	public void cancel(){
		mSponsorActivity = "";
		mCategory = Category.none;
		mData = null;
	}
}
