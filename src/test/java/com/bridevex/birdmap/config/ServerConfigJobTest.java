/*
 * Checks the config singletons and how the server's configuration entry reaches them. Before each
 * test setUp initialises ConfigSettingBase with the application, which the config classes below
 * are read through. One test checks that defaults point at the stub and that a listener registered
 * on the main looper gets a new value only once that looper runs. Others check that the help web
 * page address is kept apart from the help address, and that the help row on the mine page loads
 * the server's help page. The last checks that the splash request stores every page entry the
 * server sends.
 */
package com.bridevex.birdmap.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.act.PermissionInitProcessor;
import com.bridevex.birdmap.html.feedback.ServerConfigEntryHelper;
import com.bridevex.minimap.splash.SplashyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import launch.Launch;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Jobs: the server configuration loads and its values reach the config classes, the stored page addresses and the help page. */
@RunWith(RobolectricTestRunner.class)
public class ServerConfigJobTest {

    @Before
    public void setUp() {
        // Run before each test, so every config instance below reads through an initialised base.
        ConfigSettingBase.initConfigBase(RuntimeEnvironment.getApplication());
    }

    @Test
    public void settingsPointAtTheServerAndServerValuesReachListeners() {
        // Both defaults are expected to start with the stub server's base, so requests made under
        // test reach the stub.
        assertTrue(ApBaseV3Config.getInstance().getConfig().startsWith("http://127.0.0.1:18080/"));
        assertTrue(GetTokenUrlConfig.getInstance().getConfig().startsWith("http://127.0.0.1:18080/"));

        // A one-element array lets the anonymous listener hand the value back to the test.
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
        // The change is delivered on the looper given at registration, so the main looper is idled
        // before the listener's value is checked.
        HmpUrlConfig.getInstance().setConfig("http://127.0.0.1:18080/hmp2");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1:18080/hmp2", HmpUrlConfig.getInstance().getConfig());
        assertEquals("http://127.0.0.1:18080/hmp2", seen[0]);
    }

    /** The server's help page address stays apart from the help address setting: each keeps its own value. */
    @Test
    public void theHelpPageAddressDoesNotOverwriteTheHelpAddress() {
        HelpWebViewUrlConfig.instance().setConfig(StubServer.BASE + "/html/helpn.html");
        // The help address keeps its string-resource value although the web view address was just
        // set.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.help_url), HelpUrlConfig.instance().getConfig());
        assertEquals(StubServer.BASE + "/html/helpn.html", HelpWebViewUrlConfig.instance().getConfig());
    }

    /** The mine page's help row (新手帮助) opens the help page at the address the server configured. */
    @Test
    public void theMinePagesHelpRowOpensTheHelpPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granting the startup permissions up front lets the splash go on without stopping at a
        // permission request.
        shadowOf(app).grantPermissions(PermissionInitProcessor.INIT_PERMISSONS);
        FirstLoginConfig.instance().setConfig(false); // a returning user: no silent first sign-in
        Activity map = new Launch().open(SplashyActivity.class.getName(),
                "click policycheck; click agree; click btn_gomap; click sbox_image; text 新手帮助", "");
        WebView page = map.findViewById(R.id.webview_main);
        // The loaded address is the one the stub's configuration entry gives, received through the
        // splash's request.
        assertEquals(StubServer.BASE + "/html/helpn.html", shadowOf(page).getLastLoadedUrl());
    }

    /** The splash's request stores the server's whole entry: every page address the app opens comes from it. */
    @Test
    public void theServerConfigurationIsStoredWhole() throws Exception {
        StubServer.start();
        ServerConfigEntryHelper config = ServerConfigEntryHelper.instance();
        config.init();
        config.requestEntry(RuntimeEnvironment.getApplication());
        // Polls at most 100 times with a 50 ms sleep, about five seconds in all. Each pass idles
        // the main looper so answers posted there get stored, and polling stops as soon as the
        // help entry starts with the stub base.
        for (int i = 0; i < 100 && !config.helpEntry().startsWith(StubServer.BASE); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(StubServer.BASE + "/html/helpn.html", config.helpEntry());
        // Every other page entry must also lie under the stub's html path; the failing value is
        // passed as the assertion message.
        for (String page : new String[]{config.hdtserviceEntry(), config.hdtexemptEntry(), config.downloadsEntry(),
                config.carwashEntry(), config.foodShowEntry(), config.qqtagreementEntry(), config.qqtexemptEntry()}) {
            assertTrue(page, page.startsWith(StubServer.BASE + "/html/"));
        }
    }
}
