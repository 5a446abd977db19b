package com.melridex.mbsmap;

import java.net.URLEncoder;

/**
 * The requests of the indoor map server. Request URLs are relative to the server URL (see
 * MBSConnection); logo base URLs are whole.
 */
public final class MBSOperations {

	public static String getCityListUrl() {
		return "citylist?";
	}

	public static String getMallListUrl(String cityCode) {
		return "malllist?city=" + enc(cityCode);
	}

	public static String getFloorListUrl(String cityCode, String mallId) {
		return "floorlist?city=" + enc(cityCode) + "&mall=" + enc(mallId);
	}

	public static String getShopListUrl(String cityCode, String mallId) {
		return "shoplist?city=" + enc(cityCode) + "&mall=" + enc(mallId);
	}

	/** The store list sorted by the group labels of the side bar. */
	public static String getGroupedStoreListUrl(String cityCode, String mallId) {
		return getShopListUrl(cityCode, mallId) + "&grouped=1";
	}

	public static String getStoreDetailUrl(String cityCode, String storeId) {
		return "storedetail?city=" + enc(cityCode) + "&id=" + enc(storeId);
	}

	/** type "store" or "mall"; item: name, tel, destroy, logo. */
	public static String getCorrectionUrl(String type, String id, String item, String change) {
		return "correct?type=" + type + "&id=" + enc(id) + "&item=" + enc(item) + (change == null ? "" : "&change=" + enc(change));
	}

	public static String getMallLogoBaseUrl() {
		return ServerConfigHolder.instance.getServerUrl() + "logo/mall";
	}

	public static String getBrandLogoBaseUrl() {
		return ServerConfigHolder.instance.getServerUrl() + "logo/brand";
	}

	private static String enc(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
