/*
 * Describes one section of a multi-part route as a serializable record. It holds display strings
 * for names, times and costs, int counts and a length, station entries, and x and y point arrays.
 * It also keeps separate walking coordinate lists behind accessors and lists the integer codes for
 * section kinds.
 */
package com.bridevex.minimap.data;

import java.io.Serializable;
import java.util.List;

public class busPathSection implements Serializable {

    /**
     * Fixed serialization id; changing it makes sections serialized under the old id unreadable.
     */
    private static final long serialVersionUID = 1L;

    public String mSectionName;

    public String mBusTime;
    public String mTaxiCost;
    public String mWalkTime;

    public String mWalkLength;

    public String mStartName;
    public String mEndName;

    public String mStartTime;
    public String endTime;

    public int mPointNum;
    public int mStationNum;

    public int mPathLength;

    public station mStations[];
    public int mXs[];
    public int mYs[];

    /**
     * Starts at 0, the value of TYPE_WALK below.
     */
    public int ntype = 0;
    public int mDataLength;
    /**
     * Walking points are boxed Integer lists held apart from mXs and mYs; they stay null until
     * their setters run.
     */
    private List<Integer> xs_walk;
    private List<Integer> ys_walk;

    public List<Integer> getXs_walk() {
        return xs_walk;
    }

    public void setXs_walk(List<Integer> xs_walk) {
        this.xs_walk = xs_walk;
    }

    public List<Integer> getYs_walk() {
        return ys_walk;
    }

    public void setYs_walk(List<Integer> ys_walk) {
        this.ys_walk = ys_walk;
    }

    // 路段类型
    public static final int TYPE_WALK = 0; // 步行
    public static final int TYPE_BUS = 1; // 公交
    public static final int TYPE_SUBWAY = 2; // 地铁
    public static final int TYPE_LIGHT_RAILWAY = 3; // 轻轨
    public static final int TYPE_TRAM = 4; // 有轨电车
    public static final int TYPE_TROLLEYBUS = 5; // 无轨电车
    public static final int TYPE_TRAVEL_LANES = 6; // 行车道路
    public static final int TYPE_AIRPORTBUS = 7; // 机场大巴
    public static final int TYPE_COMMUNITY_CAR = 8; // 社区巴士
    public static final int TYPE_MAGLEV = 10; // 磁悬浮
    public static final int TYPE_FERRYBOAT = 12; // 渡轮
    public static final int TYPE_CABLEWAY = 13; // 索道
    public static final int TYPE_OTHERS = 14; // 其他
}
