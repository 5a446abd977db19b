/*
 * Starts the main map against the stub server and changes the stub's release version to decide
 * whether an upgrade is offered. startMap counts update-check requests before and after the start
 * and returns the showing message dialog, or null. With version "1.1.0" the offer must show the
 * version and notes, and "upgrade now" must lead to a view intent for the downloaded package. With
 * the app's own version no dialog is returned. The release version is shared state, so it is put
 * back at the end.
 */
package com.bridevex.birdmap.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.act.PermissionInitProcessor;
import com.bridevex.birdmap.unification.AccountFlow;
import com.bridevex.minimap.MapActivity;
import com.bridevex.minimap.MapStatic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import stubserver.AccountHandlers;
import stubserver.StubServer;

/**
 * Job: at start the main map asks the server for a newer version and offers it; "upgrade now" downloads the package
 * and opens the installer; an app already at the newest version is offered nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapStatic.class)
public class UpgradeCheckJobTest {

    /**
     * Counts requests for "/msp_update_url" in a copy of StubServer.SEEN, so the stream works on a
     * snapshot while the server may still record requests.
     */
    private static int checks() {
        return (int) new ArrayList<>(StubServer.SEEN).stream().filter("/msp_update_url"::equals).count();
    }

    /** Starts the main map and waits until its upgrade check is answered and handled; the dialog then showing, or null. */
    private static Dialog startMap() throws Exception {
        // Taken before the start so the wait below counts only a check sent by this start.
        int before = checks();
        // Clears earlier dialogs so getLatestDialog cannot return one left by a previous start.
        ShadowDialog.reset();
        Robolectric.buildActivity(MapActivity.class).setup();
        assertTrue("upgrade check sent", AccountFlow.until(() -> checks() > before));
        // Not asserted: when no dialog opens, the wait gives up after 20 s and the method returns
        // null.
        AccountFlow.until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a showing dialog that has a TextViewMessage counts as the offer; any other dialog
        // also gives null.
        return d != null && d.isShowing() && d.findViewById(R.id.TextViewMessage) != null ? d : null;
    }

    @Test
    public void newerVersionIsOfferedSameVersionIsNot() throws Exception {
        StubServer.start();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionInitProcessor.INIT_PERMISSONS);
        // a device with its storage mounted, public folders (Download) on it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // One sdcard folder beside the files folder serves as both the storage root and the public
        // folder, so the download has a mounted place to go.
        Path sdcard = Files.createDirectories(app.getFilesDir().toPath().resolveSibling("sdcard"));
        ShadowEnvironment.setExternalStorageDirectory(sdcard);
        ShadowEnvironment.setExternalStoragePublicDirectory(sdcard);
        // The installed versionName; serving it as the release later makes the server's version
        // equal to the app's.
        String mine = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;

        // Kept so the shared release entry can be put back for other tests at the end.
        String newest = AccountHandlers.RELEASE.get("version").getAsString();
        AccountHandlers.RELEASE.addProperty("version", "1.1.0");
        Dialog offer = startMap();
        String text = ((TextView) offer.findViewById(R.id.TextViewMessage)).getText().toString();
        assertTrue(text, text.startsWith(app.getString(R.string.upgrade_available)));
        assertTrue(text, text.contains(app.getString(R.string.upgrade_version) + "1.1.0"));
        assertTrue(text, text.contains(AccountHandlers.RELEASE.get("notes").getAsString()));
        // "upgrade now": the package is downloaded, its MD5 checked and handed to the installer
        offer.findViewById(R.id.btn_dialog_sure).performClick();
        Intent[] install = new Intent[1];
        // getNextStartedActivity removes each started intent, so intents other than ACTION_VIEW
        // are skipped; the one-slot array lets the lambda hand the match out.
        assertTrue("installer opened", AccountFlow.until(() -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && Intent.ACTION_VIEW.equals(i.getAction())) install[0] = i;
            return install[0] != null;
        }));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The saved file name carries the offered version, here "v_1.1.0_S_AUTO_UPGRADE.apk".
        assertTrue(install[0].getData().toString(), install[0].getData().toString().endsWith("v_1.1.0_S_AUTO_UPGRADE.apk"));

        AccountHandlers.RELEASE.addProperty("version", mine);
        assertEquals(null, startMap());
        // Restores the release version; this line is not reached if an assertion above fails.
        AccountHandlers.RELEASE.addProperty("version", newest);
    }
}
