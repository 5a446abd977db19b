package launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.minimap.MapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The runner's steps as a new user takes them from the launcher (one app run: the app's state outlives a test). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchStepsTest {

    @Test
    public void aNewUserFromTheLauncher() throws Exception {
        Launch launch = new Launch();
        launch.open("", "", "");
        // the terms panel's agree button is disabled until its box is checked: no tap reaches it
        try {
            launch.act("click agree");
            fail("a disabled button was tapped");
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("disabled"));
        }
        // the upgrade offer on the main map is answered by its button's text
        launch.act("click policycheck; click agree; click btn_gomap; text Cancel jalnovio");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // a road report: road live's camera asks for a sign-in first (picture code, SMS code), then the photo goes
        // out with a text; back, then the title's back arrow (the app's own back key), lead to the main map again
        launch.act("fix 39.9088,116.4030; click btn_roadlive");
        // (road live tells when it finds no reports in the map's first view, which depends on when the fix arrives)
        if (ShadowDialog.getLatestDialog().isShowing()) launch.act("text I know");
        Activity map = launch.act("click btn_tkphoto; type edit_cnum 13800138000; click btn_cimagemsg; piccode edit_ccode; "
                + "sms edit_cmsg 13800138000; click btn_clogin; photo; type share_context 东单路口积水; click send; back; click title_goback");
        assertTrue(StubServer.LOG.toString(), StubServer.LOG.contains("/ap_base_url_v3_yuming/ function=share_road_image: answered 200"));
        assertTrue(map instanceof MapActivity);
        // a GPS fix is where the map finds the user; a long press on the map asks for the address there
        launch.act("fix 31.2317,121.4726; click gpslocation");
        assertEquals("上海市黄浦区中山东一路", text(map, R.id.txt_poi_address));
        launch.act("longpress 160 200");
        assertTrue(text(map, R.id.txt_poi_name), text(map, R.id.txt_poi_name).startsWith("上海市"));
        // a tap beside the user's place closes the card, and a long press after a zoom-out is answered too (no pin is left there)
        launch.act("touch 160 270; click btn_zoomout; longpress 160 200");
        assertTrue(text(map, R.id.txt_poi_name), text(map, R.id.txt_poi_name).startsWith("上海市"));
        // a keyword search's first result row (the list must hold it)
        launch.act("click sbox_text; type sbox_text 外滩; click sbox_speak; row recycler_view 0");
        // airplane mode off sets the notice alarm; when it comes due the notices fetched post a notification
        launch.act("airplane on; airplane off; wait 21000");
        NotificationManager nm = (NotificationManager) map.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertTrue(StubServer.LOG.toString(), StubServer.LOG.contains("/ap_base_url_v3_yuming/ function=get_msg: answered 200"));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
