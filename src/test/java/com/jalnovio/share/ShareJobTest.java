/*
 * Checks that sharing to Weibo, QQ and WeChat each starts its own share activity from a host
 * activity, and that the Weibo and QQ results reach the listener in a fixed order. The single test
 * drives each share screen by hand with Robolectric: it takes the intent the host started, builds
 * that activity from it, and idles the main looper so posted callbacks run. The events list is
 * shared across the three shares and cleared between them. The WeChat share has no listener, so
 * only its intent extra and the screen closing are checked.
 */
package com.jalnovio.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.jalnovio.share.util.BaseShare;
import com.jalnovio.share.util.qq.CMQQShare;
import com.jalnovio.share.util.qq.CMQQShareActivity;
import com.jalnovio.share.util.wechat.WechatShare;
import com.jalnovio.share.util.wechat.WechatShareActivity;
import com.jalnovio.share.util.weibo.WeiboShare;
import com.jalnovio.share.util.weibo.activity.WBShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Job: sharing to Weibo, QQ and WeChat through their share activities, the outcome reaching the caller's listener. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {
    /**
     * Records the listener callbacks in the order they arrive, so the assertions can compare the
     * whole sequence at once through toString, for example "[error, end]".
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Maps each callback to one word and ignores the error text, so only the order of outcomes is
     * tested.
     */
    private final BaseShare.OnShareListenner listener = new BaseShare.OnShareListenner() {
        public void onShareStart() { events.add("start"); }
        public void onShareEnd() { events.add("end"); }
        public void onShareSuccess() { events.add("success"); }
        public void onShareError(String error) { events.add("error"); }
        public void onShareCancel() { events.add("cancel"); }
    };

    @Test
    public void sharesReportTheirOutcomeWhenNoClientIsInstalled() {
        // setup() runs the full lifecycle, so the host can start activities and its shadow records
        // their intents.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // Weibo: the share screen hands the message to the SDK, whose (failed) result comes back as a new intent.
        WeiboShare.getInstance(host).setTitle("分享：天安门").setText("北京市东城区").setUrl("http://127.0.0.1:18080/p?id=1")
                .setShareListener(listener).build().share();
        // getNextStartedActivity removes the intent from the shadow's queue, so each later call
        // returns the next share's intent.
        Intent toWeibo = shadowOf(host).getNextStartedActivity();
        assertEquals(WBShareActivity.class.getName(), toWeibo.getComponent().getClassName());
        ActivityController<WBShareActivity> weibo = Robolectric.buildActivity(WBShareActivity.class, toWeibo).setup();
        // The Weibo screen itself starts an activity while it is set up; that intent is taken and
        // fed back to the same screen as its result.
        Intent back = shadowOf(weibo.get()).getNextStartedActivity();
        // onNewIntent is delivered between pause and resume, the way Android hands a new intent to
        // a running activity.
        weibo.pause().newIntent(back).resume();
        assertTrue(weibo.get().isFinishing());
        weibo.stop().destroy();
        // Idling the main looper runs callbacks posted by the share screens before the events are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[error, end]", events.toString());

        // QQ: no QQ client, so the share ends with an error.
        events.clear();
        CMQQShare.getInstance(host).setTitle("分享：天安门").setText("北京市东城区").setUrl("http://127.0.0.1:18080/p?id=1")
                .setShareListener(listener).build().share();
        Intent toQQ = shadowOf(host).getNextStartedActivity();
        assertEquals(CMQQShareActivity.class.getName(), toQQ.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(CMQQShareActivity.class, toQQ).setup().get().isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        // For QQ, end comes before error, which is the reverse of the Weibo order.
        assertEquals("[end, error]", events.toString());

        // WeChat: the share screen builds the message, sends it to the WeChat SDK and closes.
        WechatShare.getInstance(host).setTitle("分享：天安门").setText("北京市东城区").setUrl("http://127.0.0.1:18080/p?id=1").build().share();
        Intent toWechat = shadowOf(host).getNextStartedActivity();
        // getIntExtra falls back to 0, so a missing "Wechat.sharetype" extra fails this check as
        // well as a wrong one.
        assertEquals(1, toWechat.getIntExtra("Wechat.sharetype", 0));
        assertTrue(Robolectric.buildActivity(WechatShareActivity.class, toWechat).setup().get().isFinishing());
    }
}
