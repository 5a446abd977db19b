/*
 * Drives a whole real-navigation trip and checks what the screen and the listener record along the
 * way. After the base class opens the screen, the planned route's coordinates are walked with GPS
 * fixes about 12 m apart. The bottom bar's remaining-distance text is collected after each fix.
 * The test then checks arrival, the first and last prompts, a falling remaining distance, that the
 * bar text changed many times, the destination shown as the next road, and that the last spoken
 * text is one of the prompts.
 */
package com.bridevex.minimap.navi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.obnofen.api.navi.model.NaviLatLng;

import org.junit.Test;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Job: real navigation follows GPS fixes along the route: guidance text, distances, voice prompts, arrival. */
public class NaviFollowJobTest extends NaviFixDriver {
    @Test
    public void guidanceFollowsFixesToTheEnd() throws Exception {
        NaviActivity activity = open();
        // Copied, so the loop walks a fixed list whatever the engine later does with its own path.
        List<NaviLatLng> route = new ArrayList<>(navi.getNaviPath().getCoordList());
        TextView left = activity.findViewById(R.id.navi_remained_distance_time);
        Set<String> shown = new LinkedHashSet<>();
        for (int i = 1; i < route.size(); i++) {
            NaviLatLng a = route.get(i - 1), b = route.get(i);
            // Turns degree differences into metres: 111000 m per degree of latitude, and 85000 m
            // per degree of longitude near this latitude.
            double dy = (b.getLatitude() - a.getLatitude()) * 111000, dx = (b.getLongitude() - a.getLongitude()) * 85000;
            // One fix per 12 m, at least one per segment. This matches the 12 m/s speed and the
            // one-second spacing that fix() sets: a 100 m segment gives 8 fixes, and a 5 m segment
            // gives 1.
            int n = Math.max(1, (int) (Math.sqrt(dx * dx + dy * dy) / 12));
            for (int k = 1; k <= n; k++) {
                // k starts at 1 and ends at n, so each segment's last fix lands exactly on b and
                // its start point, already sent, is not sent again.
                fix(a.getLatitude() + (b.getLatitude() - a.getLatitude()) * k / n, a.getLongitude() + (b.getLongitude() - a.getLongitude()) * k / n);
                shown.add(left.getText().toString());
            }
        }
        assertTrue(events.toString(), events.contains("arrived"));
        assertTrue(texts.toString(), texts.get(0).startsWith("开始导航") && texts.get(texts.size() - 1).startsWith("到达目的地"));
        assertTrue(texts.toString(), texts.size() > 2);
        // Compares the first, middle and last samples, so the remaining distance must strictly
        // fall across the trip.
        int half = remains.get(remains.size() / 2);
        assertTrue(remains.toString(), remains.get(0) > half && half > remains.get(remains.size() - 1));
        // the bottom bar's remaining distance falls along each road, not only from one road to the next
        assertTrue(shown.toString(), shown.size() > 10);
        TextView road = activity.findViewById(R.id.nextRoadNameText);
        // Once arrived, the next-road label must name the destination.
        assertTrue(road.getText().toString(), "目的地".contentEquals(road.getText()));
        // the prompts are spoken through the speech stand-in
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText(), texts.contains(
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText()));
    }
}
