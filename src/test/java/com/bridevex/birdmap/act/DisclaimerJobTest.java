/*
 * Opens the disclaimer, ticks the show-next-time box and presses Yes. It then checks that both the
 * disclaimer flag and the show-next-time flag are stored as false and that the next started
 * activity is the map.
 */
package com.bridevex.birdmap.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.DisclaimerConfig;
import com.bridevex.birdmap.config.ShowNextTimeConfig;
import com.bridevex.minimap.MapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job: accepting the disclaimer stores the answer and opens the map. */
@RunWith(RobolectricTestRunner.class)
public class DisclaimerJobTest {

    @Test
    public void acceptingOpensTheMap() {
        DisclaimerActivity activity = Robolectric.buildActivity(DisclaimerActivity.class).setup().get();
        ((CheckBox) activity.findViewById(R.id.showNextTime)).setChecked(true);
        activity.findViewById(R.id.btYes).performClick();

        // With the box ticked, accepting leaves both stored flags false.
        assertFalse(DisclaimerConfig.instance().getConfig());
        assertFalse(ShowNextTimeConfig.instance().getConfig());
        // Reads the intent the activity started, without actually launching the map.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), next.getComponent().getClassName());
    }
}
