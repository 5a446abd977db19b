/*
 * The confirmation alert is built once in the constructor and shown on each show call. Only the OK
 * button reaches the listener; cancel just dismisses.
 */
package com.obnofen.api.extend.navi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/** Asks whether to leave navigation. */
class CloseDialog {
	interface Listener {
		void onOk();
	}

	private final AlertDialog dialog;

	CloseDialog(Activity activity, final Listener listener) {
		dialog = new AlertDialog.Builder(activity).setMessage("确定退出导航吗？")
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						listener.onOk();
					}
				}).setNegativeButton(android.R.string.cancel, null).create();
	}

	/**
	 * Shows the same dialog instance each time, so the listener given at construction stays in
	 * force.
	 */
	void show() {
		dialog.show();
	}
}
