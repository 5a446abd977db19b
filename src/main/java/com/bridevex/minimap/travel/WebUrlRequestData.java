package com.bridevex.minimap.travel;

import com.bridevex.birdmap.locversion.http.WebDataInput;

/**
 * Turns a type code and optional city into a query-string suffix for a web data request.
 */
public class WebUrlRequestData extends WebDataInput {
	public static final int TYPE_LOCAL_LIFE = 1001;
	/**
	 * Types are consecutive from 1001: outgoing is 1002 and service city is 1003.
	 */
	public static final int TYPE_LOCAL_OUTGOING = TYPE_LOCAL_LIFE+1;
	public static final int TYPE_LOCAL_SERVICECITY=TYPE_LOCAL_LIFE+2;
	private String mWalkoutCity;
	private String mServiceCitiy;
	private int mtype = TYPE_LOCAL_LIFE;
	
	public void setOutGoingCity(String city){
		mWalkoutCity = city;
	}
	
	public void setServiceCity(String city){
		mServiceCitiy =city;
    }

    public String getServiceCity(){
       return mServiceCitiy;
    }
	
	public void settype(int type){
		mtype = type;
	}
	
	@Override
	public String toUrl() {
		// E.g. type 1002 with city "X" gives "&urltype=walkout3&city=X"; with a null or empty city
		// the city parameter is left out. The city is appended as given.
		switch(mtype){
		case TYPE_LOCAL_OUTGOING:
			if(mWalkoutCity!=null&&!mWalkoutCity.equals("")){
				return "&urltype=walkout3&city="+mWalkoutCity;
			}else{
				return "&urltype=walkout3";
			}
        case TYPE_LOCAL_SERVICECITY:
            if(mServiceCitiy!=null&&!mServiceCitiy.equals("")){
                return "&urltype=service5&city="+mServiceCitiy;
            }else{
                return "&urltype=service5";
            }
		case TYPE_LOCAL_LIFE:
		// Local life and any unrecognised type code add nothing to the URL.
		default:
			return "";
		}
	}
	

	@Override
	public String toWebString() {
		return null;
	}

}
