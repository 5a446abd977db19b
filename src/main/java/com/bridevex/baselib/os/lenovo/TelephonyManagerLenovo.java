/*
 * Keeps all the inherited per-SIM behaviour except the call state, which always comes from the
 * default line whatever id is passed.
 */
package com.bridevex.baselib.os.lenovo;

import android.content.Context;

import com.bridevex.baselib.os.mtk.TelephonyManagerLoliLop;

public class TelephonyManagerLenovo extends TelephonyManagerLoliLop {

	public TelephonyManagerLenovo(Context context) {
		super(context);
	}

	@Override
	public int getCallState(int id) {
		return mTelephonyManager.getCallState();
	}

}
