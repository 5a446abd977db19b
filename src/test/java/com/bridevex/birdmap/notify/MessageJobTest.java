/*
 * Fires the message alarm receiver directly with the message action and waits until MessageManager
 * holds two messages fetched from the stub server, both unread and with the two expected titles in
 * any order. It then checks that notification id 1 was posted with a channel id that the
 * NotificationManager knows. Push is switched on in MessagePushConfig before the receiver runs.
 */
package com.bridevex.birdmap.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bridevex.birdmap.config.MessagePushConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/** Job: the message alarm fetches the notices from the server into the message centre (only those for this channel). */
@RunWith(RobolectricTestRunner.class)
public class MessageJobTest {

    @Test
    public void alarmFetchesTheNotices() throws Exception {
        stubserver.StubServer.start();
        MessagePushConfig.instance().setConfig(true);
        new MessageManager.MessageAlarmReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("com.bridevex.jalnovio.notify.MESSAGE_ACTION"));
        List<AppMessage> list = MessageManager.instance().getMessageList();
        // Polls up to 100 rounds of a 100 ms sleep plus 100 ms of main-looper time, re-reading the
        // list each round instead of relying on the earlier reference.
        for (int i = 0; i < 100 && list.size() < 2; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            list = MessageManager.instance().getMessageList();
        }
        // A further half second lets any extra messages arrive, so the exact count of 2 below also
        // catches duplicates.
        Thread.sleep(500);
        list = MessageManager.instance().getMessageList();
        assertEquals(2, list.size());
        // Titles go into a set because the order of the fetched messages is not checked.
        java.util.Set<String> titles = new java.util.HashSet<>();
        for (AppMessage m : list) {
            titles.add(m.getTitle());
            assertEquals(MessageState.unread, m.getState());
        }
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("地图数据更新", "实时公交上线")), titles);
        // the notice notification is posted on the app's channel, as Android 8+ requires
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(1);
        assertNotNull(n);
        assertNotNull(n.getChannelId());
        assertNotNull(nm.getNotificationChannel(n.getChannelId()));
    }
}
