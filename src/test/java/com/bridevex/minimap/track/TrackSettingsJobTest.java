/*
 * Sets the device brand through ShadowBuild and opens BackgroundTrackSettingActivity. It then
 * checks that the screen names that brand, lists its auto-start step, and opens the brand's own
 * settings package when quick set is tapped.
 */
package com.bridevex.minimap.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.bridevex.birdmap.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** Job: the background tracking settings (BackgroundTrackSettingActivity) explain and open the phone brand's page. */
@RunWith(RobolectricTestRunner.class)
public class TrackSettingsJobTest {

    @Test
    public void theSettingsOfThePhonesBrandAreShownAndOpened() {
        // The screen reads the brand when it is created, so it must be set before buildActivity.
        // It picks the name, steps and target package asserted below.
        ShadowBuild.setBrand("Xiaomi");
        BackgroundTrackSettingActivity settings = Robolectric.buildActivity(BackgroundTrackSettingActivity.class).setup().get();
        assertEquals("小米", ((TextView) settings.findViewById(R.id.phone_name)).getText().toString());
        assertTrue(((TextView) settings.findViewById(R.id.setting_step)).getText().toString().contains("自启动管理"));
        settings.findViewById(R.id.background_qucik_set).performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals("com.miui.securitycenter", opened.getComponent().getPackageName());
    }
}
