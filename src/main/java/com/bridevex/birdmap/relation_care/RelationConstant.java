package com.bridevex.birdmap.relation_care;

/**
 * 关爱圈常量
 */
public class RelationConstant {
    /**
     * 预警周期中的星期, 下标 0 为周日, 与 CustomWeekDialog 的编号一致
     */
    public static final String[] WEEK_ARRAY = {"日", "一", "二", "三", "四", "五", "六"};
}
