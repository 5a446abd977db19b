/*
 * Creates one UserInfo per process through a lazily built singleton and keeps its identifiers
 * current. init must be given a DbContext before the first instance() call, because construction
 * reads the context from it and throws otherwise. With READ_PHONE_STATE granted, identifiers come
 * from the Android ID on API 29 and up, from the system TelephonyManager when MultiSimCardSupport
 * reports no SIM id set, and from TelephonyManagerEx otherwise. Empty results become fixed
 * placeholders. Tokens are written to TokenDb and to the UserInfo, and reads come from the
 * UserInfo.
 */
package com.bridevex.birdmap.userinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jalnovio.permissionchecker.PermissionChecker;
import com.bridevex.baselib.db.DbContext;
import com.bridevex.baselib.os.MultiSimCardSupport;
import com.bridevex.baselib.os.TelephonyManagerEx;
import com.bridevex.birdmap.login.dataset.TokenDb;
import com.bridevex.birdmap.login.dataset.TokenFrom;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserInfoManager {
    private static final String LOG_TAG = UserInfoManager.class.getSimpleName();
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
    /**
     * Placeholders stored when permission is missing or a lookup returns null or empty, so the
     * stored identifiers are never empty.
     */
    private static final String DEFAULT_IMSI = "null_imsi";
    private static final String DEFAULT_IMEI = "null_imei";
    /**
     * An empty array used only as the monitor for the singleton creation.
     */
    private static final byte[] lock = new byte[0];
    private static DbContext dbContext;
    /**
     * Volatile, so the double-checked read in instance() sees a fully built object.
     */
    private static volatile UserInfoManager instance;
    private UserInfo mUserInfo;
    TokenDb mTokenDb; /*此对象作为成员变量，请注意内存泄露*/
    private TelephonyManagerEx mTelMgr;
    private PackageInfo mPackageInfo;

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from building two instances.
     */
    public static UserInfoManager instance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new UserInfoManager();
                }
            }
        }

        return instance;
    }

    /**
     * Calling this after the singleton exists does not rebuild the UserInfo; only later
     * isUserInfoChanged calls use the new context.
     */
    public static void init(DbContext dbContext) {
        UserInfoManager.dbContext = dbContext;
    }

    private UserInfoManager() {
        initInner();
    }

    private void initInner() {
        if (dbContext == null) {
            throw new NullPointerException("dbContext can not be null, please call init method first");
        }

        final PackageManager pm = dbContext.getContext().getPackageManager();
        final String packageName = dbContext.getContext().getPackageName();
        try {
            mPackageInfo = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("NameNotFoundException, packageName=" + packageName);
        }

        mTokenDb = TokenDb.newInstance();
        mTelMgr = TelephonyManagerEx.instance();
        String imsi = DEFAULT_IMSI;
        String imei = DEFAULT_IMEI;
        // Without the permission the placeholders are kept.
        if (PermissionChecker.getPermissionState(dbContext.getContext(), android.Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            // Android 10+ no longer exposes IMSI/IMEI, so the Android ID stands in for both
            if(Build.VERSION.SDK_INT >= 29){
                imsi = Settings.System.getString(dbContext.getContext().getContentResolver(), Settings.System.ANDROID_ID);
                imei = Settings.System.getString(dbContext.getContext().getContentResolver(), Settings.System.ANDROID_ID);
            } else if (MultiSimCardSupport.instance().isSimIDUnset()) {
                TelephonyManager telephonyManager = (TelephonyManager) dbContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                imsi = telephonyManager.getSubscriberId();
                imei = telephonyManager.getDeviceId();
            } else {
                imsi = mTelMgr.getSubscriberId();
                imei = mTelMgr.getDeviceId();
            }
        }
        // TextUtils.isEmpty covers both null and "", so either becomes the placeholder.
        imsi = TextUtils.isEmpty(imsi) ? DEFAULT_IMSI : imsi;
        imei = TextUtils.isEmpty(imei) ? DEFAULT_IMEI : imei;
        String softVersion = mPackageInfo.versionName;

        UserInfo userInfo = new UserInfo(dbContext.getContext());
        userInfo.setImsi(imsi);
        userInfo.setImei(imei);
        userInfo.setSoftVersion(softVersion);
        mUserInfo = userInfo;
    }

    /**
     * Stores "" with TokenFrom.NOTSET, so getToken returns "" afterwards, not null.
     */
    public void clearToken() {
        setToken("", TokenFrom.NOTSET);
    }

    /**
     * The database is written first; if insertToken throws, the in-memory token keeps its old
     * value.
     */
    public void setToken(String token, TokenFrom tokenFrom) {
        mTokenDb.insertToken(token, tokenFrom);
        mUserInfo.setToken(token);
    }

    /**
     * Null until setToken or clearToken has been called.
     */
    public String getToken() {
        return mUserInfo.getToken();
    }

    /**
     * Repeats the same lookup as initInner and compares the result with the stored values; on any
     * difference it overwrites all three. For example, when the permission is granted after
     * startup, "null_imei" becomes the real ID and the result is true. The software version is
     * read from the same PackageInfo used at construction, so only the identifiers can differ
     * within one process.
     */
    private boolean isUserInfoChanged() {
        boolean changed = false;
        String newImsi = "";
        String oldImsi = mUserInfo.getImsi();
        String newImei = "";
        String oldImei = mUserInfo.getImei();
        if (PermissionChecker.getPermissionState(dbContext.getContext(), android.Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            if(Build.VERSION.SDK_INT >= 29){
                newImsi = Settings.System.getString(dbContext.getContext().getContentResolver(), Settings.System.ANDROID_ID);
                newImei = Settings.System.getString(dbContext.getContext().getContentResolver(), Settings.System.ANDROID_ID);
            } else if (MultiSimCardSupport.instance().isSimIDUnset()) {
                TelephonyManager telephonyManager = (TelephonyManager) dbContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                newImsi = telephonyManager.getSubscriberId();
                newImei = telephonyManager.getDeviceId();
            } else {
                newImsi = mTelMgr.getSubscriberId();
                newImei = mTelMgr.getDeviceId();
            }

        }
        newImsi = TextUtils.isEmpty(newImsi) ? DEFAULT_IMSI : newImsi;
        newImei = TextUtils.isEmpty(newImei) ? DEFAULT_IMEI : newImei;

        String newSoftVersion = mPackageInfo.versionName;
        String oldSoftVersion = mUserInfo.getSoftVersion();
        if (!TextUtils.equals(newImsi, oldImsi)
                || !TextUtils.equals(newImei, oldImei)
                || !TextUtils.equals(newSoftVersion, oldSoftVersion)) {
            changed = true;
            logger.debug("userInfo changed or create " + "newImsi=" + newImsi + ";oldImsi=" + oldImsi
                    + ";newImei=" + newImei + ";oldImei=" + oldImei + ";newSoftVersion=" + newSoftVersion
                    + ";oldSoftVersion=" + oldSoftVersion);
            mUserInfo.setImsi(newImsi);
            mUserInfo.setImei(newImei);
            mUserInfo.setSoftVersion(newSoftVersion);
        }
        return changed;
    }

    /**
     * Refreshes the device identifiers and version before returning the user info.
     */
    public UserInfo getUserInfo() {
        // The boolean result is ignored; the call is made only for its update of mUserInfo.
        isUserInfoChanged();
        return mUserInfo;
    }
}
