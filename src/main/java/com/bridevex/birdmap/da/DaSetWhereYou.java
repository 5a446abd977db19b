/*
 * Fixes the history key to WhereYou and its cap to 20 entries; everything else comes from
 * DaHistory.
 */
package com.bridevex.birdmap.da;

import android.content.Context;

public class DaSetWhereYou extends DaHistory {
	public static final String HISTORY_KEY="WhereYou";
	private static final Integer HISTORY_MAXROW=20;
	public DaSetWhereYou(Context appContext) {
		super(appContext,HISTORY_KEY,HISTORY_MAXROW);
	}
	
	
	
	

}
