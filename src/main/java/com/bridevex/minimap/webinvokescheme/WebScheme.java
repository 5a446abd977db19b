/*
 * Routes deep-link intents that use the com.cmcc.cmnavi scheme to MapActivity. parseInformation
 * reads the type query parameter from the intent's data URI and copies that type's coordinate and
 * label parameters into a Bundle under TransferActivity keys. It then retargets and starts the
 * same incoming intent, so its data URI goes along with it. It returns true only when an activity
 * was started for a known type; a null intent, another scheme, a missing URI, a missing type or an
 * unknown type all give false.
 */
package com.bridevex.minimap.webinvokescheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.bridevex.minimap.MapActivity;
import com.bridevex.minimap.TransferActivity;

public class WebScheme {
	
	/**scheme for mapcmcc*/
	public static final String CMCCMAPSCHEME = "com.cmcc.cmnavi";
	/**web invoke server tag*/
	public static final String THIRDAPP_INVOKE = "thirdappinvoke";
	/**request connect param type*/
	public static final String Param_Type = "type";
	/**show poi depend on lat and lon*/
	public static final String TYPE_SHOWPOI = "showpoi";
	/**nav plan by setting origin and destination*/
	public static final String TYPE_NAVIPLAN = "naviplanpage";
	/**redenvelope page*/
	public static final String TYPE_REDENVELOPE = "redenvelope";

	public static boolean parseInformation(Context context, Intent intent) {
		if (intent == null) {
			return false;
		}

		boolean result = false;
		String schemeString = intent.getScheme();
		if (schemeString == null || !schemeString.equals(CMCCMAPSCHEME)) {
			return false;
		}

		Uri uri = intent.getData();
		if (uri != null) {
			String type = uri.getQueryParameter(Param_Type);
			if (type == null) {
				return false;
			}
			//remove quote characters around the type value
			type = type.replaceAll("'|\u2018|\u2019|", "").trim();
			// Matching is exact and case-sensitive after the quotes are stripped, so ‘showpoi’
			// matches but SHOWPOI does not.
			if (type.equals(TYPE_SHOWPOI)) {
				String latitude = uri.getQueryParameter("latitude");
				// Keys are read exactly as written here. A missing key yields null, and that null
				// is stored in the Bundle unchanged.
				String longitude = uri.getQueryParameter("longtitude");
				String name = uri.getQueryParameter("name");

				// setClass changes the incoming intent, so its data URI and any extras it already
				// had stay on it. NEW_TASK lets this start from a context that is not an activity,
				// and CLEAR_TOP drops any activities above an existing MapActivity.
				intent.setClass(context, MapActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString(TransferActivity.KEY_LATITUTDE, latitude);
				bundle.putString(TransferActivity.KEY_LONGTITUDE, longitude);
				bundle.putString(TransferActivity.KEY_LABEL, name);
				intent.putExtras(bundle);
				intent.setAction("com.cmcc.cmnavi.action.MAP");
				intent.putExtra("pushToStack", true);
				intent.putExtra("dataChanged", true);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
				result = true;
			} else if (type.equals(TYPE_NAVIPLAN)) {
				String fLatitude = uri.getQueryParameter("flatitude");
				String fLongitude = uri.getQueryParameter("flongtitude");
				String fName = uri.getQueryParameter("fname");
				String eLatitude = uri.getQueryParameter("elatitude");
				String eLongitude = uri.getQueryParameter("elongtitude");
				String eName = uri.getQueryParameter("ename");

				// The link counts as destination-only navigation (action NAV) only when both
				// origin coordinates are absent. If just one is present, the
				// origin-and-destination branch (NAVFT) runs with null for the other.
				if(fLatitude == null && fLongitude == null)
				{
					intent.setClass(context, MapActivity.class);
					Bundle bundle = new Bundle();
					
					bundle.putString(TransferActivity.KEY_LATITUTDE, eLatitude);
					bundle.putString(TransferActivity.KEY_LONGTITUDE, eLongitude);
					bundle.putString(TransferActivity.KEY_LABEL, eName);
					intent.putExtras(bundle);
					intent.putExtra("third_app_interface", true);	//表明当前成目的地导航是通过外部应用的接口
					intent.setAction("com.cmcc.cmnavi.action.NAV");
					intent.putExtra("pushToStack", true);
					intent.putExtra("dataChanged", true);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				else
				{				
					intent.setClass(context, MapActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString(TransferActivity.KEY_FLATITUTDE, fLatitude);
					bundle.putString(TransferActivity.KEY_FLONGTITUDE, fLongitude);
					bundle.putString(TransferActivity.KEY_FLABEL, fName);
					bundle.putString(TransferActivity.KEY_LATITUTDE, eLatitude);
					bundle.putString(TransferActivity.KEY_LONGTITUDE, eLongitude);
					bundle.putString(TransferActivity.KEY_LABEL, eName);
					intent.putExtras(bundle);
					intent.putExtra("third_app_interface", true); //表明当前成目的地导航是通过外部应用的接口
					intent.setAction("com.cmcc.cmnavi.action.NAVFT");
					intent.putExtra("pushToStack", true);
					intent.putExtra("dataChanged", true);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				
				
				result = true;
			} else if (type.equals(TYPE_REDENVELOPE)) {
				//红包页面的跳转，不需要参数
				Bundle bundle = new Bundle();
                // No parameters are read and no action is set, so the intent keeps the action it
                // arrived with and only the map mode extra 102 is added.
                bundle.putInt("MapActivity.mapmode", 102);
                intent.putExtras(bundle);
                intent.setClass(context, MapActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                result = true;
			}
			else {
				// An unrecognised type starts nothing and returns false.
				return result;
			}
		}
		// Reached with false when the intent has no data URI.
		return result;
	}
}
