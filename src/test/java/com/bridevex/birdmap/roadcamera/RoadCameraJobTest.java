/*
 * Exercises the road camera path end to end against a stub server: updateDB fetches the data,
 * prepareRoadCameraData writes a per-city text file, and the test parses that file into
 * EyeLocation objects and hands them to a CMRoadCameraOverlay on a live MapView. The tool's
 * callbacks are delivered on the main looper, so the test sets one-element flag arrays from the
 * listeners and polls them while advancing that looper. The steps must run in order: config and
 * HttpRequester set up before the tool, update before prepare, and the map created and resumed
 * before the overlay counts shapes.
 */
package com.bridevex.birdmap.roadcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Looper;

import com.bridevex.birdmap.config.ConfigSettingBase;
import com.bridevex.birdmap.global.CMGlobal;
import com.bridevex.birdmap.net.HttpRequester;
import com.obnofen.api.maps.MapView;
import com.obnofen.internal.mapcore.MapCore;
import com.obnofen.internal.driver.view.ShadowMapSurface;
import com.zenvivio.entity.geo.EyeLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Job: the electronic-eye (road camera) data loads from the server and the cameras show on the map. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMapSurface.class)
public class RoadCameraJobTest {

    /**
     * Polls for up to 100 rounds. Each round sleeps 50 ms of real time for background threads and
     * then runs 50 ms of queued main-looper work so posted callbacks can fire, which gives about 5
     * s in all. It returns without error when time runs out, so a missed callback shows up as a
     * failed assertion afterwards.
     */
    private static void waitFor(boolean[] flag) throws InterruptedException {
        for (int i = 0; i < 100 && !flag[0]; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void cameraDataLoadsAndShows() throws Exception {
        // The stub server must be running before any HTTP call is made, or the update and prepare
        // requests have nothing to answer them.
        stubserver.StubServer.start();
        ConfigSettingBase.initConfigBase(RuntimeEnvironment.getApplication());
        HttpRequester.init();
        // The tool needs the application context before instance() is called.
        CMRoadCameraDataTool.initContext(RuntimeEnvironment.getApplication());
        final CMRoadCameraDataTool tool = CMRoadCameraDataTool.instance();
        final boolean[] updated = {false};
        // Only onComplete sets the flag, so an update error leaves it false, waitFor runs its full
        // 5 s, and the version assertion fails.
        tool.updateDB(new CMRoadCameraDataTool.DBUpdateListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onComplete() {
                updated[0] = true;
            }
        }, Looper.getMainLooper());
        waitFor(updated);
        // The version the stub data reports is also part of the prepared file's name read below.
        assertEquals("1.0.2", tool.getDataVersion());

        final String[][] prepared = {null};
        final boolean[] done = {false};
        // Both callbacks set done, so a failed prepare ends the wait at once and leaves
        // prepared[0] null for the assertion that follows.
        tool.prepareRoadCameraData("010", new CMRoadCameraDataPrepareListener() {
            @Override
            public void onPrepared(String[] files) {
                prepared[0] = files;
                done[0] = true;
            }

            @Override
            public void onPreparedFailed(Exception e) {
                done[0] = true;
            }
        }, Looper.getMainLooper());
        waitFor(done);
        assertNotNull(prepared[0]);
        assertTrue(tool.isCameraDataPrepared("010"));

        List<EyeLocation> cameras = new ArrayList<EyeLocation>();
        // The prepared file is at RoadCamera/<city>_<version>.txt under the app's home folder, so
        // it ties together the city code and the version checked above.
        BufferedReader in = new BufferedReader(new FileReader(new File(CMGlobal.homeFilePath(RuntimeEnvironment.getApplication()),
                "RoadCamera/010_1.0.2.txt")));
        for (String line; (line = in.readLine()) != null; ) {
            // Each line has at least five comma-separated fields. Field 1 goes to the constructor
            // before field 0, then come int field 2, text field 3 and int field 4. A shorter line
            // throws ArrayIndexOutOfBoundsException.
            String[] f = line.split(",");
            cameras.add(new EyeLocation(Double.parseDouble(f[1]), Double.parseDouble(f[0]), Integer.parseInt(f[2]), f[3],
                    Integer.parseInt(f[4])));
        }
        in.close();
        assertEquals(3, cameras.size());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapView view = new MapView(activity);
        activity.setContentView(view);
        // The MapView goes through onCreate and onResume, and one second of looper time then lets
        // its setup finish before the baseline is read.
        view.onCreate(null);
        view.onResume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The baseline is taken after the map is ready, so only shapes the overlay adds are
        // counted.
        int before = MapCore.getUserShapeCount();
        CMRoadCameraOverlay overlay = new CMRoadCameraOverlay(activity, view, view.getMap());
        for (EyeLocation eye : cameras) {
            overlay.addEyeLocation(eye);
        }
        Location here = new Location("gps");
        here.setLatitude(39.9087);
        here.setLongitude(116.3975);
        overlay.setLocation(here);
        // The overlay's work is posted to the main looper, so this second of idle time is needed
        // before the count can be checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // three cameras and the position marker reach the map core
        assertEquals(before + 4, MapCore.getUserShapeCount());
    }
}
