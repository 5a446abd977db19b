/*
 * Answers per-SIM telephony queries on API level 21 and above by calling static methods of the
 * vendor MultiSimManager. Each of those methods takes the SIM id as its single int argument.
 * getDefault only loads and caches that class, and reflectMethodWithoutField invokes the named
 * method with simId, so the id reaches the platform unchanged; getLogicalSimSlot returns it as is
 * for the same reason. Cell location and neighbouring cells come instead from the standard
 * TelephonyManager, reached through the context held by TelephonyManagerEx. getPhoneType maps onto
 * the vendor method getCurrentPhoneType.
 */
package com.bridevex.baselib.os.samsung;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.bridevex.baselib.os.TelephonyManagerEx;
import com.bridevex.baselib.os.TelephonyManagerExpand;
import com.bridevex.baselib.reflect.ReflectHelper;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TelephonyManagerSamsungL implements TelephonyManagerExpand {

    private static final Logger logger = LoggerFactory
            .getLogger(TelephonyManagerSamsungL.class.getSimpleName());
    private static final String CLASS_MULTISIMMANAGER = "com.samsung.android.telephony.MultiSimManager";
    /**
     * Set once loading succeeds; while it stays null, every later call tries to load the class
     * again.
     */
    private Class<?> MultiSimManagerClass;

    public TelephonyManagerSamsungL(Context context) {
    }

    // the slot id is unused: the methods are static on MultiSimManager and take the slot as argument
    private Class<?> getDefault(int simId) {
        try {
            if (MultiSimManagerClass == null)
                MultiSimManagerClass = Class.forName(CLASS_MULTISIMMANAGER);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            // Callers receive null and pass that null class on to ReflectHelper.
            return null;
        }
        return MultiSimManagerClass;
    }

    private Object reflectMethodWithoutField(int simId, String methodName) {
        Class<?> managerClass = getDefault(simId);
        // Calls the named static method with simId as its one int argument; for example,
        // getSimState(1) becomes MultiSimManager.getSimState(1).
        return ReflectHelper.execMethod(managerClass, methodName, new Class<?>[]{int.class}, new Object[]{simId}, false);
    }

    @Override
    public int getCallState(int simId) {
        return (int) reflectMethodWithoutField(simId, "getCallState");
    }

    @Override
    public CellLocation getCellLocation(int simId) {

        // Uses the standard TelephonyManager through TelephonyManagerEx's context, so the result
        // does not depend on simId.
        TelephonyManager phoneMgr = (TelephonyManager) TelephonyManagerEx.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        return phoneMgr.getCellLocation();
    }

    @Override
    public int getDataActivity(int simId) {

        return (int) reflectMethodWithoutField(simId, "getDataActivity");
    }

    @Override
    public int getDataState(int simId) {

        return (int) reflectMethodWithoutField(simId, "getDataState");
    }

    @Override
    public String getDeviceId(int simId) {
        // A null from the requested slot leads to the other slot below, with 1 becoming 0 and 0
        // becoming 1.
        String result = (String) reflectMethodWithoutField(simId, "getDeviceId");
        if (result == null) {
            // fall back to the other slot
            int id = (simId + 1) % 2;
            result = (String) reflectMethodWithoutField(id, "getDeviceId");
        }
        return result;
    }

    @Override
    public String getLine1Number(int simId) {

        return (String) reflectMethodWithoutField(simId, "getLine1Number");
    }

    @Override
    public List<NeighboringCellInfo> getNeighboringCellInfo(int simId) {

        TelephonyManager phoneMgr = (TelephonyManager) TelephonyManagerEx.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Like getCellLocation, this reads the standard TelephonyManager and does not use simId.
        return phoneMgr.getNeighboringCellInfo();
    }

    @Override
    public String getNetworkCountryIso(int simId) {

        return (String) reflectMethodWithoutField(simId, "getNetworkCountryIso");
    }

    @Override
    public String getNetworkOperator(int simId) {

        return (String) reflectMethodWithoutField(simId, "getNetworkOperator");
    }

    @Override
    public String getNetworkOperatorName(int simId) {

        return (String) reflectMethodWithoutField(simId,
                "getNetworkOperatorName");
    }

    @Override
    public int getNetworkType(int simId) {

        return (int) reflectMethodWithoutField(simId, "getNetworkType");
    }

    @Override
    public int getPhoneType(int simId) {

        // The vendor method called is getCurrentPhoneType, not getPhoneType.
        return (int) reflectMethodWithoutField(simId, "getCurrentPhoneType");
    }

    @Override
    public String getSimCountryIso(int simId) {

        return (String) reflectMethodWithoutField(simId, "getSimCountryIso");
    }

    @Override
    public String getSimOperator(int simId) {
        return (String) reflectMethodWithoutField(simId, "getSimOperator");
    }

    @Override
    public String getSimOperatorName(int simId) {

        return (String) reflectMethodWithoutField(simId, "getSimOperatorName");
    }

    @Override
    public String getSimSerialNumber(int simId) {
        return (String) reflectMethodWithoutField(simId, "getSimSerialNumber");
    }

    @Override
    public int getSimState(int simId) {
        // Only writes a debug log; the query follows.
        logger.debug("com.bridevex.jalnovio not mtk getSimState");

        return (int) reflectMethodWithoutField(simId, "getSimState");
    }

    @Override
    public String getSubscriberId(int simId) {
        return (String) reflectMethodWithoutField(simId, "getSubscriberId");
    }

    @Override
    public String getVoiceMailAlphaTag(int simId) {

        return (String) reflectMethodWithoutField(simId, "getVoiceMailAlphaTag");
    }

    @Override
    public String getVoiceMailNumber(int simId) {

        return (String) reflectMethodWithoutField(simId, "getVoiceMailNumber");
    }

    @Override
    public boolean hasIccCard(int simId) {

        return (boolean) reflectMethodWithoutField(simId, "hasIccCard");
    }

    @Override
    public boolean isNetworkRoaming(int simId) {

        return (boolean) reflectMethodWithoutField(simId, "isNetworkRoaming");
    }

    @Override
    public void listen(PhoneStateListener listener, int events, int simId) {
        Class<?>[] paramType = new Class<?>[]{PhoneStateListener.class, int.class};
        Object[] arg = new Object[]{listener, events};
        Class<?> managerClass = getDefault(simId);
        // Unlike the queries, simId is not among the arguments here: only the listener and the
        // event mask reach the static listen method.
        ReflectHelper.execMethod(managerClass, "listen", paramType, arg, false);
    }

    @Override
    public int getLogicalSimSlot(int simId) {
        // Identity mapping, because ids go to MultiSimManager unchanged: 0 stays 0 and 1 stays 1.
        return simId;
    }

    @Override
    public boolean isMultiSimEnabled() {
        // Always false, whatever the device reports.
        return false;
    }
}
