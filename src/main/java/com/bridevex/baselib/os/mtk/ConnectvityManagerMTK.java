/*
 * Reaches a hidden per-slot mobile-data query on the platform ConnectivityManager through
 * reflection.
 */
package com.bridevex.baselib.os.mtk;

import android.content.Context;
import android.net.ConnectivityManager;

import com.bridevex.baselib.reflect.ReflectHelper;

public class ConnectvityManagerMTK {
	private final ConnectivityManager mConnectivityManager;
	
	public ConnectvityManagerMTK(Context context){
		mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
	
	
	public boolean getMobileDataEnabledGemini(int slotId) {
		// Without a connectivity service it reports data as disabled; otherwise the Boolean from
		// the reflective call is unboxed.
		if(mConnectivityManager != null)
			return (Boolean)ReflectHelper.execMethod(mConnectivityManager, "getMobileDataEnabledGemini", new Class[]{int.class}, new Object[]{slotId}, false);
		else 
			return false;
	}
}
