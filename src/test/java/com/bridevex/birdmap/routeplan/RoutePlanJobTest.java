package com.bridevex.birdmap.routeplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.bridevex.birdmap.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job: the main map's route panel plans from 我的位置 without highways (a row a road), between typed places by car and by bus, and refuses a place to itself. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // as the runner draws
public class RoutePlanJobTest {
    @Test
    public void routePanelPlansBetweenPlaces() throws Exception {
        launch.Launch launch = new launch.Launch();
        // 我的位置 on the junction of 西四环路 and 南礼士路大街 (the fix is WGS-84); 不走高速 (the third strategy) lists each road
        launch.open("", "click policycheck; click agree; click btn_gomap; click btn_dialog_cancel; fix 39.8987494,116.2939380; "
                + "click btn_route; click dest_input; type sbox_text 故宫博物院; click sbox_speak; wait 2000", "");
        ListView rows = launch.act("click car_route_stry_btn; touch 200 462; back; wait 2000").findViewById(R.id.lroute_detail);
        String names = "";
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.name);
            if (name != null) names += name.getText() + ";";
        }
        assertTrue(names, names.contains(";西四环路;复兴路;"));
        launch.act("click start_input; type sbox_text 天安门; click sbox_speak; click dest_input; type sbox_text 天安门; click sbox_speak");
        assertTrue(ShadowToast.showedToast("起点和终点相同，请重新选择"));
        // the drive is as long as the stub's roads between the two places
        Activity map = launch.act("click dest_input; type sbox_text 北京站; click sbox_speak; wait 2000");
        String single = ((TextView) map.findViewById(R.id.txt_single)).getText().toString();
        assertTrue(single, single.endsWith("8.16公里"));
        // the bus tab lists the stub's lines between them, the fastest first
        map = launch.act("text 公交; wait 2000");
        ListView buses = map.findViewById(R.id.list_bus);
        assertEquals(2, buses.getAdapter().getCount());
    }
}
