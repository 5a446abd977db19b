package com.bridevex.birdmap.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.MessagePushConfig;
import com.bridevex.birdmap.notify.AppMessage;
import com.bridevex.birdmap.notify.MessageManager;
import com.bridevex.birdmap.notify.MessageState;
import com.bridevex.minimap.MapStatic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Job: the notice list shows the fetched notices newest first; a tap opens the notice's page and marks it read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapStatic.class)
public class NoticeJobTest {

    @Test
    public void tappingANoticeOpensItsPageAndMarksItRead() throws Exception {
        stubserver.StubServer.start();
        MapStatic.APP_STATUS = 1; // started through the splash screen
        MessagePushConfig.instance().setConfig(true);
        new MessageManager.MessageAlarmReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("com.bridevex.jalnovio.notify.MESSAGE_ACTION"));
        for (int i = 0; i < 100 && MessageManager.instance().getMessageList().size() < 2; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        NoticeAct notices = Robolectric.buildActivity(NoticeAct.class).setup().get();
        ListView list = notices.findViewById(R.id.notice_list);
        shadowOf(list).populateItems();
        assertEquals(2, list.getAdapter().getCount());
        AppMessage first = (AppMessage) ((java.util.Map<?, ?>) list.getAdapter().getItem(0)).get("content");
        assertEquals("实时公交上线", first.getTitle());

        shadowOf(list).performItemClick(0);
        Intent page = shadowOf(notices).getNextStartedActivity();
        assertEquals(BusinessInfoAct.class.getName(), page.getComponent().getClassName());
        assertEquals(first.getContent(), page.getStringExtra("postInfo"));
        assertEquals(MessageState.hasRead, first.getState());

        BusinessInfoAct info = Robolectric.buildActivity(BusinessInfoAct.class, page).setup().get();
        assertEquals(View.GONE, info.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void aNoticeWithoutContentShowsTheEmptyPage() {
        stubserver.StubServer.start();
        MapStatic.APP_STATUS = 1;
        BusinessInfoAct info = Robolectric.buildActivity(BusinessInfoAct.class,
                new Intent().putExtra("isNotice", false)).setup().get();
        assertEquals(View.VISIBLE, info.findViewById(R.id.empty).getVisibility());
        assertFalse(info.isFinishing());
    }
}
