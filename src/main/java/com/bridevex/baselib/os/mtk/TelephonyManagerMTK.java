/*
 * Gives per-SIM telephony queries on MediaTek dual-SIM devices by calling vendor methods through
 * reflection rather than through a compiled API. The constructor tries once to obtain the
 * TelephonyManagerEx singleton. When it exists, each per-SIM method calls the same-named method on
 * it. Otherwise the call goes to the matching "Gemini"-suffixed method on the standard
 * TelephonyManager. Every call goes through ReflectHelper.execMethod, and its result is cast to
 * the expected type, with primitive returns unboxed from the wrapper.
 */
package com.bridevex.baselib.os.mtk;

import android.content.Context;
import android.os.Bundle;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.bridevex.baselib.os.TelephonyManagerExpand;
import com.bridevex.baselib.reflect.ReflectHelper;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each dispatching method follows one pattern: branch on whether the extension object was found,
 * then invoke by name with an explicit parameter-type array so that overloads are picked by
 * signature.
 */
public class TelephonyManagerMTK implements TelephonyManagerExpand {

	protected static Logger	   mTeleLogger	   = LoggerFactory.getLogger(TelephonyManagerMTK.class);
	/**
	 * Fallback target for every method when the extension object is missing, and the only target
	 * of isMultiSimEnabled.
	 */
	protected TelephonyManager	mTelephonyManager;
	/**
	 * Holds the extension singleton, or null when its class cannot be loaded; being final, the
	 * dispatch path is fixed for the object's whole lifetime.
	 */
	protected final Object		instance;

