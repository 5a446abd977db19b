/*
 * Sends each kind of upload to the stub server and expects the parsed input to be the string
 * "success": a crash log read from a file, byte payloads for navigation distance, navigation route
 * and quality data, and a feedback object with a title and content. A second test sends a null
 * distance payload and expects error code 7 with no input.
 */
package com.bridevex.birdmap.net;

import static org.junit.Assert.assertEquals;

import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.requester.crash_log.CrashLogUploadRequester;
import com.bridevex.birdmap.net.ap.requester.distance_log.NaviDistanceUploadRequester;
import com.bridevex.birdmap.net.ap.requester.feedback.IdeaFeedbackRequester;
import com.bridevex.birdmap.net.ap.requester.navitrack_log.NaviRouteUploadRequester;
import com.bridevex.birdmap.net.ap.requester.quality_info.QualityInfoRequester;
import com.bridevex.minimap.MapStatic;

import android.content.Context;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

/** Job: feedback and the crash, distance, navi-track and quality logs are accepted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapStatic.class)
public class UploadJobTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void uploadsAccepted() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        // The crash requester takes a File, so a short stack-trace text is written into the app's
        // cache directory first; try-with-resources closes the writer, so the text is on disk
        // before the upload reads it.
        File crash = new File(c.getCacheDir(), "crash.log");
        try (FileWriter w = new FileWriter(crash)) {
            w.write("java.lang.IllegalStateException: test\n\tat com.bridevex.minimap.MapActivity.onCreate");
        }
        assertEquals("success", new CrashLogUploadRequester(c, crash).request().getInput());
        // The distance, route and quality requesters take raw bytes, encoded here as UTF-8.
        assertEquals("success", new NaviDistanceUploadRequester(c, "distance=12034;time=1860".getBytes(StandardCharsets.UTF_8)).request().getInput());
        assertEquals("success", new NaviRouteUploadRequester(c, "116.3975,39.9087;116.4105,39.9141".getBytes(StandardCharsets.UTF_8)).request().getInput());
        assertEquals("success", new QualityInfoRequester(c, "{\"loc_ms\":820}".getBytes(StandardCharsets.UTF_8)).request().getInput());
        // Written with its full package name because it sits in another package and is not
        // imported; only title and content are filled in.
        com.bridevex.birdmap.notify.Feedback f = new com.bridevex.birdmap.notify.Feedback();
        f.title = "地图";
        f.content = "天安门东站的位置不对";
        assertEquals("success", new IdeaFeedbackRequester(c, f).request().getInput());
    }

    @Test
    public void emptyUploadRefused() throws Exception {
        // A null payload does not throw: the response carries error code 7 and a null input.
        HttpResponseAp<String> r = new NaviDistanceUploadRequester(RuntimeEnvironment.getApplication(), null).request();
        assertEquals(7, r.getErrorCode());
        assertEquals(null, r.getInput());
    }
}
