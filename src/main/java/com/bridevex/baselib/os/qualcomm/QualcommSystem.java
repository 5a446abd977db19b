/*
 * Detects whether the device belongs to the dual-SIM chipset family this package targets by
 * running a chain of per-manufacturer checks. Most checks first compare Build.MANUFACTURER, then
 * either read a system property or, on API 21 and above, ask a TelephonyManagerLoliLop whether
 * multi-SIM is enabled. isQualcommSystem runs the checks in a fixed order and keeps the outcome in
 * static state, and a passing check may also store a telephony helper in mTeleManger.
 * getTelManager and getSmsManager read that state, so mContext must be assigned and
 * isQualcommSystem called before them. The remaining helpers build ACTION_CALL intents that carry
 * a slot or subscription extra.
 */
package com.bridevex.baselib.os.qualcomm;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.bridevex.baselib.os.SmsManagerExpand;
import com.bridevex.baselib.os.SystemProperties;
import com.bridevex.baselib.os.TelephonyManagerExpand;
import com.bridevex.baselib.os.mtk.TelephonyManagerLoliLop;
import com.bridevex.baselib.reflect.ReflectHelper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QualcommSystem
{

    public static final String SIM_ID_KEY = "subscription";

    /**
     * Passed to every TelephonyManagerLoliLop the detectors create, so it has to be assigned
     * before isQualcommSystem runs.
     */
    public static Context mContext;

    /**
     * Result of the last isQualcommSystem call. It starts false, so getTelManager and
     * getSmsManager return null until detection has run and succeeded.
     */
    private static boolean mIsQualcommSystem = false;

    /**
     * Returned by getSmsManager when non-null; otherwise a new SmsManagerQualcomm is built on each
     * call.
     */
    private static SmsManagerExpand mSmsManager = null;

    /**
     * Filled by a passing detector on API 21 and above, and preferred by getTelManager over a
     * fresh TelephonyManagerQualcomm. It is not cleared between detection runs.
     */
    private static TelephonyManagerExpand mTeleManger = null;

    /**
     * This property name is identical to QUALCOMM_VIVO_PLATFORM, so both detectors read the same
     * property but accept different values.
     */
    private final static String QUALCOMM_KTOUCH_PLATFORM = "persist.radio.multisim.config";

    private final static String QUALCOMM_VIVO_PLATFORM = "persist.radio.multisim.config";

    // 通过判断 属性值为 msm8916 判断是否高通平台
    private final static String QUALCOMM_ZTE_PLATFORM = "ro.board.platform";

    private final static String QUALCOMM_ZTE_PLATFORM_KEY = "msm8916";

    // 通过判断 属性值为 qcom 该属性是否存在判断是否高通平台
    private final static String QUALCOMM_DOOV_PLATFORM = "ro.hardware";

    private final static String QUALCOMM_DOOV_PLATFORM_KEY = "qcom";

    /**
     * Each NAME/NAME_KEY pair below is a property name and the exact value a detector expects,
     * except the NUBIA pair, where the value is matched as a substring.
     */
    private final static String QUALCOMM_LENOVO_PLATFORM = "ro.lenovo.platform";

    private final static String QUALCOMM_LENOVO_PLATFORM_KEY = "qualcomm";

    private final static String QUALCOMM_XIAOMI_PLATFORM = "ro.boot.hardware";

    private final static String QUALCOMM_XIAOMI_PLATFORM_KEY = "qcom";

    private final static String QUALCOMM_NUBIA_PLATFORM_KEY = "ro.product.board";

    private final static String QUALCOMM_NUBIA_PLATFORM_VALUE = "msm";

    private final static String QUALCOMM_BOARD_PLATFORM = "ro.board.platform";

    private final static String QUALCOMM_BOARD_PLATFORM_KEY = "msm8916";

    // 中国移动
    private final static String QUALCOMM_CMDC_PLATFORM = "persist.loc.nlp_name";

    private final static String QUALCOMM_CMDC_PLATFORM_KEY = "com.qualcomm.location";

    // VIVO X5 qualcomm
    private final static String QUALCOMM_VIVO_X5_PLATFORM = "ro.vivo.product.solution";

    private final static String QUALCOMM_VIVO_X5_PLATFORM_KEY = "QCOM";

    private final static String SUBSCRIPTION_KEY = "subscription";

    public final static String SPECIFIED_SUB = "specified_sub";

    public final static String EXTRA_SLOT_ID = "com.android.phone.extra.slot";

    public final static String EXTRA_FORCE_SLOT_ID = "com.android.phone.force.slot";

    /* xiaomi Qualcomm platform */
    private static boolean isXiaoMiQualcommSystem = false;

    /* huawei Qualcomm platform */
    private static boolean isBoardQualcommSystem = false;

    /* vivo x5 Qualcomm platform */
    private static boolean isVivoX5QualcommSystem = false;

    /* zte Qualcomm platform */
    private static boolean isZTEQualcommSystem = false;

    /* nubia qualcomm dualsim */
    private static boolean isNubiaDualSimPlatform = false;

    /**
     * Set by isCMDualSimQualcommSystemAndInit and exposed through the public getter of the same
     * name.
     */
    private static boolean isCMDualSimQualcommSystem = false;

    private static Logger mQualcomLogger = LoggerFactory.getLogger(QualcommSystem.class);

    public static boolean isQualcommSystem() throws InterruptedException {

        // The checks run in this order and stop at the first true result, so the detectors after
        // the winner never run and their flags keep whatever value they held before.
        mIsQualcommSystem = isLenovoQualcommSystem();

        // Any InterruptedException thrown by the detectors that do not catch it propagates out of
        // this method and leaves mIsQualcommSystem at its last assigned value.
        if (!mIsQualcommSystem) {
            mIsQualcommSystem = isBoardQualcommSystemAndInit();
        }
        if (!mIsQualcommSystem) {
            mIsQualcommSystem = isVivoQualcommSystem();
        }
        if (!mIsQualcommSystem) {
            mIsQualcommSystem = isDoovQualcommSystem();
        }
        if (!mIsQualcommSystem) {
            mIsQualcommSystem = isKTouchQualcommSystem();
        }
        if (!mIsQualcommSystem) {
            mIsQualcommSystem = isCoolpadYulongQualcommSystem();
        }
        if (!mIsQualcommSystem) {
            mIsQualcommSystem = isCMDualSimQualcommSystemAndInit();
        }
        if (!mIsQualcommSystem) {
            mIsQualcommSystem = isXiaoMiQualcommSystemAndInit();
        }
        if (!mIsQualcommSystem) {
            mIsQualcommSystem = isVivoX5QualcommSystemAndInit();
        }
        if (!mIsQualcommSystem) {
            mIsQualcommSystem = isZTEQualcommSystemAndInit();
        }
        if (!mIsQualcommSystem) {
            mIsQualcommSystem = isNubiaDualSimQualcommSystemAndInit();
        }

        return mIsQualcommSystem;
    }

    private static boolean isNubiaDualSimQualcommSystemAndInit() throws InterruptedException {
        mQualcomLogger.debug("nubia judge");
        // Lowercasing with Locale.ENGLISH keeps the comparison independent of the device locale.
        String lowerCaseBoard = Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);
        if (!"nubia".equals(lowerCaseBoard)) {
            isNubiaDualSimPlatform = false;
            return isNubiaDualSimPlatform;
        }
        mQualcomLogger.debug("yes , is nubia MANUFACTURER");
        try {
            String values = SystemProperties
                    .getProperty(QualcommSystem.QUALCOMM_NUBIA_PLATFORM_KEY);
            mQualcomLogger.debug("nubia PLATFORM :" + values);
            if (!TextUtils.isEmpty(values)) {
                // Substring match: a board value such as "msm8974" passes because it contains
                // "msm".
                if (values.indexOf(QualcommSystem.QUALCOMM_NUBIA_PLATFORM_VALUE) >= 0) {
                    isNubiaDualSimPlatform = true;
                }
            }
        } catch (IOException e) {
            isNubiaDualSimPlatform = false;
            return isNubiaDualSimPlatform;
        }

        // On API 21 and above, the property match alone is not enough; the final answer comes from
        // the multi-SIM flag. mTeleManger stays set even if that flag turns out false.
        if (isNubiaDualSimPlatform && android.os.Build.VERSION.SDK_INT >= 21) {
            mTeleManger = new TelephonyManagerLoliLop(mContext);
            isNubiaDualSimPlatform = mTeleManger.isMultiSimEnabled();
            mQualcomLogger.debug("nubia is isMultiSimEnabled :" + isNubiaDualSimPlatform);
        }

        mQualcomLogger.debug("nubia android.os.Build.VERSION :"
                + android.os.Build.VERSION.SDK_INT);
        mQualcomLogger.debug("is nubia :" + isNubiaDualSimPlatform);
        return isNubiaDualSimPlatform;
    }

    private static boolean isLenovoQualcommSystem() throws InterruptedException {
        // Compares the raw, case-sensitive manufacturer string, unlike the detectors that
        // lowercase it, so "Lenovo" would fail here.
        if (!"LENOVO".equals(Build.MANUFACTURER)) {
            return false;
        }
        // A read failure from IOException is swallowed and yields false, while
        // InterruptedException escapes to the caller.
        boolean isLenovoAndroid22Sim = false;
        try {
            String values = SystemProperties
                    .getProperty(QualcommSystem.QUALCOMM_LENOVO_PLATFORM);
            if (!TextUtils.isEmpty(values)) {
                if (values.equals(QUALCOMM_LENOVO_PLATFORM_KEY)) {
                    isLenovoAndroid22Sim = true;
                }
            }
        } catch (IOException e) {
        }

        if (isLenovoAndroid22Sim) {
            if (Build.VERSION.SDK_INT >= 21) {
                mTeleManger = new TelephonyManagerLoliLop(mContext);
            }
        }
        return isLenovoAndroid22Sim;

    }

    private static boolean isXiaoMiQualcommSystemAndInit() {
        // Reset at entry so that a stale true from an earlier run cannot survive a non-matching
        // manufacturer.
        isXiaoMiQualcommSystem = false;
        String lowerCaseBoard = Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);
        if (!"xiaomi".equals(lowerCaseBoard)) {
            return isXiaoMiQualcommSystem;
        }
        try {
            String values = SystemProperties
                    .getProperty(QualcommSystem.QUALCOMM_XIAOMI_PLATFORM);
            if (!TextUtils.isEmpty(values)) {
                if (values.equals(QUALCOMM_XIAOMI_PLATFORM_KEY)) {
                    isXiaoMiQualcommSystem = true;
                }
            }
        } catch (IOException e) {
            isXiaoMiQualcommSystem = false;
            return isXiaoMiQualcommSystem;
        } catch (InterruptedException e) {
            isXiaoMiQualcommSystem = false;
            return isXiaoMiQualcommSystem;
        }
        if (isXiaoMiQualcommSystem) {
            if (Build.VERSION.SDK_INT >= 21) {
                mTeleManger = new TelephonyManagerLoliLop(mContext);
            }
        }
        return isXiaoMiQualcommSystem;
    }

    public static boolean isXiaoMiQualcommSystem() {
        return isXiaoMiQualcommSystem;
    }

    /**
     * Uri.fromParts encodes the number as the scheme-specific part. The slot goes in the "slot_id"
     * extra, and FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the intent.
     */
    public static Intent getXiaoMiCallIntent(String number, int simId) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.fromParts("tel", number, null));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("slot_id", simId);
        return intent;
    }

    private static boolean isCMDualSimQualcommSystemAndInit() {

        // An exact, case-sensitive manufacturer match; on a mismatch the stored flag is left
        // untouched.
        if (!"CMDC".equals(Build.MANUFACTURER)) {
            return false;
        }

        isCMDualSimQualcommSystem = false;
        // From API 21 the multi-SIM flag replaces the property check; below it, the property must
        // equal QUALCOMM_CMDC_PLATFORM_KEY exactly.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            isCMDualSimQualcommSystem = new TelephonyManagerLoliLop(mContext)
                    .isMultiSimEnabled();
        } else {
            try {
                String values = SystemProperties
                        .getProperty(QualcommSystem.QUALCOMM_CMDC_PLATFORM);
                if (!TextUtils.isEmpty(values)) {
                    if (values.equals(QUALCOMM_CMDC_PLATFORM_KEY)) {
                        isCMDualSimQualcommSystem = true;
                    }
                }
            } catch (IOException | InterruptedException e2) {
                isCMDualSimQualcommSystem = false;
            }
        }

        // A second TelephonyManagerLoliLop is created here and kept in mTeleManger; the one used
        // for the check above is discarded.
        if (isCMDualSimQualcommSystem) {
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                mTeleManger = new TelephonyManagerLoliLop(mContext);
            }
        }

        return isCMDualSimQualcommSystem;
    }

    public static boolean isCMDualSimQualcommSystem() {
        return isCMDualSimQualcommSystem;
    }

    public static boolean setPhoneAccount() {
        try {
            Class<?> telecomManager = Class.forName("android.telecom.TelecomManager");
            Object instance = ReflectHelper.execMethod(telecomManager, "from",
                    new Class<?>[]
                    {
                        Context.class
                    }, new Object[]
                    {
                        mContext
                    }, false);

            List<?> accounts = (List<?>) ReflectHelper.execMethod(instance, "getAllPhoneAccountHandles", false);

            return false;
        }
        catch (ClassNotFoundException e)
        {

        }

        return false;
    }

    /**
     * The stored flag is not reset on a manufacturer mismatch, so the private getter may still
     * report an earlier result.
     */
    private static boolean isBoardQualcommSystemAndInit() {
        mQualcomLogger.debug("huawei judge");

        String lowerCaseBoard = Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);
        if (!"huawei".equals(lowerCaseBoard)) {
            return false;
        }

        mQualcomLogger.debug("yes,is huawei MANUFACTURER");

        // API 21 and above decides by the multi-SIM flag alone; older versions need
        // ro.board.platform to equal the key exactly, and a read failure forces false.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            isBoardQualcommSystem = new TelephonyManagerLoliLop(mContext)
                    .isMultiSimEnabled();
        } else {
            try {
                String values = SystemProperties
                        .getProperty(QualcommSystem.QUALCOMM_BOARD_PLATFORM);

                mQualcomLogger.debug("huawei PLATFORM :" + values);

                if (!TextUtils.isEmpty(values)) {
                    if (values.equals(QUALCOMM_BOARD_PLATFORM_KEY)) {
                        isBoardQualcommSystem = true;
                    }
                }
            } catch (IOException | InterruptedException e1) {
                isBoardQualcommSystem = false;
            }
        }

        if (isBoardQualcommSystem) {

            if (android.os.Build.VERSION.SDK_INT >= 21) {
                mTeleManger = new TelephonyManagerLoliLop(mContext);
            }
        }

        mQualcomLogger.debug("huawei android.os.Build.VERSION :"
                + android.os.Build.VERSION.SDK_INT);
        mQualcomLogger.debug("is huawei :" + isBoardQualcommSystem);
        return isBoardQualcommSystem;
    }

    private static boolean isBoardQualcommSystem() {
        return isBoardQualcommSystem;
    }

    /**
     * This detector sets no mTeleManger, so after a match getTelManager falls back to
     * TelephonyManagerQualcomm. IOException is printed and yields false.
     */
    private static boolean isVivoQualcommSystem() throws InterruptedException {
        if (!"BBK".equals(Build.MANUFACTURER)) {
            return false;
        }
        boolean simEnable = false;

        try {
            String mTwin = SystemProperties
                    .getProperty(QualcommSystem.QUALCOMM_VIVO_PLATFORM);

            if (!TextUtils.isEmpty(mTwin)) {
                if (mTwin.equals("dsds") || mTwin.equals("dsds")
                        || mTwin.equals("tsts")) {
                    simEnable = true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return simEnable;
    }

    /**
     * The flag is only set to true or reset on IOException, never cleared at entry, so a true from
     * an earlier call persists across runs.
     */
    private static boolean isVivoX5QualcommSystemAndInit() throws InterruptedException {
        mQualcomLogger.debug("vivo judge");

        String lowerCaseBoard = Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);
        if (!"vivo".equals(lowerCaseBoard)) {
            return false;
        }

        mQualcomLogger.debug("yes , is vivo MANUFACTURER");

        try {
            String values = SystemProperties
                    .getProperty(QualcommSystem.QUALCOMM_VIVO_X5_PLATFORM);

            mQualcomLogger.debug("vivo PLATFORM :" + values);

            if (!TextUtils.isEmpty(values)) {
                // Calling equals on the constant keeps this comparison from failing on a null
                // property value.
                if (QUALCOMM_VIVO_X5_PLATFORM_KEY.equals(values)) {
                    isVivoX5QualcommSystem = true;
                }
            }
        } catch (IOException e) {
            isVivoX5QualcommSystem = false;
            e.printStackTrace();
        }

        if (isVivoX5QualcommSystem) {

            if (android.os.Build.VERSION.SDK_INT >= 21) {
                mTeleManger = new TelephonyManagerLoliLop(mContext);
            }
        }

        mQualcomLogger.debug("vivo android.os.Build.VERSION :"
                + android.os.Build.VERSION.SDK_INT);
        mQualcomLogger.debug("is vivo :" + isVivoX5QualcommSystem);
        return isVivoX5QualcommSystem;
    }

    public static boolean isVivoX5QualcommSystem() {
        return isVivoX5QualcommSystem;
    }

    /**
     * Looks up the subscription id for the slot through SubscriptionManager.getSubId(int) by
     * reflection, expecting a long[] result. Throws ClassNotFoundException when that class is
     * absent.
     */
    public static Intent getVivoX5QualcommCallIntent(String number, int simId)
            throws ClassNotFoundException {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        final Class<?> mSubScrptionManagers = Class
                .forName("android.telephony.SubscriptionManager");
        // A null or empty array makes the sub[0] read below throw.
        long[] sub = (long[]) ReflectHelper.execMethod(mSubScrptionManagers,
                "getSubId", new Class<?>[]
                {
                    int.class
                }, new Object[]
                {
                    simId
                }, false);
        // Takes only the first id, stored as a long under the same key as SUBSCRIPTION_KEY.
        intent.putExtra("subscription", sub[0]);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private static boolean isZTEQualcommSystemAndInit() throws InterruptedException {
        mQualcomLogger.debug("ZTE judge");

        String lowerCaseBoard = Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);
        if (!"zte".equals(lowerCaseBoard)) {
            return false;
        }

        mQualcomLogger.debug("yes , is zte MANUFACTURER");

        try {
            String values = SystemProperties
                    .getProperty(QualcommSystem.QUALCOMM_ZTE_PLATFORM);

            mQualcomLogger.debug("zte PLATFORM :" + values);

            if (!TextUtils.isEmpty(values)) {
                if (QUALCOMM_ZTE_PLATFORM_KEY.equals(values)) {
                    isZTEQualcommSystem = true;
                }
            }
        } catch (IOException e) {
            isZTEQualcommSystem = false;
            e.printStackTrace();
        }

        if (isZTEQualcommSystem) {

            if (android.os.Build.VERSION.SDK_INT >= 21) {
                mTeleManger = new TelephonyManagerLoliLop(mContext);
            }
        }

        mQualcomLogger.debug("zte android.os.Build.VERSION :"
                + android.os.Build.VERSION.SDK_INT);
        mQualcomLogger.debug("is ZTE :" + isZTEQualcommSystem);
        return isZTEQualcommSystem;
    }

    public static boolean isZTEQualcommSystem() {
        return isZTEQualcommSystem;
    }

    /**
     * Builds exactly the same subscription-based intent as getVivoX5QualcommCallIntent.
     */
    public static Intent getZETQualcommIntent(String number, int simId)
            throws ClassNotFoundException {
        return getVivoX5QualcommCallIntent(number, simId);
    }

    /**
     * Accepts only an exact manufacturer match and an exact ro.hardware value; no telephony helper
     * is stored.
     */
    private static boolean isDoovQualcommSystem() throws InterruptedException {

        if (!"DOOV".equals(Build.MANUFACTURER)) {
            return false;
        }

        boolean simEnable = false;

        try {
            String mTwin = SystemProperties
                    .getProperty(QualcommSystem.QUALCOMM_DOOV_PLATFORM);

            if (!TextUtils.isEmpty(mTwin)) {
                if (QUALCOMM_DOOV_PLATFORM_KEY.equals(mTwin)) {
                    simEnable = true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return simEnable;
    }

    /**
     * Reads the same multisim property as the BBK check but accepts a different set of values.
     */
    private static boolean isKTouchQualcommSystem() throws InterruptedException {

        if (!"K-TOUCH".equals(Build.MANUFACTURER)) {
            return false;
        }

        boolean simEnable = false;
        try {
            String mTwin = SystemProperties
                    .getProperty(QualcommSystem.QUALCOMM_KTOUCH_PLATFORM);

            if (!TextUtils.isEmpty(mTwin)) {
                if (mTwin.equals("dsds") || mTwin.equals("dsda")) {
                    simEnable = true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return simEnable;
    }

    /**
     * Returns a manager only when detection succeeded and the chosen manager reports multi-SIM
     * enabled. For example, if mTeleManger is null, a new TelephonyManagerQualcomm is tried, and a
     * false from it yields null.
     */
    public static TelephonyManagerExpand getTelManager(Context c) {
        if (mIsQualcommSystem) {
            TelephonyManagerExpand telemanager = mTeleManger != null ? mTeleManger
                    : (new TelephonyManagerQualcomm());

            if (telemanager.isMultiSimEnabled())
                return telemanager;
        }
        return null;
    }

    public static SmsManagerExpand getSmsManager() {
        if (mIsQualcommSystem) {
            // Constructing SmsManagerQualcomm can throw ReflectException, so this call may throw
            // rather than return null.
            return mSmsManager != null ? mSmsManager : (new SmsManagerQualcomm());
        }

        return null;
    }

    public static boolean isCoolpadYulongQualcommSystem() {
        return false;
    }

}
