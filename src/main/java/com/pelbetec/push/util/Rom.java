package com.pelbetec.push.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * Tells the ROM family, which decides the push channel, and the device id the push server knows.
 */
public class Rom {
    public static final String ROM_EMUI = "EMUI";
    public static final String ROM_MIUI = "MIUI";
    public static final String ROM_OPPO = "OPPO";
    public static final String ROM_VIVO = "VIVO";
    public static final String ROM_FLYME = "FLYME";

    public static boolean isEmui() {
        return ROM_EMUI.equals(getRomType());
    }

    public static boolean isMiui() {
        return ROM_MIUI.equals(getRomType());
    }

    public static boolean isOppo() {
        return ROM_OPPO.equals(getRomType());
    }

    public static boolean isVivo() {
        return ROM_VIVO.equals(getRomType());
    }

    public static boolean isFlyme() {
        return ROM_FLYME.equals(getRomType());
    }

    /**
     * One of the ROM_ names, or the manufacturer for any other ROM.
     */
    public static String getRomType() {
        String maker = String.valueOf(Build.MANUFACTURER).toLowerCase(Locale.US);
        if (maker.contains("huawei") || maker.contains("honor")) {
            return ROM_EMUI;
        } else if (maker.contains("xiaomi")) {
            return ROM_MIUI;
        } else if (maker.contains("oppo")) {
            return ROM_OPPO;
        } else if (maker.contains("vivo")) {
            return ROM_VIVO;
        } else if (maker.contains("meizu") || String.valueOf(Build.DISPLAY).toLowerCase(Locale.US).contains("flyme")) {
            return ROM_FLYME;
        }
        return Build.MANUFACTURER;
    }

    /**
     * The IMEI, or the Android id where the IMEI can't be read.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm == null ? null : tm.getDeviceId();
        } catch (SecurityException e) {
            imei = null;
        }
        if (imei == null || imei.length() == 0) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return imei;
    }

    /**
     * The key under which the push server keeps this device's messages.
     */
    public static String getPushKey(Context context) {
        return getImei(context);
    }
}
