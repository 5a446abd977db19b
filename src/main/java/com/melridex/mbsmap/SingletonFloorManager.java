/*
 * Keeps the floor lists of malls in a map keyed by mall id and tells registered listeners when a
 * list arrives or fails. initData makes a mall current and, if its list is missing, starts a
 * request for it. onSuccess parses the reply into FloorInfo objects, stores them and notifies the
 * listeners. setCityCode must come first, since the request URL and cache file name use the city
 * code.
 */
package com.melridex.mbsmap;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The floor lists of malls, fetched once per mall:
 * &lt;floors mall&gt;&lt;floor id no nm brief cx cy&gt;&lt;logo&gt;file&lt;/logo&gt;...&lt;/floor&gt;&lt;/floors&gt;.
 * The current mall's list is the one getFloorList gives.
 */
public final class SingletonFloorManager implements MBSConnectionAsycCallbackListener {
	private static final SingletonFloorManager instance = new SingletonFloorManager();

	/**
	 * initData never replaces a stored list and returns true at once for any mall found here.
	 */
	private final HashMap<String, ArrayList<FloorInfo>> mFloors = new HashMap<String, ArrayList<FloorInfo>>();
	private final ArrayList<FloorDataUpdatedCallback> mListeners = new ArrayList<FloorDataUpdatedCallback>();
	private String mCityCode;
	private String mMallId;

	public static SingletonFloorManager getInstance() {
		return instance;
	}

	public void setCityCode(String cityCode) {
		mCityCode = cityCode;
	}

	String getCityCode() {
		return mCityCode;
	}

	public void setMallid(String mallId) {
		mMallId = mallId;
	}

	public void addToFloorDataListeners(FloorDataUpdatedCallback listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void removeFromDataListeners(FloorDataUpdatedCallback listener) {
		mListeners.remove(listener);
	}

	/** true when the mall's floors are at hand; otherwise asks for them and tells the listeners later. */
	public boolean initData(String mallId) {
		if (mallId == null) {
			return false;
		}
		// The mall becomes current before its data is in, so getFloorList returns null until
		// onSuccess stores the list.
		mMallId = mallId;
		if (mFloors.containsKey(mallId)) {
			return true;
		}
		// The request is tagged with the mall id, and onSuccess stores the parsed list under the
		// id it receives. The cache time-out is 86400, and the cache file is named city/mall.
		MBSConnection conn = new MBSConnection(this);
		conn.setTag(mallId);
		conn.setCacheTimeOut(86400);
		conn.setPageFileName(mCityCode + "/" + mallId);
		conn.asyncGet(MBSOperations.getFloorListUrl(mCityCode, mallId));
		return false;
	}

	/** The current mall's floors, null until they arrived. */
	public ArrayList<FloorInfo> getFloorList() {
		return mFloors.get(mMallId);
	}

	/** The index'th logo of the current mall, counted four per floor; null when there is none. */
	String getFloorLogo(int index) {
		ArrayList<FloorInfo> floors = getFloorList();
		// Example: index 9 reads floor 9 / 4 = 2 and that floor's logo 9 % 4 = 1; a floor with
		// fewer logos gives null.
		if (floors == null || index / 4 >= floors.size()) {
			return null;
		}
		ArrayList<String> logos = floors.get(index / 4).mLogos;
		return index % 4 < logos.size() ? logos.get(index % 4) : null;
	}

	@Override
	public void onSuccess(Document doc, String mallId) {
		Element root = doc == null ? null : doc.getDocumentElement();
		NodeList nodes = root == null ? null : root.getElementsByTagName("floor");
		// A reply without any floor element counts as a failure, so an empty list is never stored.
		if (nodes == null || nodes.getLength() == 0) {
			onFailure(mallId);
			return;
		}
		ArrayList<FloorInfo> floors = new ArrayList<FloorInfo>();
		for (int i = 0; i < nodes.getLength(); i++) {
			Element e = (Element) nodes.item(i);
			FloorInfo floor = new FloorInfo();
			floor.mId = e.getAttribute("id");
			floor.mNo = e.getAttribute("no");
			floor.mNm = e.getAttribute("nm");
			floor.mBrief = e.getAttribute("brief");
			floor.mCX = e.getAttribute("cx");
			floor.mCY = e.getAttribute("cy");
			NodeList logos = e.getElementsByTagName("logo");
			for (int j = 0; j < logos.getLength(); j++) {
				// Whitespace around each logo element's text is trimmed off the file name.
				floor.mLogos.add(logos.item(j).getTextContent().trim());
			}
			floors.add(floor);
		}
		mFloors.put(mallId, floors);
		// Listeners are called over a copy, so one may add or remove listeners while being told.
		for (FloorDataUpdatedCallback l : new ArrayList<FloorDataUpdatedCallback>(mListeners)) {
			l.onFloorDataUpdateSucess(mallId);
		}
	}

	@Override
	public void onFailure(String mallId) {
		for (FloorDataUpdatedCallback l : new ArrayList<FloorDataUpdatedCallback>(mListeners)) {
			l.onFloorDataUpdateFailure(mallId);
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
}
