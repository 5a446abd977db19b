package com.bridevex.birdmap.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.minimap.MapStatic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job: sharing a place by SMS: the text goes to the SMS composer and the screen hands the flow back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapStatic.class)
public class SendShareMessageJobTest {

    @Test
    public void aShareLinkIsSentAsSmsAndAPlainTextIsARecommendation() {
        stubserver.StubServer.start();
        String link = "我在这里 http://127.0.0.1:18080/s?id=42";
        SendShareMessageActivity share = Robolectric.buildActivity(SendShareMessageActivity.class, new Intent()
                .putExtra("CONTENT", link).putExtra("REDENNUMBER", "13800138000").putExtra("FLOW", "30M")).setup().get();
        assertEquals(share.getString(R.string.sms_share), ((TextView) share.findViewById(R.id.send_message_title)).getText().toString());
        assertEquals("13800138000", ((EditText) share.findViewById(R.id.edittext)).getText().toString());

        share.findViewById(R.id.sendmessage).performClick();
        Intent sms = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertEquals(link, sms.getStringExtra("sms_body"));
        assertTrue(share.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        assertEquals("30M", shadowOf(share).getResultIntent().getStringExtra("FLOW"));

        SendShareMessageActivity recommend = Robolectric.buildActivity(SendShareMessageActivity.class,
                new Intent().putExtra("CONTENT", "推荐你用这个地图")).setup().get();
        assertEquals(recommend.getString(R.string.sms_rec), ((TextView) recommend.findViewById(R.id.send_message_title)).getText().toString());
    }
}
