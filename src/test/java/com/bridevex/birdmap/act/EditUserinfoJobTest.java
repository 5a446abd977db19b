/*
 * Signs a user in against the stub server, waits until the user info cache is filled, then opens
 * the edit page and checks the shown name and masked number. A blank name must bring the
 * empty-name toast, and a real name must appear on the page and reach the server's user record.
 * The portrait is then picked from the gallery as a freshly written PNG file, passed through the
 * real crop activity and uploaded. The test ends with the success toast and a non-empty picture on
 * the server.
 */
package com.bridevex.birdmap.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.net.ap.utils.commen.GetUserInfoHelper;
import com.bridevex.birdmap.unification.AccountFlow;
import com.yalantis.ucrop.UCropActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.AccountHandlers;
import stubserver.StubServer;

/** Job: the signed-in user changes the name (a blank one is refused) and the portrait on EditUserinfoActivity. */
@RunWith(RobolectricTestRunner.class)
public class EditUserinfoJobTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void changesTheNameAndThePortrait() throws Exception {
        AccountFlow.signIn("13912345678");
        // The activity is built only after the cache is filled, so the name and number checked
        // next can come from it.
        assertTrue(AccountFlow.until(() -> GetUserInfoHelper.getInstance().getUserInfoCache() != null));
        Activity a = Robolectric.buildActivity(EditUserinfoActivity.class).setup().get();
        assertEquals("王芳", ((TextView) a.findViewById(R.id.name)).getText().toString());
        // The middle four digits are masked, so 13912345678 shows as 139****5678.
        assertEquals("139****5678", ((TextView) a.findViewById(R.id.number)).getText().toString());

        a.findViewById(R.id.name_layout).performClick();
        // Two spaces make a name that is blank once trimmed, which must be refused.
        AccountFlow.type(a, R.id.edit_username, "  ");
        a.findViewById(R.id.btn_ok).performClick();
        assertEquals(a.getString(R.string.rdlv_namenull), ShadowToast.getTextOfLatestToast());
        AccountFlow.type(a, R.id.edit_username, "芳芳");
        a.findViewById(R.id.btn_ok).performClick();
        // This is polled because the new name appears only after the server has answered.
        assertTrue(AccountFlow.until(() -> "芳芳".equals(((TextView) a.findViewById(R.id.name)).getText().toString())));
        assertEquals("芳芳", AccountHandlers.USERS.get("13912345678").get("name").getAsString());

        // the portrait: from the gallery, cropped, uploaded
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Camera permission was granted beforehand, so choosing a source from the dialog is not
        // held up by a permission prompt.
        a.findViewById(R.id.head_layout).performClick();
        ListView sources = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        // Item 1 is the entry that starts the gallery pick, as the ACTION_GET_CONTENT check below
        // shows.
        shadowOf(sources).performItemClick(1);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A real 300 by 200 blue PNG file is written so that the pick result points at a decodable
        // image.
        File photo = new File(a.getCacheDir(), "photo.png");
        Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The file URI is handed back as the pick result, after which the page starts the crop
        // activity checked next.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        // The crop activity is only created, and its result code and intent are returned to the
        // page as if the crop had finished.
        Activity cropper = Robolectric.buildActivity(UCropActivity.class, crop).create().get();
        shadowOf(a).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // String.valueOf turns a missing toast into "null", so the comparison simply keeps polling
        // until the success toast shows.
        assertTrue(AccountFlow.until(() -> a.getString(R.string.headimage_setting_success).equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        // A non-empty pic field on the server shows the portrait upload went through.
        assertFalse(AccountHandlers.USERS.get("13912345678").get("pic").getAsString().isEmpty());
    }
}
