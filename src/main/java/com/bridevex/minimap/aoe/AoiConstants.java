package com.bridevex.minimap.aoe;

/**
 * 一些常量
 */
public class AoiConstants {
    //Aoi授权Appid
    public static final String APP_ID = "YOUR_AOI_APP_ID";
}
