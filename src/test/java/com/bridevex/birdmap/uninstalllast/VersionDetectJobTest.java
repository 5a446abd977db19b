/*
 * Installs fake packages through Robolectric's package manager and runs VersionDetect with a
 * handler on the main looper that records each message code. A package marked as a system app must
 * give CONTINUE. Once a second package without flags is added, a new detect must give SHOWTIP.
 */
package com.bridevex.birdmap.uninstalllast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Job: uninstalllast finds an old version the user can remove (system copies are left alone). */
@RunWith(RobolectricTestRunner.class)
public class VersionDetectJobTest {

    /**
     * Sets the package name on both PackageInfo and its ApplicationInfo, with the flags that
     * decide whether the copy counts as a system app.
     */
    private static PackageInfo pkg(String name, int flags) {
        PackageInfo p = new PackageInfo();
        p.packageName = name;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = name;
        p.applicationInfo.flags = flags;
        return p;
    }

    @Test
    public void findsOnlyWhatTheUserCanRemove() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> seen = new ArrayList<>();
        // Records msg.what for each message in arrival order; VersionDetect reports its result
        // through this handler.
        Handler h = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                seen.add(msg.what);
            }
        };
        shadowOf(a.getPackageManager()).installPackage(pkg("com.telenav.app.android.cmcc", ApplicationInfo.FLAG_SYSTEM));
        new VersionDetect(a, h).detect();
        // Runs the main looper so the posted result is handled before the check; seen.remove(0)
        // then takes just this detect's code.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VersionDetect.CONTINUE, (int) seen.remove(0));

        // The system package is still installed, so SHOWTIP comes from the flagless package alone.
        shadowOf(a.getPackageManager()).installPackage(pkg("com.telenav.app.android", 0));
        VersionDetect detect = new VersionDetect(a, h);
        detect.detect();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VersionDetect.SHOWTIP, (int) seen.remove(0));
    }
}
