/*
 * Exercises the red envelope screens with Robolectric against the stub server, which is started
 * before each test. Radio replaces SmsManager's message splitting with fixed 70-character parts
 * and Contacts serves a fixed two-row address book, so the invite flow can run from the share
 * screen through the contact picker and the compose screen to sending, each screen receiving the
 * previous one's result intent. Other tests cover a send that fails for the second number, a
 * five-digit invitation code refused and a six-digit one accepted, envelopes drawn on the map and
 * refreshed, and an envelope tapped while there is no GPS fix.
 */
package com.bridevex.birdmap.redenvelope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.RedenvelopeSettingConfig;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.internal.mapcore.MapCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import java.util.function.BooleanSupplier;

/** Jobs: the envelope map shows the envelopes; inviting friends by message (share, contacts, send message); an invitation code. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RedEnvelopeInviteJobTest.Radio.class)
public class RedEnvelopeInviteJobTest {

    /** The phone's radio: splits a long text into 70-character messages. */
    @Implements(SmsManager.class)
    public static class Radio extends ShadowSmsManager {
        /**
         * Cuts the text at every 70 characters with a shorter last part: a 150-character text
         * gives parts of 70, 70 and 10, and an empty text gives an empty list.
         */
        @Implementation
        protected ArrayList<String> divideMessage(String text) {
            ArrayList<String> parts = new ArrayList<>();
            for (int i = 0; i < text.length(); i += 70) parts.add(text.substring(i, Math.min(text.length(), i + 70)));
            return parts;
        }
    }

    /** The phone's address book. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Returns the same two rows for any query, shaped by the caller's projection; each row has
         * two values, so MatrixCursor.addRow throws unless the projection names exactly two
         * columns.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[] {"139 0000 0011", "张三"});
            c.addRow(new Object[] {"13900000012", "李四"});
            return c;
        }

        /**
         * No MIME type is reported and writes change nothing: insert gives no URI and delete and
         * update report zero rows.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        stubserver.StubServer.start();
    }

    /**
     * Alternates draining the main looper and sleeping 25 ms for up to 200 rounds, about 5 s, then
     * idles once more so work posted by the last step also runs; it returns without failing if the
     * condition never holds, leaving the caller's assertions to catch that.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the activity has started another one, then consumes that intent and checks its
     * target class, so successive calls step through started activities in order.
     */
    private static Intent started(Activity a, Class<?> cls) throws InterruptedException {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void invitesFriendsByMessage() throws Exception {
        // Registers the contacts provider under the contacts authority and grants contacts read
        // permission before the share screen opens.
        Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        RedenvelopsShareActivity share = Robolectric.buildActivity(RedenvelopsShareActivity.class).setup().get();
        share.findViewById(R.id.btn_message).performClick();
        Intent pick = started(share, RedenContactsActivity.class);

        RedenContactsActivity contacts = Robolectric.buildActivity(RedenContactsActivity.class, pick).setup().get();
        // a tap on the search field shows the overlay; a tap on the overlay leaves it for the grouped list
        contacts.findViewById(R.id.edit_search).performClick();
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.view_search).getVisibility());
        contacts.findViewById(R.id.view_search).performClick();
        assertEquals(View.GONE, contacts.findViewById(R.id.view_search).getVisibility());
        // Confirming with nobody chosen shows the reden_invite_number toast and leaves the picker
        // open.
        contacts.findViewById(R.id.text_sure).performClick();
        assertEquals(contacts.getString(R.string.reden_invite_number), ShadowToast.getTextOfLatestToast());
        ExpandableListView list = contacts.findViewById(R.id.expanded_list);
        // the first contact under its letter
        list.performItemClick(null, 1, 0);
        contacts.findViewById(R.id.text_sure).performClick();
        assertTrue(contacts.isFinishing());
        Intent picked = shadowOf(contacts).getResultIntent();
        assertEquals(1, picked.getStringArrayListExtra(RedenContactsActivity.BUNDLE_NUMBERS).size());

        // Hands the picker's result back to the share screen as the answer to the intent that
        // opened the picker; the share screen then starts the compose screen.
        shadowOf(share).receiveResult(pick, Activity.RESULT_OK, picked);
        Intent compose = started(share, RedenvelopSendMsgActivity.class);
        assertTrue(compose.getStringExtra(RedenvelopSendMsgActivity.MESSAGE_CONTENT).contains("邀请码是"));
        RedenvelopSendMsgActivity send = Robolectric.buildActivity(RedenvelopSendMsgActivity.class, compose).setup().get();
        send.findViewById(R.id.btn_sendmessage).performClick();
        // the radio reports each 70-character part of the message sent
        for (int i = 0; i < compose.getStringExtra(RedenvelopSendMsgActivity.MESSAGE_CONTENT).length(); i += 70) {
            // One SENT_SMS_ACTION broadcast with RESULT_OK is sent per 70-character part, as many
            // as Radio's split yields; a 100-character text, for example, needs 2.
            send.sendOrderedBroadcast(new Intent("SENT_SMS_ACTION"), null, null, null, Activity.RESULT_OK, null, null);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Once every part has reported OK the screen finishes with a result, which the share
        // screen turns into the thank-you toast.
        assertTrue(send.isFinishing());
        shadowOf(share).receiveResult(compose, Activity.RESULT_OK, shadowOf(send).getResultIntent());
        assertEquals("感谢您的参与", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMessageThatFailsForTheSecondNumberIsReportedFailed() throws Exception {
        // Two numbers and a text shorter than 70 characters, so each number is one part and two
        // status broadcasts cover the whole send.
        Intent compose = new Intent(RuntimeEnvironment.getApplication(), RedenvelopSendMsgActivity.class)
                .putStringArrayListExtra(RedenvelopSendMsgActivity.NUMBER, new ArrayList<>(Arrays.asList("13900000011", "13900000012")))
                .putExtra(RedenvelopSendMsgActivity.MESSAGE_CONTENT, "邀请码是123456");
        RedenvelopSendMsgActivity send = Robolectric.buildActivity(RedenvelopSendMsgActivity.class, compose).setup().get();
        send.findViewById(R.id.btn_sendmessage).performClick();
        send.sendOrderedBroadcast(new Intent("SENT_SMS_ACTION"), null, null, null, Activity.RESULT_OK, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        // the screen waits for the second number's status
        assertFalse(send.isFinishing());
        // A failing status for the second number ends the send; the default true in the read below
        // makes a missing SEND_STATUS extra fail the check as well.
        send.sendOrderedBroadcast(new Intent("SENT_SMS_ACTION"), null, null, null, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(send.isFinishing());
        assertFalse(shadowOf(send).getResultIntent().getBooleanExtra(RedenvelopSendMsgActivity.SEND_STATUS, true));
    }

    @Test
    public void anInvitationCodeOpensTheInvitedEnvelope() throws Exception {
        RedenvelopsInviteDialogActivity dialog = Robolectric.buildActivity(RedenvelopsInviteDialogActivity.class).setup().get();
        ((EditText) dialog.findViewById(R.id.edit_invite)).setText("12345");
        // The five-digit code is refused with the reden_inviter_correntcode toast and the dialog
        // stays open; the six-digit code below opens the detail screen with entrytype invite and
        // finishes the dialog.
        dialog.findViewById(R.id.btn_sure).performClick();
        assertEquals(dialog.getString(R.string.reden_inviter_correntcode), ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.edit_invite)).setText("123456");
        dialog.findViewById(R.id.btn_sure).performClick();
        Intent detail = started(dialog, RedenvelopeDetailActivity.class);
        assertEquals("invite", detail.getStringExtra("entrytype"));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void theMapShowsTheEnvelopesAround() throws Exception {
        // the activity the map's red envelope button found for this city
        RedenvelopeSettingConfig.instance().setActivityid(7);
        // MapCore's shape count is read through a static call, so the count before the screen
        // opens is the baseline the four new envelopes are added to.
        int before = MapCore.getUserShapeCount();
        RedenvelopeMapActivity map = Robolectric.buildActivity(RedenvelopeMapActivity.class).setup().get();
        // Polls up to 100 rounds of a 25 ms sleep plus 200 ms of main-looper time until at least
        // four new shapes exist.
        for (int i = 0; i < 100 && MapCore.getUserShapeCount() < before + 4; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        // the four envelopes around Tiananmen are on the map
        assertTrue(MapCore.getUserShapeCount() >= before + 4);
        // Refresh sends the envelope search again, so search_flow_poi is seen twice: once for the
        // first load and once for the refresh.
        map.findViewById(R.id.redenvelope_refesh_btn).performClick();
        waitFor(() -> java.util.Collections.frequency(stubserver.StubServer.SEEN, "search_flow_poi") == 2);
        assertEquals(2, java.util.Collections.frequency(stubserver.StubServer.SEEN, "search_flow_poi"));
    }

    @Test
    public void withoutAFixATappedEnvelopeIsNotOpenedAtOnce() throws Exception {
        RedenvelopeSettingConfig.instance().setActivityid(7);
        RedenvelopeMapActivity map = Robolectric.buildActivity(RedenvelopeMapActivity.class).setup().get();
        // Private fields are read by reflection: the screen's mRedOverlay and that overlay's
        // mMarkers list, which fills once the envelopes have loaded.
        Object overlay = ReflectionHelpers.getField(map, "mRedOverlay");
        for (int i = 0; i < 100 && ((List<?>) ReflectionHelpers.getField(overlay, "mMarkers")).isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        List<Marker> envelopes = ReflectionHelpers.getField(overlay, "mMarkers");
        // Drains every intent started while the screen was set up, so the check below sees only
        // what the tap starts.
        while (shadowOf(map).getNextStartedActivity() != null) { }
        // no GPS fix: the distance to the envelope is unknown, so it is not taken as within reach
        map.onMarkerClick(envelopes.get(0));
        assertNull(shadowOf(map).getNextStartedActivity());
    }
}
