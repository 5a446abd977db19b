package com.melridex.amap;

import com.melridex.mbsmap.MBSConnection;
import com.melridex.mbsmap.MBSConnectionAsycCallbackListener;
import com.melridex.mbsmap.MBSMallItemInfo;
import com.melridex.mbsmap.MBSOperations;
import com.melridex.mbsmap.MallListDataUpdatedCallback;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The mall lists of cities: &lt;malls city&gt;&lt;mall id nm logo lat lng addr/&gt;...&lt;/malls&gt;, fetched
 * through the response cache. Listeners hear of every list that arrives.
 */
public final class MallListConnectionManager {
	private static final HashMap<String, ArrayList<MBSMallItemInfo>> sMalls = new HashMap<String, ArrayList<MBSMallItemInfo>>();
	private static final ArrayList<MallListDataUpdatedCallback> sListeners = new ArrayList<MallListDataUpdatedCallback>();

	private static final MBSConnectionAsycCallbackListener sCallback = new MBSConnectionAsycCallbackListener() {
		@Override
		public void onSuccess(Document doc, String cityCode) {
			Element root = doc == null ? null : doc.getDocumentElement();
			if (root == null || !"malls".equals(root.getTagName())) {
				onFailure(cityCode);
				return;
			}
			ArrayList<MBSMallItemInfo> malls = new ArrayList<MBSMallItemInfo>();
			NodeList nodes = root.getElementsByTagName("mall");
			for (int i = 0; i < nodes.getLength(); i++) {
				Element e = (Element) nodes.item(i);
				MBSMallItemInfo mall = new MBSMallItemInfo();
				mall.mId = e.getAttribute("id");
				mall.mNm = e.getAttribute("nm");
				mall.mLogo = e.getAttribute("logo");
				mall.mLat = e.getAttribute("lat");
				mall.mLng = e.getAttribute("lng");
				mall.mAddr = e.getAttribute("addr");
				malls.add(mall);
			}
			sMalls.put(cityCode, malls);
			for (MallListDataUpdatedCallback l : new ArrayList<MallListDataUpdatedCallback>(sListeners)) {
				l.onMallListDataUpdateSuccess(cityCode);
			}
		}

		@Override
		public void onFailure(String cityCode) {
			for (MallListDataUpdatedCallback l : new ArrayList<MallListDataUpdatedCallback>(sListeners)) {
				l.onMallListDataUpdateFailure(cityCode);
			}
		}

		@Override
		public void onSuccess(InputStream ins, String tag) {
		}

		@Override
		public void onSuccess(String tag) {
		}

		@Override
		public void onSuccess(String result, String tag) {
		}
	};

	/** With replace, a listener of the same class tag is dropped first. */
	public static void addToMallListeners(MallListDataUpdatedCallback listener, boolean replace) {
		for (int i = sListeners.size() - 1; replace && i >= 0; i--) {
			if (sListeners.get(i).getClassTag() == listener.getClassTag()) {
				sListeners.remove(i);
			}
		}
		if (!sListeners.contains(listener)) {
			sListeners.add(listener);
		}
	}

	public static void removeFromMallListeners(MallListDataUpdatedCallback listener) {
		sListeners.remove(listener);
	}

	/**
	 * Asks for the city's list (from the cache while it is fresh); the listeners hear when it is
	 * there. true when a list of the city is already at hand.
	 */
	public static boolean prepareData(String cityCode) {
		MBSConnection conn = new MBSConnection(sCallback);
		conn.setTag(cityCode);
		conn.setCacheTimeOut(86400);
		conn.setPageFileName(cityCode);
		conn.asyncGet(MBSOperations.getMallListUrl(cityCode));
		return sMalls.containsKey(cityCode);
	}

	/** A copy of the city's list, null when it has not arrived. The order is the server's. */
	public static ArrayList<MBSMallItemInfo> getMallListClone(String cityCode, int sortType) {
		ArrayList<MBSMallItemInfo> malls = sMalls.get(cityCode);
		return malls == null ? null : new ArrayList<MBSMallItemInfo>(malls);
	}
}
