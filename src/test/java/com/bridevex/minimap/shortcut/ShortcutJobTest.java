/*
 * Checks the shortcut flow end to end. Two ShortCutImpl instances on the same application each ask
 * to install the shortcut, and the broadcasts recorded by the shadow application are scanned for
 * launcher install requests. The intent carried by that request then launches ShortcutActivity,
 * which must be finishing once the main looper's clock has moved on.
 */
package com.bridevex.minimap.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.shortcut.impl.ShortCutImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

/** Job: the first run installs a home-screen shortcut to ShortcutActivity, which shows its tip and closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapStatic.class)
public class ShortcutJobTest {

    @Test
    public void shortcutIsInstalledOnceAndItsScreenCloses() {
        Application app = RuntimeEnvironment.getApplication();
        // A second, fresh instance asks again, yet exactly one install broadcast is expected, so
        // the once-only rule has to hold across instances, not just inside one object.
        new ShortCutImpl(app).installShortcut();
        new ShortCutImpl(app).installShortcut();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        int installs = 0;
        Intent target = null;
        for (Intent i : sent) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) {
                installs++;
                target = i.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
            }
        }
        assertEquals(1, installs);
        assertEquals(ShortcutActivity.class.getName(), target.getComponent().getClassName());

        ShortcutActivity screen = Robolectric.buildActivity(ShortcutActivity.class, target).setup().get();
        // Only the looper clock moves here, by 2.1 s. Work the screen posted to run within that
        // span executes without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(screen.isFinishing());
    }
}
