/*
 * Process-wide singleton: init(Context) must come before the first instance() call, and the
 * constructor probes the vendor helpers once to pick one TelephonyManagerExpand, or none. Every
 * query then goes to that helper with the chosen SIM id when it reports multi-SIM enabled, and
 * otherwise to the platform TelephonyManager. The SIM choice lives in a private SharedPreferences
 * file and is read on each query, so a change from setSimID is seen by the next call.
 */
package com.bridevex.baselib.os;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;

import com.bridevex.baselib.os.htc.HTCSystem;
import com.bridevex.baselib.os.mtk.MTKSystem;
import com.bridevex.baselib.os.qualcomm.QualcommSystem;
import com.bridevex.baselib.os.samsung.SamsungSystem;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Telephony facts of the SIM the user chose: multi-SIM phones of the vendors in this package are
 * asked through their TelephonyManagerExpand helper for the chosen SIM, other phones through the
 * platform TelephonyManager. The chosen SIM is kept in the app's preferences.
 */
public class TelephonyManagerEx {
    private static final Logger logger = LoggerFactory.getLogger(TelephonyManagerEx.class.getSimpleName());
    private static final String PREFS = "telephony_ex";
    private static final String KEY_SIM_ID = "sim_id";
    private static final int SIM_ID_UNSET = -1;
    /**
     * Zero-length array used only as the monitor for creating the instance.
     */
    private static final byte[] lock = new byte[0];

    private static Context mContext;
    /**
     * Volatile so the double-checked creation in instance() publishes a fully built object to
     * other threads.
     */
    private static volatile TelephonyManagerEx instance;

    private final TelephonyManager mTelephonyManager;
    private TelephonyManagerExpand mExpand;
    private boolean mIsMTKSystem;
    private boolean mIsSamsungSystem;
    private boolean mIsQualcommSystem;
    private boolean mIsHTCMultiSystem;

    public static void init(Context context) {
        mContext = context;
    }

    public static Context getContext() {
        return mContext;
    }

    public static TelephonyManagerEx instance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new TelephonyManagerEx();
                }
            }
        }
        return instance;
    }

    private TelephonyManagerEx() {
        if (mContext == null) {
            // Fails fast when init was not called; no instance is stored then, so a later call
            // after init can still build one.
            throw new NullPointerException("mContext can not be null, please call init method first");
        }
        mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // If either probe is interrupted, the interrupt flag is restored and any flag not yet set
        // stays false.
        try {
            mIsMTKSystem = MTKSystem.isMTKSystem();
            mIsQualcommSystem = QualcommSystem.isQualcommSystem();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        mIsSamsungSystem = SamsungSystem.isSamsungMultiSimSystem();
        mIsHTCMultiSystem = HTCSystem.isHTCMultiSystem(mTelephonyManager);

        // Qualcomm is tried first, then Samsung, then HTC, and MTK only when isLolilopSystem()
        // also holds; with none of these, mExpand stays null and all queries use the platform
        // manager.
        if (mIsQualcommSystem) {
            mExpand = QualcommSystem.getTelManager(mContext);
        } else if (mIsSamsungSystem) {
            mExpand = SamsungSystem.getDefaultTelManager(mContext);
        } else if (mIsHTCMultiSystem) {
            mExpand = HTCSystem.getTelManager(mContext);
        } else if (mIsMTKSystem && MTKSystem.isLolilopSystem()) {
            mExpand = MTKSystem.getLolilopTelManager(mContext);
        }
        logger.debug("TelephonyManagerEx init finished, isMTKSystem=" + mIsMTKSystem + ", isSamsungSystem="
                + mIsSamsungSystem + ", isQualcommSystem=" + mIsQualcommSystem + ", multiSim=" + (getSimCount() > 1));
    }

    private boolean isMulti() {
        // Multi-SIM handling needs both a helper and that helper's own report that multi-SIM is
        // enabled.
        return mExpand != null && mExpand.isMultiSimEnabled();
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isMTKSystem() {
        return mIsMTKSystem;
    }

    public boolean isSamsungSystem() {
        return mIsSamsungSystem;
    }

    public boolean isQualcommSystem() {
        return mIsQualcommSystem;
    }

    public boolean isHTCMultiSystem() {
        return mIsHTCMultiSystem;
    }

    public int getSimCount() {
        // Only one or two SIMs are recognised.
        return isMulti() ? 2 : 1;
    }

    /** The chosen SIM, 0 until one is chosen. */
    public int getSimID() {
        int simId = prefs().getInt(KEY_SIM_ID, SIM_ID_UNSET);
        // An unset choice reads as SIM 0; use isSimIDUnset to tell it apart from an explicit 0.
        return simId == SIM_ID_UNSET ? 0 : simId;
    }

    public void setSimID(int simID) {
        // commit() writes synchronously, so the next query sees the new SIM.
        prefs().edit().putInt(KEY_SIM_ID, simID).commit();
    }

    public boolean isSimIDUnset() {
        return prefs().getInt(KEY_SIM_ID, SIM_ID_UNSET) == SIM_ID_UNSET;
    }

    public int getLogicalSimSlot() {
        // Single-SIM phones always report slot 0.
        return isMulti() ? mExpand.getLogicalSimSlot(getSimID()) : 0;
    }

    public int getSimState() {
        return getSimState(getSimID());
    }

    public int getSimState(int simId) {
        // On the platform path the simId argument is ignored.
        return isMulti() ? mExpand.getSimState(simId) : mTelephonyManager.getSimState();
    }

    public String getSubscriberId() {
        try {
            // A missing permission gives null instead of an exception; getDeviceId and
            // getCellLocation do the same.
            return isMulti() ? mExpand.getSubscriberId(getSimID()) : mTelephonyManager.getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public String getDeviceId() {
        try {
            return isMulti() ? mExpand.getDeviceId(getSimID()) : mTelephonyManager.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public String getSimCountryIso() {
        return isMulti() ? mExpand.getSimCountryIso(getSimID()) : mTelephonyManager.getSimCountryIso();
    }

    public String getNetworkCountryIso() {
        return isMulti() ? mExpand.getNetworkCountryIso(getSimID()) : mTelephonyManager.getNetworkCountryIso();
    }

    public int getCallState() {
        return isMulti() ? mExpand.getCallState(getSimID()) : mTelephonyManager.getCallState();
    }

    public int getPhoneType() {
        return isMulti() ? mExpand.getPhoneType(getSimID()) : mTelephonyManager.getPhoneType();
    }

    public CellLocation getCellLocation() {
        try {
            return isMulti() ? mExpand.getCellLocation(getSimID()) : mTelephonyManager.getCellLocation();
        } catch (SecurityException e) {
            return null;
        }
    }

    public String getNetworkOperator() {
        return isMulti() ? mExpand.getNetworkOperator(getSimID()) : mTelephonyManager.getNetworkOperator();
    }

    public List<NeighboringCellInfo> getNeighboringCellInfo() {
        // Null on the platform path; only the multi-SIM helper supplies neighbouring cells.
        return isMulti() ? mExpand.getNeighboringCellInfo(getSimID()) : null;
    }
}
