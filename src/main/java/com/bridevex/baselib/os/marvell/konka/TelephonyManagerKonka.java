/*
 * Adapts the platform TelephonyManager to the inherited per-SIM interface by calling its hidden
 * methods through reflection. The constructor stores the context and resolves the system service
 * once into instance. Most getters then call a method whose name is the standard getter's name
 * plus a "Ds" suffix. They pass the slot index as the only int argument and cast the result to the
 * declared return type.
 */
package com.bridevex.baselib.os.marvell.konka;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;

import com.bridevex.baselib.os.qualcomm.TelephonyManagerQualcomm;
import com.bridevex.baselib.reflect.ReflectHelper;

import java.util.List;

public class TelephonyManagerKonka extends TelephonyManagerQualcomm {
	/**
	 * Read by getDefault when the service is resolved; a null context leaves instance null for
	 * every later call.
	 */
	Context mContext;
	
	public TelephonyManagerKonka(Context context){
		// The context has to be assigned before getDefault runs, because getDefault reads it; in
		// the reverse order instance would always be null.
		mContext = context;
		instance = getDefault();
	}

	@Override
	public Object getDefault() {
		// Returns the raw TelephonyManager service, or null when no context was given. Each
		// reflective call below then gets that null object as its target.
		return mContext != null ? mContext.getSystemService(Context.TELEPHONY_SERVICE) : null;
	}

	@Override
	public int getCallState(int simId) {
		// The result is unboxed from Integer, so a null return from the reflective call throws
		// NullPointerException instead of giving a default number.
		return (Integer)ReflectHelper.execMethod(instance, "getCallStateDs", new Class[]{int.class}, new Object[]{simId}, false);
	}

	@Override
	public CellLocation getCellLocation(int simId) {
		// Object results such as CellLocation are only cast, so a null return reaches the caller
		// as null.
		return (CellLocation)ReflectHelper.execMethod(instance, "getCellLocationDs", new Class[]{int.class}, new Object[]{simId}, false);
	}

	@Override
	public int getDataActivity(int simId) {
		return (Integer)ReflectHelper.execMethod(instance, "getDataActivityDs", new Class[]{int.class}, new Object[]{simId}, false);
	}

	@Override
	public int getDataState(int simId) {
		return (Integer)ReflectHelper.execMethod(instance, "getDataStateDs", new Class[]{int.class}, new Object[]{simId}, false);
	}

	@Override
	public String getDeviceId(int simId) {
		return (String)ReflectHelper.execMethod(instance, "getDeviceIdDs", new Class[]{int.class}, new Object[]{simId}, false);
	}

	@Override
	public String getLine1Number(int simId) {
		return (String)ReflectHelper.execMethod(instance, "getLine1NumberDs", new Class[]{int.class}, new Object[]{simId}, false);
	}

	@Override
	public List<NeighboringCellInfo> getNeighboringCellInfo(int simId) {
		// Unchecked cast: nothing here verifies that the list's elements are NeighboringCellInfo.
		return (List<NeighboringCellInfo>)ReflectHelper.execMethod(instance, "getNeighboringCellInfoDs", new Class[]{int.class}, new Object[]{simId}, false);
	}

	@Override
	public String getNetworkCountryIso(int simId) {
		return (String)ReflectHelper.execMethod(instance, "getNetworkCountryIsoDs", new Class[]{int.class}, new Object[]{simId}, false);
	}

	@Override
	public String getNetworkOperator(int simId) {
		return (String)ReflectHelper.execMethod(instance, "getNetworkOperatorDs", new Class[]{int.class}, new Object[]{simId}, false);
	}

	@Override
	public String getNetworkOperatorName(int simId) {
		return (String)ReflectHelper.execMethod(instance, "getNetworkOperatorNameDs", new Class[]{int.class}, new Object[]{simId}, false);
	}

	@Override
	public int getNetworkType(int simId) {
		return (Integer)ReflectHelper.execMethod(instance, "getNetworkTypeDs", new Class[]{int.class}, new Object[]{simId}, false);
	}

	@Override
	public int getPhoneType(int simId) {
		return (Integer)ReflectHelper.execMethod(instance, "getPhoneType", new Class[]{int.class}, new Object[]{simId}, false);
	}

	@Override
	public String getSimCountryIso(int simId) {
		return (String)ReflectHelper.execMethod(instance, "getSimCountryIsoDs", new Class[]{int.class}, new Object[]{simId}, false);
	}

	@Override
	public String getSimOperator(int simId) {
		return (String)ReflectHelper.execMethod(instance, "getSimOperatorDs", new Class[]{int.class}, new Object[]{simId}, false);
	}

	@Override
	public String getSimOperatorName(int simId) {
		return (String)ReflectHelper.execMethod(instance, "getSimOperatorNameDs", new Class[]{int.class}, new Object[]{simId}, false);
	}

	@Override
	public String getSimSerialNumber(int simId) {
		return (String)ReflectHelper.execMethod(instance, "getSimSerialNumberDs", new Class[]{int.class}, new Object[]{simId}, false);
	}

	@Override
	public int getSimState(int simId) {
		return (Integer)ReflectHelper.execMethod(instance, "getSimStateDs", new Class[]{int.class}, new Object[]{simId}, false);
	}

	@Override
	public String getSubscriberId(int simId) {
		return (String)ReflectHelper.execMethod(instance, "getSubscriberIdDs", new Class[]{int.class}, new Object[]{simId}, false);
	}

	@Override
	public String getVoiceMailAlphaTag(int simId) {
		return (String)ReflectHelper.execMethod(instance, "getVoiceMailAlphaTagDs", new Class[]{int.class}, new Object[]{simId}, false);
	}

	@Override
	public String getVoiceMailNumber(int simId) {
		return (String)ReflectHelper.execMethod(instance, "getVoiceMailNumberDs", new Class[]{int.class}, new Object[]{simId}, false);
	}

	@Override
	public boolean hasIccCard(int simId) {
		// Boolean results are unboxed like the int getters, so a null return throws
		// NullPointerException.
		return (Boolean)ReflectHelper.execMethod(instance, "hasIccCardDs", new Class[]{int.class}, new Object[]{simId}, false);
	}

	@Override
	public boolean isNetworkRoaming(int simId) {
		return (Boolean)ReflectHelper.execMethod(instance, "isNetworkRoamingDs", new Class[]{int.class}, new Object[]{simId}, false);
	}

	@Override
	public void listen(PhoneStateListener listener, int events, int simId) {
		// The slot index follows the listener and the event mask, which selects the
		// three-parameter overload of listen instead of the standard two-parameter one.
		ReflectHelper.execMethod(instance, "listen", new Class[]{PhoneStateListener.class, int.class, int.class}, new Object[]{listener, events, simId} , false);
	}

}
