/*
 * Turns route-search results (busPath arrays) into BusDescItem summaries for display.
 * busPathToDesc walks each route's sections. For each section it cuts the name to the text before
 * "(" with dealName, tags it as bus or subway, and adds up the station counts. It then copies
 * time, distance and cost onto the summary, and convertFeetLength supplies the walking distance.
 * Routes whose name list comes out empty are skipped, so the output can be shorter than the input.
 */
package com.bridevex.birdmap.routeplan.utils;

import com.bridevex.birdmap.routeplan.model.BusDescItem;
import com.bridevex.minimap.data.busPath;
import com.bridevex.minimap.data.busPathSection;

import java.util.ArrayList;
import java.util.List;

public class BusPathConverter {

    /**
     * Returns the text before the first "(", so "K5(North St)" gives "K5". A name without "("
     * gives "", and so does one whose only "(" is at the end, because split drops the trailing
     * empty piece and leaves one element.
     */
    public static final String dealName(String nameOri) {
        if (nameOri.indexOf("(") >= 0) {
            String[] name;
            name = nameOri.split("\\(");
            if (name.length > 1) {
                return name[0];
            }
        }
        return "";
    }

    /**
     * 累加各路段的步行长度与整条路线的步行长度
     */
    public static final int convertFeetLength(busPath busPath) {
        // Each walk length string is parsed as a double and truncated on its own before summing,
        // so "12.7" and "3.6" add up to 12 + 3 = 15, not 16. Null or empty strings count as 0.
        int intSectionWalkLength = 0;
        int intWalkLength = 0;
        int feetLength = 0;

        if (busPath.mPathSections != null && busPath.mPathSections.length > 0) {
            for (int k = 0; k < busPath.mPathSections.length; k++) {
                if (busPath.mPathSections[k] != null && busPath.mPathSections[k].mWalkLength != null && !busPath.mPathSections[k].mWalkLength.equals("")) {
                    intSectionWalkLength += (int) (Double.parseDouble(busPath.mPathSections[k].mWalkLength));
                }
            }
        }

        if (busPath.mWalkLength != null && !busPath.mWalkLength.equals("")) {
            intWalkLength = (int) (Double.parseDouble(busPath.mWalkLength));
        }

        // Sums the section lengths and the route-level length; sections of 120 and 80 plus a route
        // value of 50 give 250.
        feetLength = intSectionWalkLength + intWalkLength;

        return feetLength;
    }


    public static final List<BusDescItem> busPathToDesc(busPath[] routes) {
        List<BusDescItem> list = new ArrayList<>();

        if (null == routes || routes.length <= 0) {
            return list;
        }

        for (busPath route : routes) {
            BusDescItem descItem = new BusDescItem();

            List<String> busName = new ArrayList<>();
            List<Integer> busType = new ArrayList<>();
            int len = 0;
            // Loops to mSectionNum rather than the array length. A null section adds no name, type
            // or stations.
            for (int k = 0; k < route.mSectionNum; k++) {
                if (null != route.mPathSections[k]) {
                    String sectionname = dealName(route.mPathSections[k].mSectionName);
                    // A name starting with the two characters "地铁" is tagged type 2 and has those
                    // two characters removed; every other name is type 1. An empty name from
                    // dealName is still added.
                    if (sectionname.startsWith("地铁")) {
                        busType.add(2);
                        busName.add(sectionname.substring(2));
                    } else {
                        busName.add(sectionname);
                        busType.add(1);
                    }

                    int stationNum = route.mPathSections[k].mStationNum;
                    len += stationNum;
                }
            }
            descItem.setTotalStationNum(len);
            // The start station comes only from the first array slot and is left unset when that
            // slot is null.
            if (route.mPathSections.length >= 1 && route.mPathSections[0] != null) {
                descItem.setStartStationName(route.mPathSections[0].mStartName);
            }
            descItem.setName(busName.toArray(new String[busName.size()]));
            // The list is empty only when mSectionNum is 0 or every section is null; such routes
            // are left out of the result.
            if (descItem.getName().length == 0) {
                continue;
            }

            // Unboxes the types into an int[] that stays index-aligned with the name array, which
            // the pager adapter relies on.
            int[] lines = new int[busType.size()];
            for (int i = 0, j = busType.size(); i < j; i++) {
                lines[i] = busType.get(i);
            }
            descItem.setType(lines);
            descItem.setSugType(route.mSugType);
            int allDistance = route.mTotalLength;
            int walkDistance = convertFeetLength(route);

            descItem.setTimeCost(route.mTime);
            descItem.setAllDistance(allDistance);

            // Walk distance and money cost are set only when nonzero or positive; otherwise
            // BusDescItem keeps whatever default it has.
            if (walkDistance != 0) {
                descItem.setWalkDistance(walkDistance);
            }
            if (route.mPathCost > 0) {
                descItem.setMoneyCost(route.mPathCost);
            }
            list.add(descItem);
        }
        return list;
    }
}
