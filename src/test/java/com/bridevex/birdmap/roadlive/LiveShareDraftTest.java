/*
 * Sends one road report and one dish report that the stub server refuses, waits for both listener
 * outcomes, then queries the local draft tables for the saved drafts and checks that each
 * waiting-to-send list is empty. Both sends start before a single wait, so they can run at the
 * same time. outcome slot 0 holds the road result and slot 1 the dish result.
 */
package com.bridevex.birdmap.roadlive;

import static com.bridevex.minimap.track.TransitTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bridevex.birdmap.dish_live.cache.DishLiveDraft;
import com.bridevex.birdmap.dish_live.cache.DishLiveDraftDataService;
import com.bridevex.birdmap.dish_live.server.DishLiveSender;
import com.bridevex.birdmap.net.ap.dataentry.dish_live.ShareDishLiveResultBean;
import com.bridevex.birdmap.net.ap.dataentry.road_live.ShareRoadLiveResultBean;
import com.bridevex.birdmap.roadlive.cache.RoadLiveDraft;
import com.bridevex.birdmap.roadlive.cache.RoadLiveDraftDataService;
import com.bridevex.birdmap.roadlive.server.RoadLiveSender;
import com.bridevex.dataset.dao.dishlive.DishLiveDraftBean;
import com.bridevex.dataset.dao.dishlive.DishLiveDraftBeanDao;
import com.bridevex.dataset.dao.roadlivesharedraft.RoadLiveDraftBean;
import com.bridevex.dataset.dao.roadlivesharedraft.RoadLiveDraftBeanDao;
import com.bridevex.minimap.track.TransitTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/** A share the server refuses stays on the phone as a failed draft (state 3), out of the list of drafts waiting to be sent. */
@RunWith(RobolectricTestRunner.class)
public class LiveShareDraftTest {

    @Test
    public void refusedSharesStayAsFailedDrafts() throws Exception {
        stubserver.StubServer.start();
        // A signed-in account is needed before either sender is used.
        TransitTestSupport.signIn("13800001111");
        Application app = RuntimeEnvironment.getApplication();
        // A null slot means no result callback has arrived yet; only the success and error
        // callbacks write a slot.
        String[] outcome = new String[2];

        // a road the server does not know
        RoadLiveSender.getSender().sendRoadLiveShare(app, "路口积水", "R9999", "无名路", "", Collections.<String>emptyList(),
                "116.40 39.90 116.41 39.90", new RoadLiveSender.OnRoadLiveShareListenner() {
                    public void onRoadLiveSendStart() { }
                    public void onRoadLiveSendEnd() { }
                    // The start and end callbacks are left empty, and only the final result
                    // matters here.
                    public void onRoadLiveSendSucess(ShareRoadLiveResultBean result) { outcome[0] = "sent"; }
                    public void onRoadLiveSendError() { outcome[0] = "error"; }
                });
        // a dish without a restaurant
        DishLiveSender.getSender().sendDishLive(app, "好吃", "", "", "", "116.41,39.91", Collections.<String>emptyList(), "",
                new DishLiveSender.OnDishLiveShareListenner() {
                    public void onDishLiveSendStart() { }
                    public void onDishLiveSendEnd() { }
                    public void onDishLiveSendSucess(ShareDishLiveResultBean bean) { outcome[1] = "sent"; }
                    public void onDishLiveSendError() { outcome[1] = "error"; }
                });
        // Both slots must be written before the checks, because the two sends finish in no fixed
        // order.
        waitFor(() -> outcome[0] != null && outcome[1] != null);

        assertEquals("error", outcome[0]);
        // The road draft is looked up by the road id that was sent, and exactly one match is
        // expected.
        List<RoadLiveDraftBean> road = RoadLiveDraftDataService.newInstance().get(RoadLiveDraftBeanDao.Properties.Roadid, "R9999");
        assertEquals(1, road.size());
        // getState is unboxed with an int cast so that assertEquals compares numbers rather than
        // objects.
        assertEquals(3, (int) road.get(0).getState());
        assertEquals("路口积水", road.get(0).getDesc());
        assertTrue(RoadLiveDraft.getInstance().getWattingSendDraft().isEmpty());

        assertEquals("error", outcome[1]);
        // The dish draft is looked up by its description, since the dish was sent without a
        // restaurant.
        List<DishLiveDraftBean> dish = DishLiveDraftDataService.newInstance().get(DishLiveDraftBeanDao.Properties.Desc, "好吃");
        assertEquals(1, dish.size());
        assertEquals(3, (int) dish.get(0).getState());
        assertTrue(DishLiveDraft.getInstance().getWattingSendDraft().isEmpty());
    }
}
