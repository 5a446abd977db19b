/*
 * Detects HTC devices running Lollipop or later, checks them for dual-SIM support and the state of
 * a radio system property, and supplies the Lollipop telephony wrapper used for them.
 */
package com.bridevex.baselib.os.htc;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bridevex.baselib.os.SystemProperties;
import com.bridevex.baselib.os.TelephonyManagerExpand;
import com.bridevex.baselib.os.mtk.TelephonyManagerLoliLop;
import com.bridevex.baselib.reflect.ReflectException;
import com.bridevex.baselib.reflect.ReflectHelper;

import java.io.IOException;

public class HTCSystem {
	public final static String SPECIFIED_SLOTID = "slot";
	/**
	 * 根据系统属性persist.radio.nel判断htc手机是否处于RRM模式</br>
	 * 属性为空、"0"或"3"时返回false
	 * */
	public static boolean isRRMMode() throws InterruptedException{
		boolean result = false;
		String sysMode = null;
		try {
			// An IOException from running getprop leaves the result false, while
			// InterruptedException passes up to the caller.
			sysMode = SystemProperties.getProperty("persist.radio.nel");
			if( !TextUtils.isEmpty(sysMode) && !sysMode.equals("0") && !sysMode.equals("3")  ){
				result = true;
			}
		} catch (IOException e) {
		}
		return result;	
	}
	
	public static boolean isHTCSystem() {
		if (!Build.MANUFACTURER.equals("HTC")) {
			return false;
		}
		// The manufacturer match is exact and case-sensitive, and API level 21 or higher is also
		// required.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	/**
	 * Skips the device checks and always returns a new TelephonyManagerLoliLop for the given
	 * context.
	 */
	public static TelephonyManagerExpand getTelManager(Context context) {
		return new TelephonyManagerLoliLop(context);
	}
	
	/**
	 * 使用反射方法判断htc 是否支持2卡2待
	 * @return
	 */
	public static boolean isHTCMultiSystem(TelephonyManager telephonyManager) {
		if (!isHTCSystem()) {
			return false;
		} else {
			boolean useGemini = false;
			try {
				// Reads the hidden mtkGeminiSupport field of the TelephonyManager by reflection.
				// On ReflectException it prints the stack trace and returns false.
				useGemini = (boolean) ReflectHelper.getFieldValue(telephonyManager
						, "mtkGeminiSupport", true);
			} catch (ReflectException e) {
				e.printStackTrace();
			}
			return useGemini;
		}
	}
}
