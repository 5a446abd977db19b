/*
 * Detection also does setup. isKonkaSystem, which isMarvellSystem also reaches, stores a new
 * per-SIM telephony wrapper in a static field when the dual-SIM property reads "true".
 * getTelManager returns that field and ignores its argument, so it stays null until detection
 * succeeds. setContext must run before detection, because the wrapper is built from the stored
 * context.
 */
package com.bridevex.baselib.os.marvell;

import android.content.Context;
import android.os.Build;

import com.bridevex.baselib.os.SystemProperties;
import com.bridevex.baselib.os.TelephonyManagerExpand;
import com.bridevex.baselib.os.marvell.konka.TelephonyManagerKonka;

import java.io.IOException;

public class MarvellSystem {
	private static TelephonyManagerExpand mTelephonyManager;
	private static Context mContext;

	public static boolean isMarvellSystem() {
		return isKonkaSystem();
	}

	public static void setContext(Context context) {
		MarvellSystem.mContext = context;
	}
	
	public static TelephonyManagerExpand getTelManager(Context context) {
		return mTelephonyManager;
	}
	

	public static boolean isKonkaSystem() {
		// A null manufacturer does not rule the device out; only a different name does, and that
		// comparison is case-sensitive.
		if (Build.MANUFACTURER != null) {
			if (!Build.MANUFACTURER.equals("KONKA")) {
				return false;
			}
		}

		if (android.os.Build.VERSION.SDK_INT >= 19) {
			;
		} else {
			return false;
		}

		String value = "";

		try {
			value = SystemProperties.getProperty("ro.cmd.DUAL_SIMCARD");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if (value.equals("true")) {
			mTelephonyManager = new TelephonyManagerKonka(mContext);
		}

		return value.equals("true");
	}
}
