/*
 * Routes SMS sending and message splitting either to a vendor-specific dual-SIM backend, when one
 * can be built for the device, or to the platform SmsManager. A static Context must be set through
 * init before the first call to instance(), because the lazily created singleton probes the
 * chipset in its constructor and throws without it. Each public operation reads the current SIM
 * index from MultiSimCardSupport and tries the vendor backend first. If that backend throws a
 * RuntimeException, the error is logged and the call falls through. It then uses a
 * per-subscription SmsManager where MTKSystem reports a Lollipop system, or the default manager
 * elsewhere.
 */
package com.bridevex.baselib.os;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.bridevex.baselib.os.marvell.MarvellSystem;
import com.bridevex.baselib.os.mtk.MTKSystem;
import com.bridevex.baselib.os.mtk.SmsManagerMTK;
import com.bridevex.baselib.os.mtk.TelephonyManagerLoliLop;
import com.bridevex.baselib.os.qualcomm.QualcommSystem;
import com.bridevex.baselib.os.samsung.SamsungSystem;
import com.bridevex.baselib.reflect.ReflectException;
import com.bridevex.baselib.reflect.ReflectHelper;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmsManagerEx {
    /**
     * Set only by init and read only by initInner; it is static because it must exist before the
     * singleton is constructed.
     */
    private static Context mContext = null;
    /**
     * volatile so that the double-checked locking in instance() never hands out a partly
     * constructed object.
     */
    private static volatile SmsManagerEx instance = null;
    private SmsManager mSmsManager = null;
    //由于MTK，MARVELL,SAMSUNG,HUAWEI,QUALCOMM 等厂家对短信的处理不同，所以专门增加了一个接口，用来处理，各个厂家的双卡兼容问题
    private SmsManagerExpand mSmsManagerExpand = null;
    private static final String LOG_TAG = MultiSimCardSupport.class.getSimpleName();
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
    /**
     * Zero-length array used only as the monitor for instance().
     */
    private static final byte[] lock = new byte[0];

    /**
     * These values match the platform SmsManager RESULT_ERROR_* codes of the same names.
     */
    public static final int RESULT_ERROR_GENERIC_FAILURE = 1;
    public static final int RESULT_ERROR_RADIO_OFF = 2;
    public static final int RESULT_ERROR_NULL_PDU = 3;
    public static final int RESULT_ERROR_NO_SERVICE = 4;
    public static final int RESULT_ERROR_LIMIT_EXCEEDED = 5;
    public static final int RESULT_ERROR_FDN_CHECK_FAILURE = 6;

    /**
     * Free space
     */
    public static final int STATUS_ON_ICC_FREE = 0;

    /**
     * Received Read
     */
    public static final int STATUS_ON_ICC_READ = 1;

    /**
     * Received UNREAD (received, unread)
     */
    public static final int STATUS_ON_ICC_UNREAD = 3;

    /**
     * Stored Sent
     */
    public static final int STATUS_ON_ICC_SENT = 5;

    /**
     * Stored UnSent (message to be sent)
     */
    public static final int STATUS_ON_ICC_UNSENT = 7;

    /**
     * Private, so it is reached only through instance(), and the chipset probing runs once per
     * process.
     */
    private SmsManagerEx() {
        initInner();
    }

    /**
     * The default manager is assigned before any probing, so the fallback path always has a
     * manager. On Lollipop-type systems the method returns early and leaves the backend null.
     * Otherwise the checks run in a fixed order: Qualcomm or Marvell, then Samsung multi-SIM, then
     * MTK. The first match wins, so a device reporting both Samsung multi-SIM and MTK gets the
     * Samsung backend.
     */
    private void initInner() {
        if (null == mContext) {
            throw new NullPointerException("mContext can not be null, please call init method first");
        }
        mSmsManager = SmsManager.getDefault();

        if (MTKSystem.isLolilopSystem()) {
            return;
        }
        // If a probe is interrupted, its flag stays false and that vendor is treated as absent.
        boolean isMTKSystem = false;
        try {
            isMTKSystem = MTKSystem.isMTKSystem();
        } catch (InterruptedException e) {

        }
        boolean isSamsungMultiSimSystem = SamsungSystem.isSamsungMultiSimSystem();
        // MarvellSystem needs the context before isMarvellSystem is queried.
        MarvellSystem.setContext(mContext);
        boolean isMarvellSystem = MarvellSystem.isMarvellSystem();
        boolean isQualcommSystem = false;
        try {
            isQualcommSystem = QualcommSystem.isQualcommSystem();
        } catch (InterruptedException e) {

        }

        // Marvell devices also get the Qualcomm backend. A ReflectException leaves the backend
        // null, so every call uses the default manager.
        if (isQualcommSystem||isMarvellSystem) {
            try {
                mSmsManagerExpand = QualcommSystem.getSmsManager();
            } catch (ReflectException e) {
                mSmsManagerExpand = null;
            }
        } else if (isSamsungMultiSimSystem) {
            mSmsManagerExpand = SamsungSystem.getDefaultSmsManager();
        } else if (isMTKSystem) {
            TelephonyManager telephonyManager = (TelephonyManager)
                    mContext.getSystemService(Context.TELEPHONY_SERVICE);
            // Gemini support means two SIM cards
            if ((MTKSystem.isMtkGeminiSupport(telephonyManager) ? 2 : 1) > 1) {
                try {
                    mSmsManagerExpand = new SmsManagerMTK();
                } catch (ReflectException e) {
                    mSmsManagerExpand = null;
                }
            }
        }
        logger.debug("SmsManagerEx init finished, isMTKSystem=" + isMTKSystem
                + ", isSamsungMultiSimSystem=" + isSamsungMultiSimSystem
                + ", isQualcommSystem=" + isQualcommSystem);
    }

    /**
     * The first caller builds the instance under the lock. If init was never called, initInner
     * throws NullPointerException and instance stays null, so a later call tries again.
     */
    public static SmsManagerEx instance() {
        if (null == instance) {
            synchronized (lock) {
                if (null == instance) {
                    instance = new SmsManagerEx();
                }
            }
        }
        return instance;
    }

    /**
     * Only stores the context and does not rebuild an existing instance, so calling it after
     * instance() leaves the vendor choice unchanged.
     */
    public static void init(Context context) {
        SmsManagerEx.mContext = context;
    }

    @SuppressLint("NewApi")
    public SmsManager getLolilopSmsManager(int simIndex) {
        SmsManager smsManager = null;
        if (TelephonyManagerLoliLop.isLoliLoopMR1()) {
            int[] subId = (int[]) TelephonyManagerLoliLop.getSubScriptionId(simIndex);
            try {
                Class clz = Class.forName("android.telephony.SmsManager");
                smsManager = (SmsManager) ReflectHelper.execMethod(clz,
                        "getSmsManagerForSubscriptionId", new Class[]{int.class},
                        new Object[]{subId[0]}, true);
            } catch (ClassNotFoundException e) {
                logger.warn("ClassNotFoundException" +e.toString());
            } catch (Exception e) {
                logger.warn("Exception" + e.toString());
            }

        } else {
            long[] subId = (long[]) TelephonyManagerLoliLop.getSubScriptionId(simIndex);
            try {
                Class clz = Class.forName("android.telephony.SmsManager");
                smsManager = (SmsManager) ReflectHelper.execMethod(clz,
                        "getSmsManagerForSubscriber", new Class[]{long.class},
                        new Object[]{subId[0]}, true);
            } catch (ClassNotFoundException e) {
                logger.warn("ClassNotFoundException" + e.toString());
            } catch (Exception e) {
                logger.warn("Exception" + e.toString());
            }
        }
        // Falls back to the default manager, so callers never receive null from a failed lookup.
        if (smsManager == null) {
            smsManager = SmsManager.getDefault();
        }
        return smsManager;
    }

    public void sendMultipartTextMessage(String destinationAddress, String scAddress, ArrayList<String> parts,
                                         ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents) {
        // The SIM index is read on every call, so a change of the selected SIM takes effect on the
        // next send without rebuilding the singleton.
        int simId = MultiSimCardSupport.instance().getSimID();
        if (null != mSmsManagerExpand) {
            try {
                mSmsManagerExpand.sendMultipartTextMessage(destinationAddress, scAddress, parts, sentIntents, deliveryIntents, simId);
                return;
            } catch (RuntimeException re) {
                logger.error("sendMultipartTextMessage error " + re.toString());
            }
        }

        // On these systems initInner leaves the backend null, so sends always arrive here and pick
        // a manager for the current SIM on each call.
        if (MTKSystem.isLolilopSystem()) {
            SmsManager smsManager = getLolilopSmsManager(simId);
            smsManager.sendMultipartTextMessage(destinationAddress, scAddress, parts, sentIntents, deliveryIntents);
        } else {
            mSmsManager.sendMultipartTextMessage(destinationAddress, scAddress, parts, sentIntents, deliveryIntents);
        }
    }

    /**
     * Follows the same order as the multipart send: vendor backend first, then the Lollipop
     * per-SIM manager or the default manager.
     */
    public void sendTextMessage(String destinationAddress, String scAddress, String text,
                                PendingIntent sentIntent, PendingIntent deliveryIntent) {
        int simId = MultiSimCardSupport.instance().getSimID();
        if (null != mSmsManagerExpand) {
            try {
                mSmsManagerExpand.sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent, simId);
                return;
            } catch (RuntimeException re) {
                logger.error("sendTextMessage error " + re.toString());
            }
        }

        if (MTKSystem.isLolilopSystem()) {
            SmsManager smsManager = getLolilopSmsManager(simId);
            smsManager.sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
        } else {
            mSmsManager.sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
        }
    }

    /**
     * Returns the vendor split when the backend succeeds; otherwise the split comes from the
     * platform manager chosen for the current SIM.
     */
    public ArrayList<String> divideMessage(String text) {
        int simId = MultiSimCardSupport.instance().getSimID();
        if (null != mSmsManagerExpand) {
            try {
                return mSmsManagerExpand.divideMessage(text, simId);
            } catch (RuntimeException re) {
                logger.error("divideMessage error " + re.toString());
            }
        }

        if (MTKSystem.isLolilopSystem()) {
            SmsManager smsManager = getLolilopSmsManager(simId);
            return smsManager.divideMessage(text);
        } else {
            return mSmsManager.divideMessage(text);
        }
    }

    /**
     * Same routing as sendTextMessage, with a destination port and raw bytes in place of text.
     */
    public void sendDataMessage(String destinationAddress, String scAddress, short destinationPort,
                                byte[] data, PendingIntent sentIntent, PendingIntent deliveryIntent) {
        int simId = MultiSimCardSupport.instance().getSimID();
        if (null != mSmsManagerExpand) {
            try {
                mSmsManagerExpand.sendDataMessage(destinationAddress, scAddress, destinationPort, data, sentIntent, deliveryIntent, simId);
                return;
            } catch (RuntimeException re) {
                logger.error("sendDataMessage error " + re.toString());
            }
        }

        if (MTKSystem.isLolilopSystem()) {
            SmsManager smsManager = getLolilopSmsManager(simId);
            smsManager.sendDataMessage(destinationAddress, scAddress, destinationPort, data, sentIntent, deliveryIntent);
        } else {
            mSmsManager.sendDataMessage(destinationAddress, scAddress, destinationPort, data, sentIntent, deliveryIntent);
        }
    }
}
