package com.bridevex.birdmap.routeplan.interfaces;

import com.bridevex.birdmap.routeplan.model.NaviPoint;
import com.bridevex.birdmap.routeplan.model.ROUTE_MODE;

import java.util.ArrayList;

/**
 * 用于监听用户行为的透传
 */
public interface OnRouteControlListener {

    /**
     * 每个子类切换
     *
     * @param nextTabIndex 下一个展示的子控件
     */
    public void onSwitched(int current, int nextTabIndex);

    /**
     * 查看分段路线
     */
    public void onSubsectionLine(int tabIndex, NaviPoint start, NaviPoint end, ArrayList<NaviPoint> passPoints, int type, String[] names, ROUTE_MODE routeMode);

    /**
     * 进行导航
     */
    public void onNavi(int tabIndex, int routeType,ROUTE_MODE routeMode);

    /**
     * 查看详情
     */
    public void onDetail(int tabIndex, int routeType, ROUTE_MODE routeMode);

}
