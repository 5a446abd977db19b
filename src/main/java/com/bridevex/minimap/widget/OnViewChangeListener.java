/*
 * Callback with one method that receives an int view value when a view change is reported.
 */
package com.bridevex.minimap.widget;

public interface OnViewChangeListener {
	public void OnViewChange(int view);
}
