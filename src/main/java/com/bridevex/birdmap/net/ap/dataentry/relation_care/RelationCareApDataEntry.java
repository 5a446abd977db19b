package com.bridevex.birdmap.net.ap.dataentry.relation_care;

/**
 * Module type plus function name strings. Interface fields are implicitly public static final, so
 * these are compile-time constants inlined into the classes that use them; changing a value needs
 * those classes recompiled.
 */
public interface RelationCareApDataEntry {
    String TYPE = "relation_care";//监护模块

    String FUNC_CHECK = "check_care_business";//检查账号监护业务状态
    String FUNC_ADDCHILD ="add_child";//添加被监护人
    String FUNC_QEURYCHILDREN = "get_children";//查询被监护人列表。
    String FUNC_QUERYCHILD = "get_child";//查询被监护人详细信息
    String FUNC_WARNCOUNT = "get_warn_count";
    String FUNC_WARNCOUNT_BYID = "get_warn_count_relationid";
    String FUNC_UPDATECHILD = "update_child";//更新被监护人信息
    String FUNC_DELCHILD = "del_child";//删除被监护人
    String FUNC_READDCHILD = "readd_child";//重邀请被监护人
    String FUNC_ADDWARN="add_warn_plan";  //添加 预警计划
    String FUNC_QUERYWARN="query_warn_plan";  //查询 预警计划
    String FUNC_WARNDETAIL="query_warn_detail";   //查询 预警计划详情
    String FUNC_DELWARN = "del_warn_plan";  //删除 预警计划
    String FUNC_TOGGLEWARNPLAN="set_warn_switch"; //设置 预警计划开关
    String FUNC_TOGGLETRACE="set_trace_switch";  //设置 轨迹开关
    String FUNC_UPDATEWARN="update_warn_plan";  //编辑 预警计划
    String FUNC_TRACE="get_trace";  //获取 轨迹
    String FUNC_QUERYWARNRECORD= "query_warn_record";  //查询 预警记录
    String FUNC_BIND_PIC="bind_photo_planid";  //绑定 头像
    String FUNC_CLEAR_MSG_NUM="clear_unread_warn";//清除未读预警提醒


}
