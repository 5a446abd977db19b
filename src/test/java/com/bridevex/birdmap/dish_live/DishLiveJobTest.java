package com.bridevex.birdmap.dish_live;

import static com.bridevex.minimap.track.TransitTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridevex.birdmap.R;

import com.bridevex.birdmap.dish_live.activity.DishLiveActivity;
import com.bridevex.birdmap.dish_live.cache.DishLiveDraft;
import com.bridevex.birdmap.dish_live.fragment.MapDishLiveFragment;
import com.bridevex.birdmap.net.ap.dataentry.dish_live.GetMapDishLiveResultBean;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.map.LiveOverlay;
import com.bridevex.minimap.map.MarkerObject;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.bridevex.minimap.map.DishLiveOverlay;
import com.bridevex.minimap.track.TransitTestSupport;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** Job: DishLiveActivity shows the restaurants with dish shares, lists one restaurant's dishes with their comments, follows it and shares a dish. */
@RunWith(RobolectricTestRunner.class)
public class DishLiveJobTest {

    @Test
    public void restaurantDishesFollowShare() throws Exception {
        stubserver.StubServer.start();
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
        TransitTestSupport.signIn("13900002222");
        FragmentActivity a = Robolectric.buildActivity(DishLiveActivity.class).setup().get();
        MapDishLiveFragment map = (MapDishLiveFragment) a.getSupportFragmentManager().findFragmentByTag("MapDishLiveFragment");
        DishLiveOverlay overlay = ReflectionHelpers.getField(map, "mDishLiveOverlay");
        // the user pans to Qianmen; a tap on the restaurant there only zooms to it; zoomed in, a tap lists its dishes
        com.obnofen.api.maps.Map m = ReflectionHelpers.callInstanceMethod(map, "getMap");
        Marker far = marker(overlay, "S0010001", null);
        m.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.9050, 116.4040), 12));
        Marker near = marker(overlay, "S0010001", far);
        overlay.onMarkerClick(near);
        waitFor(() -> m.getCameraPosition().zoom >= 14);
        assertNull(a.getSupportFragmentManager().findFragmentByTag("DishLiveShowFragment"));
        // the overlay may reload its markers more than once after the zoom: tap the restaurant's shown marker until its page opens
        waitFor(() -> {
            if (a.getSupportFragmentManager().findFragmentByTag("DishLiveShowFragment") != null) return true;
            Marker shown = shownMarker(overlay, "S0010001");
            if (shown != null && shown != near) overlay.onMarkerClick(shown);
            return false;
        });
        View v = a.getSupportFragmentManager().findFragmentByTag("DishLiveShowFragment").getView();
        ListView list = (ListView) v.findViewById(R.id.content_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= 2);
        ListAdapter dishes = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals("全聚德烤鸭店(前门店)", ((TextView) v.findViewById(R.id.road_name)).getText().toString());
        View newest = dishes.getView(0, null, list), older = dishes.getView(1, null, list);
        assertEquals("甜面酱好吃", ((TextView) newest.findViewById(R.id.content)).getText().toString());
        assertTrue(texts(newest.findViewById(R.id.commentlist)).contains("同意"));
        assertEquals("烤鸭皮脆", ((TextView) older.findViewById(R.id.content)).getText().toString());

        // an empty comment is not sent
        boolean commented = stubserver.StubServer.SEEN.contains("comment_food_image");
        older.findViewById(R.id.comment_layout).performClick();
        v.findViewById(R.id.dishlive_send).performClick();
        // once the follow list is in, the follow button is shown for the user to tap
        waitFor(() -> v.findViewById(R.id.btn_concern).isEnabled());
        assertEquals(View.VISIBLE, v.findViewById(R.id.btn_concern).getVisibility());
        v.findViewById(R.id.btn_concern).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("已关注全聚德烤鸭店(前门店)", ShadowToast.getTextOfLatestToast());
        assertEquals(commented, stubserver.StubServer.SEEN.contains("comment_food_image"));

        // back on the map the user photographs a dish near Wangfujing and shares it
        a.onBackPressed();
        waitFor(() -> map.getView() != null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        GpsController.instance().onLocationChanged(TransitTestSupport.fix(39.9110, 116.4110, 0, 40));
        map.getView().findViewById(R.id.btn_tkphoto).performClick();
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        String photo = ReflectionHelpers.getField(map, "mLastPicPath");
        Bitmap shot = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.YELLOW);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("DishLiveShareFragment") != null);
        View share = a.getSupportFragmentManager().findFragmentByTag("DishLiveShareFragment").getView();
        waitFor(() -> share.findViewById(R.id.send).isEnabled());
        assertEquals("东来顺饭庄(王府井店)", ((TextView) share.findViewById(R.id.rdlv_roadname)).getText().toString());
        ((EditText) share.findViewById(R.id.share_context)).setText("手切羊肉很嫩");
        share.findViewById(R.id.send).performClick();
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("DishLiveShowFragment") != null
                && stubserver.StubServer.SEEN.contains("share_food_image") && DishLiveDraft.getInstance().getWattingSendDraft().isEmpty());
        assertTrue(DishLiveDraft.getInstance().getWattingSendDraft().isEmpty());

        // the restaurant's dishes now begin with the shared one
        a.onBackPressed();
        waitFor(() -> map.getView() != null && a.getSupportFragmentManager().findFragmentByTag("DishLiveShowFragment") == null);
        DishLiveOverlay again = ReflectionHelpers.getField(map, "mDishLiveOverlay");
        again.onMarkerClick(marker(again, "S0010002", null));
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("DishLiveShowFragment") != null);
        ListView list2 = (ListView) a.getSupportFragmentManager().findFragmentByTag("DishLiveShowFragment").getView().findViewById(R.id.content_list);
        waitFor(() -> list2.getAdapter() != null && list2.getAdapter().getCount() - list2.getHeaderViewsCount() - list2.getFooterViewsCount() >= 2);
        View mine = ((HeaderViewListAdapter) list2.getAdapter()).getWrappedAdapter().getView(0, null, list2);
        assertEquals("手切羊肉很嫩", ((TextView) mine.findViewById(R.id.content)).getText().toString());
    }

    /** Job: from the main map the user opens dish live, searches a restaurant by name and reaches its dishes. */
    @Test
    public void searchRestaurantByName() throws Exception {
        Activity a = new launch.Launch().open("",
                "click policycheck; click agree; click btn_gomap; click btn_dishlive; click poititle_text; type sbox_text 东来顺; click sbox_speak", "");
        assertEquals("东来顺饭庄(王府井店)", ((TextView) a.findViewById(R.id.road_name)).getText().toString());
    }

    /** Job: a name that several restaurants hold opens the first of them. */
    @Test
    public void searchMatchingSeveralRestaurantsOpensTheFirst() throws Exception {
        Activity a = new launch.Launch().open("",
                "click policycheck; click agree; click btn_gomap; click btn_dishlive; click poititle_text; type sbox_text 店; click sbox_speak", "");
        assertEquals("全聚德烤鸭店(前门店)", ((TextView) a.findViewById(R.id.road_name)).getText().toString());
    }

    /** Job: a restaurant shown by one zoom of the dish map and hidden by the next, before its icon is drawn, gets no marker. */
    @Test
    public void restaurantHiddenBeforeItsIconIsDrawnGetsNoMarker() throws Exception {
        stubserver.StubServer.start();
        FragmentActivity a = Robolectric.buildActivity(DishLiveActivity.class).setup().get();
        com.obnofen.api.maps.Map m = ReflectionHelpers.callInstanceMethod(a.getSupportFragmentManager().findFragmentByTag("MapDishLiveFragment"), "getMap");
        DishLiveOverlay overlay = new DishLiveOverlay(a, null, m);
        // 1.8 km apart: at zoom 13 only Qianmen shows, at zoom 14 both
        LatLng between = new LatLng(39.9048, 116.4046);
        m.moveCamera(CameraUpdateFactory.newLatLngZoom(between, 13));
        overlay.addData(new Gson().<List<GetMapDishLiveResultBean.FoodListBean>>fromJson("[{poiId:'S0010001',poiName:'全聚德烤鸭店(前门店)',poiLngLat:'116.398012,39.898573',picId:'P5'},"
                + "{poiId:'S0010002',poiName:'东来顺饭庄(王府井店)',poiLngLat:'116.411210,39.911035',picId:'P8'}]", new TypeToken<List<GetMapDishLiveResultBean.FoodListBean>>() {}.getType()));
        marker(overlay, "S0010001", null);
        List<LiveOverlay.MarkerBundle<MarkerObject<?, GetMapDishLiveResultBean.FoodListBean>>> bundles = ReflectionHelpers.getField(overlay, "mMarkerBundles");
        LiveOverlay.MarkerBundle<?> wangfujing = bundles.get(1);
        // setVisible(true) reckons the markers again, as a finished camera move does; both zooms are
        // reckoned before either pass reaches the map, as when the worker thread is busy
        CountDownLatch busy = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> { try { busy.await(); } catch (InterruptedException e) { } });
        m.moveCamera(CameraUpdateFactory.newLatLngZoom(between, 14));
        waitFor(() -> m.getCameraPosition().zoom == 14);
        overlay.setVisible(true);
        m.moveCamera(CameraUpdateFactory.newLatLngZoom(between, 13));
        waitFor(() -> m.getCameraPosition().zoom == 13);
        overlay.setVisible(true);
        busy.countDown();
        // the zoom-14 pass starts Wangfujing's icon; once that icon is drawn, it must not be put on the map
        waitFor(() -> wangfujing.mImageTarget != null);
        boolean[] drawn = {false};
        AsyncTask.SERIAL_EXECUTOR.execute(() -> drawn[0] = true);
        waitFor(() -> drawn[0]);
        assertNull(wangfujing.marker);
    }

    /** Job: a second answer of restaurants, arriving while the first is still being added, shows only its own. */
    @Test
    public void aNewAnswerReplacesOneStillBeingAdded() throws Exception {
        stubserver.StubServer.start();
        FragmentActivity a = Robolectric.buildActivity(DishLiveActivity.class).setup().get();
        com.obnofen.api.maps.Map m = ReflectionHelpers.callInstanceMethod(a.getSupportFragmentManager().findFragmentByTag("MapDishLiveFragment"), "getMap");
        DishLiveOverlay overlay = new DishLiveOverlay(a, null, m);
        // the worker thread is busy, so the first answer is not added yet when the second comes
        CountDownLatch busy = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> { try { busy.await(); } catch (InterruptedException e) { } });
        overlay.addData(new Gson().<List<GetMapDishLiveResultBean.FoodListBean>>fromJson("[{poiId:'S0010001',poiName:'全聚德烤鸭店(前门店)',poiLngLat:'116.398012,39.898573',picId:'P5'}]",
                new TypeToken<List<GetMapDishLiveResultBean.FoodListBean>>() {}.getType()));
        overlay.addData(new Gson().<List<GetMapDishLiveResultBean.FoodListBean>>fromJson("[{poiId:'S0010002',poiName:'东来顺饭庄(王府井店)',poiLngLat:'116.411210,39.911035',picId:'P8'}]",
                new TypeToken<List<GetMapDishLiveResultBean.FoodListBean>>() {}.getType()));
        busy.countDown();
        boolean[] added = {false};
        AsyncTask.SERIAL_EXECUTOR.execute(() -> added[0] = true);
        waitFor(() -> added[0]);
        List<LiveOverlay.MarkerBundle<MarkerObject<?, GetMapDishLiveResultBean.FoodListBean>>> bundles = ReflectionHelpers.getField(overlay, "mMarkerBundles");
        assertEquals(1, bundles.size());
        assertEquals("S0010002", bundles.get(0).bundle.getData().getPoiId());
    }

    static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** The restaurant's marker shown now, null while there is none. */
    static Marker shownMarker(DishLiveOverlay overlay, String poiId) {
        List<LiveOverlay.MarkerBundle<MarkerObject<?, GetMapDishLiveResultBean.FoodListBean>>> bundles = ReflectionHelpers.getField(overlay, "mMarkerBundles");
        for (LiveOverlay.MarkerBundle<MarkerObject<?, GetMapDishLiveResultBean.FoodListBean>> b : new ArrayList<>(bundles))
            if (b.marker != null && poiId.equals(b.bundle.getData().getPoiId())) return b.marker;
        return null;
    }

    /** The shown marker of the restaurant once it differs from not (the overlay reloads its markers after each camera move). */
    static Marker marker(DishLiveOverlay overlay, String poiId, Marker not) throws InterruptedException {
        Marker[] found = new Marker[1];
        waitFor(() -> {
            List<LiveOverlay.MarkerBundle<MarkerObject<?, GetMapDishLiveResultBean.FoodListBean>>> bundles = ReflectionHelpers.getField(overlay, "mMarkerBundles");
            for (LiveOverlay.MarkerBundle<MarkerObject<?, GetMapDishLiveResultBean.FoodListBean>> b : new ArrayList<>(bundles))
                if (b.marker != null && b.marker != not && poiId.equals(b.bundle.getData().getPoiId())) found[0] = b.marker;
            return found[0] != null;
        });
        return found[0];
    }
}
