/*
 * Lookups over a three-level city table taken from CityList_EN: areas, each an array of city
 * records, each a string array with the city name at index 1, the city code at 2 and the adcode at
 * 6. Searches by city code scan the whole table linearly. Searches by adcode use a Hashtable keyed
 * on adcode, built on first use and then shared. Context is used only for the countrywide fallback
 * name and the locale check.
 */
package com.bridevex.birdmap.global.bean.util;

import android.content.Context;

import com.bridevex.birdmap.R;

import java.util.Hashtable;
import java.util.Locale;

public class CityList {

		public static String[][][] getArea_city_list (){
			return CityList_EN.AT_AREA_CITY_LIST;
		}


	// get当前城市信息
	public static String[] getCityDesc(Context context,String areacode) {
		// Returns the table's own record array, not a copy, or null when areacode is null or
		// unmatched.
		String result[] = null;
		if(areacode==null)
			return result;

		String[][][] list = CityList.getArea_city_list();
		int i, j,len=list.length;
		for (i = 0; i < len; i++) {

			int cityCount =list[i].length;

			for (j = 0; j < cityCount; j++) {
				if (areacode.equals(list[i][j][2])) {

					return list[i][j];
				}
			}
		}
		return result;
	}

	/**
	 * Static cache shared by all callers; filled once by getHashTableCityList and never rebuilt.
	 */
	public static Hashtable mcitytable = null;

	public static Hashtable getHashTableCityList(Context context) {
		if(null==mcitytable){

			mcitytable = new Hashtable();
			int i, j;
			String[][][] list = CityList.getArea_city_list();
			for (i = 0; i < list.length; i++) {
				String[][] strings = list[i];
				for (j = 0; j < strings.length; j++) {
					// A later record with the same adcode replaces an earlier one, and a null
					// adcode makes Hashtable.put throw NullPointerException.
					mcitytable.put(strings[j][6],strings[j]);
				}
			}
		}
		return mcitytable;
	}


	public static String getCityName(Context context, String areacode) {
		// Null or empty areacode returns "".
		String result = "";
		if(areacode!=null&&!areacode.equals(""))
		{
			int i, j;
			String[][][] list = CityList.getArea_city_list();
			int len = list.length;
			for (i = 0; i < len; i++) {
				String[][] strings = list[i];
				for (j = 0; j < strings.length; j++) {
					if (areacode.equals(strings[j][2])) {

						return strings[j][1];
					}
				}
			}

			// A non-empty code with no match returns the countrywide string resource instead of
			// "".
			result=context.getResources().getText(R.string.ic_countrywide).toString();

		}
		return result;
	}

	/**
	 * Tries the exact adcode, then with the last two digits replaced by "00", then with the last
	 * four replaced by "0000". For example "110105" tries "110105", then "110100", then "110000".
	 * adcode must be non-null and at least four characters long, or substring throws.
	 */
	public static String[] getCityByAdcode (Context context,String adcode) {
		Hashtable CitiesTable = CityList.getHashTableCityList(context);
		String[] city = (String[])CitiesTable.get(adcode);
		if(city!=null){
			return city;
		}else{
			String cutCode=adcode.substring(0, adcode.length()-2)+"00";
			city=(String[])CitiesTable.get(cutCode);
			if(city!=null){
				return city;
			}else{
				cutCode=cutCode.substring(0,cutCode.length()-4)+"0000";
				city=(String[])CitiesTable.get(cutCode);
				if(city!=null){
					return city;
				}
			}
		}
		return null;
	}
	
	public static String getDefaultCityName(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		// Every branch returns the same name, whatever the locale.
		if (locale.equals(Locale.SIMPLIFIED_CHINESE))
			return "北京";
		else if (locale.equals(Locale.TRADITIONAL_CHINESE))
			return "北京";
		else
			return "北京";
	}
	
}