	/**
	 * The context is used only to look up the standard telephony service.
	 */
	public TelephonyManagerMTK(Context context){
		// getDefault runs before mTelephonyManager is assigned, so a subclass overriding
		// getDefault must not read mTelephonyManager, which is still null at this point.
		instance = getDefault();

		mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	@Override
	public int getCallState(int simID) {
		// The Integer from the reflective call is unboxed on return, so a null result would throw
		// NullPointerException here rather than yield a default value.
		Integer result = null;
		if (instance != null) {
			// Passes int.class explicitly so the int overload is matched and the boxed simID is
			// unwrapped for the call.
			result = (Integer) ReflectHelper.execMethod(instance, "getCallState", new Class[]{ int.class }, new Object[]{ simID },
					false);
		} else {
			result = (Integer) ReflectHelper.execMethod(mTelephonyManager, "getCallStateGemini",
					new Class[]{ int.class }, new Object[]{ simID }, false);
		}
		return result;
	}

	@Override
	public CellLocation getCellLocation(int simID) {
		CellLocation cellLocation;
		// The result is a reference type, so a null from the reflective call passes straight
		// through to the caller.
		if (instance != null) {
			cellLocation =  (CellLocation) ReflectHelper.execMethod(instance, "getCellLocation", new Class[]{ int.class }, new Object[]{ simID },
					false);
		} else {
			cellLocation =  (CellLocation) ReflectHelper.execMethod(mTelephonyManager, "getCellLocationGemini",
					new Class[]{ int.class }, new Object[]{ simID }, false);
		}

		return cellLocation;
	}

	@Override
	public int getDataActivity(int simID) {
		Integer result;
		// With the extension present, a call for SIM 1 becomes getDataActivity(1) on the
		// extension; without it, the call becomes getDataActivityGemini(1) on the system service.
		if (instance != null) {
			result = (Integer) ReflectHelper.execMethod(instance, "getDataActivity", new Class[]{ int.class },
					new Object[]{ simID }, false);
		} else {
			result = (Integer) ReflectHelper.execMethod(mTelephonyManager, "getDataActivityGemini",
					new Class[]{ int.class }, new Object[]{ simID }, false);
		}
		return result;
	}

	@Override
	public int getDataState(int simID) {
		Integer result = null;
		if (instance != null) {
			result = (Integer) ReflectHelper.execMethod(instance, "getDataState", new Class[]{ int.class },
					new Object[]{ simID }, false);
		} else {
			result = (Integer) ReflectHelper.execMethod(mTelephonyManager, "getDataStateGemini", new Class[]{ int.class },
					new Object[]{ simID }, false);
		}
		return result;
	}

	/**
	 * Looks the extension class up by name and invokes its static getDefault with no arguments,
	 * passing the Class object as the target.
	 */
	protected Object getDefault() {
		Object object = null;
		// Only ClassNotFoundException is caught. A missing class therefore leaves the result null
		// and sends every later call down the Gemini path, while other exceptions thrown here are
		// not handled in this method.
		try {
			object = ReflectHelper.execMethod(Class.forName("com.mediatek.telephony.TelephonyManagerEx"),
					"getDefault", false);
		} catch (ClassNotFoundException e) {
			// no MediaTek extension available; fall back to the Gemini methods
		}

		return object;
	}

	@Override
	public String getDeviceId(int simID) {
		String result;
		if (instance != null) {
			// The same SIM index is forwarded unchanged on both paths; no range check is done
			// here.
			result = (String) ReflectHelper.execMethod(instance, "getDeviceId", new Class[]{ int.class },
					new Object[]{ simID }, false);
		} else {
			result = (String) ReflectHelper.execMethod(mTelephonyManager, "getDeviceIdGemini", new Class[]{ int.class },
					new Object[]{ simID }, false);
		}
		return result;
	}

	@Override
	public String getLine1Number(int simID) {
		String result= null;
		if (instance != null) {
			result = (String) ReflectHelper.execMethod(instance, "getLine1Number", new Class[]{ int.class },
					new Object[]{ simID }, false);
		} else {
			result = (String) ReflectHelper.execMethod(mTelephonyManager, "getLine1NumberGemini", new Class[]{ int.class },
					new Object[]{ simID }, false);
		}
		return result;
	}

	public String getLine1AlphaTag(int simID) {
		String result= null;
		if (instance != null) {
			// Uses the same two-way dispatch as the methods marked @Override.
			result = (String) ReflectHelper.execMethod(instance, "getLine1AlphaTag", new Class[]{ int.class },
					new Object[]{ simID }, false);
		} else {
			result = (String) ReflectHelper.execMethod(mTelephonyManager, "getLine1AlphaTagGemini", new Class[]{ int.class },
					new Object[]{ simID }, false);
		}
		return result;
	}

	@Override
	public List<NeighboringCellInfo> getNeighboringCellInfo(int simID) {
		List<NeighboringCellInfo> result;
		if (instance != null) {
			// The cast to a generic List is unchecked, so element types are not verified at
			// runtime and a wrong element type would surface only when an element is read.
			result = (List<NeighboringCellInfo>) ReflectHelper.execMethod(instance, "getNeighboringCellInfo",
					new Class[]{ int.class }, new Object[]{ simID }, false);
		} else {
			result = (List<NeighboringCellInfo>) ReflectHelper.execMethod(mTelephonyManager,
					"getNeighboringCellInfoGemini", new Class[]{ int.class }, new Object[]{ simID }, false);
		}
		return result;
	}

	@Override
	public String getNetworkCountryIso(int simID) {
		String result;
		if (instance != null) {
			result = (String) ReflectHelper.execMethod(instance, "getNetworkCountryIso", new Class[]{ int.class },
					new Object[]{ simID }, false);
		} else {
			result = (String) ReflectHelper.execMethod(mTelephonyManager, "getNetworkCountryIsoGemini",
					new Class[]{ int.class }, new Object[]{ simID }, false);
		}
		return result;
	}

	@Override
	public String getNetworkOperator(int simID) {
		String result = null;
		if (instance != null) {
			// Operator strings come back exactly as the platform method returns them; no parsing
			// or trimming is done.
			result = (String) ReflectHelper.execMethod(instance, "getNetworkOperator", new Class[]{ int.class },
					new Object[]{ simID }, false);
		} else {
			result = (String) ReflectHelper.execMethod(mTelephonyManager, "getNetworkOperatorGemini",
					new Class[]{ int.class }, new Object[]{ simID }, false);
		}
		return result;
	}

	@Override
	public String getNetworkOperatorName(int simID) {
		String result = null;
		if (instance != null) {
			result = (String) ReflectHelper.execMethod(instance, "getNetworkOperatorName", new Class[]{ int.class },
					new Object[]{ simID }, false);
		} else {
			result = (String) ReflectHelper.execMethod(mTelephonyManager, "getNetworkOperatorNameGemini",
					new Class[]{ int.class }, new Object[]{ simID }, false);
		}
		return result;
	}

	@Override
	public int getNetworkType(int simID) {
		Integer result = null;
		if (instance != null) {
			// The network type is unboxed like the other integer results, so the underlying method
			// must return a non-null Integer.
			result = (Integer) ReflectHelper.execMethod(instance, "getNetworkType", new Class[]{ int.class },
					new Object[]{ simID }, false);
		} else {
			result = (Integer) ReflectHelper.execMethod(mTelephonyManager, "getNetworkTypeGemini",
					new Class[]{ int.class }, new Object[]{ simID }, false);
		}
		return result;
	}

	@Override
	public int getPhoneType(int simID) {
		Integer result = null;
		if (instance != null) {
			result = (Integer) ReflectHelper.execMethod(instance, "getPhoneType", new Class[]{ int.class },
					new Object[]{ simID }, false);
		} else {
			result = (Integer) ReflectHelper.execMethod(mTelephonyManager, "getPhoneTypeGemini", new Class[]{ int.class },
					new Object[]{ simID }, false);
		}
		return result;
	}

	/**
	 * Takes no SIM index and calls the no-argument getSN or getSNGemini.
	 */
	public String getSN() {
		String result;
		if (instance != null) {
			result = (String) ReflectHelper.execMethod(instance, "getSN", false);
		} else {
			result = (String) ReflectHelper.execMethod(mTelephonyManager, "getSNGemini", false);
		}
		return result;
	}

	public String getScAddress(int simID) {
		String result;
		if (instance != null) {
			result = (String) ReflectHelper.execMethod(instance, "getScAddress", new Class[]{ int.class },
					new Object[]{ simID }, false);
		} else {
			result = (String) ReflectHelper.execMethod(mTelephonyManager, "getScAddressGemini",
					new Class[]{ int.class }, new Object[]{ simID }, false);
		}
		return result;
	}

	/**
	 * The no-argument overload; execMethod is called without a type array and so targets the
	 * parameterless getServiceState variant.
	 */
	public Bundle getServiceState() {
		Bundle result;
		if (instance != null) {
			result = (Bundle) ReflectHelper.execMethod(instance, "getServiceState", false);
		} else {
			result = (Bundle) ReflectHelper.execMethod(mTelephonyManager, "getServiceStateGemini", false);
		}
		return result;
	}

	/**
	 * The int overload; the explicit int.class array selects the per-SIM variant of the same
	 * method name.
	 */
	public Bundle getServiceState(int simID) {
		Bundle result;
		if (instance != null) {
			result = (Bundle) ReflectHelper.execMethod(instance, "getServiceState", new Class[]{ int.class },
					new Object[]{ simID }, false);
		} else {
			result = (Bundle) ReflectHelper.execMethod(mTelephonyManager, "getServiceStateGemini",
					new Class[]{ int.class }, new Object[]{ simID }, false);
		}
		return result;
	}

	@Override
	public String getSimCountryIso(int simID) {
		String result;
		if (instance != null) {
			result = (String) ReflectHelper.execMethod(instance, "getSimCountryIso", new Class[]{ int.class },
					new Object[]{ simID }, false);
		} else {
			result = (String) ReflectHelper.execMethod(mTelephonyManager, "getSimCountryIsoGemini",
					new Class[]{ int.class }, new Object[]{ simID }, false);
		}
		return result;
	}

	/**
	 * Like getSN, this asks for the indicator state without a SIM index.
	 */
	public int getSimIndicatorState() {
		Integer result;
		if (instance != null) {
			result = (Integer) ReflectHelper.execMethod(instance, "getSimIndicatorState", false);
		} else {
			result = (Integer) ReflectHelper.execMethod(mTelephonyManager, "getSimIndicatorStateGemini", false);
		}
		return result;
	}

	/**
	 * Both branches invoke the method named getSimIndicatorStateGemini, so only the target object
	 * changes between the extension and the system service.
	 */
	public int getSimIndicatorStateGemini(int simID) {
		Integer result;
		if (instance != null) {
			// The int.class signature keeps this call separate from the no-argument method used by
			// getSimIndicatorState.
			result = (Integer) ReflectHelper.execMethod(instance, "getSimIndicatorStateGemini", new Class[]{ int.class },
					new Object[]{ simID }, false);
		} else {
			result = (Integer) ReflectHelper.execMethod(mTelephonyManager, "getSimIndicatorStateGemini",
					new Class[]{ int.class }, new Object[]{ simID }, false);
		}
		return result;
	}

	@Override
	public String getSimOperator(int simID) {
		String result;
		if (instance != null) {
			result = (String) ReflectHelper.execMethod(instance, "getSimOperator", new Class[]{ int.class },
					new Object[]{ simID }, false);
		} else {
			result = (String) ReflectHelper.execMethod(mTelephonyManager, "getSimOperatorGemini",
					new Class[]{ int.class }, new Object[]{ simID }, false);
		}
		return result;
	}

	@Override
	public String getSimOperatorName(int simID) {
		String result;
		if (instance != null) {
			result = (String) ReflectHelper.execMethod(instance, "getSimOperatorName", new Class[]{ int.class },
					new Object[]{ simID }, false);
		} else {
			result = (String) ReflectHelper.execMethod(mTelephonyManager, "getSimOperatorNameGemini",
					new Class[]{ int.class }, new Object[]{ simID }, false);
		}
		return result;
	}

	@Override
	public String getSimSerialNumber(int simID) {
		String result;
		if (instance != null) {
			result = (String) ReflectHelper.execMethod(instance, "getSimSerialNumber", new Class[]{ int.class },
					new Object[]{ simID }, false);
		} else {
			result = (String) ReflectHelper.execMethod(mTelephonyManager, "getSimSerialNumberGemini",
					new Class[]{ int.class }, new Object[]{ simID }, false);
		}
		return result;
	}

	/**
	 * The SIM state is unboxed from the reflective result in the same way as the other integer
	 * queries.
	 */
	@Override
	public int getSimState(int simID) {
		Integer result;
		if (instance != null) {
			result = (Integer) ReflectHelper.execMethod(instance, "getSimState", new Class[]{ int.class },
					new Object[]{ simID }, false);
		} else {
			result = (Integer) ReflectHelper.execMethod(mTelephonyManager, "getSimStateGemini", new Class[]{ int.class },
					new Object[]{ simID }, false);
		}
		return result;
	}

	@Override
	public String getSubscriberId(int simID) {
		String result;
		if (instance != null) {
			result = (String) ReflectHelper.execMethod(instance, "getSubscriberId", new Class[]{ int.class },
					new Object[]{ simID }, false);
		} else {
			result = (String) ReflectHelper.execMethod(mTelephonyManager, "getSubscriberIdGemini",
					new Class[]{ int.class }, new Object[]{ simID }, false);
		}
		return result;
	}

	@Override
	public String getVoiceMailAlphaTag(int simID) {
		String result;
		if (instance != null) {
			result = (String) ReflectHelper.execMethod(instance, "getVoiceMailAlphaTag", new Class[]{ int.class },
					new Object[]{ simID }, false);
		} else {
			result = (String) ReflectHelper.execMethod(mTelephonyManager, "getVoiceMailAlphaTagGemini",
					new Class[]{ int.class }, new Object[]{ simID }, false);
		}
		return result;
	}

	@Override
	public String getVoiceMailNumber(int simID) {
		String result;
		if (instance != null) {
			result = (String) ReflectHelper.execMethod(instance, "getVoiceMailNumber", new Class[]{ int.class },
					new Object[]{ simID }, false);
		} else {
			result = (String) ReflectHelper.execMethod(mTelephonyManager, "getVoiceMailNumberGemini",
					new Class[]{ int.class }, new Object[]{ simID }, false);
		}
		return result;
	}

	public int getVoiceMessageCount(int simID) {
		Integer result;
		if (instance != null) {
			// The voice-message count comes back as an Integer and is unboxed, so a null return
			// throws instead of reading as zero.
			result = (Integer) ReflectHelper.execMethod(instance, "getVoiceMessageCount", new Class[]{ int.class },
					new Object[]{ simID }, false);
		} else {
			result = (Integer) ReflectHelper.execMethod(mTelephonyManager, "getVoiceMessageCountGemini",
					new Class[]{ int.class }, new Object[]{ simID }, false);
		}
		return result;
	}

	@Override
	public boolean hasIccCard(int simID) {
		// Boolean results are unboxed on return, so a null here would throw NullPointerException
		// in the same way as the integer methods.
		Boolean result;
		if (instance != null) {
			result = (Boolean) ReflectHelper.execMethod(instance, "hasIccCard", new Class[]{ int.class },
					new Object[]{ simID }, false);
		} else {
			result = (Boolean) ReflectHelper.execMethod(mTelephonyManager, "hasIccCardGemini", new Class[]{ int.class },
					new Object[]{ simID }, false);
		}
		return result;
	}

	@Override
	public boolean isNetworkRoaming(int simID) {
		Boolean result;
		// Roaming status for the given SIM, dispatched with the same int signature as the other
		// per-SIM queries.
		if (instance != null) {
			result = (Boolean) ReflectHelper.execMethod(instance, "isNetworkRoaming", new Class[]{ int.class },
					new Object[]{ simID }, false);
		} else {
			result = (Boolean) ReflectHelper.execMethod(mTelephonyManager, "isNetworkRoamingGemini",
					new Class[]{ int.class }, new Object[]{ simID }, false);
		}
		return result;
	}

	@Override
	public void listen(PhoneStateListener listener, int events, int subscription) {
		// Listener, event mask and subscription are forwarded in that order, matching the
		// three-element type array. Any return value of the invoked method is discarded.
		if (instance != null) {
			ReflectHelper.execMethod(instance, "listen", new Class[]{ PhoneStateListener.class, int.class,
					int.class }, new Object[]{ listener, events, subscription }, false);
		} else {
			ReflectHelper.execMethod(mTelephonyManager, "listenGemini", new Class[]{ PhoneStateListener.class, int.class,
					int.class }, new Object[]{ listener, events, subscription }, false);
		}
	}

	/**
	 * Arguments are passed as address first, then SIM index, and both arrays must keep that order
	 * for the signature to match.
	 */
	public boolean setScAddress(String address, int simID) {
		Boolean result;
		if (instance != null) {
			result = (Boolean) ReflectHelper.execMethod(instance, "setScAddress", new Class[]{ String.class, int.class },
					new Object[]{ address, simID }, false);
		} else {
			result = (Boolean) ReflectHelper.execMethod(mTelephonyManager, "setScAddressGemini",
					new Class[]{ String.class, int.class }, new Object[]{ address, simID }, false);
		}
		return result;
	}

	@Override
	public boolean isMultiSimEnabled() {
		Boolean result;
		// Ignores the extension object and always asks the standard TelephonyManager, so the
		// answer does not depend on which path the other methods use.
		result = (Boolean) ReflectHelper.execMethod(mTelephonyManager, "isMultiSimEnabled", false);
		return result;
	}

	@Override
	public int getLogicalSimSlot(int physicalSlot) {
		// Treats physical and logical slots as identical: physical slot 1 maps to logical slot 1,
		// with no lookup or bounds check.
		return physicalSlot ;
	}

}
