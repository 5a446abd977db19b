/*
 * Runs the search and route modules against the stub server and reads their responder objects.
 * Each request goes through the shared run helper. It installs a ModuleHandler, starts the request
 * and polls the main looper until a result (1001) or error (1002) message comes. Two tests build
 * shared links with ShortUrlModule and feed them to MsgSharedIntent. One checks the POI handed to
 * the map callback, the other checks that the bus result screen opens exactly once.
 */
package com.bridevex.minimap.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;

import com.autonavi.minimap.map.GeoPoint;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.data.busPath;
import com.bridevex.minimap.module.BaseModule;
import com.bridevex.minimap.module.BusRouteModule;
import com.bridevex.minimap.module.ModuleHandler;
import com.bridevex.minimap.module.SearchPositionModule;
import com.bridevex.minimap.protocol.ass.AssBusRouteResponsor;
import com.bridevex.minimap.protocol.ass.AssPositionSearchResponsor;
import com.bridevex.minimap.protocol.ass.AssShortURLResponsor;
import com.bridevex.minimap.protocol.mps.MpsPositionSearchResponsor;
import com.bridevex.minimap.data.BusPaths;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.data.PoiList;
import com.bridevex.minimap.intent.IntentCallMapInterface;
import com.bridevex.minimap.intent.MsgSharedIntent;
import com.bridevex.minimap.fromto.BusFromToResult;
import com.bridevex.minimap.stackmanager.BaseActivity;
import com.bridevex.minimap.module.ShortUrlModule;
import android.content.Intent;
import android.net.Uri;
import java.util.ArrayList;
import java.util.List;
import com.bridevex.navi.tools.NaviUtilTools;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** Job: the position-search and bus-route protocol responders read what the ASS and MPS servers answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapStatic.class)
public class ProtocolJobTest {

    /**
     * The stub server is started once for the whole class.
     */
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    /**
     * Before each test, GpsController is initialised with the application.
     */
    @Before
    public void mapScreenRan() {
        GpsController.init(RuntimeEnvironment.getApplication());
    }

