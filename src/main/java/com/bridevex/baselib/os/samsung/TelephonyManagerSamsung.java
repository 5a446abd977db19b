/*
 * Answers per-SIM telephony queries on the older multi-SIM API through a per-slot telephony
 * manager reached by reflection. getDefault translates the SIM id with getLogicalSimSlot and asks
 * MultiSimTelephonyManager.getDefault for that slot's instance. reflectMethodWithoutField then
 * calls a no-argument method of the given name on that instance. Each query casts the result to
 * its declared type. Both reflected classes are loaded on first use and kept in fields, and the
 * constructor does not keep its Context.
 */
package com.bridevex.baselib.os.samsung;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;

import com.bridevex.baselib.os.TelephonyManagerExpand;
import com.bridevex.baselib.reflect.ReflectHelper;

import java.util.List;

public class TelephonyManagerSamsung implements TelephonyManagerExpand {
	
	
	
    /**
     * Cached after the first successful load in getDefault.
     */
    private Class<?> MultiSimTelephonyManagerClass;
    private Class<?> MultiSimManagerClass;
	
	public TelephonyManagerSamsung(Context context){
	}

    @Override
    public int getLogicalSimSlot(int simId) {
        // The starting value is replaced by the reflective result below.
        int logicalSlotId = simId;
        if (MultiSimManagerClass == null) {
            try {
                // A failed load is printed and the field stays null; the reflective call below
                // still runs with that null class.
                MultiSimManagerClass = Class.forName("com.android.internal.telephony.MultiSimManager");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        // The (int) cast unboxes the returned Integer, so a null result throws
        // NullPointerException.
        logicalSlotId = (int) ReflectHelper.execMethod(MultiSimManagerClass,
                "getLogicalSimSlot", new Class<?>[]{int.class}, new Object[]{simId},false);
        return logicalSlotId;
    }
    /**
     * Returns null only when MultiSimTelephonyManager cannot be loaded.
     */
    private Object getDefault(int simId) {
        Object result = null;
        try {
            int logicalSlotId =  getLogicalSimSlot(simId);
            if (MultiSimTelephonyManagerClass == null) {
                MultiSimTelephonyManagerClass = Class.forName("android.telephony.MultiSimTelephonyManager");
            }

            result = ReflectHelper.execMethod(MultiSimTelephonyManagerClass,
                    "getDefault",new Class<?>[]{int.class}, new Object[]{logicalSlotId},false);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();

        }
        return result;
    }
	
	/**
	 * Suits only methods without parameters: the slot picks the manager instance and is not passed
	 * as an argument.
	 */
	private Object reflectMethodWithoutField(int simId , String methodName){
		Object telephonyManager = getDefault(simId);
		return ReflectHelper.execMethod(telephonyManager, methodName, false);
	}

	@Override
	public int getCallState(int simId) {
		// Primitive casts unbox, so a null from the reflective call throws NullPointerException
		// here, while the String and object queries just return null.
		return (int)reflectMethodWithoutField(simId , "getCallState");
	}

	@Override
	public CellLocation getCellLocation(int simId) {

		return (CellLocation) reflectMethodWithoutField(simId, "getCellLocation");
	}

	@Override
	public int getDataActivity(int simId) {

		return  (int) reflectMethodWithoutField(simId, "getDataActivity");
	}

	@Override
	public int getDataState(int simId) {

		return  (int) reflectMethodWithoutField(simId, "getDataState");
	}

	@Override
	public String getDeviceId(int simId) {
		String result = (String) reflectMethodWithoutField(simId, "getDeviceId");
		if(result == null){
			// fall back to the other slot
			int id = (simId + 1) % 2;
            // (simId + 1) % 2 maps 0 to 1 and 1 to 0; if the second slot also gives null, that
            // null is returned.
            result = (String) reflectMethodWithoutField(id, "getDeviceId");
		}
		return  result;
	}

	@Override
	public String getLine1Number(int simId) {

		return (String) reflectMethodWithoutField(simId, "getLine1Number");
	}

	@Override
	public List<NeighboringCellInfo> getNeighboringCellInfo(int simId) {

		// Unchecked cast of the reflective result to a list.
		return (List<NeighboringCellInfo>) reflectMethodWithoutField(simId,
				"getNeighboringCellInfo");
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

		return (int) reflectMethodWithoutField(simId, "getPhoneType");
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
		// listen is the one call with parameters, so it builds its own type and value arrays
		// instead of using reflectMethodWithoutField.
		Class<?>[] paramType = new Class<?>[] { PhoneStateListener.class, int.class };
		Object[] arg = new Object[] { listener, events };
		Object telephonyManager = getDefault(simId);
		ReflectHelper.execMethod(telephonyManager , "listen", paramType, arg, false);
	}

	@Override
	public boolean isMultiSimEnabled() {
		// Always false, whatever the device reports.
		return false;
	}
}
