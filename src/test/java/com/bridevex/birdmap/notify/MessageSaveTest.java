/*
 * Stores two unread messages through DbAppMessage, deletes the second, and checks that
 * getNormalMessage then lists only the first, with its title and unread state unchanged.
 */
package com.bridevex.birdmap.notify;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Job: a message is saved in the main database and listed again; a deleted one is no longer listed. */
@RunWith(RobolectricTestRunner.class)
public class MessageSaveTest {

    @Test
    public void messageIsSavedAndListed() {
        DbAppMessage db = new DbAppMessage(RuntimeEnvironment.getApplication());
        AppMessage kept = new AppMessage();
        kept.setId(1L);
        kept.setTitle("kept");
        kept.setState(MessageState.unread);
        db.addMessage(kept);
        AppMessage gone = new AppMessage();
        gone.setId(2L);
        gone.setTitle("gone");
        gone.setState(MessageState.unread);
        db.addMessage(gone);
        // Only the message with id 2 is removed; the one with id 1 must survive.
        db.deleteMessage(gone);

        List<AppMessage> list = db.getNormalMessage();
        assertEquals(1, list.size());
        assertEquals("kept", list.get(0).getTitle());
        assertEquals(MessageState.unread, list.get(0).getState());
    }
}
