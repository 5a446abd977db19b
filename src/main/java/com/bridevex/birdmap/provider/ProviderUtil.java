/*
 * Helpers for sharing local files through a FileProvider content URI and granting apps access to
 * it.
 */
package com.bridevex.birdmap.provider;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.List;

public class ProviderUtil {

    public static Uri generateLocalUri(Context context, String authority, String localUri) {
        Uri uri = Uri.parse(localUri);
        return FileProvider.getUriForFile(context, authority, new File(uri.getPath()));
    }

    // 为所有能处理该 Intent 的应用授予读写权限
    public static void grantUriPermission(Context activity, Intent intent, Uri fileUri) {
        // Content URIs need explicit grants, so each package that can resolve the intent is
        // granted access individually.
        List<ResolveInfo> resolvedIntentActivities = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolvedIntentInfo : resolvedIntentActivities) {
            String packageName = resolvedIntentInfo.activityInfo.packageName;
            activity.grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }
}
