/*
 * Tracks which screen last reported a resume, so that a GPS stop is approved only for that screen
 * and only once: setResume records the name, and isNeedStopGps returns true when the same
 * non-empty name asks while the resume mark is set, then switches the mark to stop.
 */
package com.bridevex.minimap.gps;

import android.text.TextUtils;

public class GpsMonitor {

    private static final String ONRESUME = "onresume";

    private static final String ONPAUSE = "onpause";

    private static final String ONSTOP = "onstop";

    private String mActmName = "";

    private String mActivityFlg = "";

    public void setResume(String actname) {
        mActmName = actname;
        mActivityFlg = ONRESUME;
    }

    private void setStop(String actname) {
        mActmName = actname;
        mActivityFlg = ONSTOP;
    }

    public boolean isNeedStopGps(String actname) {
        boolean res = false;
        if (TextUtils.isEmpty(actname)) {
            return res;
        }

        if ((mActivityFlg.equals(ONRESUME) && mActmName.equals(actname))) {
            res = true;
        }
        if (res) {
            setStop(actname);
        }
        return res;
    }
}
