/*
 * Checks that hot-word requests built from pixel coordinates return the city's own words before
 * nationwide ones. Two requests are made against the stub server started for the class: one passes
 * the position as the first coordinate argument with the flag true, the other as the second with
 * the flag false.
 */
package com.bridevex.birdmap.net;

import static org.junit.Assert.assertEquals;

import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.requester.hotword.HotwordRequester;
import com.bridevex.birdmap.ui.bean.HotWordBean;
import com.bridevex.minimap.MapStatic;
import com.bridevex.navi.tools.NaviUtilTools;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** Job: the hot words of the user's city come first, then the nationwide ones. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapStatic.class)
public class HotwordJobTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void cityWordsThenNationwide() throws Exception {
        // latLongToPixels converts latitude and longitude into map pixel coordinates; here they
        // fill the first position argument while the second is null.
        HttpResponseAp<HotWordBean[]> bj = new HotwordRequester(RuntimeEnvironment.getApplication(),
                NaviUtilTools.latLongToPixels(39.9087, 116.3975), null, true).request();
        assertEquals(0, bj.getErrorCode());
        // Index 0 must hold a city word and index 1 a nationwide one, so the order of the returned
        // array is what is checked.
        assertEquals("北京烤鸭", bj.getInput()[0].getHotword());
        assertEquals("美食", bj.getInput()[1].getHotword());

        HttpResponseAp<HotWordBean[]> sh = new HotwordRequester(RuntimeEnvironment.getApplication(), null,
                NaviUtilTools.latLongToPixels(31.2363, 121.4903), false).request();
        assertEquals("小笼包", sh.getInput()[0].getHotword());
    }
}
