/*
 * Tests the navigation screen on a route planned through the base class. The first test opens it
 * in simulated mode and waits for a start event of type 2, where the base class's real navigation
 * reports 1. It then checks the first prompt and the next-road distance text. The second test
 * opens real navigation, stores one feedback record through the feedback service and opens the
 * feedback list. That list must show only this record, with its start location.
 */
package com.bridevex.minimap.navi;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.navi.enums.PathPlanningStrategy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job: the navigation screen runs a simulated navigation on a planned route and shows its guidance. */
public class NaviScreenJobTest extends NaviFixDriver {
    @Test
    public void simulatedNavigationShowsGuidance() throws Exception {
        plan();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NaviActivity.class);
        intent.putExtra("show_route", true);
        intent.putExtra("is_sim_mode", true);
        intent.putExtra("end_point", new LatLng(39.921, 116.321));
        intent.putExtra("is_walk_navi", false);
        intent.putExtra("strategy", PathPlanningStrategy.TIME_FIRST);
        screen = Robolectric.buildActivity(NaviActivity.class, intent).setup();
        // Up to 8 steps, and the loop stops early once start2 has been recorded.
        idle(8, "start2");
        assertTrue(events.toString(), events.contains("start2"));
        // Four more steps with no event awaited, so the guidance views can update after the start.
        idle(4, null);
        TextView distance = screen.get().findViewById(R.id.nextRoadDistanceText);
        TextView road = screen.get().findViewById(R.id.nextRoadNameText);
        assertTrue(texts.toString(), texts.get(0).startsWith("开始导航"));
        // Rejects both empty text and the literal "Road distance", so only a distance written by
        // the guidance passes.
        assertTrue(distance.getText() + " / " + road.getText(), distance.getText().length() > 0
                && !"Road distance".contentEquals(distance.getText()));
    }

    @Test
    public void feedbackListShowsTheShotsOfTheDrive() throws Exception {
        NaviActivity activity = open();
        // a shot taken during the drive is stored as the screen stores it (the capture itself needs the system's consent)
        com.bridevex.dataset.dao.navifeedback.FeedbackListBean shot = new com.bridevex.dataset.dao.navifeedback.FeedbackListBean();
        shot.setPath("shot.png");
        shot.setStart("西四环路");
        shot.setTime("2026-12-17 12:00:00");
        // Inserted after the screen is open but before goFeedbackList, so the list is built with
        // the record already stored.
        com.bridevex.birdmap.NaviFeedbackService.newInstance().insert(shot);
        activity.goFeedbackList();
        idle(4, null);
        android.view.ViewGroup list = activity.findViewById(R.id.feedback_list);
        // Exactly one row, so no other stored record may show in the list.
        assertTrue(list.getChildCount() == 1);
        assertTrue("西四环路".contentEquals(((TextView) list.getChildAt(0).findViewById(R.id.location_tv)).getText()));
    }
}
