/*
 * Covers favourite sync through the stub server. A sync attempt before signing in must show a
 * toast refusing it. After signing in, opening the favourites page uploads the two local
 * favourites, and the server query is polled until it returns both. Clearing the local table and
 * syncing again must bring both back. A separate test calls the private download handler by
 * reflection with a delete entry, and checks that the per-user saved store loses that place.
 */
package com.bridevex.minimap.save;

import static com.bridevex.minimap.track.TransitTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.widget.PopupWindow;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.net.ap.requester.favorite.FavoriteQueryRequester;
import com.bridevex.dataset.dao.favorite.FavoriteBean;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.save.helper.DataBaseCookiHelper;
import com.bridevex.minimap.save.helper.DataSyncRecoder;
import com.bridevex.minimap.save.helper.FavoriteDataBaseHelper;
import com.bridevex.minimap.save.helper.PoiSaveFileCookie;
import com.bridevex.minimap.track.TransitTestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Job: favourites are synced: the favourites page uploads the phone's favourites for the signed-in user, and on another
 * phone the menu's sync fetches them; without signing in, sync is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesSyncJobTest {

    /**
     * Builds a POI with the given id, name and point, plus a fixed address.
     */
    private static POI poi(String id, String name, int x, int y) {
        POI p = new POI();
        p.setmId(id);
        p.setmName(name, true);
        p.setmAddr("北京市东城区", true);
        p.setPoint(x, y);
        return p;
    }

    /**
     * Opens the favourites page, taps img_right, takes the latest popup window the app showed and
     * taps its sync button.
     */
    private static FavoritesActivity openAndSync() {
        FavoritesActivity page = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        page.findViewById(R.id.img_right).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.btn_sync).performClick();
        return page;
    }

    /**
     * Asks the server for up to 100 favourites from index 0. It returns -1 when the answer body is
     * null, so a missing answer is not mistaken for zero favourites.
     */
    private static int onServer() throws Exception {
        FavoriteQueryRequester.FavorQueryRequestParam page = new FavoriteQueryRequester.FavorQueryRequestParam();
        page.index = 0;
        page.num = 100;
        List<FavoriteBean> got = new FavoriteQueryRequester(RuntimeEnvironment.getApplication(), page).request().getInput();
        return got == null ? -1 : got.size();
    }

    @Test
    public void favouritesGoUpAndComeBackOnAnotherPhone() throws Exception {
        stubserver.StubServer.start();
        MapStatic.APP_STATUS = 1; // started through the splash screen
        FavoriteDataBaseHelper favourites = FavoriteDataBaseHelper.newInstance();
        // The table is cleared so exactly the two favourites below exist locally.
        favourites.clear();
        favourites.saveFavoriteBean(poi("S0010001", "全聚德烤鸭店", 116398012, 39898573));
        favourites.saveFavoriteBean(poi("S0010004", "北京饭店", 116408043, 39908972));

        openAndSync(); // not signed in yet
        assertEquals("请登录之后再同步数据", ShadowToast.getTextOfLatestToast());

        // a device with Wi-Fi on that sees no access point (Robolectric gives no scan list)

        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());

        // From here the requests run as this signed-in user.
        TransitTestSupport.signIn("13800138021");
        Robolectric.buildActivity(FavoritesActivity.class).setup(); // uploads the phone's favourites
        // A failed request counts as "not yet", so polling keeps going instead of ending the test.
        waitFor(() -> {
            try {
                return onServer() == 2;
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(2, onServer());

        // Emptying the local table makes the next sync find nothing local, so it downloads instead
        // of uploading.
        favourites.clear(); // another phone, same user
        openAndSync(); // nothing local: fetches
        waitFor(() -> favourites.getRecordCount() == 2);
        Set<String> names = new HashSet<>();
        for (POI p : favourites.getBeanToPoi()) names.add(p.mName);
        assertTrue(names.contains("全聚德烤鸭店") && names.contains("北京饭店"));
        // The latest toast must report success after the download.
        assertEquals("同步成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPlaceTheSyncAnswerDeletesLeavesThePhonesSavedPlaces() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The saved-places store and the sync recorder below are both taken for the same account.
        PoiSaveFileCookie saved = DataBaseCookiHelper.getPoiDataBaseInstance(app, "13800138022");
        POI gone = poi("S0010004", "北京饭店", 116408043, 39908972);
        saved.addForce(poi("S0010001", "全聚德烤鸭店", 116398012, 39898573));
        saved.addForce(gone);
        // the sync answer: the user deleted 北京饭店 on another phone
        JSONArray answer = new JSONArray().put(new JSONObject().put("id", gone.getItemKeyId()).put("ac", 3));
        // handleDownLoad is private, so it is looked up and made accessible by reflection. It is
        // then invoked on the account's sync recorder with the answer array.
        Method handle = DataSyncRecoder.class.getDeclaredMethod("handleDownLoad", JSONArray.class);
        handle.setAccessible(true);
        handle.invoke(DataBaseCookiHelper.getSyncRecoderInstance(app, "13800138022"), answer);
        List<POI> left = saved.getAllData();
        // Only the place the answer deleted is gone, and the other stays.
        assertEquals(1, left.size());
        assertEquals("全聚德烤鸭店", left.get(0).mName);
    }
}
