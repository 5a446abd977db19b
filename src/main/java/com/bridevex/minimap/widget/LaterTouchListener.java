/*
 * Callback interface with two methods, touchToZoom and timeIsComing, each given the View involved.
 */
package com.bridevex.minimap.widget;

import android.view.View;

public interface LaterTouchListener {
	public void touchToZoom(View qujian);

	public void timeIsComing(View qujian);

}
