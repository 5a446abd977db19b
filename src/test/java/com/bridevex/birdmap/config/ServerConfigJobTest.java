package com.bridevex.birdmap.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Job: the server configuration loads and its values reach the config classes. */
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
}
