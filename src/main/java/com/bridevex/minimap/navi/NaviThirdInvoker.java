/*
 * Finds out whether the app was started by another app to navigate somewhere and, if so, extracts
 * the destination. invoke checks two sources in turn: a POI from ThirdInvokeRuler, or an intent
 * with the custom action whose data is a "navi:" string of comma-separated fields. It returns one
 * of the three result codes, and getEndPoint and getStrategy expose what it parsed.
 */
package com.bridevex.minimap.navi;

import android.content.Intent;
import android.net.Uri;

import com.autonavi.minimap.map.CDPoint;
import com.obnofen.api.maps.model.LatLng;
import com.bridevex.birdmap.thirdinvoke.ThirdInvokeRuler;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.net.NetworkParam;
import com.bridevex.minimap.stackmanager.BaseActivity;
import com.bridevex.minimap.util.VirtualEarthProjection;

import java.util.StringTokenizer;

public class NaviThirdInvoker {

	public static final int RESULT_CODE_NONE = 0;// 没有发生第三方调用
	public static final int RESULT_CODE_YES = 1;// 发生了第三方调用，且目的地已经设置
	public static final int RESULT_CODE_NO = 2;// 发生了第三方调用，但目的地未设置

	private LatLng mEndPoint;
	private int mStrategy;

	public LatLng getEndPoint() {
		return mEndPoint;
	}

	public int getStrategy() {
		return mStrategy;
	}

	/**
	 * Returns RESULT_CODE_NONE when neither source applies. The end point is updated only on the
	 * paths that return RESULT_CODE_YES.
	 */
	public int invoke(BaseActivity context, Intent mIntent) {

		String strData;
		ThirdInvokeRuler ruler = new ThirdInvokeRuler(context);
		if (ruler.isThirdInvoke()) {

			POI poi = ruler.pauseInvoke();
			// An x or y of 0 counts as no destination.
			if (null == poi || 0 == poi.getX() || 0 == poi.getY()) {
				return RESULT_CODE_NO;
			}

			CDPoint cdPnt = VirtualEarthProjection.PixelsToLatLong(poi.getX(),
					poi.getY(), 20);

			// The projection's y becomes the latitude and its x the longitude.
			mEndPoint = new LatLng(cdPnt.y, cdPnt.x);

			return RESULT_CODE_YES;
		} else if (mIntent.getAction() != null
				&& mIntent.getAction().equals("com.bridevex.jalnovio.ACTION")) {

			strData = mIntent.getDataString();
			if (strData == null) {
				return RESULT_CODE_NO;
			}

			Uri uri = Uri.parse(strData);
			String strScheme = uri.getScheme();
			if ("navi".equals(strScheme)) {

				StringTokenizer token = null;
				// Drops the 5 characters of "navi:" and splits the rest into fields in order: lat,
				// lng, flag, strategy and a value handed to NetworkParam.setSa. For example,
				// "navi:39.9,116.4,1,0" gives lat 39.9, lng 116.4, flag 1 and strategy 0.
				String strSrc = strData.substring(5);
				token = new StringTokenizer(strSrc, ",");

				double pdlat = 0;
				double pdlng = 0;

				boolean bPosDst = false;
				int nIndex = 0;
				while (token.hasMoreTokens()) {
					try {
						String strValue = token.nextToken();
						if (nIndex == 0) {
							pdlat = Double.parseDouble(strValue);
						} else if (nIndex == 1) {
							pdlng = Double.parseDouble(strValue);
						} else if (nIndex == 2) {
							int nFlag = Integer.parseInt(strValue);
							if (nFlag == 1) {
								bPosDst = true;
							}
						} else if (nIndex == 3) {
							// The strategy is stored as soon as it is parsed, even if the
							// coordinates are later rejected.
							mStrategy = Integer.parseInt(strValue);
						} else if (nIndex == 4) {
							new NetworkParam(context).setSa(strValue);
						}
					} catch (Exception e) {
					}
					// A token that fails to parse still advances nIndex, so each field keeps
					// its slot.
					nIndex++;
				}
				// Either coordinate being 0, whether unparsed or literally zero, makes the result
				// RESULT_CODE_NO.
				if (pdlat != 0 && pdlng != 0) {

					if (bPosDst) {
						mEndPoint = new LatLng(pdlat, pdlng);
					} else {
						mEndPoint = new LatLng(pdlat, pdlng);
					}

					return RESULT_CODE_YES;
				}
				return RESULT_CODE_NO;
			}
			return RESULT_CODE_NO;
		}
		return RESULT_CODE_NONE;
	}
}
