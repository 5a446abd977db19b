/*
 * Decides whether the device is a dual-SIM model from the vendor named in Build.MANUFACTURER, and
 * hands out shared SMS and telephony helpers chosen by API level. isSamsungMultiSimSystem checks
 * the manufacturer first. Below API level 21 it reads the baseband property and asks the internal
 * MultiSimManager for its slot count. At 21 and above it asks the vendor MultiSimManager directly.
 * getDefaultSmsManager and getDefaultTelManager each build their object on first use, pick the
 * pre-21 or level-21 implementation at that moment, and keep it in a static field that later calls
 * reuse.
 */
package com.bridevex.baselib.os.samsung;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bridevex.baselib.os.MultiSimCardSupport;
import com.bridevex.baselib.os.SmsManagerExpand;
import com.bridevex.baselib.os.SystemProperties;
import com.bridevex.baselib.os.TelephonyManagerExpand;
import com.bridevex.baselib.reflect.ReflectHelper;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SamsungSystem {

    private static final String LOG_TAG = MultiSimCardSupport.class
            .getSimpleName();
    private static final Logger logger = LoggerFactory
            .getLogger(LOG_TAG);
    static SmsManagerExpand mSmsManager;
    static TelephonyManagerExpand mTelmanager;
    /**
     * Read once when the class loads; every branch below compares it with 21.
     */
    static int currentapiVersion = android.os.Build.VERSION.SDK_INT;

    // system property holding the baseband platform name
    private static final String PLATFORM_KEY = "ro.baseband";
    public static final String EXTRA_SLOT_ID = "simSlot";
    public static final String EXTRA_FORCE_SLOT_ID = "com.android.phone.force.slot";
    public static final String SIM_ID_KEY = "simSlot";

    /**
     * Any other manufacturer returns false without touching reflection; for example, on API 23
     * with manufacturer "samsung", the result is whatever checkByfunction returns.
     */
    public static boolean isSamsungMultiSimSystem() {
        boolean result = false;
        if ("samsung".equals(android.os.Build.MANUFACTURER)) {
            logger.debug("SDK_INT = " + currentapiVersion);
            if (currentapiVersion < 21) {
                result = checkByStrings();
            } else {
                result = checkByfunction();
            }
        }
        return result;
    }

    /**
     * Calls the static no-argument getSimSlotCount on the vendor class by reflection. Any
     * exception while loading or calling it is logged, and the result stays false.
     */
    private static boolean checkByfunction() {
        boolean result = false;
        try {
            Class<?> logicalSlot = Class
                    .forName("com.samsung.android.telephony.MultiSimManager");
            if (logicalSlot != null) {
                int cardNum = (int) ReflectHelper.execMethod(
                        logicalSlot, "getSimSlotCount", false);

                // Counts are read as at least two: 1 gives false, while 2 or 3 give true.
                result = cardNum >= 2 ? true : false;

                if (result) {
                    logger.debug("com.samsung.android.telephony.MultiSimManager card double");
                } else {
                    logger.debug("com.samsung.android.telephony.MultiSimManager card single");
                }
            }

        } catch (Exception e) {
            logger.debug("com.samsung.android.telephony.MultiSimManager :: isMultiSimSlot");
            logger.debug(e.getMessage());
        }
        return result;
    }

    private static boolean checkByStrings() {
        boolean result = false;
        try {
            // A missing or empty property returns false early, so no reflection runs.
            String platform = SystemProperties.getProperty(PLATFORM_KEY);
            if (TextUtils.isEmpty(platform)) {
                return result;
            }
            // The value is upper-cased before comparing, so "msm" matches as well as "MSM".
            if ("MDM".equals(platform.toUpperCase(Locale.getDefault()))
                    || "MSM".equals(platform.toUpperCase(Locale.getDefault()))) {
                Class<?> logicalSlot = Class
                        .forName("com.android.internal.telephony.MultiSimManager");

                int cardNum = (int) ReflectHelper.execMethod(
                        logicalSlot, "getSimSlotCount", false);
                // On this path only exactly 2 counts: a count of 3 gives false here, though it
                // gives true in checkByfunction.
                result = cardNum == 2 ? true : false;
            }
        } catch (Exception e) {
            // The failure is printed and the result stays false.
            e.printStackTrace();
        }
        return result;
    }

    public static SmsManagerExpand getDefaultSmsManager() {
        // Built on the first call and cached in a static field, so every caller after that gets
        // the same instance.
        if (mSmsManager == null) {
            if(currentapiVersion < 21){
                mSmsManager = new SmsManagerSamsung();
            }else {
                mSmsManager = new SmsManagerSamsungL();
            }
        }
        return mSmsManager;
    }

    public static TelephonyManagerExpand getDefaultTelManager(Context context) {
        logger.debug("getDefaultTelManager samsung ");
        // Only the first call's context reaches a constructor; later calls return the cached
        // instance whatever context they pass.
        if (mTelmanager == null) {
            if(currentapiVersion < 21){
                logger.debug("getDefaultTelManager samsung TelephonyManagerSamsung ");
                mTelmanager = new TelephonyManagerSamsung(context);
            }else {
                logger.debug("getDefaultTelManager samsung TelephonyManagerSamsungLLLLLLLL ");
                mTelmanager = new TelephonyManagerSamsungL(context);
            }
        }
        return mTelmanager;
    }
}
