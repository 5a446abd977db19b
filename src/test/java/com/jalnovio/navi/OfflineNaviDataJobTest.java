package com.jalnovio.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.os.Looper;

import com.bridevex.navi.BaseMapNaviListenner;
import com.jalnovio.navi.config.ConfigManager;
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.enums.PathPlanningStrategy;
import com.obnofen.api.navi.model.NaviLatLng;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Job: offline navigation data: the engine fetches its voice section data (PlaySection.xml) from the server into the
 * offline folder when the app starts, where the offline engine reads it; the offline engine refuses a route without a destination.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineNaviDataJobTest {
    final List<String> events = new ArrayList<>();

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @BeforeClass
    public static void serverUpBeforeTheAppStarts() {
        StubServer.start(); // the app starts the engine, and with it the download, in MapStatic.onCreate
    }

    @Test
    public void playSectionIsDownloadedForTheOfflineEngine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] { new Signature("30820122") };
        MapNavi navi = MapNavi.getInstance(app);
        File playSection = new File(ConfigManager.getInstance().getPath(ConfigManager.PathKey.OfflinePath)
                + "/download/PlaySection.xml");
        waitFor(playSection::exists);
        assertTrue(playSection + " missing", playSection.exists());
        assertTrue(new String(Files.readAllBytes(playSection.toPath()), StandardCharsets.UTF_8).contains("<navi len=\"1\""));

        navi.addMapNaviListener(new BaseMapNaviListenner() {
            @Override
            public void onCalculateRouteSuccess() {
                events.add("ok");
            }

            @Override
            public void onCalculateRouteFailure(int errorInfo) {
                events.add("fail " + errorInfo);
            }
        });
        navi.setNaviChannel(1); // the offline engine
        try {
            List<NaviLatLng> from = Collections.singletonList(new NaviLatLng(39.901, 116.301));
            navi.calculateDriveRoute(from, null, null, PathPlanningStrategy.TIME_FIRST); // no destination given
            waitFor(() -> !events.isEmpty());
        } finally {
            navi.setNaviChannel(0); // the engine is one per process
        }
        assertEquals("[fail 5]", events.toString());
    }
}
