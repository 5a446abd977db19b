/*
 * Holds the app ids the QQ and WeChat SDKs are registered with, behind getters, and the client
 * package names ShareClientChecker looks up to see whether each app is installed.
 */
package com.jalnovio.share.util.tool;

public class BaseConstant {
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static String getQQAppId() {
        return QQ_APP_ID;
    }

    public static String getWechatAppId() {
        return WECHAT_APP_ID;
    }
}
