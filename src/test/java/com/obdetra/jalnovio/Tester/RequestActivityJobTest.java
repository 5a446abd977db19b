/*
 * Starts RequestActivity, presses its leave button with no request running, and checks that the
 * settings menu item shows a toast.
 */
package com.obdetra.jalnovio.Tester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.PopupMenu;

import com.bridevex.birdmap.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job: the request tester screen opens, leaving with no request running is harmless, its settings item answers. */
@RunWith(RobolectricTestRunner.class)
public class RequestActivityJobTest {

    @Test
    public void opensLeavesAndAnswersTheSettingsItem() {
        RequestActivity screen = Robolectric.buildActivity(RequestActivity.class).setup().get();
        assertNotNull(screen.findViewById(R.id.go_request));
        // performClick returns true only when a click listener is attached, and the press must not
        // throw when no request is running.
        assertTrue(screen.findViewById(R.id.leave_request).performClick());
        // The PopupMenu only provides an empty Menu for the activity to fill with its options.
        PopupMenu options = new PopupMenu(screen, screen.findViewById(R.id.go_request));
        assertTrue(screen.onCreateOptionsMenu(options.getMenu()));
        assertTrue(screen.onOptionsItemSelected(options.getMenu().findItem(R.id.action_settings)));
        // The settings item is answered with exactly this toast text.
        assertEquals("Setting ???", ShadowToast.getTextOfLatestToast());
    }
}
