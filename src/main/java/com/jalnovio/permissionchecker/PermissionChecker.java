/*
 * Wraps ContextCompat.checkSelfPermission so callers can check a whole array of permissions at
 * once. getPermissionStates returns states in the same order as its input. getPermissionsWithState
 * filters that parallel array down to the names whose state matches, and getDeniedPermissions is
 * built on it. containsState and hasDeniedPermission scan a states array the caller already holds.
 */
package com.jalnovio.permissionchecker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.LinkedList;
import java.util.List;

public class PermissionChecker {
    public static int[] getPermissionStates(Context context, String[] permissions) {
        // Index i of the result always belongs to permissions[i]; a null array throws
        // NullPointerException here.
        int[] ret = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            ret[i] = getPermissionState(context, permissions[i]);
        }
        return ret;
    }

    public static int getPermissionState(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }

    public static int checkSelfPermission(Context context, String permission) {
        return getPermissionState(context, permission);
    }

    public static String[] getDeniedPermissions(Context context, String[] permissions) {
        return getPermissionsWithState(context, permissions, PackageManager.PERMISSION_DENIED);
    }

    public static boolean hasDeniedPermission(int[] permissionStates) {
        return containsState(permissionStates, PackageManager.PERMISSION_DENIED);
    }

    public static String[] getPermissionsWithState(Context context,
            String[] permissions, int state) {
        int[] permissionStates = getPermissionStates(context, permissions);
        int len = permissionStates.length;
        List<String> list = new LinkedList<>();
        for (int i = 0; i < len; i++) {
            // Input order and duplicates are kept: [CAMERA, CAMERA] with both denied yields both
            // names, and an empty input yields an empty array.
            if (permissionStates[i] == state) {
                list.add(permissions[i]);
            }
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Linear scan that returns at the first match; an empty array gives false.
     */
    public static boolean containsState(int[] states, int state) {
        for (int s : states) {
            if (s == state) {
                return true;
            }
        }
        return false;
    }
}
