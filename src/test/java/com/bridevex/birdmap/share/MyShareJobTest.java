package com.bridevex.birdmap.share;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bridevex.birdmap.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job: the mine page's My share lists the places shared with the user; one is shown on the map, and back returns to the list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // as the runner draws
public class MyShareJobTest {
    @Test
    public void aSharedPlaceOnTheMapGoesBackToTheList() throws Exception {
        Activity shown = new launch.Launch().open("", "click policycheck; click agree; click btn_gomap; click btn_dialog_cancel; "
                + "click sbox_image; click login_and; type edit_cnum 13800001111; click btn_cimagemsg; piccode edit_ccode; "
                + "sms edit_cmsg 13800001111; click btn_clogin; click btn_success; click person_myshare; row content_listview 0; back; click btn_right", "");
        // the map's own back key closes only the map page: the list shows again, in manage mode
        assertTrue(shown instanceof CMShareActivity);
        assertTrue(shown.findViewById(R.id.manage_select_all_button).isShown());
    }
}
