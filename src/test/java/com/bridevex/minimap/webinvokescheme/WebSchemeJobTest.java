/*
 * Feeds three links in the app's scheme to WebScheme.parseInformation and reads what it started
 * from the application's shadow. A showpoi link starts MapActivity with the MAP action, latitude
 * and label. A naviplanpage link starts an activity with the NAVFT action and the start latitude
 * and end name. An unknown type returns false and starts nothing. Each getNextStartedActivity call
 * takes the next queued intent, so the checks must run in this order.
 */
package com.bridevex.minimap.webinvokescheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.bridevex.minimap.MapActivity;
import com.bridevex.minimap.TransferActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job: a web link in the app's scheme opens a place, or a route plan, on the map. */
@RunWith(RobolectricTestRunner.class)
public class WebSchemeJobTest {

    @Test
    public void schemeLinksOpenAPlaceOrARoute() {
        Application app = RuntimeEnvironment.getApplication();
        // Here the type value is quoted; the route link's is not. The assertions show both forms
        // are accepted.
        Intent poi = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "com.cmcc.cmnavi://thirdappinvoke?type='showpoi'&latitude=39.9087&longtitude=116.3975&name=天安门"));
        assertTrue(WebScheme.parseInformation(app, poi));
        // Taking this intent off the queue leaves the route link's intent as the next one read.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("com.cmcc.cmnavi.action.MAP", started.getAction());
        assertEquals("39.9087", started.getStringExtra(TransferActivity.KEY_LATITUTDE));
        assertEquals("天安门", started.getStringExtra(TransferActivity.KEY_LABEL));

        Intent route = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "com.cmcc.cmnavi://thirdappinvoke?type=naviplanpage&flatitude=39.9&flongtitude=116.3&elatitude=31.2&elongtitude=121.4&ename=外滩"));
        assertTrue(WebScheme.parseInformation(app, route));
        started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.cmcc.cmnavi.action.NAVFT", started.getAction());
        assertEquals("39.9", started.getStringExtra(TransferActivity.KEY_FLATITUTDE));
        assertEquals("外滩", started.getStringExtra(TransferActivity.KEY_LABEL));

        // A type the parser does not know returns false.
        Intent unknown = new Intent(Intent.ACTION_VIEW, Uri.parse("com.cmcc.cmnavi://thirdappinvoke?type=nothing"));
        assertFalse(WebScheme.parseInformation(app, unknown));
        // Null means the unknown type queued no activity at all.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
