/*
 * Sends one launcher broadcast per call. Install and uninstall intents get the same name, icon and
 * launch intent from fill, so an uninstall describes the same shortcut that an install made for
 * the same activity. The launch intent opens the given activity with ACTION_MAIN.
 */
package com.bridevex.minimap.shortcut.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bridevex.birdmap.R;
import com.bridevex.minimap.shortcut.ShortcutActivity;

/**
 * Adds or removes the home-screen shortcut of an activity through the launcher's shortcut
 * broadcasts, named like the app and drawn with its logo.
 */
public class ShortCutUtil {

    private static final String ACTION_INSTALL = "com.android.launcher.action.INSTALL_SHORTCUT";
    private static final String ACTION_UNINSTALL = "com.android.launcher.action.UNINSTALL_SHORTCUT";

    public static void installShortCut(Context context, Class<? extends Activity> target) {
        Intent shortcut = new Intent(ACTION_INSTALL);
        // Asks the launcher not to add a second shortcut when one with the same name and intent
        // already exists.
        shortcut.putExtra("duplicate", false);
        fill(context, shortcut, target);
        context.sendBroadcast(shortcut);
    }

    /**
     * Removes the shortcut of ShortcutActivity.
     */
    public static void deleteShortCut(Context context) {
        Intent shortcut = new Intent(ACTION_UNINSTALL);
        fill(context, shortcut, ShortcutActivity.class);
        context.sendBroadcast(shortcut);
    }

    private static void fill(Context context, Intent shortcut, Class<? extends Activity> target) {
        Intent launch = new Intent(context, target);
        launch.setAction(Intent.ACTION_MAIN);
        // The name is the app label, so the shortcut is named like the app whatever activity it
        // opens.
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getApplicationInfo().loadLabel(context.getPackageManager()));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context, R.mipmap.logo));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
    }
}
