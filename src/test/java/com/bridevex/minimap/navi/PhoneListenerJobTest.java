/*
 * Checks that PhoneListenerService turns call-state changes into broadcasts. READ_PHONE_STATE is
 * granted, the service is created, and its binder must hand back the same service. The shadowed
 * TelephonyManager is then driven through idle, ringing, off-hook and idle. After the main looper
 * is idled, the broadcasts under the navigation package prefix must be exactly ringing, off-hook
 * and idle, in that order. The first idle must produce none.
 */
package com.bridevex.minimap.navi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Job: PhoneListenerService, bound by the navigation screens, tells them when a call rings, is taken and ends. */
@RunWith(RobolectricTestRunner.class)
public class PhoneListenerJobTest {
    @Test
    public void callStatesBecomeNaviPlayerBroadcasts() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the service is created, since listening for call state needs this
        // permission.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        PhoneListenerService service = Robolectric.buildService(PhoneListenerService.class).create().get();
        assertEquals(service, ((PhoneListenerService.MyBinder) service.onBind(new Intent())).getService());
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE); // no call yet: nothing to say
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "10086");
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // Runs anything posted to the main looper, so every broadcast is sent before the list is
        // collected.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> actions = new ArrayList<>();
        // Keeps only actions under this prefix, in the order they were sent, and drops other
        // broadcasts such as the system's.
        for (Intent i : shadowOf(app).getBroadcastIntents()) if (i.getAction().startsWith("com.bridevex.minimap.navi.")) actions.add(i.getAction());
        List<String> expected = new ArrayList<>();
        expected.add(NaviPlayer.CALL_STATE_RINGING);
        expected.add(NaviPlayer.CALL_STATE_OFFHOOK);
        expected.add(NaviPlayer.CALL_STATE_IDLE);
        // List equality checks order and count, so an extra idle broadcast from the first state
        // change would fail the test.
        assertEquals(expected, actions);
    }
}
