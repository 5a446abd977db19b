/*
 * Exercises the network check screen against the stub server. Each button puts the configured
 * address for its family in url_text_view and fills the shared text_view with the answer some time
 * later. answered polls that view, pairing a real sleep for the request thread with advancing the
 * main looper so that posted UI updates run.
 */
package com.bridevex.birdmap.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.minimap.MapStatic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Job: the network check screen asks the configured IPv4 and IPv6 addresses and shows each answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapStatic.class)
public class IPV6TestJobTest {

    /**
     * Waits up to 100 rounds, about three seconds of real time, for the view to get any text. On
     * timeout it returns quietly, and the following assertion then fails with the text as its
     * message.
     */
    private static void answered(TextView v) throws InterruptedException {
        for (int i = 0; i < 100 && v.getText().length() == 0; i++) {
            Thread.sleep(30);
            // Idling the main looper lets a result posted from the request thread reach the
            // TextView.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void theNormalAndTheIpv6CheckShowTheirAnswers() throws Exception {
        // The stub server has to be running before the clicks send their requests.
        stubserver.StubServer.start();
        IPV6TestActivity check = Robolectric.buildActivity(IPV6TestActivity.class).setup().get();
        TextView answer = check.findViewById(R.id.text_view);

        check.findViewById(R.id.btn_ipv4_test).performClick();
        assertEquals(check.getString(R.string.ipv6_test_v4_url), ((TextView) check.findViewById(R.id.url_text_view)).getText().toString());
        answered(answer);
        // The answer is matched on its JSON family field, and the whole text is the failure
        // message.
        assertTrue(answer.getText().toString(), answer.getText().toString().contains("\"family\":\"IPv4\""));

        check.findViewById(R.id.btn_ipv6_test).performClick();
        assertEquals(check.getString(R.string.ipv6_test_v6_url), ((TextView) check.findViewById(R.id.url_text_view)).getText().toString());
        answered(answer);
        assertTrue(answer.getText().toString(), answer.getText().toString().contains("\"family\":\"IPv6\""));
    }
}
