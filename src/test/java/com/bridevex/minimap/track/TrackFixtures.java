package com.bridevex.minimap.track;

import com.bridevex.birdmap.util.PositionUtil;
import com.bridevex.dataset.dao.trackLine.TrackLineEntry;
import com.bridevex.dataset.dao.trackLinePoint.TrackPointEntry;
import com.bridevex.minimap.save.helper.TrackLineDataBaseHelper;
import com.bridevex.minimap.save.helper.TrackPointDataBaseHelper;

/** A recorded track as TrackingActivity and TrackGpsService leave it in the local store. */
class TrackFixtures {

    /**
     * Stores a track of three points along Chang'an Avenue (320 m, 95 s; the middle point collected) with the given status.
     * The points are walked at the GPS (WGS-84) positions below and stored converted to GCJ-02, as TrackGpsService stores them.
     */
    static String recordedTrack(String status, String name) {
        String id = "T" + System.nanoTime();
        long created = 1700000000000L;
        TrackLineEntry line = new TrackLineEntry();
        line.setTrackLineID(id);
        line.setKey(id);
        line.setTrackLineName(name);
        line.setTrackLineStartName(name);
        line.setTrackLineBeginAddress(name);
        line.setTrackLineEndName("东单");
        line.setTrackLineEndAddress("东单");
        line.setTotalKilometres("320.0");
        line.setTotalTime("95");
        line.setCreatedTime(String.valueOf(created));
        line.setEndTrackTime(String.valueOf(created + 95000));
        line.setTrackLineType("walk");
        line.setTrackLineEndHeight("5.0");
        line.setTrackLineStatus(status);
        TrackLineDataBaseHelper.newInstance().inserNewTrackLine(line);
        double[][] at = {{39.90787, 116.41204, 40}, {39.90787, 116.41017, 42}, {39.90787, 116.40830, 45}};
        for (int i = 0; i < at.length; i++) {
            double[] gcj = PositionUtil.gps84_To_Gcj02(at[i][1], at[i][0]);
            TrackPointEntry p = new TrackPointEntry();
            p.setTrackLineID(id);
            p.setLatitude(String.valueOf(gcj[1]));
            p.setLongitude(String.valueOf(gcj[0]));
            p.setHeight(String.valueOf(at[i][2]));
            p.setSpeed("3.4");
            p.setDirection("270.0");
            if (i == 1) p.setIsCollection("2");
            TrackPointDataBaseHelper.newInstance().inserNewTrackPoint(p);
        }
        return id;
    }
}
