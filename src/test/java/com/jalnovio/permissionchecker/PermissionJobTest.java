/*
 * Grants CAMERA but not READ_CONTACTS. It checks that the checker lists only the denied permission
 * and that the requestor asks for just that one with the given request code. It also checks that a
 * denied grant result is detected, and that once everything is granted the requestor returns
 * false.
 */
package com.jalnovio.permissionchecker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job: the permission checker asks only for what is denied and reports the outcome. */
@RunWith(RobolectricTestRunner.class)
public class PermissionJobTest {

    @Test
    public void asksForDeniedPermissionsOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        String[] wanted = {Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS};

        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, PermissionChecker.getDeniedPermissions(activity, wanted));
        // True here reports that a request was made, for the denied permission only.
        assertTrue(PermissionRequestor.requestPermissions(activity, wanted, 7));
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
        // A result array holding one PERMISSION_DENIED among granted entries counts as denied.
        assertTrue(PermissionChecker.hasDeniedPermission(new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // With nothing denied, no request is needed and the call returns false.
        assertFalse(PermissionRequestor.requestPermissions(activity, wanted, 7));
    }
}
