package com.bridevex.birdmap.act;

import android.Manifest;
import android.content.Context;

import com.bridevex.birdmap.R;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The permissions the app asks for at start (location, storage, phone) and the tip text that
 * explains each one when the user has refused it.
 */
public class PermissionInitProcessor {

    public static final String[] INIT_PERMISSONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};

    private static final PermissionInitProcessor sInstance = new PermissionInitProcessor();

    public static PermissionInitProcessor getInstance() {
        return sInstance;
    }

    /**
     * One tip for each kind of refused permission, in the order refused; a kind refused twice (read
     * and write storage) gives one tip, and permissions without a tip give none.
     */
    public String[] filterPermissionTips(Context context, String[] deniedPermissions) {
        Set<String> tips = new LinkedHashSet<>();
        for (String permission : deniedPermissions) {
            int res = 0;
            if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)
                    || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
                res = R.string.permissions_location_desc;
            } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
                    || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                res = R.string.permissions_save_desc;
            } else if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                res = R.string.permissions_phone_desc;
            }
            if (res != 0) {
                tips.add(context.getString(res));
            }
        }
        return tips.toArray(new String[0]);
    }
}
