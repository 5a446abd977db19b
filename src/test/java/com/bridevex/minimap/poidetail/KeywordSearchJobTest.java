package com.bridevex.minimap.poidetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.net.wifi.WifiManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.dataentry.group_poilist_search.GroupPoiResultBean;
import com.bridevex.birdmap.net.ap.requester.group_poilist_search.GroupPoiSearchRequester;
import com.bridevex.birdmap.ui.bean.SuggestBean;
import com.bridevex.birdmap.ui.fragment.PoiSearchFragment;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.MapActivity;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.data.POI;
import com.obnofen.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * Jobs: a keyword search in a city, and a category search near a point, give places to open; a typed prefix lists
 * the places and hot words holding it, and a listed place opens; a category of the nearby page finds the places
 * of that kind near the user; a result's card shows on screen, its row shows the buttons its place has and its road
 * video opens; a picked bird point opens the bird detail; another app's geo: address opens the map on the place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapStatic.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // rows are laid out as on a device, as the runner has them
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the app's singletons keep the first test's app: the GPS fix goes to the first
public class KeywordSearchJobTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void deviceSeesNoWifi() { // the app's singletons keep the first test's app
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
    }

    private static GroupPoiResultBean search(String keyword, LatLng at, int range) throws Exception {
        HttpResponseAp<GroupPoiResultBean> r = new GroupPoiSearchRequester(RuntimeEnvironment.getApplication(),
                keyword, "", at, at, "", "010", "", "", 1, 10, true, 0, range, "").request();
        assertEquals(r.getStatusMsg(), 0, r.getErrorCode());
        return r.getInput();
    }

    @Test
    public void keywordAndCategorySearchesGivePlaces() throws Exception {
        GpsController.init(RuntimeEnvironment.getApplication()); // as the map screens (LocationActivity) do
        GroupPoiResultBean byWord = search("烤鸭", null, 0);
        assertEquals(0, byWord.getState());
        POI first = byWord.getPoiResults()[0];
        assertTrue(first.mName.contains("烤鸭"));

        LatLng qianmen = new LatLng(39.8990, 116.3980);
        POI[] food = search("美食", qianmen, 3000).getPoiResults();
        assertTrue(food.length > 1);
        assertEquals("全聚德烤鸭店(前门店)", food[0].mName);
    }

    @Test
    public void typedPrefixListsSuggestionsAndAPickedPlaceOpens() throws Exception {
        launch.Launch l = new launch.Launch();
        Activity map = l.open("", "click policycheck; click agree; click btn_gomap; click sbox_text; type sbox_text 烤鸭; wait 1000", "");
        ListView list = map.findViewById(R.id.historylist);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof SuggestBean) words.add(((SuggestBean) row).getWord());
        }
        assertEquals(Arrays.asList("全聚德烤鸭店(前门店)", "北京烤鸭"), words);

        l.run("text 全聚德烤鸭店(前门店)");
        for (int i = 0; i < 8; i++) launch.Launch.step();
        TextView name = map.findViewById(R.id.poicardview).findViewById(R.id.txt_poi_name);
        assertEquals("全聚德烤鸭店(前门店)", name.getText().toString());
    }

    /** The search page of a result list (PoiSearchFragment) shows the places found for a typed word on the map. */
    @Test
    public void typedWordOnAResultListsSearchPageShowsItsPlaces() throws Exception {
        launch.Launch l = new launch.Launch();
        MapActivity map = (MapActivity) l.open("", "click policycheck; click agree; click btn_gomap; click btn_dialog_cancel", "");
        map.goFragment(PoiSearchFragment.newInstance(""), "PoiSearchFragment", "PoiSearchFragment");
        l.act("wait 100; type sbox_text 烤鸭; click sbox_speak");
        TextView name = map.findViewById(R.id.poicardview).findViewById(R.id.txt_poi_name);
        assertEquals("全聚德烤鸭店(前门店)", name.getText().toString());
    }

    /** A line's name typed there opens the result list, whose rows for the places found hold their star rating bars. */
    @Test
    public void typedLineOnAResultListsSearchPageListsItsPlaces() throws Exception {
        launch.Launch l = new launch.Launch();
        MapActivity map = (MapActivity) l.open("", "click policycheck; click agree; click btn_gomap; click btn_dialog_cancel", "");
        map.goFragment(PoiSearchFragment.newInstance(""), "PoiSearchFragment", "PoiSearchFragment");
        l.act("wait 100; type sbox_text 1路; click sbox_speak");
        ListView places = map.findViewById(R.id.list_pois);
        View row = places.getAdapter().getView(1, null, places);
        assertNotNull(row.findViewById(R.id.rtbr_poi));
    }

    @Test
    public void aNearbyCategoryFindsPlacesNearTheUser() throws Exception {
        Activity map = new launch.Launch().open("", "click policycheck; click agree; click btn_gomap; "
                + "fix 39.9087,116.3975; click btn_near; text 加油站", ""); // at Tiananmen
        TextView name = map.findViewById(R.id.poicardview).findViewById(R.id.txt_poi_name);
        assertEquals("中石化加油站(长安街站)", name.getText().toString());
    }

    @Test
    public void resultCardShowsOnScreenItsRowOnlyItsButtonsAndItsRoadVideoOpens() throws Exception {
        launch.Launch l = new launch.Launch();
        Activity map = l.open("", "click policycheck; click agree; click btn_gomap; click sbox_text; type sbox_text 天安门; "
                + "click sbox_speak; row recycler_view 0", "");
        TextView name = map.findViewById(R.id.poicardview).findViewById(R.id.txt_poi_name);
        assertEquals("天安门", name.getText().toString());
        assertTrue(name.getGlobalVisibleRect(new Rect())); // on screen, not below it
        View row = ((RecyclerView) map.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_roadvedio).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.btn_viewguide).getVisibility());
        assertEquals(com.example.test1.MainActivity.class, l.act("click btn_roadvedio").getClass());
    }

    @Test
    public void birdPointPickedFromSuggestionsOpensTheBirdDetail() throws Exception {
        Activity map = new launch.Launch().open("", "click policycheck; click agree; click btn_gomap; click sbox_text; "
                + "type sbox_text 圆明园; wait 1000; row historylist 0; click poi_detail", "");
        assertEquals("遗址园林中的水面与树林", ((TextView) map.findViewById(R.id.txt_bird_describe_content)).getText().toString());
        RecyclerView birds = map.findViewById(R.id.allow_recyclerview);
        assertEquals(2, birds.getChildCount()); // 黑天鹅 and 戴胜 side by side, each with its picture
        for (int i = 0; i < 2; i++) assertNotNull(((ImageView) birds.getChildAt(i).findViewById(R.id.bird_detail_item_pic)).getDrawable());
        assertEquals("园内禁止投喂\n繁殖期请勿靠近巢区\n", ((TextView) map.findViewById(R.id.bird_note_txt)).getText().toString());
        assertEquals("010-62628501", ((TextView) map.findViewById(R.id.bird_tel_txt)).getText().toString());
    }

    @Test
    public void geoAddressFromAnotherAppOpensTheMapOnThePlace() throws Exception {
        Activity map = new launch.Launch().open("", "click policycheck; click agree; click btn_gomap; "
                + "request android.intent.action.VIEW geo:39.9087,116.3975?q=天安门", "");
        TextView name = map.findViewById(R.id.poicardview).findViewById(R.id.txt_poi_name);
        assertEquals("天安门", name.getText().toString());
    }

    @Test
    public void aPlaceNameEndingInItsSeparatorShowsOnTheCard() throws Exception {
        Activity map = new launch.Launch().open("", "click policycheck; click agree; click btn_gomap; "
                + "request android.intent.action.VIEW geo:39.9087,116.3975?q=天安门^", "");
        TextView name = map.findViewById(R.id.poicardview).findViewById(R.id.txt_poi_name);
        assertEquals("天安门\n", name.getText().toString());
    }
}
