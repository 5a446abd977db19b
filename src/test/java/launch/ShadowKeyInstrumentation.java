package launch;

import android.app.Instrumentation;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The device's key injection (Instrumentation.sendKeySync, sendKeyDownUpSync): the key reaches the runner's screen on
 * the main thread as its back step's key does (the dialog or popup on top first, else the screen), and the call
 * returns once it was handled (at most 10 s, the device's injection timeout); without a runner's screen of this test's
 * app no window takes it. Robolectric's own shadow otherwise.
 */
@Implements(Instrumentation.class)
public class ShadowKeyInstrumentation extends ShadowInstrumentation {

    @Implementation
    protected void sendKeySync(KeyEvent event) {
        if (Looper.myLooper() == Looper.getMainLooper()) throw new RuntimeException("This method can not be called from the main application thread");
        Launch shown = Launch.shown;
        // no screen of this test's app is shown by the runner: no window takes the key
        if (shown == null || shown.current.getApplication() != RuntimeEnvironment.getApplication()) return;
        CountDownLatch handled = new CountDownLatch(1);
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                shown.key(event);
            } finally {
                handled.countDown();
            }
        });
        try {
            handled.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
