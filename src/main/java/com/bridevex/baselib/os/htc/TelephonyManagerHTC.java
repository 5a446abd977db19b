/*
 * Adds no behaviour of its own; every call is handled by TelephonyManagerLoliLop with the given
 * context.
 */
package com.bridevex.baselib.os.htc;

import android.content.Context;

import com.bridevex.baselib.os.mtk.TelephonyManagerLoliLop;

/**
 * Description: 用于兼容HTC
 *
 */
public class TelephonyManagerHTC extends TelephonyManagerLoliLop{
	public TelephonyManagerHTC(Context context) {
		super(context);
	}
}
