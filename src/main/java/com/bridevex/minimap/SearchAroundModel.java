/*
 * Integer codes for the entry points that a search of the surrounding area can be started from.
 */
package com.bridevex.minimap;

/**
 * 通过不同的入口检索周边时，根据不同的模式检索周边数据
 */
public class SearchAroundModel {

    public static final int FROM_MAP_AROUND_MENU = 1001;//附近菜单
    public static final int FROM_MAP_TIP = 1002;//根据类型提示周边
    public static final int FROM_MAP_GPSTIP = 1003;//GPS提示
    public static final int FROM_MAP_KEYWORD = 1004;//关键字跳转
}
