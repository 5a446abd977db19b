/*
 * Runs the notice features against the stub server, which serves two notices. A fetch started by
 * the notice receiver or by its alarm fills MessageManager's list, NoticeAct shows that list, and
 * a tap starts BusinessInfoAct with the notice content and marks the notice read. The tests run in
 * name order because the app's singletons keep state between them, and each one starts with an
 * empty Wi-Fi scan list. Background work is awaited by polling with real sleeps while the main
 * looper is idled.
 */
package com.bridevex.birdmap.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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

/**
 * Jobs: a notice fetched in the background posts a notification; the mine page opens the notice list, which shows
 * the notices newest first; a tap opens the notice's page and marks it read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapStatic.class)
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING) // the app's singletons keep the first test's app
public class NoticeJobTest {

    @org.junit.Before
    public void deviceSeesNoWifi() {
        shadowOf((android.net.wifi.WifiManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WIFI_SERVICE))
                .setScanResults(new java.util.ArrayList<>());
    }

    @Test
    public void tappingANoticeOpensItsPageAndMarksItRead() throws Exception {
        stubserver.StubServer.start();
        MapStatic.APP_STATUS = 1; // started through the splash screen
        // Notice push is switched on before the receiver runs.
        MessagePushConfig.instance().setConfig(true);
        // Calling the receiver directly with the notice action starts the background fetch.
        new MessageManager.MessageAlarmReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("com.bridevex.jalnovio.notify.MESSAGE_ACTION"));
        // Waits up to about ten seconds until both notices are in the list.
        for (int i = 0; i < 100 && MessageManager.instance().getMessageList().size() < 2; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        NoticeAct notices = Robolectric.buildActivity(NoticeAct.class).setup().get();
        ListView list = notices.findViewById(R.id.notice_list);
        shadowOf(list).populateItems();
        assertEquals(2, list.getAdapter().getCount());
        // Each adapter item is a map whose content entry is the AppMessage, and item 0 is the
        // newest.
        AppMessage first = (AppMessage) ((java.util.Map<?, ?>) list.getAdapter().getItem(0)).get("content");
        assertEquals("实时公交上线", first.getTitle());

        // Tapping row 0 starts the notice page and marks that notice as hasRead.
        shadowOf(list).performItemClick(0);
        Intent page = shadowOf(notices).getNextStartedActivity();
        assertEquals(BusinessInfoAct.class.getName(), page.getComponent().getClassName());
        assertEquals(first.getContent(), page.getStringExtra("postInfo"));
        // a notice is opened as the page the server gives its address
        assertEquals(stubserver.StubServer.BASE + "/shell/notice/1002", first.getContent());
        assertEquals(MessageState.hasRead, first.getState());

        BusinessInfoAct info = Robolectric.buildActivity(BusinessInfoAct.class, page).setup().get();
        // The empty view stays hidden because the page was given content.
        assertEquals(View.GONE, info.findViewById(R.id.empty).getVisibility());

    }

    @Test
    public void backgroundFetchAfterAirplaneModePostsANotification() throws Exception {
        stubserver.StubServer.start();
        android.app.Application app = RuntimeEnvironment.getApplication();
        MessagePushConfig.instance().setConfig(true);
        // Setting airplane mode off and broadcasting the change is what leads to the notice alarm
        // being scheduled.
        android.provider.Settings.System.putInt(app.getContentResolver(), android.provider.Settings.System.AIRPLANE_MODE_ON, 0);
        app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlarmManager alarms = (android.app.AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE);
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertNotNull("the notice alarm is set", alarm);
        // fireAlarm delivers the alarm's intent, which starts the same fetch the receiver runs.
        shadowOf(alarms).fireAlarm(alarm);
        android.app.NotificationManager notes = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // Waits up to about ten seconds for any notification to be posted.
        for (int i = 0; i < 100 && shadowOf(notes).getAllNotifications().isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The two fetched notices produce a single notification.
        assertEquals(1, shadowOf(notes).getAllNotifications().size());
        assertEquals(2, MessageManager.instance().getMessageList().size());
    }

    @Test
    public void aSignedOutUserTappingTheNoticesIsAskedToSignIn() throws Exception {
        // Runs the app from its first screen through the listed clicks: the policy agreement, the
        // map, the mine page and its message row.
        android.app.Activity shown = new launch.Launch().open("",
                "click policycheck; click agree; click btn_gomap; click sbox_image; click msg_layout", "");
        assertEquals(com.bridevex.birdmap.unification.UnLoginActivity.class, shown.getClass());
    }

    @Test
    public void noticeWithoutContentShowsTheEmptyPage() {
        stubserver.StubServer.start();
        MapStatic.APP_STATUS = 1;
        // The intent says the page is not a notice and carries no content.
        BusinessInfoAct info = Robolectric.buildActivity(BusinessInfoAct.class,
                new Intent().putExtra("isNotice", false)).setup().get();
        assertEquals(View.VISIBLE, info.findViewById(R.id.empty).getVisibility());
        // The page stays open and shows the empty view instead of closing.
        assertFalse(info.isFinishing());
    }
}
