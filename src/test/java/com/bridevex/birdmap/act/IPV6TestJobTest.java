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

/** Job: the network check screen asks the configured address and shows the answer; an address it can't reach leaves the answer empty. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapStatic.class)
public class IPV6TestJobTest {

    private static void answered(TextView v) throws InterruptedException {
        for (int i = 0; i < 100 && v.getText().length() == 0; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void theNormalCheckShowsTheAnswerAndTheIpv6CheckFailsWithoutIpv6() throws Exception {
        stubserver.StubServer.start();
        IPV6TestActivity check = Robolectric.buildActivity(IPV6TestActivity.class).setup().get();
        TextView answer = check.findViewById(R.id.text_view);

        check.findViewById(R.id.btn_ipv4_test).performClick();
        assertEquals(check.getString(R.string.ipv6_test_v4_url), ((TextView) check.findViewById(R.id.url_text_view)).getText().toString());
        answered(answer);
        assertTrue(answer.getText().toString(), answer.getText().toString().contains("\"family\":\"IPv4\""));

        // the stand-in server listens on 127.0.0.1 only, as a network without IPv6
        check.findViewById(R.id.btn_ipv6_test).performClick();
        assertEquals(check.getString(R.string.ipv6_test_v6_url), ((TextView) check.findViewById(R.id.url_text_view)).getText().toString());
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("", answer.getText().toString());
    }
}
