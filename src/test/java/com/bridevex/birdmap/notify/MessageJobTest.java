package com.bridevex.birdmap.notify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bridevex.birdmap.config.MessagePushConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/** Job: the message alarm fetches the notices from the server into the message centre (only those for this channel, oldest first). */
@RunWith(RobolectricTestRunner.class)
public class MessageJobTest {

    @Test
    public void alarmFetchesTheNotices() throws Exception {
        stubserver.StubServer.start();
        MessagePushConfig.instance().setConfig(true);
        new MessageManager.MessageAlarmReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("com.bridevex.jalnovio.notify.MESSAGE_ACTION"));
        List<AppMessage> list = MessageManager.instance().getMessageList();
        for (int i = 0; i < 100 && list.size() < 2; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            list = MessageManager.instance().getMessageList();
        }
        Thread.sleep(500);
        try { AppMessage m = new AppMessage(); m.setId(5L); m.setTitle("t"); m.setContent("c"); m.setState(MessageState.unread); m.setTimeStamp(new java.util.Date()); new DbAppMessage(RuntimeEnvironment.getApplication()).addMessage(m); } catch (Throwable t) { t.printStackTrace(System.out); }
        list = MessageManager.instance().getMessageList();
        assertEquals(2, list.size());
        assertEquals(2, MessageManager.instance().getAllMessage().size());
        assertEquals("地图数据更新", list.get(0).getTitle());
        assertEquals(Long.valueOf(1002), list.get(1).getId());
        assertEquals(MessageState.unread, list.get(1).getState());
    }
}
