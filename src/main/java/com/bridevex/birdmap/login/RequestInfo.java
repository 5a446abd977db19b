/*
 * The constructor loads session id, end time, bind key and type, and the x-dp counter from
 * preferences. Each setter updates its field and writes the change with apply(). Synchronized
 * methods guard the fields for callers on several threads. The serial number lives only in memory.
 * The static context set by the latest constructor call also serves getCurrentNetworkType, which
 * returns null until an instance exists.
 */
package com.bridevex.birdmap.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bridevex.birdmap.userinfo.UserInfo;
import com.bridevex.birdmap.userinfo.UserInfoManager;

import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Session state of the MSP/AP requests: session id and its end time, the bound key and its type,
 * and the x-dp counter and serial number sent with each request. Kept in the "request_info"
 * preferences.
 */
public class RequestInfo {

    public enum BindType {
        free, billing
    }

    private static final String PREF_NAME = "request_info";
    /**
     * Overwritten by each new instance, with the application context preferred so the static field
     * holds the app-wide context rather than the caller's.
     */
    private static Context sContext;

    private final SharedPreferences mPrefs;
    private String mXSessionId;
    private long mXSessionEndtime;
    private String mBindKey;
    private BindType mBindType;
    private int mXDpCounter;
    /**
     * Neither loaded nor saved, so it starts at 0 for each new instance.
     */
    private long mXSerialnum;

    public RequestInfo(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mPrefs = sContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        mXSessionId = mPrefs.getString("session_id", null);
        mXSessionEndtime = mPrefs.getLong("session_endtime", 0);
        mBindKey = mPrefs.getString("bind_key", null);
        String type = mPrefs.getString("bind_type", null);
        // valueOf throws IllegalArgumentException if the stored name matches no constant.
        mBindType = type == null ? null : BindType.valueOf(type);
        mXDpCounter = mPrefs.getInt("dp_counter", 0);
    }

    /** "WIFI", "MOBILE" and so on, or null without a connected network. */
    public static String getCurrentNetworkType() {
        if (sContext == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return null;
        }
        return info.getTypeName();
    }

    /** "yyyyMMddHHmmss" or "yyyy-MM-dd HH:mm:ss" to milliseconds; 0 when it does not parse. */
    public static long convertStrTimeToLong(String time) {
        if (time == null) {
            return 0;
        }
        String t = time.trim();
        // A '-' after the first character selects the dashed pattern. Parsing uses the default
        // time zone, and text that matches neither pattern returns 0.
        String pattern = t.indexOf('-') > 0 ? "yyyy-MM-dd HH:mm:ss" : "yyyyMMddHHmmss";
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(t).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public synchronized String getXSessionId() {
        return mXSessionId;
    }

    public synchronized void setXSessionId(String sessionId) {
        mXSessionId = sessionId;
        mPrefs.edit().putString("session_id", sessionId).apply();
    }

    public synchronized void setXSessionEndtime(String endtime) {
        mXSessionEndtime = convertStrTimeToLong(endtime);
        mPrefs.edit().putLong("session_endtime", mXSessionEndtime).apply();
    }

    /** A session without a known end time counts as valid. */
    public synchronized boolean isSessionExpired() {
        // An end time of 0 (never set, cleared or unparseable) never expires.
        return mXSessionEndtime > 0 && System.currentTimeMillis() >= mXSessionEndtime;
    }

    public synchronized String getBindKey() {
        return mBindKey;
    }

    public synchronized BindType getBindType() {
        return mBindType;
    }

    public synchronized void setBindKey(String key, BindType type) {
        mBindKey = key;
        mBindType = type;
        // putString with null removes the key, so a null type is read back as null.
        mPrefs.edit().putString("bind_key", key).putString("bind_type", type == null ? null : type.name()).apply();
    }

    public synchronized void setXDpCounter(int counter) {
        mXDpCounter = counter;
        mPrefs.edit().putInt("dp_counter", counter).apply();
    }

    public synchronized int getNewXDpCounter() {
        // Increments, persists, then returns, so the first call after clear() returns 1.
        setXDpCounter(mXDpCounter + 1);
        return mXDpCounter;
    }

    /** MD5 of session id and counter, in hex. */
    public String createXDpTck(int counter) {
        try {
            // The session id is concatenated with the decimal counter; session "abc" with counter
            // 3 hashes "abc3", and a null id hashes as "null".
            byte[] d = MessageDigest.getInstance("MD5").digest((getXSessionId() + counter).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                // Masking gives 0..255, so each byte yields exactly two hex digits and 32 in all.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure yields "" rather than an exception.
            return "";
        }
    }

    public synchronized String getNewXSerialnumStr() {
        // Appends four digits after the current milliseconds: the counter is incremented, then
        // taken modulo 10000. Example: 41 becomes "0042", and 10000 wraps to "0000".
        return System.currentTimeMillis() + String.format("%04d", ++mXSerialnum % 10000);
    }

    public String getXDpImsi() {
        // Null when the manager, the user info or the value is missing.
        UserInfo info = UserInfoManager.instance() == null ? null : UserInfoManager.instance().getUserInfo();
        return info == null ? null : info.getImsi();
    }

    public String getXDpImei() {
        UserInfo info = UserInfoManager.instance() == null ? null : UserInfoManager.instance().getUserInfo();
        return info == null ? null : info.getImei();
    }

    /** Drops the session; the bound key stays. */
    public synchronized void clear() {
        // The serial number and bind key are kept, and the counter restarts from 0.
        mXSessionId = null;
        mXSessionEndtime = 0;
        mXDpCounter = 0;
        mPrefs.edit().remove("session_id").remove("session_endtime").remove("dp_counter").apply();
    }
}
