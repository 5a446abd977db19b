package com.pelbetec.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.pelbetec.push.broadcast.PushBroadcastUtil;
import com.pelbetec.push.broadcast.PushMessage;
import com.pelbetec.push.impl.MiPushReceiver;
import com.pelbetec.push.target.PushAgent;
import com.pelbetec.push.target.PushReceiver;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Job: a push message received through MiPushReceiver reaches the app's push receivers. */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    @Test
    public void clickedMessageIsBroadcastToTheAppReceivers() {
        Application app = RuntimeEnvironment.getApplication();
        final List<Intent> got = new ArrayList<>();
        PushAgent.init(app);
        PushBroadcastUtil.registerReceiver2(app, new PushReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
                got.add(intent);
            }
        });

        HashMap<String, String> extra = new HashMap<>();
        extra.put("msgid", "42");
        Intent msg = new Intent(PushMessageReceiver.ACTION).putExtra(PushMessageReceiver.EXTRA_TYPE, PushMessageReceiver.TYPE_CLICKED)
                .putExtra(PushMessageReceiver.EXTRA_TITLE, "路况提醒").putExtra(PushMessageReceiver.EXTRA_DESCRIPTION, "长安街拥堵")
                .putExtra(PushMessageReceiver.EXTRA_EXTRA, extra);
        new MiPushReceiver().onReceive(app, msg);
        shadowOf(Looper.getMainLooper()).idle();

        Intent clicked = null;
        for (Intent i : got) if ("NOTIFICATION_CLICKED".equals(i.getAction())) clicked = i;
        PushMessage message = (PushMessage) clicked.getSerializableExtra("PushMessage");
        assertEquals("路况提醒", message.getTitle());
        assertEquals("长安街拥堵", message.getBody());
        assertEquals("42", message.getExtra().get("msgid"));
        // Registration could not reach a push service, so no regId was kept.
        assertNull(PushAgent.regId);
    }
}
