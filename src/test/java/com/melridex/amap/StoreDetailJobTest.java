/*
 * Opens StoreDetailActivity for a store served by StubServer and checks its phone and indoor
 * position text, then walks the error-correction dialogs. An empty phone number keeps the item
 * dialog open, and a filled one ends in a success toast. An unknown store id shows a failure
 * toast. The static waitFor here is the polling helper shared by the other job tests in these
 * packages.
 */
package com.melridex.amap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.bridevex.birdmap.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Jobs: StoreDetailActivity shows one store; its error-correction tool sends a report. */
@RunWith(RobolectricTestRunner.class)
public class StoreDetailJobTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    /**
     * Polls up to 1200 times; each round idles the main looper so posted results run, then sleeps
     * 25 ms so background work can finish, about 30 s in all. The final assert fails with "timed
     * out" if the condition is still false.
     */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("timed out", done.call());
    }

    /**
     * The detail screen reads StoreId, CityCode and StoreName from the intent.
     */
    private Activity open(String storeId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreDetailActivity.class)
                .putExtra("StoreId", storeId).putExtra("CityCode", "010").putExtra("StoreName", "星巴克");
        return Robolectric.buildActivity(StoreDetailActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheStoreAndSendsACorrection() throws Exception {
        final Activity a = open("1001");
        final TextView tel = a.findViewById(R.id.storedetail_tel_text);
        // The telephone field shows both numbers joined by a comma.
        waitFor(() -> "010-65126601,010-65126602".contentEquals(tel.getText()));
        assertTrue(((TextView) a.findViewById(R.id.storedetail_indoorPos_text)).getText().toString().endsWith("1F 101"));

        a.findViewById(R.id.button_store_error_correction).performClick();
        // The correction button opens a menu dialog, and its shop-phone entry opens a second
        // dialog, which then becomes the latest.
        ShadowDialog.getLatestDialog().findViewById(R.id.correction_error_shop_phone).performClick();
        Dialog item = ShadowDialog.getLatestDialog();
        item.findViewById(R.id.correction_error_item_ok).performClick();
        // isShowing stays true because pressing OK with empty content does not close the dialog.
        assertTrue("an empty number is not sent", item.isShowing());
        ((EditText) item.findViewById(R.id.correction_error_item_content)).setText("010-12345678");
        item.findViewById(R.id.correction_error_item_ok).performClick();
        waitFor(() -> a.getString(R.string.correction_error_item_submit_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anUnknownStoreShowsTheFailure() throws Exception {
        open("999999");
        // Store "999999" is not in the stub data, so the fixed failure text appears as a toast.
        waitFor(() -> "获取数据失败！".equals(ShadowToast.getTextOfLatestToast()));
    }
}
