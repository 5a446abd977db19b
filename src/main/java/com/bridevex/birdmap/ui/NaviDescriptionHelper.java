/*
 * Turns lists of route guidance entries into one-line step descriptions and merges adjacent
 * entries before they are shown. Each line is built as turn text, "进入" (enter), the road name, a
 * drive or walk word and a formatted distance, using the route helper's formatters. The first
 * entry never gets turn text. The merge methods fold an entry into the one before it when both
 * have icon type 9 and either share a name or are both unnamed, summing lengths for guides or
 * joining coordinates for steps. Two of them also fill "无名道路" (unnamed road) names from the first
 * named link of the matching step, and the merges change the given objects in place as well as
 * returning new lists.
 */
package com.bridevex.birdmap.ui;

import android.content.Context;

import com.obnofen.api.navi.model.MapNaviGuide;
import com.obnofen.api.navi.model.MapNaviLink;
import com.obnofen.api.navi.model.MapNaviPath;
import com.obnofen.api.navi.model.MapNaviStep;
import com.bridevex.minimap.route.RouteHelper;

import java.util.ArrayList;
import java.util.List;

public class NaviDescriptionHelper {
    private Context mContext;

    public NaviDescriptionHelper (Context ctx) {
        mContext = ctx;
    }

	public static String[] getNaviTexts( List<MapNaviGuide> mapNaviGuide) {
		if(mapNaviGuide == null)
			return null;
		int count = mapNaviGuide.size();
        // The array has one more slot than there are guides, and the last slot is left null: three
        // guides give an array of length four with texts[3] null.
        String[] texts= new String[(count + 1)];
        for(int i = 0;i<count; i++) {
        	MapNaviGuide former = null;
        	// The first entry has no predecessor and so gets no turn text; every later entry gets
        	// the drive turn text for its own icon type.
        	if(i>0){
        		former = mapNaviGuide.get(i-1);
        		}
        	MapNaviGuide g = mapNaviGuide.get(i);;
        	String turnDirection = "";
            if (null != former) {
                turnDirection = RouteHelper.formatDriveTurn(g.getIconType());
            }
            String name = g.getName();
            if(name == null || name.length() == 0){
            	// A null or empty name is shown as "无名道路" (unnamed road).
            	name = "无名道路";
            }
            String desc="行驶";
            String distance=RouteHelper.formatDistance(g.getLength());
            // A zero-length entry drops both the "行驶" (drive) word and the distance, leaving only
            // the turn text, "进入" and the name.
            if(g.getLength()==0){
            	desc="";
            	distance="";
            }
            texts[i] = turnDirection + "进入" + name +desc+distance;
        }
        return texts;
	}

	public static String[] getWalkNaviTexts(List<MapNaviGuide> mapNaviGuide) {
		int count = mapNaviGuide.size();
        String[] texts= new String[(count + 1)];
        for(int i = 0;i<count; i++) {
        	MapNaviGuide former = null;
        	if(i>0){
        		former = mapNaviGuide.get(i-1);
        		}
        	MapNaviGuide g = mapNaviGuide.get(i);;
        	String turnDirection = "";
            if (null != former) {
                turnDirection = RouteHelper.formatWalkTurn(g.getIconType());
            }
            String name = g.getName();
            if(name == null || name.length() == 0){
            	name = "无名道路";
            }
            // Walking lines use "步行" (walk) and always include the distance, even for zero length.
            texts[i] = turnDirection + "进入" + name+"步行"+RouteHelper.formatDistance(g.getLength());
        }
        return texts;
	}

    public static String[] getNaviWalkCarTexts(List<MapNaviGuide> mapNaviGuide, boolean byWalk) {
        if (mapNaviGuide == null){
            return null;
        }
        int count = mapNaviGuide.size();
        String[] texts= new String[(count + 1)];
        for(int i = 0;i<count; i++) {
            MapNaviGuide former = null;
            if(i>0){
                former = mapNaviGuide.get(i-1);
            }
            MapNaviGuide g = mapNaviGuide.get(i);
            String turnDirection = "";
            // byWalk picks the walking or driving turn formatter and the matching word. Unlike
            // getNaviTexts, the distance is kept for zero-length entries.
            if(byWalk){
                if (null != former) {
                    turnDirection = RouteHelper.formatWalkTurn(g.getIconType());
                }
            }else{
                if (null != former) {
                    turnDirection = RouteHelper.formatDriveTurn(g.getIconType());
                }
            }
            String name = g.getName();
            if(name == null || name.length() == 0){
                name = "无名道路";
            }
            String desc = byWalk ? "步行" : "行驶";
            String distance = RouteHelper.formatDistance(g.getLength());
            texts[i] = turnDirection + "进入" + name + desc + distance;
        }
        return texts;
    }

