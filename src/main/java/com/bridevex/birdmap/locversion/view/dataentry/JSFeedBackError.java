/*
 * Constants for results reported back to page scripts: int codes with zero for success, plus a
 * no-data message.
 */
package com.bridevex.birdmap.locversion.view.dataentry;

/**
 * 描述：JS回调错误定义
 */
public class JSFeedBackError {
    public static final int SUCCESS = 0; 	    //成功
    public static final int NOT_LOCATION= 1; 	//没有上次位置
    public static final int USER_CANCLE= 2; 	//取消操作
    public static final int INVERSE_FAILED= 3; 	//逆解析失败
    public static final int RESULT_NULL= 4; 	//无结果

    public static final String NO_DATA = "there`s no data";    //无数据
}
