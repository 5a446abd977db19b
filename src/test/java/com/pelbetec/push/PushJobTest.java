/*
 * Replays the push set-up the application does at start, then hands MiPushReceiver a
 * clicked-notification intent directly. It checks that the activity started is MessageActivity
 * carrying the pushId extra. It then builds that activity and polls until its message list shows
 * three rows. The process-wide LocalBroadcastManager is reset first, and PushAgent.init and
 * receiver registration must run before onReceive, because they are what the receiver's work
 * reaches.
 */
package com.pelbetec.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.act.MessageActivity;
import com.bridevex.birdmap.broadcast.receiver.ObnoFenPushReceiver;
import com.bridevex.minimap.MapStatic;
import com.pelbetec.push.broadcast.PushBroadcastUtil;
import com.pelbetec.push.impl.MiPushReceiver;
import com.pelbetec.push.target.PushAgent;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/** Job: a push message tapped in the notification arrives through MiPushReceiver and opens the message list. */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    /**
     * Up to 200 rounds of idling the main looper and sleeping 25 ms of real time, about 5 s,
     * leaving the check to the caller's assertion; the last idle runs whatever other threads
     * posted during the final sleep.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tappedPushOpensTheMessageList() throws Exception {
        stubserver.StubServer.start();
        MapStatic.APP_STATUS = 1;
        Application app = RuntimeEnvironment.getApplication();
        // LocalBroadcastManager is a process-wide singleton: an earlier test class in this JVM may have bound it to
        // that test's application, so it is bound afresh here.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // A null target works because the field is static; the next
        // LocalBroadcastManager.getInstance call creates a fresh instance for this application.
        instance.set(null, null);
        // What the application does at start.
        PushAgent.init(app);
        PushBroadcastUtil.registerReceiver(app, new ObnoFenPushReceiver());

        // The "1001" put here is expected back unchanged as the pushId string extra of the started
        // activity's intent.
        HashMap<String, String> extra = new HashMap<>();
        extra.put("pushId", "1001");
        Intent clicked = new Intent(PushMessageReceiver.ACTION).putExtra(PushMessageReceiver.EXTRA_TYPE, PushMessageReceiver.TYPE_CLICKED)
                .putExtra(PushMessageReceiver.EXTRA_TITLE, "长安街交通管制").putExtra(PushMessageReceiver.EXTRA_DESCRIPTION, "请绕行")
                .putExtra(PushMessageReceiver.EXTRA_EXTRA, extra);
        // Called directly instead of through a broadcast; the idle afterwards runs anything the
        // receiver posted to the main looper before the started activity is read.
        new MiPushReceiver().onReceive(app, clicked);
        shadowOf(Looper.getMainLooper()).idle();

        // The shadow application returns the first activity start it recorded; if nothing was
        // started, getComponent below throws instead of failing an assertion.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1001", open.getStringExtra("pushId"));

        // setup() takes the activity through create, start, resume and visible, so the list can
        // begin filling.
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
        final ListView list = messages.findViewById(R.id.message_list);
        waitFor(() -> rows(list) == 3);
        assertEquals(3, rows(list));
    }

    /**
     * Unwraps a HeaderViewListAdapter so header and footer views are not counted as rows; a list
     * with no adapter yet counts as 0, which keeps waitFor polling.
     */
    private static int rows(ListView list) {
        ListAdapter a = list.getAdapter();
        if (a instanceof HeaderViewListAdapter) a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        return a == null ? 0 : a.getCount();
    }
}
