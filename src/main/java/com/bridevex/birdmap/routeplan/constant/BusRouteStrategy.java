/*
 * Numeric codes for the bus route planning preference; the same values as the matching
 * BusRouteCalcMode constants.
 */
package com.bridevex.birdmap.routeplan.constant;

public interface BusRouteStrategy {
    int Busroute_fast = 0;                //最快路线
    int Busroute_fee = 1;                 //最省路线
    int Busroute_leastexchange = 2;       //最少换乘
    int Busroute_leastwalk = 3;           //最少步行距离
    int Busroute_comfortable = 4;          //较舒适
    int Busroute_recommended = 99;        //推荐路线
}
