/*
 * Formats distances in metres or kilometres with one truncated decimal, turns HHMM integers into
 * clock text, and widens a rectangle so that a given point is its centre. The distance methods
 * share one split of metres into whole kilometres and hundreds of metres. They differ only in what
 * they return: a single string, a number/unit array or a Distance object.
 */
package com.bridevex.minimap.util;

import android.graphics.Rect;

import com.autonavi.minimap.map.GeoPoint;
import com.bridevex.minimap.data.Distance;

public class MapUtil {


    /**
     * Values under 1000 stay in metres. Larger values keep one decimal by truncation: 1250 gives
     * 1.2 kilometres, 1050 gives 1 kilometre with no decimal, and 999 stays 999 metres.
     */
    public static String getLengDesc(int l) {
        if (l < 1000) {
            return l + "米";
        } else {
            int kilometers = l / 1000;
            int hundreds = (l % 1000) / 100;

            String s = kilometers + "";
            if (hundreds > 0) {
                s += "." + hundreds + "公里";
            } else {
                s += "公里";
            }
            return s;
        }
    }

    /**
     * Same split as getLengDesc but returns the number and the unit separately; for example, 2340
     * gives "2.3" and the kilometre unit.
     */
    public static String[] getLengDesc2(int l) {
        String[] s = {"", ""};
        if (l < 1000) {
            s[0] = l + "";
            s[1] = "米";
        } else {
            int kilometers = l / 1000;
            int hundreds = (l % 1000) / 100;

            String ss = kilometers + "";
            if (hundreds > 0) {
                ss += "." + hundreds;
                s[0] = ss;
                s[1] = "公里";
            } else {
                s[0] = ss;
                s[1] = "公里";
            }
        }
        return s;
    }

    public static Distance getColorLengDesc(int l) {
        if (l < 1000) {
            return new Distance(l + "", "米");
        } else {
            int kilometers = l / 1000;
            int hundreds = (l % 1000) / 100;
            String ss = kilometers + "";
            Distance distance = new Distance();
            if (hundreds > 0) {
                distance.setmNUM(ss + "." + hundreds);
                distance.setmUNIT("公里");
            } else {
                distance.setmNUM(ss);
                distance.setmUNIT("公里");
            }
            return distance;
        }
    }


    /**
     * English-unit variant of getColorLengDesc, using m and Km.
     */
    public static Distance getColorLengDescEng(int l) {
        if (l < 1000) {
            return new Distance(l + "", "m");
        } else {
            int kilometers = l / 1000;
            int hundreds = (l % 1000) / 100;
            String ss = kilometers + "";
            Distance distance = new Distance();
            if (hundreds > 0) {
                distance.setmNUM(ss + "." + hundreds);
                distance.setmUNIT("Km");
            } else {
                distance.setmNUM(ss);
                distance.setmUNIT("Km");
            }
            return distance;
        }
    }

    /**
     * 格式化时间
     */
    public static String getStationTime(int time) {
        // time is read as an HHMM integer: 905 gives 9:05 and 1430 gives 14:30, and hours are not
        // zero-padded.
        int t = time / 100;

        return t + ":" + get2Str(time % 100);
    }

    public static String get2Str(int n) {
        // Values below 10 get one leading zero, so 7 becomes 07.
        if (n < 10) {
            return "0" + n;
        }
        return n + "";
    }



    /**
     * Returns a rectangle centred on center whose half-width and half-height are the larger
     * distances from center to bound's opposite edges, so it covers both edges of bound. Example:
     * left 0, right 10 and center.x 8 give a half-width of 8 and a result from 0 to 16.
     */
    public static Rect getCenterAdjustBound(Rect bound, GeoPoint center) {
        Rect ret = new Rect();
        int lSub = Math.abs(center.x - bound.left);
        int rSub = Math.abs(center.x - bound.right);
        int wDelta = Math.max(lSub, rSub);
        int tSub = Math.abs(center.y - bound.top);
        int bSub = Math.abs(center.y - bound.bottom);
        int hDelta = Math.max(tSub, bSub);
        ret.left = center.x - wDelta;
        ret.right = center.x + wDelta;
        ret.top = center.y - hDelta;
        ret.bottom = center.y + hDelta;
        return ret;

    }
}
