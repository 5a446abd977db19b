/*
 * Resolves the app's storage directories. The home directory is a cmccmapbird folder on external
 * storage when that storage is mounted, and otherwise the app's internal files directory; the
 * download directory is a download subfolder of the home directory. The File-returning methods
 * create the directory tree when it is missing, while the String methods only build paths. The
 * storage check runs on every call, so results can differ if the mount state changes between
 * calls.
 */
package com.bridevex.birdmap.global;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class CMGlobal {
    private static final String HOME_DIR_NAME = "cmccmapbird";
    private static final String DOWNLOAD_PATH_NAME = "download";

    public static String homeFilePath(Context context) {
        String basePath = isExternalStorageAvailable() ? Environment
                .getExternalStorageDirectory().getAbsolutePath() + File.separator + HOME_DIR_NAME
                : context.getFilesDir().getAbsolutePath();
        return basePath;
    }

    public static File homeFile(Context context) {
        File result = new File(homeFilePath(context));
        if (!result.exists()) {
            //noinspection ResultOfMethodCallIgnored
            result.mkdirs();
        }
        return result;
    }

    public static boolean isExternalStorageAvailable() {
        // Only MEDIA_MOUNTED counts, so a read-only mount falls back to internal storage.
        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
    }

    public static String downloadFilePath(Context context) {
        return homeFilePath(context) + File.separator + DOWNLOAD_PATH_NAME;
    }

    public static File downloadFile(Context context) {
        File result = new File(downloadFilePath(context));
        if (!result.exists()) {
            //noinspection ResultOfMethodCallIgnored
            result.mkdirs();
        }
        return result;
    }
}
