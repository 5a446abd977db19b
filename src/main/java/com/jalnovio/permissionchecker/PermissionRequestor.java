/*
 * Filters the requested permissions down to those PermissionChecker reports as denied and asks
 * only for those, through ActivityCompat for an activity or the fragment's own requestPermissions
 * for a fragment. Every other method forwards to one of these two requestPermissions overloads
 * with the same arguments.
 */
package com.jalnovio.permissionchecker;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

/**
 * Asks for the permissions that are not granted yet. Each method returns true when it started a
 * request, whose outcome then arrives in onRequestPermissionsResult under requestCode, and false
 * when every permission was granted already.
 */
public class PermissionRequestor {

    public static boolean requestPermissions(Activity activity, String[] permissions, int requestCode) {
        String[] denied = PermissionChecker.getDeniedPermissions(activity, permissions);
        // Nothing is requested when all are granted, so no result arrives for requestCode then;
        // e.g. asking for two permissions with one denied requests just that one.
        if (denied.length == 0) {
            return false;
        }
        ActivityCompat.requestPermissions(activity, denied, requestCode);
        return true;
    }

    public static boolean requestPermissions(Fragment fragment, String[] permissions, int requestCode) {
        // The check uses the fragment's context, so it relies on the fragment being attached; the
        // result then goes to the fragment's onRequestPermissionsResult, not the activity's.
        String[] denied = PermissionChecker.getDeniedPermissions(fragment.getContext(), permissions);
        if (denied.length == 0) {
            return false;
        }
        fragment.requestPermissions(denied, requestCode);
        return true;
    }

    public static boolean requestPermission(Activity activity, String[] permissions, int requestCode) {
        return requestPermissions(activity, permissions, requestCode);
    }

    public static boolean requestPermission(Fragment fragment, String[] permissions, int requestCode) {
        return requestPermissions(fragment, permissions, requestCode);
    }

    public static boolean requestIfNeeded(Activity activity, String[] permissions, int requestCode) {
        return requestPermissions(activity, permissions, requestCode);
    }

    public static boolean requestIfNeeded(Fragment fragment, String[] permissions, int requestCode) {
        return requestPermissions(fragment, permissions, requestCode);
    }

    public static boolean requestIfNotGranted(Activity activity, String[] permissions, int requestCode) {
        return requestPermissions(activity, permissions, requestCode);
    }

    public static boolean requestIfNotGranted(Fragment fragment, String[] permissions, int requestCode) {
        return requestPermissions(fragment, permissions, requestCode);
    }

    public static boolean requestPermissionsIfNeeded(Activity activity, String[] permissions, int requestCode) {
        return requestPermissions(activity, permissions, requestCode);
    }

    public static boolean requestPermissionsIfNeeded(Fragment fragment, String[] permissions, int requestCode) {
        return requestPermissions(fragment, permissions, requestCode);
    }

    /**
     * Only a fragment form exists under this name; it behaves exactly like
     * requestPermissions(Fragment, ...).
     */
    public static boolean checkAndRequest(Fragment fragment, String[] permissions, int requestCode) {
        return requestPermissions(fragment, permissions, requestCode);
    }
}
