/*
 * Checks against the stub server that reverse geocoding two points returns one result per point,
 * in the order the points were passed, and that geocoding a place name returns a latitude close to
 * the first point. The server is started once for the class, before any requester is built, since
 * every requester here sends its request to it.
 */
package com.bridevex.birdmap.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.dataentry.geocode.GeoCodeResultBean;
import com.bridevex.birdmap.net.ap.dataentry.rgeocode.RGeoCodeResultBean;
import com.bridevex.birdmap.net.ap.requester.geocode.GeocodeRequester;
import com.bridevex.birdmap.net.ap.requester.rgeocode.RgeocodeRequester;
import com.bridevex.minimap.MapStatic;
import com.obnofen.api.maps.model.LatLng;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** Job: reverse geocoding of points gives their addresses, geocoding of an address its point. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapStatic.class)
public class GeocodingJobTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void pointsGiveAddressesAndAnAddressItsPoint() throws Exception {
        LatLng tiananmen = new LatLng(39.9087, 116.3975), bund = new LatLng(31.2363, 121.4903);
        // The array holds the points to resolve and the third argument passes the first point
        // again; results are indexed as the points were given, so index 0 belongs to the first
        // point and index 1 to the second.
        HttpResponseAp<RGeoCodeResultBean> r = new RgeocodeRequester(RuntimeEnvironment.getApplication(),
                new LatLng[]{tiananmen, bund}, tiananmen).request();
        assertEquals(0, r.getErrorCode());
        assertEquals(2, r.getInput().getResult().size());
        assertEquals("在天安门附近", r.getInput().getResult().get(0).getNear());
        assertEquals("0", r.getInput().getResult().get(0).getScityIs());
        assertEquals("021", r.getInput().getResult().get(1).getCitycode());

        HttpResponseAp<GeoCodeResultBean> g = new GeocodeRequester(RuntimeEnvironment.getApplication(), "故宫").request();
        assertEquals(0, g.getErrorCode());
        // Latitude comes back as a string, so a prefix match is used instead of a numeric
        // comparison; 39.91 is the first point's 39.9087 rounded to two places.
        assertTrue(g.getInput().getResult().getLatitude().startsWith("39.91"));
    }
}
