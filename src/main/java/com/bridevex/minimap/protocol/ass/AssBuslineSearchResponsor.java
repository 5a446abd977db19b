/*
 * Parses a bus search reply that holds either stations or lines, chosen by querytype: 1 fills
 * mBusstation with POIs, 2 fills mResults with Bus lines carrying shape points and stations. The
 * page count is derived from totalcount at ten items per page. Parse errors are swallowed, so
 * arrays may be left null or partly filled.
 */
package com.bridevex.minimap.protocol.ass;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.minimap.data.Bus;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.protocol.ASSResponsor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssBuslineSearchResponsor extends ASSResponsor {
	private static final long serialVersionUID = 3249666005760918453L;
	private final int SHOW_NUM_ONCE = 10;
	private int mTotalPage = 1;
	private int mCurrentPage =  1;
	private Bus[] mResults = null;
	private POI[] mBusstation = null;
	private int mTotalSize = 0;
	private int mQueryType = 1; //1.busstation 2.busline

	/**
	 * The description is taken from getErrorDesc for the code, so errMsg does not reach
	 * resultDesc.
	 */
	@Override
	public void setError(int errCode, String errMsg) {
		this.resultCode = errCode;
		this.resultDesc = getErrorDesc();
	}
	
	/**
	 * Code 2 has its own message; every other code uses the base class text.
	 */
	@Override
	public String getErrorDesc() {
		switch(this.resultCode){
		case 2:
			resultDesc = "该线路不存在";
			break;
		default:
			resultDesc = super.getErrorDesc();
        }
		return resultDesc;
	}
	

	public Bus[] getResults() {
		return mResults;
	}

	public POI[] getBusstation() {
		return mBusstation;
	}
	/**
	 * Returns the total page count, not the current page, which getCurrentPage gives.
	 */
	public int getPage() {
		return mTotalPage;
	}	
	public int getTotalSize() {
		return mTotalSize;
	}	
	public int getQueryType() {
		return mQueryType;
	}	
	@Override
	public void parseData(JSONObject jAll) {
		try {
			mQueryType = jAll.getInt("querytype");
			mTotalSize = jAll.getInt("totalcount");
			mCurrentPage = jAll.getInt("page");
			// Ceiling division: 23 items give (23+9)/10 = 3 pages, 20 give 2, and 0 gives 0.
			mTotalPage = (mTotalSize+SHOW_NUM_ONCE-1)/SHOW_NUM_ONCE;
			if(mQueryType == 1)
			{
				JSONArray pois = null;
				// A missing pois array is caught locally, so the totals above are kept and
				// mBusstation stays null.
				try
				{
					pois = jAll.getJSONArray("pois");
				}
				catch(JSONException e){}
				if(pois != null)
				{
					int size = pois.length();
					mBusstation = new POI[size];
					for (int i=0; i<size; i++) 
					{
						mBusstation[i] = new POI();
						JSONObject jitem = pois.getJSONObject(i);
						if(jitem.has("id"))
						{
							mBusstation[i].mId = jitem.getString("id");
						}
						if(jitem.has("name"))
						{
							mBusstation[i].setmName(jitem.getString("name"), true);
						}
						if(jitem.has("address"))
						{
							mBusstation[i].setmAddr(jitem.getString("address"), true);
						}
						if(jitem.has("x") && jitem.has("y"))
						{
							mBusstation[i].setPoint(jitem.getInt("x"), jitem.getInt("y"));
						}
						// Every parsed station gets mResponseTap set, whatever fields it had.
						mBusstation[i].mResponseTap = true;
						if(jitem.has("citycode"))
						{
							mBusstation[i].mCityCode = jitem.getString("citycode");
						}
					}
				}
			}
			else if(mQueryType == 2)
			{
				// An empty line result returns before the busline array is read, leaving mResults
				// null.
				if(mTotalSize==0)
				{
					return;
				}

				JSONArray jBuslines = jAll.getJSONArray("busline");
				if(jBuslines != null)
				{
					int size = jBuslines.length();
					mResults = new Bus[size];

					for (int i=0; i<size; i++) {
						JSONObject jitem = jBuslines.getJSONObject(i);
						mResults[i] = new Bus();
						if(jitem.has("name"))
						{
							mResults[i].name = jitem.getString("name");
						}
						if(jitem.has("startname"))
						{
							mResults[i].startName = jitem.getString("startname");
						}
						if(jitem.has("citycode"))
						{
							mResults[i].cityCode = jitem.getString("citycode");
						}
						if(jitem.has("endname"))
						{
							mResults[i].endName = jitem.getString("endname");
						}
                        // If either time is not an integer, both times are reset to 0 instead of
                        // aborting the line.
                        try {
							if(jitem.has("starttime"))
							{
								mResults[i].start_time = jitem.getInt("starttime");
							}
							if(jitem.has("endtime"))
							{
								mResults[i].end_time = jitem.getInt("endtime");
							}
                        }
                        catch(JSONException e){
							mResults[i].start_time = 0;
							mResults[i].end_time = 0;
                        }
						// length, xs, ys and stations are required; a missing one throws to the
						// outer catch, leaving this and later entries of mResults unfilled or
						// partly filled.
						mResults[i].length = jitem.getInt("length");
						JSONArray xs = jitem.getJSONArray("xs");
						JSONArray ys = jitem.getJSONArray("ys");
						// The point count comes from xs, so ys must hold at least as many values.
						int size_point = xs.length();
						mResults[i].coordX = new int[size_point];
						mResults[i].coordY = new int[size_point];
						for(int ip=0; ip<size_point; ip++)
						{
							mResults[i].coordX[ip] = xs.getInt(ip);
							mResults[i].coordY[ip] = ys.getInt(ip);
						}
						JSONArray jStations = jitem.getJSONArray("stations");
						if(jStations!=null)
						{
							int size_stat = jStations.length();
							mResults[i].stations = new String[size_stat];
							mResults[i].stationX = new int[size_stat];
							mResults[i].stationY = new int[size_stat];
							for(int ist=0; ist<size_stat; ist++ )
							{
								JSONObject jst = jStations.getJSONObject(ist);
								// fall back to the station's city code when the line has none
								if(mResults[i].cityCode.equals(""))
								{
                                    // Once a station supplies a non-empty code, later stations no
                                    // longer change it; a station without one keeps it empty so
                                    // the next station is tried.
                                    if(jst.has("code"))
                                    {
                                        mResults[i].cityCode = jst.getString("code");
                                    }
                                    else
                                    {
                                        mResults[i].cityCode = "";
                                    }
								}
								mResults[i].stations[ist] = StringUtils.getJsonString(jst, "name");
								// Missing station coordinates default to 0.
								mResults[i].stationX[ist] = jst.has("x")?jst.getInt("x"):0;
								mResults[i].stationY[ist] = jst.has("y")?jst.getInt("y"):0;
							}
						}
						
					}
				}
			}
			
		} catch (JSONException e) {
		}
	}


	public int getCurrentPage() {
		return this.mCurrentPage;
	}

	
}
