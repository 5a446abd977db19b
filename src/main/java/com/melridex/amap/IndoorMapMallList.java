package com.melridex.amap;

import com.melridex.mbsmap.MBSMallItemInfo;
import com.melridex.mbsmap.MallListDataUpdatedCallback;

import java.util.ArrayList;

/**
 * The mall lists for the map's indoor-map markers.
 */
public final class IndoorMapMallList {
	private static final IndoorMapMallList instance = new IndoorMapMallList();

	public static IndoorMapMallList getInstance() {
		return instance;
	}

	public void setCallbackListener(MallListDataUpdatedCallback listener) {
		MallListConnectionManager.addToMallListeners(listener, true);
	}

	public void removeCallbackListener(MallListDataUpdatedCallback listener) {
		MallListConnectionManager.removeFromMallListeners(listener);
	}

	/** The city's malls; when not at hand yet, they are asked for and the listener hears later. */
	public ArrayList<MBSMallItemInfo> getCityMallList(String cityCode) {
		ArrayList<MBSMallItemInfo> malls = MallListConnectionManager.getMallListClone(cityCode, 0);
		if (malls == null) {
			MallListConnectionManager.prepareData(cityCode);
		}
		return malls;
	}
}
