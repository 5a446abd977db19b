/*
 * Builds a multi-choice list whose items depend on drive mode: nine switches when driving, six
 * otherwise. The short list drops the jam recalculation and both broadcast items. Each item's
 * first tick comes from the listener's getter, read once at construction. Each later tap goes back
 * to the matching listener setter, chosen by the item's name. The dialog is created once, so
 * reopening it shows the ticks as the user last left them, not fresh getter values.
 */
package com.obnofen.api.extend.navi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/** The navigation settings: each item shows its state and switches it when chosen. */
class MenuDialog {
	interface Listener {
		boolean isDriveMode();

		boolean isNightMode();

		void onNightMode(boolean enable);

		boolean isNorthMode();

		void onNorthMode(boolean enable);

		boolean isRecalcYaw();

		void onRecalcYaw(boolean enable);

		boolean isRecalcJam();

		void onRecalcJam(boolean enable);

		boolean isBroadcastTraffic();

		void onBroadcastTraffic(boolean enable);

		boolean isBroadcastCamera();

		void onBroadcastCamera(boolean enable);

		boolean isKeepScreen();

		void onKeepScreen(boolean enable);

		boolean isPowerSaveMode();

		void setPawerSaveMode(boolean enable);

		boolean isShakeTurn();

		void onShakeTurn(boolean enable);
	}

	private final AlertDialog dialog;

	MenuDialog(Activity activity, final Listener l) {
		final boolean drive = l.isDriveMode();
		final String[] names = drive
				? new String[] { "夜间模式", "正北朝上", "偏航重算", "拥堵重算", "路况播报", "电子眼播报", "屏幕常亮", "省电模式", "转向震动" }
				: new String[] { "夜间模式", "正北朝上", "偏航重算", "屏幕常亮", "省电模式", "转向震动" };
		// The order must match names entry for entry, since AlertDialog pairs checked[i] with
		// names[i]. A getter out of place would tick the wrong item.
		final boolean[] checked = drive
				? new boolean[] { l.isNightMode(), l.isNorthMode(), l.isRecalcYaw(), l.isRecalcJam(), l.isBroadcastTraffic(),
						l.isBroadcastCamera(), l.isKeepScreen(), l.isPowerSaveMode(), l.isShakeTurn() }
				: new boolean[] { l.isNightMode(), l.isNorthMode(), l.isRecalcYaw(), l.isKeepScreen(), l.isPowerSaveMode(),
						l.isShakeTurn() };
		dialog = new AlertDialog.Builder(activity)
				.setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface d, int which, boolean on) {
						// Dispatching on the name rather than the index lets both item lists share
						// one handler. An item renamed in names but not here would have no effect
						// when tapped.
						String n = names[which];
						if ("夜间模式".equals(n)) l.onNightMode(on);
						else if ("正北朝上".equals(n)) l.onNorthMode(on);
						else if ("偏航重算".equals(n)) l.onRecalcYaw(on);
						else if ("拥堵重算".equals(n)) l.onRecalcJam(on);
						else if ("路况播报".equals(n)) l.onBroadcastTraffic(on);
						else if ("电子眼播报".equals(n)) l.onBroadcastCamera(on);
						else if ("屏幕常亮".equals(n)) l.onKeepScreen(on);
						else if ("省电模式".equals(n)) l.setPawerSaveMode(on);
						else if ("转向震动".equals(n)) l.onShakeTurn(on);
					}
				}).setPositiveButton(android.R.string.ok, null).create();
	}

	/**
	 * Shows the same dialog each time; the OK button only closes it, since every change was
	 * already sent on tap.
	 */
	void show() {
		dialog.show();
	}
}
