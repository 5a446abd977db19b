/*
 * Builds a StoreDetailInfo from the attributes of a store root element; getStoreInfo gives the
 * last one parsed successfully.
 */
package com.melridex.mbsmap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Reads one store's details: &lt;store id nm logo pos tel malladdr brief/&gt;.
 */
public class StoreDetailParser {
	private StoreDetailInfo mInfo;

	public boolean parse(Document doc) {
		Element e = doc == null ? null : doc.getDocumentElement();
		// A missing document, another root tag or an empty id fails, and any earlier result stays
		// in place.
		if (e == null || !"store".equals(e.getTagName()) || e.getAttribute("id").length() == 0) {
			return false;
		}
		mInfo = new StoreDetailInfo();
		mInfo.mId = e.getAttribute("id");
		mInfo.mBrandNm = e.getAttribute("nm");
		mInfo.mLogo = e.getAttribute("logo");
		mInfo.mPos = e.getAttribute("pos");
		mInfo.mTel = e.getAttribute("tel");
		mInfo.mMallAddr = e.getAttribute("malladdr");
		mInfo.mBrandBrief = e.getAttribute("brief");
		return true;
	}

	public StoreDetailInfo getStoreInfo() {
		return mInfo;
	}
}
