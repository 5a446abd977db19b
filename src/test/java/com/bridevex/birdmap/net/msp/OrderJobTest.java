/*
 * Checks that orders recorded on the stub server through stubserver.Paid reach OrderManager,
 * RealTimeBusOrderStatus and PoiQueryAllOrderRequester. Before anything is paid the bus order
 * reads false; after the bus service and one scenic spot are paid it reads true while the road
 * video order stays false. RealTimeBusOrderStatus fetches its state asynchronously, so the test
 * polls until isRequested before reading isOrdered.
 */
package com.bridevex.birdmap.net.msp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bridevex.birdmap.config.SpotQueryAllOrderUrlConfig;
import com.bridevex.birdmap.userinfo.UserInfoManager;
import com.bridevex.minimap.MapStatic;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import stubserver.StubServer;

/** Job: the order state of the services (ap order_query) and the ordered scenic spots (MSP), as a test orders them, reach the order status classes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapStatic.class)
public class OrderJobTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void orderStatesAndOrderedSpots() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        String viewGuide = UserInfoManager.instance().getUserInfo().getSpIdViewGuide();
        assertFalse(OrderManager.instance(c).isRuntimeBusOrder()); // the billing stand-in: nobody has paid
        stubserver.Paid.service(UserInfoManager.instance().getUserInfo().getSpIdBus(), "200");
        // 2592000 is 30 × 86400, which matches the 30 in the remaining-time text expected for this
        // spot at the end of the test.
        stubserver.Paid.spot(viewGuide, "S1001", "故宫博物院", "2592000", "5");
        assertTrue(OrderManager.instance(c).isRuntimeBusOrder());
        assertFalse(OrderManager.instance(c).isRoadVideoOrder());

        RealTimeBusOrderStatus.instance().init(c);
        RealTimeBusOrderStatus.instance().requestOrderStatus();
        // Polls up to 200 rounds of a 25 ms sleep plus draining the main looper, about 5 s at
        // most; the looper must be idled so that results posted to the main thread are delivered.
        for (int i = 0; i < 200 && !RealTimeBusOrderStatus.instance().isRequested(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(RealTimeBusOrderStatus.instance().isOrdered());

        HttpResponseMsp<List<PoiOrderStatus>> spots = new PoiQueryAllOrderRequester(c,
                SpotQueryAllOrderUrlConfig.getInstance().getConfig(), viewGuide).request();
        assertEquals(ResultCode.ok, spots.getResultCode());
        assertEquals("故宫博物院", spots.getInput().get(0).getName());
        assertEquals("有效期剩余30天", spots.getInput().get(0).getOrderRemainTime());
    }
}
