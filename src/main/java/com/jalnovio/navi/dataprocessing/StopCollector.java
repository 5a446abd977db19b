/*
 * Turns the sections ahead on the current route into stop entries on a GuideState. Starting at
 * sectionIndex, it accumulates the distance from the projected position through each later
 * section. For each section with category 42 or 35 it adds a ServiceArea with that distance, a
 * name, and a flag of 0 or 1 respectively. Route data comes from the manager's routeData and the
 * match position from its guidance.
 */
package com.jalnovio.navi.dataprocessing;

import com.jalnovio.navi.geo.GeoMath;
import com.jalnovio.navi.geo.GuideState;
import com.jalnovio.navi.geo.ServiceArea;
import com.jalnovio.navi.route.RouteInfo;

public final class StopCollector {

    VNaviDataManager manager = null;

    public StopCollector(VNaviDataManager manager)
    {
        this.manager = manager;
    }

    /**
     * Appends to guide.stops and increments stopCount without clearing either, so the caller
     * resets them between runs. Adds nothing when guide is null, the index is negative, or the
     * route or section is missing.
     */
    public void collectStops(int sectionIndex, GuideState guide) {
        String name = null;
        if (guide == null) {
            return;
        }
        if (sectionIndex < 0) {
            return;
        }
        RouteInfo route = this.manager.routeData.getStepInfo(-1);
        if (route == null) {
            return;
        }
        // List.get throws for an index past the end; the null check covers only null entries.
        RouteSegment seg = route.sections.get(sectionIndex);
        if (seg == null) {
            return;
        }
        double dist = 0.0;
        int tIdx = this.manager.guidance.matchIndex;
        // The first distance is prefix at the matched point, plus the straight distance from the
        // projected point to it, minus prefix at the section's toIndex; 1200 + 30 - 900 = 330. If
        // any index is out of range it stays 0.
        if (tIdx < route.points.size() && tIdx < route.distancePrefix.length && seg.toIndex < route.distancePrefix.length) {
            dist = route.distancePrefix[tIdx] + GeoMath.distance(this.manager.guidance.projectedPoint, route.points.get(tIdx)) - route.distancePrefix[seg.toIndex];
        }
        for (int i = sectionIndex; i < route.pointTotal - 1; ++i) {
            RouteSegment seg2 = route.sections.get(i);
            if (seg2 == null) {
                return;
            }
            // The first section's span is already in the starting value, so only later sections
            // add their own.
            if (i != sectionIndex) {
                dist += (double)(route.distancePrefix[seg2.fromIndex] - route.distancePrefix[seg2.toIndex]);
            }
            if (seg2.category == 42) {
                name = null;
                // Scans the first level codes. 211 picks the fixed label, 20 ends the scan, and
                // values up to 1000 are skipped. A larger value minus 20000 indexes nameArray, so
                // 20007 reads nameArray[7], and a trailing label is stripped only when something
                // comes before it.
                for (int k = 0; k < seg2.level; ++k) {
                    if (seg2.codes[k] == 211) {
                        name = "服务区";
                        break;
                    }
                    if (seg2.codes[k] == 20) break;
                    if (seg2.codes[k] <= 1000) continue;
                    name = route.nameArray[seg2.codes[k] - 20000];
                    if (name.endsWith("服务区") && name.length() > "服务区".length()) {
                        name = name.substring(0, name.length() - "服务区".length());
                    }
                    break;
                }
                // With no usable code, the fixed label is the name.
                if (name == null) {
                    name = "服务区";
                }
                ServiceArea rstop = new ServiceArea();
                // The cast truncates, so 330.9 becomes 330.
                rstop.distance = (int)dist;
                rstop.type = seg2.category;
                rstop.remark = "";
                rstop.name = name;
                rstop.flag = 0;
                ++guide.stopCount;
                guide.stops.add(rstop);
                continue;
            }
            // Category 35 uses the same naming scheme, with code 35 choosing the fixed label, and
            // its entries get flag 1.
            if (seg2.category != 35) continue;
            name = null;
            for (int k = 0; k < seg2.level; ++k) {
                if (seg2.codes[k] == 35) {
                    name = "收费站";
                    break;
                }
                if (seg2.codes[k] == 20) break;
                if (seg2.codes[k] <= 1000) continue;
                name = route.nameArray[seg2.codes[k] - 20000];
                if (name.endsWith("收费站") && name.length() > "收费站".length()) {
                    name = name.substring(0, name.length() - "收费站".length());
                }
                break;
            }
            if (name == null) {
                name = "收费站";
            }
            ServiceArea rstop = new ServiceArea();
            rstop.distance = (int)dist;
            rstop.type = seg2.category;
            rstop.remark = "";
            rstop.name = name;
            rstop.flag = 1;
            ++guide.stopCount;
            guide.stops.add(rstop);
        }
    }

}
