/*
 * Installs one package in the shadow PackageManager together with a launcher activity that
 * resolves for it, then checks that CMPackageLauncher.launcherPackage starts an activity in that
 * package and throws NameNotFoundException for a package that was never installed.
 */
package com.bridevex.birdmap.pacakgemanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.bridevex.birdmap.packagecheck.PackageConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job: the package checks launch an installed app and refuse a missing one. */
@RunWith(RobolectricTestRunner.class)
public class PackageJobTest {

    @Test
    public void launchesAnInstalledAppAndRefusesAMissingOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = PackageConstants.PACKAGE_NAME_WECHAT;
        // The ResolveInfo registered below is what makes a MAIN/LAUNCHER intent restricted to this
        // package resolve to an activity named inside it.
        shadowOf(app.getPackageManager()).installPackage(wechat);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = wechat.packageName;
        launcher.activityInfo.name = wechat.packageName + ".ui.LauncherUI";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(wechat.packageName), launcher);

        CMPackageLauncher.launcherPackage(app, PackageConstants.PACKAGE_NAME_WECHAT);
        // Returns and removes the intent recorded by the shadow application when the launcher
        // started its activity.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(wechat.packageName, started.getComponent().getPackageName());

        // The second constant's package was never installed, so the call must throw; reaching fail
        // means it did not.
        try {
            CMPackageLauncher.launcherPackage(app, PackageConstants.PACKAGE_NAME_QQ);
            fail("QQ is not installed");
        } catch (PackageManager.NameNotFoundException expected) {
        }
    }
}
