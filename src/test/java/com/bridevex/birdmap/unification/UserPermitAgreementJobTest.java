/*
 * Checks that the agreement screen shows formatted agreement text and that its title bar back
 * button finishes it.
 */
package com.bridevex.birdmap.unification;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.bridevex.birdmap.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job: UserPermitAgreementActivity shows the agreement and goes back from its title bar. */
@RunWith(RobolectricTestRunner.class)
public class UserPermitAgreementJobTest {

    @Test
    public void showsTheAgreementAndGoesBack() {
        Activity a = Robolectric.buildActivity(UserPermitAgreementActivity.class).setup().get();
        String text = ((TextView) a.findViewById(R.id.text_contract)).getText().toString();
        // The raw "<b>" tag must not appear in the displayed text, so the markup has been applied
        // rather than shown as characters.
        assertTrue(text.startsWith("用户许可协议") && !text.contains("<b>"));
        a.findViewById(R.id.title_goback).performClick();
        assertTrue(a.isFinishing());
    }
}
