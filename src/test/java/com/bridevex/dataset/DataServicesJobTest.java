/*
 * Checks two data services against their local stores. Route lines are saved, found, matched to a
 * service id, given a user id and deleted. A server config entry is inserted, read back, updated
 * and counted. Each service is initialised with the application before its newInstance is used.
 */
package com.bridevex.dataset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bridevex.birdmap.net.ap.dataentry.route_plan.RouteLineSaveViaContent;
import com.bridevex.dataset.dao.routeline.RouteLineSaveBean;
import com.bridevex.dataset.dao.routeline.RouteLineSaveDataService;
import com.bridevex.dataset.dao.serverconfig.ServerConfigEntry;
import com.bridevex.dataset.dao.serverconfig.ServerConfigService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** Job: the route line and server config services start and keep their records. */
@RunWith(RobolectricTestRunner.class)
public class DataServicesJobTest {

    /**
     * Start, end and travel mode are fixed, so two lines differ only in service id, custom name
     * and the single via point.
     */
    private static RouteLineSaveBean route(String serviceId, String name, String via) {
        RouteLineSaveBean b = new RouteLineSaveBean();
        b.setSeriveid(serviceId);
        b.setTravelMode("drive");
        b.setCustomName(name);
        b.setStartPointName("Home");
        b.setEndPointName("Work");
        RouteLineSaveViaContent v = new RouteLineSaveViaContent();
        v.setViaPointName(via);
        b.setVia(Collections.singletonList(v));
        return b;
    }

    @Test
    public void routeLinesAreSavedOnceAndDeletedAndServerConfigIsKept() {
        RouteLineSaveDataService.init(RuntimeEnvironment.getApplication());
        RouteLineSaveDataService routes = RouteLineSaveDataService.newInstance();
        routes.save(route("s1", "to work", "Bridge"));
        routes.save(route("s1b", "to work", "Bridge"));        // same line: not saved again
        routes.save(route("s2", "to work", "Tunnel"));
        // "s1" and "s2" are stored; "s1b" matches "s1" in everything but the service id and was
        // not added.
        assertEquals(2, routes.getAllRouteLine().size());
        // The probe has an empty service id, so the line is matched by its contents, and
        // getServiceid returns the id stored for it.
        assertTrue(routes.isSaveLine(route("", "to work", "Tunnel")));
        assertEquals("s2", routes.getServiceid(route("", "to work", "Tunnel")));
        routes.updateWithUserId("user1");
        // Only the first stored line is checked for the user id.
        assertEquals("user1", routes.getAllRouteLine().get(0).getUserid());
        assertTrue(routes.deleteLine(route("", "to work", "Bridge")));
        assertFalse(routes.isSaveLine(route("", "to work", "Bridge")));

        ServerConfigService.init(RuntimeEnvironment.getApplication());
        ServerConfigService config = ServerConfigService.newInstance();
        ServerConfigEntry entry = new ServerConfigEntry();
        entry.setPtt_telnum("10086");
        config.insert(entry);
        // A fresh newInstance sees the inserted entry, so the record is kept by the store and not
        // by one service object.
        ServerConfigEntry first = ServerConfigService.newInstance().first();
        assertEquals("10086", first.getPtt_telnum());
        first.setPtt_telnum("10010");
        config.update(first);
        assertEquals("10010", ServerConfigService.newInstance().first().getPtt_telnum());
        // The update changed the existing entry instead of adding a second one.
        assertEquals(1, config.count());
    }
}