    /** Runs the module and returns the first answer (1001 result, 1002 error) its handler gets. */
    static Message run(BaseModule module, Runnable start) throws InterruptedException {
        // A one-element array lets the anonymous handler store the message for the enclosing
        // method.
        final Message[] got = new Message[1];
        module.setHandler(new ModuleHandler() {
            @Override
            public void handleMessage(Message msg) {
                // Only the first 1001 or 1002 is kept, and later ones are ignored. It is copied
                // with Message.obtain because Android recycles a Message once its handler returns.
                if ((msg.what == 1001 || msg.what == 1002) && got[0] == null) got[0] = Message.obtain(msg);
            }
        });
        start.run();
        // Polls up to 200 times at 25 ms, about five seconds, and idles the main looper on each
        // pass so posted messages are delivered. If nothing arrives it returns null, and a caller
        // reading m.what then fails with a NullPointerException.
        for (int i = 0; i < 200 && got[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got[0];
    }

    @Test
    public void positionSearchAndBusRoute() throws Exception {
        // SearchPositionModule and BusRouteModule take map pixel coordinates, so latitude and
        // longitude are converted first.
        GeoPoint square = NaviUtilTools.latLongToPixels(39.9087, 116.3975);
        final SearchPositionModule search = new SearchPositionModule(RuntimeEnvironment.getApplication(), "故宫", null, null,
                "010", "", square.x, square.y, 0, 0, 500, 1);
        // startAssQuestTask takes the ASS path, whose answer is an AssPositionSearchResponsor. The
        // MPS test below uses startQuestTask.
        Message m = run(search, () -> search.startAssQuestTask(null));
        assertEquals(1001, m.what);
        AssPositionSearchResponsor found = (AssPositionSearchResponsor) m.obj;
        assertEquals(1, found.getPoiTotalSize());
        assertEquals("故宫博物院", found.getPoiResults()[0].mName);

        // The same search for 外滩 in city 010 is expected to suggest another city, with code 021,
        // first.
        final SearchPositionModule elsewhere = new SearchPositionModule(RuntimeEnvironment.getApplication(), "外滩", null, null,
                "010", "", square.x, square.y, 0, 0, 500, 1);
        AssPositionSearchResponsor other = (AssPositionSearchResponsor) run(elsewhere, () -> elsewhere.startAssQuestTask(null)).obj;
        assertEquals("021", other.getCitySuggestion().get(0).citycode);

        // Both ends are in Beijing. The first section of the first path must run from 天安门东 to 国贸
        // through at least three stations.
        GeoPoint from = NaviUtilTools.latLongToPixels(39.9085, 116.4000), to = NaviUtilTools.latLongToPixels(39.9087, 116.4605);
        final BusRouteModule route = new BusRouteModule(RuntimeEnvironment.getApplication(), from, to, 0);
        m = run(route, route::startQuestTask);
        assertEquals(1001, m.what);
        busPath first = ((AssBusRouteResponsor) m.obj).getResults().mBusPaths[0];
        assertEquals("天安门东", first.mPathSections[0].mStartName);
        assertEquals("国贸", first.mPathSections[0].mEndName);
        assertTrue(first.mPathSections[0].mStations.length >= 3);
    }

    @Test
    public void routeWithoutALineNearbyGivesTheNoBusMessage() throws Exception {
        // From Beijing to Shanghai no bus line fits, so the module sends 1002 with the message
        // text as obj instead of a responder.
        GeoPoint from = NaviUtilTools.latLongToPixels(39.9087, 116.3975), to = NaviUtilTools.latLongToPixels(31.2363, 121.4903);
        final BusRouteModule route = new BusRouteModule(RuntimeEnvironment.getApplication(), from, to, 0);
        Message m = run(route, route::startQuestTask);
        assertEquals(1002, m.what);
        assertEquals("起点和终点间没有合适的公交车可以乘坐", m.obj);
    }

    @Test
    public void mpsPositionSearchPagesResultsAndSuggestsOtherCities() throws Exception {
        GeoPoint square = NaviUtilTools.latLongToPixels(39.9087, 116.3975);
        final SearchPositionModule search = new SearchPositionModule(RuntimeEnvironment.getApplication(), "北京", null, null,
                "010", "", square.x, square.y, 0, 0, 0, 1);
        // Two results per page. The page count is checked against this below.
        search.setNumPerPage(2);
        Message m = run(search, () -> search.startQuestTask(null));
        assertEquals(1001, m.what);
        MpsPositionSearchResponsor found = (MpsPositionSearchResponsor) m.obj;
        assertEquals(2, found.getResults().length);
        assertEquals("天安门", found.getResults()[0].mName);
        // The first result's x must lie within 50 pixels of the searched point.
        assertTrue(Math.abs(square.x - found.getResults()[0].getX()) < 50);
        // With two per page, (total + 1) / 2 rounds up. For example, 5 results give page 3 and 4
        // results give page 2.
        assertEquals((found.getTotalSize() + 1) / 2, found.getPage());

        // This constructor takes only the keyword, city code 010 and 1. With no local hit the
        // answer carries no results but does carry other-city suggestions.
        final SearchPositionModule elsewhere = new SearchPositionModule(RuntimeEnvironment.getApplication(), "外滩", "010", 1);
        MpsPositionSearchResponsor other = (MpsPositionSearchResponsor) run(elsewhere, () -> elsewhere.startQuestTask(null)).obj;
        assertEquals(null, other.getResults());
        assertTrue(other.hasOtherCitySuggest());
        assertEquals("021", other.getOtherCitySuggest()[0].mCityCode);
    }

    @Test
    public void sharedLinkWithoutCoordinatesShowsThePoiFetchedByItsId() throws Exception {
        final ShortUrlModule shortener = new ShortUrlModule(RuntimeEnvironment.getApplication());
        // The p parameter gives the id, two empty fields where coordinates could go, and the name.
        // The shared link must therefore be resolved by id.
        shortener.setParamUrl(RuntimeEnvironment.getApplication().getString(com.bridevex.birdmap.R.string.share_msg_url)
                + "?p=B000A83C36,,,故宫");
        String link = ((AssShortURLResponsor) run(shortener, shortener::startRequest).obj).getResultUrl();

        // Only addPoi records anything. The other callbacks are left empty because this link is
        // not expected to use them.
        final List<POI> shown = new ArrayList<POI>();
        MsgSharedIntent shared = new MsgSharedIntent(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        shared.setMapCallBack(new IntentCallMapInterface() {
            public void onNetStatInfo(int statinfo) { }
            public void addPois(String poiname, PoiList pois) { }
            public void addPoi(POI p, int zoomlevel) { shown.add(p); }
            public void goPOIDetail(int typeflag) { }
            public void goBusline(POI startPOI, POI endPOI, BusPaths busPaths) { }
        });
        shared.startAssNetWork();
        // Same polling as run: up to about five seconds, idling the main looper, until the
        // callback has added a POI.
        for (int i = 0; i < 200 && shown.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("故宫博物院", shown.get(0).mName);
        // Only the text after the address's first six characters is compared.
        assertEquals("景山前街4号", shown.get(0).getmAddr().substring(6));
    }

    @Test
    public void sharedBusRouteLinkOpensTheResultScreenOnce() throws Exception {
        // The static BaseActivity.mapStatic is set to the running application before the shared
        // link is handled.
        BaseActivity.mapStatic = (MapStatic) RuntimeEnvironment.getApplication();
        final ShortUrlModule shortener = new ShortUrlModule(RuntimeEnvironment.getApplication());
        // The r parameter lists the start's latitude, longitude and name, then the end's, then 0
        // and 1.
        shortener.setParamUrl(RuntimeEnvironment.getApplication().getString(com.bridevex.birdmap.R.string.share_msg_url)
                + "?r=39.9085,116.4000,天安门东,39.9087,116.4605,国贸,0,1");
        String link = ((AssShortURLResponsor) run(shortener, shortener::startRequest).obj).getResultUrl();

        // A plain built Activity is the context, so its shadow records every activity
        // MsgSharedIntent starts.
        Activity map = Robolectric.buildActivity(Activity.class).setup().get();
        new MsgSharedIntent(map, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).startAssNetWork();
        int opened = 0;
        for (int i = 0; i < 200 && opened == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            // Each pass drains every started intent and counts those aimed at BusFromToResult.
            // Polling stops after the first pass that finds one, and the assertion requires that
            // exactly one was seen by then.
            for (Intent next; (next = shadowOf(map).getNextStartedActivity()) != null; )
                if (next.getComponent() != null && BusFromToResult.class.getName().equals(next.getComponent().getClassName())) opened++;
        }
        assertEquals(1, opened);
    }
}
