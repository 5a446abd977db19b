package com.obnofen.api.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The network around the device: connection type, visible cells and Wi-Fi access points.
 */
public class NetInfo {
	private String netType = "";
	private final List<CellItem> cellItems = new ArrayList<CellItem>();
	private final List<WifiItem> wifiItems = new ArrayList<WifiItem>();

	public String getNetType() {
		return netType;
	}

	public void setNetType(String netType) {
		this.netType = netType;
	}

	public List<CellItem> getCellItems() {
		return cellItems;
	}

	public void addCellItem(CellItem item) {
		if (item != null)
			cellItems.add(item);
	}

	public List<WifiItem> getWifiItems() {
		return wifiItems;
	}

	public void addWifiItem(WifiItem item) {
		if (item != null)
			wifiItems.add(item);
	}

	/**
	 * A cell tower: country and network codes, area, cell id, CDMA system id, signal in dBm.
	 */
	public static class CellItem {
		private int mcc;
		private int mnc;
		private int lac;
		private int cid;
		private int sid;
		private int rss;

		public int getMcc() {
			return mcc;
		}

		public void setMcc(int mcc) {
			this.mcc = mcc;
		}

		public int getMnc() {
			return mnc;
		}

		public void setMnc(int mnc) {
			this.mnc = mnc;
		}

		public int getLac() {
			return lac;
		}

		public void setLac(int lac) {
			this.lac = lac;
		}

		public int getCid() {
			return cid;
		}

		public void setCid(int cid) {
			this.cid = cid;
		}

		public int getSid() {
			return sid;
		}

		public void setSid(int sid) {
			this.sid = sid;
		}

		public int getRss() {
			return rss;
		}

		public void setRss(int rss) {
			this.rss = rss;
		}
	}

	/**
	 * A Wi-Fi access point: name (SSID), id (BSSID), signal in dBm.
	 */
	public static class WifiItem {
		private final String wlanName;
		private final String wlanId;
		private final int wlanRss;

		public WifiItem(String wlanName, String wlanId, int wlanRss) {
			this.wlanName = wlanName;
			this.wlanId = wlanId;
			this.wlanRss = wlanRss;
		}

		public String getWlanName() {
			return wlanName;
		}

		public String getWlanId() {
			return wlanId;
		}

		public int getWlanRss() {
			return wlanRss;
		}
	}
}
