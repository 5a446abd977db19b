package carescratch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.pelbetec.push.broadcast.PushBroadcastUtil;
import com.pelbetec.push.impl.MiPushReceiver;
import com.pelbetec.push.target.PushReceiver;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class CareScratchTest {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("APP " + app.getClass());
        PushBroadcastUtil.registerReceiver2(app, new PushReceiver() {
            public void onReceive(Context c, Intent i) { System.out.println("GOT " + i.getAction() + " " + i.getExtras()); }
        });
        HashMap<String, String> extra = new HashMap<>();
        extra.put("pushId", "1001");
        Intent clicked = new Intent(PushMessageReceiver.ACTION).putExtra(PushMessageReceiver.EXTRA_TYPE, PushMessageReceiver.TYPE_CLICKED)
                .putExtra(PushMessageReceiver.EXTRA_TITLE, "t").putExtra(PushMessageReceiver.EXTRA_EXTRA, extra);
        new MiPushReceiver().onReceive(app, clicked);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("NEXT " + shadowOf(app).getNextStartedActivity());
    }
}
