/*
 * Covers the SMS share screen from two entry points. The first test launches the app to the map,
 * opens the share choices dialog and picks its SMS row. It follows the intent that click records
 * into SendShareMessageActivity, where send must start an SMS composer and the stub server must
 * record a recommendation upload. The second test builds the screen straight from extras. Content
 * with a link and a recipient gets the share title, sends the link as the SMS body and returns
 * RESULT_OK with the FLOW extra. Plain content gets the recommendation title.
 */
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

/**
 * Job: sharing by SMS: the share choices' SMS item opens the SMS screen, whose send goes to the SMS composer, is
 * reported to the server and hands the flow back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapStatic.class)
public class SendShareMessageJobTest {

    @Test
    public void theSmsChoiceOpensTheSmsScreenAndASentRecommendationIsReported() throws Exception {
        // The script clicks through the policy check and agreement to reach the map; the returned
        // activity hosts the share dialog.
        Activity a = new launch.Launch().open("", "click policycheck; click agree; click btn_gomap", "");
        new ChoicesLayout(a).showChoicesDialog(null, null); // the mine page's recommendation to a friend
        // The dialog appears after asynchronous work, so the test polls until both the dialog and
        // its list exist.
        assertTrue(com.bridevex.birdmap.unification.AccountFlow.until(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list) != null));
        android.widget.ListView choices = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        // Each adapter item is a map with a "title" key, and the SMS row is found by its title
        // rather than a fixed index, so the order of choices does not matter.
        int sms = 0;
        while (!"短信".equals(((java.util.Map<?, ?>) choices.getAdapter().getItem(sms)).get("title"))) sms++;
        shadowOf(choices).performItemClick(sms);
        // Under Robolectric the click only records the intent; the SMS screen is built from that
        // recorded intent below.
        Intent screen = shadowOf(a).getNextStartedActivity();
        assertEquals(SendShareMessageActivity.class.getName(), screen.getComponent().getClassName());

        // The recorded shares are cleared just before the send, so the later check can only match
        // this send's report.
        stubserver.ShellHandlers.SHARES.clear();
        SendShareMessageActivity share = Robolectric.buildActivity(SendShareMessageActivity.class, screen).setup().get();
        assertEquals(share.getString(R.string.sms_rec), ((TextView) share.findViewById(R.id.send_message_title)).getText().toString());
        share.findViewById(R.id.sendmessage).performClick();
        assertEquals(Intent.ACTION_SENDTO, shadowOf(share).getNextStartedActivity().getAction());
        // The report reaches the stub asynchronously, and a request is matched by its name prefix,
        // so the test polls.
        assertTrue(com.bridevex.birdmap.unification.AccountFlow.until(() -> stubserver.ShellHandlers.SHARES.stream()
                .anyMatch(r -> r.startsWith("recommend_to_friend_upload"))));
    }

    @Test
    public void aShareLinkIsSentAsSmsAndAPlainTextIsARecommendation() {
        // Started here as well because this test can run on its own.
        stubserver.StubServer.start();
        String link = "我在这里 http://127.0.0.1:18080/s?id=42";
        // CONTENT carries the link, REDENNUMBER fills the recipient field and FLOW is expected
        // back unchanged in the result.
        SendShareMessageActivity share = Robolectric.buildActivity(SendShareMessageActivity.class, new Intent()
                .putExtra("CONTENT", link).putExtra("REDENNUMBER", "13800138000").putExtra("FLOW", "30M")).setup().get();
        assertEquals(share.getString(R.string.sms_share), ((TextView) share.findViewById(R.id.send_message_title)).getText().toString());
        assertEquals("13800138000", ((EditText) share.findViewById(R.id.edittext)).getText().toString());

        share.findViewById(R.id.sendmessage).performClick();
        Intent sms = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The composer gets a bare smsto: address, and the text travels in the sms_body extra.
        assertEquals("smsto:", sms.getDataString());
        assertEquals(link, sms.getStringExtra("sms_body"));
        // After handing off to the composer, the screen finishes itself with RESULT_OK and returns
        // FLOW as given, "30M" here.
        assertTrue(share.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        assertEquals("30M", shadowOf(share).getResultIntent().getStringExtra("FLOW"));

        // No recipient and no link: the same screen is expected to show the recommendation title
        // instead.
        SendShareMessageActivity recommend = Robolectric.buildActivity(SendShareMessageActivity.class,
                new Intent().putExtra("CONTENT", "推荐你用这个地图")).setup().get();
        assertEquals(recommend.getString(R.string.sms_rec), ((TextView) recommend.findViewById(R.id.send_message_title)).getText().toString());
    }
}
