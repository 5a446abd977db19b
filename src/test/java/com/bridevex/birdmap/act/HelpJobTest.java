/*
 * Drives the help menu and the help page through Robolectric. A click on the navigation entry must
 * start HelpSearchActivity, and the captured intent is then used to build that page, so the topic
 * extra it carries decides the text shown. A second case hands the page a HELP_FLAG that matches
 * no topic and expects the page to finish itself.
 */
package com.bridevex.birdmap.act;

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

/** Job: a help topic picked from the help menu opens its page with that topic's text; an unknown topic closes the page. */
@RunWith(RobolectricTestRunner.class)
public class HelpJobTest {

    @Test
    public void navigationTopicShowsItsText() {
        HelpActivity menu = Robolectric.buildActivity(HelpActivity.class).setup().get();
        menu.findViewById(R.id.navigation).performClick();
        // getNextStartedActivity only pops the recorded intent without launching anything, so the
        // page is built from it explicitly below.
        Intent topic = shadowOf(menu).getNextStartedActivity();
        assertEquals(HelpSearchActivity.class.getName(), topic.getComponent().getClassName());

        HelpSearchActivity page = Robolectric.buildActivity(HelpSearchActivity.class, topic).setup().get();
        assertEquals(page.getString(R.string.help_navi), ((TextView) page.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void unknownTopicClosesThePage() {
        // The intent carries only a HELP_FLAG that no topic uses.
        HelpSearchActivity page = Robolectric.buildActivity(HelpSearchActivity.class,
                new Intent().putExtra("HELP_FLAG", 99)).setup().get();
        assertTrue(page.isFinishing());
    }
}
