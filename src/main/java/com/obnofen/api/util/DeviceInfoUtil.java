package com.obnofen.api.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.obnofen.api.bean.DeviceInfo;

/**
 * Reads the device identity; ids the app may not read stay empty.
 */
public class DeviceInfoUtil {

	public static DeviceInfo getDeviceInfo(Context context) {
		DeviceInfo info = new DeviceInfo();
		info.setOs("Android " + Build.VERSION.RELEASE + "; " + Build.MODEL);
		info.setVersion(Build.VERSION.SDK_INT);
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			try {
				info.setIMEI(tm.getDeviceId());
				info.setIMSI(tm.getSubscriberId());
			} catch (SecurityException e) {
				// no phone-state permission: ids stay empty
			}
		}
		return info;
	}
}
