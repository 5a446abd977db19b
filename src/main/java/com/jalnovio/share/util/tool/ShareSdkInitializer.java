/*
 * Stores the application context, without which ShareClientChecker.isQQInstalled always answers
 * false.
 */
package com.jalnovio.share.util.tool;

import android.app.Application;

public class ShareSdkInitializer {

    public static void init(Application application) {
        ShareClientChecker.appContext = application.getApplicationContext();
    }
}
