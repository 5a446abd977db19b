/*
 * Builds an OfflineMapManager on the Robolectric application after starting the stub server, then
 * checks the province and city lists it holds. It then downloads one city and waits until that
 * city reports state 6. Its listener records each download callback as a
 * "name:status:completeCode" string, so a single contains check covers the final callback. After
 * the download the test checks the saved file's size and the downloaded-city list, and that an
 * unknown city name raises MapException.
 */
package com.obnofen.api.maps.offlinemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obnofen.api.maps.MapException;
import com.obnofen.internal.mapcore.offlinemap.DownloadInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Job: the offline city list loads from the offline-data service and a city downloads. */
@RunWith(RobolectricTestRunner.class)
public class OfflineMapJobTest {

    @Test
    public void cityListLoadsAndCityDownloads() throws Exception {
        stubserver.StubServer.start();
        final List<String> events = new ArrayList<String>();
        OfflineMapManager manager = new OfflineMapManager(RuntimeEnvironment.getApplication(),
                new OfflineMapManager.OfflineMapDownloadListener() {
                    @Override
                    public void onDownload(int status, int completeCode, String name) {
                        events.add(name + ":" + status + ":" + completeCode);
                    }

                    @Override
                    public void onCheckUpdate(boolean hasNew, String name) {
                    }

                    @Override
                    public void onRemove(boolean success, String name, String describe) {
                    }
                });

        OfflineMapProvince liaoning = manager.getProvince("辽宁省");
        assertNotNull(liaoning);
        // The province must hold exactly two cities, and the second lookup must find a province by
        // that name as well.
        assertEquals(2, liaoning.getCityList().size());
        assertNotNull(manager.getProvince("全国概要图"));

        manager.download("大连市");
        // Up to 100 rounds: the real 50 ms sleep lets other threads run, and idleFor runs
        // main-looper work due within 50 ms of its clock, about 5 s in all before the assertion
        // below reports the last state.
        for (int i = 0; i < 100 && manager.getCity("大连市").getState() != 6; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(6, manager.getCity("大连市").getState());
        assertTrue(events.contains("大连市:6:100"));
        // The file is looked up by this exact name in DownloadInstance's default save path; a
        // missing file has length 0 and fails the size check.
        File data = new File(DownloadInstance.getDefaultSavePath(), "210200.dat");
        assertEquals(36864, data.length());
        assertEquals(1, manager.getDownloadedCityList().size());

        // Reaching fail means the call returned normally; only MapException counts as the expected
        // outcome.
        try {
            manager.download("不存在市");
            fail("unknown city accepted");
        } catch (MapException expected) {
        }
    }
}
