/*
 * Checks the blocking exchange between NetExceptionSync and NetExceptionActivity. A request thread
 * calls openNetExceptionActSync, which waits while the failure screen is open. The test finds the
 * started intent with opened, builds the screen from it, clicks a button and reads the thread's
 * outcome through a CompletableFuture. Retry lets the call return a value, while exit makes it
 * throw SocketException and starts MapActivity with toHome set; the two rounds run in order.
 */
package com.bridevex.birdmap.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.net.msp.NetExceptionSync;
import com.bridevex.minimap.MapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.SocketException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** Job: the network-failure screen a blocked request opens; "retry" lets the request go on, "exit" aborts it and leaves the app. */
@RunWith(RobolectricTestRunner.class)
public class NetExceptionJobTest {

    /**
     * Polls up to 100 times, 20 ms apart, idling the main looper each round so the start posted by
     * the request thread gets recorded. It then asserts that a NetExceptionActivity was started
     * and returns that intent.
     */
    private static Intent opened() throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(NetExceptionActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void retryLetsTheRequestGoOnAndExitAbortsIt() throws Exception {
        // supplyAsync runs the blocking call off the test thread, and a SocketException is
        // returned as a value so the future holds either outcome.
        CompletableFuture<Object> request = CompletableFuture.supplyAsync(() -> {
            try {
                return new NetExceptionSync(RuntimeEnvironment.getApplication()).openNetExceptionActSync();
            } catch (SocketException e) {
                return e;
            }
        });
        NetExceptionActivity screen = Robolectric.buildActivity(NetExceptionActivity.class, opened()).setup().get();
        screen.findViewById(R.id.retry_token).performClick();
        // Retry lets the pending call return, and its value reads as noToken; the five-second get
        // bounds the wait.
        assertEquals("noToken", String.valueOf(request.get(5, TimeUnit.SECONDS)));
        assertTrue(screen.isFinishing());

        CompletableFuture<Object> again = CompletableFuture.supplyAsync(() -> {
            try {
                return new NetExceptionSync(RuntimeEnvironment.getApplication()).openNetExceptionActSync();
            } catch (SocketException e) {
                return e;
            }
        });
        screen = Robolectric.buildActivity(NetExceptionActivity.class, opened()).setup().get();
        screen.findViewById(R.id.exit_soft).performClick();
        // Exit makes the second pending call throw instead of returning.
        assertTrue(again.get(5, TimeUnit.SECONDS) instanceof SocketException);
        // Exit also starts MapActivity with toHome set to true.
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("toHome", false));
    }
}
