// Stand-in for the Leador street-view SDK's station query (com.leador.truevision.FetchStationManager), not served.
// It asks the street-view service at R.string.leador_base_url (the stub server) for the stations near a point.
package com.leador.truevision;

import android.content.Context;

import com.bridevex.birdmap.R;
import com.leador.entity.LDPoint;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class FetchStationManager {
    private final String baseUrl;

    public FetchStationManager(Context context) {
        baseUrl = context.getString(R.string.leador_base_url);
    }

    /** Fills each point's station count. Blocking: call it off the main thread. */
    public void a(List<LDPoint> points) throws Exception {
        for (LDPoint p : points) {
            p.stations = query(p.x, p.y).optInt("count");
        }
    }

    /** The station nearest to the point, or null when there is none. */
    public StationInfoOpen a(double x, double y) throws Exception {
        JSONObject o = query(x, y);
        return o.optInt("count") > 0 ? new StationInfoOpen(o.optString("road")) : null;
    }

    private JSONObject query(double x, double y) throws Exception {
        InputStream in = new URL(baseUrl + "stations?x=" + x + "&y=" + y).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[2048];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return new JSONObject(out.toString("UTF-8"));
    }
}
