package com.bridevex.birdmap.routeplan.constant;

/**
 * Values 0 to 4 and 99 equal those in BusRouteStrategy. SUBWAY and NO_SUBWAY exist only here.
 */
public interface BusRouteCalcMode {
    int FAST = 0;                //最快路线
    int FEE = 1;                 //最省路线
    int LEASTEXCHANGE = 2;       //最少换乘
    int LEASTWALK = 3;           //最少步行距离
    int COMFORTABLE = 4;          //较舒适
    int SUBWAY = 10;             //地铁优先
    int NO_SUBWAY = 11;          //排斥地铁
    int RECOMMENDED = 99;        //推荐路线
}
