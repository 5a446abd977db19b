package com.bridevex.minimap.navi;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.bridevex.birdmap.config.DisclaimerConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job: another app asks for navigation to a place (REALNAVI): the route is planned from the fixes and guidance starts. */
public class NaviOutsideRequestJobTest extends NaviFixDriver {
    @Test
    public void outsideRequestPlansFromTheFixesAndGuides() throws Exception {
        plan();
        DisclaimerConfig.instance().setConfig(false); // agreed at the first start
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.cmcc.cmnavi.action.REALNAVI").setPackage(app.getPackageName())
                .putExtra("latitude", "39.921").putExtra("longtitude", "116.321").putExtra("label", "北京饭店");
        intent.setClassName(app, app.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name);
        screen = Robolectric.buildActivity(NaviActivity.class, intent).setup();
        idle(4, null);
        // driving north along 116.3 (the route's second road): the screen's location follows each fix
        for (int i = 0; i < 10 && !events.contains("start1"); i++) {
            fix(39.9005 + i * 0.0001, 116.3);
        }
        assertTrue(events.toString(), events.contains("ok") && events.contains("start1"));
        int updates = remains.size();
        for (int i = 10; i < 15; i++) fix(39.9005 + i * 0.0001, 116.3);
        assertTrue(remains.toString(), remains.size() > updates);
    }

    @Test
    public void aRequestWithABadCoordinateIsRefused() throws Exception {
        plan();
        DisclaimerConfig.instance().setConfig(false);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.cmcc.cmnavi.action.REALNAVI").setPackage(app.getPackageName())
                .putExtra("latitude", "abc").putExtra("longtitude", "116.321").putExtra("label", "北京饭店");
        intent.setClassName(app, app.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name);
        // the screen refuses it while it is created and ends (a device then destroys it without starting it)
        org.robolectric.android.controller.ActivityController<NaviActivity> refused = Robolectric.buildActivity(NaviActivity.class, intent).create();
        assertTrue(refused.get().isFinishing());
        refused.destroy();
    }
}
