/*
 * Orders bus plans by ascending sum of start and end walking lengths, ignoring the plan-level walk
 * string.
 */
package com.bridevex.minimap.fromto;

import com.bridevex.minimap.data.busPath;

import java.util.Comparator;

/**
 * 公交路线排序--步行最短
 */
public class BusWalktypeComparator implements Comparator<busPath>
{
    public int compare(busPath helloItem, busPath helloItem1)
    {
        int a = helloItem.mStartWalkLength + helloItem.mEndWalkLength;
        int b = helloItem1.mStartWalkLength + helloItem1.mEndWalkLength;

        return a - b;
    }
}
