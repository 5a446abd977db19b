package com.melridex.amap;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.bridevex.birdmap.R;

import java.util.Map;

public final class CommonUtil {

	public static void hideVirtualKeyboard(Context context, View view) {
		PublicStrsAndFunctions.hideVirtualKeyboard(context, view);
	}

	/** A dialog of the layout, with a title when one is given, and each id's click listener set. */
	public static Dialog createDialog(Activity activity, int layoutId, String title, Map<Integer, View.OnClickListener> listeners) {
		Dialog dialog = new Dialog(activity, R.style.dialog);
		dialog.setContentView(layoutId);
		if (title != null) {
			dialog.setTitle(title);
		}
		for (Map.Entry<Integer, View.OnClickListener> e : listeners.entrySet()) {
			View view = dialog.findViewById(e.getKey());
			if (view != null) {
				view.setOnClickListener(e.getValue());
			}
		}
		return dialog;
	}
}
