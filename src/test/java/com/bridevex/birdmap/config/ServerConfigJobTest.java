package com.bridevex.birdmap.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.bridevex.birdmap.html.feedback.ServerConfigEntryHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Job: the server configuration loads and its values reach the config classes and the stored page addresses. */
@RunWith(RobolectricTestRunner.class)
public class ServerConfigJobTest {

    @Before
    public void setUp() {
        ConfigSettingBase.initConfigBase(RuntimeEnvironment.getApplication());
    }

    @Test
    public void settingsPointAtTheServerAndServerValuesReachListeners() {
        assertTrue(ApBaseV3Config.getInstance().getConfig().startsWith("http://127.0.0.1:18080/"));
        assertTrue(GetTokenUrlConfig.getInstance().getConfig().startsWith("http://127.0.0.1:18080/"));

        final String[] seen = new String[1];
        HmpUrlConfig.getInstance().registerConfigChangeListener(new ConfigSettingBase.ConfigChangeListener<String>() {
            @Override
            public void onConfigValueChanged(String oldValue, String newValue) {
                seen[0] = newValue;
            }

            @Override
            public void onConfigSpecialStateChanged(boolean oldState, boolean newState) {
            }
        }, Looper.getMainLooper());
        HmpUrlConfig.getInstance().setConfig("http://127.0.0.1:18080/hmp2");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1:18080/hmp2", HmpUrlConfig.getInstance().getConfig());
        assertEquals("http://127.0.0.1:18080/hmp2", seen[0]);
    }

    /** The splash's request stores the server's whole entry: every page address the app opens comes from it. */
    @Test
    public void theServerConfigurationIsStoredWhole() throws Exception {
        StubServer.start();
        ServerConfigEntryHelper config = ServerConfigEntryHelper.instance();
        config.init();
        config.requestEntry(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 100 && !config.helpEntry().startsWith(StubServer.BASE); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(StubServer.BASE + "/html/helpn.html", config.helpEntry());
        for (String page : new String[]{config.hdtserviceEntry(), config.hdtexemptEntry(), config.downloadsEntry(),
                config.carwashEntry(), config.foodShowEntry(), config.qqtagreementEntry(), config.qqtexemptEntry()}) {
            assertTrue(page, page.startsWith(StubServer.BASE + "/html/"));
        }
    }
}