	/***
     * 合并相邻的同名（或均无名）且图标类型为 9 的引导信息
     */
    public static List<MapNaviGuide> mergeMapNaviGuide(List<MapNaviGuide> mapNaviGuide){
        // Returns an empty list, not null, for a null input.
        List<MapNaviGuide> temp = new ArrayList<MapNaviGuide>();
        if(mapNaviGuide == null){
            return temp;
        }

        for(int i=0; i<mapNaviGuide.size(); i++) {
            MapNaviGuide pre = null;
            if (i > 0) {
                pre = mapNaviGuide.get(i-1);
            } else {
                pre = null;
            }
            MapNaviGuide cur = mapNaviGuide.get(i);
            // Merge when both names are null or empty, or when the previous name equals the
            // current one, and both icon types are 9. Because && binds tighter than ||, the whole
            // name test is grouped inside the outer parentheses.
            if (i>0 &&(
            		(cur.getName() == null || cur.getName().length() == 0)
            		&&(pre.getName() ==null || pre.getName().length() == 0)
            		|| (pre.getName() != null && pre.getName().equals(cur.getName())))
            		&& pre.getIconType() == 9
            		&& cur.getIconType() == 9 ) 
            {
                // The previous entry is already last in temp, so it is replaced by the current one
                // carrying the summed length. Because cur itself is changed, a run chains: lengths
                // 100, 50 and 30 with the same name and icon 9 give 150 at the second entry and
                // 180 at the third, leaving one entry of 180.
                temp.remove(temp.size()-1);
                int length = pre.getLength() + cur.getLength();
                cur.setLength(length);
                temp.add(cur);
            } else {
                temp.add(cur);
            }
        }
        return temp;
    }
    
    /* 合并相邻无名道路，并为无名道路从路段中补全道路名 */
    public static List<MapNaviGuide> mergeMapNaviGuide(MapNaviPath path, List<MapNaviGuide> mapNaviGuide){
    	List<MapNaviGuide> temp = new ArrayList<MapNaviGuide>();
    	if(mapNaviGuide == null){
            return temp;
        }

        for(int i=0; i<mapNaviGuide.size(); i++) {
            MapNaviGuide pre = null;
            if (i > 0) {
                pre = mapNaviGuide.get(i-1);
            } else {
                pre = null;
            }
            MapNaviGuide cur = mapNaviGuide.get(i);
            if (i>0 &&(
            		(cur.getName() == null || cur.getName().length() == 0)
            		&&(pre.getName() ==null || pre.getName().length() == 0)
            		|| (pre.getName() != null && pre.getName().equals(cur.getName())))
            		&& pre.getIconType() == 9
            		&& cur.getIconType() == 9 ) 
            {
                temp.remove(temp.size()-1);
                int length = pre.getLength() + cur.getLength();
                cur.setLength(length);
                temp.add(cur);
            } else {
                // Only an entry that was not merged and is named exactly "无名道路" gets filled, using
                // step i of the path by position. Null or empty names stay as they are, and
                // entries past the last step are skipped.
                if ("无名道路".equals(cur.getName()) && i < path.getSteps().size()) {
                    MapNaviStep step = path.getSteps().get(i);
                    if (step.getLinks() != null) {
                        // Takes the first link whose road name is not "无名道路"; if every link is
                        // unnamed, the entry keeps its name.
                        for (MapNaviLink link : step.getLinks()) {
                            if (!link.getRoadName().equals("无名道路")) {
                                cur.setName(link.getRoadName());
                                break;
                            }
                        }
                    }
                }
                temp.add(cur);
            }
        }
        return temp;
    }

    /**
     * 合并相邻无名道路段
     */
    public static List<MapNaviStep> mergeMapNaviStep(List<MapNaviStep> mapNaviStep, List<MapNaviGuide> mapNaviGuide) {
        List<MapNaviStep> temp = new ArrayList<>();
        if(mapNaviGuide == null){
            // With no guides, the step list is returned as given rather than as a new list.
            return mapNaviStep;
        }

        // Steps and guides are paired by index, and the loop runs over the step list.
        for(int i = 0; i< mapNaviStep.size(); i++) {
            MapNaviGuide pre = null;
            if (i > 0 ){
                pre = mapNaviGuide.get(i-1);
            }

            // A missing or null guide for step i ends the merge early, returning only the steps
            // handled so far.
            if (mapNaviGuide.size() <= i || mapNaviGuide.get(i) == null){
                return temp;
            }
            MapNaviGuide cur = mapNaviGuide.get(i);
            MapNaviStep preStep = null;
            if (i > 0){
                preStep = mapNaviStep.get(i-1);
            }
            MapNaviStep curStep = mapNaviStep.get(i);
            if (i>0 &&(
                    (cur.getName() == null || cur.getName().length() == 0)
                            &&(pre.getName() == null || pre.getName().length() == 0)
                    || (pre.getName() != null && pre.getName().equals(cur.getName())))
                    && pre.getIconType() == 9
                    && cur.getIconType() == 9 )
            {
                temp.remove(temp.size()-1);

                // The current step's coordinates that are not already in the previous step's list
                // are appended to that list, and the current step then takes the same list object,
                // so the previous step changes too. Because the check uses contains, a point
                // shared at the joint appears once: [a,b] and [b,c] become [a,b,c].
                List coords = preStep.getCoords();
                for (int j = 0; j < curStep.getCoords().size(); j++) {
                    if (!coords.contains(curStep.getCoords().get(j))) {
                        coords.add(curStep.getCoords().get(j));
                    }
                }
                curStep.setCoords(coords);
                temp.add(curStep);
            } else {
                // The name is filled on the guide entry, not on the step; the step is added
                // unchanged.
                if ("无名道路".equals(cur.getName())) {
                    List<MapNaviLink> links = curStep.getLinks();
                    if (links != null) {
                        for (MapNaviLink link : links) {
                            if (!link.getRoadName().equals("无名道路")) {
                                cur.setName(link.getRoadName());
                                break;
                            }
                        }
                    }
                }
                temp.add(curStep);
            }
        }



        return temp;
    }

}
