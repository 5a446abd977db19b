package com.bridevex.birdmap.routeplan.constant;

/**
 * These are plain int constants, so the type accepts any int. Only 0, 1 and 2 name a mode.
 */
public interface CalcRouteMode {
    int DRIVE = 0; // 驾车
    int BUS = 1;   // 公交
    int WALK = 2;  // 步行
}
