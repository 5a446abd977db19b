/*
 * Tests the manufacturer and API level, creates a new per-SIM telephony wrapper on each
 * getTelManager call, and reads a property through the hidden SystemProperties class to detect
 * multi-SIM support. The calls share no state.
 */
package com.bridevex.baselib.os.lenovo;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.bridevex.baselib.os.TelephonyManagerExpand;
import com.bridevex.baselib.reflect.ReflectHelper;

public class LenovoSystem {
	public static boolean isLenovoSystem() {
		// The manufacturer is lowercased before comparing, and a matching device below API 21 is
		// still rejected.
		if (!Build.MANUFACTURER.toLowerCase().equals("lenovo")) {
			return false;
		}
		if (android.os.Build.VERSION.SDK_INT < 21) {
			return false;
		}else {
			return true;
		}
	}
	
	public static TelephonyManagerExpand getTelManager(Context context) {
		return new TelephonyManagerLenovo(context);
	}
	
	/*
	 * Reads the system property "ro.mtk_gemini_support" through the hidden android.os.SystemProperties class.
	 */
	public static boolean isLenovoMultiSystem(TelephonyManager tm){
		boolean os = false;
		
		try {
			Class c = Class.forName("android.os.SystemProperties");
			String value = (String) ReflectHelper.execMethod(c, "get", new Class[]{String.class}, new Object[]{"ro.mtk_gemini_support"}, false);
			// Only the exact string "1" counts as support; any other value gives false.
			os = value.equals("1");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		return os;
	}
}
