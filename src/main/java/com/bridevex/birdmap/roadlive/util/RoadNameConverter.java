/*
 * Turns a map section's road names into display text: a bracketed from/to address and a single
 * road name. Both pass their result through beautifyName, which removes every "|" and trims.
 */
package com.bridevex.birdmap.roadlive.util;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.net.ap.dataentry.road_live.MapRoadLiveResultBean;

public class RoadNameConverter
{
    /**
     * Returns "" for a null section or when both from and to names are blank. Otherwise it joins
     * the non-blank names with a full-width comma inside full-width brackets: "A" and "B" give
     * "（A，B）", and only "B" gives "（B）".
     */
    public static String convertRoadAddress(MapRoadLiveResultBean.SectionListBean section)
    {
        String roadAddress = "";
        if (section != null)
        {
            String froadname = section.getFroadName();
            String troadname = section.getTroadName();

            if (StringUtils.isBlank(froadname) && StringUtils.isBlank(troadname))
                return roadAddress;

            if (!StringUtils.isBlank(froadname))
                roadAddress = roadAddress + froadname;

            if (!StringUtils.isBlank(troadname))
                if (!StringUtils.isBlank(roadAddress))
                    roadAddress = roadAddress + "，" + troadname;
                else
                    roadAddress = roadAddress + troadname;

            roadAddress = "（" + roadAddress + "）";
            // The brackets are added before this call, so trim only affects the outer ends and
            // spaces inside stay: "A |" becomes "（A ）".
            roadAddress = beautifyName(roadAddress);
        }
        return roadAddress;
    }

    /**
     * Uses roadName first, then the from name, then the to name without checking it; beautifyName
     * returns "" when isEmptyOrSpaces reports the chosen name empty.
     */
    public static String convertRoadName(MapRoadLiveResultBean.SectionListBean section)
    {
        String roadName = "";
        if (section != null)
        {
            if (!StringUtils.isBlank(section.getRoadName()))
                roadName = section.getRoadName();
            else
            {
                if (!StringUtils.isBlank(section.getFroadName()))
                    roadName = section.getFroadName();
                else
                    roadName = section.getTroadName();
            }

            roadName = beautifyName(roadName);

        }
        return roadName;
    }

    public static String beautifyName(String name)
    {
        if (StringUtils.isEmptyOrSpaces(name, false))
            return "";
        else
            return name.replace("|", "").trim();
    }
}
