/*
 * Static helpers that start another installed app by package name. Each one first calls
 * getPackageInfo, so a missing package reaches the caller as NameNotFoundException before any
 * intent is sent. The overloads either send an action with a data URI or start the package's own
 * launcher intent.
 */
package com.bridevex.birdmap.pacakgemanger;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class CMPackageLauncher {

    public static void launcherPackage(Context activity, String packageName, String action, String uriCategory, String codeValue) throws PackageManager.NameNotFoundException {

        activity.getPackageManager().getPackageInfo(packageName,
                PackageManager.GET_ACTIVITIES);

        // For example, "tel" and "123" give "tel:123". The intent names no package, so the system
        // resolves it by action and data alone.
        Intent intent = new Intent(action,
                Uri.parse(uriCategory + ":" + codeValue));
        activity.startActivity(intent);
    }

    public static void launcherPackage(Context activity, String packageName, String action, Uri uri) throws PackageManager.NameNotFoundException {

        activity.getPackageManager().getPackageInfo(packageName,
                PackageManager.GET_ACTIVITIES);

        Intent intent = new Intent(action,
                uri);
        activity.startActivity(intent);
    }

    public static void launcherPackage(Context activity, String packageName) throws PackageManager.NameNotFoundException {

        activity.getPackageManager().getPackageInfo(packageName,
                PackageManager.GET_ACTIVITIES);
        Intent launchIntent = activity.getPackageManager()
                .getLaunchIntentForPackage(packageName);
        // A package with no launcher activity raises the same exception type as a missing one, so
        // callers can handle both in one catch.
        if(launchIntent == null)
            throw  new PackageManager.NameNotFoundException(packageName + "launch intent can not be found");
            launchIntent.setAction(Intent.ACTION_MAIN);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // setFlags replaces any existing flags. NEW_TASK allows starting from a non-Activity
            // context.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        activity.startActivity(launchIntent);
    }
}
