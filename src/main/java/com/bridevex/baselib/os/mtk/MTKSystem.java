/*
 * Classifies the device platform from system properties, the build manufacturer and the API level.
 * It also builds helpers for that platform: a per-SIM telephony wrapper, a call intent bound to
 * one SIM's phone account, and a multi-SIM support check. The methods are static and share only
 * the logger.
 */
package com.bridevex.baselib.os.mtk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bridevex.baselib.os.SystemProperties;
import com.bridevex.baselib.os.TelephonyManagerExpand;
import com.bridevex.baselib.reflect.ReflectException;
import com.bridevex.baselib.reflect.ReflectHelper;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MTKSystem {
	private static final String MTK_PLATFORM_KEY = "ro.mediatek.platform";
	public static final String EXTRA_FORCE_SLOT_ID = "com.android.phone.force.slot";
	private static final String MTK_GIONEE_PLATFORM_KEY = "ro.gn.platform.support";
	public static final String EXTRA_SLOT_ID = "com.android.phone.extra.slot";
	public static final String SIM_ID_KEY = "simId";
	
	private static final Logger mtkLogger = LoggerFactory.getLogger(MTKSystem.class);
	
	public static boolean isMTKSystem() throws InterruptedException {
		boolean isMTk = false;
		try {
			// A property counts when it starts with "MT" or "mt": for example "mt6580" passes,
			// while an empty or missing value fails.
			String platform = SystemProperties.getProperty(MTK_PLATFORM_KEY);
			mtkLogger.debug("check MTKSystem");
			if (!TextUtils.isEmpty(platform)
					&& (platform.startsWith("MT") || platform
							.startsWith("mt"))) {
				isMTk = true;

			}
			// The second property is read only when the first did not match, so the value logged
			// below is whichever property was read last.
			if (!isMTk) {
				platform = SystemProperties
						.getProperty(MTK_GIONEE_PLATFORM_KEY);
				mtkLogger.debug("check Gionee System");
				if (!TextUtils.isEmpty(platform)
						&& (platform.startsWith("MT") || platform
								.startsWith("mt"))) {
					isMTk = true;
				}
			}
			
			mtkLogger.debug("MTK_PLATFORM_KEY return :" + platform);
		} catch (IOException e) {
		}
		// An IOException skips the remaining checks and returns what was found so far, which is
		// false if the first read failed.
		return isMTk;
	}

	public static boolean isUnkownSystem(){
		return Build.MANUFACTURER.toLowerCase().equals("unknown");
	}
	
	public static boolean isLolilopSystem() {
		return Build.VERSION.SDK_INT >= 21;
	}
	
	public static TelephonyManagerExpand getLolilopTelManager(Context context) {
		return new TelephonyManagerLoliLop(context);
	}
	
	public static boolean isMeizuSystem() {
		// Locale.ENGLISH keeps the lowercasing independent of the device locale.
		return Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).equals("meizu");
	}
	
	public static boolean isPhlipsSystem() {
		return Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).equals("philips");
	}
	
	public static Intent getMeizuLolilopCallIntent(String number, Context context, int indexSim) throws ReflectException, ClassNotFoundException, NoSuchMethodException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		// FLAG_ACTIVITY_NEW_TASK lets the intent be started from a context that is not an
		// activity.
		Intent intentExt = new Intent("android.intent.action.CALL_PRIVILEGED", Uri.parse("tel:" + number));
		intentExt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The phone account handle pairs this connection service component with the subscription
		// id written as a string; that pairing selects the SIM used for the call.
		ComponentName cn = new ComponentName("com.android.services.telephony", "com.android.services.telephony.TelephonyConnectionService");
		Class subsciptionClass = Class.forName("android.telephony.SubscriptionManager");
		Class phoneAccountHandleClass = Class.forName("android.telecom.PhoneAccountHandle");
		
		Object objSub = ReflectHelper.execMethod(subsciptionClass, "from", new Class[]{Context.class}, new Object[] { context }, false);
		
		Parcelable handle = null;
		// Subscription ids are long[] up to API 21 and int[] afterwards
		if(Build.VERSION.SDK_INT <= 21) {
			// Only the first subscription id for the slot is used; an empty array would throw
			// ArrayIndexOutOfBoundsException.
			long[] eSub = (long[]) ReflectHelper.execMethod(objSub, "getSubId", new Class[]{int.class}, new Object[]{indexSim}, false);
			Constructor constructor = phoneAccountHandleClass.getDeclaredConstructor(ComponentName.class, String.class);
			handle = (Parcelable) constructor.newInstance(cn, String.valueOf(eSub[0]));
		}else{
			int[] eSub = (int[]) ReflectHelper.execMethod(objSub, "getSubId", new Class[]{int.class}, new Object[]{indexSim}, false);
			Constructor constructor = phoneAccountHandleClass.getDeclaredConstructor(ComponentName.class, String.class);
			handle = (Parcelable) constructor.newInstance(cn, String.valueOf(eSub[0]));
		}
		
		intentExt.putExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE", handle);
		
		return intentExt;
	}

	public static boolean isMtkGeminiSupport(TelephonyManager tm) {
		boolean geminiSupport = false;
		try {
			// The field is read first. isMultiSimEnabled is consulted only when the field is false
			// or its read throws ReflectException, and a failure there too leaves the result
			// false.
			geminiSupport = (Boolean) ReflectHelper.getFieldValue(tm,"mtkGeminiSupport", true);
		} catch (ReflectException e) {
			e.printStackTrace();
		}
		if(!geminiSupport) {
			try {
				geminiSupport = (Boolean) ReflectHelper.execMethod(tm, "isMultiSimEnabled", false);
			} catch (ReflectException e) {
				e.printStackTrace();
			}
		}
		
	    mtkLogger.debug("check isMtkGeminiSupport" + geminiSupport);
		return geminiSupport;
	}

}
