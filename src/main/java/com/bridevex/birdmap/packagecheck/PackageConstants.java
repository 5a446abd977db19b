/*
 * Holds two fixed Android package-name strings as shared constants.
 */
package com.bridevex.birdmap.packagecheck;

public class PackageConstants {
    public static final String PACKAGE_NAME_WECHAT = "com.tencent.mm";
    public static final String PACKAGE_NAME_QQ = "com.tencent.mobileqq";

}
