package com.jalnovio.navi.codes;

/** Device and app values the engine sends with its requests; MapNaviImpl fills them at start. */
public final class NaviConfig {
	public static String imei = "";
	public static String mdn = "";
	public static String imsi = "";
	public static String userAgent = "jalnovio-navi";
	public static String appInfo = "";
	public static String model = android.os.Build.MODEL;
	public static String license = "";
	public static String hostIp = "127.0.0.1";
	public static String mac = "";
	public static String cxcc = "";
	public static String muid = "";
	public static String sdk = String.valueOf(android.os.Build.VERSION.SDK_INT);

	private NaviConfig() {
	}
}
