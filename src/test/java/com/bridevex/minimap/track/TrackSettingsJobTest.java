package com.bridevex.minimap.track;

import static com.bridevex.minimap.track.TransitTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bridevex.birdmap.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** Jobs: the background tracking settings (BackgroundTrackSettingActivity) and picking a bird point for a track (BirdPointActivity). */
@RunWith(RobolectricTestRunner.class)
public class TrackSettingsJobTest {

    @Test
    public void theSettingsOfThePhonesBrandAreShownAndOpened() {
        ShadowBuild.setBrand("Xiaomi");
        BackgroundTrackSettingActivity settings = Robolectric.buildActivity(BackgroundTrackSettingActivity.class).setup().get();
        assertEquals("小米", ((TextView) settings.findViewById(R.id.phone_name)).getText().toString());
        assertTrue(((TextView) settings.findViewById(R.id.setting_step)).getText().toString().contains("自启动管理"));
        settings.findViewById(R.id.background_qucik_set).performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals("com.miui.securitycenter", opened.getComponent().getPackageName());
    }

    @Test
    public void aBirdPointNearbyIsPickedForTheTrack() throws Exception {
        stubserver.StubServer.start();
        TransitTestSupport.located(39.90850, 116.40500);
        BirdPointActivity points = Robolectric.buildActivity(BirdPointActivity.class).setup().get();
        RecyclerView list = points.findViewById(R.id.bird_point_recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(row, 0);
        String name = ((TextView) row.itemView.findViewById(R.id.item_point_name)).getText().toString();
        row.itemView.findViewById(R.id.bird_point_all_layout).performClick();
        assertEquals(120, shadowOf(points).getResultCode());
        assertEquals(name, shadowOf(points).getResultIntent().getStringExtra("name"));
        assertTrue(points.isFinishing());
    }
}
