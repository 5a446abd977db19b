/*
 * Feeds NaviThirdInvoker outside intents, one shaped as another app sends it and one as a web
 * link, and checks the result code and the end point it parsed. Each call makes a new invoker and
 * a Receiver activity that is only constructed. The invoker is kept in a static field so the test
 * can read its end point after the call.
 */
package com.bridevex.birdmap.thirdinvoke;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.bridevex.minimap.TransferActivity;
import com.bridevex.minimap.navi.NaviThirdInvoker;
import com.bridevex.minimap.stackmanager.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job: another app (action REALNAVI with latitude/longtitude/label) or a web page (com.cmcc.cmrealnavi link) asks
 * for real-time navigation to a place; the navigation screen takes the destination through NaviThirdInvoker.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdInvokeJobTest {

    /** The screen the outside intent reaches (the navigation screen reads it in its initData). */
    public static class Receiver extends BaseActivity {
        /**
         * Left empty so the activity does nothing with the intent itself; only the invoker reads
         * it.
         */
        @Override
        protected void handleIntent(Intent intent) {
        }
    }

    private static NaviThirdInvoker invoker;

    private static int invoke(Intent intent) {
        invoker = new NaviThirdInvoker();
        // buildActivity without setup runs no lifecycle callback, so onCreate never sees the
        // intent.
        return invoker.invoke(Robolectric.buildActivity(Receiver.class, intent).get(), intent);
    }

    @Test
    public void appAndWebRequestsSetTheDestination() {
        Intent app = new Intent(TransferActivity.INTENT_ACTION_REALNAVI).putExtra("latitude", "39.908972")
                .putExtra("longtitude", "116.408043").putExtra("label", "北京饭店");
        assertEquals(NaviThirdInvoker.RESULT_CODE_YES, invoke(app));
        // The 1e-4 degree tolerance is about 11 m of latitude.
        assertEquals(39.908972, invoker.getEndPoint().latitude, 1e-4);
        assertEquals(116.408043, invoker.getEndPoint().longitude, 1e-4);

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "com.cmcc.cmrealnavi://navi?type=%27realtimenavi%27&latitude=31.240350&longtitude=121.490340&name=和平饭店"));
        assertEquals(NaviThirdInvoker.RESULT_CODE_YES, invoke(web));
        assertEquals(31.240350, invoker.getEndPoint().latitude, 1e-4);
        assertEquals(121.490340, invoker.getEndPoint().longitude, 1e-4);
    }

    @Test
    public void unreadableCoordinateSetsNoDestination() {
        // The letter o in "39.9o" makes the latitude unparseable, which gives RESULT_CODE_NO
        // rather than YES.
        Intent app = new Intent(TransferActivity.INTENT_ACTION_REALNAVI).putExtra("latitude", "39.9o")
                .putExtra("longtitude", "116.408043");
        assertEquals(NaviThirdInvoker.RESULT_CODE_NO, invoke(app));
        // A navigation action carrying no coordinates gives RESULT_CODE_NONE.
        assertEquals(NaviThirdInvoker.RESULT_CODE_NONE, invoke(new Intent(TransferActivity.INTENT_ACTION_NAV)));
    }
}
