package com.jalnovio.share.util.tool;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Tells whether the share clients are installed on the device.
 */
public class ShareClientChecker {
    static Context appContext;

    public interface OnClientCheckListener {
        void onClientInstall(String pkg, boolean install);
    }

    /**
     * Reports at once the state of the QQ client, which QQ and QZone shares need.
     */
    public static void setOnClientCheckListener(OnClientCheckListener listener) {
        if (listener != null) {
            listener.onClientInstall(BaseConstant.QQ_PACKAGE, isQQInstalled());
        }
    }

    public static boolean isWechatInstalled(Context context) {
        return isInstalled(context, BaseConstant.WECHAT_PACKAGE);
    }

    /**
     * Installed and known to the WeChat SDK.
     */
    public static boolean isWechatAvailable(Context context) {
        return isWechatInstalled(context)
                && WXAPIFactory.createWXAPI(context, BaseConstant.getWechatAppId(), true).isWXAppInstalled();
    }

    public static boolean isQQInstalled() {
        return appContext != null && isInstalled(appContext, BaseConstant.QQ_PACKAGE);
    }

    private static boolean isInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
