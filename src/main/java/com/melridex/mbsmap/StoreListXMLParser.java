package com.melridex.mbsmap;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads a mall's store list: &lt;stores&gt;&lt;store id nm alias frno rno logo type grp/&gt;...&lt;/stores&gt;.
 */
public class StoreListXMLParser {
	/** The type that stands for every store. */
	public static final String TYPE_ALL = "全部";

	private final ArrayList<MBSStoreItemInfo> mStores = new ArrayList<MBSStoreItemInfo>();
	private final ArrayList<String> mTypes = new ArrayList<String>();
	private final ArrayList<MBSGroupedItem> mGroups = new ArrayList<MBSGroupedItem>();
	private boolean mIsMelriDex = false;

	/** true puts TYPE_ALL first in the type list. */
	public void setIsMelriDex(boolean isMelriDex) {
		mIsMelriDex = isMelriDex;
	}

	/** Reads the stores of doc, after the ones read before unless clear; false when doc holds no store list. */
	public boolean parseStore(Document doc, boolean clear) {
		Element root = doc == null ? null : doc.getDocumentElement();
		if (root == null || !"stores".equals(root.getTagName())) {
			return false;
		}
		if (clear) {
			mStores.clear();
			mTypes.clear();
			mGroups.clear();
		}
		NodeList nodes = root.getElementsByTagName("store");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element e = (Element) nodes.item(i);
			MBSStoreItemInfo store = new MBSStoreItemInfo();
			store.mId = e.getAttribute("id");
			store.mNm = e.getAttribute("nm");
			store.mAlias = e.getAttribute("alias");
			store.mFrno = e.getAttribute("frno");
			store.mRno = e.getAttribute("rno");
			store.mLogo = e.getAttribute("logo");
			store.mType = e.getAttribute("type");
			store.mGroup = e.getAttribute("grp");
			if (mTypes.indexOf(store.mType) < 0) {
				mTypes.add(store.mType);
			}
			if (mGroups.isEmpty() || !mGroups.get(mGroups.size() - 1).mLabel.equals(store.mGroup)) {
				mGroups.add(new MBSGroupedItem(store.mGroup, mStores.size()));
			}
			mStores.add(store);
		}
		return true;
	}

	public ArrayList<String> getStoreType() {
		ArrayList<String> types = new ArrayList<String>();
		if (mIsMelriDex) {
			types.add(TYPE_ALL);
		}
		types.addAll(mTypes);
		return types;
	}

	/** A new list of the stores of type (all of them for TYPE_ALL). */
	public ArrayList<MBSStoreItemInfo> getStoreListByType(String type) {
		ArrayList<MBSStoreItemInfo> list = new ArrayList<MBSStoreItemInfo>();
		for (MBSStoreItemInfo store : mStores) {
			if (TYPE_ALL.equals(type) || store.mType.equals(type)) {
				list.add(store);
			}
		}
		return list;
	}

	public ArrayList<MBSStoreItemInfo> getStoreList() {
		return new ArrayList<MBSStoreItemInfo>(mStores);
	}

	/** Labels of consecutive runs of stores of one group, in list order. */
	public ArrayList<MBSGroupedItem> getGroupedLabels() {
		return mGroups;
	}
}
