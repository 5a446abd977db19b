/*
 * Checks that choices made in NaviMoreSettingActivity are kept. AutoNaviSettingConfig is
 * initialised, three radio buttons are clicked, the cross checkbox is toggled, and the activity is
 * taken through pause, stop and destroy. The config is then initialised again and read directly. A
 * new settings activity must show the same radio choices, classics_model off, and the checkbox in
 * its toggled state.
 */
package com.bridevex.minimap.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job: the navigation settings chosen in NaviMoreSettingActivity stay when the screen is opened again. */
@RunWith(RobolectricTestRunner.class)
public class NaviSettingJobTest {
    @Test
    public void chosenSettingsStay() {
        // The config is initialised before the screen is built.
        AutoNaviSettingConfig.instance().init(RuntimeEnvironment.getApplication());
        ActivityController<NaviMoreSettingActivity> c = Robolectric.buildActivity(NaviMoreSettingActivity.class).setup();
        Activity a = c.get();
        ((RadioButton) a.findViewById(R.id.day_and_night_night)).performClick();
        ((RadioButton) a.findViewById(R.id.simple_model)).performClick();
        ((RadioButton) a.findViewById(R.id.pause_music_model)).performClick();
        CheckBox cross = a.findViewById(R.id.cross_check_box);
        // Toggled rather than set, so the test holds whatever the default is, and crossShown
        // records the value reached.
        cross.setChecked(!cross.isChecked());
        boolean crossShown = cross.isChecked();
        // The full pause, stop and destroy sequence runs, so any saving those callbacks do happens
        // before the read-back.
        c.pause().stop().destroy();

        // A second init after the screen is gone makes the read-back go through a fresh
        // initialisation.
        AutoNaviSettingConfig.instance().init(RuntimeEnvironment.getApplication());
        assertEquals(AutoNaviSettingConfig.DAY_AND_NIGHT_NIGHT, AutoNaviSettingConfig.instance().dayAndNightModel());
        Activity b = Robolectric.buildActivity(NaviMoreSettingActivity.class).setup().get();
        assertTrue(((RadioButton) b.findViewById(R.id.day_and_night_night)).isChecked());
        assertTrue(((RadioButton) b.findViewById(R.id.simple_model)).isChecked());
        assertTrue(((RadioButton) b.findViewById(R.id.pause_music_model)).isChecked());
        // simple_model was clicked, so classics_model must not stay checked beside it.
        assertFalse(((RadioButton) b.findViewById(R.id.classics_model)).isChecked());
        assertEquals(crossShown, ((CheckBox) b.findViewById(R.id.cross_check_box)).isChecked());
    }
}
