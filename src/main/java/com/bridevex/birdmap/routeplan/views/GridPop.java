/*
 * Shows an inflated layout as a focusable popup sized to its content, and finds the first GridView
 * inside it once, at construction, so callers can fill that grid and listen to it through
 * getAllItemGrid.
 */
package com.bridevex.birdmap.routeplan.views;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

/** A drop-down of grid items built from a layout holding a GridView. */
public class GridPop extends PopupWindow {
	private final GridView grid;

	public GridPop(FragmentActivity activity, int layoutId) {
		// With no parent given, the size attributes on the layout's root are not applied, and the
		// popup is sized by the wrap-content arguments instead.
		super(LayoutInflater.from(activity).inflate(layoutId, null), ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		setOutsideTouchable(true);
		grid = findGrid(getContentView());
	}

	/**
	 * Depth-first search in child order that tests the view itself first; it returns null when the
	 * tree holds no GridView, so getAllItemGrid can then return null.
	 */
	private static GridView findGrid(View v) {
		if (v instanceof GridView) {
			return (GridView) v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				GridView found = findGrid(g.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public GridView getAllItemGrid() {
		return grid;
	}
}
