/*
 * Drives the device check screen against the stub server. A local broadcast receiver collects
 * every "Login.loginstatus" result, and the activity starts with a phone number and a notify key.
 * A wrong SMS code must bring the invalid-code toast and leave the screen open. The code the stub
 * issued must then finish the screen and broadcast exactly one result, carrying the same key and a
 * true status.
 */
package com.bridevex.birdmap.unification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.bridevex.birdmap.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.AccountHandlers;
import stubserver.StubServer;

/** Job: the device check of a sign-in (UnReunificationActivity) sends an SMS code, refuses a wrong one and reports the right one. */
@RunWith(RobolectricTestRunner.class)
public class UnReunificationJobTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void checksTheSmsCodeAndReportsTheResult() {
        // Local broadcasts are delivered on the main looper, which AccountFlow.until runs, so this
        // list fills while the test waits.
        List<Intent> results = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent);
            }
        }, new IntentFilter("Login.loginstatus"));
        // Cleared so the code read below is the one this screen asked for, not one left by an
        // earlier test for the same number.
        AccountHandlers.SMS_CODES.remove("13912345678");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), UnReunificationActivity.class)
                .putExtra("UnLogin.phone", "13912345678").putExtra("UnLogin.notify_key", "check-1");
        Activity a = Robolectric.buildActivity(UnReunificationActivity.class, start).setup().get();
        // The test takes the disabled send button as the sign that the screen's own SMS request
        // was answered, so SMS_CODES now holds the new code.
        assertTrue(AccountFlow.until(() -> !a.findViewById(R.id.btn_sendmsg).isEnabled()));
        String code = AccountHandlers.SMS_CODES.get("13912345678");

        // The typed code can never match: "111111" when the issued code is "000000", otherwise
        // "000000".
        AccountFlow.type(a, R.id.edit_validatecode, code.equals("000000") ? "111111" : "000000");
        a.findViewById(R.id.btn_commitcode).performClick();
        assertTrue(AccountFlow.until(() -> a.getString(R.string.get_checkcode_invalid).equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        assertFalse(a.isFinishing());

        AccountFlow.type(a, R.id.edit_validatecode, code);
        a.findViewById(R.id.btn_commitcode).performClick();
        assertTrue(AccountFlow.until(a::isFinishing));
        // Exactly one result: the refused code broadcast nothing, and only the accepted one
        // reported.
        assertEquals(1, results.size());
        assertEquals("check-1", results.get(0).getStringExtra("UnLogin.notify_key"));
        assertTrue(results.get(0).getBooleanExtra("UnLogin.status", false));
    }
}
